/*
 * Binds the activity_light_map_selector layout: a LinearLayout root holding a RecyclerView, a
 * SwipeRefreshLayout and a toolbar view. inflate() loads the layout and calls bind(), which looks
 * up the three children in order and throws a NullPointerException naming the first missing ID.
 * bind() then binds the toolbar subtree through ToolbarBinding, so callers reach its views via the
 * nested toolbar field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.fenvovan.light.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 灯光图选择页面视图绑定类
 * 对应布局: R.layout.activity_light_map_selector
 *
 * 本类实现ViewBinding接口，通过控件ID关联Java字段与布局控件，
 * 提供inflate()静态方法用于加载布局并返回实例化的绑定对象
 */
public final class LightMapSelectorBinding implements ViewBinding {
    public static LightMapSelectorBinding bind(View view) {
        // id follows the lookup in progress. For example, if refreshLayout is missing, the block
        // is left with id equal to R.id.refreshLayout and that name goes into the message.
        int id = R.id.recyclerView;
        // 必需控件缺失时跳出代码块，按其ID抛出异常
        missingId:
        {
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.recyclerView);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.refreshLayout;
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, R.id.refreshLayout);
            if (refreshLayout == null) {
                break missingId;
            }
            id = R.id.toolbar;
            // The toolbar is found as a plain View first, so its absence can be reported under
            // R.id.toolbar before ToolbarBinding.bind receives the view.
            View toolbarView = ViewBindings.findChildViewById(view, R.id.toolbar);
            if (toolbarView == null) {
                break missingId;
            }
            // Nothing here catches what ToolbarBinding.bind throws, so any failure there leaves
            // this method as well.
            ToolbarBinding toolbar = ToolbarBinding.bind(toolbarView);

            return new LightMapSelectorBinding(
                    (LinearLayout) view,
                    recyclerView,
                    refreshLayout,
                    toolbar
            );
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
    public static LightMapSelectorBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LightMapSelectorBinding inflate(LayoutInflater inflater,
                                                  ViewGroup root, boolean attachToRoot) {
        // The root supplies layout params only. Attaching is done below and needs a non-null root
        // when attachToRoot is true.
        View view = inflater.inflate(R.layout.activity_light_map_selector, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return LightMapSelectorBinding.bind(view);
    }
    private final LinearLayout rootView;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout refreshLayout;
    public final ToolbarBinding toolbar;
    private LightMapSelectorBinding(LinearLayout rootView,
                                    RecyclerView recyclerView,
                                    SwipeRefreshLayout refreshLayout,
                                    ToolbarBinding toolbar) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.toolbar = toolbar;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
