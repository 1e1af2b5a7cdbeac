/*
 * Downloads a URL with a plain GET into a file on a new thread per call, retrying as HttpConfig
 * says, and posts every listener event to the main thread. The folder variant of download picks a
 * file name and hands on to the path variant, which starts run; run loops over the attempts and
 * calls fetch, which streams the response body into the file. Each event calls a pair of listener
 * methods in turn, such as onComplete then onDownloadSuccess.
 */
package downloader;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import download.DownloadListener;

import http.HttpConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain GET downloads on a background thread, with the retries and timeouts of HttpConfig.
 * Listener calls arrive on the main thread.
 */
public abstract class FileDownloader {

    /**
     * Bound to the main looper, so the listener is never called on the download thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Saves into dir under the last path segment of the url.
     */
    public static void download(String url, File dir, DownloadListener listener) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        List<String> segments = httpUrl == null ? null : httpUrl.pathSegments();
        // A path ending in /a/fw.bin gives fw.bin; an unparsable url or an empty segment list
        // gives "download".
        String name = segments == null || segments.isEmpty() ? "download" : segments.get(segments.size() - 1);
        download(url, new File(dir, name).getPath(), listener);
    }

    public static void download(String url, String path, DownloadListener listener) {
        new Thread(() -> run(url, new File(path), listener)).start();
    }

    private static void run(String url, File file, DownloadListener listener) {
        HttpConfig http = HttpConfig.getInstance();
        DownloadConfig config = DownloadConfig.get();
        mainHandler.post(() -> {
            listener.onStart(url);
            listener.onDownloadStart(url);
        });
        IOException error = null;
        // retryCount counts extra tries: with 2, attempts 0, 1 and 2 run, three in all, and only
        // the later two wait first.
        for (int attempt = 0; attempt <= http.getRetryCount(); attempt++) {
            if (attempt > 0) {
                try {
                    Thread.sleep(http.getRetryDelay());
                } catch (InterruptedException e) {
                    // An interrupt during the wait ends the retries, and the previous attempt's
                    // failure is reported.
                    break;
                }
            }
            try {
                fetch(http, url, file, listener);
                if (config.isDebug()) {
                    Log.d(config.getTag(), "downloaded " + url + " to " + file);
                }
                mainHandler.post(() -> {
                    listener.onComplete(url, file);
                    listener.onDownloadSuccess(url, file);
                });
                return;
            } catch (IOException e) {
                error = e;
                // The partly written file is removed so a failed try leaves no partial file at the
                // path.
                file.delete();
                if (http.isDebug() || config.isDebug()) {
                    Log.w(config.getTag(), "download " + url + " failed, attempt " + (attempt + 1), e);
                }
            }
        }
        // error holds the last attempt's exception; it stays null only when no attempt ran, as
        // with a negative retry count.
        final Exception failure = error != null ? error : new IOException("download interrupted: " + url);
        mainHandler.post(() -> {
            listener.onError(url, failure);
            listener.onDownloadFailed(url, failure);
        });
    }

    private static void fetch(HttpConfig http, String url, File file, DownloadListener listener) throws IOException {
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = http.getClient().newCall(request).execute()) {
            // A non-2xx status becomes an IOException, so it is retried like a network failure.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            // OkHttp gives -1 when the length is unknown, and that value reaches onProgress as
            // total.
            long total = response.body().contentLength();
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long downloaded = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    downloaded += read;
                    // downloaded changes on every loop, so the lambda gets this effectively final
                    // copy; progress is posted once per read of up to 8192 bytes.
                    final long current = downloaded;
                    mainHandler.post(() -> {
                        listener.onProgress(url, current, total, file);
                        listener.onDownloadProgress(url, current, total, file);
                    });
                }
            }
        }
    }
}
