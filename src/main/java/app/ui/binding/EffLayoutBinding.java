package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cn.fenvovan.light.R;

/**
 * Binding without inflate methods for the layout layout_attr_pad_effect: the effect panel of the
 * pad attribute screen, reached through an include.
 */
public final class EffLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private EffLayoutBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EffLayoutBinding bind(@NonNull View rootView) {
    // Checked at runtime despite @NonNull, because the annotation does not stop a null argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // No child views are looked up; only the root's type matters, and it must be a LinearLayout.
    return new EffLayoutBinding((LinearLayout) rootView);
  }
}
