/*
 * Holds typed references to the thirteen required child views of an inflated item_node_list row.
 * They are looked up once, so a list adapter can set the icons, name, switch, brightness bar and
 * buttons without searching the tree. inflate builds the row and passes it to bind. bind resolves
 * the views in a fixed order and either returns a binding holding all of them or throws, naming
 * the first one absent. The row's root is a RelativeLayout; swipeLayout is found among its
 * children, not used as the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;
import cn.fenvovan.light.widget.FenvoVanEditText;
import cn.fenvovan.light.widget.FenvoVanRangeSeekBar;
import cn.fenvovan.light.widget.FenvoVanSwitch;

import com.daimajia.swipe.SwipeLayout;

/**
 * Binding for the layout item_node_list: one device row of the node list: a swipe layout with the
 * device icon, name, switch and brightness bar.
 */
public final class KeyPickerDialog implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView batteryIcon;

  @NonNull
  public final ImageView deviceIcon;

  @NonNull
  public final FenvoVanSwitch lightSwitch;

  @NonNull
  public final ImageView locateButton;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final View newVersionBadge;

  @NonNull
  public final ImageView offlineIcon;

  @NonNull
  public final TextView powerButton;

  @NonNull
  public final FenvoVanEditText progressInput;

  @NonNull
  public final ImageView proxyIcon;

  @NonNull
  public final FenvoVanRangeSeekBar seekBar;

  @NonNull
  public final SwipeLayout swipeLayout;

  @NonNull
  public final TextView upgradeButton;

  /**
   * Private, so instances come only from bind, where every argument has already been checked to be
   * non-null.
   */
  private KeyPickerDialog(@NonNull RelativeLayout rootView, @NonNull ImageView batteryIcon, @NonNull ImageView deviceIcon, @NonNull FenvoVanSwitch lightSwitch, @NonNull ImageView locateButton, @NonNull TextView nameText, @NonNull View newVersionBadge, @NonNull ImageView offlineIcon, @NonNull TextView powerButton, @NonNull FenvoVanEditText progressInput, @NonNull ImageView proxyIcon, @NonNull FenvoVanRangeSeekBar seekBar, @NonNull SwipeLayout swipeLayout, @NonNull TextView upgradeButton) {
    this.rootView = rootView;
    this.batteryIcon = batteryIcon;
    this.deviceIcon = deviceIcon;
    this.lightSwitch = lightSwitch;
    this.locateButton = locateButton;
    this.nameText = nameText;
    this.newVersionBadge = newVersionBadge;
    this.offlineIcon = offlineIcon;
    this.powerButton = powerButton;
    this.progressInput = progressInput;
    this.proxyIcon = proxyIcon;
    this.seekBar = seekBar;
    this.swipeLayout = swipeLayout;
    this.upgradeButton = upgradeButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeyPickerDialog inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and with no parent, so the row's root takes no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeyPickerDialog inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the row root itself. With a RecyclerView as parent and
    // attachToParent false, the row gets the parent's layout params and the RecyclerView attaches
    // it later. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_node_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeyPickerDialog bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before looking it up, so a break leaves id naming the view that
    // failed. When several are missing, the first in this order, batteryIcon through
    // upgradeButton, is reported.
    missingId: {
      id = R.id.batteryIcon;
      ImageView batteryIcon = ViewBindings.findChildViewById(rootView, id);
      if (batteryIcon == null) {
        break missingId;
      }

      id = R.id.deviceIcon;
      ImageView deviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceIcon == null) {
        break missingId;
      }

      id = R.id.lightSwitch;
      // Custom widget types are taken from the lookup's generic result. A view of another class
      // under this id fails with ClassCastException here, not with the missing-view error below.
      FenvoVanSwitch lightSwitch = ViewBindings.findChildViewById(rootView, id);
      if (lightSwitch == null) {
        break missingId;
      }

      id = R.id.locateButton;
      ImageView locateButton = ViewBindings.findChildViewById(rootView, id);
      if (locateButton == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.newVersionBadge;
      View newVersionBadge = ViewBindings.findChildViewById(rootView, id);
      if (newVersionBadge == null) {
        break missingId;
      }

      id = R.id.offlineIcon;
      ImageView offlineIcon = ViewBindings.findChildViewById(rootView, id);
      if (offlineIcon == null) {
        break missingId;
      }

      id = R.id.powerButton;
      TextView powerButton = ViewBindings.findChildViewById(rootView, id);
      if (powerButton == null) {
        break missingId;
      }

      id = R.id.progressInput;
      FenvoVanEditText progressInput = ViewBindings.findChildViewById(rootView, id);
      if (progressInput == null) {
        break missingId;
      }

      id = R.id.proxyIcon;
      ImageView proxyIcon = ViewBindings.findChildViewById(rootView, id);
      if (proxyIcon == null) {
        break missingId;
      }

      id = R.id.seekBar;
      FenvoVanRangeSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.swipeLayout;
      SwipeLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.upgradeButton;
      TextView upgradeButton = ViewBindings.findChildViewById(rootView, id);
      if (upgradeButton == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed. The root must be a RelativeLayout, or the
      // cast throws.
      return new KeyPickerDialog((RelativeLayout) rootView, batteryIcon, deviceIcon, lightSwitch, locateButton, nameText, newVersionBadge, offlineIcon, powerButton, progressInput, proxyIcon, seekBar, swipeLayout, upgradeButton);
    }
    // Reached only through a break. getResourceName turns the stored id into its full name; for
    // example, a row without seekBar yields a message ending in id/seekBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
