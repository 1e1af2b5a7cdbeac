/*
 * Holds typed references to the 27 child views of the fragment_rgbw_pad layout: six ColorBars with
 * six matching edit texts, five labels, three inner LinearLayouts, a ColorPool, an RgbwView, a
 * RecyclerView, a NestedScrollView, a switch and an image button. bind looks up every child by ID
 * under the root and throws on the first that is missing, so a returned instance has no null
 * fields. The constructor also copies each bar and edit-text reference into a second field, giving
 * twelve aliases such as redBar for barRed. Each alias points at the same object, so either name
 * can be used.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.fenvovan.light.R;
import cn.fenvovan.light.widget.ColorBar;
import cn.fenvovan.light.widget.FenvoVanEditText;
import cn.fenvovan.light.widget.RgbwView;

/**
 * Binding for the RGBW pad fragment layout
 */
public final class FragmentRgbwPadBinding implements androidx.viewbinding.ViewBinding {
    /**
     * Exposed through getRoot; bind casts the given view to LinearLayout, so another root class
     * fails there with ClassCastException.
     */
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout rootView;

    /**
     * Filled from ID layoutCCTGM; the field and ID names differ.
     */
    @androidx.annotation.NonNull
    public final android.widget.LinearLayout cctGmLayout;

    /**
     * Each of the six ColorBar fields is aliased below (barBlue by blueBar, and so on). Both names
     * hold one object, so a listener set through one is seen through the other.
     */
    @androidx.annotation.NonNull
    public final ColorBar barBlue;

    @androidx.annotation.NonNull
    public final ColorBar barCct;

    @androidx.annotation.NonNull
    public final ColorBar barGm;

    @androidx.annotation.NonNull
    public final ColorBar barGreen;

    @androidx.annotation.NonNull
    public final ColorBar barRed;

    @androidx.annotation.NonNull
    public final ColorBar barWhite;

    /**
     * Filled from ID colorPool. FragmentXyBinding binds a view with the same ID from its own
     * layout, but each lookup only searches under its own root, so the two never collide.
     */
    @androidx.annotation.NonNull
    public final cn.fenvovan.light.widget.ColorPool colorPool;

    /**
     * The six edit texts follow the bars' pattern: etBlue is aliased by blueInput, etCct by
     * cctInput, etGm by gmInput, and so on.
     */
    @androidx.annotation.NonNull
    public final FenvoVanEditText etBlue;

    @androidx.annotation.NonNull
    public final FenvoVanEditText etCct;

    @androidx.annotation.NonNull
    public final FenvoVanEditText etGm;

    @androidx.annotation.NonNull
    public final FenvoVanEditText etGreen;

    @androidx.annotation.NonNull
    public final FenvoVanEditText etRed;

    @androidx.annotation.NonNull
    public final FenvoVanEditText etWhite;

    //R.id.ivGMCenter
    @androidx.annotation.NonNull
    public final android.widget.ImageView gmCenterIcon;

    /**
     * Typed as RgbwView, so a view of another class under ID rgbwView makes the assignment in bind
     * throw ClassCastException instead of breaking out with the missing-view error.
     */
    @androidx.annotation.NonNull
    public final RgbwView rgbwView;


    //R.id.rvColorCard
    @androidx.annotation.NonNull
    public final RecyclerView colorCardList;

    //R.id.scrollView
    @androidx.annotation.NonNull
    public final androidx.core.widget.NestedScrollView scrollView;

    //R.id.llGMCenter
    @androidx.annotation.NonNull
    public final android.widget.LinearLayout gmCenterLayout;
    //R.id.llValue
    @androidx.annotation.NonNull
    public final android.widget.LinearLayout valueLayout;

    //R.id.tvB
    @androidx.annotation.NonNull
    public final TextView blueLabel;

    //R.id.tvG
    @androidx.annotation.NonNull
    public final TextView greenLabel;

