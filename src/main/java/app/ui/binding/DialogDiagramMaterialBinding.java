/*
 * Binds the dialog_diagram_material layout, whose outer LinearLayout contains an inner
 * LinearLayout with ID rootView, a SlidingTabLayout and a ViewPager. inflate() loads the layout
 * and hands the result to bind(), which resolves the three children in order and throws on the
 * first one missing. The outer view becomes getRoot(), while the inner layout is exposed as
 * contentLayout and, through the same reference, as container.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import cn.fenvovan.light.R;

import com.flyco.tablayout.SlidingTabLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 图示素材对话框视图绑定类
 * 对应布局: R.layout.dialog_diagram_material
 *
 * 本类实现ViewBinding接口，通过控件ID关联Java字段与布局控件，
 * 提供inflate()静态方法用于加载布局并返回实例化的绑定对象
 */
public final class DialogDiagramMaterialBinding implements ViewBinding {
    public static DialogDiagramMaterialBinding bind(View view) {
        // id holds the ID of the lookup in progress, so when a lookup fails and the block is left,
        // the exception reports that view. For example, a missing tabLayout leaves id at
        // R.id.tabLayout.
        int id = R.id.rootView;
        // 必需控件缺失时跳出代码块，按其ID抛出异常
        missingId:
        {
            LinearLayout rootView = (LinearLayout) ViewBindings.findChildViewById(view, R.id.rootView);
            if (rootView == null) {
                break missingId;
            }
            id = R.id.tabLayout;
            SlidingTabLayout tabLayout = (SlidingTabLayout) ViewBindings.findChildViewById(view, R.id.tabLayout);
            if (tabLayout == null) {
                break missingId;
            }
            id = R.id.viewPager;
            ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(view, R.id.viewPager);
            if (viewPager == null) {
                break missingId;
            }

            // The cast outer view goes in as the binding root and the found child with ID rootView
            // becomes contentLayout. getRoot() and contentLayout therefore refer to the outer view
            // and the nested one respectively.
            return new DialogDiagramMaterialBinding(
                    (LinearLayout) view,
                    rootView,
                    tabLayout,
                    viewPager
            );
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
    private final LinearLayout rootView;
    public final LinearLayout contentLayout;
    public final SlidingTabLayout tabLayout;
    public final ViewPager viewPager;

    /** The same view as {@link #contentLayout}. */
    @androidx.annotation.NonNull
    public final LinearLayout container;

    private DialogDiagramMaterialBinding(LinearLayout rootView,
                                         LinearLayout contentLayout,
                                         SlidingTabLayout tabLayout,
                                         ViewPager viewPager) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        // container is set from contentLayout after that field is assigned, so both fields point
        // at the same LinearLayout.
        this.container = this.contentLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
    public static DialogDiagramMaterialBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogDiagramMaterialBinding inflate(LayoutInflater inflater,
                                                       ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(R.layout.dialog_diagram_material, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return DialogDiagramMaterialBinding.bind(view);
    }

}
