/*
 * Binds the item_sequence row layout to typed fields: a swipe layout, a delete text, a rename
 * image, an arrow button, a selection cover view and four text fields. inflate builds the layout
 * and calls bind, which looks up ten required children in a fixed order and throws a
 * NullPointerException naming the first one missing. Eight views also have an alias field holding
 * the same object, while selectedCover and swipeLayout have none.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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

public final class ItemSequenceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton ibArrow;

  @NonNull
  public final LinearLayout layoutItem;

  @NonNull
  public final ImageView btnRename;

  /**
   * A TextView, even though its alias deleteText and its name suggest a button.
   */
  @NonNull
  public final TextView bDelete;

  /**
   * Typed only as View, so any view with this id passes the lookup.
   */
  @NonNull
  public final View selectedCover;

  @NonNull
  public final TextView tvColorName;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvName;

  /**
   * Found under the id swipe_layout, which differs in form from this field's name.
   */
  @NonNull
  public final SwipeLayout swipeLayout;

  /** The same view as {@link #btnRename}. */
  @NonNull
  public final ImageView renameImage;

  /** The same view as {@link #ibArrow}. */
  @NonNull
  public final ImageButton arrowButton;

  /** The same view as {@link #tvColorName}. */
  @NonNull
  public final TextView colorNameText;

  /** The same view as {@link #tvCount}. */
  @NonNull
  public final TextView countText;

  /** The same view as {@link #tvDuration}. */
  @NonNull
  public final TextView durationText;

  /** The same view as {@link #tvName}. */
  @NonNull
  public final TextView nameText;

  /** The same view as {@link #layoutItem}. */
  @NonNull
  public final LinearLayout itemLayout;

  /** The same view as {@link #bDelete}. */
  @NonNull
  public final TextView deleteText;

  /**
   * The parameter order matches neither the field order nor the lookup order, and it has five
   * TextView parameters that could be swapped without a compile error, so each argument in bind
   * must sit in the right position.
   */
  private ItemSequenceBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton ibArrow,
      @NonNull LinearLayout layoutItem, @NonNull TextView bDelete, @NonNull ImageView btnRename,
      @NonNull View selectedCover, @NonNull TextView tvColorName, @NonNull TextView tvCount,
      @NonNull TextView tvDuration, @NonNull TextView tvName, @NonNull SwipeLayout swipeLayout) {
    this.rootView = rootView;
    this.ibArrow = ibArrow;
    this.layoutItem = layoutItem;
    this.bDelete = bDelete;
    this.btnRename = btnRename;
    this.selectedCover = selectedCover;
    this.tvColorName = tvColorName;
    this.tvCount = tvCount;
    this.tvDuration = tvDuration;
    this.tvName = tvName;
    this.swipeLayout = swipeLayout;
    // Every alias is copied from a primary field assigned above, so for example deleteText and
    // bDelete are one TextView.
    this.renameImage = this.btnRename;
    this.arrowButton = this.ibArrow;
    this.colorNameText = this.tvColorName;
    this.countText = this.tvCount;
    this.durationText = this.tvDuration;
    this.nameText = this.tvName;
    this.itemLayout = this.layoutItem;
    this.deleteText = this.bDelete;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSequenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSequenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; attachToParent set to true needs a non-null parent for the
    // addView call.
    View root = inflater.inflate(R.layout.item_sequence, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSequenceBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    // Lookups run bDelete, btnRename, ibArrow, layoutItem, selectedCover, swipe_layout,
    // tvColorName, tvCount, tvDuration, tvName; only the first missing child is reported.
    missingId: {
      id = R.id.bDelete;
      TextView bDelete = ViewBindings.findChildViewById(rootView, id);
      if (bDelete == null) {
        break missingId;
      }

      id = R.id.btnRename;
      ImageView btnRename = ViewBindings.findChildViewById(rootView, id);
      if (btnRename == null) {
        break missingId;
      }

      id = R.id.ibArrow;
      ImageButton ibArrow = ViewBindings.findChildViewById(rootView, id);
      if (ibArrow == null) {
        break missingId;
      }

      id = R.id.layoutItem;
      LinearLayout layoutItem = ViewBindings.findChildViewById(rootView, id);
      if (layoutItem == null) {
        break missingId;
      }

      id = R.id.selectedCover;
      View selectedCover = ViewBindings.findChildViewById(rootView, id);
      if (selectedCover == null) {
        break missingId;
      }

      // The id used is swipe_layout, so renaming the field does not change which view is found.
      id = R.id.swipe_layout;
      SwipeLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.tvColorName;
      TextView tvColorName = ViewBindings.findChildViewById(rootView, id);
      if (tvColorName == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, otherwise this cast throws ClassCastException even when
      // every child is present.
      return new ItemSequenceBinding((RelativeLayout) rootView, ibArrow, layoutItem, bDelete,
          btnRename, selectedCover, tvColorName, tvCount, tvDuration, tvName, swipeLayout);
    }
    // For example, if swipe_layout is missing, id is R.id.swipe_layout and the message ends with
    // its package:id/swipe_layout resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
