/*
 * Binds an already-inflated title bar view to typed fields. Unlike the other bindings it has no
 * inflate method, so callers must pass a root view they obtained themselves. bind finds each child
 * by id, uses the root itself as barLayout, and throws an exception naming the first id it cannot
 * find. The constructor then fills three alias fields that point at the same button objects as the
 * primary button fields, so either name may be used.
 */
package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.ImageView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

public final class TitleBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton addButton;

  @NonNull
  public final ImageButton menuButton;

  @NonNull
  public final ImageButton moreButton;

  @NonNull
  public final RelativeLayout barLayout;

  @NonNull
  public final TextView titleText;

  /** The same view as {@link #moreButton}. */
  @NonNull
  public final ImageButton btnMore;

  /** The same view as {@link #menuButton}. */
  @NonNull
  public final ImageButton btnMenu;

  /** The same view as {@link #addButton}. */
  @NonNull
  public final ImageButton btnAdd;

  @NonNull
  public final LinearLayout normalTools;

  @NonNull
  public final LinearLayout actionLayout;

  @NonNull
  public final TextView versionButton;

  @NonNull
  public final TextView createButton;

  @NonNull
  public final ImageView ivLogo;

  /**
   * Takes no alias parameters; the body derives the aliases from the primary fields.
   */
  private TitleBarBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton addButton,
      @NonNull ImageButton menuButton, @NonNull ImageButton moreButton,
      @NonNull RelativeLayout barLayout, @NonNull TextView titleText,
      @NonNull LinearLayout normalTools,
      @NonNull LinearLayout actionLayout,
      @NonNull TextView versionButton,
      @NonNull TextView createButton,
      @NonNull ImageView ivLogo) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.menuButton = menuButton;
    this.moreButton = moreButton;
    this.barLayout = barLayout;
    this.titleText = titleText;
    this.normalTools = normalTools;
    this.actionLayout = actionLayout;
    this.versionButton = versionButton;
    this.createButton = createButton;
    this.ivLogo = ivLogo;
    // The aliases must be assigned after the primary fields. Reading this.moreButton any earlier
    // would yield null, because a final field read through this before its assignment still holds
    // its default value.
    this.btnMore = this.moreButton;
    this.btnMenu = this.menuButton;
    this.btnAdd = this.addButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Requires a RelativeLayout root that contains every id listed below.
   */
  @NonNull
  public static TitleBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order of lookups decides which id is reported when several are missing; ibAdd is
      // checked first.
      id = R.id.ibAdd;
      ImageButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.ibMenu;
      ImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.ibMore;
      ImageButton moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      // The root is cast here, before the remaining lookups. A root that is not a RelativeLayout
      // therefore fails with ClassCastException even if a later id is also missing, and barLayout
      // and rootView end up referencing the same object.
      RelativeLayout barLayout = (RelativeLayout) rootView;

      id = R.id.tvTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.normalTools;
      LinearLayout normalTools = ViewBindings.findChildViewById(rootView, id);
      if (normalTools == null) {
        break missingId;
      }

      id = R.id.actionLayout;
      LinearLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      id = R.id.versionButton;
      TextView versionButton = ViewBindings.findChildViewById(rootView, id);
      if (versionButton == null) {
        break missingId;
      }

      id = R.id.createButton;
      TextView createButton = ViewBindings.findChildViewById(rootView, id);
      if (createButton == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      return new TitleBarBinding((RelativeLayout) rootView, addButton, menuButton, moreButton,
          barLayout, titleText, normalTools, actionLayout, versionButton, createButton, ivLogo);
    }
    // id still holds the last id attempted, which is the one that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
