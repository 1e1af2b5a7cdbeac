package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;

/**
 * Image loading through Glide: urls, file paths or resource ids into an ImageView, or decoded to
 * a Bitmap handed to a listener.
 */
public class ImageLoader {

    public static void load(Context context, String url, ImageView view) {
        // Glide.with(context) ties the load to that context's lifecycle, so it is cleared when an
        // activity context is destroyed.
        Glide.with(context).load(url).into(view);
    }

    /** Centre-cropped with rounded corners of the given radius in pixels. */
    public static void load(Context context, String url, ImageView view, int cornerRadius) {
        // CenterCrop runs before RoundedCorners, so the corners are cut from the cropped image;
        // the other way round, the crop would cut them off.
        Glide.with(context).load(url).transform(new CenterCrop(), new RoundedCorners(cornerRadius)).into(view);
    }

    /** model: a url, a file path or a resource id; the error image shows when loading fails. */
    public static void load(Context context, Object model, ImageView view, Drawable placeholder, int errorResId) {
        // The placeholder shows while loading, errorResId when the load fails.
        Glide.with(context).load(model).placeholder(placeholder).error(errorResId).into(view);
    }

    /** Decodes the file at the given size {width, height} and hands the Bitmap to the listener. */
    public static void load(Context context, String path, int[] size, RequestListener<Bitmap> listener) {
        // size must hold at least two values; nothing is drawn, so the Bitmap only reaches the
        // listener.
        Glide.with(context).asBitmap().load(path).override(size[0], size[1]).listener(listener).submit();
    }

    /**
     * This and loadResourceInto set no size, so Glide decodes the Bitmap at the image's original
     * size.
     */
    public static void loadUrlInto(Context context, String url, RequestListener<Bitmap> listener) {
        Glide.with(context).asBitmap().load(url).listener(listener).submit();
    }

    public static void loadResourceInto(Context context, int resId, RequestListener<Bitmap> listener) {
        Glide.with(context).asBitmap().load(resId).listener(listener).submit();
    }
}
