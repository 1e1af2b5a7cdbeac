/*
 * Binds the item_light_plan_editor_detail layout to typed fields. They cover confirm and cancel
 * text views, a delete image with its own layout, a device icon, a link marker, two alias views of
 * a custom circle text view type and a detail text. Callers get an instance from inflate or bind.
 * inflate only produces the view tree and delegates to bind, which verifies all ten children in
 * declaration order and then builds the object through the private constructor.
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
import cn.fenvovan.light.widget.FenvoVanCircleTextView;

/**
 * Implements ViewBinding with a RelativeLayout root; the fields are public and final, so callers
 * read the views directly.
 */
public final class PlanEditorDetailItemBinding implements ViewBinding {

  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final ImageView btnDelete;

  @NonNull
  public final RelativeLayout deleteLayout;

  @NonNull
  public final ImageView iconDevice;

  /**
   * Declared as a plain View rather than a widget subtype, so bind accepts any view type under
   * that ID.
   */
  @NonNull
  public final View iconLink;

  @NonNull
  public final RelativeLayout layoutItem;

  /**
   * Both alias fields use the custom circle text view type, so a plain TextView under either ID
   * would fail with ClassCastException at the assignment inside bind.
   */
  @NonNull
  public final FenvoVanCircleTextView tvAlias;

  @NonNull
  public final FenvoVanCircleTextView tvAliasCenter;

  @NonNull
  public final TextView tvDetail;

  /**
   * Private; its only caller is bind, which has null-checked every argument first.
   */
  private PlanEditorDetailItemBinding(@NonNull RelativeLayout root, @NonNull TextView btnCancel,
      @NonNull TextView btnConfirm, @NonNull ImageView btnDelete,
      @NonNull RelativeLayout deleteLayout, @NonNull ImageView iconDevice,
      @NonNull View iconLink, @NonNull RelativeLayout layoutItem,
      @NonNull FenvoVanCircleTextView tvAlias, @NonNull FenvoVanCircleTextView tvAliasCenter,
      @NonNull TextView tvDetail) {
    this.root = root;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.btnDelete = btnDelete;
    this.deleteLayout = deleteLayout;
    this.iconDevice = iconDevice;
    this.iconLink = iconLink;
    this.layoutItem = layoutItem;
    this.tvAlias = tvAlias;
    this.tvAliasCenter = tvAliasCenter;
    this.tvDetail = tvDetail;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static PlanEditorDetailItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes false to the inflater, so a non-null parent only shapes the layout params, then
   * attaches by hand when attachToParent is true. A null parent with true fails at addView.
   */
  @NonNull
  public static PlanEditorDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_light_plan_editor_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlanEditorDetailItemBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // Each lookup stores its ID in id before searching, so breaking out leaves id on the failing
    // view. For example, a tree with every view except tvAliasCenter passes btnCancel through
    // tvAlias and then reports tvAliasCenter.
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      ImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.deleteLayout;
      RelativeLayout deleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (deleteLayout == null) {
        break missingId;
      }

      id = R.id.iconDevice;
      ImageView iconDevice = ViewBindings.findChildViewById(rootView, id);
      if (iconDevice == null) {
        break missingId;
      }

      id = R.id.iconLink;
      View iconLink = ViewBindings.findChildViewById(rootView, id);
      if (iconLink == null) {
        break missingId;
      }

      id = R.id.layoutItem;
      RelativeLayout layoutItem = ViewBindings.findChildViewById(rootView, id);
      if (layoutItem == null) {
        break missingId;
      }

      id = R.id.tvAlias;
      FenvoVanCircleTextView tvAlias = ViewBindings.findChildViewById(rootView, id);
      if (tvAlias == null) {
        break missingId;
      }

      id = R.id.tvAliasCenter;
      FenvoVanCircleTextView tvAliasCenter = ViewBindings.findChildViewById(rootView, id);
      if (tvAliasCenter == null) {
        break missingId;
      }

      id = R.id.tvDetail;
      TextView tvDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvDetail == null) {
        break missingId;
      }

      // The root cast happens last, after all child checks, so a root of another type surfaces as
      // ClassCastException rather than as the missing-view error.
      return new PlanEditorDetailItemBinding((RelativeLayout) rootView, btnCancel, btnConfirm,
          btnDelete, deleteLayout, iconDevice, iconLink, layoutItem, tvAlias, tvAliasCenter,
          tvDetail);
    }
    // Resolves the numeric ID to its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
