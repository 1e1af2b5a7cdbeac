/*
 * Binds a layout_use block already inflated inside another layout. It looks up the block's three
 * child views once and exposes each under two field names. bind returns a binding only when
 * avatarImage, btnDetail and tvName all exist, and otherwise throws, naming the first one missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

/**
 * Binding without inflate methods for the layout layout_use: the author row of a template with its
 * use button, reached through an include. Fields that callers read under a second name hold the
 * same view as the field they name.
 */
public final class LayoutUseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView btnDetail;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView useButton;

  @NonNull
  public final TextView usernameText;

  /**
   * Three arguments fill six fields: ivAvatar, useButton and usernameText are set from
   * avatarImage, btnDetail and tvName. The layout therefore needs only those three ids.
   */
  private LayoutUseBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatarImage, @NonNull TextView btnDetail, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.btnDetail = btnDetail;
    this.ivAvatar = avatarImage;
    this.tvName = tvName;
    this.useButton = btnDetail;
    this.usernameText = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutUseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.avatarImage;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.btnDetail;
      TextView btnDetail = ViewBindings.findChildViewById(rootView, id);
      if (btnDetail == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, the type getRoot returns; a root of another type throws
      // ClassCastException.
      return new LayoutUseBinding((LinearLayout) rootView, avatarImage, btnDetail, tvName);
    }
    // Reached only through a break, with id naming the failed lookup; for example, btnDetail when
    // the use button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
