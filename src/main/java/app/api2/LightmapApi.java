/*
 * Lightmap endpoints: list, save, attach devices, delete, query by group and bulk delete. Each is
 * a POST of a freshly built map to the primary API URL. Identifiers travel boxed, so null values
 * are put into the body as they are, and no call here checks them.
 */
package app.api2;

import app.api.ApiClient;
import app.api.ResponseCallback;
import app.resources.AppConfig;

import cn.fenvovan.light.bean.LightmapDevices;
import cn.fenvovan.light.bean.LightmapMaterial;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class LightmapApi {

    public static void getLightmapList(final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/lightmap/get-lightmap-list", params, callback);
    }
    /**
     * attachId is sent under the key fileId.
     */
    public static void saveLightmap(Integer mapId, String name, Integer attachId, final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("mapId", mapId);
        params.put("name", name);
        params.put("fileId", attachId);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/lightmap/save-lightmap", params, callback);
    }
    /**
     * Only the group address and light layer are copied out of devices, so devices must not be
     * null. Nothing else it holds is sent.
     */
    public static void saveDevices(Integer mapId, LightmapDevices devices, final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("mapId", mapId);
        params.put("groupAddress", devices.getGroupAddress());
        params.put("lightLayer", devices.getLightLayer());
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/lightmap/save-devices", params, callback);
    }

    public static void deleteLightmap(Integer mapId, final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("mapId", mapId);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/lightmap/delete-lightmap", params, callback);
    }

    public static void getGroupLightmap(Integer groupAddress, final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupAddress", groupAddress);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/lightmap/get-group-lightmap", params, callback);
    }

    /**
     * Unlike saveDevices, both objects are nested whole under the keys map and devices rather than
     * picked apart.
     */
    public static void saveLightmapDevices(LightmapMaterial map, LightmapDevices devices, final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("map", map);
        params.put("devices", devices);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/lightmap/save-lightmap-devices", params, callback);
    }

    /**
     * All ids go in one request under the key ids.
     */
    public static void deleteLightmapGroups(List<Integer> ids, final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("ids", ids);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/lightmap/delete-lightmap-groups", params, callback);
    }


}
