/*
 * Binds the activity_light_map layout, a RelativeLayout root holding an action bar with buttons, a
 * LightCanvasView, two RecyclerViews, four vertical seek bars with labels and layouts, a switch
 * and cover views. inflate() loads the layout and calls bind(), which resolves each child by ID in
 * a fixed order. Most children are required and stop binding with a NullPointerException naming
 * the first missing ID, while five are taken as found and may be null. The constructor stores each
 * view in a field named after its ID, then copies many into descriptively named alias fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.fenvovan.light.R;
import cn.fenvovan.light.widget.FenvoVanSwitch;
import cn.fenvovan.light.widget.lightmap.LightCanvasView;
import cn.fenvovan.light.widget.seekbar.VerticalRangeSeekBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 灯光图页面视图绑定类
 * 对应布局: R.layout.activity_light_map
 *
 * 本类实现ViewBinding接口，通过控件ID关联Java字段与布局控件，
 * 提供inflate()静态方法用于加载布局并返回实例化的绑定对象
 */
public final class LightMapBinding implements ViewBinding {
    /**
     * Expects the root of activity_light_map itself; the later cast of view to RelativeLayout
     * throws ClassCastException for any other view type. A binding is returned only when every
     * required child was found.
     */
    public static LightMapBinding bind(View view) {
        // 以下控件不做空检查
        RelativeLayout layoutSeekbar = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.LayoutSeekbar);
        // Because of the missing check, actionBar and layoutSeekbar can end up null in the
        // binding, so callers should test them before use.
        RelativeLayout actionBar = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.actionBar);
        // id starts at the first required lookup and is reassigned just before each later required
        // one, so when a check fails and the block is left, id names that view. For example, if
        // btnSave is missing, id equals R.id.btnSave and the message carries its resource name.
        int id = R.id.back;
        // 必需控件缺失时跳出代码块，按其ID抛出异常
        missingId:
        {
            // back must be an ImageButton, unlike btnAdd, btnDelete, btnImport and btnSave, which
            // are cast to ImageView.
            ImageButton back = (ImageButton) ViewBindings.findChildViewById(view, R.id.back);
            if (back == null) {
                break missingId;
            }
            id = R.id.btnAdd;
            ImageView btnAdd = (ImageView) ViewBindings.findChildViewById(view, R.id.btnAdd);
            if (btnAdd == null) {
                break missingId;
            }
            id = R.id.btnDelete;
            ImageView btnDelete = (ImageView) ViewBindings.findChildViewById(view, R.id.btnDelete);
            if (btnDelete == null) {
                break missingId;
            }
            id = R.id.btnImport;
            ImageView btnImport = (ImageView) ViewBindings.findChildViewById(view, R.id.btnImport);
            if (btnImport == null) {
                break missingId;
            }
            id = R.id.btnModeDelete;
            // The mode delete, mode save and rename controls are cast to Button, so their layout
            // widgets must be Button or a subclass of it.
            Button btnModeDelete = (Button) ViewBindings.findChildViewById(view, R.id.btnModeDelete);
            if (btnModeDelete == null) {
                break missingId;
            }
            id = R.id.btnModeSave;
            Button btnModeSave = (Button) ViewBindings.findChildViewById(view, R.id.btnModeSave);
            if (btnModeSave == null) {
                break missingId;
            }
            id = R.id.btnRename;
            Button btnRename = (Button) ViewBindings.findChildViewById(view, R.id.btnRename);
            if (btnRename == null) {
                break missingId;
            }
            id = R.id.btnSave;
            ImageView btnSave = (ImageView) ViewBindings.findChildViewById(view, R.id.btnSave);
            if (btnSave == null) {
                break missingId;
            }
            id = R.id.cvLight;
            // cvLight is kept as a plain View, so no cast can fail here and any widget type with
            // this ID is accepted; only its presence is checked.
            View cvLight = ViewBindings.findChildViewById(view, R.id.cvLight);
            if (cvLight == null) {
                break missingId;
            }
            id = R.id.ivTransIcon;
            // ivTransIcon and rlTransIcon are both required and are exposed again as transIcon and
            // transIconLayout.
            ImageView ivTransIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.ivTransIcon);
            if (ivTransIcon == null) {
                break missingId;
            }
            id = R.id.layoutCCT;
            // The four layouts for CCT, hue, INT and saturation are required LinearLayouts, and
            // each later gets a descriptive alias such as cctLayout or intLayout.
            LinearLayout layoutCCT = (LinearLayout) ViewBindings.findChildViewById(view, R.id.layoutCCT);
            if (layoutCCT == null) {
                break missingId;
            }
            id = R.id.layoutHue;
            LinearLayout layoutHue = (LinearLayout) ViewBindings.findChildViewById(view, R.id.layoutHue);
            if (layoutHue == null) {
                break missingId;
            }
            id = R.id.layoutINT;
            LinearLayout layoutINT = (LinearLayout) ViewBindings.findChildViewById(view, R.id.layoutINT);
            if (layoutINT == null) {
                break missingId;
            }
            // layoutLightMap and layoutMap are fetched without a check and without updating id. A
            // missing one binds as null instead of throwing, and a later failure still reports the
            // correct ID.
            RelativeLayout layoutLightMap = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.layoutLightMap);
            LinearLayout layoutMap = (LinearLayout) ViewBindings.findChildViewById(view, R.id.layoutMap);
            id = R.id.layoutModeView;
            LinearLayout layoutModeView = (LinearLayout) ViewBindings.findChildViewById(view, R.id.layoutModeView);
            if (layoutModeView == null) {
                break missingId;
            }
            id = R.id.layoutSat;
            LinearLayout layoutSat = (LinearLayout) ViewBindings.findChildViewById(view, R.id.layoutSat);
            if (layoutSat == null) {
                break missingId;
            }
            id = R.id.lightMap;
            // The cast assumes the lightMap ID belongs to a LightCanvasView. A different widget
            // with that ID throws ClassCastException instead of the NullPointerException used for
            // absent views.
            LightCanvasView lightMap = (LightCanvasView) ViewBindings.findChildViewById(view, R.id.lightMap);
            if (lightMap == null) {
                break missingId;
            }
            id = R.id.recyclerView;
            // Two RecyclerViews are required here, recyclerView and rvMode. The second is also
            // exposed as modeRecyclerView.
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.recyclerView);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.renameCoverView;
            // Both cover views are kept as plain View, so only their presence is required, not
            // their class.
            View renameCoverView = ViewBindings.findChildViewById(view, R.id.renameCoverView);
            if (renameCoverView == null) {
                break missingId;
            }
            id = R.id.renameCoverView2;
            View renameCoverView2 = ViewBindings.findChildViewById(view, R.id.renameCoverView2);
            if (renameCoverView2 == null) {
                break missingId;
            }
            id = R.id.rlTransIcon;
            RelativeLayout rlTransIcon = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rlTransIcon);
            if (rlTransIcon == null) {
                break missingId;
            }
            // The root cast sits in the middle of the lookups. Its result is used twice in the
            // constructor call: as the binding root and again as rootLayout.
            RelativeLayout rootView = (RelativeLayout) view;
            id = R.id.rvMode;
            RecyclerView rvMode = (RecyclerView) ViewBindings.findChildViewById(view, R.id.rvMode);
            if (rvMode == null) {
                break missingId;
            }
            id = R.id.sbCct;
            // The ID is sbCct while the local is named sbCt. The local is passed into the sbCct
            // constructor parameter, which fills the sbCct field and the cctSeekBar alias.
            VerticalRangeSeekBar sbCt = (VerticalRangeSeekBar) ViewBindings.findChildViewById(view, R.id.sbCct);
            if (sbCt == null) {
                break missingId;
            }
            id = R.id.sbHsiLayout;
            // sbHsiLayout and sbLightLayout are required LinearLayouts but, unlike the seek bars,
            // receive no alias.
            LinearLayout sbHsiLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.sbHsiLayout);
            if (sbHsiLayout == null) {
                break missingId;
            }
            id = R.id.sbHue;
            VerticalRangeSeekBar sbHue = (VerticalRangeSeekBar) ViewBindings.findChildViewById(view, R.id.sbHue);
            if (sbHue == null) {
                break missingId;
            }
            id = R.id.sbInt;
            VerticalRangeSeekBar sbInt = (VerticalRangeSeekBar) ViewBindings.findChildViewById(view, R.id.sbInt);
            if (sbInt == null) {
                break missingId;
            }
            id = R.id.sbLightLayout;
            LinearLayout sbLightLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.sbLightLayout);
            if (sbLightLayout == null) {
                break missingId;
            }
            id = R.id.sbSat;
            VerticalRangeSeekBar sbSat = (VerticalRangeSeekBar) ViewBindings.findChildViewById(view, R.id.sbSat);
            if (sbSat == null) {
                break missingId;
            }
            id = R.id.swLightness;
            FenvoVanSwitch swLightness = (FenvoVanSwitch) ViewBindings.findChildViewById(view, R.id.swLightness);
            if (swLightness == null) {
                break missingId;
            }
            id = R.id.tvCct;
            // The four value labels tvCct, tvHue, tvInt and tvSat are required, and each gains an
            // alias ending in Text. tvModeTips, also required, gets none.
            TextView tvCct = (TextView) ViewBindings.findChildViewById(view, R.id.tvCct);
            if (tvCct == null) {
                break missingId;
            }
            id = R.id.tvHue;
            TextView tvHue = (TextView) ViewBindings.findChildViewById(view, R.id.tvHue);
            if (tvHue == null) {
                break missingId;
            }
            id = R.id.tvInt;
            TextView tvInt = (TextView) ViewBindings.findChildViewById(view, R.id.tvInt);
            if (tvInt == null) {
                break missingId;
            }
            id = R.id.tvModeTips;
            TextView tvModeTips = (TextView) ViewBindings.findChildViewById(view, R.id.tvModeTips);
            if (tvModeTips == null) {
                break missingId;
            }
            id = R.id.tvSat;
            TextView tvSat = (TextView) ViewBindings.findChildViewById(view, R.id.tvSat);
            if (tvSat == null) {
                break missingId;
            }
            // tvTitle is the last lookup and, like the unchecked views before the block, may be
            // null. It is passed on without setting id.
            TextView tvTitle = (TextView) ViewBindings.findChildViewById(view, R.id.tvTitle);

            // The argument order must match the constructor's parameter list exactly, since many
            // parameters share a type. Swapping two RelativeLayout or LinearLayout arguments would
            // still compile and bind the wrong views.
            return new LightMapBinding(
                    rootView,
                    layoutSeekbar,
                    actionBar,
                    back,
                    btnAdd,
                    btnDelete,
                    btnImport,
                    btnModeDelete,
                    btnModeSave,
                    btnRename,
                    btnSave,
                    cvLight,
                    ivTransIcon,
                    layoutCCT,
                    layoutHue,
                    layoutINT,
                    layoutLightMap,
                    layoutMap,
                    layoutModeView,
                    layoutSat,
                    lightMap,
                    recyclerView,
                    renameCoverView,
                    renameCoverView2,
                    rlTransIcon,
                    rootView,
                    rvMode,
                    sbCt,
                    sbHsiLayout,
                    sbHue,
                    sbInt,
                    sbLightLayout,
                    sbSat,
                    swLightness,
                    tvCct,
                    tvHue,
                    tvInt,
                    tvModeTips,
                    tvSat,
                    tvTitle
            );
        }
        // Reached only by a break from the labeled block. The resource name of the ID held in id
        // is appended to the message, so a missing tvHue yields a message ending in a name of the
        // form package:id/tvHue.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
    /**
     * This form passes no parent and does not attach, so the inflated view gets no layout params
     * from a parent.
     */
    public static LightMapBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LightMapBinding inflate(LayoutInflater inflater,
                                          ViewGroup root, boolean attachToRoot) {
        // Inflates with attachToRoot false so the parent only supplies layout params. The view is
        // attached below when asked, which needs root to be non-null.
        View view = inflater.inflate(R.layout.activity_light_map, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        // bind() checks the freshly inflated tree, so a layout lacking a required ID fails here
        // rather than later at first use.
        return LightMapBinding.bind(view);
    }
    /**
     * Returned by getRoot(); the same object is also stored in rootLayout.
     */
    private final RelativeLayout rootView;
    /**
     * May be null. This view, actionBar, layoutLightMap, layoutMap and tvTitle are bound without a
     * presence check.
     */
    public final RelativeLayout layoutSeekbar;
    public final RelativeLayout actionBar;
    public final ImageButton back;
    public final ImageView btnAdd;
    public final ImageView btnDelete;
    public final ImageView btnImport;
    public final Button btnModeDelete;
    public final Button btnModeSave;
    public final Button btnRename;
    public final ImageView btnSave;
    /**
     * Typed as plain View because bind() does not cast it; also reachable as lightCardView.
     */
    public final View cvLight;
    public final ImageView ivTransIcon;
    public final LinearLayout layoutCCT;
    public final LinearLayout layoutHue;
    public final LinearLayout layoutINT;
    public final RelativeLayout layoutLightMap;
    public final LinearLayout layoutMap;
    public final LinearLayout layoutModeView;
    public final LinearLayout layoutSat;
    /**
     * Custom canvas view bound from the lightMap ID; it is required and has no alias.
     */
    public final LightCanvasView lightMap;
    public final RecyclerView recyclerView;
    /**
     * renameCoverView has no alias, while renameCoverView2 is also exposed as
     * renameCoverSecondary.
     */
    public final View renameCoverView;
    public final View renameCoverView2;
    public final RelativeLayout rlTransIcon;
    /**
     * Same object as rootView, since bind() passes the cast root for both parameters.
     */
    public final RelativeLayout rootLayout;
    public final RecyclerView rvMode;
    /**
     * Filled from the view with ID sbCct; also reachable as cctSeekBar.
     */
    public final VerticalRangeSeekBar sbCct;
    public final LinearLayout sbHsiLayout;
    public final VerticalRangeSeekBar sbHue;
    public final VerticalRangeSeekBar sbInt;
    public final LinearLayout sbLightLayout;
    public final VerticalRangeSeekBar sbSat;
    /**
     * Required switch from the swLightness ID, also reachable as lightnessSwitch.
     */
    public final FenvoVanSwitch swLightness;
    public final TextView tvCct;
    public final TextView tvHue;
    public final TextView tvInt;
    public final TextView tvModeTips;
    public final TextView tvSat;
    /**
     * May be null, because tvTitle is looked up without a check.
     */
    public final TextView tvTitle;
    /** The same view as {@link #sbSat}. */
    @androidx.annotation.NonNull
    public final VerticalRangeSeekBar satSeekBar;

    /** The same view as {@link #swLightness}. */
    @androidx.annotation.NonNull
    public final FenvoVanSwitch lightnessSwitch;

    /** The same view as {@link #tvCct}. */
    @androidx.annotation.NonNull
    public final TextView cctText;

    /** The same view as {@link #sbHue}. */
    @androidx.annotation.NonNull
    public final VerticalRangeSeekBar hueSeekBar;

    /** The same view as {@link #sbCct}. */
    @androidx.annotation.NonNull
    public final VerticalRangeSeekBar cctSeekBar;

    /** The same view as {@link #layoutHue}. */
    @androidx.annotation.NonNull
    public final LinearLayout hueLayout;

    /** The same view as {@link #tvHue}. */
    @androidx.annotation.NonNull
    public final TextView hueText;

    /** The same view as {@link #layoutSat}. */
    @androidx.annotation.NonNull
    public final LinearLayout satLayout;

    /** The same view as {@link #tvSat}. */
    @androidx.annotation.NonNull
    public final TextView satText;

    /** The same view as {@link #layoutCCT}. */
    @androidx.annotation.NonNull
    public final LinearLayout cctLayout;

    /** The same view as {@link #btnRename}. */
    @androidx.annotation.NonNull
    public final Button renameButton;

    /** The same view as {@link #tvInt}. */
    @androidx.annotation.NonNull
    public final TextView intText;

    /** The same view as {@link #sbInt}. */
    @androidx.annotation.NonNull
    public final VerticalRangeSeekBar intSeekBar;

    /** The same view as {@link #rlTransIcon}. */
    @androidx.annotation.NonNull
    public final RelativeLayout transIconLayout;

    /** The same view as {@link #btnDelete}. */
    @androidx.annotation.NonNull
    public final ImageView deleteButton;

    /** The same view as {@link #rvMode}. */
    @androidx.annotation.NonNull
    public final RecyclerView modeRecyclerView;

    /** The same view as {@link #cvLight}. */
    @androidx.annotation.NonNull
    public final View lightCardView;

    /** The same view as {@link #renameCoverView2}. */
    @androidx.annotation.NonNull
    public final View renameCoverSecondary;

    /** The same view as {@link #layoutINT}. */
    @androidx.annotation.NonNull
    public final LinearLayout intLayout;

    /** The same view as {@link #ivTransIcon}. */
    @androidx.annotation.NonNull
    public final ImageView transIcon;

    /** The same view as {@link #back}. */
    @androidx.annotation.NonNull
    public final ImageButton backButton;

    /** The same view as {@link #btnSave}. */
    @androidx.annotation.NonNull
    public final ImageView saveButton;

    /** The same view as {@link #btnImport}. */
    @androidx.annotation.NonNull
    public final ImageView importButton;

    /** The same view as {@link #btnAdd}. */
    @androidx.annotation.NonNull
    public final ImageView addButton;

    /** The same view as {@link #btnModeDelete}. */
    @androidx.annotation.NonNull
    public final Button modeDeleteButton;

    /** The same view as {@link #btnModeSave}. */
    @androidx.annotation.NonNull
    public final Button modeSaveButton;

    /**
     * Private, so bindings come only from bind(), which ensures the checked parameters are
     * non-null. The parameter list has 40 entries, and the call in bind() mirrors its order
     * exactly.
     */
    private LightMapBinding(RelativeLayout rootView,
                            RelativeLayout layoutSeekbar,
                            RelativeLayout actionBar,
                            ImageButton back,
                            ImageView btnAdd,
                            ImageView btnDelete,
                            ImageView btnImport,
                            Button btnModeDelete,
                            Button btnModeSave,
                            Button btnRename,
                            ImageView btnSave,
                            View cvLight,
                            ImageView ivTransIcon,
                            LinearLayout layoutCCT,
                            LinearLayout layoutHue,
                            LinearLayout layoutINT,
                            RelativeLayout layoutLightMap,
                            LinearLayout layoutMap,
                            LinearLayout layoutModeView,
                            LinearLayout layoutSat,
                            LightCanvasView lightMap,
                            RecyclerView recyclerView,
                            View renameCoverView,
                            View renameCoverView2,
                            RelativeLayout rlTransIcon,
                            RelativeLayout rootLayout,
                            RecyclerView rvMode,
                            VerticalRangeSeekBar sbCct,
                            LinearLayout sbHsiLayout,
                            VerticalRangeSeekBar sbHue,
                            VerticalRangeSeekBar sbInt,
                            LinearLayout sbLightLayout,
                            VerticalRangeSeekBar sbSat,
                            FenvoVanSwitch swLightness,
                            TextView tvCct,
                            TextView tvHue,
                            TextView tvInt,
                            TextView tvModeTips,
                            TextView tvSat,
                            TextView tvTitle) {
        this.rootView = rootView;
        this.layoutSeekbar = layoutSeekbar;
        this.actionBar = actionBar;
        this.back = back;
        this.btnAdd = btnAdd;
        this.btnDelete = btnDelete;
        this.btnImport = btnImport;
        this.btnModeDelete = btnModeDelete;
        this.btnModeSave = btnModeSave;
        this.btnRename = btnRename;
        this.btnSave = btnSave;
        this.cvLight = cvLight;
        this.ivTransIcon = ivTransIcon;
        this.layoutCCT = layoutCCT;
        this.layoutHue = layoutHue;
        this.layoutINT = layoutINT;
        this.layoutLightMap = layoutLightMap;
        this.layoutMap = layoutMap;
        this.layoutModeView = layoutModeView;
        this.layoutSat = layoutSat;
        this.lightMap = lightMap;
        this.recyclerView = recyclerView;
        this.renameCoverView = renameCoverView;
        this.renameCoverView2 = renameCoverView2;
        this.rlTransIcon = rlTransIcon;
        this.rootLayout = rootLayout;
        this.rvMode = rvMode;
        this.sbCct = sbCct;
        this.sbHsiLayout = sbHsiLayout;
        this.sbHue = sbHue;
        this.sbInt = sbInt;
        this.sbLightLayout = sbLightLayout;
        this.sbSat = sbSat;
        this.swLightness = swLightness;
        this.tvCct = tvCct;
        this.tvHue = tvHue;
        this.tvInt = tvInt;
        this.tvModeTips = tvModeTips;
        this.tvSat = tvSat;
        this.tvTitle = tvTitle;
        // Aliases are assigned after the primary fields, so each alias holds the same reference as
        // its source. All alias sources come from checked lookups, so no alias is null, and the
        // unchecked views such as layoutMap or tvTitle have no alias.
        this.satSeekBar = this.sbSat;
        this.lightnessSwitch = this.swLightness;
        this.cctText = this.tvCct;
        this.hueSeekBar = this.sbHue;
        this.cctSeekBar = this.sbCct;
        this.hueLayout = this.layoutHue;
        this.hueText = this.tvHue;
        this.satLayout = this.layoutSat;
        this.satText = this.tvSat;
        this.cctLayout = this.layoutCCT;
        this.renameButton = this.btnRename;
        this.intText = this.tvInt;
        this.intSeekBar = this.sbInt;
        this.transIconLayout = this.rlTransIcon;
        this.deleteButton = this.btnDelete;
        this.modeRecyclerView = this.rvMode;
        this.lightCardView = this.cvLight;
        this.renameCoverSecondary = this.renameCoverView2;
        this.intLayout = this.layoutINT;
        this.transIcon = this.ivTransIcon;
        this.backButton = this.back;
        this.saveButton = this.btnSave;
        this.importButton = this.btnImport;
        this.addButton = this.btnAdd;
        this.modeDeleteButton = this.btnModeDelete;
        this.modeSaveButton = this.btnModeSave;
    }

    @Override
    public RelativeLayout getRoot() {
        // Returns the RelativeLayout passed to bind(), the same object as rootLayout.
        return rootView;
    }
}
