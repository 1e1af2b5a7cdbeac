/*
 * Binds the cancel and confirm texts and the message and title texts of the dialog_confirm_message
 * layout. inflate builds the tree, and bind looks up click_cancel, click_confirm, tv_message and
 * tv_title in that order, returning a binding only when all four exist. The first one missing ends
 * the chain and is named in a NullPointerException; the root is cast to RelativeLayout only on
 * success.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

@SuppressWarnings("all")
public final class DialogConfirmMessageBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout root;

    /**
     * Bound from the snake_case id click_cancel; the other fields likewise come from
     * click_confirm, tv_message and tv_title.
     */
    @NonNull
    public final TextView clickCancel;

    @NonNull
    public final TextView clickConfirm;

    @NonNull
    public final TextView tvMessage;

    @NonNull
    public final TextView tvTitle;

    private DialogConfirmMessageBinding(
            @NonNull RelativeLayout root,
            @NonNull TextView clickCancel,
            @NonNull TextView clickConfirm,
            @NonNull TextView tvMessage,
            @NonNull TextView tvTitle) {
        this.root = root;
        this.clickCancel = clickCancel;
        this.clickConfirm = clickConfirm;
        this.tvMessage = tvMessage;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static DialogConfirmMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogConfirmMessageBinding inflate(
            @NonNull LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // parent is used only for layout params; addView below does the attaching and needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.dialog_confirm_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogConfirmMessageBinding bind(@NonNull View rootView) {
        int id;

        // The lookup order decides which missing view is reported: if both click_confirm and
        // tv_title are absent, the message names click_confirm.
        id = R.id.click_cancel;
        TextView clickCancel = ViewBindings.findChildViewById(rootView, id);
        if (clickCancel != null) {

            id = R.id.click_confirm;
            TextView clickConfirm = ViewBindings.findChildViewById(rootView, id);
            if (clickConfirm != null) {

                id = R.id.tv_message;
                TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
                if (tvMessage != null) {

                    id = R.id.tv_title;
                    TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
                    if (tvTitle != null) {
                        return new DialogConfirmMessageBinding(
                                (RelativeLayout) rootView,
                                clickCancel,
                                clickConfirm,
                                tvMessage,
                                tvTitle);
                    }
                }
            }
        }

        // id still holds the last id looked up, which is the first one that returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
