/*
 * Binds the dialog_goods layout: a RelativeLayout holding a buy text, a close image, a picture, a
 * title and a summary. `inflate` creates the tree and `bind` looks up all five children in a fixed
 * order. It stops at the first one missing and throws with that resource name. Callers then reach
 * the views through the public fields or their aliases.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

public final class GoodsDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The buy control is a TextView, not a Button, so click handling has to be attached to it as to
   * any view.
   */
  @NonNull
  public final TextView btnBuy;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView tvSummary;

  @NonNull
  public final TextView tvTitle;

  /** The same view as {@link #btnBuy}. */
  @NonNull
  public final TextView buyButton;

  /** The same view as {@link #btnClose}. */
  @NonNull
  public final ImageView closeButton;

  /** The same view as {@link #tvTitle}. */
  @NonNull
  public final TextView titleText;

  /** The same view as {@link #tvSummary}. */
  @NonNull
  public final TextView summaryText;

  /**
   * Only `bind` calls this, once every lookup has returned a view. The four alias fields are
   * filled from the fields already set, so the `btn`/`tv` names and the longer names refer to
   * identical objects.
   */
  private GoodsDialogBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnBuy,
      @NonNull ImageView btnClose, @NonNull ImageView imageView, @NonNull TextView tvSummary,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBuy = btnBuy;
    this.btnClose = btnClose;
    this.imageView = imageView;
    this.tvSummary = tvSummary;
    this.tvTitle = tvTitle;
    this.buyButton = this.btnBuy;
    this.closeButton = this.btnClose;
    this.titleText = this.tvTitle;
    this.summaryText = this.tvSummary;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GoodsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a parent and without attaching, the usual form for a dialog's
    // content view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GoodsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done just after, and only when
    // asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_goods, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GoodsDialogBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.btnBuy;
      TextView btnBuy = ViewBindings.findChildViewById(rootView, id);
      if (btnBuy == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      // This field is named `imageView` after its id and has no alias, unlike the other four
      // views.
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.tvSummary;
      TextView tvSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvSummary == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout; a root of another type throws ClassCastException here
      // instead of the missing-id message.
      return new GoodsDialogBinding((RelativeLayout) rootView, btnBuy, btnClose, imageView,
          tvSummary, tvTitle);
    }
    // `getResourceName` turns the numeric id from the failed step into its full resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
