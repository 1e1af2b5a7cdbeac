/*
 * Turns a gallery pick or a camera preview into a JPEG file in the app's cache directory. The
 * constructor registers both result launchers. Each pick method first stores the crop size, which
 * both launchers share, and then launches. The result goes through deliver, which writes the file
 * and calls the callback with it, or with null when decoding or writing fails.
 */
package app.addDevice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets a picture from the gallery or the camera and hands it on as a file, cropped to a size
 * when one is asked for. It must be made while its activity is being created.
 */
public class ImagePicker {
    public interface Callback {
        void onPicked(File file);
    }

    private final ComponentActivity activity;
    private final Callback callback;
    private final ActivityResultLauncher<String> galleryLauncher;
    private final ActivityResultLauncher<Void> cameraLauncher;
    private int cropWidth;
    private int cropHeight;

    public ImagePicker(ComponentActivity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
        // A cancelled pick (null uri) calls back nothing; a stream that cannot be opened or read
        // calls back null.
        galleryLauncher = activity.registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
            if (uri != null) {
                try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                    deliver(BitmapFactory.decodeStream(in));
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onPicked(null);
                }
            }
        });
        cameraLauncher = activity.registerForActivityResult(new ActivityResultContracts.TakePicturePreview(), bitmap -> {
            // A cancelled capture calls back nothing.
            if (bitmap != null) {
                deliver(bitmap);
            }
        });
    }

    public void pickImage() {
        // A size of 0 turns cropping off, since deliver crops only when both sides are above 0.
        pickCroppedImage(0, 0);
    }

    public void pickCroppedImage(int width, int height) {
        cropWidth = width;
        cropHeight = height;
        galleryLauncher.launch("image/*");
    }

    public void captureCroppedImage(int width, int height) {
        cropWidth = width;
        cropHeight = height;
        cameraLauncher.launch(null);
    }

    /**
     * Copies the picture to a file of its own; with a crop size, the middle of the picture scaled
     * to fill that size.
     */
    private void deliver(Bitmap bitmap) {
        if (bitmap == null) {
            callback.onPicked(null);
            return;
        }
        File out = new File(activity.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            if (cropWidth > 0 && cropHeight > 0) {
                // Scales by the larger ratio so the picture covers the crop box, then takes the
                // centred source region that maps onto it. For example, a 400x300 picture cropped
                // to 100x100 gives scale 1/3 and a 300x300 region from x 50, y 0, scaled to
                // 100x100. The min keeps rounding from asking for more than the picture has.
                float scale = Math.max(cropWidth / (float) bitmap.getWidth(), cropHeight / (float) bitmap.getHeight());
                int w = Math.min(bitmap.getWidth(), Math.round(cropWidth / scale));
                int h = Math.min(bitmap.getHeight(), Math.round(cropHeight / scale));
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h, matrix, true);
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onPicked(null);
            return;
        }
        callback.onPicked(out);
    }
}
