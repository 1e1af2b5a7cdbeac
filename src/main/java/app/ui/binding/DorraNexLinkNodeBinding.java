/*
 * Binds the item_light_plan_link_node layout, whose root is a RelativeLayout, to typed fields.
 * inflate builds the tree unattached and passes it to bind. bind finds each required child by ID
 * and throws with the resource name of the first child it cannot find. It also exposes the root
 * itself twice, through getRoot and through itemRoot.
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
import cn.fenvovan.light.widget.FenvoVanCircleTextView;

public final class DorraNexLinkNodeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as a plain View, like itemCoverView, so only View methods are available on it without
   * a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView iconLight;

  @NonNull
  public final View itemCoverView;

  @NonNull
  public final ImageView ivChecked;

  @NonNull
  public final LinearLayout layoutItem;

  /**
   * Same object as rootView and as getRoot(); unlike rootView, it is public.
   */
  @NonNull
  public final RelativeLayout itemRoot;

  @NonNull
  public final FenvoVanCircleTextView tvAlias;

  @NonNull
  public final TextView tvName;

  private DorraNexLinkNodeBinding(@NonNull RelativeLayout rootView, @NonNull View divider,
      @NonNull ImageView iconLight, @NonNull View itemCoverView, @NonNull ImageView ivChecked,
      @NonNull LinearLayout layoutItem, @NonNull RelativeLayout itemRoot,
      @NonNull FenvoVanCircleTextView tvAlias, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.divider = divider;
    this.iconLight = iconLight;
    this.itemCoverView = itemCoverView;
    this.ivChecked = ivChecked;
    this.layoutItem = layoutItem;
    this.itemRoot = itemRoot;
    this.tvAlias = tvAlias;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DorraNexLinkNodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DorraNexLinkNodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; with attachToParent true the root is added to parent below, so
    // parent must then not be null.
    View root = inflater.inflate(R.layout.item_light_plan_link_node, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DorraNexLinkNodeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iconLight;
      ImageView iconLight = ViewBindings.findChildViewById(rootView, id);
      if (iconLight == null) {
        break missingId;
      }

      id = R.id.itemCoverView;
      View itemCoverView = ViewBindings.findChildViewById(rootView, id);
      if (itemCoverView == null) {
        break missingId;
      }

      id = R.id.ivChecked;
      ImageView ivChecked = ViewBindings.findChildViewById(rootView, id);
      if (ivChecked == null) {
        break missingId;
      }

      id = R.id.layoutItem;
      LinearLayout layoutItem = ViewBindings.findChildViewById(rootView, id);
      if (layoutItem == null) {
        break missingId;
      }

      // Taken straight from rootView rather than looked up, since findChildViewById never matches
      // the view it starts from. The cast happens between lookups, so a root that is not a
      // RelativeLayout throws ClassCastException before tvAlias and tvName are checked.
      RelativeLayout itemRoot = (RelativeLayout) rootView;

      id = R.id.tvAlias;
      FenvoVanCircleTextView tvAlias = ViewBindings.findChildViewById(rootView, id);
      if (tvAlias == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // rootView is cast again for the private field, so itemRoot == getRoot() holds for every
      // instance.
      return new DorraNexLinkNodeBinding((RelativeLayout) rootView, divider, iconLight,
          itemCoverView, ivChecked, layoutItem, itemRoot, tvAlias, tvName);
    }
    // itemRoot is taken from the root and never searched for, so it cannot be the ID named here;
    // only the seven searched IDs can appear in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
