/*
 * Shows a non-cancelable message box with a title, a message and cancel/confirm buttons, and
 * forwards the user's choice to a ConfirmListener. An empty title or message hides its view. Empty
 * button texts keep the layout's labels, and the four-argument constructor always leaves them
 * null. Cancel closes the dialog itself, while confirm leaves it open and hands the dialog to the
 * listener to dismiss. Every dismiss calls onDismiss first.
 */
package cn.fenvovan.light.ui.dialog;

import androidx.viewbinding.ViewBinding;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.ui.binding.DialogConfirmMessageBinding;

public class ConfirmDialog extends BaseDialog {
    private ConfirmListener listener;
    private String title;
    private String message;
    private String confirmText;
    private String cancelText;

    DialogConfirmMessageBinding binding;

    public ConfirmDialog(Context context, String title, String message, ConfirmListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.listener = listener;
    }

    public ConfirmDialog(Context context, String title, String message, String cancelButton, String confirmButton, ConfirmListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.cancelText = cancelButton;
        this.confirmText = confirmButton;
        this.listener = listener;
    }

    /**
     * Calls onCancel before dismiss, so the listener sees onCancel and then onDismiss.
     */
    private void onCancelClick(View view) {
        listener.onCancel();

        ConfirmDialog.this.dismiss();
    }

    private void onConfirmClick(View view) {
        // Does not dismiss. The listener closes the dialog through the Dialog it receives.
        listener.onConfirm(ConfirmDialog.this);
    }

    @Override
    protected ViewBinding createBinding() {
        binding = DialogConfirmMessageBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void setListeners() {
        binding.clickCancel.setOnClickListener(this::onCancelClick);
        binding.clickConfirm.setOnClickListener(this::onConfirmClick);
    }

    @Override
    protected void setupViews() {
        // Back presses and outside taps do not close it, so only the buttons or an explicit
        // dismiss end it.
        setCancelable(false);
        if (TextUtils.isEmpty(title)) {
            binding.tvTitle.setVisibility(View.GONE);
        } else {
            binding.tvTitle.setText(title);
            binding.tvTitle.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(message)) {
            binding.tvMessage.setVisibility(View.GONE);
        } else {
            binding.tvMessage.setText(message);
            binding.tvMessage.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            binding.clickCancel.setText(cancelText);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            binding.clickConfirm.setText(confirmText);
        }
    }

    @Override
    public void dismiss() {
        // Runs on every dismiss, whether it comes from the cancel button or from the listener
        // after confirm.
        if (listener != null) {
            listener.onDismiss();
        }

        super.dismiss();
    }

    public interface ConfirmListener {
        void onCancel();
        void onConfirm(Dialog dialog);
        void onDismiss();
    }
}
