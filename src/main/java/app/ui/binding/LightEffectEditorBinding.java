/*
 * Resolves the child views of an already inflated layout and exposes them as typed final fields.
 * bind is the only entry point: it looks up each child by ID in one fixed sequence, builds the
 * binding once every lookup succeeds, and otherwise reports the first ID that came back empty. The
 * header bar is wrapped in its own nested binding. The root is exposed twice, through getRoot and
 * through the rootContainer field. Twelve parameter groups each follow the same pattern of bar,
 * input, row layout and label, while the flash-type row and the GM group carry extra parts.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;
import cn.fenvovan.light.widget.ColorBar;
import cn.fenvovan.light.widget.FenvoVanEditText;

/**
 * No inflate helpers are declared in this class, so the layout must be inflated elsewhere and its
 * root handed to bind. Every public field is final and assigned once by the private constructor,
 * so a binding never changes after bind returns. Holding a binding keeps every referenced view
 * reachable for as long as the binding itself is reachable.
 */
public final class LightEffectEditorBinding implements ViewBinding {
    /**
     * Backs getRoot and never differs from rootContainer. bind passes the same root object into
     * both constructor slots: once cast for the first argument, and once through the rootContainer
     * local.
     */
    private final LinearLayout rootLayout;

    /**
     * This is the first lookup in bind. Its ID is therefore the one named in the exception
     * whenever rootView is not a ViewGroup, because in that case no child can be found at all.
     */
    public final ImageView btnCurveEff;

    /**
     * Unlike every other field, this holds a nested binding rather than a view. bind finds the raw
     * child under the editBar ID and passes it to that class's own bind, so the views inside the
     * header are resolved there and not in this class.
     */
    public final TitleBarBinding2 editBar;

    /**
     * The ColorBar fields pair up with the FenvoVanEditText inputs, the row layouts and the
     * TextView labels of the same prefix. All four are looked up separately, so a row can be bound
     * even when its parts sit in different containers.
     */
    public final ColorBar cctBar;

    public final ColorBar cftcBar;

    public final ColorBar decayBar;

    public final ColorBar frequencyBar;

    public final ColorBar gmBar;

    public final ColorBar hueBar;

    public final ColorBar intBar;

    public final ColorBar milBar;

    public final ColorBar offsetBar;

    public final ColorBar pdBar;

    public final ColorBar satBar;

    public final ColorBar speedBar;

    public final FenvoVanEditText cctInput;

    public final FenvoVanEditText cftcInput;

    public final FenvoVanEditText decayInput;

    public final FenvoVanEditText frequencyInput;

    public final FenvoVanEditText gmInput;

    public final FenvoVanEditText hueInput;

    public final FenvoVanEditText intInput;

    public final FenvoVanEditText milInput;

    public final FenvoVanEditText offsetInput;

    public final FenvoVanEditText pdInput;

    public final FenvoVanEditText satInput;

    public final FenvoVanEditText speedInput;

    /**
     * Found under an ID of its own alongside gmRow, so the GM group has two layout references plus
     * gmCenterIcon and gmCenterLabel. bind only requires each of them to be present and does not
     * check that one contains the other.
     */
    public final LinearLayout gmContainer;

    public final LinearLayout cctRow;

    public final LinearLayout cftcRow;

    public final LinearLayout decayRow;

    /**
     * The only row typed as RelativeLayout, and the only one of the thirteen rows with a label but
     * no bar or input field. A layout that changes this view's class breaks bind with
     * ClassCastException at its lookup.
     */
    public final RelativeLayout flashTypeRow;

    public final LinearLayout frequencyRow;

    public final LinearLayout gmRow;

    public final LinearLayout hueRow;

    public final LinearLayout intRow;

    public final LinearLayout milRow;

    public final LinearLayout offsetRow;

    public final LinearLayout pdRow;

    public final LinearLayout satRow;

    public final LinearLayout speedRow;

    public final TextView cctLabel;

