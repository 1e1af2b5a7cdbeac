/*
 * Extends AttrDetail with a mode id and an id; the copying constructor passes the source to
 * AttrDetail and leaves both new fields null.
 */
package cn.fenvovan.light.bean.light;

import com.google.gson.annotations.Expose;

public class LightMapModeDetail extends AttrDetail {

    @Expose
    private Integer modeId;
    private Integer id;

    public LightMapModeDetail(AttrDetail detail) {
        super(detail);
    }

    public LightMapModeDetail() {
        super();
    }

    public Integer getId() {
        return id;
    }

    public Integer getModeId() {
        return modeId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setModeId(Integer modeId) {
        this.modeId = modeId;
    }
}
