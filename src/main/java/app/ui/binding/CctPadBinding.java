/*
 * Wraps the views of the fragment_cct_pad layout so callers reach each widget through a typed
 * public field instead of repeated lookups. Either inflate overload loads the layout and passes
 * its root to bind. bind looks up every child by resource id, stops at the first one that is
 * absent, and otherwise hands all of them to the private constructor. Callers may also call bind
 * directly on a view they inflated themselves, as long as its root is a LinearLayout. After
 * construction an instance holds only final references and never searches the view tree again.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;
import cn.fenvovan.light.widget.ColorBar;
import cn.fenvovan.light.widget.FenvoVanEditText;
import cn.fenvovan.light.widget.FenvoVanSwitch;

public final class CctPadBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed through getRoot; it is the same view
   * that was passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ColorBar cctColorBar;

  @NonNull
  public final FenvoVanSwitch cctExpand;

  @NonNull
  public final FenvoVanEditText etCCT;

  @NonNull
  public final FenvoVanEditText etGM;

  @NonNull
  public final ColorBar gmColorBar;

  @NonNull
  public final ImageView ivGMCenter;

  @NonNull
  public final LinearLayout layoutCCT;

  @NonNull
  public final LinearLayout layoutGM;

  @NonNull
  public final LinearLayout layoutPicker;

  @NonNull
  public final LinearLayout layoutScene0;

  @NonNull
  public final LinearLayout layoutScene1;

  @NonNull
  public final LinearLayout layoutScene2;

  @NonNull
  public final LinearLayout layoutScene3;

  @NonNull
  public final LinearLayout layoutSceneMode;

  @NonNull
  public final LinearLayout layoutSource;

  @NonNull
  public final LinearLayout llGMCenter;

  @NonNull
  public final RecyclerView cctList;

  @NonNull
  public final RecyclerView lightList;

  @NonNull
  public final ImageView scene0View;

  @NonNull
  public final ImageView scene1View;

  @NonNull
  public final ImageView scene2View;

  @NonNull
  public final ImageView scene3View;

  @NonNull
  public final ImageButton albumButton;

  @NonNull
  public final ImageButton pickerButton;

  /**
   * These three labels are filled from the ids tvCCTExpand, tvCct and tvGMCenter, in that order.
   */
  @NonNull
  public final TextView cctExpandLabel;

  @NonNull
  public final TextView cctLabel;

  @NonNull
  public final TextView gmCenterLabel;

  /**
   * Only bind calls this constructor, and only after it has checked that every argument is
   * non-null. Many parameters share a type, so the argument order in bind must match this list
   * exactly: a swap would still compile but would wire the wrong view.
   */
  private CctPadBinding(@NonNull LinearLayout rootView, @NonNull ColorBar cctColorBar,
      @NonNull FenvoVanSwitch cctExpand, @NonNull FenvoVanEditText etCCT,
      @NonNull FenvoVanEditText etGM, @NonNull ColorBar gmColorBar, @NonNull ImageView ivGMCenter,
      @NonNull LinearLayout layoutCCT, @NonNull LinearLayout layoutGM,
      @NonNull LinearLayout layoutPicker, @NonNull LinearLayout layoutScene0,
      @NonNull LinearLayout layoutScene1, @NonNull LinearLayout layoutScene2,
      @NonNull LinearLayout layoutScene3, @NonNull LinearLayout layoutSceneMode,
      @NonNull LinearLayout layoutSource, @NonNull LinearLayout llGMCenter,
      @NonNull RecyclerView cctList, @NonNull RecyclerView lightList, @NonNull ImageView scene0View,
      @NonNull ImageView scene1View, @NonNull ImageView scene2View, @NonNull ImageView scene3View,
      @NonNull ImageButton albumButton, @NonNull ImageButton pickerButton,
      @NonNull TextView cctExpandLabel, @NonNull TextView cctLabel, @NonNull TextView gmCenterLabel) {
    this.rootView = rootView;
    this.cctColorBar = cctColorBar;
    this.cctExpand = cctExpand;
    this.etCCT = etCCT;
    this.etGM = etGM;
    this.gmColorBar = gmColorBar;
    this.ivGMCenter = ivGMCenter;
    this.layoutCCT = layoutCCT;
    this.layoutGM = layoutGM;
    this.layoutPicker = layoutPicker;
    this.layoutScene0 = layoutScene0;
    this.layoutScene1 = layoutScene1;
    this.layoutScene2 = layoutScene2;
    this.layoutScene3 = layoutScene3;
    this.layoutSceneMode = layoutSceneMode;
    this.layoutSource = layoutSource;
    this.llGMCenter = llGMCenter;
    this.cctList = cctList;
    this.lightList = lightList;
    this.scene0View = scene0View;
    this.scene1View = scene1View;
    this.scene2View = scene2View;
    this.scene3View = scene3View;
    this.albumButton = albumButton;
    this.pickerButton = pickerButton;
    this.cctExpandLabel = cctExpandLabel;
    this.cctLabel = cctLabel;
    this.gmCenterLabel = gmCenterLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Satisfies ViewBinding by returning the LinearLayout that bind cast from its argument.
    return rootView;
  }

  @NonNull
  public static CctPadBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated view is left detached and without parent layout params;
    // the caller must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CctPadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, because LayoutInflater.inflate returns
    // the parent rather than the layout root when asked to attach, and bind needs the layout root.
    // Passing parent still lets the root take its layout params from it.
    View root = inflater.inflate(R.layout.fragment_cct_pad, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CctPadBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so when the block is left by a break it holds the id of the
    // first missing view, which the code after the block reports.
    int id;
    missingId: {
      id = R.id.cctColorBar;
      // The generic return type lets the result be assigned to any View subtype. If the view under
      // this id has another class, the assignment throws ClassCastException rather than reaching
      // the missing-id path.
      ColorBar cctColorBar = ViewBindings.findChildViewById(rootView, id);
      if (cctColorBar == null) {
        break missingId;
      }

      id = R.id.cctExpand;
      FenvoVanSwitch cctExpand = ViewBindings.findChildViewById(rootView, id);
      if (cctExpand == null) {
        break missingId;
      }

      id = R.id.etCCT;
      FenvoVanEditText etCCT = ViewBindings.findChildViewById(rootView, id);
      if (etCCT == null) {
        break missingId;
      }

      id = R.id.etGM;
      FenvoVanEditText etGM = ViewBindings.findChildViewById(rootView, id);
      if (etGM == null) {
        break missingId;
      }

      id = R.id.gmColorBar;
      ColorBar gmColorBar = ViewBindings.findChildViewById(rootView, id);
      if (gmColorBar == null) {
        break missingId;
      }

      id = R.id.ivGMCenter;
      ImageView ivGMCenter = ViewBindings.findChildViewById(rootView, id);
      if (ivGMCenter == null) {
        break missingId;
      }

      id = R.id.layoutCCT;
      LinearLayout layoutCCT = ViewBindings.findChildViewById(rootView, id);
      if (layoutCCT == null) {
        break missingId;
      }

      id = R.id.layoutGM;
      LinearLayout layoutGM = ViewBindings.findChildViewById(rootView, id);
      if (layoutGM == null) {
        break missingId;
      }

      id = R.id.layoutPicker;
      LinearLayout layoutPicker = ViewBindings.findChildViewById(rootView, id);
      if (layoutPicker == null) {
        break missingId;
      }

      // The four scene containers and the four scene image views are separate required ids; a
      // missing one stops binding just like any other.
      id = R.id.layoutScene0;
      LinearLayout layoutScene0 = ViewBindings.findChildViewById(rootView, id);
      if (layoutScene0 == null) {
        break missingId;
      }

      id = R.id.layoutScene1;
      LinearLayout layoutScene1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutScene1 == null) {
        break missingId;
      }

      id = R.id.layoutScene2;
      LinearLayout layoutScene2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutScene2 == null) {
        break missingId;
      }

      id = R.id.layoutScene3;
      LinearLayout layoutScene3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutScene3 == null) {
        break missingId;
      }

      id = R.id.layoutSceneMode;
      LinearLayout layoutSceneMode = ViewBindings.findChildViewById(rootView, id);
      if (layoutSceneMode == null) {
        break missingId;
      }

      id = R.id.layoutSource;
      LinearLayout layoutSource = ViewBindings.findChildViewById(rootView, id);
      if (layoutSource == null) {
        break missingId;
      }

      id = R.id.llGMCenter;
      LinearLayout llGMCenter = ViewBindings.findChildViewById(rootView, id);
      if (llGMCenter == null) {
        break missingId;
      }

      // From here on the ids differ from the field names: rvCct fills cctList, rvLight fills
      // lightList, scene0 to scene3 fill the sceneNView fields, and toAlbum and toPicker fill the
      // two buttons. When editing the layout, search by id, not by field name.
      id = R.id.rvCct;
      RecyclerView cctList = ViewBindings.findChildViewById(rootView, id);
      if (cctList == null) {
        break missingId;
      }

      id = R.id.rvLight;
      RecyclerView lightList = ViewBindings.findChildViewById(rootView, id);
      if (lightList == null) {
        break missingId;
      }

      id = R.id.scene0;
      ImageView scene0View = ViewBindings.findChildViewById(rootView, id);
      if (scene0View == null) {
        break missingId;
      }

      id = R.id.scene1;
      ImageView scene1View = ViewBindings.findChildViewById(rootView, id);
      if (scene1View == null) {
        break missingId;
      }

      id = R.id.scene2;
      ImageView scene2View = ViewBindings.findChildViewById(rootView, id);
      if (scene2View == null) {
        break missingId;
      }

      id = R.id.scene3;
      ImageView scene3View = ViewBindings.findChildViewById(rootView, id);
      if (scene3View == null) {
        break missingId;
      }

      id = R.id.toAlbum;
      ImageButton albumButton = ViewBindings.findChildViewById(rootView, id);
      if (albumButton == null) {
        break missingId;
      }

      id = R.id.toPicker;
      ImageButton pickerButton = ViewBindings.findChildViewById(rootView, id);
      if (pickerButton == null) {
        break missingId;
      }

      id = R.id.tvCCTExpand;
      TextView cctExpandLabel = ViewBindings.findChildViewById(rootView, id);
      if (cctExpandLabel == null) {
        break missingId;
      }

      id = R.id.tvCct;
      TextView cctLabel = ViewBindings.findChildViewById(rootView, id);
      if (cctLabel == null) {
        break missingId;
      }

      id = R.id.tvGMCenter;
      TextView gmCenterLabel = ViewBindings.findChildViewById(rootView, id);
      if (gmCenterLabel == null) {
        break missingId;
      }

      // Reached only when every lookup found a view; the cast throws ClassCastException if the
      // layout root is not a LinearLayout.
      return new CctPadBinding((LinearLayout) rootView, cctColorBar, cctExpand, etCCT, etGM,
          gmColorBar, ivGMCenter, layoutCCT, layoutGM, layoutPicker, layoutScene0, layoutScene1,
          layoutScene2, layoutScene3, layoutSceneMode, layoutSource, llGMCenter, cctList, lightList,
          scene0View, scene1View, scene2View, scene3View, albumButton, pickerButton, cctExpandLabel,
          cctLabel, gmCenterLabel);
    }
    // Converts the integer id to its full resource name of the form package:type/entry, so the
    // message names the view that must be restored in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // Binding fails here, as soon as any required id is missing from the layout, instead of later
    // at a field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
