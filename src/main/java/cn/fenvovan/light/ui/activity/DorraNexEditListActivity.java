/*
 * Shows a user's lighting templates as tabbed pages, with the page set chosen by the role string
 * passed in by the caller. initView reads the role, registers the result launcher, builds matching
 * lists of pages and tab titles, and binds them to the pager and tab bar. The toolbar's create
 * button and the store button both start other screens through that one launcher. A RESULT_OK
 * coming back refreshes the page under the selected tab, and selecting a page also refreshes it.
 */
package cn.fenvovan.light.ui.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.viewpager.widget.ViewPager;

import app.light.adapter.FragmentListPagerAdapter;
import app.ui.base.BaseActivity;
import app.ui.binding.DorraNexEditListBinding;

import androidx.activity.result.contract.ActivityResultContracts;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.dorranex.TemplateEnum;
import cn.fenvovan.light.ui.activity.mobile.TemplateStoreActivity;
import cn.fenvovan.light.ui.activity.pad.TemplateStoreActivityPad;

import androidx.viewbinding.ViewBinding;

import dorranex.editor.ChoiceDialog;

import java.util.ArrayList;
import java.util.List;

public class DorraNexEditListActivity extends BaseActivity {

    DorraNexEditListBinding binding;
    /**
     * One entry per tab, added in the same order as the tab titles in initView, so a tab index or
     * pager position can be used directly as an index into this list.
     */
    private List<ChoiceDialog> pages = new ArrayList<ChoiceDialog>();
    /**
     * Role read from the caller's extra; only "light_plan_user", "light_plan_creator" and
     * "light_plan_auditor" keep the screen open, and any other value finishes it.
     */
    public String userRole;
    /**
     * Used by both the create button and the store button, so a result from either screen is
     * handled by handleEditorResult.
     */
    public ActivityResultLauncher resultLauncher;

    @Override
    protected ViewBinding getViewBinding() {
        // Kept in the field because initData, initView and setTabBarVisible all reach the views
        // through it.
        binding = DorraNexEditListBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void initData() {
        binding.toolbar.back.setOnClickListener(this::onBackClick);
        binding.toolbar.btnRight.setOnClickListener(this::onCreateClick);
        binding.btnStore.setOnClickListener(this::onStoreClick);
    }

    private void onBackClick(View view) {
        finishWithoutResult();
    }

    private void onCreateClick(View view) {
        // Opens the editor through the shared launcher so that saving there can refresh the
        // visible list on return.
        launchActivityForResult(resultLauncher, DorraNexEditorActivity.class);
    }

    private void onStoreClick(View view) {
        openTemplateStore();
    }

    private void registerResultLauncher() {
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    handleEditorResult(result);
                });
    }

    private void handleEditorResult(ActivityResult result) {
        // Only RESULT_OK refreshes, and only the page at the selected tab index; for example, a
        // creator returning with the fourth tab selected refreshes the reject-status page.
        if (result.getResultCode() == Activity.RESULT_OK) {
            // refresh the current page
            pages.get(binding.tabLayout.getCurrentTab()).refresh();
        }
    }


    @Override
    protected void initView() {
        // Registered before the role checks so the launcher exists on every path; AndroidX
        // requires registerForActivityResult to be called before the activity is started.
        registerResultLauncher();

        userRole = getCallerExtra();
        // With no role there is nothing to show, so the screen closes before any page or adapter
        // is built.
        if (TextUtils.isEmpty(userRole)) {
            finishWithoutResult();
            return;
        }

        String[] tabNames;
        // A plain user gets a single personal page, no tab bar, no create button, and the store
        // button instead.
        if (userRole.equals("light_plan_user")) {
            // 用户
            binding.layoutTabView.setVisibility(View.GONE);
            binding.btnStore.setVisibility(View.VISIBLE);
            binding.toolbar.tvTitle.setText(R.string.my_templates);
            pages.add(new ChoiceDialog(TemplateEnum.TemplateStatus.personal));

            tabNames = new String[]{getString(R.string.my_templates)};
            binding.toolbar.btnRight.setVisibility(View.GONE);
        } else if (userRole.equals("light_plan_creator")) {
            // 创建者
            binding.layoutTabView.setVisibility(View.VISIBLE);
            binding.btnStore.setVisibility(View.GONE);
            binding.toolbar.tvTitle.setText(R.string.light_plan_edit_list_title);
            binding.toolbar.btnRight.setVisibility(View.VISIBLE);
            binding.toolbar.btnRight.setText(R.string.create_template);

            // Six pages, whose order must stay in step with the six titles below because tabs map
            // to pages by position.
            pages.add(new ChoiceDialog(TemplateEnum.TemplateStatus.personal));
            pages.add(new ChoiceDialog(TemplateEnum.TemplateStatus.review));
            pages.add(new ChoiceDialog(TemplateEnum.TemplateStatus.pass));
            pages.add(new ChoiceDialog(TemplateEnum.TemplateStatus.reject));
            pages.add(new ChoiceDialog(TemplateEnum.TemplateStatus.sell));
            pages.add(new ChoiceDialog(TemplateEnum.TemplateStatus.draft));

            tabNames = new String[]{getString(R.string.my_templates)
                    , getString(R.string.under_review)
                    , getString(R.string.approved)
                    , getString(R.string.rejected)
                    , getString(R.string.on_sale)
                    , getString(R.string.draft)};
        } else if (userRole.equals("light_plan_auditor")) {
            // 审核者
            binding.layoutTabView.setVisibility(View.VISIBLE);
            binding.btnStore.setVisibility(View.GONE);
            binding.toolbar.tvTitle.setText(R.string.review_list);
            binding.toolbar.btnRight.setVisibility(View.GONE);

            // Auditors see only the review, pass and reject lists, again in the same order as
            // their titles.
            pages.add(new ChoiceDialog(TemplateEnum.TemplateStatus.review));
            pages.add(new ChoiceDialog(TemplateEnum.TemplateStatus.pass));
            pages.add(new ChoiceDialog(TemplateEnum.TemplateStatus.reject));

            tabNames = new String[]{getString(R.string.under_review)
                    , getString(R.string.approved)
                    , getString(R.string.rejected)};
        } else {
            // Unknown roles close the screen without a result.
            finishWithoutResult();
            return;
        }

        binding.toolbar.back.setVisibility(View.VISIBLE);
        binding.toolbar.btnLeft.setVisibility(View.GONE);
        // The list has no edit mode for the title bar's Cancel to leave.
        binding.toolbar.cancelButton.setVisibility(View.GONE);

        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), pages);
        // The limit equals the page count (six for a creator), so every page stays attached and a
        // refresh always reaches a live instance.
        binding.viewPager.setOffscreenPageLimit(tabNames.length);
        binding.viewPager.setAdapter(adapter);
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            // Called on every switch, so a page reloads its data each time it is shown, not only
            // when it is first created.
            @Override
            public void onPageSelected(int position) {
                // refresh the data for selected page
                pages.get(position).refresh();
            }
        });
        // Tab titles are matched to pager pages by position, so tabNames must have the same length
        // and order as pages.
        binding.tabLayout.setViewPager(binding.viewPager, tabNames);
    }

    public void openTemplateStore() {
        // app.isPadMode selects the store screen; its result comes back through the shared
        // launcher and can refresh the current page.
        launchActivityForResult(resultLauncher, app.isPadMode ? TemplateStoreActivityPad.class : TemplateStoreActivity.class);
    }

    public void setTabBarVisible(boolean visible) {
        // shows or hides the store button
        binding.btnStore.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
