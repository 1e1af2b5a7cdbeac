/*
 * Binds one item from the item_diagram_material layout. inflate builds the tree and passes its
 * root to bind, which checks three children by id, throws naming the first one absent, and
 * otherwise returns a binding over them. The private root is the RelativeLayout passed in, while
 * the public rootView is a LinearLayout found inside it, so the two are different views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.fenvovan.light.R;

public final class ItemDiagramMaterialBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final ImageView imageView;

    /**
     * A descendant with id rootView, not the outermost view; use getRoot for that.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView textView;

    private ItemDiagramMaterialBinding(@NonNull RelativeLayout root,
                                       @NonNull ImageView imageView,
                                       @NonNull LinearLayout rootView,
                                       @NonNull TextView textView) {
        this.root = root;
        this.imageView = imageView;
        this.rootView = rootView;
        this.textView = textView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemDiagramMaterialBinding bind(@NonNull View view) {
        // Kept as the id of the current lookup so the failure path can report it.
        int id;
        missingId:
        {
            id = R.id.imageView;
            // Checked in the order imageView, rootView, textView; a missing rootView stops the
            // search before textView is looked up.
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.rootView;
            LinearLayout rootView = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (rootView == null) {
                break missingId;
            }

            id = R.id.textView;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView == null) {
                break missingId;
            }

            return new ItemDiagramMaterialBinding((RelativeLayout) view, imageView, rootView, textView);
        }
        // Runs only after a break; a missing textView yields a message ending in id/textView.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ItemDiagramMaterialBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDiagramMaterialBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // attachToParent true requires a non-null parent, because addView below is called on it
        // directly.
        View root = inflater.inflate(R.layout.item_diagram_material, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
