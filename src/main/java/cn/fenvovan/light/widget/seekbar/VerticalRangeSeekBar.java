package cn.fenvovan.light.widget.seekbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * RangeSeekBar standing upright: min at the bottom, max at the top.
 */
public class VerticalRangeSeekBar extends RangeSeekBar {
    public VerticalRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isVertical() {
        return true;
    }
}
