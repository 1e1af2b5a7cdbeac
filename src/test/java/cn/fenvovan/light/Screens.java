/*
 * Makes a screen readable in a test run in two ways: save draws an activity's decor view into an
 * ARGB bitmap and writes it as a PNG, and describe walks a view tree depth first, producing one
 * indented text line per visible view with its id entry name and any text.
 */
package cn.fenvovan.light;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * What a screen shows: its view tree with texts, and a screenshot (under native graphics).
 */
public final class Screens {
    private Screens() {
    }

    public static void save(Activity activity, File png) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // Both sides are clamped to at least 1 because Bitmap.createBitmap rejects a zero width or
        // height, so a decor that was never laid out still yields a 1x1 image instead of an
        // exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The absolute file is taken first because a bare relative name such as "launch.png" has
        // no parent, and getParentFile would return null; the directories are made so
        // FileOutputStream can open the file.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static String describe(View view) {
        StringBuilder sb = new StringBuilder();
        describe(view, 0, sb);
        return sb.toString();
    }

    /**
     * A view that is INVISIBLE or GONE is skipped together with all its children. Each printed
     * line is indented two spaces per depth; for example a visible LinearLayout holding a TextView
     * showing "Hi" gives "LinearLayout" and then "  TextView \"Hi\"".
     */
    private static void describe(View view, int depth, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                // An id with no resource entry, such as one made by View.generateViewId, makes
                // getResourceEntryName throw a RuntimeException; the id is then printed in hex.
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = " #" + Integer.toHexString(view.getId());
            }
        }
        // Button and EditText extend TextView, so their texts are printed as well.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        sb.append("  ".repeat(depth)).append(view.getClass().getSimpleName()).append(id).append(text).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), depth + 1, sb);
            }
        }
    }
}
