/*
 * Dialog for editing a text item: the text itself, a font size stepped between 2 and 30, and a
 * colour style picked from a horizontal ColorAdapter list. Confirm hands the trimmed text, size,
 * style and the item back to the listener without closing the dialog. Dismiss first collapses an
 * open keyboard, and only a dismiss with no keyboard open notifies the listener and closes the
 * dialog.
 */
package cn.fenvovan.light.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewbinding.ViewBinding;

import cn.fenvovan.light.bean.diagram.DrawObject;
import cn.fenvovan.light.utils.CommonUtils;

import app.addDevice.KeyboardHeightWatcher;
import app.light.adapter.ColorAdapter;
import app.ui.binding.BrightTextEditorDialogBinding;

public class TextEditDialog extends BaseDialog {
    /**
     * The bounds are inclusive. The constructor clamps the incoming size into them, and the
     * buttons keep the size there.
     */
    private final int MAX_COUNT = 30;
    private final int MIN_COUNT = 2;
    private final int DEFAULT_COUNT = 8;
    private Context context;
    public interface TextEditListener {
        void onTextConfirm(Dialog dialog,DrawObject drawObject, String text,Integer textSize,String style);
        void onDismiss();
    }
    private BrightTextEditorDialogBinding binding;
    private TextEditListener listener;
    private Integer count;
    private String text,style;
    private DrawObject drawObject;
    public TextEditDialog(Context context, DrawObject drawObject, String text,Integer count,String style, TextEditListener listener){
        super(context);
        this.context = context;
        this.drawObject = drawObject;
        this.text = text;
        this.count = count;
        this.style=style;
        this.listener = listener;
        // A null text becomes "" so later trimming and emptiness checks do not need null checks.
        if (this.text == null)
            this.text = "";
        // Example: null gives 8, 1 gives 2, 45 gives 30, and 12 stays 12.
        if (this.count == null)
            this.count = DEFAULT_COUNT;
        else if (this.count < MIN_COUNT)
            this.count = MIN_COUNT;
        else if (this.count > MAX_COUNT)
            this.count = MAX_COUNT;
    }

    /**
     * The keyboard helper needs an Activity, so with any other context this does nothing.
     */
    private void hideKeyboard(){
        if (context instanceof Activity){
            CommonUtils.hideKeyboardForView((Activity)context, binding.etContent);
        }
    }

    private void onCancelClick(View v){
        hideKeyboard();
        dismiss();
    }

    /**
     * The dialog itself is passed so the listener can dismiss it; the trimmed text may be empty.
     */
    private void onConfirmClick(View v){
        hideKeyboard();
        listener.onTextConfirm(this, drawObject, binding.etContent.getText().toString().trim(),count,style);
    }

    /**
     * Each tap lowers the size by one until it reaches 2; further taps do nothing. Increase stops
     * at 30 in the same way.
     */
    private void onDecreaseClick(View v){
        if (count > MIN_COUNT){
            --count;
            binding.tvFontSize.setText(count.toString());
        }
    }

    private void onIncreaseClick(View v){
        if (count < MAX_COUNT){
            ++count;
            binding.tvFontSize.setText(count.toString());
        }
    }
    private void setStyle(String style){
        this.style=style;
    }

    @Override
    protected ViewBinding createBinding() {
        binding = BrightTextEditorDialogBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void setListeners() {

        binding.btnCancel.setOnClickListener(this::onCancelClick);
        binding.btnConfirm.setOnClickListener(this::onConfirmClick);
        binding.btnReduce.setOnClickListener(this::onDecreaseClick);
        binding.btnAdd.setOnClickListener(this::onIncreaseClick);
    }

    @Override
    protected void setupViews() {
        setCanceledOnTouchOutside(true);
        // The cursor is placed after the trimmed text, so typing continues at the end.
        if (!TextUtils.isEmpty(text)) {
            binding.etContent.setText(text.trim());
            binding.etContent.setSelection(binding.etContent.getText().toString().length());
        }
        binding.tvFontSize.setText(count.toString());

        // The adapter starts from the current style and writes each pick back through setStyle, so
        // confirm always sends the latest choice.
        ColorAdapter adapter = new ColorAdapter(context, style, binding.recyclerView, (style1 -> {
            setStyle(style1);
        }));
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);

    }

    /**
     * The early return happens only when the context is an Activity; otherwise the dialog closes
     * even with the keyboard shown.
     */
    @Override
    public void dismiss() {
        // While the keyboard is shown, only hide it and keep the dialog open
        if (KeyboardHeightWatcher.getInstance().isKeyboardShown()){
            if (context instanceof Activity){
                CommonUtils.hideKeyboardForView((Activity) context, binding.etContent);
                return;
            }
        }
        // onDismiss fires only when the dialog really closes, not when dismiss only hid the
        // keyboard.
        if (listener != null) {
            listener.onDismiss();
        }
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();

    }
}
