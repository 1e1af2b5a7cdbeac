/*
 * Wraps the dialog_bottom_double_select layout, a LinearLayout root holding three TextViews that
 * are exposed as final fields. Both inflate overloads build the view tree and pass its root to
 * bind. bind looks up each required child by id and creates the holder through the private
 * constructor, and it can also be called directly on a tree built elsewhere. Each buttonNText
 * field names the same TextView as buttonN.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

public final class BottomDoubleSelectDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView button1;

  @NonNull
  public final TextView button2;

  @NonNull
  public final TextView button3;

  /** The same view as {@link #button1}. */
  @NonNull
  public final TextView button1Text;

  /** The same view as {@link #button2}. */
  @NonNull
  public final TextView button2Text;

  /** The same view as {@link #button3}. */
  @NonNull
  public final TextView button3Text;

  /**
   * Reached only from bind, after every lookup has succeeded. The alias fields copy the fields
   * just assigned, so each pair holds one object and state set through either name shows in both.
   */
  private BottomDoubleSelectDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView button1, @NonNull TextView button2, @NonNull TextView button3) {
    this.rootView = rootView;
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
    this.button1Text = this.button1;
    this.button2Text = this.button2;
    this.button3Text = this.button3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomDoubleSelectDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomDoubleSelectDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can use it for layout
    // parameters yet still return the layout root rather than the parent. Attaching is then done
    // by hand, and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_bottom_double_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomDoubleSelectDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button1;
      TextView button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button2;
      TextView button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.button3;
      TextView button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      return new BottomDoubleSelectDialogBinding((LinearLayout) rootView, button1, button2,
          button3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
