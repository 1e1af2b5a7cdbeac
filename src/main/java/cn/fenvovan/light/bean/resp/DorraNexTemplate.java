/*
 * Holds one template from the template store. It has no setters or constructor, so its fields get
 * their values only by reflective filling such as JSON parsing. Most getters return one field as
 * stored. getTitle, getSummary, getExplain and getCameraParams read the current app language
 * through isChinese on every call and return either the Chinese or the English field.
 */
package cn.fenvovan.light.bean.resp;

import app.resources.AppConfig;

import cn.fenvovan.light.bean.dorranex.RespDorraNexLightAttr;
import cn.fenvovan.light.bean.type.Language;

import java.util.List;

/**
 * A light plan template from the template store: texts in Chinese and English, pictures, the
 * lights with their settings, and its author.
 */
public class DorraNexTemplate {
    private int id;
    private int userId;
    private String username;
    private String avatarThumb;
    private String status;
    /**
     * A raw number as received. Nothing in this class converts it into a date.
     */
    private long editDate;
    private int linkTemplateId;
    /**
     * The name pair has no language-choosing getter, so callers pick nameZh or nameEn themselves.
     */
    private String nameZh;
    private String nameEn;
    private String titleZh;
    private String titleEn;
    private String summaryZh;
    private String summaryEn;
    private String explainZh;
    private String explainEn;
    private String cameraParamsZh;
    private String cameraParamsEn;
    /**
     * The single preview file is separate from the previewImages list. Each of these fields is
     * null when the reply omits it, because nothing here sets a default.
     */
    private FileData previewFile;
    private List<FileData> previewImages;
    private List<FileData> reviewImages;
    private List<FileData> map;
    /**
     * The lights of the template with their settings, in the order the reply lists them.
     */
    private List<RespDorraNexLightAttr> lights;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatarThumb() {
        return avatarThumb;
    }

    public String getStatus() {
        return status;
    }

    public long getEditDate() {
        return editDate;
    }

    public int getLinkTemplateId() {
        return linkTemplateId;
    }

    public String getNameZh() {
        return nameZh;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getTitleZh() {
        return titleZh;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public String getSummaryZh() {
        return summaryZh;
    }

    public String getSummaryEn() {
        return summaryEn;
    }

    public String getExplainZh() {
        return explainZh;
    }

    public String getExplainEn() {
        return explainEn;
    }

    public String getCameraParamsZh() {
        return cameraParamsZh;
    }

    public String getCameraParamsEn() {
        return cameraParamsEn;
    }

    public FileData getPreviewFile() {
        return previewFile;
    }

    public List<FileData> getPreviewImages() {
        return previewImages;
    }

    public List<FileData> getReviewImages() {
        return reviewImages;
    }

    public List<FileData> getMap() {
        return map;
    }

    public List<RespDorraNexLightAttr> getLights() {
        return lights;
    }

    /**
     * The text in the app language: Chinese for zh and zh-trad, otherwise English.
     */
    public String getTitle() {
        // The language is checked when this is called, not when the object is built. A change to
        // AppConfig.language therefore affects the next call on templates that are already loaded.
        return isChinese() ? titleZh : titleEn;
    }

    /**
     * For example, with an English app language isChinese is false, so summaryEn is returned even
     * when it is null and summaryZh is set. No fallback to the other language is made.
     */
    public String getSummary() {
        return isChinese() ? summaryZh : summaryEn;
    }

    public String getExplain() {
        return isChinese() ? explainZh : explainEn;
    }

    public String getCameraParams() {
        return isChinese() ? cameraParamsZh : cameraParamsEn;
    }

    /**
     * Static because it reads only the global AppConfig.language, which must not be null here. Any
     * language string that begins with Language.ZH counts as Chinese.
     */
    private static boolean isChinese() {
        return AppConfig.language.startsWith(Language.ZH);
    }
}
