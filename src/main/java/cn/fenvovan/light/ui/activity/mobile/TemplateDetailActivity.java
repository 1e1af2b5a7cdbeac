/*
 * Shows one template passed in by the caller as JSON: title, summary, author avatar and name, and
 * a vertical list of preview images that open a full-screen preview. The Use button launches
 * TemplateUseActivity with the user's own copy in localTemplate. When no copy is held, it first
 * finds or creates one through ApplyTemplateCallback. Results from TemplateUseActivity replace
 * localTemplate and set templateChanged. Leaving by the back key or toolbar then returns that
 * template to the caller instead of finishing plainly.
 */
package cn.fenvovan.light.ui.activity.mobile;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api2.DorraNexTemplateApi;
import app.light.adapter.BindingViewHolder;
import app.light.adapter.RecyclerBaseAdapter;
import app.ui.base.BaseActivity;
import app.ui.binding.ActivityTemplateDetailBinding;
import app.ui.binding.TemplateDetailImageBinding;
import androidx.viewbinding.ViewBinding;
import app.image.ImageLoader;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import androidx.activity.result.contract.ActivityResultContracts;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.PicturePreviewList;
import cn.fenvovan.light.bean.dorranex.TemplateEnum;
import cn.fenvovan.light.bean.resp.FileData;
import cn.fenvovan.light.bean.resp.DorraNexTemplate;
import cn.fenvovan.light.ui.activity.PicturePreviewActivity;
import cn.fenvovan.light.ui.activity.TemplateUseActivity;
import cn.fenvovan.light.utils.JsonUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class TemplateDetailActivity extends BaseActivity {
    ActivityTemplateDetailBinding binding;
    DorraNexTemplate template;
    /**
     * Null until a copy is found, copied or returned, or until the shown template turns out to be
     * the user's own personal one.
     */
    DorraNexTemplate localTemplate;
    /**
     * Set only when TemplateUseActivity returns a non-empty template. handleBack checks it to
     * decide whether to return a result.
     */
    private boolean templateChanged = false;
    ActivityResultLauncher resultLauncher;

    @Override
    protected void initData() {
        binding.toolbar.backButton.setOnClickListener(this::onCloseClick);
        binding.useLayout.useButton.setOnClickListener(this::onUseClick);
    }

    private void handleBack() {
        if(templateChanged) {
            this.finishWithResult(this.localTemplate);
        } else {
            finish();
        }
    }

    /**
     * Called from initView only after a template parsed, so resultLauncher stays null when the
     * activity finishes early.
     */
    private void registerResultLauncher() {
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onTemplateResult);
    }

    private void onCloseClick(View src) {
        handleBack();
    }

    /**
     * When a copy is held, the lookup is skipped. Otherwise the lookup runs by user id and
     * template id, and ApplyTemplateCallback dismisses the loading dialog.
     */
    private void onUseClick(View src) {
        if (localTemplate != null)
            launchActivityForResult(resultLauncher, TemplateUseActivity.class, localTemplate);
        else {
            showLoadingDialog();
            DorraNexTemplateApi.findTemplateByUserLink(this.app.getUserInfo().getUserId(), template.getId(), new ApplyTemplateCallback(this));
        }
    }

    /**
     * Non-OK results and empty extras leave localTemplate and templateChanged as they were.
     */
    private void onTemplateResult(ActivityResult result){
        if(result.getResultCode() == RESULT_OK) {
            String temp = this.getExtraFromIntent(result.getData());
            if (!TextUtils.isEmpty(temp)) {
                localTemplate = JsonUtils.fromJson(temp, DorraNexTemplate.class);
                templateChanged = true;
            }
        }
    }

    private void openPreview(List<FileData> images, int pos) {
        PicturePreviewList list = new PicturePreviewList(pos, images, true);
        startActivityWithExtra(PicturePreviewActivity.class, list);
    }

    @Override
    protected void initView() {
        binding.toolbar.titleText.setText(R.string.details);
        // An empty extra, or one that parses to null, falls through to finish().
        String temp = this.getCallerExtra();
        if (!TextUtils.isEmpty(temp)) {
            this.template = JsonUtils.fromJson(temp, DorraNexTemplate.class);
            if (template != null) {
                binding.titleText.setText(template.getTitle());
                binding.summaryText.setText(template.getSummary());
                Glide.with(this)
                        .load(template.getAvatarThumb())
                        .placeholder(this.getDrawable(R.mipmap.head))
                        .error(R.mipmap.head)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(binding.useLayout.avatarImage);
                // An empty username falls back to the app name.
                binding.useLayout.usernameText.setText(TextUtils.isEmpty(template.getUsername()) ? getString(R.string.app_name) : template.getUsername());

                PreviewImageAdapter adapter = new PreviewImageAdapter(binding.recyclerView, (images, pos) -> openPreview(images, pos));
                binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
                binding.recyclerView.setAdapter(adapter);
                registerResultLauncher();

                // A personal-status template owned by the current user is already the user's copy,
                // so Use opens it directly without the lookup.
                if (TemplateEnum.TemplateStatus.personal.name().equals(template.getStatus()) &&
                        template.getUserId() == this.app.getUserInfo().getUserId())
                    localTemplate = template;
                // Returning here skips the finish() that every missing or unparsable extra
                // reaches.
                return;
            }
        }
        TemplateDetailActivity.this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through handleBack so a changed template is returned. super is not
        // called, so the inherited back handling does not run here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows one row for each entry in the activity's template preview image list, reading that
     * list directly each time.
     */
    class PreviewImageAdapter extends RecyclerBaseAdapter {
        ImageClickListener itemClickListener;

        public PreviewImageAdapter(RecyclerView recyclerView, ImageClickListener itemClickListener) {
            super(recyclerView);
            this.itemClickListener = itemClickListener;
        }

        private void onPreviewClick(PreviewViewHolder holder, View src) {
            if (itemClickListener != null){
                int pos = holder.getBindingAdapterPosition();
                // Only positions below the list size are passed on. The whole list goes with the
                // position so the preview can start at that image.
                if (pos < template.getPreviewImages().size())
                    itemClickListener.onImageClick(template.getPreviewImages(), pos);
            }
        }

        @Override
        public void bindHolder(RecyclerView.ViewHolder holder, int position){
            bindPreviewItem((PreviewViewHolder) holder, position);
        }

        public void bindPreviewItem(PreviewViewHolder holder, int position) {
            FileData item = template.getPreviewImages().get(position);
            ImageLoader.load(
                    TemplateDetailActivity.this,
                    item.getSd(),
                    ((TemplateDetailImageBinding) holder.binding).imageView,
                    null,
                    R.mipmap.photo_failed
            );
            ((TemplateDetailImageBinding) holder.binding).imageView.setOnClickListener(v -> onPreviewClick(holder, v));
        }

        @Override
        public int getItemCount() {
            // A null preview list gives an empty list instead of failing.
            return (template.getPreviewImages() != null) ? template.getPreviewImages().size() : 0;
        }

        @Override
        public PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
            return new PreviewViewHolder(TemplateDetailImageBinding.inflate(getLayoutInflater()));
        }

        public class PreviewViewHolder extends BindingViewHolder {
            public PreviewViewHolder(ViewBinding binding) {
                super(binding);
            }
        }
    }

    public interface ImageClickListener {
        void onImageClick(List<FileData> list, int pos);
    }

    @Override
    protected ViewBinding getViewBinding() {
        // Inflated here and kept in the field that initView and initData read.
        binding = ActivityTemplateDetailBinding.inflate(getLayoutInflater());
        return binding;
    }
}
