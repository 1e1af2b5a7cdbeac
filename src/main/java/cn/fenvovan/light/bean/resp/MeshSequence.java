/*
 * Carries one backed-up sequence in both directions, since every field has a getter and a setter.
 * It holds the name, the sequence-wide fade and hold times with their on/off flag, and the ordered
 * keyframe entries, each with its own times.
 */
package cn.fenvovan.light.bean.resp;

import java.util.List;

/**
 * A sequence as backed up in the cloud: name, times and its keyframes in order.
 */
public class MeshSequence {
    private String name;
    /**
     * The times are boxed Floats, so null, meaning not given, is kept apart from 0.
     */
    private Float fadeTime;
    private Float holdTime;
    /**
     * A primitive flag, false when absent.
     */
    private boolean timeEnabled;
    /**
     * The order of this list is the playing order of the keyframes.
     */
    private List<MeshSequenceDetail> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public boolean isTimeEnabled() {
        return timeEnabled;
    }

    public void setTimeEnabled(boolean timeEnabled) {
        this.timeEnabled = timeEnabled;
    }

    public List<MeshSequenceDetail> getList() {
        return list;
    }

    public void setList(List<MeshSequenceDetail> list) {
        this.list = list;
    }
}
