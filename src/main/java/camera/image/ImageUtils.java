package camera.image;

import android.graphics.ImageFormat;
import android.util.Rational;

import androidx.camera.core.c0_2;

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
     * format (see {@link c0_2#e0()}).
     *
     * @param image
     * 		The image to get bytes from
     * @return A byte array containing the JPEG image, extracted from the {@link ByteBuffer} of plane
     * 0.
     */
    public static byte[] extractJpegBytes(c0_2 image) {
        // Only a JPEG image keeps the whole compressed stream in plane 0; any other format is
        // rejected before the buffer is touched.
        if (image.e0() != ImageFormat.JPEG) {
            throw new IllegalArgumentException("Incorrect image format of the input image proxy: "
                    + image.e0());
        }
        ByteBuffer buffer = image.h()[0].a();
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
    public static byte[] yuv420ToNv21(c0_2 image) {
        c0_2.a_2 yPlane = image.h()[0];
        c0_2.a_2 uPlane = image.h()[1];
        c0_2.a_2 vPlane = image.h()[2];

        ByteBuffer yBuffer = yPlane.a();
        ByteBuffer uBuffer = uPlane.a();
        ByteBuffer vBuffer = vPlane.a();
        ((Buffer) yBuffer).rewind();
        ((Buffer) uBuffer).rewind();
        ((Buffer) vBuffer).rewind();

        // Counted after the rewind. It can exceed width*height when rows are padded; the whole
        // count is still allocated, so the array may be larger than the packed data.
        int ySize = yBuffer.remaining();

        int position = 0;
        // NV21 is a full Y plane followed by interleaved V/U at quarter resolution. For example,
        // 640x480 with no padding gives 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[ySize + (image.c() * image.b() / 2)];

        // Add the full width of each row from the Y-plane, while taking row stride into
        // account.
        for (int row = 0; row < image.b(); row++) {
            yBuffer.get(nv21, position, image.c());
            position += image.c();
            ((Buffer) yBuffer).position(Math.min(ySize, yBuffer.position() - image.c() + yPlane.b()));
        }

        int chromaHeight = image.b() / 2;
        int chromaWidth = image.c() / 2;
        int vRowStride = vPlane.b();
        int uRowStride = uPlane.b();
        int vPixelStride = vPlane.c();
        int uPixelStride = uPlane.c();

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
