/*
 * Shows a dialog with an optional title, an optional message and up to three buttons, and reports
 * taps to a ButtonListener by index. A view is filled and made visible only when its text is
 * non-empty; otherwise its visibility stays as the layout defines it. Button clicks do not close
 * the dialog, so the listener must dismiss it. Every dismiss calls onDismiss first.
 */
package cn.fenvovan.light.ui.dialog;

import androidx.viewbinding.ViewBinding;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.ui.binding.DoubleSelectDialogBinding;

public class MultiButtonDialog extends BaseDialog {
    String title;
    String message;
    String firstText;
    String secondText;
    String thirdText;
    ButtonListener listener;
    DoubleSelectDialogBinding binding;

    public MultiButtonDialog(Context context, String title, String message, String firstText, String secondText, String thirdText,  ButtonListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.listener = listener;
    }

    /**
     * Passes position 0. The second and third buttons pass 1 and 2, matching the order of
     * firstText, secondText and thirdText.
     */
    private void onFirstClick(View view) {
        if (listener != null) {
            listener.onButtonClick(MultiButtonDialog.this, 0);
        }
    }

    private void onSecondClick(View view) {
        if (listener != null) {
            listener.onButtonClick(MultiButtonDialog.this, 1);
        }
    }

    private void onThirdClick(View view) {
        if (listener != null) {
            listener.onButtonClick(MultiButtonDialog.this, 2);
        }
    }

    @Override
    protected ViewBinding createBinding() {
        binding = DoubleSelectDialogBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void setListeners() {
        binding.button1.setOnClickListener(this::onFirstClick);
        binding.button2.setOnClickListener(this::onSecondClick);
        binding.button3.setOnClickListener(this::onThirdClick);
    }

    @Override
    protected void setupViews() {
        if (!TextUtils.isEmpty(title)) {
            binding.tvTitle.setText(title);
            binding.tvTitle.setVisibility(View.VISIBLE);
            // Both the title block and the message block show the divider, so either text on its
            // own is enough to make it visible.
            binding.divider.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(message)) {
            binding.tvMessage.setText(message);
            binding.tvMessage.setVisibility(View.VISIBLE);
            binding.divider.setVisibility(View.VISIBLE);
        }

        // A null or empty label leaves that button as the layout set it, so a caller can pass null
        // for buttons it does not use.
        if (!TextUtils.isEmpty(firstText)) {
            binding.button1.setText(firstText);
            binding.button1.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(secondText)) {
            binding.button2.setText(secondText);
            binding.button2.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(thirdText)) {
            binding.button3.setText(thirdText);
            binding.button3.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismiss() {

        // Also reached when the listener dismisses from inside onButtonClick, so such a handler
        // receives onDismiss as well.
        if (listener != null) {
            listener.onDismiss();
        }

        super.dismiss();
    }

    public interface ButtonListener {
        void onButtonClick(Dialog dialog, int pos);

        void onDismiss();
    }
}
