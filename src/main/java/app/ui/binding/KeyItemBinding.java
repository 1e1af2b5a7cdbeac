/*
 * Binds the views of a key item whose root is a RelativeLayout: a cover view, a selected marker,
 * the key's text and an add icon, plus three fields that alias some of these. It has no inflate
 * method, so the caller inflates the layout and passes the root to bind. bind casts the root
 * first, then looks up keyCover, keySelected, keyText and iconAdd inside a labeled block. A
 * missing id breaks out of the block to a NullPointerException that names it.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

@SuppressWarnings("all")
public final class KeyItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout root;
    @NonNull
    public final View keyCover;
    @NonNull
    public final View keySelected;
    @NonNull
    public final TextView keyText;
    /**
     * Same object as root: bind passes its single cast of rootView for both.
     */
    @NonNull
    public final RelativeLayout layout;

    /** The same view as {@link #keySelected}. */
    @NonNull
    public final View checkedView;

    /** The same view as {@link #keyText}. */
    @NonNull
    public final TextView tvItem;

    /** The same view as {@link #keyCover}: the selection cover, shown on the selected key only. */
    @NonNull
    public final View layoutItem;

    /**
     * Required like the others; a key layout without an iconAdd view fails bind.
     */
    @NonNull
    public final ImageView iconAdd;

    /**
     * Parameter order is root, layout, then the views, which differs from the field order; the
     * call in bind must follow this order.
     */
    private KeyItemBinding(
            @NonNull RelativeLayout root,
            @NonNull RelativeLayout layout,
            @NonNull View keyCover,
            @NonNull View keySelected,
            @NonNull TextView keyText
    ,
    @NonNull ImageView iconAdd) {
        this.root = root;
        this.layout = layout;
        this.keyCover = keyCover;
        this.keySelected = keySelected;
        this.keyText = keyText;
        this.iconAdd = iconAdd;
        // These reads must come after keySelected, keyText and keyCover are assigned, since Java
        // rejects reading a blank final field through this before it is definitely assigned.
        this.checkedView = this.keySelected;
        this.tvItem = this.keyText;
        this.layoutItem = this.keyCover;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static KeyItemBinding bind(@NonNull View rootView) {
        // The cast runs before any lookup, so a root of another type throws ClassCastException
        // even when every id is present.
        RelativeLayout layout = (RelativeLayout) rootView;
        int id;
        missingId:
        {
            id = R.id.keyCover;
            View keyCover = ViewBindings.findChildViewById(rootView, id);
            if (keyCover == null) {
                break missingId;
            }

            id = R.id.keySelected;
            View keySelected = ViewBindings.findChildViewById(rootView, id);
            if (keySelected == null) {
                break missingId;
            }

            id = R.id.keyText;
            TextView keyText = ViewBindings.findChildViewById(rootView, id);
            if (keyText == null) {
                break missingId;
            }

            id = R.id.iconAdd;
            ImageView iconAdd = ViewBindings.findChildViewById(rootView, id);
            if (iconAdd == null) {
              break missingId;
            }

            return new KeyItemBinding(layout, layout, keyCover,
                    keySelected, keyText, iconAdd);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // concat yields the same message text as the string concatenation in the other bindings.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
