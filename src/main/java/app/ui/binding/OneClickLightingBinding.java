/*
 * Binds the dialog_one_click_lighting layout to typed fields: a close button, a lighting button, a
 * text view, a keyframe container, a list and a switch. The inflate overloads inflate the layout
 * and hand the root to bind. bind resolves the six children in a fixed order and returns a binding
 * only if every one exists. Otherwise it throws NullPointerException with the resource name of the
 * first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;
import cn.fenvovan.light.widget.FenvoVanSwitch;

/**
 * A view binding class for the layout dialog_one_click_lighting.xml.
 *
 * This class holds references to views defined in the layout dialog_one_click_lighting.xml and
 * assigns them to their corresponding member variables.
 *
 * A new instance of this class can be created by using one of the {@code inflate} methods.
 */
public final class OneClickLightingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final Button lightingButton;

  /**
   * Typed as TextView, not Button, so it is found and stored as whatever TextView subclass the
   * layout declares there.
   */
  @NonNull
  public final TextView projButton;

  @NonNull
  public final LinearLayout keyframeLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FenvoVanSwitch switchView;

  private OneClickLightingBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton closeButton, @NonNull Button lightingButton,
      @NonNull TextView projButton, @NonNull LinearLayout keyframeLayout,
      @NonNull RecyclerView recyclerView, @NonNull FenvoVanSwitch switchView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.lightingButton = lightingButton;
    this.projButton = projButton;
    this.keyframeLayout = keyframeLayout;
    this.recyclerView = recyclerView;
    this.switchView = switchView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OneClickLightingBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached dialog root. Callers must attach getRoot() themselves, for example
    // as dialog content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OneClickLightingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater itself. When attachToParent is true, the addView
    // below does it, and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_one_click_lighting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OneClickLightingBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup first writes its id into id. Breaking out therefore carries the id of the
    // failed lookup to the error message, and lookups after it do not run.
    missingId: {
      id = R.id.btnClose;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.btnLighting;
      Button lightingButton = ViewBindings.findChildViewById(rootView, id);
      if (lightingButton == null) {
        break missingId;
      }

      id = R.id.btnProj;
      TextView projButton = ViewBindings.findChildViewById(rootView, id);
      if (projButton == null) {
        break missingId;
      }

      id = R.id.layoutKeyframe;
      LinearLayout keyframeLayout = ViewBindings.findChildViewById(rootView, id);
      if (keyframeLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Last required lookup. Getting past it means all six children were found.
      id = R.id.sw;
      FenvoVanSwitch switchView = ViewBindings.findChildViewById(rootView, id);
      if (switchView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed. A different root type fails
      // with ClassCastException.
      return new OneClickLightingBinding((RelativeLayout) rootView, closeButton, lightingButton,
          projButton, keyframeLayout, recyclerView, switchView);
    }
    // getResourceName turns the numeric id into its full package:type/name form, so the message
    // shows a readable id instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
