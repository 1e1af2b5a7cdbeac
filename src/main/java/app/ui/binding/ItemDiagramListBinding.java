/*
 * Binds one row of the item_diagram_list layout and exposes its more button, image, inner
 * container and name text. inflate builds the row and passes its root to bind, which checks the
 * four children by id and throws on the first one absent. The root, a RelativeLayout, is returned
 * by getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.fenvovan.light.R;

// Binding 类，用于封装 item_diagram_list.xml 布局中的 View
public final class ItemDiagramListBinding implements ViewBinding {

    /**
     * The view passed to bind, cast only after every child lookup succeeds.
     */
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final ImageButton btnMore;

    @NonNull
    public final ImageView imageView;

    /**
     * A LinearLayout found inside the root, separate from root itself.
     */
    @NonNull
    public final LinearLayout layoutItem;

    @NonNull
    public final TextView tvName;

    // 私有构造函数，用于初始化 ViewBinding
    private ItemDiagramListBinding(@NonNull RelativeLayout root, @NonNull ImageButton btnMore,
                                   @NonNull ImageView imageView, @NonNull LinearLayout layoutItem,
                                   @NonNull TextView tvName) {
        this.root = root;
        this.btnMore = btnMore;
        this.imageView = imageView;
        this.layoutItem = layoutItem;
        this.tvName = tvName;
    }

    // 获取根布局视图
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    // 绑定传入的 View
    @NonNull
    public static ItemDiagramListBinding bind(@NonNull View view) {
        // Tracks the current lookup so the error after the block names the view that was absent.
        int id;
        missingId:
        {
            // 查找 ImageButton btnMore
            id = R.id.btnMore;
            // Checks run btnMore, imageView, layoutItem, tvName; if layoutItem is missing, the
            // first two were found and tvName is never searched.
            ImageButton btnMore = (ImageButton) ViewBindings.findChildViewById(view, id);
            if (btnMore == null) {
                break missingId;
            }

            // 查找 ImageView imageView
            id = R.id.imageView;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
            if (imageView == null) {
                break missingId;
            }

            // 查找 LinearLayout layoutItem
            id = R.id.layoutItem;
            LinearLayout layoutItem = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (layoutItem == null) {
                break missingId;
            }

            // 查找 TextView tvName
            id = R.id.tvName;
            TextView tvName = (TextView) ViewBindings.findChildViewById(view, id);
            if (tvName == null) {
                break missingId;
            }

            // 返回绑定的实例
            return new ItemDiagramListBinding((RelativeLayout) view, btnMore, imageView, layoutItem, tvName);
        }
        // Reached only through a break; a missing tvName gives a message ending in id/tvName.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // 填充视图并附加到父视图
    @NonNull
    public static ItemDiagramListBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToRoot false gives the root layout parameters from that
        // parent without adding it. attachToParent true then adds it, and needs a non-null parent.
        View root = inflater.inflate(R.layout.item_diagram_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
