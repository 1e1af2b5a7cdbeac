/*
 * Gives typed access to the five child views of an item_preset cell that is already part of
 * another layout, so it offers bind only and no inflate. bind checks each id in turn. It either
 * returns the full binding or throws, naming the first id it could not find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

/**
 * Binding without inflate methods for the layout item_preset: one preset cell: a colour swatch
 * with its name, reached through an include.
 */
public final class ItemPresetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View checkedView;

  @NonNull
  public final View colorView;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final View selectedCover;

  @NonNull
  public final TextView tvItem;

  private ItemPresetBinding(@NonNull RelativeLayout rootView, @NonNull View checkedView, @NonNull View colorView, @NonNull TextView nameText, @NonNull View selectedCover, @NonNull TextView tvItem) {
    this.rootView = rootView;
    this.checkedView = checkedView;
    this.colorView = colorView;
    this.nameText = nameText;
    this.selectedCover = selectedCover;
    this.tvItem = tvItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the include's root, a RelativeLayout, because it is cast to that type once
   * every child is found.
   */
  @NonNull
  public static ItemPresetBinding bind(@NonNull View rootView) {
    int id;
    // The checks run checkedView, colorView, nameText, selectedCover, then tvItem. The first
    // absent view ends the block with id still set to it, and nothing is built.
    missingId: {
      id = R.id.checkedView;
      View checkedView = ViewBindings.findChildViewById(rootView, id);
      if (checkedView == null) {
        break missingId;
      }

      id = R.id.colorView;
      View colorView = ViewBindings.findChildViewById(rootView, id);
      if (colorView == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.selectedCover;
      View selectedCover = ViewBindings.findChildViewById(rootView, id);
      if (selectedCover == null) {
        break missingId;
      }

      id = R.id.tvItem;
      TextView tvItem = ViewBindings.findChildViewById(rootView, id);
      if (tvItem == null) {
        break missingId;
      }

      return new ItemPresetBinding((RelativeLayout) rootView, checkedView, colorView, nameText, selectedCover, tvItem);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message shows
    // a readable view name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
