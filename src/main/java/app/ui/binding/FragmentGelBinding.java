/*
 * Binds the fragment_gel layout: a LinearLayout root with five TextViews (cct_3200, cct_5600, lee,
 * rosco, tvType) and a RecyclerView. inflate() loads the layout and calls bind(), which resolves
 * the six children in a fixed order and throws for the first one absent. The constructor then
 * copies the five TextView references into second fields with camel-case names, so each of those
 * views is reachable under two names.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.fenvovan.light.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 色纸界面视图绑定类
 * 对应布局: R.layout.fragment_gel
 *
 * 本类实现ViewBinding接口，通过控件ID关联Java字段与布局控件，
 * 提供inflate()静态方法用于加载布局并返回实例化的绑定对象
 */
public final class FragmentGelBinding implements ViewBinding {
    public static FragmentGelBinding bind(View view) {
        // id starts as the first ID looked up and is reassigned before every later lookup, so the
        // exception below reports the view that broke out of the block. If cct_3200 and lee were
        // both missing, only cct_3200 would be named.
        int id = R.id.cct_3200;
        // 必需控件缺失时跳出代码块，按其ID抛出异常
        missingId:
        {
            TextView cct_3200 = (TextView) ViewBindings.findChildViewById(view, R.id.cct_3200);
            if (cct_3200 == null) {
                break missingId;
            }
            id = R.id.cct_5600;
            TextView cct_5600 = (TextView) ViewBindings.findChildViewById(view, R.id.cct_5600);
            if (cct_5600 == null) {
                break missingId;
            }
            id = R.id.lee;
            TextView lee = (TextView) ViewBindings.findChildViewById(view, R.id.lee);
            if (lee == null) {
                break missingId;
            }
            id = R.id.recyclerView;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.recyclerView);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.rosco;
            TextView rosco = (TextView) ViewBindings.findChildViewById(view, R.id.rosco);
            if (rosco == null) {
                break missingId;
            }
            id = R.id.tvType;
            TextView tvType = (TextView) ViewBindings.findChildViewById(view, R.id.tvType);
            if (tvType == null) {
                break missingId;
            }

            return new FragmentGelBinding(
                    (LinearLayout) view,
                    cct_3200,
                    cct_5600,
                    lee,
                    recyclerView,
                    rosco,
                    tvType
            );
        }
        // getResourceName returns the package-qualified name in the form package:id/lee rather
        // than the integer ID, so the message stays readable in logs.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
    public static FragmentGelBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentGelBinding inflate(LayoutInflater inflater,
                                             ViewGroup root, boolean attachToRoot) {
        // The parent is passed with attachToRoot false so its layout params apply without the view
        // being added. Adding is done by hand below, which requires a non-null root when
        // attachToRoot is true.
        View view = inflater.inflate(R.layout.fragment_gel, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return FragmentGelBinding.bind(view);
    }

    private final LinearLayout rootView;
    public final TextView cct_3200;
    public final TextView cct_5600;
    public final TextView lee;
    public final RecyclerView recyclerView;
    public final TextView rosco;
    public final TextView tvType;


    /** The same view as {@link #lee}. */

    @androidx.annotation.NonNull

    public final TextView leeText;


    /** The same view as {@link #rosco}. */

    @androidx.annotation.NonNull

    public final TextView roscoText;


    /** The same view as {@link #cct_3200}. */

    @androidx.annotation.NonNull

    public final TextView cct3200Text;


    /** The same view as {@link #cct_5600}. */

    @androidx.annotation.NonNull

    public final TextView cct5600Text;


    /** The same view as {@link #tvType}. */

    @androidx.annotation.NonNull

    public final TextView typeText;

    private FragmentGelBinding(LinearLayout rootView,
                               TextView cct_3200,
                               TextView cct_5600,
                               TextView lee,
                               RecyclerView recyclerView,
                               TextView rosco,
                               TextView tvType) {
        this.rootView = rootView;
        this.cct_3200 = cct_3200;
        this.cct_5600 = cct_5600;
        this.lee = lee;
        this.recyclerView = recyclerView;
        this.rosco = rosco;
        this.tvType = tvType;
        // These alias assignments run after the primary fields are set, so leeText, roscoText,
        // cct3200Text, cct5600Text and typeText hold the same objects as lee, rosco, cct_3200,
        // cct_5600 and tvType. recyclerView has no alias.
        this.leeText = this.lee;
        this.roscoText = this.rosco;
        this.cct3200Text = this.cct_3200;
        this.cct5600Text = this.cct_5600;
        this.typeText = this.tvType;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
