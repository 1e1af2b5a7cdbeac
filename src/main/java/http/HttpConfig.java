package http;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Settings of the HTTP client used for plain file downloads: timeouts, retries and logging.
 * The client is built on first use after the last change.
 */
public class HttpConfig {

    /**
     * One shared instance is used by every download.
     */
    private static final HttpConfig instance = new HttpConfig();

    private boolean debug;
    /**
     * retryCount defaults to 0, which means a single attempt.
     */
    private int retryCount;
    private long retryDelay;
    /**
     * Both the connect and read timeouts default to 15000 ms.
     */
    private long timeout = 15000L;
    private long readTimeout = 15000L;
    private OkHttpClient client;

    public static HttpConfig getInstance() {
        return instance;
    }

    public HttpConfig init(Context context) {
        // The built client is dropped, so the next getClient builds a new one with the current
        // timeouts.
        client = null;
        return this;
    }

    public HttpConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /**
     * A failed download is tried again up to count more times, delay milliseconds apart.
     */
    public HttpConfig setRetry(int count, long delay) {
        // The client is not rebuilt here, because retries are done by the downloader. These values
        // are read at the start of each download.
        this.retryCount = count;
        this.retryDelay = delay;
        return this;
    }

    public HttpConfig setTimeout(long timeout) {
        this.timeout = timeout;
        client = null;
        return this;
    }

    public HttpConfig setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
        client = null;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getRetryDelay() {
        return retryDelay;
    }

    /**
     * This is synchronized so downloads on separate threads build and share a single client.
     */
    public synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .build();
        }
        return client;
    }
}
