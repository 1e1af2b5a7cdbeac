/*
 * Wraps one inflated store item so its views are fields. inflate creates the tree and passes it to
 * bind. bind looks up the five views in a fixed order and stops at the first one that is absent,
 * throwing with that id's name. The included author row is not kept as a plain view but wrapped in
 * a LayoutUseBinding, so callers reach its children through layoutUse.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

/**
 * Binding for the layout item_template_store: one template in the store: title, summary, pictures
 * and its author row.
 */
public final class TemplateStoreItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutItem;

  @NonNull
  public final LayoutUseBinding layoutUse;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvSummary;

  @NonNull
  public final TextView tvTitle;

  private TemplateStoreItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutItem, @NonNull LayoutUseBinding layoutUse, @NonNull RecyclerView recyclerView, @NonNull TextView tvSummary, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.layoutItem = layoutItem;
    this.layoutUse = layoutUse;
    this.recyclerView = recyclerView;
    this.tvSummary = tvSummary;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TemplateStoreItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemplateStoreItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the root below means the parent supplies layout parameters
    // while the view is added at most once.
    View root = inflater.inflate(R.layout.item_template_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemplateStoreItemBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so when a break leaves the block it holds exactly the
    // id that failed.
    missingId: {
      id = R.id.layoutItem;
      LinearLayout layoutItem = ViewBindings.findChildViewById(rootView, id);
      if (layoutItem == null) {
        break missingId;
      }

      id = R.id.layoutUse;
      // The include is first found as a plain View and only then wrapped in its own binding.
      View layoutUseView = ViewBindings.findChildViewById(rootView, id);
      if (layoutUseView == null) {
        break missingId;
      }
      LayoutUseBinding layoutUse = LayoutUseBinding.bind(layoutUseView);

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvSummary;
      TextView tvSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvSummary == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new TemplateStoreItemBinding((LinearLayout) rootView, layoutItem, layoutUse, recyclerView, tvSummary, tvTitle);
    }
    // Reached only through a break; the full resource name makes the error point at the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
