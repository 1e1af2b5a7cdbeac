package cn.fenvovan.light.bean.light;

import cn.fenvovan.light.utils.MathUtils;

/**
 * Describes the fade and hold timing of one keyframe within a sequence.
 */
public class KFKeyTime {

    private Integer skId;
    private Integer seqId;
    private Float fadeTime;
    private Float holdTime;

    public Float getFadeTime() {
        return fadeTime;
    }

    public Float getHoldTime() {
        return holdTime;
    }

    public Integer getSeqId() {
        return seqId;
    }

    public Integer getSkId() {
        return skId;
    }

    public void setFadeTime(Float fadeTime) {
        // The value is rounded to one decimal place, so the stored value can differ from the one
        // passed in. Null is stored as null.
        this.fadeTime = fadeTime != null ? Float.valueOf(MathUtils.floatToRoundedFloat(fadeTime, 1)) : fadeTime;
    }

    public void setHoldTime(Float holdTime) {
        this.holdTime = holdTime != null ? Float.valueOf(MathUtils.floatToRoundedFloat(holdTime, 1)) : holdTime;
    }

    public void setSeqId(Integer seqId) {
        this.seqId = seqId;
    }

    public void setSkId(Integer skId) {
        this.skId = skId;
    }
}
