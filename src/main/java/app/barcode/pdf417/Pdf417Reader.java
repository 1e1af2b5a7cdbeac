/*
 * Adapts ZXing's PDF417 detector and scanning decoder to the Reader interface. decodeAll asks the
 * Detector for symbol corner points and decodes each symbol from the shared bit matrix, using
 * codeword width bounds computed from those points. Each decoded text is wrapped in a Result
 * carrying error-correction level, orientation, symbology identifier and, when present, extra
 * metadata. The public decode methods pass multiple as false and keep only the first result.
 */
package app.barcode.pdf417;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.DecoderResult;

import com.google.zxing.pdf417.PDF417ResultMetadata;
import com.google.zxing.pdf417.decoder.PDF417ScanningDecoder;

import com.google.zxing.pdf417.detector.Detector;
import com.google.zxing.pdf417.detector.PDF417DetectorResult;

public final class Pdf417Reader implements Reader {
    /**
     * Zero-length array passed to toArray so the list is copied into a typed Result array.
     */
    private static final Result[] NO_RESULTS = new Result[0];

    @Override
    public Result decode(BinaryBitmap image) throws ChecksumException, FormatException, NotFoundException {
        return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map hints) throws ChecksumException, FormatException, NotFoundException {
        Result[] result = decodeAll(image, hints, false);
        if (result.length == 0 || result[0] == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        return result[0];
    }

    private static Result[] decodeAll(BinaryBitmap image, Map hints,
                                            boolean multiple) throws ChecksumException, FormatException, NotFoundException {
        List results = new ArrayList<>();
        // Each entry of getPoints is an array of eight points: indices 4 to 7 go to the scanning
        // decoder, and all eight feed the width bounds.
        PDF417DetectorResult detectorResult = Detector.detect(image, hints, multiple);
        for (ResultPoint[] points : (List<ResultPoint[]>) detectorResult.getPoints()) {
            DecoderResult decoderResult =
                    PDF417ScanningDecoder.decode(detectorResult.getBits(), points[4], points[5], points[6], points[7],
                            minPairWidth(points), maxPairWidth(points));
            Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(),
                    points, BarcodeFormat.PDF_417);
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.getECLevel());
            // getOther may be null, so PDF417_EXTRA_METADATA is present on the Result only when
            // the decoder supplied it.
            PDF417ResultMetadata pdf417ResultMetadata = (PDF417ResultMetadata) decoderResult.getOther();
            if (pdf417ResultMetadata != null) {
                result.putMetadata(ResultMetadataType.PDF417_EXTRA_METADATA, pdf417ResultMetadata);
            }
            result.putMetadata(ResultMetadataType.ORIENTATION, detectorResult.getRotation());
            result.putMetadata(ResultMetadataType.SYMBOLOGY_IDENTIFIER, "]L" + decoderResult.getSymbologyModifier());
            results.add(result);
        }
      return (Result[])results.toArray(NO_RESULTS);
   }

    /**
     * Largest x distance over four point pairs, where the second pair of each half is scaled by
     * 17/18 with integer division. Example: distances of 34 and 36 give 34 and 36*17/18 = 34, so
     * the result is 34.
     */
    private static int maxPairWidth(ResultPoint[] points) {
        return Math.max(Math.max(pairDistance(points[0], points[4]),
                (pairDistance(points[6], points[2]) * 17) / 18),
                Math.max(pairDistance(points[1], points[5]),
                        (pairDistance(points[7], points[3]) * 17) / 18));
    }

    /**
     * A missing point gives 0, which cannot raise the maximum above any measured pair.
     */
    private static int pairDistance(ResultPoint point1, ResultPoint point2) {
        if (point1 != null && point2 != null) {
            return (int) Math.abs(point1.getX() - point2.getX());
        } else {
            return 0;
        }
    }

    /**
     * The reader keeps no state between calls, so there is nothing to reset.
     */
    @Override
    public void reset() {

    }

    private static int minPairWidth(ResultPoint[] pattern) {
        return Math.min(Math.min(pairDistanceOrMax(pattern[0], pattern[4]),
                (pairDistanceOrMax(pattern[6], pattern[2]) * 17) / 18),
                Math.min(pairDistanceOrMax(pattern[1], pattern[5]),
                        (pairDistanceOrMax(pattern[7], pattern[3]) * 17) / 18));
    }

    /**
     * A missing point gives Integer.MAX_VALUE so that an unscaled pair with a gap does not become
     * the minimum.
     */
    private static int pairDistanceOrMax(ResultPoint point1, ResultPoint point2) {
        if (point1 != null && point2 != null) {
            return (int) Math.abs(point1.getX() - point2.getX());
        } else {
            return Integer.MAX_VALUE;
        }
    }
}
