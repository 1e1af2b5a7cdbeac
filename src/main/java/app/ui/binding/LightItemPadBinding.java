/*
 * Inflates the item_main_light_pad layout and binds ten views under a RelativeLayout root. These
 * are a SwipeLayout, the bDelete text view, a proxyBadge view, and the iconLight, ivBattery,
 * ivChecked, itemCoverView, layoutItem, tvName and layoutRoot views. bind resolves nine ids
 * through findChildViewById in field order and takes layoutRoot from the root itself, so getRoot
 * and layoutRoot return the same view. Any missing id stops binding with an exception naming the
 * first one absent.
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

import com.daimajia.swipe.SwipeLayout;

public final class LightItemPadBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView bDelete;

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
   * Typed as plain View, so a view of any class with this id passes bind.
   */
  @NonNull
  public final View proxyBadge;

  @NonNull
  public final RelativeLayout layoutRoot;

  /**
   * Looked up under the resource id swipe_layout, not swipeLayout, so the layout must declare the
   * id with that spelling.
   */
  @NonNull
  public final SwipeLayout swipeLayout;

  @NonNull
  public final TextView tvName;

  private LightItemPadBinding(@NonNull RelativeLayout rootView, @NonNull TextView bDelete,
      @NonNull ImageView iconLight, @NonNull View itemCoverView, @NonNull ImageView ivBattery,
      @NonNull ImageView ivChecked, @NonNull LinearLayout layoutItem, @NonNull View proxyBadge,
      @NonNull RelativeLayout layoutRoot, @NonNull SwipeLayout swipeLayout,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.bDelete = bDelete;
    this.iconLight = iconLight;
    this.itemCoverView = itemCoverView;
    this.ivBattery = ivBattery;
    this.ivChecked = ivChecked;
    this.layoutItem = layoutItem;
    this.proxyBadge = proxyBadge;
    this.layoutRoot = layoutRoot;
    this.swipeLayout = swipeLayout;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightItemPadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent; otherwise the root is returned detached. Either
   * way, bind receives the inflated root rather than the parent.
   */
  @NonNull
  public static LightItemPadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_main_light_pad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightItemPadBinding bind(@NonNull View rootView) {
    // Breaking out of missingId reports the id of the first view that was not found.
    int id;
    missingId: {
      id = R.id.bDelete;
      TextView bDelete = ViewBindings.findChildViewById(rootView, id);
      if (bDelete == null) {
        break missingId;
      }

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

      id = R.id.proxyBadge;
      View proxyBadge = ViewBindings.findChildViewById(rootView, id);
      if (proxyBadge == null) {
        break missingId;
      }

      // Taken by a cast instead of a search, because findChildViewById looks only below the root.
      // A root of any other type throws ClassCastException.
      RelativeLayout layoutRoot = (RelativeLayout) rootView;

      // The SwipeLayout is checked before tvName, so a missing swipe_layout is reported ahead of a
      // missing tvName.
      id = R.id.swipe_layout;
      SwipeLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The constructor takes eleven views in a fixed order, and rootView and layoutRoot receive
      // the same object. The three ImageView arguments could be swapped without a compile error,
      // which would bind them to the wrong fields.
      return new LightItemPadBinding((RelativeLayout) rootView, bDelete, iconLight, itemCoverView,
          ivBattery, ivChecked, layoutItem, proxyBadge, layoutRoot, swipeLayout, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
