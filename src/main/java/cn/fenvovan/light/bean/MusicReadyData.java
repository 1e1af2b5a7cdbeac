/*
 * Pairs an averaged FFT value with a prepared byte payload. The array is held by reference, so
 * changes the caller makes after construction show in getReadyData.
 */
package cn.fenvovan.light.bean;

public class MusicReadyData {
    private int fftAverage;
    private byte[] readyData;

    public MusicReadyData(int fftAverage, byte[] readyData) {
        this.fftAverage = fftAverage;
        this.readyData = readyData;
    }

    public int getFftAverage() {
        return fftAverage;
    }

    public byte[] getReadyData() {
        return readyData;
    }

    public void setFftAverage(int fftAverage) {
        this.fftAverage = fftAverage;
    }

    public void setReadyData(byte[] readyData) {
        this.readyData = readyData;
    }
}
