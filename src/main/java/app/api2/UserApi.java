/*
 * Account calls: registration, availability checks, login, logout, profile changes, password
 * setting and unregistering. Mail and phone variants share one endpoint each and differ in their
 * identity keys and in the type value mail or phone. logout, checkLoginToken, cancelUnregister and
 * unregister send no body at all. The two login calls hash the password with CryptoUtils.hash
 * before it goes into the body.
 */
package app.api2;

import app.api.ApiClient;
import app.api.ResponseCallback;
import app.resources.AppConfig;

import crypto.CryptoUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class UserApi {

    /**
     * Shares its endpoint with registerByPhone; besides the identity keys, the fixed type value
     * mail sets the two requests apart. pushToken is put even when null.
     */
    public static void registerByMail(String mail, String verification, String password,
                                      String name, String pushToken, final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("mail", mail);
        params.put("verification", verification);
        params.put("password", password);
        params.put("name", name);
        params.put("type", "mail");
        params.put("pushToken", pushToken);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/user/account-register",
                params, callback);
    }

    /**
     * Same endpoint as registerByMail, with phone plus areaCode as the identity and type phone.
     */
    public static void registerByPhone(String phone, String areaCode, String verification, String password,
                                       String name, String pushToken, final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("areaCode", areaCode);
        params.put("verification", verification);
        params.put("password", password);
        params.put("name", name);
        params.put("type", "phone");
        params.put("pushToken", pushToken);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/user/account-register",
                params, callback);
    }

    // cancel-unregister
    public static void cancelUnregister(final ResponseCallback callback) {
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/user/cancel-unregister",
                null, callback);
    }

    // check-email-enable
    public static void checkEmailEnable(String mail, final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("mail", mail);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/user/check-email-enable",
                params, callback);
    }

    // check-login-token
    public static void checkLoginToken(final ResponseCallback callback) {
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/user/check-login-token",
                null, callback);
    }

    // check-phone-enable
    public static void checkPhoneEnable(String phone, String areaCode, final ResponseCallback callback) {
        // The area code travels with the number, as in phone registration.
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("areaCode", areaCode);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/user/check-phone-enable",
                params, callback);
    }

    // login-by-password
    public static void loginByMail(String mail, String password, String pushToken, final ResponseCallback callback) {
        // The hash is computed before the map is built, so the password given to this method never
        // enters the body itself.
        String hashPwd = CryptoUtils.hash(password);
        Map<String, Object> params = new HashMap<>();
        params.put("mail", mail);
        params.put("password", hashPwd);
        params.put("type", "mail");
        params.put("pushToken", pushToken);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/user/login-by-password",
                params, callback);
    }

    /**
     * Mirrors loginByMail with the phone key and type phone, and also hashes first.
     */
    public static void loginByPhone(String phone, String password, String pushToken, final ResponseCallback callback) {
        String hashPwd = CryptoUtils.hash(password);
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", hashPwd);
        params.put("type", "phone");
        params.put("pushToken", pushToken);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/user/login-by-password",
                params, callback);
    }

    // logout
    public static void logout(final ResponseCallback callback) {
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/user/logout",
                null, callback);
    }

    // set-avatar
    public static void setAvatar(int attachId, final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // The attachment id is sent under the key fileId.
        params.put("fileId", attachId);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/user/set-avatar",
                params, callback);
    }

    // set-password
    public static void setPasswordByMail(String mail, String verification, String password,
                                         final ResponseCallback callback) {
        // The verification code goes alongside mail and password, and type mail picks this variant
        // on the shared set-password path.
        Map<String, Object> params = new HashMap<>();
        params.put("mail", mail);
        params.put("password", password);
        params.put("verification", verification);
        params.put("type", "mail");
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/user/set-password",
                params, callback);
    }
    public static void setPasswordByPhone(String phone, String verification, String password,
                                         final ResponseCallback callback) {
        // Phone variant of the same path; no area code is sent here, unlike in registration and
        // the phone check.
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("verification", verification);
        params.put("type", "phone");
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/user/set-password",
                params, callback);
    }

    // set-username
    public static void setUsername(String username, final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // The new name goes under the key name, the same key registration uses.
        params.put("name", username);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/user/set-username",
                params, callback);
    }

    // unregister
    public static void unregister(final ResponseCallback callback) {
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/user/unregister",
                null, callback);
    }
}
