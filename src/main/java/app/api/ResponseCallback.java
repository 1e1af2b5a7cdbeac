/*
 * Receives each request's URL, send timestamp and JSON reply.
 */
package app.api;

public interface ResponseCallback {
    void onResult(String url, long timestamp, String json);
}
