/*
 * Holds typed references to the views of the template detail layout so callers reach them without
 * repeated lookups. The inflate overloads build the tree from activity_template_detail and hand
 * its root to bind, which can also be called on a tree inflated elsewhere. bind finds each child
 * by ID, wraps the toolbar and use section in their own bindings, and either returns an instance
 * or throws. Every field except useLayout comes from a lookup that was checked for null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.fenvovan.light.R;

/**
 * Binding for Template Detail Activity
 */
public final class ActivityTemplateDetailBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final LinearLayout rootView;

    /**
     * The only optional child: null when no view with ID layoutUse exists under the root, so
     * callers must check it before use.
     */
    @androidx.annotation.Nullable
    public final LayoutUseBinding useLayout;

    @androidx.annotation.NonNull
    public final RecyclerView recyclerView;

    @androidx.annotation.NonNull
    public final TextView summaryText;

    /**
     * Comes from ID templateTitle, as summaryText comes from templateSummary; both are TextViews,
     * so swapping them in the constructor call would still compile.
     */
    @androidx.annotation.NonNull
    public final TextView titleText;

    @androidx.annotation.NonNull
    public final ToolbarBinding toolbar;

    private ActivityTemplateDetailBinding(@androidx.annotation.NonNull LinearLayout rootView,
                                           @androidx.annotation.Nullable LayoutUseBinding useLayout,
                                           @androidx.annotation.NonNull RecyclerView recyclerView,
                                           @androidx.annotation.NonNull TextView summaryText,
                                           @androidx.annotation.NonNull TextView titleText,
                                           @androidx.annotation.NonNull ToolbarBinding toolbar) {
      this.rootView = rootView;
      this.useLayout = useLayout;
      this.recyclerView = recyclerView;
      this.summaryText = summaryText;
      this.titleText = titleText;
      this.toolbar = toolbar;
    }

    @Override
    @androidx.annotation.NonNull
    public LinearLayout getRoot() {
      return rootView;
    }

    @androidx.annotation.NonNull
    public static ActivityTemplateDetailBinding bind(@androidx.annotation.NonNull View rootView) {
      // Each required child is looked up in turn; a missing one breaks out to the error below.
      int id;
      // A failed lookup breaks out of this block with id still naming the failed ID, which the
      // code below reports. Only the first missing view in lookup order is named: with
      // templateSummary and templateTitle both absent, the message cites templateSummary.
      missingId: {
        LayoutUseBinding useLayout;
        id = R.id.layoutUse;
        View layoutUse = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        // No break here, so a missing layoutUse is tolerated, and its ID is overwritten before any
        // error could name it.
        if (layoutUse != null) {
          useLayout = LayoutUseBinding.bind(layoutUse);
        } else {
          useLayout = null;
        }

        id = R.id.recyclerView;
        RecyclerView recyclerView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (recyclerView == null) {
          break missingId;
        }

        id = R.id.templateSummary;
        TextView templateSummary = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (templateSummary == null) {
          break missingId;
        }

        id = R.id.templateTitle;
        TextView templateTitle = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (templateTitle == null) {
          break missingId;
        }

        id = R.id.toolbar;
        View toolbar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) {
          break missingId;
        }
        // Reached only after the null check above, so the nested bind always gets a real view.
        ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

        return new ActivityTemplateDetailBinding((LinearLayout) rootView, useLayout, recyclerView,
            templateSummary, templateTitle, binding_toolbar);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @androidx.annotation.NonNull
    public static ActivityTemplateDetailBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static ActivityTemplateDetailBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
        @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
      // Inflates with attachToRoot false even when attaching, since true would return the parent
      // rather than the inflated root that bind needs; parent is still passed so it can build the
      // root's LayoutParams. attachToParent true needs a non-null parent.
      View root = inflater.inflate(R.layout.activity_template_detail, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }
}
