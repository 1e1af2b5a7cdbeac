/*
 * Wraps an inflated list-item layout so callers reach its two child views through final fields
 * instead of repeated lookups. Both inflate overloads end in bind. A caller with a root it already
 * holds can call bind directly. bind resolves each child by ID and stops with a
 * NullPointerException naming the missing resource. The binding object is built only after every
 * lookup has succeeded.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

/**
 * View binding for {@code item_diagram_font_color.xml}.
 */
public final class DiagramFontColorItemBinding implements ViewBinding {

    private final RelativeLayout rootView;

    public final View viewColor;
    public final View viewCover;

    private DiagramFontColorItemBinding(RelativeLayout rootView,
                                        View viewColor,
                                        View viewCover) {
        this.rootView = rootView;
        this.viewColor = viewColor;
        this.viewCover = viewCover;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the inflater has no layout params to apply to the root, so the root's
     * layout_* attributes only take effect once the root is added to a container.
     */
    public static DiagramFontColorItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DiagramFontColorItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params for the root.
        // Attaching is left to addView so that inflate returns the layout's own root rather than
        // the parent, which is the view bind expects.
        View root = inflater.inflate(R.layout.item_diagram_font_color, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DiagramFontColorItemBinding bind(View view) {
        int id = R.id.viewColor;
        View viewColor = ViewBindings.findChildViewById(view, id);
        if (viewColor == null) {
            // The message uses the resource entry name of the ID that just failed, so a layout
            // without viewColor is reported here rather than through a later null dereference.
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.viewCover;
        View viewCover = ViewBindings.findChildViewById(view, id);
        if (viewCover == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        // The cast requires the layout's root to be a RelativeLayout; any other root type throws
        // ClassCastException here.
        return new DiagramFontColorItemBinding((RelativeLayout) view, viewColor, viewCover);
    }
}
