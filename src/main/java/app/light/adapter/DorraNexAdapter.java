/*
 * Shows editor items as recycled rows with a title, a formatted edit time, a thumbnail and an
 * action label that can be tapped. setItems replaces the list, addItems appends to it and
 * removeItem takes an entry out, and each of these calls the base class's notifyIfLaidOut. A tap
 * on a row or its label looks up the holder's current position and passes the item and that index
 * to the OnItemActionListener. setSelectedPosition stores one highlighted index, which bindItem
 * reads when it picks the label colour.
 */
package app.light.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.ui.binding.DorraNexEditorItemBinding;
import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.dorranex.DorraNexLocalData;
import cn.fenvovan.light.bean.dorranex.TemplateEnum;
import cn.fenvovan.light.bean.resp.DorraNexTemplate;
import cn.fenvovan.light.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import app.image.ImageLoader;

/**
 * Rows are either DorraNexLocalData or DorraNexTemplate objects, and the mix is untyped; any
 * other type binds no title, date or thumbnail. The "more" button label and colour depend on the
 * list status and the user role fixed at construction.
 */
public class DorraNexAdapter extends RecyclerBaseAdapter {
    private Activity activity;
    private MyApplication app;
    /**
     * Never reassigned, only changed in place, so addAll copies the references from a caller's
     * list rather than sharing that list.
     */
    private List items = new ArrayList();
    /**
     * Compared against "light_plan_user" and "light_plan_auditor" by calling equals on this field,
     * so it must be non-null whenever bindItem, setItems or an emptying removeItem runs.
     */
    private String role;
    /**
     * Must be non-null because bindItem calls equals on it for every row.
     */
    private TemplateEnum.TemplateStatus status;
    private OnItemActionListener listener;

    public DorraNexAdapter(Activity activity, RecyclerView recyclerView, TemplateEnum.TemplateStatus status, String role, OnItemActionListener listener) {
        super(recyclerView);
        this.activity = activity;
        this.status = status;
        this.role = role;
        this.listener = listener;
        app = (MyApplication) activity.getApplication();
    }

    /**
     * getBindingAdapterPosition can return -1 while the holder is detached or an update is
     * pending, and the bounds check drops such a tap instead of throwing.
     */
    private void handleItemClick(PlanViewHolder holder, View view) {
        int position = holder.getBindingAdapterPosition();
        if (position >= 0 && position < items.size() && listener != null) {
            listener.onItemClick(items.get(position), position);
        }
    }

