/*
 * Inflates the activity_light_plan_edit layout and keeps typed references to its lpCanvas, its
 * ViewPager2 and an optional nested toolbar binding. inflate builds the view tree without
 * attaching it, adds it to the parent if asked, then passes the root to bind, which does every id
 * lookup. bind can also be called on a tree inflated elsewhere. The toolbar is the one optional
 * part: it is bound through ToolbarBinding2 when present and left null when absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import cn.fenvovan.light.R;
import cn.fenvovan.light.widget.lightmap.DorraNexCanvas;

public final class DorraNexEditBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final DorraNexCanvas lpCanvas;

  /**
   * Null when the tree has no toolbar view, so callers must check it before use.
   */
  @Nullable
  public final ToolbarBinding2 toolbar;

  @NonNull
  public final ViewPager2 viewPager;

  private DorraNexEditBinding(@NonNull RelativeLayout rootView, @NonNull DorraNexCanvas lpCanvas,
      @Nullable ToolbarBinding2 toolbar, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.lpCanvas = lpCanvas;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DorraNexEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to inflate only for layout params, and attaching is done by addView. This
   * way bind always receives the inflated root rather than the parent. A true attachToParent needs
   * a non-null parent.
   */
  @NonNull
  public static DorraNexEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_light_plan_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DorraNexEditBinding bind(@NonNull View rootView) {
    // Breaking out of missingId reports the id of the first view that was not found.
    int id;
    missingId: {
      id = R.id.lpCanvas;
      DorraNexCanvas lpCanvas = ViewBindings.findChildViewById(rootView, id);
      if (lpCanvas == null) {
        break missingId;
      }

      // A missing toolbar does not break out. If a toolbar is found, though, ToolbarBinding2.bind
      // can itself throw when one of its own children is missing.
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      ToolbarBinding2 binding_toolbar;
      if (toolbar == null) {
        binding_toolbar = null;
      } else {
        binding_toolbar = ToolbarBinding2.bind(toolbar);
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new DorraNexEditBinding((RelativeLayout) rootView, lpCanvas, binding_toolbar, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
