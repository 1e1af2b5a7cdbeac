/*
 * Uploads a single file through ApiClient.upload instead of post, to either the avatar path or the
 * image path. Both methods send an empty parameter map alongside the file.
 */
package app.api2;

import app.api.ApiClient;
import app.api.ResponseCallback;
import app.resources.AppConfig;

import java.io.File;
import java.util.HashMap;

public abstract class UploadApi {

    /**
     * The file is passed on unchecked, so a null or missing file is left to ApiClient.
     */
    public static void uploadAvatarAllowDelete(File file, final ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        ApiClient.getInstance().upload(AppConfig.getApiUrl() + "/upload/avatar-allow-delete",
                file, params, callback);
    }

    public static void uploadImageAllowDelete(File file, final ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        ApiClient.getInstance().upload(AppConfig.getApiUrl() + "/upload/image-allow-delete",
                file, params, callback);
    }
}
