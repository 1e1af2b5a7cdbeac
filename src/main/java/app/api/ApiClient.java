/*
 * Sends JSON or multipart POST requests whose parameters are encrypted with a fresh per-request
 * key, and returns each outcome to a ResponseCallback as a JSON string. init must run first: it
 * builds the device description, the OkHttp client and the result Handler, and loads any saved
 * token. post and upload compute a clock-adjusted timestamp from the per-host delay table, build
 * the signed parameter map and hand off to postRequest. Its asynchronous callbacks pack results
 * into a Map message for CallbackHandler. Replies from the server-time endpoint refresh the delay
 * table and host type, and other replies can clear the stored token.
 */
package app.api;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.event.LoginEvent;
import cn.fenvovan.light.bean.resp.Platform;
import cn.fenvovan.light.bean.resp.RespData;
import cn.fenvovan.light.bean.resp.ServerTimeHost;
import cn.fenvovan.light.bean.resp.TokenInfo;
import cn.fenvovan.light.bean.type.HostType;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.utils.CommonUtils;
import cn.fenvovan.light.utils.ValidationUtils;
import cn.fenvovan.light.utils.PreferenceUtils;

import app.resources.AppConfig;
import crypto.CryptoUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class ApiClient {

    /**
     * volatile lets double-checked locking in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile ApiClient instance;

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    private final String tag = ApiClient.class.getName();
    /**
     * These codes are set as Message.what in postRequest and matched by the switch in
     * CallbackHandler.
     */
    private final int WHAT_SUCCESS = 1;
    private final int WHAT_FAILURE = 0;
    private CallbackHandler handler;
    private Context context;
    private Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private Platform platform;
    private OkHttpClient httpClient;
    private TokenInfo tokenInfo;
    private String appVersion;
    private int appVersionCode;
    /**
     * Keyed by HostType.toString(); each value is local clock minus server clock in milliseconds,
     * and a missing key reads as 0 in getDelay.
     */
    private Map<String, Long> hostDelays = new HashMap<>();
    /**
     * Starts as AppConfig.hostType in init and is replaced only by a server-time reply naming a
     * known host.
     */
    private HostType hostType;

    public ApiClient() {
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        CommonUtils.setAppContext(context);
        // Kept so onFailure can load the localized network error text.
        this.context = context;
        // The no-argument Handler binds to the Looper of the thread calling init, so every
        // ResponseCallback runs on that thread.
        handler = new CallbackHandler(this);

        platform = new Platform();
        int px = CommonUtils.getScreenWidth();
        int py = CommonUtils.getScreenHeight();
        int dp = CommonUtils.pxToDp(px);
        int dpy = CommonUtils.pxToDp(py);
        String osv = Build.VERSION.RELEASE;
        String brand = Build.BRAND;
        String model = Build.MODEL;

        // Version values are filled only while empty or zero, so a repeated init keeps the first
        // ones.
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = CommonUtils.getVersionName();
        }

        if (appVersionCode == 0) {
            appVersionCode = CommonUtils.getVersionCode();
        }

        // Yields a string like
        // "appVersion=2.1,appVerCode=21,osVersion=13,brand=x,model=y,px=1080x2400,dip=360x800",
        // sent inside the i-platform header of every request.
        String deviceInfo = "appVersion="+appVersion+",appVerCode="+appVersionCode
                +",osVersion="+osv+",brand="+brand+",model="+model+",px="+px+"x"+py
                +",dip="+dp+"x"+dpy;
        platform.setDevice(deviceInfo);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(15, TimeUnit.SECONDS);

        builder.addInterceptor(new PassThroughInterceptor());
        httpClient = builder.build();
        hostType = AppConfig.hostType;
        // Loads a token saved by an earlier setTokenInfo into memory, so the first request can
        // already carry it.
        getTokenInfo();
    }

    public void post(String apiUrl, Object params, ResponseCallback callback) {
        long time = System.currentTimeMillis();
        // With a local clock of 1,000,000 ms and a recorded delay of 2,000, the request is stamped
        // 998,000, close to the server's clock.
        time -= getDelayForHost(apiUrl);
        // The same time goes encrypted into the body and in plain form into the i-time header.
        Map signParams = buildSignedParams(params, time);
        String jsonParams = gson.toJson(signParams);
        RequestBody body = RequestBody.create(jsonParams, MediaType.get("application/json; charset=utf-8"));
        postRequest(apiUrl, body, time, callback);
    }

    public void upload(String apiUrl, File file, Map params, final ResponseCallback callback) {
        long time = System.currentTimeMillis();
        time -= getDelayForHost(apiUrl);
        Map<String, String> signParams = buildSignedParams(params, time);
        String fileName = file.getName();
        MultipartBody.Builder build = new MultipartBody.Builder();
        build.setType(MultipartBody.FORM);
        // The file goes in a part named "file", and each signed field follows as its own text
        // part.
        build.addFormDataPart("file", fileName, RequestBody.create(file, MediaType.get("multipart/form-data; charset=utf-8")));
        for (Map.Entry<String, String> item : signParams.entrySet()) {
            build.addFormDataPart(item.getKey(), item.getValue());
        }
        postRequest(apiUrl, build.build(), time, callback);
    }

    /**
     * Passing null clears the saved TOKEN_INFO entry; otherwise the token is stored as JSON so
     * getTokenInfo can restore it later.
     */
    public void setTokenInfo(TokenInfo tokenInfo) {
        this.tokenInfo = tokenInfo;
        if (tokenInfo == null) {
            PreferenceUtils pre = PreferenceUtils.getInstance();
            pre.putString("TOKEN_INFO", null);
        } else {
            String tokenJson = gson.toJson(tokenInfo);
            PreferenceUtils pre = PreferenceUtils.getInstance();
            pre.putString("TOKEN_INFO", tokenJson);
        }

    }

    private void postRequest(final String url, RequestBody body, final long time, final ResponseCallback callback) {

        // A local snapshot keeps the header check and the header values reading the same token
        // even if setTokenInfo runs meanwhile.
        final TokenInfo token = tokenInfo;
        Request.Builder builder = new Request.Builder();
        builder.addHeader("i-time", time + "");
        builder.addHeader("i-platform", gson.toJson(platform));

        // The header name comes from the token itself, and it is added only when both name and
        // value are non-empty.
        if (token != null && !(TextUtils.isEmpty(token.getTokenName()) || TextUtils.isEmpty(token.getTokenValue()))) {
            builder.addHeader(token.getTokenName(), token.getTokenValue());
        }
        builder.post(body);
        builder.url(url);
        Request req = builder.build();
        // OkHttp runs these callbacks on its own thread, so each result is wrapped in a Message
        // and sent to the handler.
        httpClient.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                Map info = new HashMap();
                info.put("callback", callback);
                // The "-200" code and the localized text are what the callback receives as repCode
                // and repMsg.
                info.put("repCode", "-200");//failure
                info.put("message", context.getString(R.string.network_error));
                Request valReq = call.request();
                // Timestamp and URL are read back from the request so the handler can report them
                // for every outcome.
                info.put("timestamp", valReq.header("i-time"));
                info.put("url", valReq.url().toString());
                msg.obj = info;
                msg.what = WHAT_FAILURE;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full before the status check, so it is consumed on non-200
                // replies too.
                String content = response.body().string();
                Message msg = new Message();
                Map val = new HashMap();
                val.put("callback", callback);
                if (response.code() == 200) {
                    val.put("result", content);
                    msg.what = WHAT_SUCCESS;
                    // The server-time endpoint is recognized only by this URL substring.
                    if (call.request().url().toString().contains("/common/server-time")) {
                        RespData dat = JsonUtils.fromJson(content, RespData.class);
                        if (dat != null && dat.isSuccess()) {
                            // The delay is stored under the host derived from the request URL, not
                            // under the host named in the reply.
                            HostType hostType = AppConfig.hostTypeFromUrl(url);
                            ServerTimeHost host = dat.getRepData(ServerTimeHost.class);
                            recordDelay(host.getServerTime(), hostType);
                            if (!host.getHost().equals(HostType.unknown)) {
                                setHostType(host.getHost());
                                // The global AppConfig host switches only while no token is held,
                                // so a logged-in session keeps its host.
                                if (!AppConfig.hostType.equals(host.getHost()) && getTokenInfo() == null) {
                                    AppConfig.setHostType(host.getHost());
                                }
                            }
                        }
                    } else {
                        RespData dat = JsonUtils.fromJson(content, RespData.class);
                        // A failed reply with repCode "0034" while a token is held clears
                        // USER_INFO, posts a TOKEN_ERROR LoginEvent and clears the token.
                        if (dat != null && !dat.isSuccess() && dat.getRepCode().equals("0034") && getTokenInfo() != null) {
                            //logoff!!!
                            PreferenceUtils pre = PreferenceUtils.getInstance();
                            pre.putString("USER_INFO", null);
                            EventBus.getDefault().post(new LoginEvent(LoginEvent.Status.TOKEN_ERROR, dat.getRepMsg(), true));
                            setTokenInfo(null);
                        }
                    }
                } else {
                    // A non-200 status becomes a code with a leading zero, so 404 gives "0404",
                    // and the message is the HTTP reason phrase.
                    val.put("repCode", "0" + response.code());
                    val.put("message", response.message());
                    msg.what = WHAT_FAILURE;
                }
                Request valReq = call.request();
                val.put("timestamp", valReq.header("i-time"));
                val.put("url", valReq.url().toString());
                msg.obj = val;
                handler.sendMessage(msg);
            }
        });

    }

    /**
     * With now at 1,005,000 and serverTime at 1,000,000 the delay is 5,000; a server clock ahead
     * of the device gives a negative delay, which later requests add back. Each reply overwrites
     * the previous value.
     */
    private void recordDelay(long serverTime, HostType hostType) {
        long now = System.currentTimeMillis();
        long delay = now - serverTime;
        hostDelays.put(hostType.toString(), delay);
    }

    public Long getDelay(HostType hostType) {
        Long l = hostDelays.get(hostType.toString());
        if (l == null) l = 0L;
        return l;
    }

    public Long getDelayForHost(String apiUrl) {
        HostType hostType = AppConfig.hostTypeFromUrl(apiUrl);
        return getDelay(hostType);
    }

    /**
     * A random UUID is hashed, and its first 16 characters become the key and the rest the IV. The
     * hash must be longer than 16 characters, or substring throws. The IV and key are sent as
     * "iv,key" encrypted with AppConfig's public key, while time and params JSON are encrypted
     * with that pair. Null params give a null entry, which Gson leaves out of the posted JSON by
     * default.
     */
    private Map buildSignedParams(Object params, long time) {
        String uuid = UUID.randomUUID().toString();
        uuid = CryptoUtils.hash(uuid);
        String skey = uuid.substring(0, 16);
        String siv = uuid.substring(16);
        Map ret = new HashMap();

        ret.put("sign", CryptoUtils.encryptWithKey(siv + ',' + skey, AppConfig.getPublicKey()));
        ret.put("language", AppConfig.language);
        ret.put("time", CryptoUtils.encrypt(time + "", siv, skey));
        ret.put("params", params == null ? null : CryptoUtils.encrypt(gson.toJson(params), siv, skey));
        return ret;
    }

    public HostType getHostType() {
        return hostType;
    }

    private void setHostType(HostType hostType) {
        this.hostType = hostType;
    }

    /**
     * The token is loaded lazily from preferences and cached once found; it stays null while
     * nothing is stored.
     */
    public TokenInfo getTokenInfo() {
        if (this.tokenInfo == null) {
            PreferenceUtils pre = PreferenceUtils.getInstance();
            String tokenJson = pre.getStringOrDefault("TOKEN_INFO", null);
            if (!TextUtils.isEmpty(tokenJson)) {
                this.tokenInfo = gson.fromJson(tokenJson, TokenInfo.class);
            }
        }
        return this.tokenInfo;
    }

    /**
     * Passes every request through unchanged.
     */
    private class PassThroughInterceptor implements Interceptor {
        public PassThroughInterceptor() {
        }

        public Response intercept(Chain chain) throws IOException {
            Request req = chain.request();
            return chain.proceed(req);
        }
    }

    private class CallbackHandler extends Handler {
        /**
         * A weak reference lets the handler skip messages once the client has been collected.
         */
        private final WeakReference clientRef;

        public CallbackHandler(ApiClient client) {
            clientRef = new WeakReference(client);
        }

        public void handleMessage(Message msg) {
            ApiClient client = (ApiClient) clientRef.get();
            super.handleMessage(msg);
            if (client != null) {
                try {
                    Map info = (Map) msg.obj;
                    ResponseCallback callback = (ResponseCallback) info.get("callback");
                    if (callback != null) {
                        String apiUrl = (String) info.get("url");
                        // The send time falls back to the current time when the i-time value is
                        // missing or not numeric.
                        long timestamp = System.currentTimeMillis();
                        String timestampVal = (String) info.get("timestamp");
                        if (timestampVal != null) {
                            if (ValidationUtils.isNumeric(timestampVal)) {
                                timestamp = Long.parseLong(timestampVal);
                            }
                        }
                        switch (msg.what) {
                            case WHAT_SUCCESS:
                                String result = (String) info.get("result");
                                callback.onResult(apiUrl, timestamp, result);
                                break;
                            // Failures are rebuilt as JSON with repCode, repMsg and success=false,
                            // so callbacks parse the same shape as a server error.
                            case WHAT_FAILURE:
                                Map val = new HashMap();
                                String repCode = (String) info.get("repCode");
                                String message = (String) info.get("message");
                                val.put("repCode", repCode);
                                val.put("repMsg", message);
                                val.put("success", false);
                                String jsonVal = client.gson.toJson(val);
                                callback.onResult(apiUrl, timestamp, jsonVal);
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
