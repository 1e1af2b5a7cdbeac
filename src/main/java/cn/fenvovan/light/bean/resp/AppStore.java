/*
 * Plain holder for one app listing. It stores ids, an app name and app string, a platform string,
 * an international flag, file references (fileId, fileName, src, hd, sd), and separate English and
 * Chinese store URLs and summaries for Android and iOS. Unlike Category, it has no method that
 * picks a language, so choosing between the En and Zh fields happens in callers. Fields stay null,
 * 0 or false until their setters run.
 */
package cn.fenvovan.light.bean.resp;

public class AppStore {

    private String androidUrlEn;

    private String androidUrlZh;

    private String app;

    private String appName;

    /**
     * fileId and id are primitive ints, so an unset value reads as 0 rather than null, and it
     * can't be told apart from a real zero.
     */
    private int fileId;

    private String fileName;

    /**
     * hd, sd and src are independent strings. Nothing here requires any of them to be set or
     * relates them to fileName or fileId.
     */
    private String hd;

    private int id;

    /**
     * Defaults to false, and its getter is isInternational. Nothing in this class uses it to
     * choose between the En and Zh fields.
     */
    private boolean international;

    private String iosUrlEn;

    private String iosUrlZh;

    private String platform;

    private String sd;

    private String src;

    private String summaryEn;

    private String summaryZh;

    public String getAndroidUrlEn() {
        return androidUrlEn;
    }

    public String getAndroidUrlZh() {
        return androidUrlZh;
    }

    public String getApp() {
        return app;
    }

    public String getAppName() {
        return appName;
    }

    public int getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getHd() {
        return hd;
    }

    public int getId() {
        return id;
    }

    public String getIosUrlEn() {
        return iosUrlEn;
    }

    public String getIosUrlZh() {
        return iosUrlZh;
    }

    public String getPlatform() {
        return platform;
    }

    public String getSd() {
        return sd;
    }

    public String getSrc() {
        return src;
    }

    public String getSummaryEn() {
        return summaryEn;
    }

    public String getSummaryZh() {
        return summaryZh;
    }

    public boolean isInternational() {
        return international;
    }

    public void setAndroidUrlEn(String androidUrlEn) {
        this.androidUrlEn = androidUrlEn;
    }

    public void setAndroidUrlZh(String androidUrlZh) {
        this.androidUrlZh = androidUrlZh;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setHd(String hd) {
        this.hd = hd;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInternational(boolean international) {
        this.international = international;
    }

    public void setIosUrlEn(String iosUrlEn) {
        this.iosUrlEn = iosUrlEn;
    }

    public void setIosUrlZh(String iosUrlZh) {
        this.iosUrlZh = iosUrlZh;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSd(String sd) {
        this.sd = sd;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setSummaryEn(String summaryEn) {
        this.summaryEn = summaryEn;
    }

    public void setSummaryZh(String summaryZh) {
        this.summaryZh = summaryZh;
    }
}
