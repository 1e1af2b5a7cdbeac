/*
 * Holds a crash report's text, time and app version; the fields are only set here and have no
 * getters.
 */
package cn.fenvovan.light.bean.req;

/**
 * A crash report uploaded to the server.
 */
public class ReqException {
    private String content;
    private long time;
    private String version;

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
