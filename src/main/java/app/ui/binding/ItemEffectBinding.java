/*
 * Binds the item_effect layout, a cover view alongside an item layout that holds an image and a
 * label. inflate builds the layout and calls bind, which requires all four children and throws a
 * NullPointerException naming the first one missing. Three views also have an alias field, and
 * coverView has none.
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

public final class ItemEffectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed only as View, so any kind of view carrying this id satisfies the lookup.
   */
  @NonNull
  public final View coverView;

  @NonNull
  public final LinearLayout item;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final TextView tv;

  /** The same view as {@link #iv}. */
  @NonNull
  public final ImageView image;

  /** The same view as {@link #tv}. */
  @NonNull
  public final TextView text;

  /** The same view as {@link #item}. */
  @NonNull
  public final LinearLayout itemLayout;

  private ItemEffectBinding(@NonNull RelativeLayout rootView, @NonNull View coverView,
      @NonNull LinearLayout item, @NonNull ImageView iv, @NonNull TextView tv) {
    this.rootView = rootView;
    this.coverView = coverView;
    this.item = item;
    this.iv = iv;
    this.tv = tv;
    // Aliases are copied from the fields set above, so image, text and itemLayout are the same
    // objects as iv, tv and item.
    this.image = this.iv;
    this.text = this.tv;
    this.itemLayout = this.item;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEffectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEffectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then attaches with addView only when attachToParent is true,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_effect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEffectBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    // Lookups run coverView, item, iv, tv; the first one missing stops the rest.
    missingId: {
      id = R.id.coverView;
      View coverView = ViewBindings.findChildViewById(rootView, id);
      if (coverView == null) {
        break missingId;
      }

      id = R.id.item;
      LinearLayout item = ViewBindings.findChildViewById(rootView, id);
      if (item == null) {
        break missingId;
      }

      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.tv;
      TextView tv = ViewBindings.findChildViewById(rootView, id);
      if (tv == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, otherwise this cast throws ClassCastException.
      return new ItemEffectBinding((RelativeLayout) rootView, coverView, item, iv, tv);
    }
    // If tv is the only child missing, the three earlier lookups pass and the message names tv's
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
