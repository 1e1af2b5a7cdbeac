package camera.image;

import android.graphics.ImageFormat;
import android.util.Rational;

import androidx.camera.core.ImageProxy;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public abstract class ImageUtils {

    /**
     * Returns the aspect ratio for the given rotation; for 90 and 270 degrees it is inverted.
     */
    public static Rational rotateAspectRatio(int rotation, Rational rational) {

        Rational targetRatio;
        if (rotation == 90 || rotation == 270) {
            // Invert the Rational denominator and numerator to match the up right target resolution.
            targetRatio = invertRational(rational);
        } else {
            // Copy the Rational to prevent the modification of the original Object.
            targetRatio = new Rational(rational.getNumerator(), rational.getDenominator());
        }
        return targetRatio;
    }

    private static Rational invertRational(Rational rational) {
        if (rational == null) {
            return rational;
        }
        return new Rational(rational.getDenominator(), rational.getNumerator());
    }

    /**
     * Extracts a byte array from the image's {@link ByteBuffer}; the image must be in JPEG
     * format (see {@link ImageProxy#getFormat()}).
     *
     * @param image
     * 		The image to get bytes from
     * @return A byte array containing the JPEG image, extracted from the {@link ByteBuffer} of plane
     * 0.
     */
    public static byte[] extractJpegBytes(ImageProxy image) {
        // Only a JPEG image keeps the whole compressed stream in plane 0; any other format is
        // rejected before the buffer is touched.
        if (image.getFormat() != ImageFormat.JPEG) {
            throw new IllegalArgumentException("Incorrect image format of the input image proxy: "
                    + image.getFormat());
        }
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        // Sized from capacity, not remaining, and rewound first, so the copy always starts at byte
        // 0 whatever the buffer's current position.
        byte[] data = new byte[buffer.capacity()];
        ((Buffer) buffer).rewind();
        buffer.get(data);
        return data;
    }


    /**
     * Converts a YUV_420 image into the NV21 format, using the image's {@link ByteBuffer}s backing
     * memory directly and assuming row-by-row copy of each plane.
     *
     * @return A byte array containing the NV21 image.
     */
    public static byte[] yuv420ToNv21(ImageProxy image) {
        ImageProxy.PlaneProxy yPlane = image.getPlanes()[0];
        ImageProxy.PlaneProxy uPlane = image.getPlanes()[1];
        ImageProxy.PlaneProxy vPlane = image.getPlanes()[2];

        ByteBuffer yBuffer = yPlane.getBuffer();
        ByteBuffer uBuffer = uPlane.getBuffer();
        ByteBuffer vBuffer = vPlane.getBuffer();
        ((Buffer) yBuffer).rewind();
        ((Buffer) uBuffer).rewind();
        ((Buffer) vBuffer).rewind();

        // Counted after the rewind. It can exceed width*height when rows are padded; the whole
        // count is still allocated, so the array may be larger than the packed data.
        int ySize = yBuffer.remaining();

        int position = 0;
        // NV21 is a full Y plane followed by interleaved V/U at quarter resolution. For example,
        // 640x480 with no padding gives 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[ySize + (image.getWidth() * image.getHeight() / 2)];

        // Add the full width of each row from the Y-plane, while taking row stride into
        // account.
        for (int row = 0; row < image.getHeight(); row++) {
            yBuffer.get(nv21, position, image.getWidth());
            position += image.getWidth();
            ((Buffer) yBuffer).position(Math.min(ySize, yBuffer.position() - image.getWidth() + yPlane.getRowStride()));
        }

        int chromaHeight = image.getHeight() / 2;
        int chromaWidth = image.getWidth() / 2;
        int vRowStride = vPlane.getRowStride();
        int uRowStride = uPlane.getRowStride();
        int vPixelStride = vPlane.getPixelStride();
        int uPixelStride = uPlane.getPixelStride();

        // Interleave the u and v frames, filling up the rest of the buffer. Use
        // two line buffers for bulk gets from the byte buffers.
        byte[] vLineBuffer = new byte[vRowStride];
        byte[] uLineBuffer = new byte[uRowStride];
        for (int row = 0; row < chromaHeight; row++) {
            // The last chroma row can be shorter than the row stride, so the read is capped at
            // what remains to avoid a BufferUnderflowException.
            vBuffer.get(vLineBuffer, 0, Math.min(vRowStride, vBuffer.remaining()));
            uBuffer.get(uLineBuffer, 0, Math.min(uRowStride, uBuffer.remaining()));
            int vLineBufferPosition = 0;
            int uLineBufferPosition = 0;
            // V comes before U in each pair, which sets NV21 apart from NV12. The pixel stride
            // steps over interleaved bytes when planes share memory (stride 2) or reads them
            // packed (stride 1).
            for (int col = 0; col < chromaWidth; col++) {
                nv21[position++] = vLineBuffer[vLineBufferPosition];
                nv21[position++] = uLineBuffer[uLineBufferPosition];
                vLineBufferPosition += vPixelStride;
                uLineBufferPosition += uPixelStride;
            }
        }
        return nv21;
    }
}