    /**
     * Filled from ID swCalibratedMode, while modeSwitchButton below comes from switchMode; bind
     * checks the two IDs one after the other, in that order.
     */
    @androidx.annotation.NonNull
    public final cn.fenvovan.light.widget.FenvoVanSwitch calibratedModeSwitch;
    /**
     * Typed ImageButton, so the view under ID switchMode must be an ImageButton or a subclass of
     * it.
     */
    @androidx.annotation.NonNull
    public final android.widget.ImageButton modeSwitchButton;

    //R.id.tvGMCenter
    @androidx.annotation.NonNull
    public final TextView gmCenterLabel;

    //R.id.tvR
    @androidx.annotation.NonNull
    public final TextView redLabel;

    //R.id.tvW
    @androidx.annotation.NonNull
    public final TextView whiteLabel;

    /** The same view as {@link #barGm}. */
    @androidx.annotation.NonNull
    public final ColorBar gmBar;

    /** The same view as {@link #barCct}. */
    @androidx.annotation.NonNull
    public final ColorBar cctBar;

    /** The same view as {@link #barRed}. */
    @androidx.annotation.NonNull
    public final ColorBar redBar;

    /** The same view as {@link #barGreen}. */
    @androidx.annotation.NonNull
    public final ColorBar greenBar;

    /** The same view as {@link #barBlue}. */
    @androidx.annotation.NonNull
    public final ColorBar blueBar;

    /** The same view as {@link #barWhite}. */
    @androidx.annotation.NonNull
    public final ColorBar whiteBar;

    /** The same view as {@link #etRed}. */
    @androidx.annotation.NonNull
    public final FenvoVanEditText redInput;

    /** The same view as {@link #etGreen}. */
    @androidx.annotation.NonNull
    public final FenvoVanEditText greenInput;

    /** The same view as {@link #etBlue}. */
    @androidx.annotation.NonNull
    public final FenvoVanEditText blueInput;

    /** The same view as {@link #etWhite}. */
    @androidx.annotation.NonNull
    public final FenvoVanEditText whiteInput;

    /** The same view as {@link #etCct}. */
    @androidx.annotation.NonNull
    public final FenvoVanEditText cctInput;

    /** The same view as {@link #etGm}. */
    @androidx.annotation.NonNull
    public final FenvoVanEditText gmInput;

