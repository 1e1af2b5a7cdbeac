/*
 * Binds the popup_play_mode layout, a LinearLayout holding three image buttons, to typed fields.
 * Both inflate methods route to bind, which requires ibCurrent, ibInfinite and ibSingle in that
 * order and throws naming the first one not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

/**
 * Holds final view references only; nothing is refreshed after construction, so a rebuilt view
 * tree needs a new binding.
 */
public final class PlayModePopupBinding implements ViewBinding {

  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageButton ibCurrent;

  @NonNull
  public final ImageButton ibInfinite;

  @NonNull
  public final ImageButton ibSingle;

  private PlayModePopupBinding(@NonNull LinearLayout root, @NonNull ImageButton ibCurrent,
      @NonNull ImageButton ibInfinite, @NonNull ImageButton ibSingle) {
    this.root = root;
    this.ibCurrent = ibCurrent;
    this.ibInfinite = ibInfinite;
    this.ibSingle = ibSingle;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static PlayModePopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayModePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the addView below is the single point of attachment; a null parent
    // with attachToParent true throws there.
    View root = inflater.inflate(R.layout.popup_play_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayModePopupBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // A break out of this block skips the return and leads to the throw, with id still set to the
    // failing lookup.
    missingId: {
      id = R.id.ibCurrent;
      ImageButton ibCurrent = ViewBindings.findChildViewById(rootView, id);
      if (ibCurrent == null) {
        break missingId;
      }

      id = R.id.ibInfinite;
      ImageButton ibInfinite = ViewBindings.findChildViewById(rootView, id);
      if (ibInfinite == null) {
        break missingId;
      }

      id = R.id.ibSingle;
      ImageButton ibSingle = ViewBindings.findChildViewById(rootView, id);
      if (ibSingle == null) {
        break missingId;
      }

      // Casts the root to LinearLayout; a root of another type throws ClassCastException here.
      return new PlayModePopupBinding((LinearLayout) rootView, ibCurrent, ibInfinite, ibSingle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
