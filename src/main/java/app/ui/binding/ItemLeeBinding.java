/*
 * Binds the item_lee layout: one colour view, an inner layout and two text views, all reached
 * through final fields. The inflate overloads inflate and delegate to bind, which finds the four
 * children in order and throws NullPointerException naming the first one it cannot find.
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

/**
 * A view binding class for the layout item_lee.xml.
 *
 * This class holds references to views defined in the layout item_lee.xml and assigns them to
 * their corresponding member variables.
 *
 * A new instance of this class can be created by using one of the {@code inflate} methods.
 */
public final class ItemLeeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Kept as a plain View, so only View methods can be called on it without a cast.
   */
  @NonNull
  public final View colorItem;

  @NonNull
  public final RelativeLayout itemLayout;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  private ItemLeeBinding(@NonNull RelativeLayout rootView, @NonNull View colorItem,
      @NonNull RelativeLayout itemLayout, @NonNull TextView subTitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.colorItem = colorItem;
    this.itemLayout = itemLayout;
    this.subTitle = subTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLeeBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to a null parent with no attach. The root gets no layout parameters from a parent
    // and stays detached until the caller adds getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLeeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only for layout parameters. Attaching happens separately below, and it
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_lee, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLeeBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump straight to the error code while id still
    // names the view that was missing.
    missingId: {
      id = R.id.item_color;
      View colorItem = ViewBindings.findChildViewById(rootView, id);
      if (colorItem == null) {
        break missingId;
      }

      id = R.id.layoutItem;
      RelativeLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.subTitle;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all four lookups found a view, so every @NonNull field really is
      // non-null.
      return new ItemLeeBinding((RelativeLayout) rootView, colorItem, itemLayout, subTitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
