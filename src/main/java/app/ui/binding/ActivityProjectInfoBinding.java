/*
 * Binds the views of the activity_project_info layout to typed fields, so callers reach them
 * without repeated lookups. Callers get an instance from inflate, which builds the layout and
 * passes its root to bind, or they call bind directly on a root that is already inflated. bind
 * looks up each required child in a fixed order and throws a NullPointerException naming the first
 * id it cannot find, so a binding that is returned has every field set. Eight of the views also
 * have a second field name, and each of these aliases holds the same object as its primary field.
 * The preset bar and the toolbar are held as nested bindings rather than as plain views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;
import cn.fenvovan.light.widget.FenvoVanEditText;
import cn.fenvovan.light.widget.FenvoVanRangeSeekBar;
import cn.fenvovan.light.widget.RemoteFloatingActionButton;

public final class ActivityProjectInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FenvoVanRangeSeekBar barINT;

  @NonNull
  public final FenvoVanEditText etINT;

  @NonNull
  public final RemoteFloatingActionButton fab;

  @NonNull
  public final LinearLayout layoutTopButton;

  @NonNull
  public final RelativeLayout layoutTotal;

  @NonNull
  public final LinearLayout llAddDev;

  @NonNull
  public final LinearLayout llAddDiagram;

  /**
   * Holds the KeyFrameListBinding built from the presetBar child rather than the child view
   * itself, so that view is reached through this binding.
   */
  @NonNull
  public final KeyFrameListBinding presetBar;

  @NonNull
  public final RecyclerView rvLight;

  /**
   * Like presetBar, this holds a SwitchToolbarBinding built over the toolbar child, not the raw
   * view.
   */
  @NonNull
  public final SwitchToolbarBinding toolbar;

  /** The same view as {@link #presetBar}. */
  @NonNull
  public final KeyFrameListBinding keyFrameBar;

  /** The same view as {@link #barINT}. */
  @NonNull
  public final FenvoVanRangeSeekBar seekBar;

  /** The same view as {@link #fab}. */
  @NonNull
  public final RemoteFloatingActionButton remoteStatusView;

  /** The same view as {@link #rvLight}. */
  @NonNull
  public final RecyclerView deviceList;

  /** The same view as {@link #etINT}. */
  @NonNull
  public final FenvoVanEditText percentText;

  /** The same view as {@link #llAddDev}. */
  @NonNull
  public final LinearLayout scanButton;

  /** The same view as {@link #llAddDiagram}. */
  @NonNull
  public final LinearLayout lightMapButton;

  /** The same view as {@link #layoutTotal}. */
  @NonNull
  public final RelativeLayout groupControlButton;

  /**
   * Several parameters share a type, such as layoutTopButton, llAddDev and llAddDiagram, so
   * swapping two of them in a call would still compile but would bind the wrong views.
   */
  private ActivityProjectInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull FenvoVanRangeSeekBar barINT, @NonNull FenvoVanEditText etINT,
      @NonNull RemoteFloatingActionButton fab, @NonNull LinearLayout layoutTopButton,
      @NonNull RelativeLayout layoutTotal, @NonNull LinearLayout llAddDev,
      @NonNull LinearLayout llAddDiagram, @NonNull KeyFrameListBinding presetBar,
      @NonNull RecyclerView rvLight, @NonNull SwitchToolbarBinding toolbar) {
    this.rootView = rootView;
    this.barINT = barINT;
    this.etINT = etINT;
    this.fab = fab;
    this.layoutTopButton = layoutTopButton;
    this.layoutTotal = layoutTotal;
    this.llAddDev = llAddDev;
    this.llAddDiagram = llAddDiagram;
    this.presetBar = presetBar;
    this.rvLight = rvLight;
    this.toolbar = toolbar;
    // Each alias is copied from a primary field set just above, so both names refer to one view
    // object, and a change made through either name shows on the same view.
    this.keyFrameBar = this.presetBar;
    this.seekBar = this.barINT;
    this.remoteStatusView = this.fab;
    this.deviceList = this.rvLight;
    this.percentText = this.etINT;
    this.scanButton = this.llAddDev;
    this.lightMapButton = this.llAddDiagram;
    this.groupControlButton = this.layoutTotal;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProjectInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the returned root is detached and gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProjectInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout parameters that suit it, but
    // attachment is always false here; when the caller asks for it, the view is attached by hand
    // below and then goes through the same bind path.
    View root = inflater.inflate(R.layout.activity_project_info, parent, false);
    if (attachToParent) {
      // Passing attachToParent as true requires a non-null parent, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProjectInfoBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    // Lookups run barINT, etINT, fab, layoutTopButton, layoutTotal, llAddDev, llAddDiagram,
    // presetBar, rvLight, toolbar; if several children are absent, only the first in this order is
    // reported.
    missingId: {
      id = R.id.barINT;
      FenvoVanRangeSeekBar barINT = ViewBindings.findChildViewById(rootView, id);
      if (barINT == null) {
        break missingId;
      }

      id = R.id.etINT;
      FenvoVanEditText etINT = ViewBindings.findChildViewById(rootView, id);
      if (etINT == null) {
        break missingId;
      }

      id = R.id.fab;
      RemoteFloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.layoutTopButton;
      LinearLayout layoutTopButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutTopButton == null) {
        break missingId;
      }

      id = R.id.layoutTotal;
      RelativeLayout layoutTotal = ViewBindings.findChildViewById(rootView, id);
      if (layoutTotal == null) {
        break missingId;
      }

      id = R.id.llAddDev;
      LinearLayout llAddDev = ViewBindings.findChildViewById(rootView, id);
      if (llAddDev == null) {
        break missingId;
      }

      id = R.id.llAddDiagram;
      LinearLayout llAddDiagram = ViewBindings.findChildViewById(rootView, id);
      if (llAddDiagram == null) {
        break missingId;
      }

      id = R.id.presetBar;
      // Found as a plain View, because only the nested binding built from it is stored.
      View presetBar = ViewBindings.findChildViewById(rootView, id);
      if (presetBar == null) {
        break missingId;
      }
      // Any exception thrown by KeyFrameListBinding.bind passes out of this method unchanged,
      // because nothing here catches it.
      KeyFrameListBinding binding_presetBar = KeyFrameListBinding.bind(presetBar);

      id = R.id.rvLight;
      RecyclerView rvLight = ViewBindings.findChildViewById(rootView, id);
      if (rvLight == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      SwitchToolbarBinding binding_toolbar = SwitchToolbarBinding.bind(toolbar);

      // The root must be a RelativeLayout, otherwise this cast throws ClassCastException, even
      // when every child was found.
      return new ActivityProjectInfoBinding((RelativeLayout) rootView, barINT, etINT, fab,
          layoutTopButton, layoutTotal, llAddDev, llAddDiagram, binding_presetBar, rvLight,
          binding_toolbar);
    }
    // Reached only by a break, so id holds the lookup that failed; for example, if llAddDev is
    // absent, the message ends with that id's resource name in package:id/llAddDev form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
