package cn.fenvovan.light.widget.seekbar;

/**
 * Callbacks of a RangeSeekBar: value changes (from the user's drag or from setProgress) and the
 * start and end of a drag.
 */
public interface RangeChangeListener {
    /**
     * A one-thumb bar passes the same value as leftValue and rightValue.
     */
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    /**
     * isLeft is always true from RangeSeekBar.
     */
    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
