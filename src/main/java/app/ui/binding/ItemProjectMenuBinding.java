/*
 * Binds one menu item from the item_project_menu layout: inflate builds it and passes the root to
 * bind, which looks up a divider and a text view by id and throws naming the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.fenvovan.light.R;

public final class ItemProjectMenuBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout root;

    /**
     * Typed as plain View, so any view class at id divider satisfies bind.
     */
    @NonNull
    public final View divider;

    /**
     * Looked up with the resource id tv_item; the field name differs from the id.
     */
    @NonNull
    public final TextView tvItem;

    private ItemProjectMenuBinding(@NonNull RelativeLayout root,
                                   @NonNull View divider,
                                   @NonNull TextView tvItem) {
        this.root = root;
        this.divider = divider;
        this.tvItem = tvItem;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemProjectMenuBinding bind(@NonNull View view) {
        int id;
        missingId:
        {
            id = R.id.divider;
            // If divider is absent, the search stops here and tv_item is not looked up.
            View divider = ViewBindings.findChildViewById(view, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.tv_item;
            TextView tvItem = (TextView) ViewBindings.findChildViewById(view, id);
            if (tvItem == null) {
                break missingId;
            }

            return new ItemProjectMenuBinding((RelativeLayout) view, divider, tvItem);
        }
        // The resource name of the failed id, e.g. ending in id/tv_item when the text view is
        // missing.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ItemProjectMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemProjectMenuBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // The parent only supplies layout parameters; attachment below needs a non-null parent
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.item_project_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
