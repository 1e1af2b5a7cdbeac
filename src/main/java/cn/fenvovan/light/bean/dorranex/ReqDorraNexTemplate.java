/*
 * Turns a DorraNexTemplate into a request object. The id and the paired Zh/En text fields are
 * copied unchanged, the preview and review image lists are reduced to file ids, and each light is
 * converted through the ReqDorraNexLightAttr constructor. All the work happens in the copying
 * constructor. The other members are plain getters and setters that store and return list
 * references without copying them.
 */
package cn.fenvovan.light.bean.dorranex;

import cn.fenvovan.light.bean.resp.FileData;
import cn.fenvovan.light.bean.resp.DorraNexTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * Request form of a light plan template. Image lists hold file ids only, and each light is
 * converted to ReqDorraNexLightAttr.
 */
public class ReqDorraNexTemplate {

    private String cameraParamsEn;

    private String cameraParamsZh;

    private String explainEn;

    private String explainZh;

    private int id;

    /**
     * Null after the no-argument constructor or when the template is null. Otherwise it is a fresh
     * list with one entry per source light, in source order.
     */
    private List<ReqDorraNexLightAttr> lights;

    private String nameEn;

    private String nameZh;

    /**
     * File ids taken from the template's FileData entries, in order. For a non-null template it is
     * empty, not null, when the source list is missing or empty.
     */
    private List<Integer> previewImages;

    private List<Integer> reviewImages;

    private String summaryEn;

    private String summaryZh;

    private String titleEn;

    private String titleZh;

    /**
     * A null template leaves all fields at their defaults: id is 0, and every string and list is
     * null.
     */
    public ReqDorraNexTemplate(DorraNexTemplate template) {
        if (template != null) {
            setId(template.getId());
            setNameZh(template.getNameZh());
            setNameEn(template.getNameEn());
            setTitleZh(template.getTitleZh());
            setTitleEn(template.getTitleEn());
            setSummaryZh(template.getSummaryZh());
            setSummaryEn(template.getSummaryEn());
            setExplainZh(template.getExplainZh());
            setExplainEn(template.getExplainEn());
            setCameraParamsZh(template.getCameraParamsZh());
            setCameraParamsEn(template.getCameraParamsEn());
            // Each of the three lists is created fresh before its loop, so none of them is shared
            // with the template.
            previewImages = new ArrayList<>();
            if (template.getPreviewImages() != null && template.getPreviewImages().size() > 0) {
                for (FileData prevImg : template.getPreviewImages()) {
                    // Duplicate file ids are kept as they appear. A null FileData element throws
                    // NullPointerException here.
                    previewImages.add(prevImg.getFileId());
                }
            }
            reviewImages = new ArrayList<>();
            if (template.getReviewImages() != null && template.getReviewImages().size() > 0) {
                for (FileData reviewImg : template.getReviewImages()) {
                    reviewImages.add(reviewImg.getFileId());
                }
            }
            // Each light goes through the ReqDorraNexLightAttr constructor, so a null entry gives
            // an object with default values, not a null element.
            lights = new ArrayList<>();
            // The checks only skip the loop. Either way, lights is non-null once this point is
            // reached.
            if (template.getLights() != null && template.getLights().size() > 0) {
                for (RespDorraNexLightAttr light : template.getLights()) {
                    lights.add(new ReqDorraNexLightAttr(light));
                }
            }
        }
    }

    public ReqDorraNexTemplate () {

    }

    public String getCameraParamsEn() {
        return cameraParamsEn;
    }

    public String getCameraParamsZh() {
        return cameraParamsZh;
    }

    public String getExplainEn() {
        return explainEn;
    }

    public String getExplainZh() {
        return explainZh;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the live list, so adding or removing lights through it changes this object.
     */
    public List<ReqDorraNexLightAttr> getLights() {
        return lights;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getNameZh() {
        return nameZh;
    }

    public List<Integer> getPreviewImages() {
        return previewImages;
    }

    public List<Integer> getReviewImages() {
        return reviewImages;
    }

    public String getSummaryEn() {
        return summaryEn;
    }

    public String getSummaryZh() {
        return summaryZh;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public String getTitleZh() {
        return titleZh;
    }

    public void setCameraParamsEn(String cameraParamsEn) {
        this.cameraParamsEn = cameraParamsEn;
    }

    public void setCameraParamsZh(String cameraParamsZh) {
        this.cameraParamsZh = cameraParamsZh;
    }

    public void setExplainEn(String explainEn) {
        this.explainEn = explainEn;
    }

    public void setExplainZh(String explainZh) {
        this.explainZh = explainZh;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLights(List<ReqDorraNexLightAttr> lights) {
        this.lights = lights;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public void setNameZh(String nameZh) {
        this.nameZh = nameZh;
    }

    /**
     * Keeps the passed reference, so later changes the caller makes to the list show up here.
     */
    public void setPreviewImages(List<Integer> previewImages) {
        this.previewImages = previewImages;
    }

    public void setReviewImages(List<Integer> reviewImages) {
        this.reviewImages = reviewImages;
    }

    public void setSummaryEn(String summaryEn) {
        this.summaryEn = summaryEn;
    }

    public void setSummaryZh(String summaryZh) {
        this.summaryZh = summaryZh;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public void setTitleZh(String titleZh) {
        this.titleZh = titleZh;
    }
}
