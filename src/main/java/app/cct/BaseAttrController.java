package app.cct;

import android.app.Activity;

import cn.fenvovan.light.ui.activity.pad.AttrPadActivity;
import cn.fenvovan.light.ui.page.KeyFramePage;

/**
 * Base for pages hosted by AttrPadActivity. The constructor casts the context, so any other
 * Activity throws ClassCastException.
 */
public abstract class BaseAttrController extends KeyFramePage {
   protected AttrPadActivity attrActivity;
   // The pages read the host under these names as well.
   protected AttrPadActivity pad, padActivity, activity;
   public BaseAttrController(Activity context) {
      super(context);
      this.attrActivity = (AttrPadActivity) context;
      this.pad = this.padActivity = this.activity = this.attrActivity;
   }

   // Called by the host once the camera permission is granted: open the colour picker at once.
   public void openCameraPickerPad() {
   }

   // Called by the host after a permission check: open the colour picker if the camera is free.
   public void launchCameraPicker() {
   }

   @Override
   public void start() {
      super.start();
      if (this.attrActivity != null) {
         this.attrActivity.updateIntensityLabel(this);
      }

   }
}
