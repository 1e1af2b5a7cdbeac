/*
 * Single-field text input dialog with a title, an optional prefilled value, and text sizes chosen
 * for pad or phone mode. It has no buttons of its own. Every dismissal, including a cancel, hides
 * the keyboard and reports the trimmed input to the listener.
 */
package cn.fenvovan.light.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;

import androidx.viewbinding.ViewBinding;

import app.ui.binding.CameraParamEditorDialogBinding;

import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.utils.CommonUtils;

public class TextInputDialog extends BaseDialog{

    CameraParamEditorDialogBinding binding;
    Activity activity;
    String title, defaultText;
    InputListener listener;
    MyApplication app;

    public TextInputDialog(Activity context, String title,
                           String defaultText,
                           InputListener listener) {
        super(context);
        activity = context;
        this.title = title;
        this.defaultText = defaultText;
        this.listener = listener;
        app = (MyApplication) context.getApplication();
        // Back presses and outside taps close the dialog, and that still delivers the current text
        // through dismiss.
        setCancelable(true);
    }

    @Override
    protected ViewBinding createBinding() {
        binding = CameraParamEditorDialogBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void setupViews() {
        // setTextSize takes scaled pixels: 23 and 16 in pad mode, 21 and 15 otherwise.
        if (app.isPadMode){
            binding.titleText.setTextSize(23);
            binding.messageInput.setTextSize(16);
        } else {
            binding.titleText.setTextSize(21);
            binding.messageInput.setTextSize(15);
        }
        if (!TextUtils.isEmpty(title)){
            binding.titleText.setText(title);
        }
        if (!TextUtils.isEmpty(defaultText)){
            binding.messageInput.setText(defaultText);
        }
    }

    /**
     * The keyboard is hidden and the value read before the dialog closes, while the views are
     * still attached.
     */
    @Override
    public void dismiss() {
        CommonUtils.hideKeyboardForView(activity, binding.messageInput);
        // The trimmed text is sent even when unchanged or empty, so the listener receives a value
        // on each close.
        if (listener != null){
            listener.onInput(binding.messageInput.getText().toString().trim());
        }
        super.dismiss();

    }

    public interface InputListener{
        void onInput(String value);
    }
}
