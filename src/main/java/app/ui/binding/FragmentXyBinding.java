/*
 * Holds typed references to the eleven child views of the fragment_xy layout: an XYLChart, a
 * ColorPool, three edit texts, a RadioGroup with four RadioButtons, and a NestedScrollView. bind
 * resolves each by ID under the root and throws on the first missing one. inflate builds the tree
 * and hands its root to bind, so both paths return only fully bound instances.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.widget.NestedScrollView;

import cn.fenvovan.light.R;
import cn.fenvovan.light.widget.ColorPool;
import cn.fenvovan.light.widget.FenvoVanEditText;
import cn.fenvovan.light.widget.XYLChart;

/**
 * Binding for the XY fragment layout
 */
public final class FragmentXyBinding implements androidx.viewbinding.ViewBinding {
  @androidx.annotation.NonNull
  private final LinearLayout rootView;

  /**
   * From ID colorChart; typed XYLChart, so a view of another class under that ID fails the
   * assignment in bind.
   */
  @androidx.annotation.NonNull
  public final XYLChart colorChart;

  @androidx.annotation.NonNull
  public final ColorPool colorPool;

  /**
   * From ID etCCT; xInput and yInput come from etX and etY.
   */
  @androidx.annotation.NonNull
  public final FenvoVanEditText cctInput;

  @androidx.annotation.NonNull
  public final FenvoVanEditText xInput;

  @androidx.annotation.NonNull
  public final FenvoVanEditText yInput;

  /**
   * From ID radioGroup; the four radio fields below come from rbAG, rbCCT, rbFG and rbRec.
   */
  @androidx.annotation.NonNull
  public final RadioGroup modeGroup;

  @androidx.annotation.NonNull
  public final RadioButton agRadio;

  @androidx.annotation.NonNull
  public final RadioButton cctRadio;

  @androidx.annotation.NonNull
  public final RadioButton fgRadio;

  @androidx.annotation.NonNull
  public final RadioButton recRadio;

  /**
   * From ID scrollView, the same ID name FragmentRgbwPadBinding uses. Each lookup searches only
   * under its own root, so the two layouts do not clash.
   */
  @androidx.annotation.NonNull
  public final NestedScrollView scrollView;

  /**
   * Does no lookups or null checks of its own; being private, it is reached only through bind,
   * which supplies views that were already checked.
   */
  private FragmentXyBinding(@androidx.annotation.NonNull LinearLayout rootView,
                            @androidx.annotation.NonNull XYLChart colorChart,
                            @androidx.annotation.NonNull ColorPool colorPool,
                            @androidx.annotation.NonNull FenvoVanEditText cctInput,
                            @androidx.annotation.NonNull FenvoVanEditText xInput,
                            @androidx.annotation.NonNull FenvoVanEditText yInput,
                            @androidx.annotation.NonNull RadioGroup modeGroup,
                            @androidx.annotation.NonNull RadioButton agRadio,
                            @androidx.annotation.NonNull RadioButton cctRadio,
                            @androidx.annotation.NonNull RadioButton fgRadio,
                            @androidx.annotation.NonNull RadioButton recRadio,
                            @androidx.annotation.NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.colorChart = colorChart;
    this.colorPool = colorPool;
    this.cctInput = cctInput;
    this.xInput = xInput;
    this.yInput = yInput;
    this.modeGroup = modeGroup;
    this.agRadio = agRadio;
    this.cctRadio = cctRadio;
    this.fgRadio = fgRadio;
    this.recRadio = recRadio;
    this.scrollView = scrollView;
  }

  @Override
  @androidx.annotation.NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static FragmentXyBinding bind(@androidx.annotation.NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    // A null result breaks out with id holding the failed ID. Lookups follow the order below, so
    // with etX and rbFG both absent, the error names etX.
    missingId: {
      id = R.id.colorChart;
      XYLChart colorChart = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (colorChart == null) {
        break missingId;
      }

      id = R.id.colorPool;
      ColorPool colorPool = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (colorPool == null) {
        break missingId;
      }

      id = R.id.etCCT;
      FenvoVanEditText etCCT = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (etCCT == null) {
        break missingId;
      }

      id = R.id.etX;
      FenvoVanEditText etX = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (etX == null) {
        break missingId;
      }

      id = R.id.etY;
      FenvoVanEditText etY = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (etY == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      // The radio buttons are searched from the root, not from radioGroup, so they are found
      // wherever they sit beneath the root; bind does not check that they are inside the group.
      id = R.id.rbAG;
      RadioButton rbAG = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (rbAG == null) {
        break missingId;
      }

      id = R.id.rbCCT;
      RadioButton rbCCT = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (rbCCT == null) {
        break missingId;
      }

      id = R.id.rbFG;
      RadioButton rbFG = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (rbFG == null) {
        break missingId;
      }

      id = R.id.rbRec;
      RadioButton rbRec = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (rbRec == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Four RadioButtons and three FenvoVanEditTexts share types, so the arguments must follow
      // the constructor order exactly.
      return new FragmentXyBinding((LinearLayout) rootView, colorChart, colorPool, etCCT, etX, etY,
          radioGroup, rbAG, rbCCT, rbFG, rbRec, scrollView);
    }
    // The failed ID becomes its package:type/entry name, and the resulting NullPointerException
    // aborts binding, so no partial instance is returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @androidx.annotation.NonNull
  public static FragmentXyBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // One-argument form: with no parent, the root's layout_* attributes give no LayoutParams, and
    // the eventual container decides the size.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static FragmentXyBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root, not the parent, is returned and bound. When
    // attachToParent is true, addView attaches it first, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_xy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
