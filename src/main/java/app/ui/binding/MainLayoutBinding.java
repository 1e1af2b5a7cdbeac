package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cn.fenvovan.light.R;

/**
 * Binding without inflate methods for the layout layout_attr_pad_main: the main panel of the pad
 * attribute screen, reached through an include.
 */
public final class MainLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private MainLayoutBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new MainLayoutBinding((LinearLayout) rootView);
  }
}
