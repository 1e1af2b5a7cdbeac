/*
 * Holds a CCT as an int and an intensity as a float, both zero until their setters run.
 */
package cn.fenvovan.light.bean;

public class SceneMode {
    private int cct;
    private float intensity;

    public int getCct() {
        return cct;
    }

    public float getIntensity() {
        return intensity;
    }

    public void setCct(int cct) {
        this.cct = cct;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
