/*
 * Inflates the item_main_light_mobile layout and binds its iconLight, ivBattery and ivChecked
 * images, the itemCoverView, the inner layoutItem and the tvName text under a RelativeLayout root.
 * The root appears twice: as rootView behind getRoot and as the public layoutRoot field, both the
 * same object. bind resolves the six child ids in field order and stops at the first missing one,
 * naming it in the exception.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

public final class LightItemMobileBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView iconLight;

  @NonNull
  public final View itemCoverView;

  @NonNull
  public final ImageView ivBattery;

  @NonNull
  public final ImageView ivChecked;

  @NonNull
  public final LinearLayout layoutItem;

  /**
   * Same object as rootView, so callers can reach the root through this field as well as through
   * getRoot.
   */
  @NonNull
  public final RelativeLayout layoutRoot;

  @NonNull
  public final TextView tvName;

  private LightItemMobileBinding(@NonNull RelativeLayout rootView, @NonNull ImageView iconLight,
      @NonNull View itemCoverView, @NonNull ImageView ivBattery, @NonNull ImageView ivChecked,
      @NonNull LinearLayout layoutItem, @NonNull RelativeLayout layoutRoot,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.iconLight = iconLight;
    this.itemCoverView = itemCoverView;
    this.ivBattery = ivBattery;
    this.ivChecked = ivChecked;
    this.layoutItem = layoutItem;
    this.layoutRoot = layoutRoot;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightItemMobileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params during inflation. addView attaches the root when
   * attachToParent is true, and in that case the parent must be non-null.
   */
  @NonNull
  public static LightItemMobileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_main_light_mobile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightItemMobileBinding bind(@NonNull View rootView) {
    // Breaking out of missingId reports the id of the first view that was not found.
    int id;
    missingId: {
      id = R.id.iconLight;
      ImageView iconLight = ViewBindings.findChildViewById(rootView, id);
      if (iconLight == null) {
        break missingId;
      }

      id = R.id.itemCoverView;
      View itemCoverView = ViewBindings.findChildViewById(rootView, id);
      if (itemCoverView == null) {
        break missingId;
      }

      id = R.id.ivBattery;
      ImageView ivBattery = ViewBindings.findChildViewById(rootView, id);
      if (ivBattery == null) {
        break missingId;
      }

      id = R.id.ivChecked;
      ImageView ivChecked = ViewBindings.findChildViewById(rootView, id);
      if (ivChecked == null) {
        break missingId;
      }

      id = R.id.layoutItem;
      LinearLayout layoutItem = ViewBindings.findChildViewById(rootView, id);
      if (layoutItem == null) {
        break missingId;
      }

      // The root's own id cannot be found through findChildViewById, which searches only below the
      // root. layoutRoot is therefore taken by casting the root, which throws ClassCastException
      // if the root is not a RelativeLayout.
      RelativeLayout layoutRoot = (RelativeLayout) rootView;

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // rootView is cast a second time here; both casts yield the same object, so rootView and
      // layoutRoot always refer to the same view.
      return new LightItemMobileBinding((RelativeLayout) rootView, iconLight, itemCoverView,
          ivBattery, ivChecked, layoutItem, layoutRoot, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
