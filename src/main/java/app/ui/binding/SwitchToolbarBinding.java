/*
 * Holds the views of an included switch toolbar so callers reach them as typed fields instead of
 * looking them up. bind is the only way to build one. It finds four views under a given root and
 * throws when any of them is missing. The constructor then copies each found view into every field
 * that names it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;
import cn.fenvovan.light.widget.FenvoVanSwitch;

/**
 * Binding without inflate methods for the layout toolbar_switch: a toolbar with back, title, a
 * power switch and a confirm button, reached through an include. Fields that callers read under a
 * second name hold the same view as the field they name.
 */
public final class SwitchToolbarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final ImageButton ivBack;

  @NonNull
  public final FenvoVanSwitch lightSwitch;

  @NonNull
  public final FenvoVanSwitch powerSwitch;

  @NonNull
  public final FenvoVanSwitch switchLight;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView tvTitle;

  /**
   * Takes one view per id. ivBack repeats backButton, powerSwitch and switchLight repeat
   * lightSwitch, and titleText and tvTitle repeat titleLabel, so a change made through any alias
   * shows through all of them.
   */
  private SwitchToolbarBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton backButton, @NonNull TextView confirmButton, @NonNull FenvoVanSwitch lightSwitch, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.confirmButton = confirmButton;
    this.ivBack = backButton;
    this.lightSwitch = lightSwitch;
    this.powerSwitch = lightSwitch;
    this.switchLight = lightSwitch;
    this.titleLabel = titleLabel;
    this.titleText = titleLabel;
    this.tvTitle = titleLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchToolbarBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump to the shared error path, with id still
    // holding the id that was not found.
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      TextView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.lightSwitch;
      FenvoVanSwitch lightSwitch = ViewBindings.findChildViewById(rootView, id);
      if (lightSwitch == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // The cast requires the include's root to be a RelativeLayout; any other type throws
      // ClassCastException here.
      return new SwitchToolbarBinding((RelativeLayout) rootView, backButton, confirmButton, lightSwitch, titleLabel);
    }
    // getResourceName turns the numeric id back into its full resource name, so the message names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
