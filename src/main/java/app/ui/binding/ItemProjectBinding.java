/*
 * Binds the item_projects row layout to typed fields: a checkbox, an image, an editable title and
 * a text title, and a count with its unit. Its root is a LinearLayout, so getRoot and the cast in
 * bind use that type rather than RelativeLayout. bind requires all eight children, in a fixed
 * order, and throws a NullPointerException naming the first one missing. Six of the views also
 * have an alias field, while checkbox and etTitle have none.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

public final class ItemProjectBinding implements ViewBinding {
  /**
   * Typed as LinearLayout; passing a root of any other type to bind fails at the cast when the
   * binding is built.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  /**
   * The editable title has no alias; titleText refers to tvTitle, not to this field.
   */
  @NonNull
  public final EditText etTitle;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final LinearLayout layoutCount;

  @NonNull
  public final RelativeLayout layoutItem;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvCountUnit;

  @NonNull
  public final TextView tvTitle;

  /** The same view as {@link #iv}. */
  @NonNull
  public final ImageView image;

  /** The same view as {@link #layoutCount}. */
  @NonNull
  public final LinearLayout countLayout;

  /** The same view as {@link #tvCountUnit}. */
  @NonNull
  public final TextView countUnitText;

  /** The same view as {@link #tvTitle}. */
  @NonNull
  public final TextView titleText;

  /** The same view as {@link #tvCount}. */
  @NonNull
  public final TextView countText;

  /** The same view as {@link #layoutItem}. */
  @NonNull
  public final RelativeLayout itemLayout;

  /**
   * tvCount, tvCountUnit and tvTitle are adjacent TextView parameters, so swapping them in a call
   * would still compile but would bind the wrong views.
   */
  private ItemProjectBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkbox,
      @NonNull EditText etTitle, @NonNull ImageView iv, @NonNull LinearLayout layoutCount,
      @NonNull RelativeLayout layoutItem, @NonNull TextView tvCount, @NonNull TextView tvCountUnit,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.etTitle = etTitle;
    this.iv = iv;
    this.layoutCount = layoutCount;
    this.layoutItem = layoutItem;
    this.tvCount = tvCount;
    this.tvCountUnit = tvCountUnit;
    this.tvTitle = tvTitle;
    // Each alias is copied from a primary field already set, so countText and tvCount, for
    // example, are one TextView.
    this.image = this.iv;
    this.countLayout = this.layoutCount;
    this.countUnitText = this.tvCountUnit;
    this.titleText = this.tvTitle;
    this.countText = this.tvCount;
    this.itemLayout = this.layoutItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout used is item_projects, in the plural, unlike this class's name.
    View root = inflater.inflate(R.layout.item_projects, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProjectBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    // Lookups run checkbox, etTitle, iv, layoutCount, layoutItem, tvCount, tvCountUnit, tvTitle; a
    // missing checkbox is reported even if later children are also absent.
    missingId: {
      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.etTitle;
      EditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.layoutCount;
      LinearLayout layoutCount = ViewBindings.findChildViewById(rootView, id);
      if (layoutCount == null) {
        break missingId;
      }

      id = R.id.layoutItem;
      RelativeLayout layoutItem = ViewBindings.findChildViewById(rootView, id);
      if (layoutItem == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvCountUnit;
      TextView tvCountUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvCountUnit == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast here is to LinearLayout, matching the rootView field.
      return new ItemProjectBinding((LinearLayout) rootView, checkbox, etTitle, iv, layoutCount,
          layoutItem, tvCount, tvCountUnit, tvTitle);
    }
    // For example, if tvCountUnit is missing, the message names that id's resource, and tvTitle is
    // never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
