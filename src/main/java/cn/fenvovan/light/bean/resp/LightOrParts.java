/*
 * Read-only catalogue entry for a light or an accessory. It holds the type and model text, icon
 * and preview files, and two shop links.
 */
package cn.fenvovan.light.bean.resp;

/**
 * A light or an accessory from the product catalogue: type, model, pictures and shop links.
 */
public class LightOrParts {
    /**
     * A boxed Integer, so it can be null when the reply has no id, unlike the int ids of other
     * replies.
     */
    private Integer id;
    private String type;
    private String model;
    private String summary;
    private FileData iconFile;
    private FileData previewFile;
    /**
     * Two separate shop links, one of them for China. Callers choose which one to open.
     */
    private String goodsLink;
    private String goodsLinkChina;

    public Integer getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getModel() {
        return model;
    }

    public String getSummary() {
        return summary;
    }

    public FileData getIconFile() {
        return iconFile;
    }

    public FileData getPreviewFile() {
        return previewFile;
    }

    public String getGoodsLink() {
        return goodsLink;
    }

    public String getGoodsLinkChina() {
        return goodsLinkChina;
    }
}
