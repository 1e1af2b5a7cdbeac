/*
 * Shows a one-line text editor with an optional title and message, and returns the trimmed input
 * to an InputListener on confirm. Prefilled text is trimmed and the cursor is placed at its end; a
 * clear button empties the field. Both buttons first hide the soft keyboard when the context is an
 * Activity. Cancel dismisses the dialog itself, while confirm leaves closing to the listener.
 * Every dismiss reports onDismiss before the dialog closes.
 */
package cn.fenvovan.light.ui.dialog;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.fenvovan.light.utils.CommonUtils;

import app.ui.binding.DialogMsgEditorBinding;

public class InputDialog extends BaseDialog {
    private InputListener listener;
    /**
     * Kept as the plain Context so hideKeyboard can check whether it is an Activity.
     */
    private Context context;
    private String title;
    private String message;
    private String prefillText;
    private String confirmText;
    private String cancelText;
    DialogMsgEditorBinding binding;

    public InputDialog(Context context, String title, String message, String prefillText, InputListener listener) {
        super(context);
        this.context = context;
        this.title = title;
        this.message = message;
        this.prefillText = prefillText;
        this.listener = listener;
    }

    public InputDialog(Context context, String title, String message, String prefillText, String cancelButton, String confirmButton,  InputListener listener) {
        super(context);
        this.context = context;
        this.title = title;
        this.message = message;
        this.prefillText = prefillText;
        this.cancelText = cancelButton;
        this.confirmText = confirmButton;
        this.listener = listener;
    }

    private void hideKeyboard() {
        // With a non-Activity context the keyboard is left as it is.
        if (context instanceof Activity) {
            CommonUtils.hideKeyboardForView((Activity)context, binding.contentEdit);
        }
    }

    private void onCancelClick(View view) {
        hideKeyboard();
        dismiss();
    }

    private void onConfirmClick(View view) {
        hideKeyboard();
        // The listener gets the text trimmed, so "  abc " arrives as "abc" and input of only
        // spaces arrives as an empty string. The dialog stays open after this call.
        listener.onConfirm(InputDialog.this, binding.contentEdit.getText().toString().trim());
    }

    private void onClearClick(View view) {
        binding.contentEdit.setText("");
    }

    @Override
    protected ViewBinding createBinding() {
        binding = DialogMsgEditorBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void setListeners() {
        binding.cancelText.setOnClickListener(this::onCancelClick);
        binding.confirmText.setOnClickListener(this::onConfirmClick);

        binding.deleteView.setOnClickListener(this::onClearClick);
    }

    @Override
    protected void setupViews() {
        // Only outside-touch cancelling is turned off, so outside taps do not close the dialog but
        // the back key still can.
        setCanceledOnTouchOutside(false);

        if (TextUtils.isEmpty(title)) {
            binding.titleText.setVisibility(View.GONE);
        } else {
            binding.titleText.setText(title);
            binding.titleText.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(message)) {
            binding.messageText.setVisibility(View.GONE);
        } else {
            binding.messageText.setText(message);
            binding.messageText.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(prefillText)) {
            binding.contentEdit.setText(prefillText.trim());
            // Setting the selection to the text length puts the cursor after the last character,
            // for example at position 5 for "Hello".
            binding.contentEdit.setSelection(binding.contentEdit.getText().toString().length());
        }

        if (!TextUtils.isEmpty(cancelText)) {
            binding.cancelText.setText(cancelText);
        }

        if (!TextUtils.isEmpty(confirmText)) {
            binding.confirmText.setText(confirmText);
        }
    }

    @Override
    public void dismiss() {
        // Reached from the cancel button and from back-key cancelling, because cancel ends in
        // dismiss, so onDismiss fires on every close path.
        if (listener != null) {
            listener.onDismiss();
        }

        super.dismiss();
    }

    public interface InputListener {
        void onConfirm(Dialog dialog, String content);

        void onDismiss();
    }
}
