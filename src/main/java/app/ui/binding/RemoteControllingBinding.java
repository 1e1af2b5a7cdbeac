/*
 * Inflates dialog_remote_controlling, or wraps an existing tree, and finds nine required children
 * under a LinearLayout root. These are seven TextViews, one ImageView and one LinearLayout, named
 * layoutOtherSide. All inflate paths end in bind, which looks the ids up in a fixed order. It
 * either constructs the binding or throws a NullPointerException naming the first missing one.
 * Each found view becomes a public final field, and the root is returned by getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

/**
 * Binding for the layout dialog_remote_controlling: the remote control dialog: the code to share
 * and the other side.
 */
public final class RemoteControllingBinding implements ViewBinding {
  /**
   * Exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnCopy;

  @NonNull
  public final ImageView ivOtherSideAvatar;

  @NonNull
  public final LinearLayout layoutOtherSide;

  @NonNull
  public final TextView textCopy;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvOtherSideName;

  @NonNull
  public final TextView tvStatus;

  private RemoteControllingBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel, @NonNull TextView btnCopy, @NonNull ImageView ivOtherSideAvatar, @NonNull LinearLayout layoutOtherSide, @NonNull TextView textCopy, @NonNull TextView tvCode, @NonNull TextView tvContent, @NonNull TextView tvOtherSideName, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnCopy = btnCopy;
    this.ivOtherSideAvatar = ivOtherSideAvatar;
    this.layoutOtherSide = layoutOtherSide;
    this.textCopy = textCopy;
    this.tvCode = tvCode;
    this.tvContent = tvContent;
    this.tvOtherSideName = tvOtherSideName;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RemoteControllingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RemoteControllingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the parent only supplies layout params.
    View root = inflater.inflate(R.layout.dialog_remote_controlling, parent, false);
    // A true flag with a null parent throws from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RemoteControllingBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow the field order. For example, if btnCancel, btnCopy and ivOtherSideAvatar
    // exist but layoutOtherSide does not, the break leaves id at R.id.layoutOtherSide, and the
    // five later ids are never tried.
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnCopy;
      TextView btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.ivOtherSideAvatar;
      ImageView ivOtherSideAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivOtherSideAvatar == null) {
        break missingId;
      }

      // Typed as LinearLayout by the assignment. A view with this id of another type throws
      // ClassCastException here, not the missing-view message.
      id = R.id.layoutOtherSide;
      LinearLayout layoutOtherSide = ViewBindings.findChildViewById(rootView, id);
      if (layoutOtherSide == null) {
        break missingId;
      }

      id = R.id.textCopy;
      TextView textCopy = ViewBindings.findChildViewById(rootView, id);
      if (textCopy == null) {
        break missingId;
      }

      id = R.id.tvCode;
      TextView tvCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvOtherSideName;
      TextView tvOtherSideName = ViewBindings.findChildViewById(rootView, id);
      if (tvOtherSideName == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // All nine lookups succeeded. The cast requires a LinearLayout root.
      return new RemoteControllingBinding((LinearLayout) rootView, btnCancel, btnCopy, ivOtherSideAvatar, layoutOtherSide, textCopy, tvCode, tvContent, tvOtherSideName, tvStatus);
    }
    // Reached only through a break. id still names the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
