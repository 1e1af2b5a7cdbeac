/*
 * A plain Serializable record of one review of a template. It holds a record id, the reviewed
 * template's id, a status string, a remark and a long review date, each with a getter and setter
 * that only return and assign.
 */
package cn.fenvovan.light.bean.dorranex;

import java.io.Serializable;

public class TemplateReviewLog implements Serializable {

    private int id;

    private String remark;

    private long reviewDate;

    /**
     * A free-form String; nothing here checks it against the ReviewStatus names.
     */
    private String status;

    private int templateId;

    public int getId() {
        return id;
    }

    public String getRemark() {
        return remark;
    }

    public long getReviewDate() {
        return reviewDate;
    }

    public String getStatus() {
        return status;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setReviewDate(long reviewDate) {
        this.reviewDate = reviewDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }
}
