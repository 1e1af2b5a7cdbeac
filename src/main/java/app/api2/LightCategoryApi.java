/*
 * Requests the light category list with an empty map as body; the result arrives only via the
 * callback.
 */
package app.api2;

import app.api.ApiClient;
import app.api.ResponseCallback;
import app.resources.AppConfig;

import java.util.HashMap;
import java.util.Map;

public abstract class LightCategoryApi {

    public static void getLightCategoryList(final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/light-category/get-list", params, callback);
    }
}
