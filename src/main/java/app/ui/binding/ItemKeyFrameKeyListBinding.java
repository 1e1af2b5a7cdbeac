/*
 * Binds a key-frame list item layout, rooted in a RelativeLayout, to a checkbox, a divider, a time
 * button, a color block, an item container, a circular progress bar, a selection marker and fade
 * and hold time labels. It also nests a second binding: the included preset view found by id is
 * passed to ItemPresetBinding.bind, and that typed object is stored instead of the raw view. The
 * root appears twice, as the private rootView and as the public container field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.fenvovan.light.R;
import cn.fenvovan.light.widget.CircleProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemKeyFrameKeyListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox cbKeyItem;

  @NonNull
  public final View dividerKeyList;

  @NonNull
  public final ImageButton ibTimeData;

  /**
   * Typed as ItemPresetBinding rather than View, so callers work with the nested binding built
   * from the included preset view.
   */
  @NonNull
  public final ItemPresetBinding itemPreset;

  @NonNull
  public final RelativeLayout layoutColorBlock;

  @NonNull
  public final LinearLayout layoutItem;

  @NonNull
  public final CircleProgressBar progressBar;

  /**
   * The same object as rootView and getRoot(), exposed publicly under this name while rootView
   * stays private.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final View selectedView;

  @NonNull
  public final TextView tvFadeTime;

  @NonNull
  public final TextView tvHoldTime;

  private ItemKeyFrameKeyListBinding(@NonNull RelativeLayout rootView, @NonNull CheckBox cbKeyItem,
      @NonNull View dividerKeyList, @NonNull ImageButton ibTimeData,
      @NonNull ItemPresetBinding itemPreset, @NonNull RelativeLayout layoutColorBlock,
      @NonNull LinearLayout layoutItem, @NonNull CircleProgressBar progressBar,
      @NonNull RelativeLayout container, @NonNull View selectedView, @NonNull TextView tvFadeTime,
      @NonNull TextView tvHoldTime) {
    this.rootView = rootView;
    this.cbKeyItem = cbKeyItem;
    this.dividerKeyList = dividerKeyList;
    this.ibTimeData = ibTimeData;
    this.itemPreset = itemPreset;
    this.layoutColorBlock = layoutColorBlock;
    this.layoutItem = layoutItem;
    this.progressBar = progressBar;
    this.container = container;
    this.selectedView = selectedView;
    this.tvFadeTime = tvFadeTime;
    this.tvHoldTime = tvHoldTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemKeyFrameKeyListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemKeyFrameKeyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_key_frame_key_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemKeyFrameKeyListBinding bind(@NonNull View rootView) {
    // The first view that cannot be found breaks out with its id.
    int id;
    missingId: {
      id = R.id.cbKeyItem;
      CheckBox cbKeyItem = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (cbKeyItem == null) {
        break missingId;
      }

      // The lookup uses the id spelling dividerKyeList, while the field it fills is named
      // dividerKeyList.
      id = R.id.dividerKyeList;
      // No cast is applied: the divider is kept as a plain View, so any view class with this id
      // satisfies it.
      View dividerKeyList = ViewBindings.findChildViewById(rootView, id);
      if (dividerKeyList == null) {
        break missingId;
      }

      id = R.id.ibTimeData;
      ImageButton ibTimeData = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (ibTimeData == null) {
        break missingId;
      }

      id = R.id.itemPreset;
      View itemPreset = ViewBindings.findChildViewById(rootView, id);
      if (itemPreset == null) {
        break missingId;
      }
      // The nested bind runs as soon as its root is found, so any exception it raises leaves this
      // method before layoutColorBlock and the later ids are checked.
      ItemPresetBinding binding_itemPreset = ItemPresetBinding.bind(itemPreset);

      id = R.id.layoutColorBlock;
      RelativeLayout layoutColorBlock = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutColorBlock == null) {
        break missingId;
      }

      id = R.id.layoutItem;
      LinearLayout layoutItem = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutItem == null) {
        break missingId;
      }

      id = R.id.progressBar;
      CircleProgressBar progressBar = (CircleProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // container has no lookup and no null check because it is the root itself cast to
      // RelativeLayout, so it can never trigger the missing-view exception, and id keeps the
      // progress bar's value until the next assignment.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.selectedView;
      // Like the divider, selectedView is kept as a plain View with no cast.
      View selectedView = ViewBindings.findChildViewById(rootView, id);
      if (selectedView == null) {
        break missingId;
      }

      id = R.id.tvFadeTime;
      TextView tvFadeTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFadeTime == null) {
        break missingId;
      }

      id = R.id.tvHoldTime;
      TextView tvHoldTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvHoldTime == null) {
        break missingId;
      }

      return new ItemKeyFrameKeyListBinding((RelativeLayout) rootView, cbKeyItem, dividerKeyList,
          ibTimeData, binding_itemPreset, layoutColorBlock, layoutItem, progressBar, container,
          selectedView, tvFadeTime, tvHoldTime);
    }
    // id holds the last id tried; for instance, with everything up to progressBar found and
    // selectedView absent, it is R.id.selectedView, whose resource name goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
