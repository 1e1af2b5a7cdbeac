/*
 * Shows a template store screen with two tabs, one TemplateListFragment ordered by all and one
 * ordered by downloads, held in a view pager. Templates that TemplateUseActivity sends back as
 * JSON are parsed and stored in the public templates map, keyed by their link template id.
 * openTemplate reads that map, records the selection and relaunches the use screen through the
 * same launcher, so each new result updates the map again. The title-bar back button and the
 * hardware back key share one exit path, which chooses how to finish based on whether any template
 * has been stored.
 */
package cn.fenvovan.light.ui.activity.mobile;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.viewbinding.ViewBinding;

import app.light.adapter.FragmentListPagerAdapter;
import app.ui.base.BaseActivity;
import app.ui.binding.TemplateStoreBinding;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.dorranex.TemplateEnum;
import cn.fenvovan.light.bean.resp.DorraNexTemplate;
import cn.fenvovan.light.ui.activity.TemplateUseActivity;
import cn.fenvovan.light.utils.JsonUtils;
import dorranex.editor.TemplateListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateStoreActivity extends BaseActivity {
    TemplateStoreBinding binding;
    /**
     * A raw map with autoboxed Integer keys and DorraNexTemplate values; a later result with the
     * same id replaces the earlier entry.
     */
    public Map templates = new HashMap<>();
    public DorraNexTemplate selectedTemplate;

    private ActivityResultLauncher useLauncher;

    @Override
    protected ViewBinding getViewBinding() {
        binding = TemplateStoreBinding.inflate(getLayoutInflater());

        return binding;
    }

    @Override
    protected void initData() {
        binding.titleBar.ivBack.setOnClickListener(this::onBackClicked);
    }

    @Override
    protected void initView() {
        binding.titleBar.tvTitle.setText(R.string.template_store);

        String[] titles = new String[] {getString(R.string.all), getString(R.string.downloads)};
        List fragments = new ArrayList<>();
        fragments.add(new TemplateListFragment(TemplateEnum.TemplateStoreOrder.all));
        fragments.add(new TemplateListFragment(TemplateEnum.TemplateStoreOrder.downloads));

        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        // The limit equals the tab count (2), so both list fragments stay alive when the user
        // switches tabs.
        binding.viewPager.setOffscreenPageLimit(titles.length);
        binding.viewPager.setAdapter(adapter);

        // Tab i is labelled titles[i], so the titles array must stay in the same order as the
        // fragments list.
        binding.tabLayout.setViewPager(binding.viewPager, titles);

        // openTemplate uses useLauncher, so it depends on this registration having run first.
        registerResultLauncher();
    }

    private void registerResultLauncher() {
        // registerForActivityResult must be called before the activity is started, so this has to
        // stay in setup code rather than in a click handler.
        useLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onTemplateResult(result)
        );
    }


    private void onBackClicked(View view) {
        handleBack();
    }

    private void handleBack() {
        // A non-empty map, meaning at least one RESULT_OK template has come back, ends through
        // finishWithoutResult; an empty map uses a plain finish.
        if (templates != null && templates.size() > 0) {
            finishWithoutResult();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            // super.onKeyDown is never reached for the back key, so only handleBack decides how
            // the screen closes.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }


    // Keeps each template returned by the use screen, keyed by its linked template id.
    private void onTemplateResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            String jsonString = getExtraFromIntent(data);
            // A missing or empty extra leaves the map unchanged, just as a result code other than
            // RESULT_OK does.
            if (!TextUtils.isEmpty(jsonString)) {
                DorraNexTemplate template = (DorraNexTemplate) JsonUtils.fromJson(jsonString, DorraNexTemplate.class);
                int templateId = template.getLinkTemplateId();

                // For example, two results with link id 7 leave one entry, holding the newer
                // template.
                templates.put(templateId, template);
            }
        }
    }

    public void openTemplate(int templateId) {
        // The int autoboxes to Integer to match the stored keys; an id that never came back from
        // the use screen yields null, and nothing is launched.
        DorraNexTemplate template = (DorraNexTemplate) templates.get(templateId);
        if (template != null) {
            selectedTemplate = template;
            launchActivityForResult(useLauncher, TemplateUseActivity.class, template);
        }
    }
}
