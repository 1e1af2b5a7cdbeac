/*
 * Wraps a view tree that is already built, with a LinearLayout root, and pulls six child views out
 * of it by id. It exposes them as public final fields, and getRoot returns the root. The static
 * bind is the only way in, so the layout must already be inflated before it is called. Only two of
 * the six lookups are checked before the constructor stores the results.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.flyco.tablayout.SlidingTabLayout;

import cn.fenvovan.light.R;
import cn.fenvovan.light.widget.ColorBar;
import cn.fenvovan.light.widget.FenvoVanEditText;
import cn.fenvovan.light.widget.FenvoVanSwitch;
import cn.fenvovan.light.widget.NoScrollViewPager;

/**
 * Binding without inflate methods for the layout layout_attr_pad_main: the main panel of the pad
 * attribute screen, reached through an include.
 */
public final class MainLayoutBinding implements ViewBinding {
  /**
   * Exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FenvoVanSwitch swLightness;

  @NonNull
  public final ColorBar barINT;

  @NonNull
  public final FenvoVanEditText etINT;

  @NonNull
  public final ImageView btnCurve;

  @NonNull
  public final SlidingTabLayout tabLayout;

  @NonNull
  public final NoScrollViewPager viewPager;

  private MainLayoutBinding(@NonNull LinearLayout rootView, @NonNull FenvoVanSwitch swLightness,
      @NonNull ColorBar barINT, @NonNull FenvoVanEditText etINT, @NonNull ImageView btnCurve,
      @NonNull SlidingTabLayout tabLayout, @NonNull NoScrollViewPager viewPager) {
    this.rootView = rootView;
    this.swLightness = swLightness;
    this.barINT = barINT;
    this.etINT = etINT;
    this.btnCurve = btnCurve;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainLayoutBinding bind(@NonNull View rootView) {
    // A null root fails here with the message rootView, before any lookup runs.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // These are the only two lookups tested for null before construction. The other four are
    // looked up directly inside the constructor call.
    SlidingTabLayout tabLayout = ViewBindings.findChildViewById(rootView, R.id.tabLayout);
    NoScrollViewPager viewPager = ViewBindings.findChildViewById(rootView, R.id.viewPager);
    // If both views are absent, the message names tabLayout, because the ternary tests it first.
    // The resource name is read from the root's own Resources.
    if (tabLayout == null || viewPager == null) {
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(tabLayout == null ? R.id.tabLayout : R.id.viewPager));
    }
    // The cast needs the root to be a LinearLayout, or it throws ClassCastException. The four
    // unchecked lookups are passed on as returned.
    return new MainLayoutBinding((LinearLayout) rootView,
        ViewBindings.findChildViewById(rootView, R.id.swLightness), ViewBindings.findChildViewById(rootView, R.id.barINT),
        ViewBindings.findChildViewById(rootView, R.id.etINT), ViewBindings.findChildViewById(rootView, R.id.btnCurve),
        tabLayout, viewPager);
  }
}
