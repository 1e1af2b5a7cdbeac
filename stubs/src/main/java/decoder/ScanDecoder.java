// Stand-in for the QR-scan library's frame decoder (the library is not served): decodes the centre
// of a camera preview frame (NV21) with zxing core, for the code kind of the ScanOptions.
package decoder;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import capture.ScanOptions;
import result.ScanResult;

public class ScanDecoder {
    private final ScanOptions options;
    private final MultiFormatReader reader = new MultiFormatReader();

    public ScanDecoder(ScanOptions options) {
        this.options = options;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(options.getScanType().getFormat()));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    public ScanOptions getOptions() {
        return options;
    }

    /** Returns the scan result, or null when the frame holds no readable code. */
    public ScanResult decode(byte[] frame, int width, int height) {
        int side = (int) (Math.min(width, height) * options.getScale());
        LuminanceSource source = new PlanarYUVLuminanceSource(frame, width, height,
                (width - side) / 2, (height - side) / 2, side, side, false);
        return decode(source);
    }

    public ScanResult decode(LuminanceSource source) {
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return new ScanResult(result);
        } catch (NotFoundException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
