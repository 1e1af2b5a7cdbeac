/*
 * Wraps the item_color_card layout, whose RelativeLayout root holds two plain views found by id.
 * `inflate` turns the layout into views and `bind` resolves the children. The result gives one
 * field per view, plus an alias field for each.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

public final class ColorCardItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View color;

  @NonNull
  public final View cover;

  /** The same view as {@link #cover}. */
  @NonNull
  public final View coverView;

  /** The same view as {@link #color}. */
  @NonNull
  public final View colorView;

  /**
   * `coverView` and `colorView` are assigned from the fields, so each alias always holds the same
   * view as its original.
   */
  private ColorCardItemBinding(@NonNull RelativeLayout rootView, @NonNull View color,
      @NonNull View cover) {
    this.rootView = rootView;
    this.color = color;
    this.cover = cover;
    this.coverView = this.cover;
    this.colorView = this.color;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorCardItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must place `getRoot()` into a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build fitting layout params. Attaching happens below when
    // `attachToParent` is true, and a null parent then fails in `addView`.
    View root = inflater.inflate(R.layout.item_color_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorCardItemBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id for the error message.
    int id;
    missingId: {
      // The lookup asks only for `View`, so any widget type carrying this id is accepted.
      id = R.id.color;
      View color = ViewBindings.findChildViewById(rootView, id);
      if (color == null) {
        break missingId;
      }

      id = R.id.cover;
      View cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      // Reached only when `color` and `cover` were both found. A non-RelativeLayout root fails in
      // this cast.
      return new ColorCardItemBinding((RelativeLayout) rootView, color, cover);
    }
    // The id left in `id` is the first one not found. For example, if `color` is present but
    // `cover` is missing, the message names the cover resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
