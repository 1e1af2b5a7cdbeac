/*
 * Describes a light's output: intensity as a float, a send mode, a LightColor and keyframe
 * details. The three-argument constructor leaves keyId at 0 and isSavingKeyframe false, and the
 * five-argument one sets both. curve, effectExtras and isHasSceneMode are set only through setters
 * after construction, so they start at 0, null and false.
 */
package cn.fenvovan.light.bean.event;

import cn.fenvovan.light.bean.type.LightColor;

import java.util.List;

public class LightStatusEvent {

    private float intensity; // 亮度
    private int lightMode; // 发送数据模式
    private LightColor lightColor; // 颜色

    /**
     * With the three-argument constructor this stays 0, so a reader cannot tell an unset keyframe
     * from one whose id is 0.
     */
    private int keyId; // 关键帧Id
    private boolean isSavingKeyframe = false; // 是否为保存关键帧操作

    /**
     * Neither constructor sets this, so it reads 0 unless setCurve is called.
     */
    private int curve; // 关键帧突变渐变控制
    /**
     * Null until setEffectExtras is called. It is stored by reference, not copied.
     */
    private List<String> effectExtras; // 特效附加值

    /**
     * Starts false under both constructors; only setHasSceneMode changes it.
     */
    private boolean isHasSceneMode = false;

    public LightStatusEvent(float intensity, int lightMode, LightColor lightColor) {
        this.intensity = intensity;
        this.lightMode = lightMode;
        this.lightColor = lightColor;
    }

    public LightStatusEvent(float intensity, int lightMode, LightColor lightColor, int keyId, boolean isSavingKeyframe) {
        this.intensity = intensity;
        this.lightMode = lightMode;
        this.lightColor = lightColor;
        this.keyId = keyId;
        this.isSavingKeyframe = isSavingKeyframe;
    }

    public int getCurve() {
        return curve;
    }

    public List<String> getEffectExtras() {
        return effectExtras;
    }

    public float getIntensity() {
        return intensity;
    }

    public int getKeyId() {
        return keyId;
    }

    public LightColor getLightColor() {
        return lightColor;
    }

    public int getLightMode() {
        return lightMode;
    }

    public boolean isHasSceneMode() {
        return isHasSceneMode;
    }

    public boolean isSavingKeyframe() {
        return isSavingKeyframe;
    }

    public void setCurve(int curve) {
        this.curve = curve;
    }

    public void setEffectExtras(List<String> effectExtras) {
        this.effectExtras = effectExtras;
    }

    public void setHasSceneMode(boolean hasSceneMode) {
        isHasSceneMode = hasSceneMode;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    public void setLightColor(LightColor lightColor) {
        this.lightColor = lightColor;
    }

    public void setLightMode(int lightMode) {
        this.lightMode = lightMode;
    }

    public void setSavingKeyframe(boolean savingKeyframe) {
        isSavingKeyframe = savingKeyframe;
    }
}
