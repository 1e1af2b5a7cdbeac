package app.light.attr;

import android.app.Activity;

import cn.fenvovan.light.ui.activity.mobile.AttrActivity;
import cn.fenvovan.light.ui.page.KeyFramePage;

/**
 * Base for attribute pages hosted by AttrActivity; the constructor casts the parent, so any other
 * Activity type throws ClassCastException.
 */
public abstract class AttrPageBase extends KeyFramePage {
    protected AttrActivity attrActivity;

    public AttrPageBase(Activity parent) {
        super(parent);
        attrActivity = (AttrActivity) parent;
    }

    // Called by the host when the camera permission is granted, then when the audio one is.
    public void onCameraPermissionGranted() {
    }

    public void onAudioPermissionGranted() {
    }

    @Override
    public void start() {
        super.start();
        if (attrActivity != null) {
            // Runs after the base start so the activity's intensity label reflects this page once
            // it is active.
            attrActivity.updateIntensityLabel(this);
        }
    }
}
