/*
 * Edits a KFKey's name, fade time and hold time in a bottom dialog. Working copies of the three
 * values are changed by the name input, the fade text input, the fade seek bar and the hold time
 * picker. Every change ends in applyKeyframe, which writes all three copies back to the key and
 * notifies the listener. show refreshes the views from the key after a 100 ms delay. dismiss is
 * deferred while the hold picker is still scrolling and completes on the picker's next time change
 * once it has stopped.
 */
package cn.fenvovan.light.ui.dialog;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import app.ui.binding.KeyFrameTimePickerBinding;
import app.addDevice.KeyboardHeightWatcher;

import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.bean.light.KFKey;
import cn.fenvovan.light.utils.CommonUtils;
import cn.fenvovan.light.utils.MathUtils;
import cn.fenvovan.light.widget.seekbar.RangeChangeListener;
import cn.fenvovan.light.widget.seekbar.RangeSeekBar;

public class KeyframeEditDialog extends BottomDialog {
    KeyFrameTimePickerBinding binding;
    private KFKey key;
    private String keyName;
    /**
     * Working copies, taken from key.getTimes() in setupViews and again in loadKeyframe.
     */
    private Float fadeTime;
    private Float holdTime;

    private KeyframeChangeListener listener;
    private Activity activity;
    private MyApplication app;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog. It carries
     * the delayed load from show.
     */
    private Handler handler = new Handler();
    /**
     * Set when dismiss is asked for while the hold picker scrolls. onHoldTimeChanged acts on it,
     * and dismissNow clears it.
     */
    private boolean dismissPending = false;

    public KeyframeEditDialog(Activity activity, KFKey key, KeyframeChangeListener listener) {
        super(activity);
        this.activity = activity;
        this.key = key;
        this.listener = listener;
        app = (MyApplication)activity.getApplication();
    }

    @Override
    protected ViewBinding createBinding() {
        binding = KeyFrameTimePickerBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void setListeners() {
        binding.btnDone.setOnClickListener(this::onDoneClick);
    }

    /**
     * While the keyboard is up, a tap on Done only hides it and clears focus from the name input,
     * or otherwise from the fade input. The dialog closes only on a tap made with the keyboard
     * hidden.
     */
    private void onDoneClick(View view) {
        if (KeyboardHeightWatcher.getInstance().isKeyboardShown()) {
            View tmpView = binding.nameInput.hasFocus() ? binding.nameInput : binding.fadeTimeInput;
            CommonUtils.hideKeyboardForView(activity, tmpView);
            tmpView.clearFocus();
        } else {
            dismiss();
        }
    }

    @Override
    protected void setupViews() {
        // Only the working copies are filled here. Views get their values from loadKeyframe after
        // show.
        fadeTime = key.getTimes().getFadeTime();
        holdTime = key.getTimes().getHoldTime();
        keyName = key.getName();
        setupSliders();
    }

    private void setupSliders() {
        binding.nameInput.setOnInputDoneListener(activity, this::onNameEntered);

        binding.fadeTimeInput.setOnInputDoneListener(activity, this::onFadeTimeEntered);

        binding.fadeSeekBar.setOnRangeChangedListener(new RangeChangeListener() {
            @Override
            public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean b) {

            }

            @Override
            public void onRangeChanged(RangeSeekBar rangeSeekBar, float start, float end, boolean fromUser) {
                // The text is clamped to 0–20, but fadeTime takes the rounded start as it is. For
                // example, a drag to 0 or below shows "0".
                if (fromUser) {
                    start = MathUtils.round(start, 1);
                    String timeInput = start + "";
                    if (start <= 0) {
                        timeInput = "0";
                    } else if (start >= 20) {
                        timeInput = "20";
                    }
                    binding.fadeTimeInput.setText(timeInput);
                    fadeTime = start;
                    applyKeyframe();

                }
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean b) {

            }
        });

        binding.holdTimePicker.setOnTimeChangeListener(this::onHoldTimeChanged);
        binding.holdTimePicker.initView();
    }