    public final TextView cftcLabel;

    public final TextView decayLabel;

    /**
     * Label of the flash-type row. It is looked up fourth among the labels, just as its row is
     * fourth among the row layouts.
     */
    public final TextView flashTypeLabel;

    public final TextView frequencyLabel;

    public final TextView gmLabel;

    public final TextView hueLabel;

    public final TextView intLabel;

    public final TextView milLabel;

    public final TextView offsetLabel;

    public final TextView pdLabel;

    public final TextView satLabel;

    public final TextView speedLabel;

    /**
     * flashBulbLabel and modernFlashLabel are standalone TextViews with no bar, input or row of
     * their own. bind looks them up with ivGMCenter in between.
     */
    public final TextView flashBulbLabel;

    public final ImageView gmCenterIcon;

    public final TextView modernFlashLabel;

    /**
     * Only required to exist. Nothing in this class sets an adapter, a layout manager or data on
     * it.
     */
    public final RecyclerView recyclerView;

    /**
     * Not found by ID but taken from the root itself in bind, so it is the same object getRoot
     * returns. The cast that produces it runs just before the final lookup.
     */
    public final LinearLayout rootContainer;

    /**
     * This is the last view bind looks up. Its absence is reported only when every other child was
     * found and the root cast succeeded.
     */
    public final TextView gmCenterLabel;

    /**
     * Takes the root plus one argument per public field, in the same order bind supplies them.
     * Many neighbouring parameters share a type, so swapping two of them still compiles and
     * quietly stores a view in the wrong field. Any change to the field list has to be mirrored
     * here and in the return statement of bind.
     */
    private LightEffectEditorBinding(LinearLayout rootView, ImageView btnCurveEff, TitleBarBinding2 editBar,
            ColorBar cctBar, ColorBar cftcBar, ColorBar decayBar, ColorBar frequencyBar, ColorBar gmBar,
            ColorBar hueBar, ColorBar intBar, ColorBar milBar, ColorBar offsetBar, ColorBar pdBar, ColorBar satBar,
            ColorBar speedBar, FenvoVanEditText cctInput, FenvoVanEditText cftcInput, FenvoVanEditText decayInput,
            FenvoVanEditText frequencyInput, FenvoVanEditText gmInput, FenvoVanEditText hueInput,
            FenvoVanEditText intInput, FenvoVanEditText milInput, FenvoVanEditText offsetInput,
            FenvoVanEditText pdInput, FenvoVanEditText satInput, FenvoVanEditText speedInput,
            LinearLayout gmContainer, LinearLayout cctRow, LinearLayout cftcRow, LinearLayout decayRow,
            RelativeLayout flashTypeRow, LinearLayout frequencyRow, LinearLayout gmRow, LinearLayout hueRow,
            LinearLayout intRow, LinearLayout milRow, LinearLayout offsetRow, LinearLayout pdRow, LinearLayout satRow,
            LinearLayout speedRow, TextView cctLabel, TextView cftcLabel, TextView decayLabel,
            TextView flashTypeLabel, TextView frequencyLabel, TextView gmLabel, TextView hueLabel, TextView intLabel,
            TextView milLabel, TextView offsetLabel, TextView pdLabel, TextView satLabel, TextView speedLabel,
            TextView flashBulbLabel, ImageView gmCenterIcon, TextView modernFlashLabel, RecyclerView recyclerView,
            LinearLayout rootContainer, TextView gmCenterLabel) {
        // No argument is checked here. The constructor is private, so bind is its only caller, and
        // the non-null guarantee for every field comes entirely from bind's checks.
        this.rootLayout = rootView;
        this.btnCurveEff = btnCurveEff;
        this.editBar = editBar;
        this.cctBar = cctBar;
        this.cftcBar = cftcBar;
        this.decayBar = decayBar;
        this.frequencyBar = frequencyBar;
        this.gmBar = gmBar;
        this.hueBar = hueBar;
        this.intBar = intBar;
        this.milBar = milBar;
        this.offsetBar = offsetBar;
        this.pdBar = pdBar;
        this.satBar = satBar;
        this.speedBar = speedBar;
        this.cctInput = cctInput;
        this.cftcInput = cftcInput;
        this.decayInput = decayInput;
        this.frequencyInput = frequencyInput;
        this.gmInput = gmInput;
        this.hueInput = hueInput;
        this.intInput = intInput;
        this.milInput = milInput;
        this.offsetInput = offsetInput;
        this.pdInput = pdInput;
        this.satInput = satInput;
        this.speedInput = speedInput;
        this.gmContainer = gmContainer;
        this.cctRow = cctRow;
        this.cftcRow = cftcRow;
        this.decayRow = decayRow;
        this.flashTypeRow = flashTypeRow;
        this.frequencyRow = frequencyRow;
        this.gmRow = gmRow;
        this.hueRow = hueRow;
        this.intRow = intRow;
        this.milRow = milRow;
        this.offsetRow = offsetRow;
        this.pdRow = pdRow;
        this.satRow = satRow;
        this.speedRow = speedRow;
        this.cctLabel = cctLabel;
        this.cftcLabel = cftcLabel;
        this.decayLabel = decayLabel;
        this.flashTypeLabel = flashTypeLabel;
        this.frequencyLabel = frequencyLabel;
        this.gmLabel = gmLabel;
        this.hueLabel = hueLabel;
        this.intLabel = intLabel;
        this.milLabel = milLabel;
        this.offsetLabel = offsetLabel;
        this.pdLabel = pdLabel;
        this.satLabel = satLabel;
        this.speedLabel = speedLabel;
        this.flashBulbLabel = flashBulbLabel;
        this.gmCenterIcon = gmCenterIcon;
        this.modernFlashLabel = modernFlashLabel;
        this.recyclerView = recyclerView;
        this.rootContainer = rootContainer;
        this.gmCenterLabel = gmCenterLabel;
    }

