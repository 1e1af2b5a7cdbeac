package image;

import java.util.Locale;

/**
 * Sizes and formats of pictures the light plan editor loads.
 */
public abstract class BitmapUtils {

    /**
     * The size to decode a picture at: unchanged when its longer side is within max, otherwise
     * scaled down so the longer side is max. 4000 x 3000 with max 1280 gives 1280 x 960.
     */
    public static int[] calculateSize(int width, int height, int max) {
        int longer = Math.max(width, height);
        // The longer == 0 check keeps the division below from running on a zero size.
        if (longer <= max || longer == 0) {
            return new int[]{width, height};
        }
        // The math is done in float and rounded. For 3000 with max 1280 and longer 4000, 3000 *
        // 1280 / 4000 = 960.
        return new int[]{Math.round((float) width * max / longer), Math.round((float) height * max / longer)};
    }

    /**
     * JPEG and PNG pictures can be used; the name's extension decides.
     */
    public static boolean isSupportedFormat(String fileName) {
        // Locale.ROOT makes ".JPG" match in any locale. Only the name's ending is checked, and the
        // content is never looked at.
        String name = fileName.toLowerCase(Locale.ROOT);
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
    }
}
