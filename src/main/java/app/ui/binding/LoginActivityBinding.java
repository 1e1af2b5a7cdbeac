/*
 * Binds the activity_login layout: a RelativeLayout root with account and password inputs, a login
 * text, eye and check images, forgot, no-account and privacy texts, an editor container and an
 * included toolbar. `bind` resolves eleven children in order and throws with the first id it
 * cannot find. The toolbar is wrapped in its own ToolbarBinding before the later lookups run.
 * Callers reach every view through the fields or their aliases, and the toolbar's views through
 * the nested binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;
import cn.fenvovan.light.widget.FenvoVanEditText;

public final class LoginActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The login control is a TextView, so the code using it must attach its own click listener.
   */
  @NonNull
  public final TextView btnLogin;

  @NonNull
  public final ImageView cbEye;

  @NonNull
  public final FenvoVanEditText etAccount;

  @NonNull
  public final FenvoVanEditText etPassword;

  @NonNull
  public final ImageView ivCb;

  @NonNull
  public final LinearLayout layoutEditor;

  /**
   * Holds a nested binding for the included toolbar, not a View; its root and children are reached
   * through that object.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TextView tvForgot;

  @NonNull
  public final TextView tvNoAccount;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvPrivacyTips;

  /** The same view as {@link #btnLogin}. */
  @NonNull
  public final TextView loginButton;

  /** The same view as {@link #etPassword}. */
  @NonNull
  public final FenvoVanEditText passwordInput;

  /** The same view as {@link #etAccount}. */
  @NonNull
  public final FenvoVanEditText accountInput;

  /** The same view as {@link #tvPrivacy}. */
  @NonNull
  public final TextView privacyText;

  /** The same view as {@link #tvForgot}. */
  @NonNull
  public final TextView forgotText;

  /** The same view as {@link #tvNoAccount}. */
  @NonNull
  public final TextView noAccountText;

  /** The same view as {@link #ivCb}. */
  @NonNull
  public final ImageView checkIcon;

  /** The same view as {@link #cbEye}. */
  @NonNull
  public final ImageView eyeButton;

  /** The same view as {@link #tvPrivacyTips}. */
  @NonNull
  public final TextView privacyTipsText;

  /**
   * Parameters follow the lookup order in `bind`. The nine aliases are assigned last from the
   * fields already set, so each alias holds the same view as its source. `layoutEditor` and
   * `toolbar` have no alias.
   */
  private LoginActivityBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnLogin,
      @NonNull ImageView cbEye, @NonNull FenvoVanEditText etAccount,
      @NonNull FenvoVanEditText etPassword, @NonNull ImageView ivCb,
      @NonNull LinearLayout layoutEditor, @NonNull ToolbarBinding toolbar,
      @NonNull TextView tvForgot, @NonNull TextView tvNoAccount, @NonNull TextView tvPrivacy,
      @NonNull TextView tvPrivacyTips) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.cbEye = cbEye;
    this.etAccount = etAccount;
    this.etPassword = etPassword;
    this.ivCb = ivCb;
    this.layoutEditor = layoutEditor;
    this.toolbar = toolbar;
    this.tvForgot = tvForgot;
    this.tvNoAccount = tvNoAccount;
    this.tvPrivacy = tvPrivacy;
    this.tvPrivacyTips = tvPrivacyTips;
    this.loginButton = this.btnLogin;
    this.passwordInput = this.etPassword;
    this.accountInput = this.etAccount;
    this.privacyText = this.tvPrivacy;
    this.forgotText = this.tvForgot;
    this.noAccountText = this.tvNoAccount;
    this.checkIcon = this.ivCb;
    this.eyeButton = this.cbEye;
    this.privacyTipsText = this.tvPrivacyTips;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // The no-parent form, the usual one for an activity passing `getRoot()` to its content view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done below when `attachToParent` is
    // true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginActivityBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.btnLogin;
      TextView btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      // The eye and check views are ImageViews, so any toggled state has to be kept by the code
      // using them, not read from a checkable widget.
      id = R.id.cbEye;
      ImageView cbEye = ViewBindings.findChildViewById(rootView, id);
      if (cbEye == null) {
        break missingId;
      }

      id = R.id.etAccount;
      FenvoVanEditText etAccount = ViewBindings.findChildViewById(rootView, id);
      if (etAccount == null) {
        break missingId;
      }

      id = R.id.etPassword;
      FenvoVanEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.ivCb;
      ImageView ivCb = ViewBindings.findChildViewById(rootView, id);
      if (ivCb == null) {
        break missingId;
      }

      id = R.id.layoutEditor;
      LinearLayout layoutEditor = ViewBindings.findChildViewById(rootView, id);
      if (layoutEditor == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The included toolbar is found as a plain View because its own binding, not this class,
      // resolves the views inside it.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs before `tvForgot` and the later lookups. The nested binding is built even when a
      // later child is missing and `bind` then throws.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.tvForgot;
      TextView tvForgot = ViewBindings.findChildViewById(rootView, id);
      if (tvForgot == null) {
        break missingId;
      }

      id = R.id.tvNoAccount;
      TextView tvNoAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvNoAccount == null) {
        break missingId;
      }

      id = R.id.tvPrivacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      // The last lookup, reported only when the ten before it all succeeded.
      id = R.id.tvPrivacyTips;
      TextView tvPrivacyTips = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyTips == null) {
        break missingId;
      }

      // The nested binding object is stored, not the raw toolbar view. A root that is not a
      // RelativeLayout fails in this cast.
      return new LoginActivityBinding((RelativeLayout) rootView, btnLogin, cbEye, etAccount,
          etPassword, ivCb, layoutEditor, binding_toolbar, tvForgot, tvNoAccount, tvPrivacy,
          tvPrivacyTips);
    }
    // The name comes from the id of the step that broke out, for example the toolbar id when
    // `findChildViewById` found no toolbar view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
