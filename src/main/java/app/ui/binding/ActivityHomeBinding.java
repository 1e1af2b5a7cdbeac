/*
 * Holds direct references to the views of the activity_home layout so callers can reach them
 * without repeated id lookups. Either inflate method builds the view tree and hands its root to
 * bind. bind looks up 16 required views in a fixed order, wraps doneBar, editBar, selectBar and
 * toolbar in their own binding classes, and passes everything to the private constructor. The
 * local variable id always holds the id of the lookup in progress, so the first absent view ends
 * the search and its resource name goes into a NullPointerException. Every field is final, so a
 * binding stays tied to the one tree it was bound to.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.fenvovan.light.R;
import cn.fenvovan.light.widget.FenvoVanDrawerLayout;
import cn.fenvovan.light.widget.FenvoVanEditText;

@SuppressWarnings("all")
public final class ActivityHomeBinding implements ViewBinding {
    /**
     * Exposed only through getRoot, which the ViewBinding interface requires; bind fills it with
     * rootView itself.
     */
    @NonNull
    private final FenvoVanDrawerLayout root;

    @NonNull
    public final View badge;
    /**
     * Wraps the view with id doneBar through DoneBarBinding.bind, so that view's own children are
     * reached through that nested binding rather than through this class.
     */
    @NonNull
    public final DoneBarBinding doneBar;
    /**
     * Not found by id: bind casts rootView, so this field and getRoot() are the same object.
     */
    @NonNull
    public final FenvoVanDrawerLayout drawerLayout;
    @NonNull
    public final TitleBarBinding2 editBar;
    @NonNull
    public final FenvoVanEditText etName;
    @NonNull
    public final ImageView ivAvatar;
    @NonNull
    public final LinearLayout menuAbout;
    @NonNull
    public final LinearLayout menuAgreement;
    @NonNull
    public final LinearLayout menuGuide;
    @NonNull
    public final LinearLayout menuDorraNex;
    @NonNull
    public final LinearLayout menuLogout;
    @NonNull
    public final LinearLayout menuPrivacy;
    @NonNull
    public final LinearLayout menuSecurity;
    /**
     * Bound from the id rv, not recyclerView; renaming either one means editing the lookup in bind
     * to match.
     */
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SelectBarBinding selectBar;
    @NonNull
    public final TitleBarBinding toolbar;
    @NonNull
    public final TextView tvVersion;

    /**
     * Private, so instances only come from bind, which has already checked that no argument is
     * null.
     */
    private ActivityHomeBinding(
            @NonNull FenvoVanDrawerLayout root,
            @NonNull View badge,
            @NonNull DoneBarBinding doneBar,
            @NonNull FenvoVanDrawerLayout drawerLayout,
            @NonNull TitleBarBinding2 editBar,
            @NonNull FenvoVanEditText etName,
            @NonNull ImageView ivAvatar,
            @NonNull LinearLayout menuAbout,
            @NonNull LinearLayout menuAgreement,
            @NonNull LinearLayout menuGuide,
            @NonNull LinearLayout menuDorraNex,
            @NonNull LinearLayout menuLogout,
            @NonNull LinearLayout menuPrivacy,
            @NonNull LinearLayout menuSecurity,
            @NonNull RecyclerView recyclerView,
            @NonNull SelectBarBinding selectBar,
            @NonNull TitleBarBinding toolbar,
            @NonNull TextView tvVersion
    ) {
        this.root = root;
        this.badge = badge;
        this.doneBar = doneBar;
        this.drawerLayout = drawerLayout;
        this.editBar = editBar;
        this.etName = etName;
        this.ivAvatar = ivAvatar;
        this.menuAbout = menuAbout;
        this.menuAgreement = menuAgreement;
        this.menuGuide = menuGuide;
        this.menuDorraNex = menuDorraNex;
        this.menuLogout = menuLogout;
        this.menuPrivacy = menuPrivacy;
        this.menuSecurity = menuSecurity;
        this.recyclerView = recyclerView;
        this.selectBar = selectBar;
        this.toolbar = toolbar;
        this.tvVersion = tvVersion;
    }

    @Override
    @NonNull
    public FenvoVanDrawerLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent, so the root gets no parent-derived layout params and is attached
     * nowhere; the caller must attach the returned root.
     */
    @NonNull
    public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHomeBinding inflate(
            @NonNull LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // Passing parent with attachToParent false lets the inflater build layout params from
        // parent while the attach step is left to the next lines; a null parent is accepted here.
        View root = inflater.inflate(R.layout.activity_home, parent, false);
        // attachToParent true requires a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any already-inflated activity_home tree and succeeds only if every required id is
     * found under rootView and rootView is a FenvoVanDrawerLayout; otherwise it throws rather than
     * returning a partial binding.
     */
    @NonNull
    public static ActivityHomeBinding bind(@NonNull View rootView) {
        // Each step first writes the id it is about to look up into id, then nests the rest inside
        // that step's non-null check. Leaving a check early falls through to the throw below with
        // id still naming the absent view. For example, if badge and doneBar exist but editBar
        // does not, id is R.id.editBar when the chain ends.
        int id = R.id.badge;
        View badge = ViewBindings.findChildViewById(rootView, id);
        if (badge != null) {
            id = R.id.doneBar;
            View doneBarView = ViewBindings.findChildViewById(rootView, id);
            if (doneBarView != null) {
                // DoneBarBinding.bind runs its own lookups inside doneBarView and can throw its
                // own missing-view error before this method reaches any later id.
                DoneBarBinding doneBar = DoneBarBinding.bind(doneBarView);

                // The root itself must be an FenvoVanDrawerLayout, otherwise this cast throws
                // ClassCastException rather than the missing-view error. The cast only runs once
                // badge and doneBar have been found.
                FenvoVanDrawerLayout drawerLayout = (FenvoVanDrawerLayout) rootView;

                id = R.id.editBar;
                View editBarView = ViewBindings.findChildViewById(rootView, id);
                if (editBarView != null) {
                    TitleBarBinding2 editBar = TitleBarBinding2.bind(editBarView);

                    id = R.id.etName;
                    FenvoVanEditText etName = ViewBindings.findChildViewById(rootView, id);
                    if (etName != null) {
                        id = R.id.ivAvatar;
                        ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
                        if (ivAvatar != null) {
                            id = R.id.menuAbout;
                            LinearLayout menuAbout = ViewBindings.findChildViewById(rootView, id);
                            if (menuAbout != null) {
                                id = R.id.menuAgreement;
                                LinearLayout menuAgreement = ViewBindings.findChildViewById(rootView, id);
                                if (menuAgreement != null) {
                                    id = R.id.menuGuide;
                                    LinearLayout menuGuide = ViewBindings.findChildViewById(rootView, id);
                                    if (menuGuide != null) {
                                        id = R.id.menuDorraNex;
                                        LinearLayout menuDorraNex = ViewBindings.findChildViewById(rootView, id);
                                        if (menuDorraNex != null) {
                                            id = R.id.menuLogout;
                                            LinearLayout menuLogout = ViewBindings.findChildViewById(rootView, id);
                                            if (menuLogout != null) {
                                                id = R.id.menuPrivacy;
                                                LinearLayout menuPrivacy = ViewBindings.findChildViewById(rootView, id);
                                                if (menuPrivacy != null) {
                                                    id = R.id.menuSecurity;
                                                    LinearLayout menuSecurity = ViewBindings.findChildViewById(rootView, id);
                                                    if (menuSecurity != null) {
                                                        // The layout id is rv even though the field is
                                                        // recyclerView, so an error here names rv.
                                                        id = R.id.rv;
                                                        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
                                                        if (recyclerView != null) {
                                                            id = R.id.selectBar;
                                                            View selectBarView = ViewBindings.findChildViewById(rootView, id);
                                                            if (selectBarView != null) {
                                                                SelectBarBinding selectBar = SelectBarBinding.bind(selectBarView);

                                                                id = R.id.toolbar;
                                                                View toolbarView = ViewBindings.findChildViewById(rootView, id);
                                                                if (toolbarView != null) {
                                                                    TitleBarBinding toolbar = TitleBarBinding.bind(toolbarView);

                                                                    id = R.id.tvVersion;
                                                                    TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
                                                                    if (tvVersion != null) {
                                                                        // rootView, already cast, is passed as both root and
                                                                        // drawerLayout.
                                                                        return new ActivityHomeBinding(
                                                                                drawerLayout,
                                                                                badge,
                                                                                doneBar,
                                                                                drawerLayout,
                                                                                editBar,
                                                                                etName,
                                                                                ivAvatar,
                                                                                menuAbout,
                                                                                menuAgreement,
                                                                                menuGuide,
                                                                                menuDorraNex,
                                                                                menuLogout,
                                                                                menuPrivacy,
                                                                                menuSecurity,
                                                                                recyclerView,
                                                                                selectBar,
                                                                                toolbar,
                                                                                tvVersion
                                                                        );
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

        // getResourceName turns the int id back into its full package:type/entry name, so the
        // message names the missing view in readable form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
