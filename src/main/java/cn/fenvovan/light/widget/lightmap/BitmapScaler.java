/*
 * Both methods end in a filtered createScaledBitmap to the exact size, so the image is stretched
 * if its aspect ratio differs. decodeScaledResource first reads only the bounds, then decodes with
 * a power of two sample size to keep memory low.
 */
package cn.fenvovan.light.widget.lightmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap resizing for the canvases.
 */
public class BitmapScaler {

    public static Bitmap scale(Bitmap source, int width, int height) {
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    /** Decodes a drawable subsampled to about the requested size, then scales it to exactly that. */
    public static Bitmap decodeScaledResource(Resources resources, int resId, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        int sampleSize = 1;
        // Doubles the sample while the halved image still covers the target in both axes;
        // 2000x1000 for 300x200 stops at 4, so the decode is about 500x250.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap decoded = BitmapFactory.decodeResource(resources, resId, options);
        return decoded == null ? null : scale(decoded, width, height);
    }
}
