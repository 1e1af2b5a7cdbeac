// Stand-in for the QR-scan library's picture decoder (the library is not served): reads a QR code
// from an image file with zxing core.
package qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.RGBLuminanceSource;

import capture.ScanOptions;
import decoder.ScanDecoder;
import result.ScanResult;

public final class QrCodeDecoder {
    private QrCodeDecoder() {
    }

    /** Returns the text of the QR code in the picture at path, or null when none is found. */
    public static String decode(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        ScanResult result = new ScanDecoder(new ScanOptions())
                .decode(new RGBLuminanceSource(width, height, pixels));
        return result == null ? null : result.getText();
    }
}
