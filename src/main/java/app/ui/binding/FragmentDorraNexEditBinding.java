/*
 * Binds the editor screen inflated from the fragment_light_plan_edit_2 layout and exposes thirty
 * views through public final fields. inflate creates the tree and passes its root to bind, which
 * checks the required children in field order and throws on the first absent id; otherwise it
 * builds the binding. The root is a RelativeLayout that serves as both the private root and the
 * public rootView, so both refer to one object. Among the fields are six RecyclerViews, a custom
 * canvas in lpCanvas, a scroll container in layoutGrid and many TextViews, all fixed for the
 * binding's lifetime.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.fenvovan.light.R;
import cn.fenvovan.light.widget.FenvoVanCircleTextView;
import cn.fenvovan.light.widget.FenvoVanEditText;
import cn.fenvovan.light.widget.lightmap.DorraNexCanvas;

// Binding 类，用于封装布局中的 View
public final class FragmentDorraNexEditBinding implements ViewBinding {

    /**
     * The view passed to bind; the same object as rootView.
     */
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final ImageView btnAddLight;

    @NonNull
    public final ImageView btnDelete;

    @NonNull
    public final ImageView btnGetAttr;

    /**
     * btnProj and btnProjGrid are TextViews, so any TextView subclass at those ids passes the
     * cast.
     */
    @NonNull
    public final TextView btnProj;

    @NonNull
    public final TextView btnProjGrid;

    @NonNull
    public final ImageView btnSave;

    /**
     * These clickable rows are typed as LinearLayout; a layout that changes their tag type will
     * fail the cast in bind.
     */
    @NonNull
    public final LinearLayout clickDeviceSelector;

    @NonNull
    public final LinearLayout clickPartsSelector;

    @NonNull
    public final TextView editorTitle;

    /**
     * Typed to the custom edit text class, so the layout must declare exactly that class or a
     * subclass at etLightParams.
     */
    @NonNull
    public final FenvoVanEditText etLightParams;

    /**
     * layoutCanvas is a RelativeLayout found by id inside the root, distinct from root and
     * rootView.
     */
    @NonNull
    public final RelativeLayout layoutCanvas;

    /**
     * layoutDetail and layoutTools are LinearLayouts; bind checks them in field order between
     * layoutCanvas and lpCanvas.
     */
    @NonNull
    public final LinearLayout layoutDetail;

    @NonNull
    public final NestedScrollView layoutGrid;

    @NonNull
    public final LinearLayout layoutTools;

    /**
     * Typed to the custom canvas class declared in the layout; bind casts directly, so another
     * view type at lpCanvas throws ClassCastException.
     */
    @NonNull
    public final DorraNexCanvas lpCanvas;

    /**
     * rlTransIcon is the last view checked before the root cast in bind.
     */
    @NonNull
    public final RelativeLayout rlTransIcon;

    /**
     * Not looked up by id: bind casts the passed view itself, so this duplicates root and
     * getRoot().
     */
    @NonNull
    public final RelativeLayout rootView;

    /**
     * Six RecyclerView fields follow, each a separate lookup; none is given an adapter or layout
     * manager here, so callers must set those before items appear.
     */
    @NonNull
    public final RecyclerView rvBluetooth;

    @NonNull
    public final RecyclerView rvDetail;

    @NonNull
    public final RecyclerView rvDevices;

    @NonNull
    public final RecyclerView rvParts;

    @NonNull
    public final RecyclerView rvSelected;

    @NonNull
    public final RecyclerView rvThumb;

    /**
     * Typed to a custom circular text view; the cast in bind depends on the layout declaring that
     * class.
     */
    @NonNull
    public final FenvoVanCircleTextView transView;

    @NonNull
    public final TextView tvAttr;

    /**
     * tvDeviceCategory, tvDeviceErrMsg, tvPartsCategory and tvPartsErrMsg are four separate
     * TextView lookups, checked in that order near the end of bind.
     */
    @NonNull
    public final TextView tvDeviceCategory;

    @NonNull
    public final TextView tvDeviceErrMsg;

    @NonNull
    public final TextView tvPartsCategory;

    @NonNull
    public final TextView tvPartsErrMsg;

    /**
     * Last lookup in bind, so its absence is reported only when every earlier view exists.
     */
    @NonNull
    public final TextView uploadUneditedImage;

    // 私有构造函数，用于初始化 ViewBinding
    private FragmentDorraNexEditBinding(@NonNull RelativeLayout root,
                                         @NonNull ImageView btnAddLight,
                                         @NonNull ImageView btnDelete,
                                         @NonNull ImageView btnGetAttr,
                                         @NonNull TextView btnProj,
                                         @NonNull TextView btnProjGrid,
                                         @NonNull ImageView btnSave,
                                         @NonNull LinearLayout clickDeviceSelector,
                                         @NonNull LinearLayout clickPartsSelector,
                                         @NonNull TextView editorTitle,
                                         @NonNull FenvoVanEditText etLightParams,
                                         @NonNull RelativeLayout layoutCanvas,
                                         @NonNull LinearLayout layoutDetail,
                                         @NonNull NestedScrollView layoutGrid,
                                         @NonNull LinearLayout layoutTools,
                                         @NonNull DorraNexCanvas lpCanvas,
                                         @NonNull RelativeLayout rlTransIcon,
                                         @NonNull RelativeLayout rootView,
                                         @NonNull RecyclerView rvBluetooth,
                                         @NonNull RecyclerView rvDetail,
                                         @NonNull RecyclerView rvDevices,
                                         @NonNull RecyclerView rvParts,
                                         @NonNull RecyclerView rvSelected,
                                         @NonNull RecyclerView rvThumb,
                                         @NonNull FenvoVanCircleTextView transView,
                                         @NonNull TextView tvAttr,
                                         @NonNull TextView tvDeviceCategory,
                                         @NonNull TextView tvDeviceErrMsg,
                                         @NonNull TextView tvPartsCategory,
                                         @NonNull TextView tvPartsErrMsg,
                                         @NonNull TextView uploadUneditedImage) {
        // Only bind calls this, after every lookup has succeeded, so no argument is null; root and
        // rootView receive the same object.
        this.root = root;
        this.btnAddLight = btnAddLight;
        this.btnDelete = btnDelete;
        this.btnGetAttr = btnGetAttr;
        this.btnProj = btnProj;
        this.btnProjGrid = btnProjGrid;
        this.btnSave = btnSave;
        this.clickDeviceSelector = clickDeviceSelector;
        this.clickPartsSelector = clickPartsSelector;
        this.editorTitle = editorTitle;
        this.etLightParams = etLightParams;
        this.layoutCanvas = layoutCanvas;
        this.layoutDetail = layoutDetail;
        this.layoutGrid = layoutGrid;
        this.layoutTools = layoutTools;
        this.lpCanvas = lpCanvas;
        this.rlTransIcon = rlTransIcon;
        this.rootView = rootView;
        this.rvBluetooth = rvBluetooth;
        this.rvDetail = rvDetail;
        this.rvDevices = rvDevices;
        this.rvParts = rvParts;
        this.rvSelected = rvSelected;
        this.rvThumb = rvThumb;
        this.transView = transView;
        this.tvAttr = tvAttr;
        this.tvDeviceCategory = tvDeviceCategory;
        this.tvDeviceErrMsg = tvDeviceErrMsg;
        this.tvPartsCategory = tvPartsCategory;
        this.tvPartsErrMsg = tvPartsErrMsg;
        this.uploadUneditedImage = uploadUneditedImage;
    }

    // 获取根布局视图
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the same RelativeLayout as the public rootView field.
        return root;
    }

    // 绑定传入的 View
    @NonNull
    public static FragmentDorraNexEditBinding bind(@NonNull View view) {
        // Updated before each lookup so that after a break it holds the id that failed, letting
        // the code after the block name it.
        int id;
        missingId:
        {
            // 查找每个控件的 ID
            id = R.id.btnAddLight;
            // Lookups follow the field order, from btnAddLight to uploadUneditedImage, and each
            // null breaks out at once. Example: if the first 12 views resolve and layoutGrid is
            // absent, the exception names layoutGrid and nothing after it is searched.
            ImageView btnAddLight = (ImageView) ViewBindings.findChildViewById(view, id);
            if (btnAddLight == null) {
                break missingId;
            }

            id = R.id.btnDelete;
            ImageView btnDelete = (ImageView) ViewBindings.findChildViewById(view, id);
            if (btnDelete == null) {
                break missingId;
            }

            id = R.id.btnGetAttr;
            ImageView btnGetAttr = (ImageView) ViewBindings.findChildViewById(view, id);
            if (btnGetAttr == null) {
                break missingId;
            }

            id = R.id.btnProj;
            TextView btnProj = (TextView) ViewBindings.findChildViewById(view, id);
            if (btnProj == null) {
                break missingId;
            }

            id = R.id.btnProjGrid;
            TextView btnProjGrid = (TextView) ViewBindings.findChildViewById(view, id);
            if (btnProjGrid == null) {
                break missingId;
            }

            id = R.id.btnSave;
            ImageView btnSave = (ImageView) ViewBindings.findChildViewById(view, id);
            if (btnSave == null) {
                break missingId;
            }

            id = R.id.clickDeviceSelector;
            LinearLayout clickDeviceSelector = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (clickDeviceSelector == null) {
                break missingId;
            }

            id = R.id.clickPartsSelector;
            LinearLayout clickPartsSelector = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (clickPartsSelector == null) {
                break missingId;
            }

            id = R.id.editorTitle;
            TextView editorTitle = (TextView) ViewBindings.findChildViewById(view, id);
            if (editorTitle == null) {
                break missingId;
            }

            id = R.id.etLightParams;
            // The cast narrows to the custom edit text type; a plain EditText at this id would
            // throw ClassCastException instead of the missing-view error.
            FenvoVanEditText etLightParams = (FenvoVanEditText) ViewBindings.findChildViewById(view, id);
            if (etLightParams == null) {
                break missingId;
            }

            id = R.id.layoutCanvas;
            RelativeLayout layoutCanvas = (RelativeLayout) ViewBindings.findChildViewById(view, id);
            if (layoutCanvas == null) {
                break missingId;
            }

            id = R.id.layoutDetail;
            LinearLayout layoutDetail = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (layoutDetail == null) {
                break missingId;
            }

            id = R.id.layoutGrid;
            NestedScrollView layoutGrid = (NestedScrollView) ViewBindings.findChildViewById(view, id);
            if (layoutGrid == null) {
                break missingId;
            }

            id = R.id.layoutTools;
            LinearLayout layoutTools = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (layoutTools == null) {
                break missingId;
            }

            id = R.id.lpCanvas;
            DorraNexCanvas lpCanvas = (DorraNexCanvas) ViewBindings.findChildViewById(view, id);
            if (lpCanvas == null) {
                break missingId;
            }

            id = R.id.rlTransIcon;
            RelativeLayout rlTransIcon = (RelativeLayout) ViewBindings.findChildViewById(view, id);
            if (rlTransIcon == null) {
                break missingId;
            }

            // The root itself is taken without a lookup, since the search covers only descendants;
            // a root that is not a RelativeLayout throws ClassCastException here, after the first
            // 16 lookups have passed.
            RelativeLayout rootView = (RelativeLayout) view;

            id = R.id.rvBluetooth;
            // The six RecyclerView lookups run consecutively here; an absent rvDevices is reported
            // only if rvBluetooth and rvDetail were found.
            RecyclerView rvBluetooth = (RecyclerView) ViewBindings.findChildViewById(view, id);
            if (rvBluetooth == null) {
                break missingId;
            }

            id = R.id.rvDetail;
            RecyclerView rvDetail = (RecyclerView) ViewBindings.findChildViewById(view, id);
            if (rvDetail == null) {
                break missingId;
            }

            id = R.id.rvDevices;
            RecyclerView rvDevices = (RecyclerView) ViewBindings.findChildViewById(view, id);
            if (rvDevices == null) {
                break missingId;
            }

            id = R.id.rvParts;
            RecyclerView rvParts = (RecyclerView) ViewBindings.findChildViewById(view, id);
            if (rvParts == null) {
                break missingId;
            }

            id = R.id.rvSelected;
            RecyclerView rvSelected = (RecyclerView) ViewBindings.findChildViewById(view, id);
            if (rvSelected == null) {
                break missingId;
            }

            id = R.id.rvThumb;
            RecyclerView rvThumb = (RecyclerView) ViewBindings.findChildViewById(view, id);
            if (rvThumb == null) {
                break missingId;
            }

            id = R.id.transView;
            FenvoVanCircleTextView transView = (FenvoVanCircleTextView) ViewBindings.findChildViewById(view, id);
            if (transView == null) {
                break missingId;
            }

            id = R.id.tvAttr;
            TextView tvAttr = (TextView) ViewBindings.findChildViewById(view, id);
            if (tvAttr == null) {
                break missingId;
            }

            id = R.id.tvDeviceCategory;
            TextView tvDeviceCategory = (TextView) ViewBindings.findChildViewById(view, id);
            if (tvDeviceCategory == null) {
                break missingId;
            }

            id = R.id.tvDeviceErrMsg;
            TextView tvDeviceErrMsg = (TextView) ViewBindings.findChildViewById(view, id);
            if (tvDeviceErrMsg == null) {
                break missingId;
            }

            id = R.id.tvPartsCategory;
            TextView tvPartsCategory = (TextView) ViewBindings.findChildViewById(view, id);
            if (tvPartsCategory == null) {
                break missingId;
            }

            id = R.id.tvPartsErrMsg;
            TextView tvPartsErrMsg = (TextView) ViewBindings.findChildViewById(view, id);
            if (tvPartsErrMsg == null) {
                break missingId;
            }

            id = R.id.uploadUneditedImage;
            // The final check; reaching the return below means all 29 looked-up views were found.
            TextView uploadUneditedImage = (TextView) ViewBindings.findChildViewById(view, id);
            if (uploadUneditedImage == null) {
                break missingId;
            }

            // The passed view is cast again and given as root, while rootView from the earlier
            // cast is passed too, so both fields hold one object.
            return new FragmentDorraNexEditBinding((RelativeLayout) view, btnAddLight, btnDelete,
                    btnGetAttr, btnProj, btnProjGrid, btnSave, clickDeviceSelector, clickPartsSelector,
                    editorTitle, etLightParams, layoutCanvas, layoutDetail, layoutGrid, layoutTools,
                    lpCanvas, rlTransIcon, rootView, rvBluetooth, rvDetail, rvDevices, rvParts,
                    rvSelected, rvThumb, transView, tvAttr, tvDeviceCategory, tvDeviceErrMsg,
                    tvPartsCategory, tvPartsErrMsg, uploadUneditedImage);
        }
        // Resolves the failed id to its resource name; a missing tvAttr produces a message ending
        // in id/tvAttr.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // 填充视图
    @NonNull
    public static FragmentDorraNexEditBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root is neither attached nor given layout parameters
        // from a parent.
        return inflate(inflater, null, false);
    }

    // 填充视图并附加到父视图
    @NonNull
    public static FragmentDorraNexEditBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        // Uses the fragment_light_plan_edit_2 resource; the parent is passed only so the inflater
        // can create matching layout parameters, with attachment left to the check below.
        View root = inflater.inflate(R.layout.fragment_light_plan_edit_2, parent, false);
        if (attachToParent) {
            // This is a direct call on parent, so attachToParent true requires a non-null parent.
            parent.addView(root);
        }
        // bind runs after any attachment, so a failed lookup throws with the root already added to
        // the parent.
        return bind(root);
    }
}
