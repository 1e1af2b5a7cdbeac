/*
 * Shows a cancelable title-and-message dialog with no buttons and notifies a listener when it
 * closes. Text sizes come from the application's pad-mode flag, larger on a pad. Empty strings
 * keep whatever text the layout sets.
 */
package cn.fenvovan.light.ui.dialog;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;
import android.text.TextUtils;

import cn.fenvovan.light.MyApplication;

import app.ui.binding.DialogCameraParamTextBinding;

public class MessageDialog2 extends BaseDialog {
    Activity activity;
    MessageDismissListener listener;
    String title;
    String message;
    DialogCameraParamTextBinding binding;
    MyApplication application;

    public MessageDialog2(Activity activity, String title, String message, MessageDismissListener listener) {
        super(activity);
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.listener = listener;

        // Casts to MyApplication so setupViews can read isPadMode, which requires the activity's
        // application to be that type.
        application = (MyApplication) activity.getApplication();
        setCancelable(true);
    }

    @Override
    protected ViewBinding createBinding() {
        binding = DialogCameraParamTextBinding.inflate(getLayoutInflater());
        return binding;
    }

    /**
     * There are no buttons to wire. The dialog closes by back press or outside tap because it is
     * cancelable.
     */
    @Override
    protected void setListeners() {
    }

    @Override
    protected void setupViews() {
        // Pad mode uses 23/16 for title/message; other devices use 21/15.
        if (application.isPadMode) {
            binding.tvTitle.setTextSize(23f);
            binding.tvMessage.setTextSize(16f);
        } else {
            binding.tvTitle.setTextSize(21f);
            binding.tvMessage.setTextSize(15f);
        }

        if (!TextUtils.isEmpty(title)) {
            binding.tvTitle.setText(title);
        }

        if (!TextUtils.isEmpty(message)) {
            binding.tvMessage.setText(message);
        }
    }

    @Override
    public void dismiss() {

        // Runs on every close path, including a back press, because cancel ends in dismiss.
        if (listener != null) {
            listener.onDismiss();
        }

        super.dismiss();
    }

    public interface MessageDismissListener {
        void onDismiss();
    }
}
