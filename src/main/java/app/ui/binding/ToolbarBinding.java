/*
 * Gives an included toolbar's views as fields, found by bind under the include's root. Three
 * lookups must succeed. The constructor then fans each found view out to every field callers use
 * for it. layoutTop is the root itself, so it needs no lookup of its own.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

/**
 * Binding without inflate methods for the layout toolbar: a toolbar with back, title and a create
 * button, reached through an include. Fields that callers read under a second name hold the same
 * view as the field they name.
 */
public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton back;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView createButton;

  @NonNull
  public final ImageButton ivBack;

  @NonNull
  public final TextView layoutRoot;

  @NonNull
  public final RelativeLayout layoutTop;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView tvTitle;

  /**
   * back feeds back, backButton and ivBack, while layoutRoot, a TextView, feeds layoutRoot,
   * titleText and tvTitle. Text or listeners set through one alias show on all of them.
   */
  private ToolbarBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton back, @NonNull TextView createButton, @NonNull TextView layoutRoot) {
    this.rootView = rootView;
    this.back = back;
    this.backButton = back;
    this.createButton = createButton;
    this.ivBack = back;
    this.layoutRoot = layoutRoot;
    // layoutTop and getRoot return the same RelativeLayout.
    this.layoutTop = rootView;
    this.titleText = layoutRoot;
    this.tvTitle = layoutRoot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.back;
      ImageButton back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.createButton;
      TextView createButton = ViewBindings.findChildViewById(rootView, id);
      if (createButton == null) {
        break missingId;
      }

      // The view under this id must be a TextView, since it also fills the title fields.
      id = R.id.layoutRoot;
      TextView layoutRoot = ViewBindings.findChildViewById(rootView, id);
      if (layoutRoot == null) {
        break missingId;
      }

      // WebViewBinding binds its titleBar through here, so that include must also have a
      // RelativeLayout root.
      return new ToolbarBinding((RelativeLayout) rootView, back, createButton, layoutRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
