/*
 * Binds the dialog_curve layout, a RelativeLayout root that holds one required RecyclerView.
 * Callers either inflate the layout through inflate(), which ends in bind(), or pass an already
 * inflated view straight to bind(). Both paths give a binding whose getRoot() returns that outer
 * view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.fenvovan.light.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 曲线对话框视图绑定类
 * 对应布局: R.layout.dialog_curve
 *
 * 本类实现ViewBinding接口，通过控件ID关联Java字段与布局控件，
 * 提供inflate()静态方法用于加载布局并返回实例化的绑定对象
 */
public final class DialogCurveBinding implements ViewBinding {
    /**
     * Looks up the RecyclerView among the descendants of the given view and throws a
     * NullPointerException carrying the full resource name when it is absent. The given view must
     * be a RelativeLayout, otherwise the cast below throws ClassCastException.
     */
    public static DialogCurveBinding bind(View view) {
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.recyclerView);
        if (recyclerView == null) {
            String resourceName = view.getResources().getResourceName(R.id.recyclerView);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        return new DialogCurveBinding(
                (RelativeLayout) view,
                recyclerView
        );
    }
    public static DialogCurveBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogCurveBinding inflate(LayoutInflater inflater,
                                             ViewGroup root, boolean attachToRoot) {
        // The parent is passed only so the inflater can build layout params for it. Attaching
        // happens separately below, so a null root needs attachToRoot to be false.
        View view = inflater.inflate(R.layout.dialog_curve, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return DialogCurveBinding.bind(view);
    }
    private final RelativeLayout rootView;
    public final RecyclerView recyclerView;
    private DialogCurveBinding(RelativeLayout rootView,
                               RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
