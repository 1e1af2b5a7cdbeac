/*
 * Binds R.layout.include_key_frame_selector, with a LinearLayout root, to a check-all checkbox
 * with its label and row, an add button, a list and the root itself. bind checks five IDs in order
 * and throws a NullPointerException naming the first missing one. The container field needs no
 * lookup, since it is the root. Instances come only from bind, reached through either inflate
 * method or with an already inflated root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

public final class KeyFrameSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found under R.id.cbCheckAll, the first ID checked.
   */
  @NonNull
  public final CheckBox checkAll;

  /**
   * Found under R.id.clickAdd, so errors name clickAdd, not addButton.
   */
  @NonNull
  public final TextView addButton;

  /**
   * Found under R.id.layoutCheckAll. The label beside it, checkAllText, comes from
   * R.id.tvCheckAll.
   */
  @NonNull
  public final LinearLayout checkAllLayout;

  /**
   * Same object as the root returned by getRoot, held a second time under its own name.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView checkAllText;

  private KeyFrameSelectorBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkAll,
      @NonNull TextView addButton, @NonNull LinearLayout checkAllLayout,
      @NonNull LinearLayout container, @NonNull RecyclerView recyclerView,
      @NonNull TextView checkAllText) {
    this.rootView = rootView;
    this.checkAll = checkAll;
    this.addButton = addButton;
    this.checkAllLayout = checkAllLayout;
    this.container = container;
    this.recyclerView = recyclerView;
    this.checkAllText = checkAllText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeyFrameSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeyFrameSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind gets the layout root. attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.include_key_frame_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeyFrameSelectorBinding bind(@NonNull View rootView) {
    // Resolve each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.cbCheckAll;
      CheckBox checkAll = ViewBindings.findChildViewById(rootView, id);
      if (checkAll == null) {
        break missingId;
      }

      id = R.id.clickAdd;
      TextView addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.layoutCheckAll;
      LinearLayout checkAllLayout = ViewBindings.findChildViewById(rootView, id);
      if (checkAllLayout == null) {
        break missingId;
      }

      // No lookup and no id update here, so this step cannot report a missing ID. The cast throws
      // ClassCastException if the root is not a LinearLayout, before recyclerView is checked.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvCheckAll;
      TextView checkAllText = ViewBindings.findChildViewById(rootView, id);
      if (checkAllText == null) {
        break missingId;
      }

      return new KeyFrameSelectorBinding((LinearLayout) rootView, checkAll, addButton,
          checkAllLayout, container, recyclerView, checkAllText);
    }
    // Only reached through a break, so id holds the last ID tried, which is the one not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
