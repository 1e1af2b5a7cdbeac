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
   public BaseAttrController(Activity context) {
      super(context);
      this.attrActivity = (AttrPadActivity) context;
   }

   @Override
   public void start() {
      super.start();
      if (this.attrActivity != null) {
         this.attrActivity.updateIntensityLabel(this);
      }

   }
}
