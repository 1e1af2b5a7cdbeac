/*
 * Wraps the template endpoints: save, submit, look up, list, delete, cancel, copy, link lookup and
 * review, each a single POST to the primary API URL. Most calls name a template by an int id under
 * the key id. saveTemplate posts the request object itself as the body, and the list call builds
 * its body from optional filters.
 */
package app.api2;

import app.api.ApiClient;
import app.api.ResponseCallback;
import app.resources.AppConfig;

import cn.fenvovan.light.bean.dorranex.ReqDorraNexTemplate;
import cn.fenvovan.light.bean.dorranex.TemplateEnum;

import java.util.HashMap;

public abstract class DorraNexTemplateApi {

    /**
     * The template object is handed to ApiClient unwrapped, so it becomes the body itself rather
     * than a value inside a map.
     */
    public static void saveTemplate(ReqDorraNexTemplate template, final ResponseCallback callback) {
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/dorranex-template/save", template, callback);
    }

    public static void submitTemplate(int id, final ResponseCallback callback) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("id", id);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/dorranex-template/submit", data, callback);
    }

    public static void findTemplateById(int id, final ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/dorranex-template/find-by-id", params, callback);
    }

    /**
     * Filters are added only when they carry a value, so the server sees fewer keys instead of
     * nulls. permission, currPage and pageSize are always put, permission even when null. For
     * example, userId 0, status all and orderBy null yield a body with just permission, currPage
     * and pageSize.
     */
    public static void getTemplateList(Integer userId, TemplateEnum.TemplateStatus status,
            String permission, TemplateEnum.OrderBy orderBy,
            int currPage, int pageSize, final ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // Null and non-positive ids both count as no user filter.
        if (userId != null && userId.intValue() > 0) {
            params.put("userId", userId);
        }
        // The all status means no status filter, so it is left out.
        if (status != null && !status.equals(TemplateEnum.TemplateStatus.all)) {
            params.put("status", status);
        }
        if (orderBy != null) {
            // The sort order travels under the key downloadCountSort, not orderBy.
            params.put("downloadCountSort", orderBy);
        }
        params.put("permission", permission);
        params.put("currPage", currPage);
        params.put("pageSize", pageSize);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/dorranex-template/get-list", params, callback);
    }

    public static void deleteTemplate(int id, final ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/dorranex-template/delete", params, callback);
    }

    public static void cancelTemplate(int id, final ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/dorranex-template/cancel", params, callback);
    }

    public static void copyTemplate(int id, final ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/dorranex-template/copy", params, callback);
    }

    public static void findTemplateByUserLink(int userId, int linkId, final ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("linkTemplateId", linkId);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/dorranex-template/find-by-user-link", params, callback);
    }

    /**
     * Unlike the other calls, the id goes under templateId here; status and remark are put as
     * given, nulls included.
     */
    public static void reviewTemplate(int id, TemplateEnum.ReviewStatus status, String remark,
                                      final ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("templateId", id);
        params.put("status", status);
        params.put("remark", remark);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/dorranex-template/review", params, callback);
    }

}
