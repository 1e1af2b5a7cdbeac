/*
 * Fetches one page of parts for a light, optionally narrowed to a category.
 */
package app.api2;

import app.api.ApiClient;
import app.api.ResponseCallback;
import app.resources.AppConfig;

import java.util.HashMap;
import java.util.Map;

public abstract class PartsApi {

    public static void getPartsListByLight(Integer lightId, Integer categoryId, int currPage, int pageSize, final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // lightId is always put, even when null.
        params.put("lightId", lightId);
        // A null or non-positive category is left out of the body, so 0 means no category filter.
        if (categoryId != null && categoryId > 0) {
            params.put("categoryId", categoryId);
        }
        params.put("currPage", currPage);
        params.put("pageSize", pageSize);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/parts/get-list-by-light", params, callback);
    }
}
