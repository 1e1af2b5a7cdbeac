/*
 * Holds typed references to the seven child views of the item_key_selector layout, whose root is a
 * RelativeLayout. bind looks up each child by ID beneath that root and throws with the ID name on
 * the first one missing; otherwise it returns an instance with all fields set. The inflate
 * overloads create the tree first and then call bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvovan.light.R;

/**
 * Binding for key selector item
 */
public final class ItemKeySelectorBinding implements androidx.viewbinding.ViewBinding {
  @androidx.annotation.NonNull
  private final RelativeLayout rootView;

  /**
   * From ID cb, the first ID checked, so it is the one reported when every child is missing.
   */
  @androidx.annotation.NonNull
  public final CheckBox checkBox;

  /**
   * Typed as plain View, as are keyCover and keySelected, so any view class under these IDs passes
   * the lookup.
   */
  @androidx.annotation.NonNull
  public final View divider;

  /**
   * From ID itemKey, not keyLayout; it is typed RelativeLayout like the root but held as a
   * separate field.
   */
  @androidx.annotation.NonNull
  public final RelativeLayout keyLayout;

  @androidx.annotation.NonNull
  public final View keyCover;

  @androidx.annotation.NonNull
  public final View keySelected;

  @androidx.annotation.NonNull
  public final TextView keyText;

  /**
   * From ID layoutItem; the field name reverses the ID's word order, as keyLayout does with
   * itemKey.
   */
  @androidx.annotation.NonNull
  public final LinearLayout itemLayout;

  /**
   * Takes the root and seven children; divider, keyCover and keySelected share the View type, so
   * only their positions tell them apart.
   */
  private ItemKeySelectorBinding(@androidx.annotation.NonNull RelativeLayout rootView,
                                 @androidx.annotation.NonNull CheckBox checkBox,
                                 @androidx.annotation.NonNull View divider,
                                 @androidx.annotation.NonNull RelativeLayout keyLayout,
                                 @androidx.annotation.NonNull View keyCover,
                                 @androidx.annotation.NonNull View keySelected,
                                 @androidx.annotation.NonNull TextView keyText,
                                 @androidx.annotation.NonNull LinearLayout itemLayout) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.divider = divider;
    this.keyLayout = keyLayout;
    this.keyCover = keyCover;
    this.keySelected = keySelected;
    this.keyText = keyText;
    this.itemLayout = itemLayout;
  }

  @Override
  @androidx.annotation.NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static ItemKeySelectorBinding bind(@androidx.annotation.NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    // A null lookup breaks out with id holding its ID. Because divider is checked before keyText,
    // a layout missing both reports divider.
    missingId: {
      id = R.id.cb;
      CheckBox cb = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cb == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.itemKey;
      RelativeLayout itemKey = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (itemKey == null) {
        break missingId;
      }

      id = R.id.keyCover;
      View keyCover = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (keyCover == null) {
        break missingId;
      }

      id = R.id.keySelected;
      View keySelected = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (keySelected == null) {
        break missingId;
      }

      id = R.id.keyText;
      TextView keyText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (keyText == null) {
        break missingId;
      }

      id = R.id.layoutItem;
      LinearLayout layoutItem = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (layoutItem == null) {
        break missingId;
      }

      // Casting the root to RelativeLayout throws ClassCastException if bind receives another root
      // class, even after every child was found.
      return new ItemKeySelectorBinding((RelativeLayout) rootView, cb, divider, itemKey, keyCover,
          keySelected, keyText, layoutItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @androidx.annotation.NonNull
  public static ItemKeySelectorBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static ItemKeySelectorBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so inflate returns this item's root rather than the parent; addView runs
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_key_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
