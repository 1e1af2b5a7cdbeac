/*
 * Holds one key-frame sequence: ids, colour, name, group address, fade and hold times, queue, key
 * count, duration and a Short timeEnable. Values are stored as given except fadeTime and holdTime,
 * whose setters pass non-null values through MathUtils.floatToRoundedFloat with one decimal place
 * and keep null as null, the same way KFKeyTime does.
 */
package cn.fenvovan.light.bean.light;

import cn.fenvovan.light.utils.MathUtils;

import com.google.gson.annotations.Expose;

public class KFSequence {

    private Integer seqId;
    private Float duration;
    @Expose
    private Integer color;
    @Expose
    private String name;
    @Expose
    private Integer groupAddress;
    @Expose
    private Float fadeTime;
    @Expose
    private Float holdTime;
    @Expose
    private Integer queue;
    private Integer keyCount;
    @Expose
    private Short timeEnable;

    public Integer getColor() {
        return color;
    }

    public Float getDuration() {
        return duration;
    }

    public Float getFadeTime() {
        return fadeTime;
    }

    public Integer getGroupAddress() {
        return groupAddress;
    }

    public Float getHoldTime() {
        return holdTime;
    }

    public Integer getKeyCount() {
        return keyCount;
    }

    public String getName() {
        return name;
    }

    public Integer getQueue() {
        return queue;
    }

    public Integer getSeqId() {
        return seqId;
    }

    public Short getTimeEnable() {
        return timeEnable;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    /**
     * Unlike fadeTime and holdTime, duration is stored exactly as passed, with no rounding.
     */
    public void setDuration(Float duration) {
        this.duration = duration;
    }

    public void setFadeTime(Float fadeTime) {
        this.fadeTime = fadeTime != null ? Float.valueOf(MathUtils.floatToRoundedFloat(fadeTime, 1)) : fadeTime;
    }

    public void setGroupAddress(Integer groupAddress) {
        this.groupAddress = groupAddress;
    }

    public void setHoldTime(Float holdTime) {
        this.holdTime = holdTime != null ? Float.valueOf(MathUtils.floatToRoundedFloat(holdTime, 1)) : holdTime;
    }

    public void setKeyCount(Integer keyCount) {
        this.keyCount = keyCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQueue(Integer queue) {
        this.queue = queue;
    }

    public void setSeqId(Integer seqId) {
        this.seqId = seqId;
    }

    public void setTimeEnable(Short timeEnable) {
        this.timeEnable = timeEnable;
    }
}
