/*
 * Fetches one page of light info, optionally narrowed to a category.
 */
package app.api2;

import app.api.ApiClient;
import app.api.ResponseCallback;
import app.resources.AppConfig;

import java.util.HashMap;
import java.util.Map;

public abstract class LightInfoApi {

    public static void getLightInfoList(Integer categoryId, int currPage, int pageSize, final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // The category goes under the key id and is left out when null or not positive, so 0 sends
        // no filter at all.
        if (categoryId != null && categoryId > 0) params.put("id", categoryId);
        params.put("currPage", currPage);
        params.put("pageSize", pageSize);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/light-info/get-list", params, callback);
    }
}
