/*
 * Sends the scanned QR code text in one POST under the key content, leaving its meaning to the
 * response.
 */
package app.api2;

import app.api.ApiClient;
import app.api.ResponseCallback;
import app.resources.AppConfig;

import java.util.HashMap;
import java.util.Map;

public abstract class QrcodeApi {
    public static void scanQrcode(String qrcode, final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("content", qrcode);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/qrcode/scan-qrcode", params, callback);
    }
}
