/*
 * Binds a layout rooted at a LinearLayout to four required children and gives each of them a
 * second name. Only bind is offered, so the caller supplies an already inflated view. bind finds
 * each child by ID or throws naming the first one missing. The constructor stores the views and
 * copies each into its alias field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

public final class KeyFrameListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnPreset;

  @NonNull
  public final LinearLayout layoutAddKey;

  @NonNull
  public final LinearLayout layoutKeyView;

  @NonNull
  public final RecyclerView rvKeyFrame;

  /** The same view as {@link #rvKeyFrame}. */
  @NonNull
  public final RecyclerView keyList;

  /** The same view as {@link #layoutAddKey}. */
  @NonNull
  public final LinearLayout emptyView;

  /** The same view as {@link #btnPreset}. */
  @NonNull
  public final LinearLayout editButton;

  /** The same view as {@link #layoutKeyView}. */
  @NonNull
  public final LinearLayout contentView;

  private KeyFrameListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout btnPreset,
      @NonNull LinearLayout layoutAddKey, @NonNull LinearLayout layoutKeyView,
      @NonNull RecyclerView rvKeyFrame) {
    this.rootView = rootView;
    this.btnPreset = btnPreset;
    this.layoutAddKey = layoutAddKey;
    this.layoutKeyView = layoutKeyView;
    this.rvKeyFrame = rvKeyFrame;
    // Aliases are copied from fields set just above, so each pair refers to one view: keyList ==
    // rvKeyFrame, and a change made through either name is seen through the other.
    this.keyList = this.rvKeyFrame;
    this.emptyView = this.layoutAddKey;
    this.editButton = this.btnPreset;
    this.contentView = this.layoutKeyView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No inflate overload and no layout reference exist here, so whoever inflates the view passed in
   * chooses the layout; a view tree without these four IDs throws.
   */
  @NonNull
  public static KeyFrameListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnPreset;
      LinearLayout btnPreset = ViewBindings.findChildViewById(rootView, id);
      if (btnPreset == null) {
        break missingId;
      }

      id = R.id.layoutAddKey;
      LinearLayout layoutAddKey = ViewBindings.findChildViewById(rootView, id);
      if (layoutAddKey == null) {
        break missingId;
      }

      id = R.id.layoutKeyView;
      LinearLayout layoutKeyView = ViewBindings.findChildViewById(rootView, id);
      if (layoutKeyView == null) {
        break missingId;
      }

      id = R.id.rvKeyFrame;
      RecyclerView rvKeyFrame = ViewBindings.findChildViewById(rootView, id);
      if (rvKeyFrame == null) {
        break missingId;
      }

      // The cast of rootView to LinearLayout comes after the four lookups, so a wrong root class
      // fails here with ClassCastException.
      return new KeyFrameListBinding((LinearLayout) rootView, btnPreset, layoutAddKey,
          layoutKeyView, rvKeyFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
