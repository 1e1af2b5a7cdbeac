/*
 * Resolves the app's storage locations, copies files, and saves an image file to the device
 * gallery. Folder getters build subfolders under the app-specific external data folder and create
 * them on demand, and two getters name fixed pictures in the public DCIM folder. saveToGallery
 * decodes the file to a bitmap. Below Android Q it writes the bitmap to a folder on external
 * storage and asks the media scanner to index it; from Q on it inserts it through MediaStore. Both
 * paths choose the format from the extension and return a path, or "" on failure.
 */
package cn.fenvovan.light.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;

public abstract class FileUtils {

    public static final SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

    public static File getDataDir(Context context) {
        // The Android call can return null when shared storage is unavailable; the subfolder
        // getters then get a relative path from the child name alone, since a null parent File is
        // ignored.
        return context.getExternalFilesDir("data");
    }

    public static File getCacheDir(Context context) {
        File dataDir = getDataDir(context);
        File cacheDir = new File(dataDir, "cache");
        // mkdirs also creates missing parents; its result is not checked, so the folder is
        // returned even if creation failed.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    public static File getCrashDir(Context context) {
        File dataDir = getDataDir(context);
        File crashDir = new File(dataDir, "crash");
        if (!crashDir.exists()) {
            crashDir.mkdirs();
        }
        return crashDir;
    }

    public static File getFirmwareDir(Context context) {
        File dataDir = getDataDir(context);
        File firmwareDir = new File(dataDir, "firmware");
        if (!firmwareDir.exists()) {
            firmwareDir.mkdirs();
        }
        return firmwareDir;
    }

    public static File getDorraNexDir(Context context) {
        File dataDir = getDataDir(context);
        File planDir = new File(dataDir, "light_plan");
        if (!planDir.exists()) {
            planDir.mkdirs();
        }
        return planDir;
    }

    public static File getPicFile() {
        // Fixed names in the public DCIM folder, so each call gives the same path and a later
        // write replaces the previous picture.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        return new File(dir, "fenvovan_pic.jpg");
    }

