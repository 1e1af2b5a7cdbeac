/*
 * Inflates the activity_light_plan_edit_list layout and keeps typed references to its btnStore
 * text, the layoutTabView container, a tab layout, a ViewPager and an optional TitleBarBinding2
 * for the toolbar. Both inflate overloads end in bind, which searches the tree once per id in
 * field order and fails on the first required view it cannot find. The tab layout and the pager
 * are exposed as separate fields, and nothing here connects them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import cn.fenvovan.light.R;

import com.flyco.tablayout.SlidingTabLayout;

public final class DorraNexEditListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnStore;

  @NonNull
  public final RelativeLayout layoutTabView;

  @NonNull
  public final SlidingTabLayout tabLayout;

  /**
   * Null when no toolbar view exists in the tree; this is the only field allowed to be absent.
   */
  @Nullable
  public final TitleBarBinding2 toolbar;

  @NonNull
  public final ViewPager viewPager;

  private DorraNexEditListBinding(@NonNull LinearLayout rootView, @NonNull TextView btnStore,
      @NonNull RelativeLayout layoutTabView, @NonNull SlidingTabLayout tabLayout,
      @Nullable TitleBarBinding2 toolbar, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.btnStore = btnStore;
    this.layoutTabView = layoutTabView;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DorraNexEditListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params here, and addView attaches the root. Because of this,
   * inflate returns the layout root rather than the parent, which is what bind expects. A true
   * attachToParent needs a non-null parent.
   */
  @NonNull
  public static DorraNexEditListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_light_plan_edit_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DorraNexEditListBinding bind(@NonNull View rootView) {
    // Breaking out of missingId reports the id of the first view that was not found.
    int id;
    missingId: {
      id = R.id.btnStore;
      TextView btnStore = ViewBindings.findChildViewById(rootView, id);
      if (btnStore == null) {
        break missingId;
      }

      id = R.id.layoutTabView;
      RelativeLayout layoutTabView = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabView == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      SlidingTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // Unlike the other lookups, an absent toolbar is tolerated and left null. A toolbar that is
      // present is handed to TitleBarBinding2.bind.
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      TitleBarBinding2 binding_toolbar;
      if (toolbar == null) {
        binding_toolbar = null;
      } else {
        binding_toolbar = TitleBarBinding2.bind(toolbar);
      }

      // The pager is checked last, so if both it and btnStore are missing, the message names
      // btnStore.
      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new DorraNexEditListBinding((LinearLayout) rootView, btnStore, layoutTabView,
          tabLayout, binding_toolbar, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
