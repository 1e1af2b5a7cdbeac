/*
 * Carries either an FFT array or an integer intensity. Each constructor sets only one of them,
 * leaving fftData null or intensity 0, and the setters can fill in the other later.
 */
package cn.fenvovan.light.bean.event;

public class VoiceEffData {
    private double[] fftData;
    private int intensity;


    public VoiceEffData(int intensity) {
        this.intensity = intensity;
    }

    public VoiceEffData(double[] fftData) {
        this.fftData = fftData;
    }

    public double[] getFftData() {
        return fftData;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setFftData(double[] fftData) {
        this.fftData = fftData;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }
}
