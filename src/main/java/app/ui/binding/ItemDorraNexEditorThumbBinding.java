/*
 * Binds the four views of one thumbnail item inflated from the item_light_plan_editor_thumb
 * layout: an add icon, a delete icon, the image itself and an inner RelativeLayout. inflate builds
 * the tree, and bind looks up iconAdd, iconDelete, imageView and layoutItem in that order. It
 * builds the binding only when all four are present, and otherwise names the first absent one in a
 * NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

@SuppressWarnings({"all", "RedundantSuppression"})
public final class ItemDorraNexEditorThumbBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final ImageView iconAdd;

    @NonNull
    public final ImageView iconDelete;

    @NonNull
    public final ImageView imageView;

    // Looked up by the id layoutItem and stored separately from root, which comes from casting
    // rootView.
    @NonNull
    public final RelativeLayout layoutItem;

    private ItemDorraNexEditorThumbBinding(
            @NonNull RelativeLayout root,
            @NonNull ImageView iconAdd,
            @NonNull ImageView iconDelete,
            @NonNull ImageView imageView,
            @NonNull RelativeLayout layoutItem) {
        this.root = root;
        this.iconAdd = iconAdd;
        this.iconDelete = iconDelete;
        this.imageView = imageView;
        this.layoutItem = layoutItem;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemDorraNexEditorThumbBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDorraNexEditorThumbBinding inflate(
            @NonNull LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // The layout name differs from the class name; this is the layout whose ids bind expects.
        View root = inflater.inflate(R.layout.item_light_plan_editor_thumb, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDorraNexEditorThumbBinding bind(@NonNull View rootView) {
        int id;

        // id is set before each lookup, so the error at the end names the first missing view.
        id = R.id.iconAdd;
        ImageView iconAdd = ViewBindings.findChildViewById(rootView, id);
        if (iconAdd != null) {

            id = R.id.iconDelete;
            ImageView iconDelete = ViewBindings.findChildViewById(rootView, id);
            if (iconDelete != null) {

                id = R.id.imageView;
                ImageView imageView = ViewBindings.findChildViewById(rootView, id);
                if (imageView != null) {

                    id = R.id.layoutItem;
                    RelativeLayout layoutItem = ViewBindings.findChildViewById(rootView, id);
                    if (layoutItem != null) {
                        // The RelativeLayout cast of rootView happens only here, after all four
                        // lookups succeed.
                        return new ItemDorraNexEditorThumbBinding(
                                (RelativeLayout) rootView,
                                iconAdd,
                                iconDelete,
                                imageView,
                                layoutItem);
                    }
                }
            }
        }

        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