    /**
     * Takes the root and 27 children by position. The ColorBars, edit texts, LinearLayouts and
     * TextViews among them share types, so a misordered argument compiles and silently binds the
     * wrong view.
     */
    private FragmentRgbwPadBinding(@androidx.annotation.NonNull android.widget.LinearLayout rootView,
                             @androidx.annotation.NonNull ColorBar barBlue,
                             @androidx.annotation.NonNull ColorBar barCct,
                             @androidx.annotation.NonNull ColorBar barGm,
                             @androidx.annotation.NonNull ColorBar barGreen,
                             @androidx.annotation.NonNull ColorBar barRed,
                             @androidx.annotation.NonNull ColorBar barWhite,
                             @androidx.annotation.NonNull cn.fenvovan.light.widget.ColorPool colorPool,
                             @androidx.annotation.NonNull FenvoVanEditText etBlue,
                             @androidx.annotation.NonNull FenvoVanEditText etCct,
                             @androidx.annotation.NonNull FenvoVanEditText etGm,
                             @androidx.annotation.NonNull FenvoVanEditText etGreen,
                             @androidx.annotation.NonNull FenvoVanEditText etRed,
                             @androidx.annotation.NonNull FenvoVanEditText etWhite,
                             @androidx.annotation.NonNull android.widget.ImageView gmCenterIcon,
                             @androidx.annotation.NonNull android.widget.LinearLayout cctGmLayout,
                             @androidx.annotation.NonNull android.widget.LinearLayout gmCenterLayout,
                             @androidx.annotation.NonNull android.widget.LinearLayout valueLayout,
                             @androidx.annotation.NonNull RgbwView rgbwView,
                             @androidx.annotation.NonNull RecyclerView colorCardList,
                             @androidx.annotation.NonNull androidx.core.widget.NestedScrollView scrollView,
                             @androidx.annotation.NonNull cn.fenvovan.light.widget.FenvoVanSwitch calibratedModeSwitch,
                             @androidx.annotation.NonNull android.widget.ImageButton modeSwitchButton,
                             @androidx.annotation.NonNull TextView blueLabel,
                             @androidx.annotation.NonNull TextView greenLabel,
                             @androidx.annotation.NonNull TextView gmCenterLabel,
                             @androidx.annotation.NonNull TextView redLabel,
                             @androidx.annotation.NonNull TextView whiteLabel) {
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
      this.gmCenterIcon = gmCenterIcon;
      this.cctGmLayout = cctGmLayout;
      // gmCenterIcon holds the view bound from ivGMCenter; gmCenterLayout and valueLayout come
      // from llGMCenter and llValue.
      this.gmCenterLayout = gmCenterLayout;
      this.valueLayout = valueLayout;
      this.rgbwView = rgbwView;
      // colorCardList receives the view found under ID rvColorCard.
      this.colorCardList = colorCardList;
      this.scrollView = scrollView;
      this.calibratedModeSwitch = calibratedModeSwitch;
      this.modeSwitchButton = modeSwitchButton;
      this.blueLabel = blueLabel;
      this.greenLabel = greenLabel;
      this.gmCenterLabel = gmCenterLabel;
      this.redLabel = redLabel;
      this.whiteLabel = whiteLabel;
      // Each alias reads a final field assigned above, and Java rejects reading a blank final
      // through this before its assignment, so these lines must stay last. Afterwards gmBar ==
      // barGm holds by reference, and likewise for the other eleven pairs.
      this.gmBar = this.barGm;
      this.cctBar = this.barCct;
      this.redBar = this.barRed;
      this.greenBar = this.barGreen;
      this.blueBar = this.barBlue;
      this.whiteBar = this.barWhite;
      // The six input aliases copy references only; no view is created or looked up a second time.
      this.redInput = this.etRed;
      this.greenInput = this.etGreen;
      this.blueInput = this.etBlue;
      this.whiteInput = this.etWhite;
      this.cctInput = this.etCct;
      this.gmInput = this.etGm;
    }

    @Override
    @androidx.annotation.NonNull
    public android.widget.LinearLayout getRoot() {
      // Returns the LinearLayout that was passed to bind, the same object on every call, not a
      // child found by ID.
      return rootView;
    }

