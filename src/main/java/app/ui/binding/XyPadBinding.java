/*
 * Binds the fragment_xy_pad layout: a chart, a colour pool, three text inputs, a radio group, four
 * radio buttons and a scroll container. inflate creates the root and passes it to bind. bind
 * searches for the eleven children one by one, in the order they are declared, and gives up at the
 * first missing one with a NullPointerException naming it. The resulting fields are final, so each
 * binding stays tied to the views of one inflation.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;
import cn.fenvovan.light.widget.ColorPool;
import cn.fenvovan.light.widget.FenvoVanEditText;
import cn.fenvovan.light.widget.XYLChart;

/**
 * A view binding class for the layout fragment_xy_pad.xml.
 *
 * This class holds references to views defined in the layout fragment_xy_pad.xml and assigns them
 * to their corresponding member variables.
 *
 * A new instance of this class can be created by using one of the {@code inflate} methods.
 */
public final class XyPadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final XYLChart colorChart;

  @NonNull
  public final ColorPool colorPool;

  @NonNull
  public final FenvoVanEditText cctInput;

  @NonNull
  public final FenvoVanEditText xInput;

  @NonNull
  public final FenvoVanEditText yInput;

  /**
   * The group and its four buttons are stored as separate fields. Each button is found by its own
   * id, not through the group.
   */
  @NonNull
  public final RadioGroup radioGroup;

  /**
   * Any radio button lookup fails bind if that id is absent anywhere below the root, even if
   * radioGroup was found.
   */
  @NonNull
  public final RadioButton agRadio;

  @NonNull
  public final RadioButton cctRadio;

  @NonNull
  public final RadioButton fgRadio;

  @NonNull
  public final RadioButton recRadio;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Private. Instances come only from bind after all eleven lookups have succeeded.
   */
  private XyPadBinding(@NonNull LinearLayout rootView, @NonNull XYLChart colorChart,
      @NonNull ColorPool colorPool, @NonNull FenvoVanEditText cctInput,
      @NonNull FenvoVanEditText xInput, @NonNull FenvoVanEditText yInput,
      @NonNull RadioGroup radioGroup, @NonNull RadioButton agRadio, @NonNull RadioButton cctRadio,
      @NonNull RadioButton fgRadio, @NonNull RadioButton recRadio,
      @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.colorChart = colorChart;
    this.colorPool = colorPool;
    this.cctInput = cctInput;
    this.xInput = xInput;
    this.yInput = yInput;
    this.radioGroup = radioGroup;
    this.agRadio = agRadio;
    this.cctRadio = cctRadio;
    this.fgRadio = fgRadio;
    this.recRadio = recRadio;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static XyPadBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no parent layout parameters. Adding getRoot() to a container is
    // left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static XyPadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the inflater from attaching. parent only shapes layout parameters, and
    // the optional addView below needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_xy_pad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static XyPadBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress. A break leaves it set to the first failed id, and the
    // lookups after that point are skipped.
    missingId: {
      id = R.id.colorChart;
      XYLChart colorChart = ViewBindings.findChildViewById(rootView, id);
      if (colorChart == null) {
        break missingId;
      }

      id = R.id.colorPool;
      ColorPool colorPool = ViewBindings.findChildViewById(rootView, id);
      if (colorPool == null) {
        break missingId;
      }

      id = R.id.etCCT;
      FenvoVanEditText cctInput = ViewBindings.findChildViewById(rootView, id);
      if (cctInput == null) {
        break missingId;
      }

      id = R.id.etX;
      FenvoVanEditText xInput = ViewBindings.findChildViewById(rootView, id);
      if (xInput == null) {
        break missingId;
      }

      id = R.id.etY;
      FenvoVanEditText yInput = ViewBindings.findChildViewById(rootView, id);
      if (yInput == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      // The four radio buttons are checked one at a time in this order. If both rbAG and rbCCT are
      // absent, only rbAG is reported.
      id = R.id.rbAG;
      RadioButton agRadio = ViewBindings.findChildViewById(rootView, id);
      if (agRadio == null) {
        break missingId;
      }

      id = R.id.rbCCT;
      RadioButton cctRadio = ViewBindings.findChildViewById(rootView, id);
      if (cctRadio == null) {
        break missingId;
      }

      id = R.id.rbFG;
      RadioButton fgRadio = ViewBindings.findChildViewById(rootView, id);
      if (fgRadio == null) {
        break missingId;
      }

      id = R.id.rbRec;
      RadioButton recRadio = ViewBindings.findChildViewById(rootView, id);
      if (recRadio == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Needs a LinearLayout root for the cast. Any other root type raises ClassCastException
      // after every lookup has passed.
      return new XyPadBinding((LinearLayout) rootView, colorChart, colorPool, cctInput, xInput,
          yInput, radioGroup, agRadio, cctRadio, fgRadio, recRadio, scrollView);
    }
    // Converts the failed id into its resource name, so the exception text names the missing view
    // rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
