/*
 * Binds the layout_refresh_recycler_view layout: a refresh container, a list, an empty-state
 * layout with a message text and a store text view. inflate always inflates detached and then
 * passes the root to bind. bind looks up the five children in the order they are declared here and
 * either returns a fully populated binding or throws NullPointerException for the first id it
 * cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

/**
 * A view binding class for the layout layout_refresh_recycler_view.xml.
 *
 * This class holds references to views defined in the layout layout_refresh_recycler_view.xml and
 * assigns them to their corresponding member variables.
 *
 * A new instance of this class can be created by using one of the {@code inflate} methods.
 */
public final class RefreshRecyclerViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView storeButton;

  /**
   * Held next to recyclerView and messageText. Any switch between list and empty state is left to
   * the caller, because bind only stores the views.
   */
  @NonNull
  public final LinearLayout noDataLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final TextView messageText;

  private RefreshRecyclerViewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView storeButton, @NonNull LinearLayout noDataLayout,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull TextView messageText) {
    this.rootView = rootView;
    this.storeButton = storeButton;
    this.noDataLayout = noDataLayout;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters from the XML are not applied until the caller
    // adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RefreshRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is fixed here, so the inflater only uses parent for layout parameters. The attach,
    // when asked, is the addView that follows, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_refresh_recycler_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RefreshRecyclerViewBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each search, so a break out of this block leaves it naming the one view
    // that was missing.
    missingId: {
      id = R.id.btnStore;
      TextView storeButton = ViewBindings.findChildViewById(rootView, id);
      if (storeButton == null) {
        break missingId;
      }

      id = R.id.layoutNoData;
      LinearLayout noDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (noDataLayout == null) {
        break missingId;
      }

      // Each lookup is independent by id under the same root. A later lookup does not depend on
      // where an earlier view sits in the tree.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // The cast means this binding only works with a RelativeLayout root. Otherwise it throws
      // ClassCastException after all lookups succeed.
      return new RefreshRecyclerViewBinding((RelativeLayout) rootView, storeButton, noDataLayout,
          recyclerView, refreshLayout, messageText);
    }
    // Turns the failing numeric id into its resource name so the exception text identifies the
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
