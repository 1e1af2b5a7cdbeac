/*
 * Shows three stacked buttons at the bottom of the screen and reports the tapped one to a
 * ButtonChoiceListener as index 0, 1 or 2. Clicks do not dismiss the dialog, so the listener must
 * close it through the Dialog it receives.
 */
package cn.fenvovan.light.ui.dialog;

import androidx.viewbinding.ViewBinding;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import cn.fenvovan.light.R;

import app.ui.binding.BottomDoubleSelectDialogBinding;

public class ThreeButtonDialog extends BottomDialog {
    String firstText;
    String secondText;
    String thirdText;
    /**
     * May be null, in which case the click handlers do nothing.
     */
    ButtonChoiceListener listener;
    BottomDoubleSelectDialogBinding binding;

    public ThreeButtonDialog(Context context, String firstText, String secondText, String thirdText,  ButtonChoiceListener listener) {
        super(context);
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.listener = listener;
    }

    private void onFirstClick(View view) {
        if (listener != null) {
            // Index 0 is the first button; the second and third pass 1 and 2.
            listener.onButtonClick(ThreeButtonDialog.this, 0);
        }
    }

    private void onSecondClick(View view) {
        if (listener != null) {
            listener.onButtonClick(ThreeButtonDialog.this, 1);
        }
    }

    private void onThirdClick(View view) {
        if (listener != null) {
            listener.onButtonClick(ThreeButtonDialog.this, 2);
        }
    }

    @Override
    protected ViewBinding createBinding() {
        binding = BottomDoubleSelectDialogBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void setListeners() {
        binding.button1Text.setOnClickListener(this::onFirstClick);
        binding.button2Text.setOnClickListener(this::onSecondClick);
        binding.button3Text.setOnClickListener(this::onThirdClick);
    }

    @Override
    protected void setupViews() {
        Window window = getWindow();
        // There is no pad-mode check here: the window is always anchored at the bottom and uses
        // the slide animation.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialogAnim);

        // A null or empty label becomes an empty string, so each button stays in place but shows
        // no text, and a tap on it is still reported.
        binding.button1Text.setText(!TextUtils.isEmpty(firstText) ? firstText : "");
        binding.button2Text.setText(!TextUtils.isEmpty(secondText) ? secondText : "");
        binding.button3Text.setText(!TextUtils.isEmpty(thirdText) ? thirdText : "");
    }

    public interface ButtonChoiceListener {
        void onButtonClick(Dialog dialog, int pos);
    }
}
