package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

/**
 * Bind-only binding with no inflate helpers. Callers inflate the item themselves and pass its root
 * view in.
 */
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
    @NonNull
    public final RelativeLayout layout;

    /**
     * Constructor parameter order differs from the field order: layout comes right after root.
     */
    private KeyItemBinding(
            @NonNull RelativeLayout root,
            @NonNull RelativeLayout layout,
            @NonNull View keyCover,
            @NonNull View keySelected,
            @NonNull TextView keyText
    ) {
        this.root = root;
        this.layout = layout;
        this.keyCover = keyCover;
        this.keySelected = keySelected;
        this.keyText = keyText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static KeyItemBinding bind(@NonNull View rootView) {
        // Cast before any lookup, so a root that is not a RelativeLayout throws ClassCastException
        // even when all children exist.
        RelativeLayout layout = (RelativeLayout) rootView;
        int id;
        // Labeled block: each missing view breaks out to the shared throw with id still set to the
        // failed lookup.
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

            // layout is passed as both root and layout, so both fields hold the same view.
            return new KeyItemBinding(layout, layout, keyCover,
                    keySelected, keyText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