    @androidx.annotation.NonNull
    public static FragmentRgbwPadBinding bind(@androidx.annotation.NonNull View rootView) {
      // Each required child is looked up in turn; a missing one breaks out to the error below.
      int id;
      // A failed lookup breaks out of this block with id still holding that ID, and the error
      // after the block names it. Lookups run in alphabetical order of ID name, from barBlue to
      // tvW. So when several views are missing, the alphabetically first is reported, e.g. etCct
      // before tvR.
      missingId: {
        id = R.id.barBlue;
        ColorBar barBlue = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (barBlue == null) {
          break missingId;
        }

        id = R.id.barCct;
        ColorBar barCct = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (barCct == null) {
          break missingId;
        }

        id = R.id.barGm;
        ColorBar barGm = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (barGm == null) {
          break missingId;
        }

        id = R.id.barGreen;
        ColorBar barGreen = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (barGreen == null) {
          break missingId;
        }

        id = R.id.barRed;
        ColorBar barRed = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (barRed == null) {
          break missingId;
        }

        id = R.id.barWhite;
        ColorBar barWhite = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (barWhite == null) {
          break missingId;
        }

        id = R.id.colorPool;
        cn.fenvovan.light.widget.ColorPool colorPool = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (colorPool == null) {
          break missingId;
        }

        id = R.id.etBlue;
        FenvoVanEditText etBlue = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (etBlue == null) {
          break missingId;
        }

        id = R.id.etCct;
        FenvoVanEditText etCct = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (etCct == null) {
          break missingId;
        }

        id = R.id.etGm;
        FenvoVanEditText etGm = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (etGm == null) {
          break missingId;
        }

        id = R.id.etGreen;
        FenvoVanEditText etGreen = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (etGreen == null) {
          break missingId;
        }

        id = R.id.etRed;
        FenvoVanEditText etRed = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (etRed == null) {
          break missingId;
        }

        id = R.id.etWhite;
        FenvoVanEditText etWhite = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (etWhite == null) {
          break missingId;
        }

        // The local names here follow the IDs while the fields use their own names; the view under
        // ivGMCenter becomes gmCenterIcon.
        id = R.id.ivGMCenter;
        ImageView ivGMCenter = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (ivGMCenter == null) {
          break missingId;
        }

        id = R.id.layoutCCTGM;
        android.widget.LinearLayout layoutCCTGM = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (layoutCCTGM == null) {
          break missingId;
        }

        id = R.id.llGMCenter;
        android.widget.LinearLayout llGMCenter = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (llGMCenter == null) {
          break missingId;
        }

        id = R.id.llValue;
        android.widget.LinearLayout llValue = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (llValue == null) {
          break missingId;
        }


        id = R.id.rgbwView;
        RgbwView rgbwView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (rgbwView == null) {
          break missingId;
        }

        // Only looked up here; no adapter or layout manager is set on it, so code using
        // colorCardList must attach them.
        id = R.id.rvColorCard;
        RecyclerView rvColorCard = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (rvColorCard == null) {
          break missingId;
        }

        // Typed NestedScrollView, so a view of another scroll class under this ID would fail the
        // assignment.
        id = R.id.scrollView;
        androidx.core.widget.NestedScrollView scrollView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (scrollView == null) {
          break missingId;
        }

        id = R.id.swCalibratedMode;
        cn.fenvovan.light.widget.FenvoVanSwitch swCalibratedMode = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (swCalibratedMode == null) {
          break missingId;
        }

        id = R.id.switchMode;
        android.widget.ImageButton switchMode = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (switchMode == null) {
          break missingId;
        }

        // tvB, tvG, tvR and tvW feed blueLabel, greenLabel, redLabel and whiteLabel, and
        // tvGMCenter feeds gmCenterLabel.
        id = R.id.tvB;
        TextView tvB = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (tvB == null) {
          break missingId;
        }

        id = R.id.tvG;
        TextView tvG = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (tvG == null) {
          break missingId;
        }

        id = R.id.tvGMCenter;
        TextView tvGMCenter = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (tvGMCenter == null) {
          break missingId;
        }

        id = R.id.tvR;
        TextView tvR = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (tvR == null) {
          break missingId;
        }

        id = R.id.tvW;
        TextView tvW = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (tvW == null) {
          break missingId;
        }

        // Argument order mirrors the constructor parameters, not the field declarations.
        // layoutCCTGM, whose field cctGmLayout is declared first, goes sixteenth, after
        // ivGMCenter.
        return new FragmentRgbwPadBinding((LinearLayout) rootView, barBlue, barCct, barGm, barGreen,
            barRed, barWhite, colorPool, etBlue, etCct, etGm, etGreen, etRed, etWhite, ivGMCenter, layoutCCTGM, llGMCenter, llValue, rgbwView, rvColorCard, scrollView, swCalibratedMode, switchMode, tvB, tvG, tvGMCenter, tvR, tvW);
      }
      // After the block, id holds the ID whose lookup failed, and getResourceName turns it into
      // its package:type/entry name for the message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @androidx.annotation.NonNull
    public static FragmentRgbwPadBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
      // Passing a null parent drops the root's layout_* attributes, so whatever container later
      // adds the view sets its size.
      return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static FragmentRgbwPadBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
        @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot stays false so inflate returns the inflated LinearLayout, not the parent;
      // addView then attaches it before bind runs. With attachToParent true, parent must be
      // non-null.
      View root = inflater.inflate(R.layout.fragment_rgbw_pad, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }
}
