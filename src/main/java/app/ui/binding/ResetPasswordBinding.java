/*
 * Binds the layout inflated from R.layout.activity_reset_password to its account, code and two
 * password inputs, the get-code and OK controls, two eye images, the tips labels, a title and an
 * editor container. The toolbar is an included layout: bind finds its root by id and wraps it with
 * ToolbarBinding.bind, storing that nested binding. All fourteen lookups must succeed in order
 * before the private constructor runs.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.fenvovan.light.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ResetPasswordBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnGetCode;

  @NonNull
  public final TextView btnOk;

  /**
   * Typed as ImageView despite the cb prefix, so the cast in bind requires the view in the layout
   * to be an ImageView or a subclass of it.
   */
  @NonNull
  public final ImageView cbEye;

  @NonNull
  public final ImageView cbEyeAgain;

  @NonNull
  public final EditText etAccount;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etPasswordAgain;

  @NonNull
  public final LinearLayout layoutEditor;

  @NonNull
  public final TextView title;

  /**
   * A nested ToolbarBinding, not a View, built in bind from the view with id toolbar.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvTipsAgain;

  /**
   * The parameter order matches the argument list of the constructor call in bind; several
   * parameters share the TextView or EditText type, so a swapped pair would still compile.
   */
  private ResetPasswordBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnGetCode,
      @NonNull TextView btnOk, @NonNull ImageView cbEye, @NonNull ImageView cbEyeAgain,
      @NonNull EditText etAccount, @NonNull EditText etCode, @NonNull EditText etPassword,
      @NonNull EditText etPasswordAgain, @NonNull LinearLayout layoutEditor,
      @NonNull TextView title, @NonNull ToolbarBinding toolbar, @NonNull TextView tvAccount,
      @NonNull TextView tvTips, @NonNull TextView tvTipsAgain) {
    this.rootView = rootView;
    this.btnGetCode = btnGetCode;
    this.btnOk = btnOk;
    this.cbEye = cbEye;
    this.cbEyeAgain = cbEyeAgain;
    this.etAccount = etAccount;
    this.etCode = etCode;
    this.etPassword = etPassword;
    this.etPasswordAgain = etPasswordAgain;
    this.layoutEditor = layoutEditor;
    this.title = title;
    this.toolbar = toolbar;
    this.tvAccount = tvAccount;
    this.tvTips = tvTips;
    this.tvTipsAgain = tvTipsAgain;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is attached
    // nowhere; the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout inflated here is R.layout.activity_reset_password, and bind looks up the ids
    // below inside its root.
    View root = inflater.inflate(R.layout.activity_reset_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResetPasswordBinding bind(@NonNull View rootView) {
    // The first view that cannot be found breaks out with its id.
    int id;
    missingId: {
      // Lookups follow the order of the constructor's parameters, so the first absent view in this
      // list is the one reported.
      id = R.id.btnGetCode;
      TextView btnGetCode = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnGetCode == null) {
        break missingId;
      }

      id = R.id.btnOk;
      TextView btnOk = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.cbEye;
      ImageView cbEye = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (cbEye == null) {
        break missingId;
      }

      id = R.id.cbEyeAgain;
      ImageView cbEyeAgain = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (cbEyeAgain == null) {
        break missingId;
      }

      id = R.id.etAccount;
      EditText etAccount = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etAccount == null) {
        break missingId;
      }

      id = R.id.etCode;
      EditText etCode = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etPasswordAgain;
      EditText etPasswordAgain = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etPasswordAgain == null) {
        break missingId;
      }

      id = R.id.layoutEditor;
      LinearLayout layoutEditor = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutEditor == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar root is first found as a plain View, so a missing include is reported with
      // R.id.toolbar before anything is handed to ToolbarBinding.bind.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates out at once, so in that case tvAccount,
      // tvTips and tvTipsAgain are never checked.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.tvAccount;
      TextView tvAccount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tvTipsAgain;
      TextView tvTipsAgain = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTipsAgain == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; the cast happens only after all fourteen lookups
      // succeed, so a wrong root type fails with a ClassCastException rather than the missing-view
      // error.
      return new ResetPasswordBinding((RelativeLayout) rootView, btnGetCode, btnOk, cbEye,
          cbEyeAgain, etAccount, etCode, etPassword, etPasswordAgain, layoutEditor, title,
          binding_toolbar, tvAccount, tvTips, tvTipsAgain);
    }
    // For example, if etPassword is missing, id still equals R.id.etPassword, and getResourceName
    // yields its package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
