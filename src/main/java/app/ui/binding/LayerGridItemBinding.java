/*
 * Binds the item_lightmap_layer_grid layout, a RelativeLayout holding an ImageView, an inner
 * LinearLayout and two TextViews. inflate() loads the layout and calls bind(), which looks up the
 * children in a fixed order and throws on the first missing one. It passes them to the constructor
 * under different names: the view with ID item becomes itemLayout, tvMore becomes moreText and
 * tvName becomes nameText.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvovan.light.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 灯光图图层网格项视图绑定类
 * 对应布局: R.layout.item_lightmap_layer_grid
 * 
 * 本类实现ViewBinding接口，通过控件ID关联Java字段与布局控件，
 * 提供inflate()静态方法用于加载布局并返回实例化的绑定对象
 */
public final class LayerGridItemBinding implements ViewBinding {
    public static LayerGridItemBinding bind(View view) {
        // Tracks the ID of the lookup in progress so the exception after the block names the first
        // absent child. For instance, a missing tvMore leaves id at R.id.tvMore.
        int id = R.id.imageView;
        // 必需控件缺失时跳出代码块，按其ID抛出异常
        missingId:
        {
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.imageView);
            if (imageView == null) {
                break missingId;
            }
            id = R.id.item;
            LinearLayout item = (LinearLayout) ViewBindings.findChildViewById(view, R.id.item);
            if (item == null) {
                break missingId;
            }
            id = R.id.tvMore;
            TextView tvMore = (TextView) ViewBindings.findChildViewById(view, R.id.tvMore);
            if (tvMore == null) {
                break missingId;
            }
            id = R.id.tvName;
            TextView tvName = (TextView) ViewBindings.findChildViewById(view, R.id.tvName);
            if (tvName == null) {
                break missingId;
            }

            // The given view must itself be a RelativeLayout, otherwise this cast throws
            // ClassCastException even when all four children were found.
            return new LayerGridItemBinding(
                    (RelativeLayout) view,
                    imageView,
                    item,
                    tvMore,
                    tvName
            );
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
    public static LayerGridItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayerGridItemBinding inflate(LayoutInflater inflater,
                                               ViewGroup root, boolean attachToRoot) {
        // The root is used only for layout params here. The addView below attaches the view when
        // requested and needs a non-null root in that case.
        View view = inflater.inflate(R.layout.item_lightmap_layer_grid, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return LayerGridItemBinding.bind(view);
    }
    private final RelativeLayout rootView;
    public final ImageView imageView;
    /**
     * Holds the child whose layout ID is item, not the root; getRoot() returns the outer
     * RelativeLayout.
     */
    public final LinearLayout itemLayout;
    public final TextView moreText;
    public final TextView nameText;

    private LayerGridItemBinding(RelativeLayout rootView,
                                 ImageView imageView,
                                 LinearLayout itemLayout,
                                 TextView moreText,
                                 TextView nameText) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.itemLayout = itemLayout;
        this.moreText = moreText;
        this.nameText = nameText;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
