/*
 * Serializable holder for a category id and its English and Chinese names and summaries.
 * getCategoryName picks one of the names from the app's current language. The summaries have no
 * such selector and are read field by field.
 */
package cn.fenvovan.light.bean.resp;

import java.io.Serializable;

import app.resources.AppConfig;

public class Category implements Serializable {

    private String categoryNameEn;

    private String categoryNameZh;

    private String categorySummaryEn;

    private String categorySummaryZh;

    private Integer id;

    /**
     * Returns categoryNameZh when AppConfig.language contains "zh" anywhere, so "zh" and "zh-CN"
     * both give the Chinese name. Any other value, such as "en-US", returns categoryNameEn, even
     * when that field is null and the Chinese one is set.
     */
    public String getCategoryName() {
        if (AppConfig.language.contains("zh")) {
            return categoryNameZh;
        } else {
            return categoryNameEn;
        }
    }

    public String getCategoryNameEn() {
        return categoryNameEn;
    }

    public String getCategoryNameZh() {
        return categoryNameZh;
    }

    public String getCategorySummaryEn() {
        return categorySummaryEn;
    }

    public String getCategorySummaryZh() {
        return categorySummaryZh;
    }

    public Integer getId() {
        return id;
    }

    public void setCategoryNameEn(String categoryNameEn) {
        this.categoryNameEn = categoryNameEn;
    }

    public void setCategoryNameZh(String categoryNameZh) {
        this.categoryNameZh = categoryNameZh;
    }

    public void setCategorySummaryEn(String categorySummaryEn) {
        this.categorySummaryEn = categorySummaryEn;
    }

    public void setCategorySummaryZh(String categorySummaryZh) {
        this.categorySummaryZh = categorySummaryZh;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
