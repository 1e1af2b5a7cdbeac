/*
 * Shows a non-cancelable confirmation with an optional title and message and two buttons, and
 * passes the user's choice to a ConfirmDialogListener. The constructor stores the texts.
 * createBinding inflates the layout, and setupViews applies the texts: an empty title or message
 * hides its view, and an empty button text keeps the layout's own label. Cancel notifies the
 * listener and then closes. Confirm only notifies and hands over the dialog, so the listener
 * decides whether to close it. Every dismiss, whichever path calls it, reports onDismiss first.
 */
package cn.fenvovan.light.ui.dialog;

import androidx.viewbinding.ViewBinding;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.ui.binding.ConfirmMsgDialogBinding;

public class ConfirmDialog2 extends BaseDialog {
    private String title;
    private String message;
    private String cancelText;
    private String confirmText;
    ConfirmMsgDialogBinding binding;
    private ConfirmDialogListener listener;

    public interface ConfirmDialogListener {
        void onDismiss();

        void onCancel();

        void onConfirm(Dialog dialog);
    }

    public ConfirmDialog2(Context context, String title, String message, String cancelText, String confirmText, ConfirmDialogListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.listener = listener;
    }

    @Override
    protected ViewBinding createBinding() {
        binding = ConfirmMsgDialogBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void setListeners() {
        // Both listeners dereference binding, so createBinding must have run before this hook.
        binding.clickCancel.setOnClickListener(this::onCancelClicked);
        binding.clickConfirm.setOnClickListener(this::onConfirmClicked);
    }

    @Override
    protected void setupViews() {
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

    private void onCancelClicked(View view) {
        if (listener != null) {
            listener.onCancel();
        }
        // Cancel always closes the dialog, so onCancel is followed by onDismiss from the
        // overridden dismiss below.
        dismiss();
    }

    private void onConfirmClicked(View view) {
        if (listener != null) {
            listener.onConfirm(this);
        }
    }

    @Override
    public void dismiss() {
        if (listener != null) {
            listener.onDismiss();
        }
        super.dismiss();
    }
}
