/*
 * Binds an existing view tree with a back ImageButton, btnLeft and btnRight text views and a
 * tvTitle text under a RelativeLayout root. There is no inflate, so the tree must already exist;
 * DorraNexEditBinding calls bind on the toolbar view it finds. Four child ids are looked up in
 * field order, and the root itself becomes layoutRoot.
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

public final class ToolbarBinding2 implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton back;

  @NonNull
  public final TextView btnLeft;

  @NonNull
  public final TextView btnRight;

  /**
   * Same object as rootView, since the root's own id lies outside what findChildViewById searches.
   */
  @NonNull
  public final RelativeLayout layoutRoot;

  @NonNull
  public final TextView tvTitle;

  private ToolbarBinding2(@NonNull RelativeLayout rootView, @NonNull ImageButton back,
      @NonNull TextView btnLeft, @NonNull TextView btnRight, @NonNull RelativeLayout layoutRoot,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.back = back;
    this.btnLeft = btnLeft;
    this.btnRight = btnRight;
    this.layoutRoot = layoutRoot;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Throws NullPointerException naming the first missing id; for example, btnLeft is named when
   * both btnLeft and tvTitle are absent. When called from DorraNexEditBinding.bind, this exception
   * passes straight out of that bind.
   */
  @NonNull
  public static ToolbarBinding2 bind(@NonNull View rootView) {
    // Breaking out of missingId reports the id of the first view that was not found.
    int id;
    missingId: {
      id = R.id.back;
      ImageButton back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.btnLeft;
      TextView btnLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnLeft == null) {
        break missingId;
      }

      id = R.id.btnRight;
      TextView btnRight = ViewBindings.findChildViewById(rootView, id);
      if (btnRight == null) {
        break missingId;
      }

      RelativeLayout layoutRoot = (RelativeLayout) rootView;

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ToolbarBinding2((RelativeLayout) rootView, back, btnLeft, btnRight, layoutRoot,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
