/*
 * Binds an already built tree whose LinearLayout root is itself the select bar, with two TextViews
 * found by id below it. Unlike the other bindings in this package it has no inflate methods, so
 * the caller must supply the tree.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

public final class SelectBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout selectBar;

  @NonNull
  public final TextView selectAll;

  @NonNull
  public final TextView selectBarDelete;

  /** The same view as {@link #selectBar}. */
  @NonNull
  public final LinearLayout container;

  /** The same view as {@link #selectAll}. */
  @NonNull
  public final TextView btnSelectAll;

  /** The same view as {@link #selectBarDelete}. */
  @NonNull
  public final TextView btnDelete;

  private SelectBarBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout selectBar,
      @NonNull TextView selectAll, @NonNull TextView selectBarDelete) {
    this.rootView = rootView;
    this.selectBar = selectBar;
    this.selectAll = selectAll;
    this.selectBarDelete = selectBarDelete;
    this.container = this.selectBar;
    this.btnSelectAll = this.selectAll;
    this.btnDelete = this.selectBarDelete;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The bar is the root itself rather than a child found by id, so selectBar, container and
      // rootView all refer to one object. A root that is not a LinearLayout throws
      // ClassCastException before any lookup.
      LinearLayout selectBar = (LinearLayout) rootView;

      id = R.id.selectAll;
      TextView selectAll = ViewBindings.findChildViewById(rootView, id);
      if (selectAll == null) {
        break missingId;
      }

      // The id resource is selectBar_delete, with an underscore, while the field is
      // selectBarDelete.
      id = R.id.selectBar_delete;
      TextView selectBarDelete = ViewBindings.findChildViewById(rootView, id);
      if (selectBarDelete == null) {
        break missingId;
      }

      return new SelectBarBinding((LinearLayout) rootView, selectBar, selectAll, selectBarDelete);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
