/*
 * Inflates dialog_mesh_transfer, or wraps a tree already inflated, and finds its six required
 * child views by id. It holds them as public final fields next to the RelativeLayout root. Both
 * inflate overloads end in bind, the one place where lookups happen. bind walks the ids in a fixed
 * order and either builds the binding or throws, naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

/**
 * Binding for the layout dialog_mesh_transfer: the network hand-over dialog: the QR code, its
 * status and buttons.
 */
public final class MeshTransferDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnRefresh;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView qrImage;

  @NonNull
  public final View qrMask;

  @NonNull
  public final TextView statusText;

  private MeshTransferDialogBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnCancel, @NonNull TextView btnRefresh, @NonNull ProgressBar progressBar, @NonNull ImageView qrImage, @NonNull View qrMask, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnRefresh = btnRefresh;
    this.progressBar = progressBar;
    this.qrImage = qrImage;
    this.qrMask = qrMask;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeshTransferDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the returned root is detached and
    // gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeshTransferDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when a parent is given, so the parent only
    // supplies layout params. Attaching is done by hand below.
    View root = inflater.inflate(R.layout.dialog_mesh_transfer, parent, false);
    // A true flag with a null parent throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeshTransferDialogBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. When a lookup fails, it still holds that id, and the
    // code after the block turns it into the error message.
    int id;
    // Each break leaves the labeled block and skips the return, landing on the throw below.
    // Reaching the return means all six views were found.
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      TextView btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.qrImage;
      ImageView qrImage = ViewBindings.findChildViewById(rootView, id);
      if (qrImage == null) {
        break missingId;
      }

      id = R.id.qrMask;
      View qrMask = ViewBindings.findChildViewById(rootView, id);
      if (qrMask == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root, or it throws ClassCastException.
      return new MeshTransferDialogBinding((RelativeLayout) rootView, btnCancel, btnRefresh, progressBar, qrImage, qrMask, statusText);
    }
    // Reached only through a break. getResourceName gives the full package:type/entry name. For
    // example, if btnCancel and btnRefresh are found but progressBar is not, id is
    // R.id.progressBar and the message ends with the entry progressBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
