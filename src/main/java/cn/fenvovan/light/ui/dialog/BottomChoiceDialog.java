/*
 * Shows a two-choice dialog and reports the tapped button to a ChoiceListener after the dialog has
 * closed itself. createBinding assigns the binding, and setListeners and setupViews read it, so
 * those two depend on it being set first. setupViews picks the window layout from the
 * application's pad-mode flag. On a pad the window is centered and wrap-sized; otherwise it is
 * full-width at the bottom with a slide animation.
 */
package cn.fenvovan.light.ui.dialog;

import androidx.viewbinding.ViewBinding;

import push.mq.MqClient;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.ui.base.BaseActivity;

import cn.fenvovan.light.R;

import app.ui.binding.RemoteFuncSelectorDialogBinding;

public class BottomChoiceDialog extends BindingDialog {
    private BaseActivity activity;
    private ChoiceListener listener;

    RemoteFuncSelectorDialogBinding binding;

    /**
     * Dismisses before calling the listener, so the callback runs with the dialog already closed.
     * selectorButton1 maps to onLeftClick and selectorButton2 to onRightClick. selectorButton3
     * only dismisses, and a null listener also means a click only dismisses.
     */
    private void onButtonClick(View view) {
        dismiss();

        if (listener != null) {
            if (view == binding.selectorButton1) {
                listener.onLeftClick();
            } else if (view == binding.selectorButton2) {
                listener.onRightClick();
            }
        }
    }

    public BottomChoiceDialog(BaseActivity activity, ChoiceListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;

        // checkMeshBinding is called only when the channel is neither open nor configured; in
        // every other case the constructor does nothing more.
        if (MqClient.isChannelOpen() || MqClient.isConfigured()) {
        } else {
            this.activity.app.checkMeshBinding();
        }
    }

    @Override
    protected ViewBinding createBinding() {
        binding = RemoteFuncSelectorDialogBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void setListeners() {
        // One shared click listener serves all three buttons, and onButtonClick tells them apart
        // by comparing the clicked view with each binding field.
        View.OnClickListener onClickListener = this::onButtonClick;
        binding.selectorButton1.setOnClickListener(onClickListener);
        binding.selectorButton2.setOnClickListener(onClickListener);
        binding.selectorButton3.setOnClickListener(onClickListener);
    }

    @Override
    protected void setupViews() {
        Window window = getWindow();
        if (activity.app.isPadMode) {
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        } else {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomDialogAnim);
        }
    }

    /**
     * Left is selectorButton1 and right is selectorButton2.
     */
    public interface ChoiceListener {
        void onRightClick();
        void onLeftClick();
    }
}
