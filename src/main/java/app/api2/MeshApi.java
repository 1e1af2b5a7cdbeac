/*
 * Client calls for mesh data kept on the server: keyframes, sequences, transfers and the mesh
 * sequence number. Most calls name the mesh by its UUID under meshUUID. saveSequences and
 * saveMeshData post their data objects directly as the body, and confirmImportTransfer uses a
 * numeric id instead. Each method is a single POST whose outcome reaches only the callback, so any
 * ordering between calls is up to the caller.
 */
package app.api2;

import app.api.ApiClient;
import app.api.ResponseCallback;
import app.resources.AppConfig;

import cn.fenvovan.light.bean.ImportExport.MeshData;
import cn.fenvovan.light.bean.resp.MeshSequencesData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MeshApi {
    /**
     * Sends no body, so no mesh is named in this request.
     */
    public static void getMeshByUser(final ResponseCallback callback) {
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/mesh/get-mesh-by-user", null, callback);
    }

    public static void getKeyframes(String uuid, Integer groupAddress, final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("meshUUID", uuid);
        params.put("groupAddress", groupAddress);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/mesh/get-keyframes", params, callback);
    }

    /**
     * The untyped keyframe list is sent as given under keyframes, in one request for the whole
     * mesh.
     */
    public static void saveAllKeyframes(String uuid, List keyframes, final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("meshUUID", uuid);
        params.put("keyframes", keyframes);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/mesh/save-all-keyframes", params, callback);
    }

    public static void saveSequences(MeshSequencesData data, final ResponseCallback callback) {
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/mesh/save-sequences", data, callback);
    }

    /**
     * The IV index goes under the short key iv and the sequence under sequenceNumber. Both are
     * plain ints, so zero is sent rather than omitted.
     */
    public static void initiateTransfer(String uuid, int ivIndex, int sequence, final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("meshUUID", uuid);
        params.put("iv", ivIndex);
        params.put("sequenceNumber", sequence);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/mesh/initiate-transfer", params, callback);
    }

    public static void cancelTransfer(String uuid, final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("meshUUID", uuid);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/mesh/cancel-transfer", params, callback);
    }

    /**
     * This call names the transfer by an int id, not by mesh UUID.
     */
    public static void confirmImportTransfer(int id, final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/mesh/confirm-import-transfer", params, callback);
    }

    public static void checkExportTransfer(String uuid, final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("meshUUID", uuid);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/mesh/check-export-transfer", params, callback);
    }

    public static void getMeshSequenceNumber(String uuid, final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("meshUUID", uuid);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/mesh/get-mesh-sequence-number", params, callback);
    }

    /**
     * The two flags become 1 or 0: isPush true and fup false give isPush 1 and isForceUpdate 0.
     * sequence is boxed, so a null is put as is.
     */
    public static void refreshMeshSequenceNumber(String uuid, Integer sequence, boolean isPush, boolean fup, final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("meshUUID", uuid);
        params.put("sequenceNumber", sequence);
        params.put("isPush", isPush ? 1 : 0);
        params.put("isForceUpdate", fup ? 1 : 0);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/mesh/refresh-mesh-sequence-number", params, callback);
    }

    public static void saveMeshData(MeshData data, final ResponseCallback callback) {
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/mesh/save-mesh-data", data, callback);
    }

    public static void getAllSequences(String meshUUID, final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("meshUUID", meshUUID);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/mesh/get-all-sequences", params, callback);
    }
}
