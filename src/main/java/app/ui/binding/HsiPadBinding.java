/*
 * Binds the fragment_hsi_pad layout: a LinearLayout root holding a colour picker view, a colour
 * pool, hue and saturation bars with their text inputs, labels, a colour-card list and three image
 * buttons. `bind` resolves fourteen children one after another and stops at the first one it
 * cannot find. It then builds the binding, whose constructor also sets an alias field for twelve
 * of them. `inflate` is the entry point when no view tree exists yet; `bind` suits a tree inflated
 * elsewhere.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;
import cn.fenvovan.light.widget.ColorBar;
import cn.fenvovan.light.widget.ColorPool;
import cn.fenvovan.light.widget.FenvoVanEditText;
import cn.fenvovan.light.widget.colorpicker.HSIView;

public final class HsiPadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Custom widget types such as ColorBar, HSIView, ColorPool and FenvoVanEditText are resolved by
   * id like platform views. The declared type here must match the class in the layout.
   */
  @NonNull
  public final ColorBar barHUE;

  @NonNull
  public final ColorBar barSAT;

  @NonNull
  public final HSIView colorPickerView;

  @NonNull
  public final ColorPool colorPool;

  @NonNull
  public final FenvoVanEditText etHUE;

  @NonNull
  public final FenvoVanEditText etSAT;

  /**
   * Holds the row of value views. Its alias `valueLayout` is the same object.
   */
  @NonNull
  public final LinearLayout llValue;

  /**
   * The list is handed over with no adapter or layout manager set here; the code using this
   * binding must provide both.
   */
  @NonNull
  public final RecyclerView rvColorCard;

  @NonNull
  public final ImageButton switchMode;

  @NonNull
  public final ImageButton toAlbum;

  @NonNull
  public final ImageButton toPicker;

  @NonNull
  public final TextView tvH;

  @NonNull
  public final TextView tvI;

  @NonNull
  public final TextView tvS;

  /** The same view as {@link #switchMode}. */
  @NonNull
  public final ImageButton switchModeButton;

  /** The same view as {@link #llValue}. */
  @NonNull
  public final LinearLayout valueLayout;

  /** The same view as {@link #barSAT}. */
  @NonNull
  public final ColorBar saturationBar;

  /** The same view as {@link #barHUE}. */
  @NonNull
  public final ColorBar hueBar;

  /** The same view as {@link #rvColorCard}. */
  @NonNull
  public final RecyclerView colorCardList;

  /** The same view as {@link #toAlbum}. */
  @NonNull
  public final ImageButton toAlbumButton;

  /** The same view as {@link #toPicker}. */
  @NonNull
  public final ImageButton toPickerButton;

  /** The same view as {@link #tvH}. */
  @NonNull
  public final TextView hueLabel;

  /** The same view as {@link #tvS}. */
  @NonNull
  public final TextView saturationLabel;

  /** The same view as {@link #tvI}. */
  @NonNull
  public final TextView intensityLabel;

  /** The same view as {@link #etHUE}. */
  @NonNull
  public final FenvoVanEditText hueInput;

  /** The same view as {@link #etSAT}. */
  @NonNull
  public final FenvoVanEditText saturationInput;

  /**
   * Parameters follow the same order as the lookups in `bind`. The alias assignments at the end
   * run after the originals, so each alias copies a value that is already set.
   */
  private HsiPadBinding(@NonNull LinearLayout rootView, @NonNull ColorBar barHUE,
      @NonNull ColorBar barSAT, @NonNull HSIView colorPickerView, @NonNull ColorPool colorPool,
      @NonNull FenvoVanEditText etHUE, @NonNull FenvoVanEditText etSAT,
      @NonNull LinearLayout llValue, @NonNull RecyclerView rvColorCard,
      @NonNull ImageButton switchMode, @NonNull ImageButton toAlbum,
      @NonNull ImageButton toPicker, @NonNull TextView tvH, @NonNull TextView tvI,
      @NonNull TextView tvS) {
    this.rootView = rootView;
    this.barHUE = barHUE;
    this.barSAT = barSAT;
    this.colorPickerView = colorPickerView;
    this.colorPool = colorPool;
    this.etHUE = etHUE;
    this.etSAT = etSAT;
    this.llValue = llValue;
    this.rvColorCard = rvColorCard;
    this.switchMode = switchMode;
    this.toAlbum = toAlbum;
    this.toPicker = toPicker;
    this.tvH = tvH;
    this.tvI = tvI;
    this.tvS = tvS;
    // Twelve aliases are set below. `colorPickerView` and `colorPool` keep only their original
    // names.
    this.switchModeButton = this.switchMode;
    this.valueLayout = this.llValue;
    this.saturationBar = this.barSAT;
    this.hueBar = this.barHUE;
    this.colorCardList = this.rvColorCard;
    this.toAlbumButton = this.toAlbum;
    this.toPickerButton = this.toPicker;
    this.hueLabel = this.tvH;
    this.saturationLabel = this.tvS;
    this.intensityLabel = this.tvI;
    this.hueInput = this.etHUE;
    this.saturationInput = this.etSAT;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HsiPadBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, so the root's layout_* attributes stay unresolved
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HsiPadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only to build layout params. The explicit `addView` below is the only
    // place the root gets attached, and it needs `parent` to be non-null.
    View root = inflater.inflate(R.layout.fragment_hsi_pad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HsiPadBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.barHUE;
      // `findChildViewById` returns a type inferred from the variable. A view with this id but
      // another class passes the null check and then fails with ClassCastException on assignment.
      ColorBar barHUE = ViewBindings.findChildViewById(rootView, id);
      if (barHUE == null) {
        break missingId;
      }

      id = R.id.barSAT;
      ColorBar barSAT = ViewBindings.findChildViewById(rootView, id);
      if (barSAT == null) {
        break missingId;
      }

      id = R.id.colorPickerView;
      HSIView colorPickerView = ViewBindings.findChildViewById(rootView, id);
      if (colorPickerView == null) {
        break missingId;
      }

      id = R.id.colorPool;
      ColorPool colorPool = ViewBindings.findChildViewById(rootView, id);
      if (colorPool == null) {
        break missingId;
      }

      id = R.id.etHUE;
      FenvoVanEditText etHUE = ViewBindings.findChildViewById(rootView, id);
      if (etHUE == null) {
        break missingId;
      }

      id = R.id.etSAT;
      FenvoVanEditText etSAT = ViewBindings.findChildViewById(rootView, id);
      if (etSAT == null) {
        break missingId;
      }

      // The value row is looked up as its own child, separate from the labels and inputs inside
      // it, so those are still found by id through the whole tree.
      id = R.id.llValue;
      LinearLayout llValue = ViewBindings.findChildViewById(rootView, id);
      if (llValue == null) {
        break missingId;
      }

      id = R.id.rvColorCard;
      RecyclerView rvColorCard = ViewBindings.findChildViewById(rootView, id);
      if (rvColorCard == null) {
        break missingId;
      }

      id = R.id.switchMode;
      ImageButton switchMode = ViewBindings.findChildViewById(rootView, id);
      if (switchMode == null) {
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

      // The labels are looked up in the order H, I, S, so a layout missing both `tvI` and `tvS`
      // reports `tvI`.
      id = R.id.tvH;
      TextView tvH = ViewBindings.findChildViewById(rootView, id);
      if (tvH == null) {
        break missingId;
      }

      id = R.id.tvI;
      TextView tvI = ViewBindings.findChildViewById(rootView, id);
      if (tvI == null) {
        break missingId;
      }

      id = R.id.tvS;
      TextView tvS = ViewBindings.findChildViewById(rootView, id);
      if (tvS == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups have succeeded. The root must be a LinearLayout or
      // this cast throws.
      return new HsiPadBinding((LinearLayout) rootView, barHUE, barSAT, colorPickerView, colorPool,
          etHUE, etSAT, llValue, rvColorCard, switchMode, toAlbum, toPicker, tvH, tvI, tvS);
    }
    // `id` still holds the id of the step that broke out, which gives the resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
