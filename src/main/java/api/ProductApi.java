package api;

import app.api.ApiClient;
import app.api.ResponseCallback;
import app.resources.AppConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Product data the app caches at start: the device catalogue, the firmware list of the known
 * models and the latest app version.
 */
public abstract class ProductApi {

    /**
     * The whole catalogue; this request carries no parameters.
     */
    public static void getDevices(final ResponseCallback callback) {
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/product/get-list", null, callback);
    }

    public static void getFirmwareVersions(List<String> models, final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // The models go as one list value under a single key, so one request covers every model.
        params.put("models", models);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/firmware/get-list", params, callback);
    }

    /**
     * Platform and channel are sent as given; the app identifier is fixed.
     */
    public static void getAppVersion(int platform, int channel, final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // Same app identifier as the app-store request.
        params.put("app", "lumin");
        params.put("platform", platform);
        params.put("channel", channel);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/common/app-version", params, callback);
    }
}
