/*
 * Carries the inputs of a camera color-pick request: whether the light is on, whether the target
 * is a group, a key detail object and a color type. The constructor takes those four values, and
 * the extra string is set separately.
 */
package cn.fenvovan.light.bean;

import cn.fenvovan.light.bean.light.KFKeyDetail;
import cn.fenvovan.light.bean.type.LightColor;

public class CameraPickerReq {
    private boolean isLightOn;
    private boolean isGroup;
    private KFKeyDetail kfKeyDetail;
    private LightColor lightColor;
    /**
     * Not part of the constructor, so it stays null until setExtra is called.
     */
    private String extra;

    /**
     * Stores the four arguments as given with no null checks, so the getters hand back exactly
     * what was passed in.
     */
    public CameraPickerReq(boolean isLightOn, boolean isGroup, KFKeyDetail kfKeyDetail, LightColor lightColor) {
        this.isLightOn = isLightOn;
        this.isGroup = isGroup;
        this.kfKeyDetail = kfKeyDetail;
        this.lightColor = lightColor;
    }

    public String getExtra() {
        return extra;
    }

    public KFKeyDetail getKfKeyDetail() {
        return kfKeyDetail;
    }

    public LightColor getLightColor() {
        return lightColor;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public boolean isLightOn() {
        return isLightOn;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public void setKfKeyDetail(KFKeyDetail kfKeyDetail) {
        this.kfKeyDetail = kfKeyDetail;
    }

    public void setLightColor(LightColor lightColor) {
        this.lightColor = lightColor;
    }

    public void setLightOn(boolean lightOn) {
        isLightOn = lightOn;
    }
}
