/*
 * Three POST requests through the shared ApiClient, each reporting back only through the passed
 * callback. The two server-time calls hit the same path on the primary and on the alternate base
 * URL, with no body.
 */
package app.api2;

import app.api.ApiClient;
import app.api.ResponseCallback;
import app.resources.AppConfig;

import java.util.HashMap;
import java.util.Map;

public abstract class AppStoreApi {

    public static void fetchServerTime(final ResponseCallback callback) {
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/common/server-time", null, callback);
    }

    public static void fetchServerTimeIntl(final ResponseCallback callback) {
        ApiClient.getInstance().post(AppConfig.getAlternateApiUrl() + "/common/server-time", null, callback);
    }

    public static void fetchAppStore(final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // The body carries one fixed app value, so every caller asks for the same entry.
        params.put("app", "lumin");
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/common/app-store", params, callback);
    }
}
