package download;

import java.io.File;

/**
 * Download progress, reported on the main thread. Listeners use one of two sets of names
 * (onStart... or onDownloadStart...); the downloader reports each step under both, so every
 * method has an empty default.
 */
public interface DownloadListener {

    /**
     * Each step comes as a pair, first the short name and then the long one. The order is start,
     * any number of progress steps, then either complete/success or error/failed.
     */
    default void onStart(String url) {
    }

    default void onProgress(String url, long downloaded, long total, File file) {
    }

    default void onComplete(String url, File file) {
    }

    default void onError(String url, Exception e) {
    }

    default void onDownloadStart(String url) {
    }

    default void onDownloadProgress(String url, long downloaded, long total, File file) {
    }

    default void onDownloadSuccess(String url, File file) {
    }

    default void onDownloadFailed(String url, Exception e) {
    }
}
