/*
 * Wraps an inflated activity_account_security view tree and keeps typed references to its four
 * required children, so callers do not repeat lookups. Both inflate overloads end in bind. bind
 * either returns a complete binding or throws, naming the first view it could not find. The
 * toolbar child is wrapped in its own ToolbarBinding before it is stored.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

/**
 * Binding for the layout activity_account_security: the account and security screen: a toolbar and
 * the reset-password and delete-account rows.
 */
public final class AccountSecurityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout itemResetPwd;

  @NonNull
  public final LinearLayout itemUnregister;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TextView tvUnregister;

  private AccountSecurityBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout itemResetPwd, @NonNull LinearLayout itemUnregister, @NonNull ToolbarBinding toolbar, @NonNull TextView tvUnregister) {
    this.rootView = rootView;
    this.itemResetPwd = itemResetPwd;
    this.itemUnregister = itemUnregister;
    this.toolbar = toolbar;
    this.tvUnregister = tvUnregister;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountSecurityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root takes no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountSecurityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root rather than
    // the parent. The parent, when given, only supplies layout params, and attaching is done by
    // hand below. If attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_account_security, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountSecurityBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it on the view that failed. When several
    // views are missing, the order of these checks decides which one is reported.
    missingId: {
      id = R.id.itemResetPwd;
      LinearLayout itemResetPwd = ViewBindings.findChildViewById(rootView, id);
      if (itemResetPwd == null) {
        break missingId;
      }

      id = R.id.itemUnregister;
      LinearLayout itemUnregister = ViewBindings.findChildViewById(rootView, id);
      if (itemUnregister == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      // The toolbar is found as a plain View and then handed to ToolbarBinding.bind, so this
      // binding holds that nested binding rather than the view.
      ToolbarBinding toolbar = ToolbarBinding.bind(toolbarView);

      id = R.id.tvUnregister;
      TextView tvUnregister = ViewBindings.findChildViewById(rootView, id);
      if (tvUnregister == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout; a root of another type throws
      // ClassCastException.
      return new AccountSecurityBinding((LinearLayout) rootView, itemResetPwd, itemUnregister, toolbar, tvUnregister);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
