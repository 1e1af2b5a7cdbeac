/*
 * Binds a popup list item with a RelativeLayout root that holds a divider view and a text label.
 * inflate creates the tree and calls bind, which checks both IDs in turn and throws on the first
 * one absent. The binding is built only when both views exist.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

/**
 * View binding for {@code item_popup_project.xml}.
 */
public final class PopupProjectItemBinding implements ViewBinding {

    private final RelativeLayout rootView;

    /**
     * This is a plain View; bind only requires that it exists and does nothing else with it.
     */
    public final View bottomDivider;
    public final TextView itemText;

    private PopupProjectItemBinding(RelativeLayout rootView,
                                    View bottomDivider,
                                    TextView itemText) {
        this.rootView = rootView;
        this.bottomDivider = bottomDivider;
        this.itemText = itemText;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static PopupProjectItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PopupProjectItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach is false here so that the inflater returns the item's own root; addView attaches
        // it only when the caller asks.
        View root = inflater.inflate(R.layout.item_popup_project, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PopupProjectItemBinding bind(View view) {
        int id = R.id.bottomDivider;
        View bottomDivider = ViewBindings.findChildViewById(view, id);
        if (bottomDivider == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        // The field is named itemText but the layout ID is tv_item, so renaming the ID in the
        // layout means changing this line as well.
        id = R.id.tv_item;
        TextView itemText = ViewBindings.findChildViewById(view, id);
        if (itemText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        // The cast requires the item's root to be a RelativeLayout.
        return new PopupProjectItemBinding((RelativeLayout) view, bottomDivider, itemText);
    }
}
