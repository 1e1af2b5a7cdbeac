/*
 * A Switch that reports each checked change to an OnToggleListener, together with whether a touch
 * caused it. onTouchEvent raises userToggled on ACTION_UP before the platform handles the tap, so
 * the toggle that tap produces reaches notifyChecked with the flag set. notifyChecked clears the
 * flag after each report, so setChecked calls from code report false.
 */
package cn.fenvovan.light.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * 自定义构造
 */
public class FenvoVanSwitch extends Switch {

    private OnToggleListener listener;

    private boolean userToggled = false;

    public FenvoVanSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void notifyChecked(CompoundButton compoundButton, boolean b) {
        listener.onToggled(compoundButton, b, userToggled);
        userToggled = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if(motionEvent.getAction() == MotionEvent.ACTION_UP){
            userToggled = true;
        }
        return super.onTouchEvent(motionEvent);
    }

    public void setOnCheckedChangeListener(OnToggleListener listener) {
        this.listener = listener;
        // The two-argument lambda fits only the platform listener, so this installs notifyChecked
        // on the base class.
        setOnCheckedChangeListener((compoundButton, b) -> notifyChecked(compoundButton, b));
    }

    public interface OnToggleListener {
        void onToggled(CompoundButton button, boolean checked, boolean userToggled);
    }
}
