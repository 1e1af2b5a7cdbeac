/*
 * Ties the views of the activity_attr layout to typed, final fields, so callers reach each view
 * without looking up its id. inflate builds the view tree, can attach it to a parent, and hands
 * the root to bind. bind looks up every required id under that root in a fixed order and stops at
 * the first one that is absent. If all are present, it passes the views to the private
 * constructor, along with two nested bindings built from two of the found views. A missing view
 * becomes a NullPointerException that names the id's resource, so no instance is ever built with
 * only some of its views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.fenvovan.light.R;
import cn.fenvovan.light.widget.ColorBar;
import cn.fenvovan.light.widget.FenvoVanEditText;
import cn.fenvovan.light.widget.FenvoVanSwitch;
import cn.fenvovan.light.widget.NoScrollViewPager;
import cn.fenvovan.light.widget.RemoteFloatingActionButton;

import com.flyco.tablayout.SlidingTabLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Implements ViewBinding, so code written against that interface can ask for the root of any
 * binding. Every public field below is final and set once, in the private constructor. After bind
 * returns, these references cannot be pointed at other views, though the views themselves stay
 * mutable.
 */
public final class ActivityAttrBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which narrows the type from View to RelativeLayout.
   * bind fills it by casting the root it was given, so that cast decides which layouts are
   * accepted.
   */
  private final RelativeLayout rootView;

  /**
   * Filled from the view whose id is back, not backButton. This is the only field whose name
   * differs from the resource id it is looked up by.
   */
  public final ImageButton backButton;

  public final View barCoverView;

  /**
   * barINT, etINT and tvINT are separate views from effBarINT, effEtINT and effTvINT, each with
   * its own id. Editing one of these fields leaves its eff-prefixed namesake untouched.
   */
  public final ColorBar barINT;

  public final ImageView btnCurve;

  public final ImageView btnCurveEff;

  public final ImageView btnFlashlight;

  public final ImageButton btnLock;

  public final Button btnMultiSelect;

  public final Button btnSelectAll;

  public final ImageView btnTitle;

  /**
   * First of twelve ColorBar fields with the eff prefix. The same twelve suffixes recur in the
   * effEt fields, and the effLy and effTv groups add FlashType to make thirteen. One suffix such
   * as Decay can therefore name up to four fields, each bound to its own id.
   */
  public final ColorBar effBarCCT;

  public final ColorBar effBarCFTC;

  public final ColorBar effBarDecay;

  public final ColorBar effBarFrequency;

  public final ColorBar effBarGM;

  public final ColorBar effBarHUE;

  public final ColorBar effBarINT;

  public final ColorBar effBarMIL;

  public final ColorBar effBarOffset;

  public final ColorBar effBarPD;

  public final ColorBar effBarSAT;

  public final ColorBar effBarSpeed;

  public final FenvoVanEditText effEtCCT;

  public final FenvoVanEditText effEtCFTC;

  public final FenvoVanEditText effEtDecay;

  public final FenvoVanEditText effEtFrequency;

  public final FenvoVanEditText effEtGM;

  public final FenvoVanEditText effEtHUE;

  public final FenvoVanEditText effEtINT;

  public final FenvoVanEditText effEtMIL;

  public final FenvoVanEditText effEtOffset;

  public final FenvoVanEditText effEtPD;

  public final FenvoVanEditText effEtSAT;

  public final FenvoVanEditText effEtSpeed;

  /**
   * effLlGM uses Ll where its neighbours use Ly, and a separate effLyGM also exists. The two are
   * distinct fields found by distinct ids, so they are easy to confuse when editing.
   */
  public final LinearLayout effLlGM;

  public final LinearLayout effLyCCT;

  public final LinearLayout effLyCFTC;

  public final LinearLayout effLyDecay;

  /**
   * FlashType appears only in the effLy and effTv groups; no ColorBar or edit-text field carries
   * that suffix.
   */
  public final LinearLayout effLyFlashType;

  public final LinearLayout effLyFrequency;

  public final LinearLayout effLyGM;

  public final LinearLayout effLyHUE;

  public final LinearLayout effLyInt;

  public final LinearLayout effLyMIL;

  public final LinearLayout effLyOffset;

  public final LinearLayout effLyPD;

  public final LinearLayout effLySAT;

  public final LinearLayout effLySpeed;

  /**
   * Holds a binding object, not a view. bind finds the view with id effToolbar and passes it to
   * TitleBarBinding2.bind, so the views inside it are reached through this object's members.
   */
  public final TitleBarBinding2 effToolbar;

  public final TextView effTvCCT;

  public final TextView effTvCFTC;

  public final TextView effTvDecay;

  public final TextView effTvFlashType;

  public final TextView effTvFrequency;

  public final TextView effTvGM;

  public final TextView effTvHUE;

  public final TextView effTvINT;

  public final TextView effTvMIL;

  public final TextView effTvOffset;

  public final TextView effTvPD;

  public final TextView effTvSAT;

  public final TextView effTvSpeed;

  public final FenvoVanEditText etINT;

  public final RemoteFloatingActionButton fab;

  public final TextView flashBulb;

  public final LinearLayout itemTitle;

  public final ImageView ivGMCenter;

  public final LinearLayout layoutEffect;

  public final LinearLayout layoutInt;

  public final RelativeLayout layoutSelectLights;

  public final TextView modernFlash;

  public final View onOffCoverView;

  /**
   * Like effToolbar, a nested binding, here produced by KeyFrameListBinding.bind from the view
   * with id presetBar.
   */
  public final KeyFrameListBinding presetBar;

  public final RecyclerView recyclerView;

  public final RecyclerView rvLight;

  public final FenvoVanSwitch swLightness;

  public final SlidingTabLayout tabLayout;

  /**
   * A plain LinearLayout, unrelated in type to effToolbar, which is a nested binding and not a
   * view.
   */
  public final LinearLayout toolbar;

  public final TextView tvGMCenter;

  public final TextView tvINT;

  public final TextView tvLight;

  /**
   * Last in declaration, lookup and argument order. A layout missing only this view still runs
   * every earlier lookup before failing.
   */
  public final NoScrollViewPager viewPager;

  /**
   * Arguments are matched by position only, and many neighbours share a type (twelve ColorBar,
   * twelve FenvoVanEditText, thirteen TextView in a row). Swapping two of them in this list or in
   * the call in bind still compiles and silently wires a field to the wrong view, so keep both
   * lists in the same order.
   */
  private ActivityAttrBinding(RelativeLayout rootView, ImageButton backButton, View barCoverView,
      ColorBar barINT, ImageView btnCurve, ImageView btnCurveEff, ImageView btnFlashlight,
      ImageButton btnLock, Button btnMultiSelect, Button btnSelectAll, ImageView btnTitle,
      ColorBar effBarCCT, ColorBar effBarCFTC, ColorBar effBarDecay, ColorBar effBarFrequency,
      ColorBar effBarGM, ColorBar effBarHUE, ColorBar effBarINT, ColorBar effBarMIL,
      ColorBar effBarOffset, ColorBar effBarPD, ColorBar effBarSAT, ColorBar effBarSpeed,
      FenvoVanEditText effEtCCT, FenvoVanEditText effEtCFTC, FenvoVanEditText effEtDecay,
      FenvoVanEditText effEtFrequency, FenvoVanEditText effEtGM, FenvoVanEditText effEtHUE,
      FenvoVanEditText effEtINT, FenvoVanEditText effEtMIL, FenvoVanEditText effEtOffset,
      FenvoVanEditText effEtPD, FenvoVanEditText effEtSAT, FenvoVanEditText effEtSpeed,
      LinearLayout effLlGM, LinearLayout effLyCCT, LinearLayout effLyCFTC, LinearLayout effLyDecay,
      LinearLayout effLyFlashType, LinearLayout effLyFrequency, LinearLayout effLyGM,
      LinearLayout effLyHUE, LinearLayout effLyInt, LinearLayout effLyMIL, LinearLayout effLyOffset,
      LinearLayout effLyPD, LinearLayout effLySAT, LinearLayout effLySpeed,
      TitleBarBinding2 effToolbar, TextView effTvCCT, TextView effTvCFTC, TextView effTvDecay,
      TextView effTvFlashType, TextView effTvFrequency, TextView effTvGM, TextView effTvHUE,
      TextView effTvINT, TextView effTvMIL, TextView effTvOffset, TextView effTvPD, TextView effTvSAT,
      TextView effTvSpeed, FenvoVanEditText etINT, RemoteFloatingActionButton fab, TextView flashBulb,
      LinearLayout itemTitle, ImageView ivGMCenter, LinearLayout layoutEffect, LinearLayout layoutInt,
      RelativeLayout layoutSelectLights, TextView modernFlash, View onOffCoverView,
      KeyFrameListBinding presetBar, RecyclerView recyclerView, RecyclerView rvLight,
      FenvoVanSwitch swLightness, SlidingTabLayout tabLayout, LinearLayout toolbar, TextView tvGMCenter,
      TextView tvINT, TextView tvLight, NoScrollViewPager viewPager) {
    // No argument is checked for null here, because bind, the only caller, has already rejected
    // every missing view before it calls the constructor.
    this.rootView = rootView;
    this.backButton = backButton;
    this.barCoverView = barCoverView;
    this.barINT = barINT;
    this.btnCurve = btnCurve;
    this.btnCurveEff = btnCurveEff;
    this.btnFlashlight = btnFlashlight;
    this.btnLock = btnLock;
    this.btnMultiSelect = btnMultiSelect;
    this.btnSelectAll = btnSelectAll;
    this.btnTitle = btnTitle;
    this.effBarCCT = effBarCCT;
    this.effBarCFTC = effBarCFTC;
    this.effBarDecay = effBarDecay;
    this.effBarFrequency = effBarFrequency;
    this.effBarGM = effBarGM;
    this.effBarHUE = effBarHUE;
    this.effBarINT = effBarINT;
    this.effBarMIL = effBarMIL;
    this.effBarOffset = effBarOffset;
    this.effBarPD = effBarPD;
    this.effBarSAT = effBarSAT;
    this.effBarSpeed = effBarSpeed;
    this.effEtCCT = effEtCCT;
    this.effEtCFTC = effEtCFTC;
    this.effEtDecay = effEtDecay;
    this.effEtFrequency = effEtFrequency;
    this.effEtGM = effEtGM;
    this.effEtHUE = effEtHUE;
    this.effEtINT = effEtINT;
    this.effEtMIL = effEtMIL;
    this.effEtOffset = effEtOffset;
    this.effEtPD = effEtPD;
    this.effEtSAT = effEtSAT;
    this.effEtSpeed = effEtSpeed;
    this.effLlGM = effLlGM;
    this.effLyCCT = effLyCCT;
    this.effLyCFTC = effLyCFTC;
    this.effLyDecay = effLyDecay;
    this.effLyFlashType = effLyFlashType;
    this.effLyFrequency = effLyFrequency;
    this.effLyGM = effLyGM;
    this.effLyHUE = effLyHUE;
    this.effLyInt = effLyInt;
    this.effLyMIL = effLyMIL;
    this.effLyOffset = effLyOffset;
    this.effLyPD = effLyPD;
    this.effLySAT = effLySAT;
    this.effLySpeed = effLySpeed;
    // Stores the nested binding object, not the raw view that was found under id effToolbar.
    this.effToolbar = effToolbar;
    this.effTvCCT = effTvCCT;
    this.effTvCFTC = effTvCFTC;
    this.effTvDecay = effTvDecay;
    this.effTvFlashType = effTvFlashType;
    this.effTvFrequency = effTvFrequency;
    this.effTvGM = effTvGM;
    this.effTvHUE = effTvHUE;
    this.effTvINT = effTvINT;
    this.effTvMIL = effTvMIL;
    this.effTvOffset = effTvOffset;
    this.effTvPD = effTvPD;
    this.effTvSAT = effTvSAT;
    this.effTvSpeed = effTvSpeed;
    this.etINT = etINT;
    this.fab = fab;
    this.flashBulb = flashBulb;
    this.itemTitle = itemTitle;
    this.ivGMCenter = ivGMCenter;
    this.layoutEffect = layoutEffect;
    this.layoutInt = layoutInt;
    this.layoutSelectLights = layoutSelectLights;
    this.modernFlash = modernFlash;
    this.onOffCoverView = onOffCoverView;
    this.presetBar = presetBar;
    this.recyclerView = recyclerView;
    this.rvLight = rvLight;
    this.swLightness = swLightness;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.tvGMCenter = tvGMCenter;
    this.tvINT = tvINT;
    this.tvLight = tvLight;
    this.viewPager = viewPager;
  }

  /**
   * The covariant return type lets callers use RelativeLayout methods on the root without casting
   * it themselves.
   */
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent. With a null parent, LayoutInflater does not build layout parameters
   * from the root element's layout_ attributes, so a caller that later adds the root to a
   * container must supply its own.
   */
  public static ActivityAttrBinding inflate(LayoutInflater inflater) {
    // Passes false for attaching, so the null parent never reaches addView.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly. When it is false, parent may be null and only shapes the root's layout parameters.
   */
  public static ActivityAttrBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root, so this method can do the
    // attaching itself and still return the root rather than the parent. A non-null parent is
    // still used to build layout parameters that suit its type.
    View root = inflater.inflate(R.layout.activity_attr, parent, false);
    if (attachToParent) {
      // Attaching happens before bind, so if bind then throws for a missing view, the root is
      // already inside parent.
      parent.addView(root);
    }
    // Every instance is built through bind, whether it comes from this path or from a direct call
    // on an existing view tree.
    return bind(root);
  }

  /**
   * Accepts any view, but the final cast requires a RelativeLayout, and every id must be found
   * beneath it. findChildViewById searches only the children of rootView and their descendants, so
   * rootView's own id is never matched.
   */
  public static ActivityAttrBinding bind(View rootView) {
    // Leaves the block with the id of the first view that was not found.
    int id;
    // Each step sets id before its lookup, so that on a break id names exactly the view that was
    // absent. Dropping one assignment would make the error report the previous view's id instead.
    // Because the lookups run in field order, if both btnLock and fab are missing, the block stops
    // at btnLock and only btnLock is reported.
    missingId: {
      id = R.id.back;
      // findChildViewById is generic in its return type, so the type declared on the left sets the
      // expected class. An id that exists but points at a view of another class throws
      // ClassCastException at this assignment instead of taking the missing-id path.
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      // A null result means no descendant carries the id. Breaking here skips all later lookups,
      // so no view after the first missing one is ever searched.
      if (backButton == null) {
        break missingId;
      }

      // barCoverView, onOffCoverView, effToolbar and presetBar are looked up as plain View, so any
      // view class under those ids passes the type check.
      id = R.id.barCoverView;
      View barCoverView = ViewBindings.findChildViewById(rootView, id);
      if (barCoverView == null) {
        break missingId;
      }

      id = R.id.barINT;
      ColorBar barINT = ViewBindings.findChildViewById(rootView, id);
      if (barINT == null) {
        break missingId;
      }

      id = R.id.btnCurve;
      ImageView btnCurve = ViewBindings.findChildViewById(rootView, id);
      if (btnCurve == null) {
        break missingId;
      }

      id = R.id.btnCurveEff;
      ImageView btnCurveEff = ViewBindings.findChildViewById(rootView, id);
      if (btnCurveEff == null) {
        break missingId;
      }

      id = R.id.btnFlashlight;
      ImageView btnFlashlight = ViewBindings.findChildViewById(rootView, id);
      if (btnFlashlight == null) {
        break missingId;
      }

      id = R.id.btnLock;
      ImageButton btnLock = ViewBindings.findChildViewById(rootView, id);
      if (btnLock == null) {
        break missingId;
      }

      id = R.id.btnMultiSelect;
      Button btnMultiSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnMultiSelect == null) {
        break missingId;
      }

      id = R.id.btnSelectAll;
      Button btnSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectAll == null) {
        break missingId;
      }

      id = R.id.btnTitle;
      ImageView btnTitle = ViewBindings.findChildViewById(rootView, id);
      if (btnTitle == null) {
        break missingId;
      }

      // Twelve ColorBar lookups follow with one shared type. Pointing one of them at another
      // ColorBar's id would not fail the class check at assignment; only a missing id stops this
      // sequence.
      id = R.id.effBarCCT;
      ColorBar effBarCCT = ViewBindings.findChildViewById(rootView, id);
      if (effBarCCT == null) {
        break missingId;
      }

      id = R.id.effBarCFTC;
      ColorBar effBarCFTC = ViewBindings.findChildViewById(rootView, id);
      if (effBarCFTC == null) {
        break missingId;
      }

      id = R.id.effBarDecay;
      ColorBar effBarDecay = ViewBindings.findChildViewById(rootView, id);
      if (effBarDecay == null) {
        break missingId;
      }

      id = R.id.effBarFrequency;
      ColorBar effBarFrequency = ViewBindings.findChildViewById(rootView, id);
      if (effBarFrequency == null) {
        break missingId;
      }

      id = R.id.effBarGM;
      ColorBar effBarGM = ViewBindings.findChildViewById(rootView, id);
      if (effBarGM == null) {
        break missingId;
      }

      id = R.id.effBarHUE;
      ColorBar effBarHUE = ViewBindings.findChildViewById(rootView, id);
      if (effBarHUE == null) {
        break missingId;
      }

      id = R.id.effBarINT;
      ColorBar effBarINT = ViewBindings.findChildViewById(rootView, id);
      if (effBarINT == null) {
        break missingId;
      }

      id = R.id.effBarMIL;
      ColorBar effBarMIL = ViewBindings.findChildViewById(rootView, id);
      if (effBarMIL == null) {
        break missingId;
      }

      id = R.id.effBarOffset;
      ColorBar effBarOffset = ViewBindings.findChildViewById(rootView, id);
      if (effBarOffset == null) {
        break missingId;
      }

      id = R.id.effBarPD;
      ColorBar effBarPD = ViewBindings.findChildViewById(rootView, id);
      if (effBarPD == null) {
        break missingId;
      }

      id = R.id.effBarSAT;
      ColorBar effBarSAT = ViewBindings.findChildViewById(rootView, id);
      if (effBarSAT == null) {
        break missingId;
      }

      id = R.id.effBarSpeed;
      ColorBar effBarSpeed = ViewBindings.findChildViewById(rootView, id);
      if (effBarSpeed == null) {
        break missingId;
      }

      // The twelve edit-text lookups follow the same suffix order as the ColorBar ones above,
      // which keeps the two groups easy to compare line by line.
      id = R.id.effEtCCT;
      FenvoVanEditText effEtCCT = ViewBindings.findChildViewById(rootView, id);
      if (effEtCCT == null) {
        break missingId;
      }

      id = R.id.effEtCFTC;
      FenvoVanEditText effEtCFTC = ViewBindings.findChildViewById(rootView, id);
      if (effEtCFTC == null) {
        break missingId;
      }

      id = R.id.effEtDecay;
      FenvoVanEditText effEtDecay = ViewBindings.findChildViewById(rootView, id);
      if (effEtDecay == null) {
        break missingId;
      }

      id = R.id.effEtFrequency;
      FenvoVanEditText effEtFrequency = ViewBindings.findChildViewById(rootView, id);
      if (effEtFrequency == null) {
        break missingId;
      }

      id = R.id.effEtGM;
      FenvoVanEditText effEtGM = ViewBindings.findChildViewById(rootView, id);
      if (effEtGM == null) {
        break missingId;
      }

      id = R.id.effEtHUE;
      FenvoVanEditText effEtHUE = ViewBindings.findChildViewById(rootView, id);
      if (effEtHUE == null) {
        break missingId;
      }

      id = R.id.effEtINT;
      FenvoVanEditText effEtINT = ViewBindings.findChildViewById(rootView, id);
      if (effEtINT == null) {
        break missingId;
      }

      id = R.id.effEtMIL;
      FenvoVanEditText effEtMIL = ViewBindings.findChildViewById(rootView, id);
      if (effEtMIL == null) {
        break missingId;
      }

      id = R.id.effEtOffset;
      FenvoVanEditText effEtOffset = ViewBindings.findChildViewById(rootView, id);
      if (effEtOffset == null) {
        break missingId;
      }

      id = R.id.effEtPD;
      FenvoVanEditText effEtPD = ViewBindings.findChildViewById(rootView, id);
      if (effEtPD == null) {
        break missingId;
      }

      id = R.id.effEtSAT;
      FenvoVanEditText effEtSAT = ViewBindings.findChildViewById(rootView, id);
      if (effEtSAT == null) {
        break missingId;
      }

      id = R.id.effEtSpeed;
      FenvoVanEditText effEtSpeed = ViewBindings.findChildViewById(rootView, id);
      if (effEtSpeed == null) {
        break missingId;
      }

      id = R.id.effLlGM;
      LinearLayout effLlGM = ViewBindings.findChildViewById(rootView, id);
      if (effLlGM == null) {
        break missingId;
      }

      id = R.id.effLyCCT;
      LinearLayout effLyCCT = ViewBindings.findChildViewById(rootView, id);
      if (effLyCCT == null) {
        break missingId;
      }

      id = R.id.effLyCFTC;
      LinearLayout effLyCFTC = ViewBindings.findChildViewById(rootView, id);
      if (effLyCFTC == null) {
        break missingId;
      }

      id = R.id.effLyDecay;
      LinearLayout effLyDecay = ViewBindings.findChildViewById(rootView, id);
      if (effLyDecay == null) {
        break missingId;
      }

      id = R.id.effLyFlashType;
      LinearLayout effLyFlashType = ViewBindings.findChildViewById(rootView, id);
      if (effLyFlashType == null) {
        break missingId;
      }

      id = R.id.effLyFrequency;
      LinearLayout effLyFrequency = ViewBindings.findChildViewById(rootView, id);
      if (effLyFrequency == null) {
        break missingId;
      }

      id = R.id.effLyGM;
      LinearLayout effLyGM = ViewBindings.findChildViewById(rootView, id);
      if (effLyGM == null) {
        break missingId;
      }

      id = R.id.effLyHUE;
      LinearLayout effLyHUE = ViewBindings.findChildViewById(rootView, id);
      if (effLyHUE == null) {
        break missingId;
      }

      id = R.id.effLyInt;
      LinearLayout effLyInt = ViewBindings.findChildViewById(rootView, id);
      if (effLyInt == null) {
        break missingId;
      }

      id = R.id.effLyMIL;
      LinearLayout effLyMIL = ViewBindings.findChildViewById(rootView, id);
      if (effLyMIL == null) {
        break missingId;
      }

      id = R.id.effLyOffset;
      LinearLayout effLyOffset = ViewBindings.findChildViewById(rootView, id);
      if (effLyOffset == null) {
        break missingId;
      }

      id = R.id.effLyPD;
      LinearLayout effLyPD = ViewBindings.findChildViewById(rootView, id);
      if (effLyPD == null) {
        break missingId;
      }

      id = R.id.effLySAT;
      LinearLayout effLySAT = ViewBindings.findChildViewById(rootView, id);
      if (effLySAT == null) {
        break missingId;
      }

      id = R.id.effLySpeed;
      LinearLayout effLySpeed = ViewBindings.findChildViewById(rootView, id);
      if (effLySpeed == null) {
        break missingId;
      }

      id = R.id.effToolbar;
      // Kept as a plain View because it is handed whole to the nested binding rather than stored.
      View effToolbar = ViewBindings.findChildViewById(rootView, id);
      if (effToolbar == null) {
        break missingId;
      }
      // Runs only after the null check above, so this path never passes null to
      // TitleBarBinding2.bind. Nothing here catches what that call throws, so any failure inside
      // it goes straight to the caller and skips the missing-id report below.
      TitleBarBinding2 binding_effToolbar = TitleBarBinding2.bind(effToolbar);

      id = R.id.effTvCCT;
      TextView effTvCCT = ViewBindings.findChildViewById(rootView, id);
      if (effTvCCT == null) {
        break missingId;
      }

      id = R.id.effTvCFTC;
      TextView effTvCFTC = ViewBindings.findChildViewById(rootView, id);
      if (effTvCFTC == null) {
        break missingId;
      }

      id = R.id.effTvDecay;
      TextView effTvDecay = ViewBindings.findChildViewById(rootView, id);
      if (effTvDecay == null) {
        break missingId;
      }

      id = R.id.effTvFlashType;
      TextView effTvFlashType = ViewBindings.findChildViewById(rootView, id);
      if (effTvFlashType == null) {
        break missingId;
      }

      id = R.id.effTvFrequency;
      TextView effTvFrequency = ViewBindings.findChildViewById(rootView, id);
      if (effTvFrequency == null) {
        break missingId;
      }

      id = R.id.effTvGM;
      TextView effTvGM = ViewBindings.findChildViewById(rootView, id);
      if (effTvGM == null) {
        break missingId;
      }

      id = R.id.effTvHUE;
      TextView effTvHUE = ViewBindings.findChildViewById(rootView, id);
      if (effTvHUE == null) {
        break missingId;
      }

      id = R.id.effTvINT;
      TextView effTvINT = ViewBindings.findChildViewById(rootView, id);
      if (effTvINT == null) {
        break missingId;
      }

      id = R.id.effTvMIL;
      TextView effTvMIL = ViewBindings.findChildViewById(rootView, id);
      if (effTvMIL == null) {
        break missingId;
      }

      id = R.id.effTvOffset;
      TextView effTvOffset = ViewBindings.findChildViewById(rootView, id);
      if (effTvOffset == null) {
        break missingId;
      }

      id = R.id.effTvPD;
      TextView effTvPD = ViewBindings.findChildViewById(rootView, id);
      if (effTvPD == null) {
        break missingId;
      }

      id = R.id.effTvSAT;
      TextView effTvSAT = ViewBindings.findChildViewById(rootView, id);
      if (effTvSAT == null) {
        break missingId;
      }

      id = R.id.effTvSpeed;
      TextView effTvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (effTvSpeed == null) {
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

      id = R.id.flashBulb;
      TextView flashBulb = ViewBindings.findChildViewById(rootView, id);
      if (flashBulb == null) {
        break missingId;
      }

      id = R.id.itemTitle;
      LinearLayout itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.ivGMCenter;
      ImageView ivGMCenter = ViewBindings.findChildViewById(rootView, id);
      if (ivGMCenter == null) {
        break missingId;
      }

      id = R.id.layoutEffect;
      LinearLayout layoutEffect = ViewBindings.findChildViewById(rootView, id);
      if (layoutEffect == null) {
        break missingId;
      }

      id = R.id.layoutInt;
      LinearLayout layoutInt = ViewBindings.findChildViewById(rootView, id);
      if (layoutInt == null) {
        break missingId;
      }

      id = R.id.layoutSelectLights;
      RelativeLayout layoutSelectLights = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectLights == null) {
        break missingId;
      }

      id = R.id.modernFlash;
      TextView modernFlash = ViewBindings.findChildViewById(rootView, id);
      if (modernFlash == null) {
        break missingId;
      }

      id = R.id.onOffCoverView;
      View onOffCoverView = ViewBindings.findChildViewById(rootView, id);
      if (onOffCoverView == null) {
        break missingId;
      }

      // As with effToolbar, the raw view is only a stepping stone to a nested binding and is never
      // stored itself.
      id = R.id.presetBar;
      View presetBar = ViewBindings.findChildViewById(rootView, id);
      if (presetBar == null) {
        break missingId;
      }
      // The check above guarantees a non-null view. The returned binding, not presetBar itself, is
      // what reaches the constructor.
      KeyFrameListBinding binding_presetBar = KeyFrameListBinding.bind(presetBar);

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rvLight;
      RecyclerView rvLight = ViewBindings.findChildViewById(rootView, id);
      if (rvLight == null) {
        break missingId;
      }

      id = R.id.swLightness;
      FenvoVanSwitch swLightness = ViewBindings.findChildViewById(rootView, id);
      if (swLightness == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      SlidingTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      LinearLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvGMCenter;
      TextView tvGMCenter = ViewBindings.findChildViewById(rootView, id);
      if (tvGMCenter == null) {
        break missingId;
      }

      id = R.id.tvINT;
      TextView tvINT = ViewBindings.findChildViewById(rootView, id);
      if (tvINT == null) {
        break missingId;
      }

      id = R.id.tvLight;
      TextView tvLight = ViewBindings.findChildViewById(rootView, id);
      if (tvLight == null) {
        break missingId;
      }

      id = R.id.viewPager;
      NoScrollViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. binding_effToolbar and binding_presetBar take
      // the places of the raw views in the argument list. The cast throws ClassCastException when
      // the layout's root is not a RelativeLayout, even if every child was found.
      return new ActivityAttrBinding((RelativeLayout) rootView, backButton, barCoverView, barINT,
          btnCurve, btnCurveEff, btnFlashlight, btnLock, btnMultiSelect, btnSelectAll, btnTitle,
          effBarCCT, effBarCFTC, effBarDecay, effBarFrequency, effBarGM, effBarHUE, effBarINT,
          effBarMIL, effBarOffset, effBarPD, effBarSAT, effBarSpeed, effEtCCT, effEtCFTC,
          effEtDecay, effEtFrequency, effEtGM, effEtHUE, effEtINT, effEtMIL, effEtOffset, effEtPD,
          effEtSAT, effEtSpeed, effLlGM, effLyCCT, effLyCFTC, effLyDecay, effLyFlashType,
          effLyFrequency, effLyGM, effLyHUE, effLyInt, effLyMIL, effLyOffset, effLyPD, effLySAT,
          effLySpeed, binding_effToolbar, effTvCCT, effTvCFTC, effTvDecay, effTvFlashType,
          effTvFrequency, effTvGM, effTvHUE, effTvINT, effTvMIL, effTvOffset, effTvPD, effTvSAT,
          effTvSpeed, etINT, fab, flashBulb, itemTitle, ivGMCenter, layoutEffect, layoutInt,
          layoutSelectLights, modernFlash, onOffCoverView, binding_presetBar, recyclerView,
          rvLight, swLightness, tabLayout, toolbar, tvGMCenter, tvINT, tvLight, viewPager);
    }
    // Runs only after a break, because the success path returns from inside the block.
    // getResourceName turns the numeric id into its package:type/entry form, such as a name ending
    // in :id/btnLock for the example above. If the id has no resource name, that call throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means a caller of bind or inflate either gets a
    // binding with every view field set or gets no binding at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
