/*
 * Contract for a decoder that steps through frames, renders each as a Bitmap and tracks a current
 * index, with a nested pool interface for reusing bitmaps and byte and int buffers.
 */
package app.decoder;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public interface FrameDecoder {

    void advance();

    void clear();

    int getWidth();

    int getHeight();

    int getFrameCount();

    int getCurrentIndex();

    Bitmap getNextFrame();

    void setConfig(Bitmap.Config config);
    ByteBuffer getData();
    void resetIndex();

    interface BitmapPool {

        Bitmap obtainBitmap(int width, int height, Bitmap.Config config);
        void    releaseBitmap(Bitmap bitmap);

        byte[]  obtainByteArray(int size);
        void    releaseByteArray(byte[] data);

        int[]   obtainIntArray(int size);
        void    releaseIntArray(int[] data);
    }
}
