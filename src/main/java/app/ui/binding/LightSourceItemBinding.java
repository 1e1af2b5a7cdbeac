/*
 * Binds the item_light_source layout, whose root must be a RelativeLayout, to five typed child
 * fields. Inflation and binding follow the same path as CctPadBinding. inflate loads the layout
 * unattached and optionally adds it to the parent, then bind looks up each child by id and throws
 * on the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;
import cn.fenvovan.light.widget.RoundColorView;

public final class LightSourceItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View checkedView;

  @NonNull
  public final RelativeLayout itemLayout;

  @NonNull
  public final RoundColorView colorView;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView valueText;

  private LightSourceItemBinding(@NonNull RelativeLayout rootView, @NonNull View checkedView,
      @NonNull RelativeLayout itemLayout, @NonNull RoundColorView colorView,
      @NonNull TextView nameText, @NonNull TextView valueText) {
    this.rootView = rootView;
    this.checkedView = checkedView;
    this.itemLayout = itemLayout;
    this.colorView = colorView;
    this.nameText = nameText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightSourceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightSourceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the item's own root, which bind casts; a
    // non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.item_light_source, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightSourceItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order checkedView, layoutItem, roundColorView, tvName, tvValue; when
    // several are missing, only the first in that order is reported.
    missingId: {
      id = R.id.checkedView;
      View checkedView = ViewBindings.findChildViewById(rootView, id);
      if (checkedView == null) {
        break missingId;
      }

      // itemLayout is looked up by the id layoutItem, while the root comes from the argument
      // itself rather than from a lookup.
      id = R.id.layoutItem;
      RelativeLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.roundColorView;
      RoundColorView colorView = ViewBindings.findChildViewById(rootView, id);
      if (colorView == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.tvValue;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // The cast runs only after every lookup succeeds, and throws ClassCastException for a root
      // of any other type.
      return new LightSourceItemBinding((RelativeLayout) rootView, checkedView, itemLayout,
          colorView, nameText, valueText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
