/*
 * Binds the item_light_map_mode layout to typed fields: a RelativeLayout root holding a marker
 * view, an add icon, an inner item layout and a text view. inflate and bind give the same result
 * for a given tree. bind demands all four children and throws naming the first absent ID.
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

public final class LightMapItemBinding2 implements ViewBinding {

  @NonNull
  private final RelativeLayout root;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View checkedView;

  @NonNull
  public final ImageView iconAdd;

  /**
   * An inner RelativeLayout found by the layoutItem ID, a separate object from the root that
   * getRoot returns.
   */
  @NonNull
  public final RelativeLayout layoutItem;

  @NonNull
  public final TextView tvItem;

  private LightMapItemBinding2(@NonNull RelativeLayout root, @NonNull View checkedView,
      @NonNull ImageView iconAdd, @NonNull RelativeLayout layoutItem, @NonNull TextView tvItem) {
    this.root = root;
    this.checkedView = checkedView;
    this.iconAdd = iconAdd;
    this.layoutItem = layoutItem;
    this.tvItem = tvItem;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static LightMapItemBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater itself never attaches, so the view is added once through addView; with
   * attachToParent true, parent must be non-null.
   */
  @NonNull
  public static LightMapItemBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_light_map_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightMapItemBinding2 bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // Checks run in the order checkedView, iconAdd, layoutItem, tvItem. If the tree lacks both
    // iconAdd and tvItem, the exception names iconAdd, because that lookup fails first.
    missingId: {
      id = R.id.checkedView;
      View checkedView = ViewBindings.findChildViewById(rootView, id);
      if (checkedView == null) {
        break missingId;
      }

      id = R.id.iconAdd;
      ImageView iconAdd = ViewBindings.findChildViewById(rootView, id);
      if (iconAdd == null) {
        break missingId;
      }

      id = R.id.layoutItem;
      RelativeLayout layoutItem = ViewBindings.findChildViewById(rootView, id);
      if (layoutItem == null) {
        break missingId;
      }

      id = R.id.tvItem;
      TextView tvItem = ViewBindings.findChildViewById(rootView, id);
      if (tvItem == null) {
        break missingId;
      }

      return new LightMapItemBinding2((RelativeLayout) rootView, checkedView, iconAdd, layoutItem,
          tvItem);
    }
    // Reached only by a break, so id names the view that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
