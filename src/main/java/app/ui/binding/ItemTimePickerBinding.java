/*
 * Holds typed references to the four child views of the item_time_picker layout under its
 * RelativeLayout root. inflate builds the tree and passes the root to bind, which finds each child
 * by ID and throws on the first one missing, so a returned instance has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.fenvovan.light.R;

/**
 * Binding for the time picker item layout
 */
public final class ItemTimePickerBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final RelativeLayout rootView;

    /**
     * From ID coverView and typed as plain View, so any view class under that ID is accepted.
     */
    @androidx.annotation.NonNull
    public final View coverView;

    /**
     * From ID layout; the field is named contentLayout.
     */
    @androidx.annotation.NonNull
    public final LinearLayout contentLayout;

    /**
     * From ID recyclerView, an ID name ActivityTemplateDetailBinding also uses. Lookups search
     * only under the given root, so each binding gets its own list.
     */
    @androidx.annotation.NonNull
    public final RecyclerView recyclerView;

    /**
     * From ID tvDelimiter, which is checked last, so it is reported only when the other three were
     * found.
     */
    @androidx.annotation.NonNull
    public final TextView delimiterText;

    private ItemTimePickerBinding(@androidx.annotation.NonNull RelativeLayout rootView,
                                   @androidx.annotation.NonNull View coverView,
                                   @androidx.annotation.NonNull LinearLayout contentLayout,
                                   @androidx.annotation.NonNull RecyclerView recyclerView,
                                   @androidx.annotation.NonNull TextView delimiterText) {
      this.rootView = rootView;
      this.coverView = coverView;
      this.contentLayout = contentLayout;
      this.recyclerView = recyclerView;
      this.delimiterText = delimiterText;
    }

    @Override
    @androidx.annotation.NonNull
    public RelativeLayout getRoot() {
      return rootView;
    }

    @androidx.annotation.NonNull
    public static ItemTimePickerBinding bind(@androidx.annotation.NonNull View rootView) {
      // Each required child is looked up in turn; a missing one breaks out to the error below.
      int id;
      // A null result breaks out with id holding the failed ID. coverView is checked first, so a
      // tree missing every child reports coverView.
      missingId: {
        id = R.id.coverView;
        View coverView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (coverView == null) {
          break missingId;
        }

        id = R.id.layout;
        LinearLayout layout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (layout == null) {
          break missingId;
        }

        id = R.id.recyclerView;
        RecyclerView recyclerView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (recyclerView == null) {
          break missingId;
        }

        id = R.id.tvDelimiter;
        TextView tvDelimiter = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (tvDelimiter == null) {
          break missingId;
        }

        // The root cast fails with ClassCastException unless bind received a RelativeLayout.
        return new ItemTimePickerBinding((RelativeLayout) rootView, coverView, layout, recyclerView,
            tvDelimiter);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @androidx.annotation.NonNull
    public static ItemTimePickerBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static ItemTimePickerBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
        @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot stays false so the item root itself is returned for bind; parent, when given,
      // still shapes its LayoutParams.
      View root = inflater.inflate(R.layout.item_time_picker, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }
}
