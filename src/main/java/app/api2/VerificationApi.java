/*
 * Asks the server to send a verification code either to a phone number with its area code or to a
 * mail address.
 */
package app.api2;

import app.api.ApiClient;
import app.api.ResponseCallback;
import app.resources.AppConfig;

import java.util.HashMap;
import java.util.Map;

public abstract class VerificationApi {

    public static void sendPhoneCode(String phone, String areaCode, String type, final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("areaCode", areaCode);
        // The type argument goes under the key verification, the key UserApi uses for the received
        // code.
        params.put("verification", type);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/verification/phone-code",
                params, callback);
    }

    public static void sendMailCode(String mail, String type, final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("mail", mail);
        params.put("verification", type);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/verification/mail-code",
                params, callback);
    }
}
