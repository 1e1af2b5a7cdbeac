package app.config;

/**
 * Colours handed out in turn, as hex strings, to mark lights (aliases) on plans and texts on
 * diagrams.
 */
public class ColorPalette {
    /**
     * ColorAdapter shows these by index, so the order sets each swatch's position; every entry
     * must parse with Color.parseColor.
     */
    public static final String[] colors = {
            "#FFFFFF", "#FF3B30", "#FF9500", "#FFCC00", "#34C759",
            "#00C7BE", "#007AFF", "#5856D6", "#AF52DE", "#FF2D55"
    };
}
