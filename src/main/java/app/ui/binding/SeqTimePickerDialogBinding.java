/*
 * Binds R.layout.dialog_seq_time_picker, with a RelativeLayout root, to a fade time input and
 * slider, an enable switch, a time picker view and the root itself. bind checks four IDs in order
 * and throws a NullPointerException naming the first one absent. container is taken from the root
 * with no lookup. Both inflate methods end in bind, so every instance has all five views non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;
import cn.fenvovan.light.widget.FenvoVanEditText;
import cn.fenvovan.light.widget.seekbar.RangeSeekBar;
import cn.fenvovan.light.widget.timepicker.TimePickerView;

public final class SeqTimePickerDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found under R.id.etFadeTime, so errors name etFadeTime, not fadeTimeInput.
   */
  @NonNull
  public final FenvoVanEditText fadeTimeInput;

  /**
   * The root itself, the same object that getRoot returns.
   */
  @NonNull
  public final RelativeLayout container;

  /**
   * Found under R.id.sbFadeTime.
   */
  @NonNull
  public final RangeSeekBar fadeTimeSeekBar;

  /**
   * A platform Switch found under R.id.swEnable.
   */
  @NonNull
  public final Switch enableSwitch;

  @NonNull
  public final TimePickerView timePicker;

  private SeqTimePickerDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull FenvoVanEditText fadeTimeInput, @NonNull RelativeLayout container,
      @NonNull RangeSeekBar fadeTimeSeekBar, @NonNull Switch enableSwitch,
      @NonNull TimePickerView timePicker) {
    this.rootView = rootView;
    this.fadeTimeInput = fadeTimeInput;
    this.container = container;
    this.fadeTimeSeekBar = fadeTimeSeekBar;
    this.enableSwitch = enableSwitch;
    this.timePicker = timePicker;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SeqTimePickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SeqTimePickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind gets the dialog root. A true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_seq_time_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SeqTimePickerDialogBinding bind(@NonNull View rootView) {
    // Resolve each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.etFadeTime;
      FenvoVanEditText fadeTimeInput = ViewBindings.findChildViewById(rootView, id);
      if (fadeTimeInput == null) {
        break missingId;
      }

      // Cast without a lookup, so a root that is not a RelativeLayout throws ClassCastException
      // here, after etFadeTime has already been found.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.sbFadeTime;
      RangeSeekBar fadeTimeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (fadeTimeSeekBar == null) {
        break missingId;
      }

      id = R.id.swEnable;
      Switch enableSwitch = ViewBindings.findChildViewById(rootView, id);
      if (enableSwitch == null) {
        break missingId;
      }

      // Last check. If both etFadeTime and timePickerView are missing, only etFadeTime is
      // reported.
      id = R.id.timePickerView;
      TimePickerView timePicker = ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
        break missingId;
      }

      return new SeqTimePickerDialogBinding((RelativeLayout) rootView, fadeTimeInput, container,
          fadeTimeSeekBar, enableSwitch, timePicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
