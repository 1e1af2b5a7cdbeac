/*
 * Binds the item_one_click_lighting_key_frame layout, a list item with a RelativeLayout root. The
 * root contains an add control, a key container, cover and selection views, a key label and an
 * item container. `bind` looks up six children by id in a fixed order and throws on the first one
 * missing. The binding keeps each view, with alias names for the add control and the key
 * container.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

public final class KeyFrameItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Despite the name, `addView` here is the add control, a LinearLayout, not the ViewGroup method.
   * `addButton` is the same object.
   */
  @NonNull
  public final LinearLayout addView;

  @NonNull
  public final RelativeLayout itemKey;

  /**
   * The cover and selection views are plain Views; what they show depends on how callers set their
   * visibility or background.
   */
  @NonNull
  public final View keyCover;

  @NonNull
  public final View keySelected;

  @NonNull
  public final TextView keyText;

  /**
   * A second RelativeLayout inside the root, separate from `rootView`, which `getRoot()` returns.
   */
  @NonNull
  public final RelativeLayout layoutItem;

  /** The same view as {@link #itemKey}. */
  @NonNull
  public final RelativeLayout itemKeyLayout;

  /** The same view as {@link #addView}. */
  @NonNull
  public final LinearLayout addButton;

  /**
   * The argument order matches the lookup order in `bind`. `itemKeyLayout` and `addButton` are set
   * after their sources, so they share the same views.
   */
  private KeyFrameItemBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout addView,
      @NonNull RelativeLayout itemKey, @NonNull View keyCover, @NonNull View keySelected,
      @NonNull TextView keyText, @NonNull RelativeLayout layoutItem) {
    this.rootView = rootView;
    this.addView = addView;
    this.itemKey = itemKey;
    this.keyCover = keyCover;
    this.keySelected = keySelected;
    this.keyText = keyText;
    this.layoutItem = layoutItem;
    this.itemKeyLayout = this.itemKey;
    this.addButton = this.addView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeyFrameItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent. For list items, the three-argument form with the list as parent
    // gives correct item layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeyFrameItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the root pick up the parent's layout params. Any
    // attaching is done explicitly below and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_one_click_lighting_key_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeyFrameItemBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id for the error message.
    int id;
    missingId: {
      // `addView` is looked up first; if it and later children are missing, the message names
      // `addView`.
      id = R.id.addView;
      LinearLayout addView = ViewBindings.findChildViewById(rootView, id);
      if (addView == null) {
        break missingId;
      }

      id = R.id.itemKey;
      RelativeLayout itemKey = ViewBindings.findChildViewById(rootView, id);
      if (itemKey == null) {
        break missingId;
      }

      id = R.id.keyCover;
      View keyCover = ViewBindings.findChildViewById(rootView, id);
      if (keyCover == null) {
        break missingId;
      }

      id = R.id.keySelected;
      View keySelected = ViewBindings.findChildViewById(rootView, id);
      if (keySelected == null) {
        break missingId;
      }

      id = R.id.keyText;
      TextView keyText = ViewBindings.findChildViewById(rootView, id);
      if (keyText == null) {
        break missingId;
      }

      // `layoutItem` is the last lookup, so it is reported only when the five before it were all
      // found.
      id = R.id.layoutItem;
      RelativeLayout layoutItem = ViewBindings.findChildViewById(rootView, id);
      if (layoutItem == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails with ClassCastException here rather than the
      // missing-id message.
      return new KeyFrameItemBinding((RelativeLayout) rootView, addView, itemKey, keyCover,
          keySelected, keyText, layoutItem);
    }
    // The resource name of the failed id goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
