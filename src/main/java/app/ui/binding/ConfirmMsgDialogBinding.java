/*
 * Gives typed access to the dialog_confirm_msg layout, a RelativeLayout root holding four required
 * TextViews. inflate builds the tree and hands it to bind, which finds each child by ID or throws
 * naming the first one missing; the private constructor stores the results.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

public final class ConfirmMsgDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView clickCancel;

  @NonNull
  public final TextView clickConfirm;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  private ConfirmMsgDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView clickCancel, @NonNull TextView clickConfirm, @NonNull TextView tvMessage,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clickCancel = clickCancel;
    this.clickConfirm = clickConfirm;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmMsgDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfirmMsgDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the parent only shapes layout params, and addView below
    // does the attaching, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_confirm_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfirmMsgDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // IDs here are snake_case (click_cancel, tv_message) while fields are camelCase, so a field
      // name will not match its ID when searched for in the layout file.
      id = R.id.click_cancel;
      TextView clickCancel = ViewBindings.findChildViewById(rootView, id);
      if (clickCancel == null) {
        break missingId;
      }

      id = R.id.click_confirm;
      TextView clickConfirm = ViewBindings.findChildViewById(rootView, id);
      if (clickConfirm == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after all four lookups succeed. clickCancel and
      // clickConfirm are plain TextViews, so any click handling is set on them as text views.
      return new ConfirmMsgDialogBinding((RelativeLayout) rootView, clickCancel, clickConfirm,
          tvMessage, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
