/*
 * Wraps the item_light_plan_editor_grid layout: a RelativeLayout root holding an icon, a name
 * text, a delete image and an inner RelativeLayout with id layoutItem. inflate builds one item
 * tree and hands it to bind. bind requires all four children and passes them to the private
 * constructor, and each is also exposed under a second field name for the same view.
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

public final class DorraNexGridItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnDelete;

  @NonNull
  public final ImageView ivIcon;

  /**
   * Found by id below the root, so it is a distinct view from the root that getRoot returns.
   */
  @NonNull
  public final RelativeLayout layoutItem;

  @NonNull
  public final TextView tvName;

  /** The same view as {@link #btnDelete}. */
  @NonNull
  public final ImageView deleteButton;

  /** The same view as {@link #layoutItem}. */
  @NonNull
  public final RelativeLayout itemLayout;

  /** The same view as {@link #ivIcon}. */
  @NonNull
  public final ImageView iconImage;

  /** The same view as {@link #tvName}. */
  @NonNull
  public final TextView nameText;

  private DorraNexGridItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnDelete,
      @NonNull ImageView ivIcon, @NonNull RelativeLayout layoutItem, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.ivIcon = ivIcon;
    this.layoutItem = layoutItem;
    this.tvName = tvName;
    this.deleteButton = this.btnDelete;
    this.itemLayout = this.layoutItem;
    this.iconImage = this.ivIcon;
    this.nameText = this.tvName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DorraNexGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing a parent with attachToParent set to false gives the item layout parameters from that
   * parent without adding the item to it. Setting it to true adds the item at once through addView
   * and needs a non-null parent.
   */
  @NonNull
  public static DorraNexGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_light_plan_editor_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DorraNexGridItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run btnDelete, ivIcon, layoutItem, then tvName. id is set before each, so a break
    // leaves the first missing one there.
    missingId: {
      id = R.id.btnDelete;
      ImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.layoutItem;
      RelativeLayout layoutItem = ViewBindings.findChildViewById(rootView, id);
      if (layoutItem == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new DorraNexGridItemBinding((RelativeLayout) rootView, btnDelete, ivIcon, layoutItem,
          tvName);
    }
    // Only reached by a break. For example, a tree with everything but tvName gets here with id
    // set to tvName's value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
