package imaging;

/**
 * Decode size of a picture, capped on its longer side.
 */
public abstract class BitmapUtils {

    /**
     * This gives the same result as image.BitmapUtils.calculateSize. For example, 4000 x 3000 with
     * max 1280 gives 1280 x 960.
     */
    public static int[] calculateTargetSize(int width, int height, int max) {
        return image.BitmapUtils.calculateSize(width, height, max);
    }
}
