/*
 * Collects an approve-or-reject decision with an optional remark and passes it to ReviewListener
 * once the input is valid. show creates the dialog, starts the cancelable watcher and clears the
 * radio group before showing; dismiss stops the timer before closing. Submitting never closes the
 * dialog itself, since the listener receives it.
 */
package cn.fenvovan.light.ui.dialog;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import app.ui.binding.DialogDorraNexReviewBinding;
import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.utils.ToastUtils;

public class ReviewDialog extends BaseDialog {
    DialogDorraNexReviewBinding binding;
    Activity activity;
    ReviewListener listener;
    MyApplication app;

    public ReviewDialog(Activity activity, ReviewListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        app = (MyApplication) activity.getApplication();
    }

    @Override
    protected ViewBinding createBinding() {
        binding = DialogDorraNexReviewBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void setListeners() {
        binding.submitButton.setOnClickListener(this::onConfirmClicked);
    }

    @Override
    protected void setupViews() {
    }

    @Override
    public void dismiss() {
        stopTimer();
        super.dismiss();
    }

    @Override
    public void show() {
        // The radio group is cleared on each show, so a reused dialog never starts with the
        // previous choice. The binding exists once the dialog is created.
        create();
        startCancelableWatcher();

        binding.radioGroup.clearCheck();
        super.show();
    }

    private void onConfirmClicked(View view) {
        // There are three cases. No radio checked shows a reminder. Reject with a remark that is
        // blank after trimming, such as "   ", shows a different reminder. Anything else is
        // submitted, so an approval may carry an empty remark.
        if (!binding.rejectRadio.isChecked() && !binding.approveRadio.isChecked()) {
            String text = activity.getString(R.string.select_review_rb_remind);
            ToastUtils.show(activity, text);
        } else if (binding.rejectRadio.isChecked() && binding.remarkEdit.getText().toString().trim().equals("")) {
            String text = activity.getString(R.string.reject_empty_remind);
            ToastUtils.show(activity, text);
        } else {
            if (listener != null) {
                String remark = binding.remarkEdit.getText().toString().trim();
                // At this point one radio must be checked, so false here means reject.
                boolean approve = binding.approveRadio.isChecked();
                listener.onReviewSubmitted(this, remark, approve);
            }
        }
    }

    public interface ReviewListener {
        void onReviewSubmitted(Dialog dialog, String remark, boolean approved);
    }
}
