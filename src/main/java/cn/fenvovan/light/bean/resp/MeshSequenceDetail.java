package cn.fenvovan.light.bean.resp;

/**
 * One keyframe of a backed-up sequence, by keyframe id, with its fade and hold times.
 */
public class MeshSequenceDetail {
    /**
     * Boxed so that a missing id or time reads as null, not 0.
     */
    private Integer keyframeId;
    private Float fadeTime;
    private Float holdTime;

    public Integer getKeyframeId() {
        return keyframeId;
    }

    public void setKeyframeId(Integer keyframeId) {
        this.keyframeId = keyframeId;
    }

    public Float getFadeTime() {
        return fadeTime;
    }

    public void setFadeTime(Float fadeTime) {
        this.fadeTime = fadeTime;
    }

    public Float getHoldTime() {
        return holdTime;
    }

    public void setHoldTime(Float holdTime) {
        this.holdTime = holdTime;
    }
}
