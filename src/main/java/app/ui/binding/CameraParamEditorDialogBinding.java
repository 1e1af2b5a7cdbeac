/*
 * Binds R.layout.dialog_camera_param_editor, a RelativeLayout root holding an input field and a
 * title, to two public final fields. The inflate methods hand the inflated root to bind. bind
 * checks both IDs in order and throws a NullPointerException naming the first one missing.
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
import cn.fenvovan.light.widget.FenvoVanEditText;

public final class CameraParamEditorDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Looked up under R.id.etMessage, so a missing-view error names etMessage, not messageInput.
   */
  @NonNull
  public final FenvoVanEditText messageInput;

  /**
   * Looked up under R.id.tvTitle, which is the name an error would report.
   */
  @NonNull
  public final TextView titleText;

  private CameraParamEditorDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull FenvoVanEditText messageInput, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.messageInput = messageInput;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraParamEditorDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraParamEditorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the inflated root. When attachToParent is true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_camera_param_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraParamEditorDialogBinding bind(@NonNull View rootView) {
    // Resolve each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.etMessage;
      FenvoVanEditText messageInput = ViewBindings.findChildViewById(rootView, id);
      if (messageInput == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout, even after both
      // lookups have passed.
      return new CameraParamEditorDialogBinding((RelativeLayout) rootView, messageInput, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
