package nodeList;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Bitmaps for the chart and canvas views.
 */
public abstract class BitmapUtils {

    /**
     * Draws the drawable into a new bitmap of the given size; null for an empty size.
     */
    public static Bitmap createBitmap(Drawable drawable, int width, int height) {
        // Bitmap.createBitmap throws on a zero or negative size, so those sizes give null.
        if (drawable == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Bounds are set first, since a drawable paints into its bounds.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The size of a picture brought to the given width, keeping its aspect: 640 x 480 at 1280
     * gives 1280 x 960.
     */
    public static int[] getScaledSize(int width, int height, int targetWidth) {
        // A zero width would divide by zero, so the size comes back unchanged.
        if (width == 0) {
            return new int[]{width, height};
        }
        // Float math avoids int overflow: 3 x 2 at 5 gives 5 x 3 (3.33 rounded).
        return new int[]{targetWidth, Math.round((float) height * targetWidth / width)};
    }
}
