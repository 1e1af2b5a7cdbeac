/*
 * Message dialog with three buttons that report their index, 0, 1 or 2, to the listener. No button
 * dismisses the dialog, so the listener must do so. Title and message are hidden when empty, and
 * only the first two button labels can be replaced.
 */
package cn.fenvovan.light.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import app.ui.binding.DialogMessageDoubleItemBinding;

public class ThreeChoiceDialog extends BaseDialog{
    String title, message, firstText, secondText;
    ThreeChoiceListener listener;
    /**
     * which is 0 for button1, 1 for button2 and 2 for button3; the listener must be non-null or a
     * click throws.
     */
    public interface ThreeChoiceListener {
        void onChoice(Dialog dialog,int which);
    }

    public ThreeChoiceDialog(@NonNull Context context, String title,
                             String message,
                             String firstText,
                             String secondText,
                             ThreeChoiceListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.firstText = firstText;
        this.secondText = secondText;
        this.listener = listener;

    }
    DialogMessageDoubleItemBinding binding;
    /**
     * The dialog is passed to the listener because the click does not close it.
     */
    private void onFirstClick(View v){
        listener.onChoice(this, 0);
    }

    private void onSecondClick(View v){
        listener.onChoice(this, 1);
    }
    private void onThirdClick(View v){
        listener.onChoice(this, 2);
    }

    @Override
    protected ViewBinding createBinding() {
        binding = DialogMessageDoubleItemBinding.inflate(getLayoutInflater());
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
        // An empty title or message removes its view from the layout instead of showing a blank
        // line.
        if (!TextUtils.isEmpty(title))
            binding.title.setText(title);
        else binding.title.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(message))
            binding.message.setText(message);
        else binding.message.setVisibility(View.GONE);

        // Unlike the title, labels are checked only for null, so "" produces an empty button;
        // button3 always keeps its layout label.
        if (firstText != null)
            binding.button1.setText(firstText);
        if (secondText != null)
            binding.button2.setText(secondText);
    }
}
