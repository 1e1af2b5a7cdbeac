package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.flyco.tablayout.SlidingTabLayout;

import cn.fenvovan.light.R;
import cn.fenvovan.light.widget.NoScrollViewPager;

/**
 * Binding without inflate methods for the layout layout_attr_pad_main: the main panel of the pad
 * attribute screen, reached through an include.
 */
public final class MainLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SlidingTabLayout tabLayout;

  @NonNull
  public final NoScrollViewPager viewPager;

  private MainLayoutBinding(@NonNull LinearLayout rootView, @NonNull SlidingTabLayout tabLayout,
      @NonNull NoScrollViewPager viewPager) {
    this.rootView = rootView;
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
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    SlidingTabLayout tabLayout = ViewBindings.findChildViewById(rootView, R.id.tabLayout);
    NoScrollViewPager viewPager = ViewBindings.findChildViewById(rootView, R.id.viewPager);
    if (tabLayout == null || viewPager == null) {
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(tabLayout == null ? R.id.tabLayout : R.id.viewPager));
    }
    return new MainLayoutBinding((LinearLayout) rootView, tabLayout, viewPager);
  }
}