    /**
     * Narrows the View return type declared by ViewBinding to LinearLayout. The casts in bind
     * guarantee the root really is one, and the returned object is the same one held in
     * rootContainer.
     */
    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * Resolves each child through ViewBindings.findChildViewById. That method searches the root's
     * children and all their descendants, but never the root itself, and returns null when
     * rootView is not a ViewGroup. The search also covers the subtree of the header bar, so an ID
     * reused inside it can match here too. Each result is assigned straight to a typed local, so a
     * view with the right ID but the wrong class throws ClassCastException at that assignment
     * instead of reaching its null check.
     */
    public static LightEffectEditorBinding bind(View rootView) {
        // id is reassigned before every lookup and read only after the nested checks fail, so it
        // always names the lookup that returned null. For a root that is not a ViewGroup, this is
        // the btnCurveEff ID, the first one tried.
        int id = R.id.btnCurveEff;
        ImageView btnCurveEff = ViewBindings.findChildViewById(rootView, id);
        if (btnCurveEff != null) {
            id = R.id.editBar;
            // Held as a plain View because only its presence is checked at this level. If the
            // nested bind on the next line throws for a child of its own, that exception leaves
            // this method before any later lookup runs and before the shared error path below.
            View editBarView = ViewBindings.findChildViewById(rootView, id);
            if (editBarView != null) {
                // The nested binding is built before the remaining lookups. Its object is
                // therefore created even when a later ID turns out to be missing and the whole
                // call ends in the exception.
                TitleBarBinding2 editBar = TitleBarBinding2.bind(editBarView);
                // The twelve bars are resolved in one fixed order: CCT, CFTC, Decay, Frequency,
                // GM, HUE, INT, MIL, Offset, PD, SAT, Speed. The inputs below use the same order,
                // and the rows and labels use it too with FlashType placed between Decay and
                // Frequency.
                id = R.id.effBarCCT;
                ColorBar cctBar = ViewBindings.findChildViewById(rootView, id);
                if (cctBar != null) {
                    // Each ID constant is stored in id before the call rather than passed inline.
                    // This lets the single error path after the chain name the failing view
                    // without knowing which branch it came from.
                    id = R.id.effBarCFTC;
                    ColorBar cftcBar = ViewBindings.findChildViewById(rootView, id);
                    if (cftcBar != null) {
                        // Each successful check nests the next lookup inside it, so lookups after
                        // a missing view never run. A failed bind costs only the lookups up to the
                        // first gap.
                        id = R.id.effBarDecay;
                        ColorBar decayBar = ViewBindings.findChildViewById(rootView, id);
                        if (decayBar != null) {
                            id = R.id.effBarFrequency;
                            ColorBar frequencyBar = ViewBindings.findChildViewById(rootView, id);
                            if (frequencyBar != null) {
                                // The GM bar is the first of six GM-related lookups. Its input,
                                // effLlGM container, effLyGM row, label and the center icon and
                                // label further down are all found by separate IDs.
                                id = R.id.effBarGM;
                                ColorBar gmBar = ViewBindings.findChildViewById(rootView, id);
                                if (gmBar != null) {
                                    id = R.id.effBarHUE;
                                    ColorBar hueBar = ViewBindings.findChildViewById(rootView, id);
                                    if (hueBar != null) {
                                        // Within one group the bar is always checked before its
                                        // input, row and label, so a group missing several parts
                                        // reports its bar first. For example, with effBarINT and
                                        // effTvINT both absent, id still holds effBarINT when the
                                        // chain breaks, and the message names that ID.
                                        id = R.id.effBarINT;
                                        ColorBar intBar = ViewBindings.findChildViewById(rootView, id);
                                        if (intBar != null) {
                                            id = R.id.effBarMIL;
                                            ColorBar milBar = ViewBindings.findChildViewById(rootView, id);
                                            if (milBar != null) {
                                                id = R.id.effBarOffset;
                                                ColorBar offsetBar = ViewBindings.findChildViewById(rootView, id);
                                                if (offsetBar != null) {
                                                    id = R.id.effBarPD;
                                                    ColorBar pdBar = ViewBindings.findChildViewById(rootView, id);
                                                    if (pdBar != null) {
                                                        id = R.id.effBarSAT;
                                                        ColorBar satBar = ViewBindings.findChildViewById(rootView, id);
                                                        if (satBar != null) {
                                                            // Last of the bars. Reaching the next line means all
                                                            // twelve bar locals are non-null and of the expected
                                                            // class.
                                                            id = R.id.effBarSpeed;
                                                            ColorBar speedBar = ViewBindings.findChildViewById(rootView, id);
                                                            if (speedBar != null) {
                                                                // Inputs start only after all twelve bars succeed,
                                                                // so a missing input is reported only when every bar
                                                                // is present.
                                                                id = R.id.effEtCCT;
                                                                FenvoVanEditText cctInput = ViewBindings.findChildViewById(rootView, id);
                                                                if (cctInput != null) {
                                                                    id = R.id.effEtCFTC;
                                                                    FenvoVanEditText cftcInput = ViewBindings.findChildViewById(rootView, id);
                                                                    if (cftcInput != null) {
                                                                        // If the same ID occurs more than once below the
                                                                        // root, the match returned is the one under the
                                                                        // earliest child of the root in child order, and
                                                                        // later duplicates are ignored.
                                                                        id = R.id.effEtDecay;
                                                                        FenvoVanEditText decayInput = ViewBindings.findChildViewById(rootView, id);
                                                                        if (decayInput != null) {
                                                                            id = R.id.effEtFrequency;
                                                                            FenvoVanEditText frequencyInput = ViewBindings.findChildViewById(rootView, id);
                                                                            if (frequencyInput != null) {
                                                                                // Worked case: with all bars and the CCT to
                                                                                // Frequency inputs present, but effEtGM absent, id
                                                                                // is set to R.id.effEtGM and gmInput comes back
                                                                                // null. Control then drops through every closing
                                                                                // brace to the shared error path. getResourceName
                                                                                // returns the package:type/entry form, so the
                                                                                // message ends in id/effEtGM.
                                                                                id = R.id.effEtGM;
                                                                                FenvoVanEditText gmInput = ViewBindings.findChildViewById(rootView, id);
                                                                                if (gmInput != null) {
                                                                                    id = R.id.effEtHUE;
                                                                                    FenvoVanEditText hueInput = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (hueInput != null) {
                                                                                        id = R.id.effEtINT;
                                                                                        FenvoVanEditText intInput = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (intInput != null) {
                                                                                            id = R.id.effEtMIL;
                                                                                            FenvoVanEditText milInput = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (milInput != null) {
                                                                                                id = R.id.effEtOffset;
                                                                                                FenvoVanEditText offsetInput = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (offsetInput != null) {
                                                                                                    id = R.id.effEtPD;
                                                                                                    FenvoVanEditText pdInput = ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (pdInput != null) {
                                                                                                        id = R.id.effEtSAT;
                                                                                                        FenvoVanEditText satInput = ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (satInput != null) {
                                                                                                            // Last input. Past this check all twelve inputs are
                                                                                                            // present, and the chain moves on to the layouts.
                                                                                                            id = R.id.effEtSpeed;
                                                                                                            FenvoVanEditText speedInput = ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (speedInput != null) {
                                                                                                                // effLlGM is checked between the inputs and the
                                                                                                                // rows. When both it and effLyGM are absent, the
                                                                                                                // exception names effLlGM.
                                                                                                                id = R.id.effLlGM;
                                                                                                                LinearLayout gmContainer = ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (gmContainer != null) {
                                                                                                                    // Row layouts are checked for presence only. Nothing
                                                                                                                    // in this class changes their visibility, order or
                                                                                                                    // contents.
                                                                                                                    id = R.id.effLyCCT;
                                                                                                                    LinearLayout cctRow = ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (cctRow != null) {
                                                                                                                        id = R.id.effLyCFTC;
                                                                                                                        LinearLayout cftcRow = ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (cftcRow != null) {
                                                                                                                            id = R.id.effLyDecay;
                                                                                                                            LinearLayout decayRow = ViewBindings.findChildViewById(rootView, id);
                                                                                                                            if (decayRow != null) {
                                                                                                                                id = R.id.effLyFlashType;
                                                                                                                                // Assigned to a RelativeLayout while every other row
                                                                                                                                // is a LinearLayout. If the layout declares this
                                                                                                                                // view as another class, the cast the compiler
                                                                                                                                // inserts for the generic return fails here with
                                                                                                                                // ClassCastException, not with the missing-view
                                                                                                                                // exception.
                                                                                                                                RelativeLayout flashTypeRow = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                if (flashTypeRow != null) {
                                                                                                                                    id = R.id.effLyFrequency;
                                                                                                                                    LinearLayout frequencyRow = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                    if (frequencyRow != null) {
                                                                                                                                        // effLyGM is the fourth GM lookup, after the GM bar,
                                                                                                                                        // GM input and effLlGM. All three must exist for
                                                                                                                                        // this row and the rows after it to be checked at
                                                                                                                                        // all.
                                                                                                                                        id = R.id.effLyGM;
                                                                                                                                        LinearLayout gmRow = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                        if (gmRow != null) {
                                                                                                                                            id = R.id.effLyHUE;
                                                                                                                                            LinearLayout hueRow = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                            if (hueRow != null) {
                                                                                                                                                id = R.id.effLyInt;
                                                                                                                                                LinearLayout intRow = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                if (intRow != null) {
                                                                                                                                                    id = R.id.effLyMIL;
                                                                                                                                                    LinearLayout milRow = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                    if (milRow != null) {
                                                                                                                                                        id = R.id.effLyOffset;
                                                                                                                                                        LinearLayout offsetRow = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                        if (offsetRow != null) {
                                                                                                                                                            id = R.id.effLyPD;
                                                                                                                                                            LinearLayout pdRow = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                            if (pdRow != null) {
                                                                                                                                                                id = R.id.effLySAT;
                                                                                                                                                                LinearLayout satRow = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                if (satRow != null) {
                                                                                                                                                                    id = R.id.effLySpeed;
                                                                                                                                                                    LinearLayout speedRow = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                    if (speedRow != null) {
                                                                                                                                                                        // Labels come after all the rows, in the same order,
                                                                                                                                                                        // with FlashType in fourth place.
                                                                                                                                                                        id = R.id.effTvCCT;
                                                                                                                                                                        TextView cctLabel = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                        if (cctLabel != null) {
                                                                                                                                                                            id = R.id.effTvCFTC;
                                                                                                                                                                            TextView cftcLabel = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (cftcLabel != null) {
                                                                                                                                                                                id = R.id.effTvDecay;
                                                                                                                                                                                TextView decayLabel = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                if (decayLabel != null) {
                                                                                                                                                                                    // Label of the only group without a bar or input, so
                                                                                                                                                                                    // no matching bar or input lookup comes before it in
                                                                                                                                                                                    // the chain.
                                                                                                                                                                                    id = R.id.effTvFlashType;
                                                                                                                                                                                    TextView flashTypeLabel = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                    if (flashTypeLabel != null) {
                                                                                                                                                                                        id = R.id.effTvFrequency;
                                                                                                                                                                                        TextView frequencyLabel = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                        if (frequencyLabel != null) {
                                                                                                                                                                                            // gmLabel and the gmCenterLabel found at the very
                                                                                                                                                                                            // end come from different IDs and are never compared
                                                                                                                                                                                            // with each other.
                                                                                                                                                                                            id = R.id.effTvGM;
                                                                                                                                                                                            TextView gmLabel = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                            if (gmLabel != null) {
                                                                                                                                                                                                id = R.id.effTvHUE;
                                                                                                                                                                                                TextView hueLabel = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                if (hueLabel != null) {
                                                                                                                                                                                                    id = R.id.effTvINT;
                                                                                                                                                                                                    TextView intLabel = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                    if (intLabel != null) {
                                                                                                                                                                                                        id = R.id.effTvMIL;
                                                                                                                                                                                                        TextView milLabel = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                        if (milLabel != null) {
                                                                                                                                                                                                            id = R.id.effTvOffset;
                                                                                                                                                                                                            TextView offsetLabel = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                            if (offsetLabel != null) {
                                                                                                                                                                                                                id = R.id.effTvPD;
                                                                                                                                                                                                                TextView pdLabel = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                if (pdLabel != null) {
                                                                                                                                                                                                                    id = R.id.effTvSAT;
                                                                                                                                                                                                                    TextView satLabel = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                    if (satLabel != null) {
                                                                                                                                                                                                                        // After the speed label, all thirteen labels and
                                                                                                                                                                                                                        // thirteen rows are present. The five remaining
                                                                                                                                                                                                                        // lookups cover views outside the row pattern.
                                                                                                                                                                                                                        id = R.id.effTvSpeed;
                                                                                                                                                                                                                        TextView speedLabel = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                        if (speedLabel != null) {
                                                                                                                                                                                                                            // The remaining single views, flashBulb, ivGMCenter,
                                                                                                                                                                                                                            // modernFlash and recyclerView, follow the labels in
                                                                                                                                                                                                                            // that order. tvGMCenter comes after the root cast
                                                                                                                                                                                                                            // below.
                                                                                                                                                                                                                            id = R.id.flashBulb;
                                                                                                                                                                                                                            TextView flashBulbLabel = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                            if (flashBulbLabel != null) {
                                                                                                                                                                                                                                // Center icon of the GM group. Its matching label is
                                                                                                                                                                                                                                // the final lookup, so the two can fail at opposite
                                                                                                                                                                                                                                // ends of the chain.
                                                                                                                                                                                                                                id = R.id.ivGMCenter;
                                                                                                                                                                                                                                ImageView gmCenterIcon = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                if (gmCenterIcon != null) {
                                                                                                                                                                                                                                    id = R.id.modernFlash;
                                                                                                                                                                                                                                    TextView modernFlashLabel = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                    if (modernFlashLabel != null) {
                                                                                                                                                                                                                                        // This lookup comes after the other single views and
                                                                                                                                                                                                                                        // before the root cast. A missing list and a wrong
                                                                                                                                                                                                                                        // root class are therefore reported in that order.
                                                                                                                                                                                                                                        id = R.id.recyclerView;
                                                                                                                                                                                                                                        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                        if (recyclerView != null) {
                                                                                                                                                                                                                                            // The root is cast here, before the final lookup. A
                                                                                                                                                                                                                                            // root that is not a LinearLayout throws
                                                                                                                                                                                                                                            // ClassCastException at this line even when
                                                                                                                                                                                                                                            // tvGMCenter is also missing, whereas every earlier
                                                                                                                                                                                                                                            // gap has already ended in the missing-view
                                                                                                                                                                                                                                            // exception. rootContainer is the same object later
                                                                                                                                                                                                                                            // passed as the first constructor argument.
                                                                                                                                                                                                                                            LinearLayout rootContainer = (LinearLayout) rootView;
                                                                                                                                                                                                                                            // Final lookup. Once it succeeds, every reference is
                                                                                                                                                                                                                                            // non-null and the binding can be built.
                                                                                                                                                                                                                                            id = R.id.tvGMCenter;
                                                                                                                                                                                                                                            TextView gmCenterLabel = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                            if (gmCenterLabel != null) {
                                                                                                                                                                                                                                                // The root is cast a second time for the first
                                                                                                                                                                                                                                                // argument. Both casts yield the same object, so
                                                                                                                                                                                                                                                // rootLayout and rootContainer end up identical.
                                                                                                                                                                                                                                                return new LightEffectEditorBinding((LinearLayout) rootView, btnCurveEff, editBar, cctBar, cftcBar, decayBar, frequencyBar, gmBar, hueBar, intBar, milBar, offsetBar, pdBar, satBar, speedBar, cctInput, cftcInput, decayInput, frequencyInput, gmInput, hueInput, intInput, milInput, offsetInput, pdInput, satInput, speedInput, gmContainer, cctRow, cftcRow, decayRow, flashTypeRow, frequencyRow, gmRow, hueRow, intRow, milRow, offsetRow, pdRow, satRow, speedRow, cctLabel, cftcLabel, decayLabel, flashTypeLabel, frequencyLabel, gmLabel, hueLabel, intLabel, milLabel, offsetLabel, pdLabel, satLabel, speedLabel, flashBulbLabel, gmCenterIcon, modernFlashLabel, recyclerView, rootContainer, gmCenterLabel);
                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                }
                                                                                                                                                                                                                            }
                                                                                                                                                                                                                        }
                                                                                                                                                                                                                    }
                                                                                                                                                                                                                }
                                                                                                                                                                                                            }
                                                                                                                                                                                                        }
                                                                                                                                                                                                    }
                                                                                                                                                                                                }
                                                                                                                                                                                            }
                                                                                                                                                                                        }
                                                                                                                                                                                    }
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only by falling out of the nested checks, because the single success path
        // returns above. getResourceName turns the numeric ID into its package:type/entry name,
        // and it throws Resources.NotFoundException instead if the ID is unknown to the root's
        // resources.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws rather than returning null, so no caller ever receives a partly bound object. For
        // example, when only tvGMCenter is absent, the message reads Missing required view with
        // ID: followed by a resolved name ending in id/tvGMCenter.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
