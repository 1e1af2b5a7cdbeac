/*
 * Holds references to the child views of one inflated item_keyframe_settings row. Either inflate
 * overload inflates the layout and passes the root to bind. bind looks up each child by id in a
 * fixed order, wraps the preset include in its own ItemPresetBinding, and builds the instance
 * through the private constructor. A required child that is missing stops construction with a
 * NullPointerException, so callers get a complete binding or none.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

import com.daimajia.swipe.SwipeLayout;

/**
 * A view binding class for the layout item_keyframe_settings.xml.
 *
 * This class holds references to views defined in the layout item_keyframe_settings.xml and assigns
 * them to their corresponding member variables.
 *
 * A new instance of this class can be created by using one of the {@code inflate} methods.
 */
public final class ItemKeyframeSettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView deleteButton;

  @NonNull
  public final ImageButton moreButton;

  @NonNull
  public final ItemPresetBinding preset;

  @NonNull
  public final RelativeLayout itemLayout;

  @NonNull
  public final RadioButton radioButton;

  @NonNull
  public final SwipeLayout swipeLayout;

  @NonNull
  public final TextView numberText;

  /**
   * Private, so the only way to get an instance is through bind. The references are stored as
   * given, with no checks.
   */
  private ItemKeyframeSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView deleteButton, @NonNull ImageButton moreButton,
      @NonNull ItemPresetBinding preset, @NonNull RelativeLayout itemLayout,
      @NonNull RadioButton radioButton, @NonNull SwipeLayout swipeLayout,
      @NonNull TextView numberText) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.moreButton = moreButton;
    this.preset = preset;
    this.itemLayout = itemLayout;
    this.radioButton = radioButton;
    this.swipeLayout = swipeLayout;
    this.numberText = numberText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemKeyframeSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemKeyframeSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the inflater never attaches the view itself. A non-null parent only
    // supplies layout parameters for the root, and the attach is done on the next line if asked.
    // With attachToParent true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_keyframe_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemKeyframeSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching. If a break leaves this block, id still holds the first
    // id that was not found, and the message after the block names exactly that view. Ids after it
    // are never checked.
    missingId: {
      id = R.id.bDelete;
      TextView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.btnMore;
      ImageButton moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.itemPreset;
      View itemPreset = ViewBindings.findChildViewById(rootView, id);
      if (itemPreset == null) {
        break missingId;
      }
      // The raw included view is only a lookup result. The preset field keeps what
      // ItemPresetBinding.bind returns for it.
      ItemPresetBinding preset = ItemPresetBinding.bind(itemPreset);

      id = R.id.layoutItem;
      RelativeLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.radioButton;
      RadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.swipe_layout;
      SwipeLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.tvNumber;
      TextView numberText = ViewBindings.findChildViewById(rootView, id);
      if (numberText == null) {
        break missingId;
      }

      // The cast needs the inflated root to be a RelativeLayout. Any other root type fails here
      // with ClassCastException, not with the missing-view error.
      return new ItemKeyframeSettingsBinding((RelativeLayout) rootView, deleteButton, moreButton,
          preset, itemLayout, radioButton, swipeLayout, numberText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
