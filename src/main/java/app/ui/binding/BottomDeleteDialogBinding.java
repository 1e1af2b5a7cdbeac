/*
 * Binds the dialog_bottom_delete layout to typed fields: a LinearLayout root holding a message
 * text and two text views used as the cancel and delete controls. Both inflate methods end in
 * bind, which checks the three children in order and throws naming the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

/**
 * Holds only view references, each set once in the private constructor.
 */
public final class BottomDeleteDialogBinding implements ViewBinding {

  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView clickCancel;

  @NonNull
  public final TextView clickDelete;

  @NonNull
  public final TextView tvMessage;

  private BottomDeleteDialogBinding(@NonNull LinearLayout root, @NonNull TextView clickCancel,
      @NonNull TextView clickDelete, @NonNull TextView tvMessage) {
    this.root = root;
    this.clickCancel = clickCancel;
    this.clickDelete = clickDelete;
    this.tvMessage = tvMessage;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static BottomDeleteDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false and adds the view itself only when attachToParent is true;
   * that case requires a non-null parent.
   */
  @NonNull
  public static BottomDeleteDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_bottom_delete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomDeleteDialogBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // The IDs use underscores (click_cancel, click_delete, tv_message) while the fields use
      // camel case.
      id = R.id.click_cancel;
      TextView clickCancel = ViewBindings.findChildViewById(rootView, id);
      if (clickCancel == null) {
        break missingId;
      }

      id = R.id.click_delete;
      TextView clickDelete = ViewBindings.findChildViewById(rootView, id);
      if (clickDelete == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, so a root of another type throws ClassCastException
      // only after all three children were found.
      return new BottomDeleteDialogBinding((LinearLayout) rootView, clickCancel, clickDelete,
          tvMessage);
    }
    // id holds the ID of whichever lookup broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
