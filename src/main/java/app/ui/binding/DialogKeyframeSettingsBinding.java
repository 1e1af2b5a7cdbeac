/*
 * Binds the keyframe settings dialog layout. inflate builds the dialog_keyframe_settings tree and
 * passes its root to bind, which looks up eleven required children by id and throws on the first
 * one absent. The outer root and the child named rootView are different views: root is the
 * RelativeLayout passed to bind, while rootView is a LinearLayout found inside it. Callers reach
 * the buttons, the list and the message text through the public final fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.fenvovan.light.R;

public final class DialogKeyframeSettingsBinding implements ViewBinding {

    /**
     * The view bind received, cast to RelativeLayout; getRoot returns it.
     */
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final Button btnAdd;

    @NonNull
    public final Button btnCancelKeyframe;

    @NonNull
    public final Button btnController;

    /**
     * Declared as TextView, so any TextView subclass with id btnDone satisfies the cast in bind.
     */
    @NonNull
    public final TextView btnDone;

    @NonNull
    public final Button btnOverride;

    @NonNull
    public final Button btnSaveKeyframe;

    @NonNull
    public final LinearLayout keyframeConfirmView;

    @NonNull
    public final LinearLayout layoutOverride;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * A descendant LinearLayout with id rootView, not the binding's root; use getRoot for the
     * outermost view.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView tvMessage;

    /**
     * Private so instances come only from bind, which has already checked every argument for null.
     */
    private DialogKeyframeSettingsBinding(@NonNull RelativeLayout root,
                                          @NonNull Button btnAdd,
                                          @NonNull Button btnCancelKeyframe,
                                          @NonNull Button btnController,
                                          @NonNull TextView btnDone,
                                          @NonNull Button btnOverride,
                                          @NonNull Button btnSaveKeyframe,
                                          @NonNull LinearLayout keyframeConfirmView,
                                          @NonNull LinearLayout layoutOverride,
                                          @NonNull RecyclerView recyclerView,
                                          @NonNull LinearLayout rootView,
                                          @NonNull TextView tvMessage) {
        this.root = root;
        this.btnAdd = btnAdd;
        this.btnCancelKeyframe = btnCancelKeyframe;
        this.btnController = btnController;
        this.btnDone = btnDone;
        this.btnOverride = btnOverride;
        this.btnSaveKeyframe = btnSaveKeyframe;
        this.keyframeConfirmView = keyframeConfirmView;
        this.layoutOverride = layoutOverride;
        this.recyclerView = recyclerView;
        this.rootView = rootView;
        this.tvMessage = tvMessage;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the same object on every call because the field is final.
        return root;
    }

    @NonNull
    public static DialogKeyframeSettingsBinding bind(@NonNull View view) {
        // id tracks the current lookup so the code after the labeled block can name whichever view
        // was missing.
        int id;
        missingId:
        {
            id = R.id.btnAdd;
            // Each lookup searches the view's descendants; the first null breaks out of missingId
            // and leaves the remaining ids unsearched. If btnAdd and btnCancelKeyframe exist but
            // btnController does not, the exception names btnController.
            Button btnAdd = (Button) ViewBindings.findChildViewById(view, id);
            if (btnAdd == null) {
                break missingId;
            }

            id = R.id.btnCancelKeyframe;
            Button btnCancelKeyframe = (Button) ViewBindings.findChildViewById(view, id);
            if (btnCancelKeyframe == null) {
                break missingId;
            }

            id = R.id.btnController;
            Button btnController = (Button) ViewBindings.findChildViewById(view, id);
            if (btnController == null) {
                break missingId;
            }

            id = R.id.btnDone;
            TextView btnDone = (TextView) ViewBindings.findChildViewById(view, id);
            if (btnDone == null) {
                break missingId;
            }

            id = R.id.btnOverride;
            Button btnOverride = (Button) ViewBindings.findChildViewById(view, id);
            if (btnOverride == null) {
                break missingId;
            }

            id = R.id.btnSaveKeyframe;
            Button btnSaveKeyframe = (Button) ViewBindings.findChildViewById(view, id);
            if (btnSaveKeyframe == null) {
                break missingId;
            }

            id = R.id.keyframeConfirmView;
            LinearLayout keyframeConfirmView = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (keyframeConfirmView == null) {
                break missingId;
            }

            id = R.id.layoutOverride;
            LinearLayout layoutOverride = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (layoutOverride == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.rootView;
            LinearLayout rootView = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (rootView == null) {
                break missingId;
            }

            id = R.id.tvMessage;
            TextView tvMessage = (TextView) ViewBindings.findChildViewById(view, id);
            if (tvMessage == null) {
                break missingId;
            }

            // The passed view itself is cast to RelativeLayout here, only after all lookups
            // succeed, so a wrong root type surfaces as ClassCastException rather than the
            // missing-view error.
            return new DialogKeyframeSettingsBinding((RelativeLayout) view, btnAdd, btnCancelKeyframe,
                    btnController, btnDone, btnOverride, btnSaveKeyframe, keyframeConfirmView,
                    layoutOverride, recyclerView, rootView, tvMessage);
        }
        // Runs only after a break, with id equal to the failed lookup.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static DialogKeyframeSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // Supplies no parent, so the root is created without parent-derived layout parameters and
        // is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogKeyframeSettingsBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only informs layout parameters here; attaching is done
        // separately below and requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_keyframe_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
