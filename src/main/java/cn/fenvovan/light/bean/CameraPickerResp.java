/*
 * Holds the result of a camera color pick: an intensity and an on state, plus either a gm and cct
 * pair or a hue and sat pair, depending on which constructor built it. The pair that the chosen
 * constructor skips keeps its zero defaults until its setters run.
 */
package cn.fenvovan.light.bean;

public class CameraPickerResp {
    private float intensity;
    private float gm;
    private int cct;
    private boolean isLightOn;
    private int hue;
    private int sat;

    /**
     * Fills gm and cct, and hue and sat stay 0.
     */
    public CameraPickerResp(float intensity, float gm, int cct, boolean isLightOn) {
        this.intensity = intensity;
        this.gm = gm;
        this.cct = cct;
        this.isLightOn = isLightOn;
    }

    /**
     * Fills hue and sat, and gm and cct stay 0. With an int second argument, as in (50f, 120, 80,
     * true), Java picks this overload as the more specific one. To reach the other constructor, gm
     * must be passed as a float.
     */
    public CameraPickerResp(float intensity, int hue, int sat, boolean isLightOn) {
        this.intensity = intensity;
        this.hue = hue;
        this.sat = sat;
        this.isLightOn = isLightOn;
    }

    public int getCct() {
        return cct;
    }

    public float getGm() {
        return gm;
    }

    public int getHue() {
        return hue;
    }

    public float getIntensity() {
        return intensity;
    }

    public int getSat() {
        return sat;
    }

    public boolean isLightOn() {
        return isLightOn;
    }

    public void setCct(int cct) {
        this.cct = cct;
    }

    public void setGm(float gm) {
        this.gm = gm;
    }

    public void setHue(int hue) {
        this.hue = hue;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void setLightOn(boolean lightOn) {
        isLightOn = lightOn;
    }

    public void setSat(int sat) {
        this.sat = sat;
    }
}
