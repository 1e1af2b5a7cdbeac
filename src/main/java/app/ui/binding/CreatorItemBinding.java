/*
 * Holds typed references to the btnUse text view, the ivAvatar image and the tvCreatorName text
 * under a LinearLayout root. Each view is looked up once in bind, so callers can reach these views
 * without repeated id searches. Only bind creates an instance, and there is no inflate, so the
 * caller must inflate the layout and pass in its root.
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

public final class CreatorItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnUse;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvCreatorName;

  private CreatorItemBinding(@NonNull LinearLayout rootView, @NonNull TextView btnUse,
      @NonNull ImageView ivAvatar, @NonNull TextView tvCreatorName) {
    this.rootView = rootView;
    this.btnUse = btnUse;
    this.ivAvatar = ivAvatar;
    this.tvCreatorName = tvCreatorName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Looks up the three children in field order and casts the root to LinearLayout, so a root of
   * any other type throws ClassCastException. A missing child throws NullPointerException naming
   * that child; for example, if both btnUse and tvCreatorName are absent, the message names
   * btnUse.
   */
  @NonNull
  public static CreatorItemBinding bind(@NonNull View rootView) {
    // Breaking out of missingId reports the id of the first view that was not found.
    int id;
    missingId: {
      id = R.id.btnUse;
      TextView btnUse = ViewBindings.findChildViewById(rootView, id);
      if (btnUse == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tvCreatorName;
      TextView tvCreatorName = ViewBindings.findChildViewById(rootView, id);
      if (tvCreatorName == null) {
        break missingId;
      }

      return new CreatorItemBinding((LinearLayout) rootView, btnUse, ivAvatar, tvCreatorName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
