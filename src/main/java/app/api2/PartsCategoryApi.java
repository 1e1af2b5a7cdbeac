/*
 * Requests the parts category list with an empty map as body; the answer reaches only the
 * callback.
 */
package app.api2;

import app.api.ApiClient;
import app.api.ResponseCallback;
import app.resources.AppConfig;

import java.util.HashMap;
import java.util.Map;

public abstract class PartsCategoryApi {

    public static void getPartsCategoryList(final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/parts-category/get-list", params, callback);
    }
}
