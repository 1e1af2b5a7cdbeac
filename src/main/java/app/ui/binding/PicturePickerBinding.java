/*
 * Binds a picker screen with a LinearLayout root: a cover view, a selection TextView, a
 * RecyclerView and an included toolbar. bind looks up the three plain views first, then finds the
 * toolbar's root by ID and passes it to SwitchToolbarBinding.bind. The result is stored as a
 * nested binding. Any of the four IDs missing from this layout ends binding with a
 * NullPointerException before an object is built.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

/**
 * View binding for {@code activity_picture_picker.xml}.
 */
public final class PicturePickerBinding implements ViewBinding {

    private final LinearLayout rootView;

    public final View coverView;
    public final TextView photoSelect;
    public final RecyclerView recyclerView;
    /**
     * This is a nested binding, not a View; the toolbar's root view is reached through
     * toolbar.getRoot().
     */
    public final SwitchToolbarBinding toolbar;

    private PicturePickerBinding(LinearLayout rootView,
                                 View coverView,
                                 TextView photoSelect,
                                 RecyclerView recyclerView,
                                 SwitchToolbarBinding toolbar) {
        this.rootView = rootView;
        this.coverView = coverView;
        this.photoSelect = photoSelect;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static PicturePickerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PicturePickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent gives the inflater layout params, while the manual addView keeps the return
        // value as the layout's root.
        View root = inflater.inflate(R.layout.activity_picture_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PicturePickerBinding bind(View view) {
        int id = R.id.coverView;
        View coverView = ViewBindings.findChildViewById(view, id);
        if (coverView == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.photoSelect;
        TextView photoSelect = ViewBindings.findChildViewById(view, id);
        if (photoSelect == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.recyclerView;
        RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
        if (recyclerView == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.toolbar;
        // Only the included layout's root is found here, as a plain View, because the nested
        // binding resolves its typed children.
        View toolbarView = ViewBindings.findChildViewById(view, id);
        if (toolbarView == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        // This call comes after every other lookup, so a missing coverView, photoSelect or
        // recyclerView is reported before SwitchToolbarBinding.bind is ever called.
        SwitchToolbarBinding toolbar = SwitchToolbarBinding.bind(toolbarView);
        return new PicturePickerBinding((LinearLayout) view, coverView, photoSelect, recyclerView, toolbar);
    }
}
