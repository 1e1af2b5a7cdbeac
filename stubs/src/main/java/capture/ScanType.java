// Stand-in for the QR-scan library's ScanType (the library is not served): the code kind the
// decoder looks for, mapped onto the zxing core format.
package capture;

import com.google.zxing.BarcodeFormat;

public enum ScanType {
    QR_CODE(BarcodeFormat.QR_CODE);

    private final BarcodeFormat format;

    ScanType(BarcodeFormat format) {
        this.format = format;
    }

    public BarcodeFormat getFormat() {
        return format;
    }
}
