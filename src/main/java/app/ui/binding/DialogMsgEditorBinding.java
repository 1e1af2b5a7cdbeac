/*
 * Holds typed references to the six views of the message editor dialog layout. inflate builds the
 * tree from dialog_msg_editor and passes its root to bind. bind looks up every child by ID beneath
 * the root and throws on the first one it cannot find, so all fields of a returned instance are
 * non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvovan.light.R;

/**
 * Binding for message editor dialog
 */
public final class DialogMsgEditorBinding implements androidx.viewbinding.ViewBinding {
  @androidx.annotation.NonNull
  private final RelativeLayout rootView;

  /**
   * From ID click_cancel; confirmText likewise comes from click_confirm.
   */
  @androidx.annotation.NonNull
  public final TextView cancelText;

  @androidx.annotation.NonNull
  public final TextView confirmText;

  /**
   * From ID click_delete and typed as plain View, so any view class with that ID satisfies the
   * lookup.
   */
  @androidx.annotation.NonNull
  public final View deleteView;

  /**
   * From ID et_content; messageText and titleText come from tv_message and tv_title.
   */
  @androidx.annotation.NonNull
  public final EditText contentEdit;

  @androidx.annotation.NonNull
  public final TextView messageText;

  @androidx.annotation.NonNull
  public final TextView titleText;

  /**
   * The four TextView parameters share one type, so only their position ties each one to its
   * field.
   */
  private DialogMsgEditorBinding(@androidx.annotation.NonNull RelativeLayout rootView,
                                 @androidx.annotation.NonNull TextView cancelText,
                                 @androidx.annotation.NonNull TextView confirmText,
                                 @androidx.annotation.NonNull View deleteView,
                                 @androidx.annotation.NonNull EditText contentEdit,
                                 @androidx.annotation.NonNull TextView messageText,
                                 @androidx.annotation.NonNull TextView titleText) {
    this.rootView = rootView;
    this.cancelText = cancelText;
    this.confirmText = confirmText;
    this.deleteView = deleteView;
    this.contentEdit = contentEdit;
    this.messageText = messageText;
    this.titleText = titleText;
  }

  @Override
  @androidx.annotation.NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static DialogMsgEditorBinding bind(@androidx.annotation.NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    // Lookups run in the order below and stop at the first null; if et_content and tv_title are
    // both missing, the error names et_content because it is checked first.
    missingId: {
      id = R.id.click_cancel;
      TextView clickCancel = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (clickCancel == null) {
        break missingId;
      }

      id = R.id.click_confirm;
      TextView clickConfirm = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (clickConfirm == null) {
        break missingId;
      }

      id = R.id.click_delete;
      View clickDelete = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (clickDelete == null) {
        break missingId;
      }

      id = R.id.et_content;
      EditText etContent = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout; any other root class throws
      // ClassCastException here, even after every child was found.
      return new DialogMsgEditorBinding((RelativeLayout) rootView, clickCancel, clickConfirm,
          clickDelete, etContent, tvMessage, tvTitle);
    }
    // getResourceName returns the package:type/entry form of the failed ID. That name becomes the
    // message of a NullPointerException rather than of a resource-specific exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @androidx.annotation.NonNull
  public static DialogMsgEditorBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_* attributes produce no LayoutParams, so the container
    // that later adds the view decides its size.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static DialogMsgEditorBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_msg_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
