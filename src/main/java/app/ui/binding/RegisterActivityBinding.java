/*
 * Inflates activity_register, or wraps an existing tree, and gathers fifteen required children
 * under a RelativeLayout root. These are text fields, image views, text buttons and labels, plus a
 * toolbar that is itself wrapped in a nested ToolbarBinding. Both inflate overloads end in bind,
 * which checks each id in a fixed order. It either constructs the binding or throws a
 * NullPointerException naming the first missing id. The toolbar's own views are reached through
 * the toolbar field, not through this class.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

/**
 * Binding for the layout activity_register: the register screen.
 */
public final class RegisterActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnGetCode;

  @NonNull
  public final TextView btnRegister;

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
  public final ImageView ivCb;

  /**
   * Holds a nested binding built from the view with id toolbar, not that view itself.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TextView tvExisting;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvPrivacyTips;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvTipsAgain;

  private RegisterActivityBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnGetCode, @NonNull TextView btnRegister, @NonNull ImageView cbEye, @NonNull ImageView cbEyeAgain, @NonNull EditText etAccount, @NonNull EditText etCode, @NonNull EditText etPassword, @NonNull EditText etPasswordAgain, @NonNull ImageView ivCb, @NonNull ToolbarBinding toolbar, @NonNull TextView tvExisting, @NonNull TextView tvPrivacy, @NonNull TextView tvPrivacyTips, @NonNull TextView tvTips, @NonNull TextView tvTipsAgain) {
    this.rootView = rootView;
    this.btnGetCode = btnGetCode;
    this.btnRegister = btnRegister;
    this.cbEye = cbEye;
    this.cbEyeAgain = cbEyeAgain;
    this.etAccount = etAccount;
    this.etCode = etCode;
    this.etPassword = etPassword;
    this.etPasswordAgain = etPasswordAgain;
    this.ivCb = ivCb;
    this.toolbar = toolbar;
    this.tvExisting = tvExisting;
    this.tvPrivacy = tvPrivacy;
    this.tvPrivacyTips = tvPrivacyTips;
    this.tvTips = tvTips;
    this.tvTipsAgain = tvTipsAgain;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegisterActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegisterActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached. The parent, if given, only supplies layout params.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    // attachToParent true with a null parent throws from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegisterActivityBinding bind(@NonNull View rootView) {
    int id;
    // The fifteen lookups run in the order of the fields. The first null one breaks out with id
    // still set to it, and later ids are never tried.
    missingId: {
      id = R.id.btnGetCode;
      TextView btnGetCode = ViewBindings.findChildViewById(rootView, id);
      if (btnGetCode == null) {
        break missingId;
      }

      id = R.id.btnRegister;
      TextView btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.cbEye;
      ImageView cbEye = ViewBindings.findChildViewById(rootView, id);
      if (cbEye == null) {
        break missingId;
      }

      id = R.id.cbEyeAgain;
      ImageView cbEyeAgain = ViewBindings.findChildViewById(rootView, id);
      if (cbEyeAgain == null) {
        break missingId;
      }

      id = R.id.etAccount;
      // Typed as EditText by the assignment. A view with this id of another type throws
      // ClassCastException here, not the missing-view error.
      EditText etAccount = ViewBindings.findChildViewById(rootView, id);
      if (etAccount == null) {
        break missingId;
      }

      id = R.id.etCode;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etPasswordAgain;
      EditText etPasswordAgain = ViewBindings.findChildViewById(rootView, id);
      if (etPasswordAgain == null) {
        break missingId;
      }

      id = R.id.ivCb;
      ImageView ivCb = ViewBindings.findChildViewById(rootView, id);
      if (ivCb == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Looked up as a plain View. Its presence is the only check here before it is handed to the
      // nested binding.
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      // Called only once toolbarView is known to be non-null. Anything ToolbarBinding.bind throws
      // comes out of this call, outside the missingId error path.
      ToolbarBinding toolbar = ToolbarBinding.bind(toolbarView);

      // For example, with the toolbar present but tvExisting absent, the nested binding is already
      // built when the break happens, and the message names tvExisting.
      id = R.id.tvExisting;
      TextView tvExisting = ViewBindings.findChildViewById(rootView, id);
      if (tvExisting == null) {
        break missingId;
      }

      id = R.id.tvPrivacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tvPrivacyTips;
      TextView tvPrivacyTips = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyTips == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tvTipsAgain;
      TextView tvTipsAgain = ViewBindings.findChildViewById(rootView, id);
      if (tvTipsAgain == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or the cast throws ClassCastException.
      return new RegisterActivityBinding((RelativeLayout) rootView, btnGetCode, btnRegister, cbEye, cbEyeAgain, etAccount, etCode, etPassword, etPasswordAgain, ivCb, toolbar, tvExisting, tvPrivacy, tvPrivacyTips, tvTips, tvTipsAgain);
    }
    // getResourceName returns the package:type/entry form, so the message carries the full
    // resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
