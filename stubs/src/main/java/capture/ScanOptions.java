// Stand-in for the QR-scan library's ScanOptions (the library is not served): what the decoder
// looks for, the centre share of the frame it reads, and the beep/vibrate/autofocus switches.
package capture;

public class ScanOptions {
    ScanType scanType = ScanType.QR_CODE;
    boolean beep;
    boolean vibrate;
    float scale = 1f;
    boolean autoFocus;

    public ScanOptions setScanType(ScanType scanType) {
        this.scanType = scanType;
        return this;
    }

    public ScanOptions setBeep(boolean beep) {
        this.beep = beep;
        return this;
    }

    public ScanOptions setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    public ScanOptions setScale(float scale) {
        this.scale = scale;
        return this;
    }

    public ScanOptions setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
        return this;
    }

    public ScanType getScanType() {
        return scanType;
    }

    public float getScale() {
        return scale;
    }

    public boolean isBeep() {
        return beep;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public boolean isAutoFocus() {
        return autoFocus;
    }
}
