/*
 * Binds the activity_login_base layout, whose RelativeLayout root holds a login and a register
 * text. `inflate` creates the views and `bind` resolves both by id, throwing with the first
 * missing one. Each text also gets an alias field.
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

public final class LoginBaseBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnLogin;

  @NonNull
  public final TextView btnRegister;

  /** The same view as {@link #btnLogin}. */
  @NonNull
  public final TextView loginButton;

  /** The same view as {@link #btnRegister}. */
  @NonNull
  public final TextView registerButton;

  /**
   * Only `bind` calls this, after both lookups have succeeded. `loginButton` and `registerButton`
   * are copied from the fields, so each pair refers to one view.
   */
  private LoginBaseBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnLogin,
      @NonNull TextView btnRegister) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.btnRegister = btnRegister;
    this.loginButton = this.btnLogin;
    this.registerButton = this.btnRegister;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller adds the root or sets it as content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; the root is attached below only on request, and
    // then `parent` must not be null.
    View root = inflater.inflate(R.layout.activity_login_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginBaseBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.btnLogin;
      // This id is also used by the activity_login layout. Each binding only searches under its
      // own root, so the two never mix.
      TextView btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btnRegister;
      TextView btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws ClassCastException.
      return new LoginBaseBinding((RelativeLayout) rootView, btnLogin, btnRegister);
    }
    // `id` names the first lookup that failed; if both are missing, that is `btnLogin`.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
