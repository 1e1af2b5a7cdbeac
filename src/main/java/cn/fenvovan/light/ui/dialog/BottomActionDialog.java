/*
 * Bottom-anchored confirmation dialog with a message, a confirm button and a cancel button. Cancel
 * dismisses the dialog itself. Confirm only forwards the dialog to the caller's listener, which
 * decides whether to close it. Texts left null or empty keep whatever the inflated layout already
 * shows.
 */
package cn.fenvovan.light.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cn.fenvovan.light.R;

import app.ui.binding.BottomDeleteDialogBinding;

public class BottomActionDialog extends BottomDialog{

    /**
     * The dialog does not dismiss itself on confirm, so the callback receives it and must dismiss
     * it if needed.
     */
    public interface ActionListener{
        void onConfirm(Dialog dialog);
    }
    private ActionListener listener;
    private String title, confirmText, cancelText;
    /**
     * The confirm and cancel texts stay null here, so setupViews leaves both button labels as the
     * layout defines them.
     */
    public BottomActionDialog(@NonNull Context context, String title, ActionListener listener) {
        super(context);
        this.title = title; this.listener = listener;
    }

    public BottomActionDialog(@NonNull Context context, String title, String confirmText,
                              String cancelText,ActionListener listener) {
        super(context);
        this.title = title;
        this.confirmText = confirmText; this.cancelText = cancelText;
        this.listener = listener;
    }

    BottomDeleteDialogBinding binding;

    /**
     * With no listener, a confirm tap does nothing and the dialog stays open.
     */
    private void onConfirmClick(View v){
        if (listener != null)
            listener.onConfirm(this);
    }

    private void onCancelClick(View v){
        dismiss();
    }

    @Override
    protected ViewBinding createBinding() {
        binding = BottomDeleteDialogBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void setListeners() {
        binding.clickDelete.setOnClickListener(this::onConfirmClick);
        binding.clickCancel.setOnClickListener(this::onCancelClick);
    }

    @Override
    protected void setupViews() {
        // The window is only reachable after creation, which is why gravity and the slide
        // animation are set here rather than in the constructor.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialogAnim);

        // Each text is applied only when non-empty, so passing "" behaves the same as passing
        // null.
        if (!TextUtils.isEmpty(title))
            binding.tvMessage.setText(title);
        if (!TextUtils.isEmpty(confirmText))
            binding.clickDelete.setText(confirmText);
        if (!TextUtils.isEmpty(cancelText))
            binding.clickCancel.setText(cancelText);
    }
}