    /**
     * Same position check as handleItemClick, but reports a tap on the action label.
     */
    private void handleActionClick(PlanViewHolder holder, View view) {
        int position = holder.getBindingAdapterPosition();
        if (position >= 0 && position < items.size() && listener != null) {
            listener.onActionClick(items.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates PlanViewHolder instances.
        bindItem((PlanViewHolder) holder, position);
    }

    public void bindItem(PlanViewHolder holder, int position) {
        DorraNexEditorItemBinding binding = (DorraNexEditorItemBinding) holder.binding;

        Object value = items.get(position);

        if (value instanceof DorraNexLocalData) {
            DorraNexLocalData data = (DorraNexLocalData) value;
            binding.titleText.setText(data.getTitle());
            binding.dateText.setText(DateUtils.formatTimestamp(data.getEditTime(), "yyyy.MM.dd HH:mm"));
            // Rows are recycled, so the thumbnail is cleared when there is no cover; otherwise the
            // image from an earlier item would stay visible.
            if (data.getCoverView() != null) {
                ImageLoader.load(activity, data.getCoverView(), binding.thumbnail);
            } else {
                binding.thumbnail.setImageDrawable(null);
            }
        } else if (value instanceof DorraNexTemplate) {
            DorraNexTemplate data = (DorraNexTemplate) value;
            binding.titleText.setText(data.getTitle());
            binding.dateText.setText(DateUtils.formatTimestamp(data.getEditDate(), "yyyy.MM.dd HH:mm"));
            if (data.getPreviewFile() != null) {
                ImageLoader.load(activity, data.getPreviewFile().getThumb(), binding.thumbnail);
            } else {
                binding.thumbnail.setImageDrawable(null);
            }
        }

        // The lambdas capture the holder rather than the position, so a tap made after items shift
        // still resolves the current index.
        binding.itemLayout.setOnClickListener(v -> handleItemClick(holder, v));

        binding.moreText.setOnClickListener(v -> {
            handleActionClick(holder, v);
        });

        // Each handled status sets visibility, text and colour itself, which overwrites the label
        // state left by the item this view showed before.
        if (status.equals(TemplateEnum.TemplateStatus.personal)) {
            binding.moreText.setVisibility(View.VISIBLE);

            if (role.equals("light_plan_user")) { //普通用户
                binding.moreText.setText(R.string.delete);
            } else {
                binding.moreText.setText(R.string.more_actions);
            }

            // For example, after setSelectedPosition(2) the label in row 2 turns red and every
            // other row in this branch turns white.
            if (selectedPosition == position) {
                binding.moreText.setTextColor(activity.getColor(R.color.red));
            } else {
                binding.moreText.setTextColor(activity.getColor(R.color.white));
            }
        } else if (status.equals(TemplateEnum.TemplateStatus.review)) {
            // Auditors get no label on review lists, so the method returns before any text is set.
            if (role.equals("light_plan_auditor")) {
                binding.moreText.setVisibility(View.GONE);
                return;
            }

            binding.moreText.setVisibility(View.VISIBLE);
            binding.moreText.setText(R.string.cancel_review);
            binding.moreText.setTextColor(activity.getColor(R.color.red));
        } else if (status.equals(TemplateEnum.TemplateStatus.pass)) {
            binding.moreText.setVisibility(View.GONE);
            return;
        } else if (status.equals(TemplateEnum.TemplateStatus.reject)) {
            // On rejected lists, auditors see a red label for reasons, and other roles see the
            // more-actions label with the selection highlight.
            if (role.equals("light_plan_auditor")) {
                binding.moreText.setVisibility(View.VISIBLE);
                binding.moreText.setText(R.string.reasons);
                binding.moreText.setTextColor(activity.getColor(R.color.red));
            } else {
                binding.moreText.setVisibility(View.VISIBLE);
                binding.moreText.setText(R.string.more_actions);
                if (selectedPosition == position) {
                    binding.moreText.setTextColor(activity.getColor(R.color.red));
                } else {
                    binding.moreText.setTextColor(activity.getColor(R.color.white));
                }
            }
        } else if (status.equals(TemplateEnum.TemplateStatus.draft)) {
            // Drafts show a red delete label whatever the role is.
            binding.moreText.setVisibility(View.VISIBLE);
            binding.moreText.setText(R.string.delete);
            binding.moreText.setTextColor(activity.getColor(R.color.red));
        } else {
            return;
        }
    }

    @Override
    public PlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DorraNexEditorItemBinding binding = DorraNexEditorItemBinding.inflate(activity.getLayoutInflater());
        return new PlanViewHolder(binding);
    }

    /**
     * A null list adds nothing but still calls notifyIfLaidOut, and this method never reports an
     * empty list.
     */
    public void addItems(List items) {
        if (items != null) {
            this.items.addAll(items);
        }
        notifyIfLaidOut();
    }

    /**
     * contains and remove compare with equals and remove the first equal entry; if nothing
     * matches, the method neither notifies nor reports.
     */
    public void removeItem(Object item) {
        if (items.contains(item)) {
            items.remove(item);
            notifyIfLaidOut();
            if (items == null || items.size() == 0) {
                if (role.equals("light_plan_user")) {
                    if (listener != null) {
                        listener.onListEmpty();
                    }
                }
            }
        }
    }

    /**
     * A null or empty argument leaves the list empty, and for "light_plan_user" the listener then
     * receives onListEmpty.
     */
    public void setItems(List items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyIfLaidOut();

        if (this.items == null || this.items.size() == 0) {
            if (role.equals("light_plan_user")) {
                if (listener != null) {
                    listener.onListEmpty();
                }
            }
        }
    }

    public class PlanViewHolder extends BindingViewHolder {

        public PlanViewHolder(ViewBinding binding) {
            super(binding);
        }

    }

    /**
     * -1 matches no row, because adapter positions start at 0.
     */
    private int selectedPosition = -1;

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Calls notifyIfLaidOut so the bound rows can change their label colour to match the new
        // selection.
        notifyIfLaidOut();
    }

    /**
     * Receives the raw item, which is either a DorraNexLocalData or a DorraNexTemplate, together
     * with its current index.
     */
    public interface OnItemActionListener {
        void onItemClick(Object item, int position);

        void onActionClick(Object item, int position);

        void onListEmpty();
    }
}
