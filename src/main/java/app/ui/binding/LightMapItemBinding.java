/*
 * Resolves the seven required child views of an inflated item_light_map cell once and keeps them
 * in final fields for the light map's adapter to set. inflate creates the cell and passes it to
 * bind. bind checks each id in order and either returns a binding with every view present or
 * throws, naming the first missing id. itemLayout is a RelativeLayout found among the children,
 * separate from the RelativeLayout root that getRoot returns.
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

/**
 * Binding for the layout item_light_map: one light on the light map: its icon, name, battery and
 * badge.
 */
public final class LightMapItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View badge;

  @NonNull
  public final ImageView btnRight;

  @NonNull
  public final View coverView;

  @NonNull
  public final ImageView iconLight;

  @NonNull
  public final RelativeLayout itemLayout;

  @NonNull
  public final ImageView ivBattery;

  @NonNull
  public final TextView tvName;

  private LightMapItemBinding(@NonNull RelativeLayout rootView, @NonNull View badge, @NonNull ImageView btnRight, @NonNull View coverView, @NonNull ImageView iconLight, @NonNull RelativeLayout itemLayout, @NonNull ImageView ivBattery, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.badge = badge;
    this.btnRight = btnRight;
    this.coverView = coverView;
    this.iconLight = iconLight;
    this.itemLayout = itemLayout;
    this.ivBattery = ivBattery;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightMapItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience for a detached cell that takes no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightMapItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the layout root is returned. parent, when given, supplies
    // layout params, and it must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.item_light_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightMapItemBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so a break leaves it on the view that failed. badge is
    // checked first and tvName last.
    missingId: {
      id = R.id.badge;
      View badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.btnRight;
      ImageView btnRight = ViewBindings.findChildViewById(rootView, id);
      if (btnRight == null) {
        break missingId;
      }

      id = R.id.coverView;
      View coverView = ViewBindings.findChildViewById(rootView, id);
      if (coverView == null) {
        break missingId;
      }

      id = R.id.iconLight;
      ImageView iconLight = ViewBindings.findChildViewById(rootView, id);
      if (iconLight == null) {
        break missingId;
      }

      id = R.id.itemLayout;
      RelativeLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.ivBattery;
      ImageView ivBattery = ViewBindings.findChildViewById(rootView, id);
      if (ivBattery == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a RelativeLayout, matching getRoot.
      return new LightMapItemBinding((RelativeLayout) rootView, badge, btnRight, coverView, iconLight, itemLayout, ivBattery, tvName);
    }
    // A cell missing ivBattery, for example, ends here with a message naming id/ivBattery.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
