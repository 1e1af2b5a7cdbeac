/*
 * Edits three settings: an enabled flag, a fade value from 0 to 20 and a time, shown in a
 * full-width centered dialog. onCreate builds the binding and fills the views from the
 * constructor's values. Each edit, from the switch, the seek bar, the text input or the time
 * picker, updates one field and reports all three together through onValuesChanged. Disabling
 * greys out and locks the fade input, seek bar and picker. Closing is deferred while the time
 * picker is still scrolling, and onDismiss is called only when the dialog really closes.
 */
package cn.fenvovan.light.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;

import app.addDevice.KeyboardHeightWatcher;
import app.ui.binding.SeqTimePickerDialogBinding;
import cn.fenvovan.light.R;
import cn.fenvovan.light.utils.CommonUtils;
import cn.fenvovan.light.utils.MathUtils;
import cn.fenvovan.light.widget.seekbar.RangeChangeListener;
import cn.fenvovan.light.widget.seekbar.RangeSeekBar;

public class TimeSettingDialog extends Dialog {
    SeqTimePickerDialogBinding binding;
    /**
     * Set when dismiss arrives during a picker scroll; onTimeChanged performs the close once it
     * sees the picker has stopped scrolling.
     */
    private boolean pendingDismiss = false;
    private boolean enabled;
    private float value;
    private float time;
    private ValueChangeListener listener;
    private Activity activity;

    public interface ValueChangeListener {
        void onDismiss();

        void onValuesChanged(boolean enabled, float value, float time);
    }

    public TimeSettingDialog(Activity activity, boolean enabled, float value, float time, ValueChangeListener listener) {
        super(activity, R.style.MyDialog);
        this.activity = activity;
        this.enabled = enabled;
        this.value = value;
        this.time = time;
        this.listener = listener;
    }

    /**
     * The real close clears the pending flag, notifies the listener and skips the scroll check by
     * calling Dialog.dismiss directly.
     */
    private void dismissDialog() {
        pendingDismiss = false;
        if (listener != null) {
            listener.onDismiss();
        }
        super.dismiss();
    }

    @Override
    public void dismiss() {
        // 时间选择器仍在滚动时，延后到滚动结束再关闭
        if (binding.timePicker.isScrolling()) {
            pendingDismiss = true;
        } else {
            dismissDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SeqTimePickerDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // initSeekBar fills the views before initListeners attaches the switch listener, so the
        // initial setChecked reports no change.
        initSeekBar();
        initListeners();
    }

    private void initSeekBar() {
        binding.timePicker.initView();
        binding.fadeTimeInput.setOnInputDoneListener(activity, this::onInputChanged);
        binding.fadeTimeSeekBar.setOnRangeChangedListener(new RangeChangeListener() {
            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }

            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // Only drags by the user are handled; changes reported with isFromUser false are
                // skipped.
                if (isFromUser) {
                    // The rounded value goes into the text box, with anything at or below 0 shown
                    // as "0" and anything at or above 20 as "20".
                    float value = MathUtils.round(leftValue, 1);
                    String str = value + "";
                    if (value <= 0) {
                        str = "0";
                    } else if (value >= 20) {
                        str = "20";
                    }
                    binding.fadeTimeInput.setText(str);
                    TimeSettingDialog.this.value = value;
                    notifyListener();
                }
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }
        });
        binding.timePicker.setOnTimeChangeListener(this::onTimeChanged);

        refreshViews();
        updateEnabledState();
    }

    protected void initListeners() {
        binding.container.setOnClickListener(this::onDoneClicked);
        binding.enableSwitch.setOnCheckedChangeListener(this::onEnabledChanged);
    }

    private void onDoneClicked(View view) {
        // With the keyboard up, a tap on the container only hides it and takes focus off the fade
        // input; a second tap then closes the dialog.
        if (KeyboardHeightWatcher.getInstance().isKeyboardShown()) {
            CommonUtils.hideKeyboardForView(activity, binding.fadeTimeInput);
            binding.fadeTimeInput.clearFocus();
        } else {
            dismiss();
        }
    }

    private void onEnabledChanged(CompoundButton buttonView, boolean isChecked) {
        enabled = isChecked;
        notifyListener();
        updateEnabledState();
    }

    private void onInputChanged(String input) {
        // Typed text is normalised before parsing: spaces and every "s" are stripped, and a bare
        // leading or trailing dot gets a zero. For example, " .5s" becomes "0.5" and "3." becomes
        // "3.0". Empty text means 0, and results are clamped to 0..20, so "25" becomes 20.
        String str = input.trim().replaceAll("s", "").replaceAll(" ", "");
        if (str.startsWith(".")) {
            str = "0" + str;
        }
        if (str.endsWith(".")) {
            str += "0";
        }
        float value = TextUtils.isEmpty(str) ? 0 : Float.parseFloat(str);
        if (value > 20)
            value = 20;
        if (value < 0)
            value = 0;
        str = MathUtils.format(value, 1);
        // Text and seek bar are both set from the clamped value so the two agree.
        binding.fadeTimeInput.setText(str);
        binding.fadeTimeSeekBar.setProgress(value);
        binding.fadeTimeInput.clearFocus();
        this.value = value;
        notifyListener();
    }

    private void onTimeChanged(float time) {
        // Times below 0.5 are raised to 0.5, so 0.2 is stored as 0.5.
        this.time = Math.max(time, 0.5f);
        notifyListener();

        if (pendingDismiss && !binding.timePicker.isScrolling()) {
            dismissDialog();
        }
    }

    private void updateEnabledState() {
        int color = R.color.color919191;
        if (enabled) {
            binding.fadeTimeSeekBar.setEnabled(true);
            binding.fadeTimeInput.setEnabled(true);
            binding.timePicker.setEnable(true);
            color = R.color.white;
        } else {
            binding.fadeTimeSeekBar.setEnabled(false);
            binding.fadeTimeInput.setEnabled(false);
            binding.timePicker.setEnable(false);
        }
        binding.fadeTimeInput.setTextColor(getContext().getColor(color));
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onValuesChanged(enabled, value, time);
        }
    }

    @Override
    public void show() {
        super.show();
        // Window attributes are changed after super.show, making the dialog full width and
        // centered with no decor padding.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        this.getWindow().setAttributes(lp);
    }

    private void refreshViews() {
        binding.enableSwitch.setChecked(enabled);
        binding.fadeTimeInput.setText(MathUtils.format(value, 1));
        binding.timePicker.setTime(time);
        binding.fadeTimeSeekBar.setProgress(value);
    }
}
