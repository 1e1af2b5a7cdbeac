/*
 * Binds the fragment_effect layout, a LinearLayout root with one required RecyclerView whose
 * layout ID is rvEffect but which is exposed as effectList. inflate() loads the layout and
 * delegates to bind(), which throws a NullPointerException naming the ID if the list is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.fenvovan.light.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 特效界面视图绑定类
 * 对应布局: R.layout.fragment_effect
 *
 * 本类实现ViewBinding接口，通过控件ID关联Java字段与布局控件，
 * 提供inflate()静态方法用于加载布局并返回实例化的绑定对象
 */
public final class FragmentEffectBinding implements ViewBinding {
    public static FragmentEffectBinding bind(View view) {
        // The lookup uses R.id.rvEffect, so the field name does not affect which view is bound.
        // The given view must be a LinearLayout, or the cast below throws ClassCastException.
        RecyclerView effectList = (RecyclerView) ViewBindings.findChildViewById(view, R.id.rvEffect);
        if (effectList == null) {
            String resourceName = view.getResources().getResourceName(R.id.rvEffect);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        return new FragmentEffectBinding(
                (LinearLayout) view,
                effectList
        );
    }
    public static FragmentEffectBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentEffectBinding inflate(LayoutInflater inflater,
                                                ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(R.layout.fragment_effect, root, false);
        if (attachToRoot) {
            // The view is added only when requested, after inflation. root must be non-null when
            // attachToRoot is true.
            root.addView(view);
        }
        return FragmentEffectBinding.bind(view);
    }
    private final LinearLayout rootView;
    public final RecyclerView effectList;
    private FragmentEffectBinding(LinearLayout rootView,
                                  RecyclerView effectList) {
        this.rootView = rootView;
        this.effectList = effectList;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
