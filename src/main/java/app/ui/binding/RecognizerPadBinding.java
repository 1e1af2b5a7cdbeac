/*
 * Inflates layout_recognizer_pad, or binds an existing tree, and finds three required children
 * under a LinearLayout root: the layoutMode LinearLayout, the MusicBarView and the RecyclerView
 * rvMode. Both inflate overloads go through bind, so both routes apply the same checks. bind looks
 * the views up in the order layoutMode, musicView, rvMode, and the first absent one is reported by
 * id in a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;
import cn.fenvovan.light.widget.MusicBarView;

/**
 * Binding for the layout layout_recognizer_pad: the sound-reactive panel: the music bars and the
 * grid of moods.
 */
public final class RecognizerPadBinding implements ViewBinding {
  /**
   * Exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutMode;

  @NonNull
  public final MusicBarView musicView;

  @NonNull
  public final RecyclerView rvMode;

  private RecognizerPadBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutMode, @NonNull MusicBarView musicView, @NonNull RecyclerView rvMode) {
    this.rootView = rootView;
    this.layoutMode = layoutMode;
    this.musicView = musicView;
    this.rvMode = rvMode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecognizerPadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecognizerPadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. The parent, if given, only supplies layout params, and the
    // addView below does the attaching.
    View root = inflater.inflate(R.layout.layout_recognizer_pad, parent, false);
    // attachToParent true requires a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecognizerPadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layoutMode;
      LinearLayout layoutMode = ViewBindings.findChildViewById(rootView, id);
      if (layoutMode == null) {
        break missingId;
      }

      id = R.id.musicView;
      // The generic lookup is typed as MusicBarView by this assignment. A view with this id of
      // another type fails with ClassCastException, not with the missing-view message.
      MusicBarView musicView = ViewBindings.findChildViewById(rootView, id);
      if (musicView == null) {
        break missingId;
      }

      id = R.id.rvMode;
      RecyclerView rvMode = ViewBindings.findChildViewById(rootView, id);
      if (rvMode == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root.
      return new RecognizerPadBinding((LinearLayout) rootView, layoutMode, musicView, rvMode);
    }
    // Reached only by a break, with id still set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
