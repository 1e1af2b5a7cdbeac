/*
 * Choice dialog with three buttons that send their index to the listener; only the first two
 * labels come from the caller. Clicks never dismiss the dialog, so the listener receives it for
 * that.
 */
package cn.fenvovan.light.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import app.ui.binding.DoubleItemDialogBinding;

public class TwoChoiceDialog extends BaseDialog{
    String firstText, secondText;
    TwoChoiceListener listener;
    /**
     * which is 0, 1 or 2 for button1 to button3, and the listener must be non-null.
     */
    public interface TwoChoiceListener {
        void onChoice(Dialog dialog,int which);
    }

    public TwoChoiceDialog(@NonNull Context context, String firstText, String secondText, TwoChoiceListener listener) {
        super(context);
        this.firstText = firstText;
        this.secondText = secondText;
        this.listener = listener;
    }
    DoubleItemDialogBinding binding;
    private void onFirstClick(View v){
        listener.onChoice(this, 0);
    }

    private void onSecondClick(View v){
        listener.onChoice(this, 1);
    }
    /**
     * button3 is wired too and reports 2; its label always comes from the layout.
     */
    private void onThirdClick(View v){
        listener.onChoice(this, 2);
    }

    @Override
    protected ViewBinding createBinding() {
        binding = DoubleItemDialogBinding.inflate(getLayoutInflater());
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
        // A null label keeps the layout text, while "" replaces it with an empty label.
        if (firstText != null)
            binding.button1.setText(firstText);
        if (secondText != null)
            binding.button2.setText(secondText);
    }
}
