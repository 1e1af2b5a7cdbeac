/*
 * Gives typed access to the views of the fragment_cct layout, whose root is a LinearLayout. Either
 * inflate overload builds the view tree without letting the inflater attach it, then hands it to
 * bind. bind looks up each required child by ID and stops at the first one that is absent,
 * reporting it by resource name; otherwise it passes every reference to the private constructor.
 * An instance holds only final references fixed at bind time and keeps no other state.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public final class CctFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ColorBar cctColorBar;

  @NonNull
  public final FenvoVanSwitch cctExpand;

  @NonNull
  public final FenvoVanEditText etCct;

  @NonNull
  public final FenvoVanEditText etGm;

  @NonNull
  public final ColorBar gmColorBar;

  @NonNull
  public final ImageView ivGmCenter;

  @NonNull
  public final LinearLayout layoutCct;

  @NonNull
  public final LinearLayout layoutGm;

  @NonNull
  public final RelativeLayout layoutPicker;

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
  public final LinearLayout llGmCenter;

  @NonNull
  public final RecyclerView rvCct;

  @NonNull
  public final RecyclerView rvLight;

  @NonNull
  public final ImageView scene0;

  @NonNull
  public final ImageView scene1;

  @NonNull
  public final ImageView scene2;

  @NonNull
  public final ImageView scene3;

  @NonNull
  public final ImageButton toAlbum;

  @NonNull
  public final ImageButton toPicker;

  @NonNull
  public final TextView tvCctExpand;

  @NonNull
  public final TextView tvGmCenter;

  private CctFragmentBinding(@NonNull LinearLayout rootView, @NonNull ColorBar cctColorBar,
      @NonNull FenvoVanSwitch cctExpand, @NonNull FenvoVanEditText etCct,
      @NonNull FenvoVanEditText etGm, @NonNull ColorBar gmColorBar, @NonNull ImageView ivGmCenter,
      @NonNull LinearLayout layoutCct, @NonNull LinearLayout layoutGm,
      @NonNull RelativeLayout layoutPicker, @NonNull LinearLayout layoutScene0,
      @NonNull LinearLayout layoutScene1, @NonNull LinearLayout layoutScene2,
      @NonNull LinearLayout layoutScene3, @NonNull LinearLayout layoutSceneMode,
      @NonNull LinearLayout layoutSource, @NonNull LinearLayout llGmCenter,
      @NonNull RecyclerView rvCct, @NonNull RecyclerView rvLight, @NonNull ImageView scene0,
      @NonNull ImageView scene1, @NonNull ImageView scene2, @NonNull ImageView scene3,
      @NonNull ImageButton toAlbum, @NonNull ImageButton toPicker, @NonNull TextView tvCctExpand,
      @NonNull TextView tvGmCenter) {
    this.rootView = rootView;
    this.cctColorBar = cctColorBar;
    this.cctExpand = cctExpand;
    this.etCct = etCct;
    this.etGm = etGm;
    this.gmColorBar = gmColorBar;
    this.ivGmCenter = ivGmCenter;
    this.layoutCct = layoutCct;
    this.layoutGm = layoutGm;
    this.layoutPicker = layoutPicker;
    this.layoutScene0 = layoutScene0;
    this.layoutScene1 = layoutScene1;
    this.layoutScene2 = layoutScene2;
    this.layoutScene3 = layoutScene3;
    this.layoutSceneMode = layoutSceneMode;
    this.layoutSource = layoutSource;
    this.llGmCenter = llGmCenter;
    this.rvCct = rvCct;
    this.rvLight = rvLight;
    this.scene0 = scene0;
    this.scene1 = scene1;
    this.scene2 = scene2;
    this.scene3 = scene3;
    this.toAlbum = toAlbum;
    this.toPicker = toPicker;
    this.tvCctExpand = tvCctExpand;
    this.tvGmCenter = tvGmCenter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CctFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching; with no parent the inflater cannot build layout params
    // for the root, so the root's layout_ attributes from the XML are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CctFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when the caller asks for it: a given parent
    // only supplies layout params for the root, and attaching is done by hand below.
    // attachToParent set to true with a null parent reaches parent.addView and throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_cct, parent, false);
    if (attachToParent) {
      // The root is added as the last child of parent before bind runs, so if bind then throws,
      // the view stays in parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CctFragmentBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress; each step sets it before searching so that after a
    // break it names the view that was not found.
    int id;
    // Labeled block used as one exit for every failed lookup: a break skips the return at its end
    // and falls through to the error code below, and the block cannot finish normally because it
    // ends in a return.
    missingId: {
      id = R.id.cctColorBar;
      // findChildViewById searches the children of rootView and their descendants but never
      // rootView itself; its generic result is cast to the declared type on assignment, so a view
      // with this ID but another class throws ClassCastException instead of taking the missing-ID
      // path.
      ColorBar cctColorBar = ViewBindings.findChildViewById(rootView, id);
      if (cctColorBar == null) {
        break missingId;
      }

      id = R.id.cctExpand;
      FenvoVanSwitch cctExpand = ViewBindings.findChildViewById(rootView, id);
      if (cctExpand == null) {
        break missingId;
      }

      // The ID is etCCT while the field is etCct; the same case difference holds for etGM,
      // ivGMCenter, layoutCCT, layoutGM, llGMCenter, tvCCTExpand and tvGMCenter, so renaming one
      // of these IDs in the layout means editing the R.id reference here, not the field.
      id = R.id.etCCT;
      FenvoVanEditText etCct = ViewBindings.findChildViewById(rootView, id);
      if (etCct == null) {
        break missingId;
      }

      id = R.id.etGM;
      FenvoVanEditText etGm = ViewBindings.findChildViewById(rootView, id);
      if (etGm == null) {
        break missingId;
      }

      id = R.id.gmColorBar;
      ColorBar gmColorBar = ViewBindings.findChildViewById(rootView, id);
      if (gmColorBar == null) {
        break missingId;
      }

      id = R.id.ivGMCenter;
      ImageView ivGmCenter = ViewBindings.findChildViewById(rootView, id);
      if (ivGmCenter == null) {
        break missingId;
      }

      id = R.id.layoutCCT;
      LinearLayout layoutCct = ViewBindings.findChildViewById(rootView, id);
      if (layoutCct == null) {
        break missingId;
      }

      id = R.id.layoutGM;
      LinearLayout layoutGm = ViewBindings.findChildViewById(rootView, id);
      if (layoutGm == null) {
        break missingId;
      }

      id = R.id.layoutPicker;
      RelativeLayout layoutPicker = ViewBindings.findChildViewById(rootView, id);
      if (layoutPicker == null) {
        break missingId;
      }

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
      LinearLayout llGmCenter = ViewBindings.findChildViewById(rootView, id);
      if (llGmCenter == null) {
        break missingId;
      }

      id = R.id.rvCct;
      RecyclerView rvCct = ViewBindings.findChildViewById(rootView, id);
      if (rvCct == null) {
        break missingId;
      }

      id = R.id.rvLight;
      RecyclerView rvLight = ViewBindings.findChildViewById(rootView, id);
      if (rvLight == null) {
        break missingId;
      }

      id = R.id.scene0;
      ImageView scene0 = ViewBindings.findChildViewById(rootView, id);
      if (scene0 == null) {
        break missingId;
      }

      id = R.id.scene1;
      ImageView scene1 = ViewBindings.findChildViewById(rootView, id);
      if (scene1 == null) {
        break missingId;
      }

      id = R.id.scene2;
      ImageView scene2 = ViewBindings.findChildViewById(rootView, id);
      if (scene2 == null) {
        break missingId;
      }

      id = R.id.scene3;
      ImageView scene3 = ViewBindings.findChildViewById(rootView, id);
      if (scene3 == null) {
        break missingId;
      }

      id = R.id.toAlbum;
      ImageButton toAlbum = ViewBindings.findChildViewById(rootView, id);
      if (toAlbum == null) {
        break missingId;
      }

      id = R.id.toPicker;
      ImageButton toPicker = ViewBindings.findChildViewById(rootView, id);
      if (toPicker == null) {
        break missingId;
      }

      id = R.id.tvCCTExpand;
      TextView tvCctExpand = ViewBindings.findChildViewById(rootView, id);
      if (tvCctExpand == null) {
        break missingId;
      }

      id = R.id.tvGMCenter;
      TextView tvGmCenter = ViewBindings.findChildViewById(rootView, id);
      if (tvGmCenter == null) {
        break missingId;
      }

      // The cast of rootView comes only after every child was found; a root of a class other than
      // LinearLayout passes all lookups and then throws ClassCastException here, not the
      // missing-view error.
      return new CctFragmentBinding((LinearLayout) rootView, cctColorBar, cctExpand, etCct, etGm,
          gmColorBar, ivGmCenter, layoutCct, layoutGm, layoutPicker, layoutScene0, layoutScene1,
          layoutScene2, layoutScene3, layoutSceneMode, layoutSource, llGmCenter, rvCct, rvLight,
          scene0, scene1, scene2, scene3, toAlbum, toPicker, tvCctExpand, tvGmCenter);
    }
    // getResourceName turns the numeric ID into package:type/entry form, so a missing tvGMCenter
    // gives a message ending in :id/tvGMCenter.
    String missingId = rootView.getResources().getResourceName(id);
    // Lookups run in a fixed order and stop at the first failure, so when several views are
    // missing only the earliest is reported: with both etCCT and scene2 absent, the message names
    // etCCT.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
