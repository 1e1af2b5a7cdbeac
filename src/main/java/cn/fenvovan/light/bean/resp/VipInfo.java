/*
 * Holds one VIP record as a serializable bean: an id, a level, a userId and two text pairs, each
 * kept once with an En suffix and once with a Zh suffix. Accessors read and assign fields
 * directly, so the two language variants stay independent and either may be null.
 */
package cn.fenvovan.light.bean.resp;

import java.io.Serializable;

public class VipInfo implements Serializable {
    private String cerInfoEn;

    private String cerInfoZh;

    private int id;

    private int level;

    private String summaryEn;

    private String summaryZh;

    private int userId;


    public String getCerInfoEn() {
        return cerInfoEn;
    }

    public String getCerInfoZh() {
        return cerInfoZh;
    }

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getSummaryEn() {
        return summaryEn;
    }

    public String getSummaryZh() {
        return summaryZh;
    }

    public int getUserId() {
        return userId;
    }

    public void setCerInfoEn(String cerInfoEn) {
        this.cerInfoEn = cerInfoEn;
    }

    public void setCerInfoZh(String cerInfoZh) {
        this.cerInfoZh = cerInfoZh;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSummaryEn(String summaryEn) {
        this.summaryEn = summaryEn;
    }

    public void setSummaryZh(String summaryZh) {
        this.summaryZh = summaryZh;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
