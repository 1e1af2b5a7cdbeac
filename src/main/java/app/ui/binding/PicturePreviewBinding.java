/*
 * Binds a preview screen with a RelativeLayout root made of an included toolbar and a
 * HackyViewPager. bind finds the toolbar's root and binds it at once through ToolbarBinding.bind,
 * then looks up the pager and throws if it is absent. The constructor adds titleBar as a second
 * field that refers to the same nested binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;
import cn.fenvovan.light.widget.picture.HackyViewPager;

/**
 * View binding for {@code activity_picture_preview.xml}.
 */
public final class PicturePreviewBinding implements ViewBinding {

    private final RelativeLayout rootView;

    /**
     * This is a nested binding; its root view is reached through toolbar.getRoot().
     */
    public final ToolbarBinding toolbar;
    public final HackyViewPager viewPager;


    /** The same view as {@link #toolbar}. */

    @androidx.annotation.NonNull

    public final ToolbarBinding titleBar;

    private PicturePreviewBinding(RelativeLayout rootView,
                                  ToolbarBinding toolbar,
                                  HackyViewPager viewPager) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
        // titleBar is assigned from the field after it is set, so toolbar == titleBar holds for
        // every instance.
        this.titleBar = this.toolbar;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static PicturePreviewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PicturePreviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_picture_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PicturePreviewBinding bind(View view) {
        int id = R.id.toolbar;
        View toolbarView = ViewBindings.findChildViewById(view, id);
        if (toolbarView == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        // The nested bind runs before the pager lookup, so it is called even when the pager is
        // missing and this method then throws.
        ToolbarBinding toolbar = ToolbarBinding.bind(toolbarView);
        id = R.id.viewPager;
        HackyViewPager viewPager = ViewBindings.findChildViewById(view, id);
        if (viewPager == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        return new PicturePreviewBinding((RelativeLayout) view, toolbar, viewPager);
    }
}
