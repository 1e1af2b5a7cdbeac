package res;

import cn.fenvovan.light.R;

/**
 * Theme attributes read by app.ui.theme.ThemeOverlayHelper: the view's own theme and the theme
 * overlay of a widget style.
 */
public abstract class Attrs {
    public static final int theme = R.attr.theme;
    /**
     * themeOverlay is materialThemeOverlay, the attribute that widget styles set.
     */
    public static final int themeOverlay = R.attr.materialThemeOverlay;
}