    public static File getCropPicFile() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        return new File(dir, "fenvovan_crop_pic.jpg");
    }

    public static boolean copyFile(File from, File to) {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new BufferedInputStream(new FileInputStream(from), 1024 * 4);
            os = new BufferedOutputStream(new FileOutputStream(to), 1024 * 4);
            int len;
            byte[] buff = new byte[1024 * 4];
            // read gives -1 at end of file, and only the len bytes actually read are written, so
            // the last partial chunk is copied exactly. A missing source or unwritable target
            // lands in the catch and returns false.
            while ((len = is.read(buff)) > 0) {
                os.write(buff, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) is.close();
                if (os != null) os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private static String saveImageLegacy(Context context, Bitmap bitmap, String fileName) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        // Format follows the extension, ignoring case: shot.JPG gives JPEG, a.webp gives WEBP, and
        // anything else, including no extension, gives PNG. PNG ignores the quality of 100.
        if (fileName.toLowerCase().endsWith(".jpg") || fileName.toLowerCase().endsWith(".jpeg")) {
            format = Bitmap.CompressFormat.JPEG;
        } else if (fileName.toLowerCase().endsWith(".webp")) {
            format = Bitmap.CompressFormat.WEBP;
        }

        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "fenvovan" + File.separator + "pictures";
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }

        // An existing file with the same name is overwritten.
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            boolean success = bitmap.compress(format, 100, fos);
            fos.flush();
            fos.close();

            // The scan broadcast lets the gallery index the file; it is sent even when compress
            // reported failure.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
            context.sendBroadcast(intent);
            return success ? file.getAbsolutePath() : "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String saveImageToMediaStore(Context context, Bitmap bitmap, String fileName) {
        long locTimeStamp = System.currentTimeMillis();

        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        String mineType;
        if (fileName.toLowerCase().endsWith(".jpg") || fileName.toLowerCase().endsWith(".jpeg")) {
            format = Bitmap.CompressFormat.JPEG;
            mineType = "image/jpeg";
        } else if (fileName.toLowerCase().endsWith(".webp")) {
            format = Bitmap.CompressFormat.WEBP;
            mineType = "image/webp";
        } else {
            mineType = "image/png";
        }

        ContentValues contentValues = new ContentValues();
        String relativePath = Environment.DIRECTORY_PICTURES + File.separator + "fenvovan";
        // The row is added as pending, so other apps do not see it until the data is written. Date
        // columns are in seconds, hence the division by 1000.
        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath);
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, mineType);
        contentValues.put(MediaStore.Images.Media.DATE_ADDED, locTimeStamp / 1000);
        contentValues.put(MediaStore.Images.Media.DATE_MODIFIED, locTimeStamp / 1000);
        // pending entry expires one day later if it is never completed
        contentValues.put(MediaStore.Images.Media.DATE_EXPIRES, (locTimeStamp + 86400000L) / 1000);
        contentValues.put(MediaStore.Images.Media.IS_PENDING, 1);

        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        try {
            OutputStream out = resolver.openOutputStream(uri);
            boolean success = bitmap.compress(format, 100, out);
            out.close();
            // On success one update clears the pending flag and the expiry, which publishes the
            // item. A failed compress returns "" and leaves the pending row to the expiry set
            // above.
            if (success) {
                contentValues.clear();
                contentValues.put(MediaStore.Images.Media.IS_PENDING, 0);
                contentValues.putNull(MediaStore.Images.Media.DATE_EXPIRES);
                resolver.update(uri, contentValues, null, null);
                // Unlike the legacy branch, this returns a path relative to shared storage, made
                // of the Pictures subfolder and the file name, not an absolute path.
                return relativePath + File.separator + fileName;
            } else {
                return "";
            }
        } catch (Exception e) {
            // The two-argument delete taking a Bundle exists only from Android R, so on Q a row
            // left by a failed write stays until it expires.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                resolver.delete(uri, null);
            }
            return "";
        }
    }

    public static String saveToGallery(Context context, File file) {
        // Returns "" when the path is missing, is a folder or cannot be decoded. The image is
        // re-encoded and the original name decides the new format, so a.bmp is saved as PNG under
        // the name a.bmp.
        if (file.exists() && file.isFile()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap == null) return "";
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                return saveImageLegacy(context, bitmap, file.getName());
            } else {
                return saveImageToMediaStore(context, bitmap, file.getName());
            }
        } else {
            return "";
        }
    }

    // Names the callers use for the folders and files above.

    public static File getDownloadDir(Context context) {
        // Download, log and app-file folders map to the cache, crash and data folders.
        return getCacheDir(context);
    }

    public static File getLogDir(Context context) {
        return getCrashDir(context);
    }

    public static File getAppFileDir(Context context) {
        return getDataDir(context);
    }

    public static File getPhotoDir(Context context) {
        // These three all return the light_plan folder of getDorraNexDir, not the cache folder.
        return getDorraNexDir(context);
    }

    public static File getImageDir(Context context) {
        return getDorraNexDir(context);
    }

    public static File getCacheDirectory(Context context) {
        return getDorraNexDir(context);
    }

    public static File getTempAvatarFile() {
        return getPicFile();
    }

    public static File getTempCropFile() {
        return getCropPicFile();
    }

    /**
     * These cache and temp names return the same two fixed DCIM files as getPicFile and
     * getCropPicFile, so each shares one path with those.
     */
    public static File getCacheFile() {
        return getPicFile();
    }

    public static File getTempFile() {
        return getCropPicFile();
    }

    public static File getPrimaryCacheFile() {
        return getPicFile();
    }

    public static File getSecondaryCacheFile() {
        return getCropPicFile();
    }

    /**
     * Copies the file into the picture gallery and returns its path there, or "" when that failed.
     */
    public static String getPathFromFile(Context context, File file) {
        // From Android Q on the result is relative to shared storage; below Q it is an absolute
        // path.
        return saveToGallery(context, file);
    }
}
