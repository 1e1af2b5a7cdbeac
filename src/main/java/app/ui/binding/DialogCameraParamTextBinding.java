/*
 * Binds the two text views of the dialog_camera_param_text layout, whose root must be a
 * RelativeLayout. inflate builds the tree, and bind looks up tvMessage then tvTitle, throwing with
 * the first missing id.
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
public final class DialogCameraParamTextBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final TextView tvMessage;

    @NonNull
    public final TextView tvTitle;

    private DialogCameraParamTextBinding(
            @NonNull RelativeLayout root,
            @NonNull TextView tvMessage,
            @NonNull TextView tvTitle) {
        this.root = root;
        this.tvMessage = tvMessage;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static DialogCameraParamTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogCameraParamTextBinding inflate(
            @NonNull LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // parent supplies layout params only; attachToParent true needs a non-null parent because
        // addView is called on it.
        View root = inflater.inflate(R.layout.dialog_camera_param_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogCameraParamTextBinding bind(@NonNull View rootView) {
        int id;

        // id is set before each lookup, so the throw below names whichever of the two views was
        // missing first.
        id = R.id.tvMessage;
        TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
        if (tvMessage != null) {
            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle != null) {
                // The RelativeLayout cast is applied only after both children are found, so an
                // unexpected root type shows up as ClassCastException rather than as a missing
                // view.
                return new DialogCameraParamTextBinding(
                        (RelativeLayout) rootView,
                        tvMessage,
                        tvTitle);
            }
        }

        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
