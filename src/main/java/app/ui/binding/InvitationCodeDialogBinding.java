/*
 * Binds the dialog_invitation_code_enter layout: a LinearLayout root with a confirm button, a code
 * input view and a tips text. `inflate` creates the views and passes the root to `bind`. `bind`
 * resolves the three children in order and throws with the first missing id. The binding exposes
 * each view, with alias names for the button and the tips text.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;
import cn.fenvovan.light.widget.verificationinput.VerificationCodeInputView;

public final class InvitationCodeDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnConfirm;

  /**
   * The input view is a custom widget with no alias, so it is reached only through this name.
   */
  @NonNull
  public final VerificationCodeInputView inputView;

  @NonNull
  public final TextView tvTips;

  /** The same view as {@link #tvTips}. */
  @NonNull
  public final TextView tipsText;

  /** The same view as {@link #btnConfirm}. */
  @NonNull
  public final Button confirmButton;

  /**
   * Only `bind` calls this, after all three lookups have succeeded. `tipsText` and `confirmButton`
   * are set from the fields above and so hold the same objects.
   */
  private InvitationCodeDialogBinding(@NonNull LinearLayout rootView, @NonNull Button btnConfirm,
      @NonNull VerificationCodeInputView inputView, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.inputView = inputView;
    this.tvTips = tvTips;
    this.tipsText = this.tvTips;
    this.confirmButton = this.btnConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InvitationCodeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // The no-parent form leaves the root unattached and without parent-derived layout params,
    // which suits handing it to a dialog as its content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InvitationCodeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root matching layout params without attaching it. With `attachToParent`
    // true the root is added below, which fails if `parent` is null.
    View root = inflater.inflate(R.layout.dialog_invitation_code_enter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InvitationCodeDialogBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.btnConfirm;
      // The button is looked up first, so a layout missing every child reports `btnConfirm`.
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.inputView;
      VerificationCodeInputView inputView = ViewBindings.findChildViewById(rootView, id);
      if (inputView == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; another root type fails here with ClassCastException.
      return new InvitationCodeDialogBinding((LinearLayout) rootView, btnConfirm, inputView,
          tvTips);
    }
    // The id that failed is turned into its resource name, and that name is appended to the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
