/*
 * Gathers one effect template draft: a title, a summary and three lists holding edit details,
 * renderings and review images, all types from this package. Accessors pass values straight
 * through, so the lists are shared with whoever set them and stay null until a setter is called.
 * Nothing here keeps the three lists in step with each other.
 */
package cn.fenvovan.light.bean.dorranex;

import java.util.List;

/**
 *
 * 灯效模板草稿
 *
 * */
public class DorraNexEditDraft {


    /**
     * 草稿标题
     * */
    private String title;

    /**
     * 草稿概述
     * */
    private String summary;

    /**
     * 草稿一
     * */
    private List<DorraNexEditDetail> detailList;


    /**
     * 草稿二
     * */
    private List<DorraNexRenderings> renderingsList;

    /**
     * 草稿三
     * */
    private List<DorraNexReviewImg> reviewImgs;

    public List<DorraNexEditDetail> getDetailList() {
        return detailList;
    }

    public List<DorraNexRenderings> getRenderingsList() {
        return renderingsList;
    }

    public List<DorraNexReviewImg> getReviewImgs() {
        return reviewImgs;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Replaces the whole list reference and does not merge with entries already held.
     */
    public void setDetailList(List<DorraNexEditDetail> detailList) {
        this.detailList = detailList;
    }

    public void setRenderingsList(List<DorraNexRenderings> renderingsList) {
        this.renderingsList = renderingsList;
    }

    public void setReviewImgs(List<DorraNexReviewImg> reviewImgs) {
        this.reviewImgs = reviewImgs;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
