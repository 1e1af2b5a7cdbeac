/*
 * Stores one mode's number, name, id and group address as nullable Integer or String values that
 * stay null until set.
 */
package cn.fenvovan.light.bean.light;

import com.google.gson.annotations.Expose;

public class LightMapMode {
    @Expose
    private Integer modeNo;
    @Expose
    private String modeName;
    private Integer id;
    @Expose
    private Integer groupAddress;


    public Integer getGroupAddress() {
        return groupAddress;
    }

    public Integer getId() {
        return id;
    }

    public String getModeName() {
        return modeName;
    }

    public Integer getModeNo() {
        return modeNo;
    }

    public void setGroupAddress(Integer groupAddress) {
        this.groupAddress = groupAddress;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    public void setModeNo(Integer modeNo) {
        this.modeNo = modeNo;
    }
}
