/*
 * Adds music-mode settings to the shared extra type: a maximum intensity, a mode number and an on
 * flag.
 */
package cn.fenvovan.light.bean;

public class MusicExtra extends BaseExtra{
    private float maxInt;
    private int mode;
    private boolean isLightOn;

    /**
     * Tags each new instance with the type "music" through the inherited setType, so callers need
     * not set it.
     */
    public MusicExtra() {
        setType("music");
    }

    public float getMaxInt() {
        return maxInt;
    }

    public int getMode() {
        return mode;
    }

    public boolean isLightOn() {
        return isLightOn;
    }

    public void setLightOn(boolean lightOn) {
        isLightOn = lightOn;
    }

    public void setMaxInt(float maxInt) {
        this.maxInt = maxInt;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
