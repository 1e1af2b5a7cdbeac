/*
 * Wraps the activity_camera_picker layout: a LinearLayout root holding a CameraView, a
 * NineGridView, a RecyclerView, ColorBars and edit fields for INT, CCT, GM, Hue and Sat, three
 * value labels and a pick button. inflate builds the tree and hands its root to bind. bind
 * resolves every child by id in a fixed order, wraps the toolbar child in its own
 * SwitchToolbarBinding, and passes all results to the private constructor. All but two children
 * are required, and bind throws on the first one missing; tvHue and tvSat may be absent and are
 * then null. Many views are also exposed under a second field name that refers to the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import cn.fenvovan.light.widget.NineGridView;

import com.otaliastudios.cameraview.CameraView;

public final class CameraPickerBinding implements ViewBinding {
  /**
   * Same object as rootLayout; getRoot returns this field.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bPick;

  @NonNull
  public final CameraView cameraView;

  @NonNull
  public final ColorBar cctColorBar;

  @NonNull
  public final View colorView;

  @NonNull
  public final View coverView;

  @NonNull
  public final FenvoVanEditText etCCT;

  @NonNull
  public final FenvoVanEditText etGM;

  @NonNull
  public final FenvoVanEditText etHue;

  @NonNull
  public final FenvoVanEditText etINT;

  @NonNull
  public final FenvoVanEditText etSat;

  @NonNull
  public final ColorBar gmColorBar;

  @NonNull
  public final ColorBar hueColorBar;

  @NonNull
  public final ColorBar intColorBar;

  @NonNull
  public final ImageView ivGMCenter;

  @NonNull
  public final LinearLayout layoutCCT;

  @NonNull
  public final LinearLayout layoutGM;

  @NonNull
  public final LinearLayout layoutHUE;

  @NonNull
  public final LinearLayout layoutInt;

  @NonNull
  public final LinearLayout layoutSAT;

  @NonNull
  public final LinearLayout llGMCenter;

  @NonNull
  public final NineGridView nineGridView;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final RecyclerView rvCct;

  @NonNull
  public final ColorBar satColorBar;

  /**
   * Holds the result of SwitchToolbarBinding.bind on the child with id toolbar, not that view
   * itself.
   */
  @NonNull
  public final SwitchToolbarBinding toolbar;

  @NonNull
  public final TextView tvCct;

  @NonNull
  public final TextView tvGMCenter;

  /**
   * Callers must null-check this and tvSat, because bind looks them up without the required check,
   * so a tree lacking these ids still binds.
   */
  @Nullable
  public final TextView tvHue;

  @Nullable
  public final TextView tvSat;

  @NonNull
  public final TextView tvVal1;

  @NonNull
  public final TextView tvVal2;

  @NonNull
  public final TextView tvVal3;

  /** The same view as {@link #tvVal1}. */
  @NonNull
  public final TextView value1Label;

  /** The same view as {@link #tvVal2}. */
  @NonNull
  public final TextView value2Label;

  /** The same view as {@link #tvVal3}. */
  @NonNull
  public final TextView value3Label;

  /** The same view as {@link #bPick}. */
  @NonNull
  public final Button pickButton;

  /** The same view as {@link #layoutGM}. */
  @NonNull
  public final LinearLayout gmLayout;

  /** The same view as {@link #ivGMCenter}. */
  @NonNull
  public final ImageView gmCenterImage;

  /** The same view as {@link #tvGMCenter}. */
  @NonNull
  public final TextView gmCenterText;

  /** The same view as {@link #layoutCCT}. */
  @NonNull
  public final LinearLayout cctLayout;

  /** The same view as {@link #layoutHUE}. */
  @NonNull
  public final LinearLayout hueLayout;

  /** The same view as {@link #layoutSAT}. */
  @NonNull
  public final LinearLayout satLayout;

  /** The same view as {@link #llGMCenter}. */
  @NonNull
  public final LinearLayout gmCenterLayout;

  /** The same view as {@link #layoutInt}. */
  @NonNull
  public final LinearLayout intLayout;

  /** The same view as {@link #etINT}. */
  @NonNull
  public final FenvoVanEditText etInt;

  /** The same view as {@link #etCCT}. */
  @NonNull
  public final FenvoVanEditText etCct;

  /** The same view as {@link #etGM}. */
  @NonNull
  public final FenvoVanEditText etGm;

  /**
   * Reached only from bind once every required lookup has succeeded. The argument order follows
   * the field order, so adding a view means updating the parameter list, the bind call and the
   * assignments together.
   */
  private CameraPickerBinding(@NonNull LinearLayout rootView, @NonNull Button bPick,
      @NonNull CameraView cameraView, @NonNull ColorBar cctColorBar, @NonNull View colorView,
      @NonNull View coverView, @NonNull FenvoVanEditText etCCT, @NonNull FenvoVanEditText etGM,
      @NonNull FenvoVanEditText etHue, @NonNull FenvoVanEditText etINT,
      @NonNull FenvoVanEditText etSat, @NonNull ColorBar gmColorBar, @NonNull ColorBar hueColorBar,
      @NonNull ColorBar intColorBar, @NonNull ImageView ivGMCenter,
      @NonNull LinearLayout layoutCCT, @NonNull LinearLayout layoutGM,
      @NonNull LinearLayout layoutHUE, @NonNull LinearLayout layoutInt,
      @NonNull LinearLayout layoutSAT, @NonNull LinearLayout llGMCenter,
      @NonNull NineGridView nineGridView, @NonNull LinearLayout rootLayout,
      @NonNull RecyclerView rvCct, @NonNull ColorBar satColorBar,
      @NonNull SwitchToolbarBinding toolbar, @NonNull TextView tvCct, @NonNull TextView tvGMCenter,
      @Nullable TextView tvHue, @Nullable TextView tvSat, @NonNull TextView tvVal1,
      @NonNull TextView tvVal2, @NonNull TextView tvVal3) {
    this.rootView = rootView;
    this.bPick = bPick;
    this.cameraView = cameraView;
    this.cctColorBar = cctColorBar;
    this.colorView = colorView;
    this.coverView = coverView;
    this.etCCT = etCCT;
    this.etGM = etGM;
    this.etHue = etHue;
    this.etINT = etINT;
    this.etSat = etSat;
    this.gmColorBar = gmColorBar;
    this.hueColorBar = hueColorBar;
    this.intColorBar = intColorBar;
    this.ivGMCenter = ivGMCenter;
    this.layoutCCT = layoutCCT;
    this.layoutGM = layoutGM;
    this.layoutHUE = layoutHUE;
    this.layoutInt = layoutInt;
    this.layoutSAT = layoutSAT;
    this.llGMCenter = llGMCenter;
    this.nineGridView = nineGridView;
    this.rootLayout = rootLayout;
    this.rvCct = rvCct;
    this.satColorBar = satColorBar;
    this.toolbar = toolbar;
    this.tvCct = tvCct;
    this.tvGMCenter = tvGMCenter;
    this.tvHue = tvHue;
    this.tvSat = tvSat;
    this.tvVal1 = tvVal1;
    this.tvVal2 = tvVal2;
    this.tvVal3 = tvVal3;
    // Alias fields are assigned after their originals and read from them, so each alias holds the
    // same reference as its original.
    this.value1Label = this.tvVal1;
    this.value2Label = this.tvVal2;
    this.value3Label = this.tvVal3;
    this.pickButton = this.bPick;
    this.gmLayout = this.layoutGM;
    this.gmCenterImage = this.ivGMCenter;
    this.gmCenterText = this.tvGMCenter;
    this.cctLayout = this.layoutCCT;
    this.hueLayout = this.layoutHUE;
    this.satLayout = this.layoutSAT;
    this.gmCenterLayout = this.llGMCenter;
    this.intLayout = this.layoutInt;
    // etInt differs from etINT only in letter case, and likewise etCct from etCCT and etGm from
    // etGM; each pair is a single view.
    this.etInt = this.etINT;
    this.etCct = this.etCCT;
    this.etGm = this.etGM;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attach, so the returned root gets no layout
   * parameters from a parent.
   */
  @NonNull
  public static CameraPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching returns the activity_camera_picker root itself.
    // It is added to parent afterwards only when attachToParent is true, which then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_camera_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A static factory usable on any tree that already contains these ids below the given root; it
   * does not inflate anything itself.
   */
  @NonNull
  public static CameraPickerBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before the lookup, so a break out of this block leaves id naming the
    // first required child that was not found. The code after the block depends on that.
    missingId: {
      id = R.id.bPick;
      // The found view is cast to the local's declared type, so a view of another class under this
      // id throws ClassCastException instead of breaking out.
      Button bPick = ViewBindings.findChildViewById(rootView, id);
      if (bPick == null) {
        break missingId;
      }

      id = R.id.cameraView;
      CameraView cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.cctColorBar;
      ColorBar cctColorBar = ViewBindings.findChildViewById(rootView, id);
      if (cctColorBar == null) {
        break missingId;
      }

      id = R.id.colorView;
      View colorView = ViewBindings.findChildViewById(rootView, id);
      if (colorView == null) {
        break missingId;
      }

      id = R.id.coverView;
      View coverView = ViewBindings.findChildViewById(rootView, id);
      if (coverView == null) {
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

      id = R.id.etHue;
      FenvoVanEditText etHue = ViewBindings.findChildViewById(rootView, id);
      if (etHue == null) {
        break missingId;
      }

      id = R.id.etINT;
      FenvoVanEditText etINT = ViewBindings.findChildViewById(rootView, id);
      if (etINT == null) {
        break missingId;
      }

      id = R.id.etSat;
      FenvoVanEditText etSat = ViewBindings.findChildViewById(rootView, id);
      if (etSat == null) {
        break missingId;
      }

      id = R.id.gmColorBar;
      ColorBar gmColorBar = ViewBindings.findChildViewById(rootView, id);
      if (gmColorBar == null) {
        break missingId;
      }

      id = R.id.hueColorBar;
      ColorBar hueColorBar = ViewBindings.findChildViewById(rootView, id);
      if (hueColorBar == null) {
        break missingId;
      }

      id = R.id.intColorBar;
      ColorBar intColorBar = ViewBindings.findChildViewById(rootView, id);
      if (intColorBar == null) {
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

      id = R.id.layoutHUE;
      LinearLayout layoutHUE = ViewBindings.findChildViewById(rootView, id);
      if (layoutHUE == null) {
        break missingId;
      }

      id = R.id.layoutInt;
      LinearLayout layoutInt = ViewBindings.findChildViewById(rootView, id);
      if (layoutInt == null) {
        break missingId;
      }

      id = R.id.layoutSAT;
      LinearLayout layoutSAT = ViewBindings.findChildViewById(rootView, id);
      if (layoutSAT == null) {
        break missingId;
      }

      id = R.id.llGMCenter;
      LinearLayout llGMCenter = ViewBindings.findChildViewById(rootView, id);
      if (llGMCenter == null) {
        break missingId;
      }

      id = R.id.nineGridView;
      NineGridView nineGridView = ViewBindings.findChildViewById(rootView, id);
      if (nineGridView == null) {
        break missingId;
      }

      // The root is not searched for by id. rootLayout is the root view itself, cast like the
      // constructor's first argument, so it and rootView end up as the same object.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.rvCct;
      RecyclerView rvCct = ViewBindings.findChildViewById(rootView, id);
      if (rvCct == null) {
        break missingId;
      }

      id = R.id.satColorBar;
      ColorBar satColorBar = ViewBindings.findChildViewById(rootView, id);
      if (satColorBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Fetched as a plain View and then handed to SwitchToolbarBinding.bind, so the required
      // check here covers only the toolbar view itself; its contents are resolved by that bind
      // call.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The constructor stores binding_toolbar, not the raw toolbar view.
      SwitchToolbarBinding binding_toolbar = SwitchToolbarBinding.bind(toolbar);

      id = R.id.tvCct;
      TextView tvCct = ViewBindings.findChildViewById(rootView, id);
      if (tvCct == null) {
        break missingId;
      }

      id = R.id.tvGMCenter;
      TextView tvGMCenter = ViewBindings.findChildViewById(rootView, id);
      if (tvGMCenter == null) {
        break missingId;
      }

      // tvHue and tvSat are not required and may be null
      TextView tvHue = ViewBindings.findChildViewById(rootView, R.id.tvHue);

      // As with tvHue, no id is stored and no break is taken, so id still holds tvGMCenter's value
      // here and a null result is passed on as is.
      TextView tvSat = ViewBindings.findChildViewById(rootView, R.id.tvSat);

      // The three value labels are the last required lookups, so a tree missing tvVal2 fails here
      // only if every earlier view was found.
      id = R.id.tvVal1;
      TextView tvVal1 = ViewBindings.findChildViewById(rootView, id);
      if (tvVal1 == null) {
        break missingId;
      }

      id = R.id.tvVal2;
      TextView tvVal2 = ViewBindings.findChildViewById(rootView, id);
      if (tvVal2 == null) {
        break missingId;
      }

      id = R.id.tvVal3;
      TextView tvVal3 = ViewBindings.findChildViewById(rootView, id);
      if (tvVal3 == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so bind on a tree with another root type throws
      // ClassCastException after all lookups have succeeded.
      return new CameraPickerBinding((LinearLayout) rootView, bPick, cameraView, cctColorBar,
          colorView, coverView, etCCT, etGM, etHue, etINT, etSat, gmColorBar, hueColorBar,
          intColorBar, ivGMCenter, layoutCCT, layoutGM, layoutHUE, layoutInt, layoutSAT, llGMCenter,
          nineGridView, rootLayout, rvCct, satColorBar, binding_toolbar, tvCct, tvGMCenter, tvHue,
          tvSat, tvVal1, tvVal2, tvVal3);
    }
    // For example, if both etGM and tvVal3 are missing, the break happens at etGM, so the message
    // ends with etGM's resource name in package:id/etGM form. getResourceName itself throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
