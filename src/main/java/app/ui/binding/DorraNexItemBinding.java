/*
 * Wraps an inflated item layout, keeping typed references to its add control, delete icon, image
 * and inner item layout so callers need not look them up again. inflate loads the layout resource
 * and passes the root to bind, which resolves all four children and either returns the binding or
 * throws.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

public final class DorraNexItemBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final View addButton;

    public final ImageView deleteIcon;

    public final ImageView image;

    public final RelativeLayout itemLayout;

    private DorraNexItemBinding(RelativeLayout rootView, View iconAdd, ImageView iconDelete,
            ImageView imageview, RelativeLayout layoutItem) {
        this.rootView = rootView;
        this.addButton = iconAdd;
        this.deleteIcon = iconDelete;
        this.image = imageview;
        this.itemLayout = layoutItem;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Lookups run in a fixed order and stop at the first null. id always holds the last attempted
     * ID, so the exception names the first missing view. The root must be a RelativeLayout, or the
     * cast in the return throws.
     */
    public static DorraNexItemBinding bind(View rootView) {
        int id = R.id.iconAdd;
        View addButton = ViewBindings.findChildViewById(rootView, id);
        if (addButton != null) {
            id = R.id.iconDelete;
            ImageView deleteIcon = ViewBindings.findChildViewById(rootView, id);
            if (deleteIcon != null) {
                id = R.id.imageView;
                ImageView image = ViewBindings.findChildViewById(rootView, id);
                if (image != null) {
                    id = R.id.layoutItem;
                    RelativeLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
                    if (itemLayout != null) {
                        return new DorraNexItemBinding((RelativeLayout) rootView, addButton, deleteIcon, image, itemLayout);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static DorraNexItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DorraNexItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent is never passed to the inflater. parent only supplies layout parameters,
        // and attaching is done by hand below, so a true flag with a null parent throws.
        View root = inflater.inflate(R.layout.item_light_plan_editor_renderings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
