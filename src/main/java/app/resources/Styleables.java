package app.resources;

import cn.fenvovan.light.R;

/**
 * Attribute arrays of the app's own widgets, read with obtainStyledAttributes; the index of each
 * attribute in its array is the index the widget reads.
 */
public abstract class Styleables {
    /** TimePickerView: 0 = selected text colour, 1 = text size. */
    public static final int[] timePicker = R.styleable.TimePickerView;

    /** ColorPool: 0 = corner radius. */
    public static final int[] ColorPool = R.styleable.ColorPool;

    /** ColorBar: 0 = default colour, 1 = mode (the colour range of the bar). */
    public static final int[] colorBarAttrs = R.styleable.ColorBar;
}
