/*
 * Binds the item_picture_picker layout, a list item with a RelativeLayout root. The root holds a
 * cover view, an inner LinearLayout, a picture and a title. `bind` looks up the four children in
 * order and throws with the name of the first missing id. The binding gives the title, picture and
 * inner layout a second alias name each.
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

public final class PicturePickerItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Unlike ColorCardItemBinding, here `coverView` is the field for the `R.id.coverView` view
   * itself, not an alias of another field.
   */
  @NonNull
  public final View coverView;

  /**
   * The inner item layout, separate from `rootView`. `itemLayout` is the same object.
   */
  @NonNull
  public final LinearLayout item;

  @NonNull
  public final ImageView ivPicture;

  @NonNull
  public final TextView tvTitle;

  /** The same view as {@link #tvTitle}. */
  @NonNull
  public final TextView titleText;

  /** The same view as {@link #ivPicture}. */
  @NonNull
  public final ImageView pictureView;

  /** The same view as {@link #item}. */
  @NonNull
  public final LinearLayout itemLayout;

  /**
   * Only `bind` calls this. The three aliases are assigned after their source fields, so they hold
   * the same views.
   */
  private PicturePickerItemBinding(@NonNull RelativeLayout rootView, @NonNull View coverView,
      @NonNull LinearLayout item, @NonNull ImageView ivPicture, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.coverView = coverView;
    this.item = item;
    this.ivPicture = ivPicture;
    this.tvTitle = tvTitle;
    this.titleText = this.tvTitle;
    this.pictureView = this.ivPicture;
    this.itemLayout = this.item;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PicturePickerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // The no-parent form gives the root no layout params from a list; use the three-argument form
    // to inflate against the list.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PicturePickerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the root take the parent's layout params. The
    // explicit attach below needs `parent` to be non-null.
    View root = inflater.inflate(R.layout.item_picture_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PicturePickerItemBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.coverView;
      // `coverView` is found first, so a layout missing all four children reports that id.
      View coverView = ViewBindings.findChildViewById(rootView, id);
      if (coverView == null) {
        break missingId;
      }

      id = R.id.item;
      LinearLayout item = ViewBindings.findChildViewById(rootView, id);
      if (item == null) {
        break missingId;
      }

      id = R.id.ivPicture;
      ImageView ivPicture = ViewBindings.findChildViewById(rootView, id);
      if (ivPicture == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded. A non-RelativeLayout root fails in the cast.
      return new PicturePickerItemBinding((RelativeLayout) rootView, coverView, item, ivPicture,
          tvTitle);
    }
    // The failed id is turned into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
