/*
 * Binds the views of the activity_home_pad layout to final fields. It follows the same
 * inflate-then-bind flow and the same fail-on-first-missing-id rule as the activity_home binding,
 * but adds a select-all row (checkAll, layoutCheckAll, tvCheckAll) and has no selectBar. Instead
 * of nested ifs, bind runs its lookups inside a labeled block. Each failed lookup breaks out of
 * the block and skips the return, so control reaches the throw with id set to the view that was
 * not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
public final class ActivityHomePadBinding implements ViewBinding {
    @NonNull private final FenvoVanDrawerLayout root;

    // Views referenced by id in activity_home_pad.xml
    @NonNull public final View badge;
    /**
     * Looked up under the id cb_check_all; layoutCheckAll and tvCheckAll likewise come from the
     * snake_case ids layout_check_all and tv_check_all.
     */
    @NonNull public final CheckBox checkAll;
    @NonNull public final DoneBarBinding doneBar;

    /**
     * Same object as root, because bind casts rootView instead of searching for it.
     */
    @NonNull public final FenvoVanDrawerLayout drawerLayout;

    @NonNull public final TitleBarBinding2 editBar;
    @NonNull public final FenvoVanEditText etName;

    @NonNull public final ImageView ivAvatar;

    @NonNull public final LinearLayout layoutCheckAll;

    @NonNull public final LinearLayout menuAbout;
    @NonNull public final LinearLayout menuAgreement;
    @NonNull public final LinearLayout menuGuide;
    @NonNull public final LinearLayout menuDorraNex;
    @NonNull public final LinearLayout menuLogout;
    @NonNull public final LinearLayout menuPrivacy;
    @NonNull public final LinearLayout menuSecurity;

    @NonNull public final RecyclerView recyclerView;

    @NonNull public final TitleBarBinding toolbar;

    @NonNull public final TextView tvCheckAll;
    @NonNull public final TextView tvVersion;

    /**
     * Argument order must match the call in bind; several parameters share a type (two
     * FenvoVanDrawerLayout, many LinearLayout), so a swap among them would still compile.
     */
    private ActivityHomePadBinding(
            @NonNull FenvoVanDrawerLayout root,
            @NonNull View badge,
            @NonNull CheckBox checkAll,
            @NonNull DoneBarBinding doneBar,
            @NonNull FenvoVanDrawerLayout drawerLayout,
            @NonNull TitleBarBinding2 editBar,
            @NonNull FenvoVanEditText etName,
            @NonNull ImageView ivAvatar,
            @NonNull LinearLayout layoutCheckAll,
            @NonNull LinearLayout menuAbout,
            @NonNull LinearLayout menuAgreement,
            @NonNull LinearLayout menuGuide,
            @NonNull LinearLayout menuDorraNex,
            @NonNull LinearLayout menuLogout,
            @NonNull LinearLayout menuPrivacy,
            @NonNull LinearLayout menuSecurity,
            @NonNull RecyclerView recyclerView,
            @NonNull TitleBarBinding toolbar,
            @NonNull TextView tvCheckAll,
            @NonNull TextView tvVersion
    ) {
        this.root = root;
        this.badge = badge;
        this.checkAll = checkAll;
        this.doneBar = doneBar;
        this.drawerLayout = drawerLayout;
        this.editBar = editBar;
        this.etName = etName;
        this.ivAvatar = ivAvatar;
        this.layoutCheckAll = layoutCheckAll;
        this.menuAbout = menuAbout;
        this.menuAgreement = menuAgreement;
        this.menuGuide = menuGuide;
        this.menuDorraNex = menuDorraNex;
        this.menuLogout = menuLogout;
        this.menuPrivacy = menuPrivacy;
        this.menuSecurity = menuSecurity;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        this.tvCheckAll = tvCheckAll;
        this.tvVersion = tvVersion;
    }

    @Override
    @NonNull
    public FenvoVanDrawerLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityHomePadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHomePadBinding inflate(
            @NonNull LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // parent only supplies layout params here; the attach step below calls addView on it, so
        // it must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_home_pad, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException naming the first absent id. It throws ClassCastException instead
     * if badge, checkAll and doneBar are found but rootView is not a FenvoVanDrawerLayout.
     */
    @NonNull
    public static ActivityHomePadBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so its last value is still readable at the throw
        // after a break.
        int id;

        // Label for the block that every failed lookup leaves with break; the only normal exit is
        // the return at its end.
        missingId:
        {
            id = R.id.badge;
            View badge = ViewBindings.findChildViewById(rootView, id);
            if (badge == null) break missingId;

            id = R.id.cb_check_all;
            CheckBox checkAll = ViewBindings.findChildViewById(rootView, id);
            if (checkAll == null) break missingId;

            id = R.id.doneBar;
            View doneBarView = ViewBindings.findChildViewById(rootView, id);
            if (doneBarView == null) break missingId;
            DoneBarBinding doneBar = DoneBarBinding.bind(doneBarView);

            // This cast runs after badge, checkAll and doneBar are found but before editBar is
            // looked up. With a wrong root type, those three lookups still run, and any later
            // missing view is never reported.
            FenvoVanDrawerLayout drawerLayout = (FenvoVanDrawerLayout) rootView;

            id = R.id.editBar;
            View editBarView = ViewBindings.findChildViewById(rootView, id);
            if (editBarView == null) break missingId;
            TitleBarBinding2 editBar = TitleBarBinding2.bind(editBarView);

            id = R.id.etName;
            FenvoVanEditText etName = ViewBindings.findChildViewById(rootView, id);
            if (etName == null) break missingId;

            id = R.id.ivAvatar;
            ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivAvatar == null) break missingId;

            id = R.id.layout_check_all;
            LinearLayout layoutCheckAll = ViewBindings.findChildViewById(rootView, id);
            if (layoutCheckAll == null) break missingId;

            id = R.id.menuAbout;
            LinearLayout menuAbout = ViewBindings.findChildViewById(rootView, id);
            if (menuAbout == null) break missingId;

            id = R.id.menuAgreement;
            LinearLayout menuAgreement = ViewBindings.findChildViewById(rootView, id);
            if (menuAgreement == null) break missingId;

            id = R.id.menuGuide;
            LinearLayout menuGuide = ViewBindings.findChildViewById(rootView, id);
            if (menuGuide == null) break missingId;

            id = R.id.menuDorraNex;
            LinearLayout menuDorraNex = ViewBindings.findChildViewById(rootView, id);
            if (menuDorraNex == null) break missingId;

            id = R.id.menuLogout;
            LinearLayout menuLogout = ViewBindings.findChildViewById(rootView, id);
            if (menuLogout == null) break missingId;

            id = R.id.menuPrivacy;
            LinearLayout menuPrivacy = ViewBindings.findChildViewById(rootView, id);
            if (menuPrivacy == null) break missingId;

            id = R.id.menuSecurity;
            LinearLayout menuSecurity = ViewBindings.findChildViewById(rootView, id);
            if (menuSecurity == null) break missingId;

            // The id is rv while the field is recyclerView.
            id = R.id.rv;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) break missingId;

            id = R.id.toolbar;
            View toolbarView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarView == null) break missingId;
            TitleBarBinding toolbar = TitleBarBinding.bind(toolbarView);

            id = R.id.tv_check_all;
            TextView tvCheckAll = ViewBindings.findChildViewById(rootView, id);
            if (tvCheckAll == null) break missingId;

            id = R.id.tvVersion;
            TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
            if (tvVersion == null) break missingId;

            // drawerLayout fills both the root and the drawerLayout parameters.
            return new ActivityHomePadBinding(
                    drawerLayout,
                    badge,
                    checkAll,
                    doneBar,
                    drawerLayout,
                    editBar,
                    etName,
                    ivAvatar,
                    layoutCheckAll,
                    menuAbout,
                    menuAgreement,
                    menuGuide,
                    menuDorraNex,
                    menuLogout,
                    menuPrivacy,
                    menuSecurity,
                    recyclerView,
                    toolbar,
                    tvCheckAll,
                    tvVersion
            );
        }

        // Reached only through a break, so id is the first required view that was absent. For
        // example, a tree lacking only tv_check_all fails here with that name, after every earlier
        // view was found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
