/*
 * Binds a selector layout with a RelativeLayout root. It exposes a RecyclerView, a TextView used
 * as a button, and a CheckBox, TextView and LinearLayout whose names refer to checking all items.
 * inflate creates the tree and hands the root to bind, which checks the five IDs one after another
 * and throws on the first missing one. The binding is immutable once built.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

/**
 * View binding for {@code dialog_key_frame_selector_pad.xml}.
 */
public final class KeyFrameSelectorBinding2 implements ViewBinding {

    private final RelativeLayout rootView;

    public final TextView btnRight;
    /**
     * The three check-all views are looked up separately, so each one needs its own ID in the
     * layout. bind does not check how they are nested.
     */
    public final CheckBox cbCheckAll;
    public final LinearLayout layoutCheckAll;
    public final RecyclerView rvSelector;
    public final TextView tvCheckAll;

    /**
     * Reached only from bind once all five lookups have returned views, so no field can be null.
     */
    private KeyFrameSelectorBinding2(RelativeLayout rootView,
                                     TextView btnRight,
                                     CheckBox cbCheckAll,
                                     LinearLayout layoutCheckAll,
                                     RecyclerView rvSelector,
                                     TextView tvCheckAll) {
        this.rootView = rootView;
        this.btnRight = btnRight;
        this.cbCheckAll = cbCheckAll;
        this.layoutCheckAll = layoutCheckAll;
        this.rvSelector = rvSelector;
        this.tvCheckAll = tvCheckAll;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static KeyFrameSelectorBinding2 inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static KeyFrameSelectorBinding2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is inflated against the parent but not attached by the inflater, so inflate
        // returns the layout root that bind needs.
        View root = inflater.inflate(R.layout.dialog_key_frame_selector_pad, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The order of checks decides which view an error reports when several are missing: btnRight
     * is checked first and tvCheckAll last.
     */
    public static KeyFrameSelectorBinding2 bind(View view) {
        int id = R.id.btnRight;
        TextView btnRight = ViewBindings.findChildViewById(view, id);
        if (btnRight == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.cbCheckAll;
        CheckBox cbCheckAll = ViewBindings.findChildViewById(view, id);
        if (cbCheckAll == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.layoutCheckAll;
        LinearLayout layoutCheckAll = ViewBindings.findChildViewById(view, id);
        if (layoutCheckAll == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.rvSelector;
        RecyclerView rvSelector = ViewBindings.findChildViewById(view, id);
        if (rvSelector == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.tvCheckAll;
        TextView tvCheckAll = ViewBindings.findChildViewById(view, id);
        if (tvCheckAll == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        // btnRight and tvCheckAll are both TextViews, so only their position in this call keeps
        // them apart; the compiler cannot catch a swap.
        return new KeyFrameSelectorBinding2((RelativeLayout) view, btnRight, cbCheckAll, layoutCheckAll,
                rvSelector, tvCheckAll);
    }
}
