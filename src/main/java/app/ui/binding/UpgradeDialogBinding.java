/*
 * Binds R.layout.dialog_upgrade to its version texts, progress bar and progress text, cancel
 * button, device name input, badge, new version row and settings text. Unlike the other bindings
 * here, the root is kept as a plain View with no cast, so bind accepts whatever root type the
 * layout has. bind checks ten IDs in order and throws a NullPointerException naming the first one
 * absent. container is the root itself with no lookup. Both inflate methods end in bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;
import cn.fenvovan.light.widget.FenvoVanEditText;

public final class UpgradeDialogBinding implements ViewBinding {
  /**
   * Typed as View, so getRoot returns View, and callers needing ViewGroup methods must cast it
   * themselves.
   */
  @NonNull
  private final View rootView;

  /**
   * Found under R.id.badge as a plain View, so any view type with that ID is accepted.
   */
  @NonNull
  public final View badge;

  /**
   * Found under R.id.btnCancel and typed as Button, so the view with that ID must be a Button.
   */
  @NonNull
  public final Button cancelButton;

  /**
   * Found under R.id.etDeviceName, so errors name etDeviceName, not deviceNameInput.
   */
  @NonNull
  public final FenvoVanEditText deviceNameInput;

  /**
   * Found under R.id.layoutNewVersion. newVersionText comes from R.id.tvNewVersion.
   */
  @NonNull
  public final RelativeLayout newVersionLayout;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * The root itself, the same object that getRoot returns.
   */
  @NonNull
  public final View container;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final TextView newVersionText;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final TextView settingsText;

  @NonNull
  public final TextView versionText;

  /**
   * Private, so only bind builds instances, each with all twelve references non-null.
   */
  private UpgradeDialogBinding(@NonNull View rootView, @NonNull View badge,
      @NonNull Button cancelButton, @NonNull FenvoVanEditText deviceNameInput,
      @NonNull RelativeLayout newVersionLayout, @NonNull ProgressBar progressBar,
      @NonNull View container, @NonNull TextView contentText, @NonNull TextView newVersionText,
      @NonNull TextView progressText, @NonNull TextView settingsText,
      @NonNull TextView versionText) {
    this.rootView = rootView;
    this.badge = badge;
    this.cancelButton = cancelButton;
    this.deviceNameInput = deviceNameInput;
    this.newVersionLayout = newVersionLayout;
    this.progressBar = progressBar;
    this.container = container;
    this.contentText = contentText;
    this.newVersionText = newVersionText;
    this.progressText = progressText;
    this.settingsText = settingsText;
    this.versionText = versionText;
  }

  @NonNull
  @Override
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UpgradeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpgradeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind works on the dialog root. attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpgradeDialogBinding bind(@NonNull View rootView) {
    // Resolve each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.badge;
      View badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.etDeviceName;
      FenvoVanEditText deviceNameInput = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameInput == null) {
        break missingId;
      }

      id = R.id.layoutNewVersion;
      RelativeLayout newVersionLayout = ViewBindings.findChildViewById(rootView, id);
      if (newVersionLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // No lookup and no cast, so this step cannot fail and leaves id untouched.
      View container = rootView;

      id = R.id.tvContent;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.tvNewVersion;
      TextView newVersionText = ViewBindings.findChildViewById(rootView, id);
      if (newVersionText == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.tvSettings;
      TextView settingsText = ViewBindings.findChildViewById(rootView, id);
      if (settingsText == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      // rootView is passed without a cast, so no ClassCastException can arise at this point.
      return new UpgradeDialogBinding(rootView, badge, cancelButton, deviceNameInput,
          newVersionLayout, progressBar, container, contentText, newVersionText, progressText,
          settingsText, versionText);
    }
    // For example, if tvProgress is missing while the seven checks before it pass, id holds
    // R.id.tvProgress and the message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
