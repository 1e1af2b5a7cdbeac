/*
 * Maps the RGBW fragment layout onto typed public fields: six ColorBar views with six matching
 * edit-text widgets for blue, CCT, GM, green, red and white, plus the color pool, RGBW view, color
 * card list, scroll container, mode controls and labels. Callers either inflate the layout through
 * one of the two inflate methods or pass an already inflated root to bind. In both cases bind
 * performs every lookup before the private constructor stores the results.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenvovan.light.R;
import cn.fenvovan.light.widget.ColorBar;
import cn.fenvovan.light.widget.ColorPool;
import cn.fenvovan.light.widget.FenvoVanEditText;
import cn.fenvovan.light.widget.FenvoVanSwitch;
import cn.fenvovan.light.widget.RgbwView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for the RGBW fragment layout, whose root is a LinearLayout. All twenty-seven child views
 * are required: bind() fails on the first one it cannot find. The project's own widget types
 * (ColorBar, ColorPool, FenvoVanEditText, FenvoVanSwitch, RgbwView) are cast directly from the
 * lookup result.
 */
public final class FragmentRgbwBinding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot, whose covariant LinearLayout return type
   * spares callers a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is final and assigned once in the constructor, so a binding keeps pointing
   * at the view tree it was created from; a new root needs a new call to bind.
   */
  @NonNull
  public final ColorBar barBlue;

  @NonNull
  public final ColorBar barCct;

  @NonNull
  public final ColorBar barGm;

  @NonNull
  public final ColorBar barGreen;

  @NonNull
  public final ColorBar barRed;

  @NonNull
  public final ColorBar barWhite;

  @NonNull
  public final ColorPool colorPool;

  @NonNull
  public final FenvoVanEditText etBlue;

  @NonNull
  public final FenvoVanEditText etCct;

  @NonNull
  public final FenvoVanEditText etGm;

  @NonNull
  public final FenvoVanEditText etGreen;

  @NonNull
  public final FenvoVanEditText etRed;

  @NonNull
  public final FenvoVanEditText etWhite;

  @NonNull
  public final ImageView ivGmCenter;

  @NonNull
  public final LinearLayout layoutCctGm;

  @NonNull
  public final LinearLayout llGmCenter;

  @NonNull
  public final LinearLayout llValue;

  @NonNull
  public final RgbwView rgbwView;

  @NonNull
  public final RecyclerView rvColorCard;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final FenvoVanSwitch swCalibratedMode;

  @NonNull
  public final ImageButton switchMode;

  @NonNull
  public final TextView tvB;

  @NonNull
  public final TextView tvG;

  @NonNull
  public final TextView tvGmCenter;

  @NonNull
  public final TextView tvR;

  @NonNull
  public final TextView tvW;

  /**
   * Private so that the only path to an instance is bind, which checks all twenty-eight arguments
   * for null first; the parameter order must match the argument list in bind's return statement,
   * because many parameters share a type and a swapped pair would still compile.
   */
  private FragmentRgbwBinding(@NonNull LinearLayout rootView, @NonNull ColorBar barBlue,
      @NonNull ColorBar barCct, @NonNull ColorBar barGm, @NonNull ColorBar barGreen,
      @NonNull ColorBar barRed, @NonNull ColorBar barWhite, @NonNull ColorPool colorPool,
      @NonNull FenvoVanEditText etBlue, @NonNull FenvoVanEditText etCct,
      @NonNull FenvoVanEditText etGm, @NonNull FenvoVanEditText etGreen,
      @NonNull FenvoVanEditText etRed, @NonNull FenvoVanEditText etWhite,
      @NonNull ImageView ivGmCenter, @NonNull LinearLayout layoutCctGm,
      @NonNull LinearLayout llGmCenter, @NonNull LinearLayout llValue, @NonNull RgbwView rgbwView,
      @NonNull RecyclerView rvColorCard, @NonNull NestedScrollView scrollView,
      @NonNull FenvoVanSwitch swCalibratedMode, @NonNull ImageButton switchMode,
      @NonNull TextView tvB, @NonNull TextView tvG, @NonNull TextView tvGmCenter,
      @NonNull TextView tvR, @NonNull TextView tvW) {
    this.rootView = rootView;
    this.barBlue = barBlue;
    this.barCct = barCct;
    this.barGm = barGm;
    this.barGreen = barGreen;
    this.barRed = barRed;
    this.barWhite = barWhite;
    this.colorPool = colorPool;
    this.etBlue = etBlue;
    this.etCct = etCct;
    this.etGm = etGm;
    this.etGreen = etGreen;
    this.etRed = etRed;
    this.etWhite = etWhite;
    this.ivGmCenter = ivGmCenter;
    this.layoutCctGm = layoutCctGm;
    this.llGmCenter = llGmCenter;
    this.llValue = llValue;
    this.rgbwView = rgbwView;
    this.rvColorCard = rvColorCard;
    this.scrollView = scrollView;
    this.swCalibratedMode = swCalibratedMode;
    this.switchMode = switchMode;
    this.tvB = tvB;
    this.tvG = tvG;
    this.tvGmCenter = tvGmCenter;
    this.tvR = tvR;
    this.tvW = tvW;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRgbwBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflater cannot build layout params for the root, so the root's own
    // layout width and height attributes are not applied until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRgbwBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false because inflating with true would return the parent instead
    // of the layout's root, and bind must receive the layout's root.
    View root = inflater.inflate(R.layout.fragment_rgbw, parent, false);
    if (attachToParent) {
      // attachToParent may only be true when a parent is supplied, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRgbwBinding bind(@NonNull View rootView) {
    // The first view that cannot be found breaks out with its id.
    int id;
    missingId: {
      // id is stored before each lookup so that a later break carries exactly the id that failed;
      // for example, if barBlue through barWhite resolve but colorPool does not, id equals
      // R.id.colorPool when control leaves the block.
      id = R.id.barBlue;
      // Each result is cast to the type the field declares; a view with this id but an unrelated
      // class fails with a ClassCastException instead of the missing-view error.
      ColorBar barBlue = (ColorBar) ViewBindings.findChildViewById(rootView, id);
      if (barBlue == null) {
        break missingId;
      }

      id = R.id.barCct;
      ColorBar barCct = (ColorBar) ViewBindings.findChildViewById(rootView, id);
      if (barCct == null) {
        break missingId;
      }

      id = R.id.barGm;
      ColorBar barGm = (ColorBar) ViewBindings.findChildViewById(rootView, id);
      if (barGm == null) {
        break missingId;
      }

      id = R.id.barGreen;
      ColorBar barGreen = (ColorBar) ViewBindings.findChildViewById(rootView, id);
      if (barGreen == null) {
        break missingId;
      }

      id = R.id.barRed;
      ColorBar barRed = (ColorBar) ViewBindings.findChildViewById(rootView, id);
      if (barRed == null) {
        break missingId;
      }

      id = R.id.barWhite;
      ColorBar barWhite = (ColorBar) ViewBindings.findChildViewById(rootView, id);
      if (barWhite == null) {
        break missingId;
      }

      id = R.id.colorPool;
      ColorPool colorPool = (ColorPool) ViewBindings.findChildViewById(rootView, id);
      if (colorPool == null) {
        break missingId;
      }

      id = R.id.etBlue;
      FenvoVanEditText etBlue = (FenvoVanEditText) ViewBindings.findChildViewById(rootView, id);
      if (etBlue == null) {
        break missingId;
      }

      id = R.id.etCct;
      FenvoVanEditText etCct = (FenvoVanEditText) ViewBindings.findChildViewById(rootView, id);
      if (etCct == null) {
        break missingId;
      }

      id = R.id.etGm;
      FenvoVanEditText etGm = (FenvoVanEditText) ViewBindings.findChildViewById(rootView, id);
      if (etGm == null) {
        break missingId;
      }

      id = R.id.etGreen;
      FenvoVanEditText etGreen = (FenvoVanEditText) ViewBindings.findChildViewById(rootView, id);
      if (etGreen == null) {
        break missingId;
      }

      id = R.id.etRed;
      FenvoVanEditText etRed = (FenvoVanEditText) ViewBindings.findChildViewById(rootView, id);
      if (etRed == null) {
        break missingId;
      }

      id = R.id.etWhite;
      FenvoVanEditText etWhite = (FenvoVanEditText) ViewBindings.findChildViewById(rootView, id);
      if (etWhite == null) {
        break missingId;
      }

      // Field names here differ in case from their resource ids: ivGmCenter comes from
      // R.id.ivGMCenter, layoutCctGm from R.id.layoutCCTGM and llGmCenter from R.id.llGMCenter, so
      // the layout must keep the id spelling used in these lookups.
      id = R.id.ivGMCenter;
      ImageView ivGmCenter = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivGmCenter == null) {
        break missingId;
      }

      id = R.id.layoutCCTGM;
      LinearLayout layoutCctGm = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutCctGm == null) {
        break missingId;
      }

      id = R.id.llGMCenter;
      LinearLayout llGmCenter = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llGmCenter == null) {
        break missingId;
      }

      id = R.id.llValue;
      LinearLayout llValue = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llValue == null) {
        break missingId;
      }

      id = R.id.rgbwView;
      RgbwView rgbwView = (RgbwView) ViewBindings.findChildViewById(rootView, id);
      if (rgbwView == null) {
        break missingId;
      }

      id = R.id.rvColorCard;
      // Only the RecyclerView itself is bound; no adapter or layout manager is set here, so that
      // remains the caller's job.
      RecyclerView rvColorCard = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvColorCard == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.swCalibratedMode;
      FenvoVanSwitch swCalibratedMode = (FenvoVanSwitch) ViewBindings.findChildViewById(rootView, id);
      if (swCalibratedMode == null) {
        break missingId;
      }

      id = R.id.switchMode;
      ImageButton switchMode = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (switchMode == null) {
        break missingId;
      }

      id = R.id.tvB;
      TextView tvB = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvB == null) {
        break missingId;
      }

      id = R.id.tvG;
      TextView tvG = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvG == null) {
        break missingId;
      }

      // tvGMCenter is the resource id behind the tvGmCenter field and uses the same capitalized
      // spelling as the GM-center views above.
      id = R.id.tvGMCenter;
      TextView tvGmCenter = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGmCenter == null) {
        break missingId;
      }

      id = R.id.tvR;
      TextView tvR = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvR == null) {
        break missingId;
      }

      // Reaching the return below proves that all twenty-seven lookups succeeded, since any null
      // result leaves the block before construction.
      id = R.id.tvW;
      TextView tvW = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvW == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all children are found, so a root of the wrong
      // type surfaces here as a ClassCastException, not as a missing-view error.
      return new FragmentRgbwBinding((LinearLayout) rootView, barBlue, barCct, barGm, barGreen,
          barRed, barWhite, colorPool, etBlue, etCct, etGm, etGreen, etRed, etWhite, ivGmCenter,
          layoutCctGm, llGmCenter, llValue, rgbwView, rvColorCard, scrollView, swCalibratedMode,
          switchMode, tvB, tvG, tvGmCenter, tvR, tvW);
    }
    // Reached only by a break; getResourceName turns the numeric id into a package:type/entry
    // string, which becomes the message of the thrown NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