    private void onNameEntered(String input) {
        // Trims first, then turns newlines into spaces, so " Key\nA " becomes "Key A". The field
        // is rewritten only when the cleaned name differs from the raw input.
        String inputName = input.trim();
        inputName = inputName.replaceAll("\n", " ");
        keyName = inputName;

        if (!keyName.equals(input)) {
            binding.nameInput.setText(inputName);
        }

        CommonUtils.hideKeyboardForView(activity, binding.nameInput);
        binding.nameInput.clearFocus();
        applyKeyframe();

        // new name entered
        app.startSequenceSync();
    }

    private void onFadeTimeEntered(String timeInput) {
        // Normalises typed text. " .5s" becomes "0.5", "3." becomes "3.0", and empty text becomes
        // 0. The value is then clamped to 0–20, so 25 becomes 20, and both the text and the seek
        // bar are set to the result.
        timeInput = timeInput.trim();
        timeInput = timeInput.replaceAll("s", "");
        timeInput = timeInput.replaceAll(" ", "");
        if (timeInput.startsWith(".")) {
            timeInput = "0" + timeInput;
        }
        if (timeInput.endsWith(".")) {
            timeInput = timeInput + "0";
        }
        float time = !TextUtils.isEmpty(timeInput)
                ? Float.parseFloat(timeInput)
                : 0;
        if (time > 20) {
            time = 20;
        }
        if (time < 0) {
            time = 0;
        }
        // 时长不能大于20s，输入大于20的数值，按20s处理
        binding.fadeTimeInput.setText(MathUtils.format(time, 1));
        binding.fadeSeekBar.setProgress(time);
        fadeTime = time;
        CommonUtils.hideKeyboardForView(activity, binding.fadeTimeInput);
        binding.fadeTimeInput.clearFocus();

        applyKeyframe();
    }

    private void onHoldTimeChanged(float time) {
        // Hold time has a floor of 0.5, so a picked 0.2 is stored as 0.5. If a dismiss was
        // deferred and the picker has stopped scrolling, the dialog closes here after the final
        // value has been applied.
        holdTime = Math.max(time, .5f);
        applyKeyframe();
        if (dismissPending) {
            if (!binding.holdTimePicker.isScrolling()) {
                dismissNow();
            }
        }
    }

    private void loadKeyframeOnShow() {
        loadKeyframe();
    }

    /**
     * A null key is ignored. The new key's values reach the views and working copies only on the
     * next loadKeyframe, which runs after show.
     */
    public void updateKey(KFKey key) {
        if (key != null) {
            this.key = key;
        }
    }

    /**
     * All three working copies are written on every call, so changing one field also rewrites the
     * other two from their copies.
     */
    private void applyKeyframe() {
        binding.titleText.setText(keyName);
        key.setName(keyName);
        key.getTimes().setFadeTime(fadeTime);
        key.getTimes().setHoldTime(holdTime);
        listener.onKeyChanged(key);
    }

    private void loadKeyframe() {
        // Loading refreshes both the edited state and the views from the current key.
        fadeTime = key.getTimes().getFadeTime();
        holdTime = key.getTimes().getHoldTime();
        keyName = key.getName();
        binding.titleText.setText(key.getName());
        binding.nameInput.setText(key.getName());
        binding.fadeTimeInput.setText(MathUtils.format(fadeTime, 1));
        binding.holdTimePicker.setTime(holdTime);
        binding.fadeSeekBar.setProgress(fadeTime);
    }

    @Override
    public void show() {
        super.show();
        // The 100 ms delayed load is dropped by dismissNow if the dialog closes before it runs.
        handler.postDelayed(KeyframeEditDialog.this::loadKeyframeOnShow, 100);
    }

    @Override
    public void dismiss() {
        // Closing is deferred while the picker scrolls, so the value it settles on still passes
        // through onHoldTimeChanged before the dialog goes away.
        if (binding.holdTimePicker.isScrolling()) {
            dismissPending = true;
        } else {
            dismissNow();
        }
    }

    private void dismissNow() {
        dismissPending = false;
        // Clears every pending message on this handler, including a load queued by show.
        handler.removeCallbacksAndMessages(null);
        super.dismiss();
    }

    public interface KeyframeChangeListener {
        void onKeyChanged(KFKey kKey);
    }
}
