/*
 * A simple dialog with an optional title, an optional message and one confirm control. Empty text
 * hides its view in setupViews. A confirm click hands the dialog itself to OnConfirmListener, so
 * the caller decides when to dismiss it, since nothing here dismisses it.
 */
package cn.fenvovan.light.ui.dialog;

import androidx.viewbinding.ViewBinding;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.ui.binding.DialogMessageBinding;

public class MessageDialog extends BaseDialog {
    private String title;
    private String message;
    private OnConfirmListener listener;

    DialogMessageBinding binding;

    public MessageDialog(Context context, String title, String message, OnConfirmListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.listener = listener;
    }

    private void onConfirmClick(View view) {
        // The listener is called without a null check, so a non-null listener is a precondition of
        // the constructor.
        listener.onConfirm(this);
    }

    @Override
    protected ViewBinding createBinding() {
        binding = DialogMessageBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void setListeners() {
        binding.clickConfirm.setOnClickListener(this::onConfirmClick);
    }

    @Override
    protected void setupViews() {
        // Null and empty strings are treated alike: the view is hidden instead of showing blank
        // text.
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
    }

    public interface OnConfirmListener {
        void onConfirm(Dialog dialog);
    }
}
