/*
 * Builds request bodies for listing, saving, deleting and renaming diagrams, and posts each one to
 * its own path under the primary API URL. The response goes to the caller's callback. No state is
 * kept between calls, because each method creates a fresh map.
 */
package app.api2;

import app.api.ApiClient;
import app.api.ResponseCallback;
import app.resources.AppConfig;

import java.util.HashMap;
import java.util.Map;

public abstract class DiagramApi {

    /**
     * Paging values are sent exactly as given; no range check happens here.
     */
    public static void getDiagramList(int currPage, int pageSize, final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("currPage", currPage);
        params.put("pageSize", pageSize);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/diagram/get-list", params, callback);
    }

    /**
     * id is boxed, so a null id goes into the map as is. canvas and base64Img travel as plain
     * strings in the same body.
     */
    public static void saveDiagram(Integer id, String name, String canvas,
                                   String base64Img, final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("name", name);
        params.put("canvas", canvas);
        params.put("base64Img", base64Img);

        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/diagram/save-diagram", params, callback);
    }

    public static void deleteDiagram(int id, final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/diagram/delete-by-id", params, callback);
    }

    public static void renameDiagram(int id, String name, final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("name", name);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/diagram/rename", params, callback);
    }

}
