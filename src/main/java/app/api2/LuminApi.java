/*
 * Uploads an untyped list of user light info in one POST under the key list; element types are not
 * checked here.
 */
package app.api2;

import app.api.ApiClient;
import app.api.ResponseCallback;
import app.resources.AppConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class LuminApi {

    public static void uploadUserLightInfo(List list, final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("list", list);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/lumin/upload-user-light-info", params, callback);
    }
}
