/*
 * Inflates activity_scan_devices, or wraps an existing tree, and finds fourteen required children
 * under a RelativeLayout root. These are left and right buttons, a title, a search field with
 * search and clear icons, a select-all layout with a CheckBox and a label, a SwipeRefreshLayout, a
 * RecyclerView, a progress bar, a plain cover view and a toolbar layout. Both inflate overloads
 * funnel into bind, the only place the lookups happen. bind checks the ids in field order and
 * throws a NullPointerException naming the first missing one. The toolbar is bound as a plain
 * RelativeLayout, so no nested binding is made for it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;
import cn.fenvovan.light.widget.FenvoVanEditText;

/**
 * Binding for the layout activity_scan_devices: the device scan screen: search, select all and the
 * list of found devices.
 */
public final class ScanDevicesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnLeft;

  @NonNull
  public final TextView btnRight;

  @NonNull
  public final ImageView btnSearch;

  @NonNull
  public final CheckBox cbCheckAll;

  @NonNull
  public final ImageView cleanSearch;

  /**
   * Typed as a plain View. bind only checks that a view with this id exists.
   */
  @NonNull
  public final View coverView;

  @NonNull
  public final FenvoVanEditText etSearch;

  @NonNull
  public final LinearLayout layoutCheckAll;

  @NonNull
  public final ProgressBar loadView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  /**
   * A RelativeLayout found by id. A view with this id of another type fails with
   * ClassCastException at its lookup in bind.
   */
  @NonNull
  public final RelativeLayout toolbar;

  @NonNull
  public final TextView tvCheckAll;

  @NonNull
  public final TextView tvTitle;

  private ScanDevicesBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnLeft, @NonNull TextView btnRight, @NonNull ImageView btnSearch, @NonNull CheckBox cbCheckAll, @NonNull ImageView cleanSearch, @NonNull View coverView, @NonNull FenvoVanEditText etSearch, @NonNull LinearLayout layoutCheckAll, @NonNull ProgressBar loadView, @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout refreshLayout, @NonNull RelativeLayout toolbar, @NonNull TextView tvCheckAll, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnLeft = btnLeft;
    this.btnRight = btnRight;
    this.btnSearch = btnSearch;
    this.cbCheckAll = cbCheckAll;
    this.cleanSearch = cleanSearch;
    this.coverView = coverView;
    this.etSearch = etSearch;
    this.layoutCheckAll = layoutCheckAll;
    this.loadView = loadView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.toolbar = toolbar;
    this.tvCheckAll = tvCheckAll;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScanDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScanDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. The parent, if given, only supplies layout params.
    View root = inflater.inflate(R.layout.activity_scan_devices, parent, false);
    // A true flag with a null parent throws from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScanDevicesBinding bind(@NonNull View rootView) {
    int id;
    // For example, if the first six views are found but etSearch is absent, id is R.id.etSearch at
    // the break, and the seven later ids are never tried.
    missingId: {
      id = R.id.btnLeft;
      ImageView btnLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnLeft == null) {
        break missingId;
      }

      id = R.id.btnRight;
      TextView btnRight = ViewBindings.findChildViewById(rootView, id);
      if (btnRight == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      ImageView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.cbCheckAll;
      // Typed as CheckBox by the assignment. A view with this id of another type throws
      // ClassCastException here, not the missing-view error.
      CheckBox cbCheckAll = ViewBindings.findChildViewById(rootView, id);
      if (cbCheckAll == null) {
        break missingId;
      }

      id = R.id.cleanSearch;
      ImageView cleanSearch = ViewBindings.findChildViewById(rootView, id);
      if (cleanSearch == null) {
        break missingId;
      }

      id = R.id.coverView;
      View coverView = ViewBindings.findChildViewById(rootView, id);
      if (coverView == null) {
        break missingId;
      }

      id = R.id.etSearch;
      FenvoVanEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.layoutCheckAll;
      LinearLayout layoutCheckAll = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckAll == null) {
        break missingId;
      }

      id = R.id.loadView;
      ProgressBar loadView = ViewBindings.findChildViewById(rootView, id);
      if (loadView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      // The SwipeRefreshLayout comes from the androidx library and is checked like any other
      // required view.
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvCheckAll;
      TextView tvCheckAll = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckAll == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // All fourteen lookups succeeded. The cast requires a RelativeLayout root, or it throws
      // ClassCastException.
      return new ScanDevicesBinding((RelativeLayout) rootView, btnLeft, btnRight, btnSearch, cbCheckAll, cleanSearch, coverView, etSearch, layoutCheckAll, loadView, recyclerView, refreshLayout, toolbar, tvCheckAll, tvTitle);
    }
    // Reached only by a break. getResourceName gives the full package:type/entry name of the id
    // that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
