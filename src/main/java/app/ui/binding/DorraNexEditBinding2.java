/*
 * Gives typed access to an edit screen whose root is a scroll view holding two text inputs and a
 * preview list. Both inflate overloads lead to bind, which resolves each required child in turn
 * and throws on the first one absent, so a partly filled binding is never returned. The scroll
 * container is not looked up by ID; it is the root view itself, exposed both by getRoot() and by
 * scrollView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;
import cn.fenvovan.light.widget.FenvoVanEditText;

/**
 * View binding for {@code fragment_light_plan_edit_1.xml}.
 */
public final class DorraNexEditBinding2 implements ViewBinding {

    private final NestedScrollView rootView;

    public final FenvoVanEditText etSummary;
    public final FenvoVanEditText etTitle;
    /**
     * This field always refers to the same object as the root view.
     */
    public final NestedScrollView scrollView;
    public final RecyclerView rvPreview;

    private DorraNexEditBinding2(NestedScrollView rootView,
                                  FenvoVanEditText etSummary,
                                  FenvoVanEditText etTitle,
                                  NestedScrollView scrollView,
                                  RecyclerView rvPreview) {
        this.rootView = rootView;
        this.etSummary = etSummary;
        this.etTitle = etTitle;
        this.scrollView = scrollView;
        this.rvPreview = rvPreview;
    }

    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }

    public static DorraNexEditBinding2 inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DorraNexEditBinding2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // inflate is called with attach set to false so that it returns the inflated root rather
        // than the parent. When asked, the root is then added to the parent by hand.
        View root = inflater.inflate(R.layout.fragment_light_plan_edit_1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DorraNexEditBinding2 bind(View view) {
        int id = R.id.etSummary;
        // findChildViewById searches the views below the given one and returns null when the ID is
        // absent. That is why each result is checked before it is stored.
        FenvoVanEditText etSummary = ViewBindings.findChildViewById(view, id);
        if (etSummary == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.etTitle;
        FenvoVanEditText etTitle = ViewBindings.findChildViewById(view, id);
        if (etTitle == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        // There is no lookup here. The root view is reused as scrollView, so scrollView ==
        // getRoot() holds for every binding.
        NestedScrollView scrollView = (NestedScrollView) view;
        id = R.id.rvPreview;
        RecyclerView rvPreview = ViewBindings.findChildViewById(view, id);
        if (rvPreview == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        // The root is cast a second time for the rootView parameter; both casts act on the same
        // object.
        return new DorraNexEditBinding2((NestedScrollView) view, etSummary, etTitle, scrollView, rvPreview);
    }
}
