/*
 * Shows template cards: a circle-cropped avatar, a name that falls back to the app name, title,
 * summary, and a three-column grid of preview images served by a nested PhotoGridAdapter. Nested
 * adapters are cached per position and dropped when setTemplates replaces the list, while
 * appendTemplates adds items for paging. Card taps go to onApply, the detail button to onDetail,
 * and image taps through photoListener to onImageClick.
 */
package app.light.adapter;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.resp.DorraNexTemplate;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.binding.TemplateStoreItemBinding;

public class PlanTemplateAdapter extends RecyclerBaseAdapter {
    /**
     * Null until setTemplates or appendTemplates runs, giving zero items.
     */
    private List plans;
    private Activity activity;
    private TemplateListener listener;
    private boolean selectable;
    /**
     * Position to nested PhotoGridAdapter. Entries are valid only while each position holds the
     * same template, so setTemplates clears them; appendTemplates only adds new positions.
     */
    private Map holderCache = new HashMap();
    /**
     * One listener shared by every nested adapter, forwarding image taps to the outer listener.
     */
    PhotoGridAdapter.PhotoClickListener photoListener = new PhotoGridAdapter.PhotoClickListener() {
        @Override
        public void onPhotoSelected(List images, int pos) {
            if (listener != null) {
                listener.onImageClick(images, pos);
            }
        }
    };

    public interface TemplateListener {
        void onApply(DorraNexTemplate template, int position);

        void onImageClick(List images, int position);

        void onDetail(DorraNexTemplate template, int position);
    }

    public PlanTemplateAdapter(Activity activity, boolean selectable, RecyclerView r, TemplateListener listener) {
        super(r);
        this.activity = activity;
        this.selectable = selectable;
        this.listener = listener;
    }

    public class TemplateViewHolder extends BindingViewHolder {

        public TemplateViewHolder(ViewBinding binding) {
            super(binding);
        }
    }

    /**
     * A detached holder has position -1, which the lower bound rejects.
     */
    private void onApplyClick(PlanTemplateAdapter.TemplateViewHolder holder, View view) {
        int pos = holder.getBindingAdapterPosition();
        // pos is -1 for a detached holder, so both bounds are tested.
        if (pos >= 0 && pos < plans.size() && listener != null) {
            listener.onApply((DorraNexTemplate) plans.get(pos), pos);
        }
    }

    private void onDetailClick(PlanTemplateAdapter.TemplateViewHolder holder, View view) {
        int pos = holder.getBindingAdapterPosition();
        if (pos >= 0 && pos < plans.size() && listener != null) {
            listener.onDetail((DorraNexTemplate) plans.get(pos), pos);
        }
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        bindTemplate((PlanTemplateAdapter.TemplateViewHolder) holder, position);
    }


    @Override
    public int getItemCount() {
        return plans != null ? plans.size() : 0;
    }

    public void appendTemplates(List templates) {
        if (plans == null) {
            plans = new ArrayList();
        }
        // When setTemplates supplied the list, it is extended in place, so the caller's list grows
        // too.
        plans.addAll(templates);
        notifyIfLaidOut();
    }

    public void bindTemplate(PlanTemplateAdapter.TemplateViewHolder holder, int position) {
        // Has no bounds check, relying on RecyclerView to bind only positions below getItemCount.
        DorraNexTemplate plan = (DorraNexTemplate) plans.get(position);
        Glide.with(activity).load(plan.getAvatarThumb())
                .placeholder(activity.getDrawable(R.mipmap.head))
                .error(R.mipmap.head)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(((TemplateStoreItemBinding) holder.binding).layoutUse.ivAvatar);
        ((TemplateStoreItemBinding) holder.binding).layoutUse.tvName.setText(TextUtils.isEmpty(plan.getUsername()) ? activity.getString(R.string.app_name) : plan.getUsername());
        ((TemplateStoreItemBinding) holder.binding).tvTitle.setText(TextUtils.isEmpty(plan.getTitle()) ? "" : plan.getTitle());
        ((TemplateStoreItemBinding) holder.binding).tvSummary.setText(!TextUtils.isEmpty(plan.getSummary()) ? plan.getSummary() : "");
        // Reusing the cached adapter avoids rebuilding it when the card scrolls back into view;
        // its image list is the one captured on first bind.
        PhotoGridAdapter adapter = (PhotoGridAdapter) holderCache.get(position);
        if (adapter == null) {
            adapter = new PhotoGridAdapter(activity, plan.getPreviewImages(), ((TemplateStoreItemBinding) holder.binding).recyclerView, selectable, photoListener);
            holderCache.put(position, adapter);
        }
        ((TemplateStoreItemBinding) holder.binding).recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        ((TemplateStoreItemBinding) holder.binding).recyclerView.setAdapter(adapter);
        ((TemplateStoreItemBinding) holder.binding).layoutItem.setOnClickListener(v -> onApplyClick(holder, v));
        ((TemplateStoreItemBinding) holder.binding).layoutUse.btnDetail.setOnClickListener(v1 -> onDetailClick(holder, v1));
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlanTemplateAdapter.TemplateViewHolder(TemplateStoreItemBinding.inflate(activity.getLayoutInflater()));
    }

    public void setTemplates(List templates) {
        // Cleared first because the cached adapters hold the previous templates' images.
        holderCache.clear();
        plans = templates;
        notifyIfLaidOut();
    }
}
