/*
 * Remote-connection and message queue calls. requestRemoteConnect posts an empty body. The match,
 * cancel, stop and alive-check calls all name the connection by the same matchCode string, so
 * whoever calls them must hold on to that code across calls. checkQueueExist names a queue
 * instead, while forceCloseQueue and getMqConfig send empty maps.
 */
package app.api2;

import app.api.ApiClient;
import app.api.ResponseCallback;
import app.resources.AppConfig;

import java.util.HashMap;
import java.util.Map;

public abstract class MqApi {

    /**
     * An empty map is posted here rather than null, unlike the null bodies in the user and
     * server-time calls.
     */
    public static void requestRemoteConnect(final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/mq/request-remote-connect", params, callback);
    }

    public static void matchConnectionCode(String matchCode, final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("matchCode", matchCode);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/mq/match-connection-code", params, callback);
    }

    public static void cancelRemoteConnect(String matchCode, final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("matchCode", matchCode);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/mq/cancel-remote-connect", params, callback);
    }

    public static void stopRemoteConnect(String matchCode, final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("matchCode", matchCode);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/mq/stop-remote-connect", params, callback);
    }

    public static void checkRemoteIsAlive(String matchCode, final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("matchCode", matchCode);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/mq/check-remote-is-alive", params, callback);
    }

    /**
     * The queue name goes under the key connectionName.
     */
    public static void checkQueueExist(String name, final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("connectionName", name);
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/mq/check-queue-exist", params, callback);
    }

    public static void forceCloseQueue(final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/mq/force-close-queue", params, callback);
    }

    public static void getMqConfig(final ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/mq/get-mq-config", params, callback);
    }

}
