/*
 * Binds the views of the dialog_upgrade_default layout: title and content texts, a progress bar
 * and its text, and a button row with cancel and update buttons and a divider. inflate builds the
 * tree and hands its root to bind. bind looks up eight ids in a fixed order, nesting each later
 * lookup inside the previous null check. All eight must exist: the first missing one is reported
 * by name in a NullPointerException, and the RelativeLayout cast of the root happens only once all
 * are found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;

@SuppressWarnings("all")
public final class DialogUpgradeDefaultBinding implements ViewBinding {
    /**
     * The inflated root; bind supplies rootView cast to RelativeLayout, and getRoot hands it back.
     */
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final TextView btnCancel;

    @NonNull
    public final TextView btnUpdate;

    /**
     * Typed as a plain View because bind asks for no narrower class under this id.
     */
    @NonNull
    public final View divider;

    /**
     * Found and stored on its own; bind does not derive btnCancel or btnUpdate from it but looks
     * each up by id.
     */
    @NonNull
    public final LinearLayout layoutBtn;

    /**
     * findChildViewById is generic and takes its return type from the local variable. A view of
     * another class under this id therefore fails with ClassCastException at the assignment in
     * bind, not with the missing-view error.
     */
    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvProgress;

    @NonNull
    public final TextView tvTitle;

    /**
     * Called only from bind, with every argument already null-checked.
     */
    private DialogUpgradeDefaultBinding(
            @NonNull RelativeLayout root,
            @NonNull TextView btnCancel,
            @NonNull TextView btnUpdate,
            @NonNull View divider,
            @NonNull LinearLayout layoutBtn,
            @NonNull ProgressBar progressBar,
            @NonNull TextView tvContent,
            @NonNull TextView tvProgress,
            @NonNull TextView tvTitle) {
        this.root = root;
        this.btnCancel = btnCancel;
        this.btnUpdate = btnUpdate;
        this.divider = divider;
        this.layoutBtn = layoutBtn;
        this.progressBar = progressBar;
        this.tvContent = tvContent;
        this.tvProgress = tvProgress;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static DialogUpgradeDefaultBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogUpgradeDefaultBinding inflate(
            @NonNull LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // Inflates against parent for layout params but defers attaching; attachToParent true with
        // a null parent fails at addView.
        View root = inflater.inflate(R.layout.dialog_upgrade_default, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogUpgradeDefaultBinding bind(@NonNull View rootView) {
        int id;

        // Lookups run in field order, btnCancel through tvTitle; each sets id first, so a failure
        // leaves it naming the absent view.
        id = R.id.btnCancel;
        TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
        if (btnCancel != null) {

            id = R.id.btnUpdate;
            TextView btnUpdate = ViewBindings.findChildViewById(rootView, id);
            if (btnUpdate != null) {

                id = R.id.divider;
                View divider = ViewBindings.findChildViewById(rootView, id);
                if (divider != null) {

                    id = R.id.layoutBtn;
                    LinearLayout layoutBtn = ViewBindings.findChildViewById(rootView, id);
                    if (layoutBtn != null) {

                        id = R.id.progressBar;
                        ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
                        if (progressBar != null) {

                            id = R.id.tvContent;
                            TextView tvContent = ViewBindings.findChildViewById(rootView, id);
                            if (tvContent != null) {

                                id = R.id.tvProgress;
                                TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
                                if (tvProgress != null) {

                                    id = R.id.tvTitle;
                                    TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
                                    if (tvTitle != null) {
                                        // Reached only when all eight lookups returned non-null
                                        // views.
                                        return new DialogUpgradeDefaultBinding(
                                                (RelativeLayout) rootView,
                                                btnCancel,
                                                btnUpdate,
                                                divider,
                                                layoutBtn,
                                                progressBar,
                                                tvContent,
                                                tvProgress,
                                                tvTitle);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // For example, a tree with every view except tvProgress reaches here with id equal to
        // R.id.tvProgress, and the message carries that id's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
