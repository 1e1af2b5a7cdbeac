/*
 * Binds the three text views of the dialog_remote_func_selector layout to typed fields. The root
 * is kept as a plain View with no cast, so any root type is accepted as long as the three children
 * are found. inflate delegates to bind, which checks the IDs in order and throws naming the first
 * missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

public final class RemoteFuncSelectorDialogBinding implements ViewBinding {

  /**
   * Typed as View, so getRoot returns View and bind never casts the root.
   */
  @NonNull
  private final View root;

  /**
   * Bound to the button1 ID; selectorButton2 and selectorButton3 follow the same pattern with
   * button2 and button3.
   */
  @NonNull
  public final TextView selectorButton1;

  @NonNull
  public final TextView selectorButton2;

  @NonNull
  public final TextView selectorButton3;

  private RemoteFuncSelectorDialogBinding(@NonNull View root, @NonNull TextView selectorButton1,
      @NonNull TextView selectorButton2, @NonNull TextView selectorButton3) {
    this.root = root;
    this.selectorButton1 = selectorButton1;
    this.selectorButton2 = selectorButton2;
    this.selectorButton3 = selectorButton3;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static RemoteFuncSelectorDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RemoteFuncSelectorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; with attachToParent true, the later addView needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_remote_func_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RemoteFuncSelectorDialogBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.button1;
      TextView selectorButton1 = ViewBindings.findChildViewById(rootView, id);
      if (selectorButton1 == null) {
        break missingId;
      }

      id = R.id.button2;
      TextView selectorButton2 = ViewBindings.findChildViewById(rootView, id);
      if (selectorButton2 == null) {
        break missingId;
      }

      id = R.id.button3;
      TextView selectorButton3 = ViewBindings.findChildViewById(rootView, id);
      if (selectorButton3 == null) {
        break missingId;
      }

      // The root is passed as is, so no ClassCastException can come from this constructor call.
      return new RemoteFuncSelectorDialogBinding(rootView, selectorButton1, selectorButton2,
          selectorButton3);
    }
    // id still holds the ID of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
