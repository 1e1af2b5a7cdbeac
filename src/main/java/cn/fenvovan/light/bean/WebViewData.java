package cn.fenvovan.light.bean;

/**
 * A page to open in the web view: its address and the title to show.
 */
public class WebViewData {
    private String url;
    private String title;

    /**
     * Both values are fixed here and kept as given, null included.
     */
    public WebViewData(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
