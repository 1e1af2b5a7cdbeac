/*
 * Shows a non-cancelable loading-style dialog with one line of text and notifies
 * TextDismissListener on every dismiss.
 */
package cn.fenvovan.light.ui.dialog;

import androidx.viewbinding.ViewBinding;

import android.content.Context;

import app.ui.binding.LoadingDialogBinding;

public class TextDialog extends BaseDialog {
    private final TextDismissListener listener;
    LoadingDialogBinding binding;
    private String message;

    public TextDialog(Context context, TextDismissListener listener) {
        super(context);
        this.listener = listener;
        setCancelable(false);
    }

    @Override
    protected ViewBinding createBinding() {
        binding = LoadingDialogBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void setupViews() {

    }

    @Override
    public void dismiss() {
        if (listener != null) {
            listener.onDismiss();
        }
        super.dismiss();
    }

    public void showWithMessage(String msg) {
        // super.show is used instead of show so the text is not reset to empty, and the message is
        // applied after showing, when binding is in place.
        super.show();
        message = msg;
        refreshMessage();
    }

    @Override
    public void show() {
        super.show();
        // A plain show always clears any text left over from an earlier showWithMessage.
        message = "";
        refreshMessage();
    }

    private void refreshMessage() {
        binding.loadText.setText(message);
    }

    public interface TextDismissListener {
        void onDismiss();
    }
}
