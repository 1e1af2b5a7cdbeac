/*
 * Binds one list row, R.layout.item_light_plan_editor_list with a RelativeLayout root, to its
 * image, item container, date, more and title views. The three-argument inflate lets a parent such
 * as a list supply layout parameters, while attachToParent false leaves attaching to the caller.
 * bind checks five IDs in order and throws a NullPointerException naming the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

public final class DorraNexEditorItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found under R.id.imageView, so a missing-view message names imageView, not thumbnail.
   */
  @NonNull
  public final ImageView thumbnail;

  /**
   * Found under R.id.layoutItem, the name an error would report.
   */
  @NonNull
  public final LinearLayout itemLayout;

  /**
   * dateText, moreText and titleText come from R.id.tvDate, R.id.tvMore and R.id.tvTitle, checked
   * in that order.
   */
  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView moreText;

  @NonNull
  public final TextView titleText;

  /**
   * Private, so instances come only from bind with all five views already found.
   */
  private DorraNexEditorItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView thumbnail, @NonNull LinearLayout itemLayout, @NonNull TextView dateText,
      @NonNull TextView moreText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.thumbnail = thumbnail;
    this.itemLayout = itemLayout;
    this.dateText = dateText;
    this.moreText = moreText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DorraNexEditorItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DorraNexEditorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even with a parent, so bind sees the row root. With attachToParent
    // true, a null parent makes addView fail.
    View root = inflater.inflate(R.layout.item_light_plan_editor_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DorraNexEditorItemBinding bind(@NonNull View rootView) {
    // Resolve each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.imageView;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.layoutItem;
      LinearLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.tvMore;
      TextView moreText = ViewBindings.findChildViewById(rootView, id);
      if (moreText == null) {
        break missingId;
      }

      // Last check. If tvDate and tvTitle are both missing, only tvDate is reported.
      id = R.id.tvTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout, after all five
      // lookups have passed.
      return new DorraNexEditorItemBinding((RelativeLayout) rootView, thumbnail, itemLayout,
          dateText, moreText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
