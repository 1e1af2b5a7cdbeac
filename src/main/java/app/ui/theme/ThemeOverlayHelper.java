/*
 * Wraps a context in a theme overlay read from a view's attributes or default style, then lays the
 * view's own theme attribute over it. wrapWithStyle returns the input context unchanged when no
 * overlay is set or when the context already wraps that same overlay.
 */
package app.ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import res.Attrs;

/**
 * Helper that processes a style attribute to allow two levels of themes.
 */
public abstract class ThemeOverlayHelper {

    private static final int[] THEME_ATTRS = new int[] {android.R.attr.theme, Attrs.theme};

    private static final int[] STYLE_ATTRS = new int[] {Attrs.themeOverlay};

    /**
     * TypedArray indices follow THEME_ATTRS order, so android:theme wins and the app theme
     * attribute is used only when the first is 0; with both at 0 the result is 0.
     */
    private static int readThemeResId(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, THEME_ATTRS);
        int resId1 = ta.getResourceId(0, 0);
        int resId2 = ta.getResourceId(1, 0);
        ta.recycle();
        return resId1 != 0 ? resId1 : resId2;
    }

    private static int readStyleResId(Context context, AttributeSet attrs, int defStyleAttr,
                                      int defStyleRes) {
        TypedArray ta =
                context.obtainStyledAttributes(attrs, STYLE_ATTRS, defStyleAttr, defStyleRes);
        int resId = ta.getResourceId(0, 0);
        ta.recycle();
        return resId;
    }

    public static Context wrapWithStyle(Context context, AttributeSet attrs, int defStyleAttr,
                                 int defStyleRes) {
        int resId = readStyleResId(context, attrs, defStyleAttr, defStyleRes);
        boolean alreadyThemed = (resId != 0 &&
                context instanceof ContextThemeWrapper &&
                ((ContextThemeWrapper) context).getThemeResId() == resId);
        if (resId != 0 && !alreadyThemed) {
            final ContextThemeWrapper themedContext = new ContextThemeWrapper(context, resId);
            final int themeResId = readThemeResId(context, attrs);
            if (themeResId != 0) {
                // Applied with force true so the view's own theme overrides matching items from
                // the overlay.
                themedContext .getTheme().applyStyle(themeResId, true );
            }
            return themedContext;
        }
        return context;
    }
}
