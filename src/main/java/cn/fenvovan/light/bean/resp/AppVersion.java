package cn.fenvovan.light.bean.resp;

/**
 * Latest app version offered by the server.
 */
public class AppVersion {
    private int versionCode;
    private String versionName;

    /**
     * Plain reply getters. No setters exist, so the fields come only from the parsed reply.
     */
    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }
}
