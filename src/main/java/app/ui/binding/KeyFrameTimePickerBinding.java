/*
 * Binds a time-picker layout with a RelativeLayout root: two text inputs, a RangeSeekBar, a
 * TimePickerView, a title TextView and a done button. bind resolves six children by ID in a fixed
 * order and passes the root view for both the root and container parameters. The constructor then
 * copies five of the fields into alias fields, so each of those views can be reached under two
 * names. Every field is final and set only in the constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;
import cn.fenvovan.light.widget.FenvoVanEditText;
import cn.fenvovan.light.widget.seekbar.RangeSeekBar;
import cn.fenvovan.light.widget.timepicker.TimePickerView;

/**
 * View binding for {@code dialog_key_frame_time_picker_pad.xml}.
 */
public final class KeyFrameTimePickerBinding implements ViewBinding {

    private final RelativeLayout rootView;

    public final FenvoVanEditText etFadeTime;
    public final FenvoVanEditText etKeyName;
    /**
     * container is not looked up by ID. bind passes the root view for it, so container and
     * getRoot() return the same RelativeLayout.
     */
    public final RelativeLayout container;
    /**
     * This field is found under R.id.sbFadeTime, whose name differs from the field's.
     */
    public final RangeSeekBar fadeTimeSeekBar;
    public final TimePickerView timePickerView;
    /**
     * This field is found under R.id.tvTitleName.
     */
    public final TextView titleName;


    /** The same view as {@link #etKeyName}. */

    @androidx.annotation.NonNull

    public final FenvoVanEditText nameInput;


    /** The same view as {@link #etFadeTime}. */

    @androidx.annotation.NonNull

    public final FenvoVanEditText fadeTimeInput;


    /** The same view as {@link #timePickerView}. */

    @androidx.annotation.NonNull

    public final TimePickerView holdTimePicker;


    /** The same view as {@link #fadeTimeSeekBar}. */

    @androidx.annotation.NonNull

    public final RangeSeekBar fadeSeekBar;


    /** The same view as {@link #titleName}. */

    @androidx.annotation.NonNull

    public final TextView titleText;


    /**
     * btnDone has no alias. It is the constructor's last parameter and is looked up last in bind.
     */
    @androidx.annotation.NonNull

    public final TextView btnDone;

    private KeyFrameTimePickerBinding(RelativeLayout rootView,
                                      FenvoVanEditText etFadeTime,
                                      FenvoVanEditText etKeyName,
                                      RelativeLayout container,
                                      RangeSeekBar fadeTimeSeekBar,
                                      TimePickerView timePickerView,
                                      TextView titleName,
                                      @androidx.annotation.NonNull TextView btnDone) {
        this.rootView = rootView;
        this.etFadeTime = etFadeTime;
        this.etKeyName = etKeyName;
        this.container = container;
        this.fadeTimeSeekBar = fadeTimeSeekBar;
        this.timePickerView = timePickerView;
        this.titleName = titleName;
        this.btnDone = btnDone;
        // The aliases are copied after the originals are assigned, so each alias holds the same
        // reference; for example, nameInput == etKeyName is true for every binding.
        this.nameInput = this.etKeyName;
        this.fadeTimeInput = this.etFadeTime;
        this.holdTimePicker = this.timePickerView;
        this.fadeSeekBar = this.fadeTimeSeekBar;
        this.titleText = this.titleName;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static KeyFrameTimePickerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static KeyFrameTimePickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false keeps the return value as the layout's root;
        // attaching, when requested, is done separately by addView.
        View root = inflater.inflate(R.layout.dialog_key_frame_time_picker_pad, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static KeyFrameTimePickerBinding bind(View view) {
        int id = R.id.etFadeTime;
        FenvoVanEditText etFadeTime = ViewBindings.findChildViewById(view, id);
        if (etFadeTime == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.etKeyName;
        FenvoVanEditText etKeyName = ViewBindings.findChildViewById(view, id);
        if (etKeyName == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        // The cast happens before the later lookups, so a root of another type fails with
        // ClassCastException even when every child exists.
        RelativeLayout rootView = (RelativeLayout) view;
        // A layout that defines the seek bar under an ID matching the field name would fail here,
        // because only sbFadeTime is looked up.
        id = R.id.sbFadeTime;
        RangeSeekBar fadeTimeSeekBar = ViewBindings.findChildViewById(view, id);
        if (fadeTimeSeekBar == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.timePickerView;
        TimePickerView timePickerView = ViewBindings.findChildViewById(view, id);
        if (timePickerView == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.tvTitleName;
        TextView titleName = ViewBindings.findChildViewById(view, id);
        if (titleName == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.btnDone;
        TextView btnDone = ViewBindings.findChildViewById(view, id);
        if (btnDone == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        // rootView is passed twice, once as the root and once as container. etFadeTime and
        // etKeyName share a type, so swapping them would still compile and silently exchange the
        // two inputs.
        return new KeyFrameTimePickerBinding(rootView, etFadeTime, etKeyName, rootView, fadeTimeSeekBar,
                timePickerView, titleName, btnDone);
    }
}
