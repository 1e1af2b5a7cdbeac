/*
 * Shows a non-cancelable progress view, with a percentage label, a bar and one cancel button, and
 * reports progress changes and cancel taps to a ProgressListener. setupViews hides the update
 * button and the divider and shows the progress widgets. Callers pass progress either as a percent
 * through setProgress or as a current/total pair through updateProgress. Both methods clamp the
 * value, update the label and the bar, and then notify the listener. The cancel button does not
 * dismiss; the listener decides what happens.
 */
package cn.fenvovan.light.ui.dialog;

import androidx.viewbinding.ViewBinding;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.ui.binding.DialogUpgradeDefaultBinding;

public class ProgressDialog extends BaseDialog {

    private String title;
    private String message;
    private String buttonText;
    private ProgressListener listener;

    DialogUpgradeDefaultBinding binding;

    public ProgressDialog(Context context, String title, String message, String buttonText, ProgressListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
        this.listener = listener;
        // Back presses and outside taps cannot close it, so the dialog stays until dismiss is
        // called.
        setCancelable(false);
    }

    private void onCancelClick(View view) {
        if (listener != null) {
            // Only notifies the listener. The dialog stays open unless the listener dismisses it.
            listener.onCancelled(this);
        }
    }

    @Override
    protected ViewBinding createBinding() {
        binding = DialogUpgradeDefaultBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void setListeners() {
        binding.btnCancel.setOnClickListener(this::onCancelClick);
    }

    @Override
    protected void setupViews() {
        binding.btnUpdate.setVisibility(View.GONE);
        binding.divider.setVisibility(View.GONE);

        binding.tvProgress.setVisibility(View.VISIBLE);
        binding.progressBar.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(title)) {
            binding.tvTitle.setText(title);
        }

        if (!TextUtils.isEmpty(message)) {
            binding.tvContent.setText(message);
        }

        if (!TextUtils.isEmpty(buttonText)) {
            binding.btnCancel.setText(buttonText);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Reads binding, so it must be called after createBinding has run.
     */
    public void setProgress(int percent) {
        // Clamped to 0..100, so -5 shows "0%" and 130 shows "100%".
        if (percent < 0) {
            percent = 0;
        }
        if (percent > 100) {
            percent = 100;
        }
        binding.tvProgress.setText(percent + "%");
        binding.progressBar.setProgress(percent);

        if (listener != null) {
            listener.onProgressChanged(ProgressDialog.this, percent);
        }
    }

    public void updateProgress(int current, int total) {
        if (current < 0) {
            current = 0;
        }
        // Clamping current to total keeps the result at or below 100 whenever total is positive.
        if (current > total) {
            current = total;
        }

        // The float division and rounding turn 1 of 3 into 33.33 and then 33%, and 2 of 3 into
        // 66.67 and then 67%. With total 0, current becomes 0, 0f/0 is NaN, and Math.round maps
        // NaN to 0, so 0% shows.
        float percent = current * 100f / total;
        percent = Math.round(percent);
        binding.tvProgress.setText((int)percent + "%");
        binding.progressBar.setProgress((int)percent);

        if (listener != null) {
            listener.onProgressChanged(ProgressDialog.this, (int)percent);
        }
    }

    public interface ProgressListener {
        void onProgressChanged(Dialog dialog, int percent);

        void onCancelled(Dialog dialog);
    }
}
