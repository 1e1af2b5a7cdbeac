/*
 * Backs a RecyclerView of editable plan entries in which position 0 is drawn as the camera entry
 * and later positions as light entries, each light entry having a number alias and a palette
 * colour. The constructor and setDetails seed the list and add a camera entry when none leads it.
 * addLightItem and removeDetail change the list, and each change ends with onDetailsChanged
 * receiving the whole list. Row taps go to the listener with the row's current position. The
 * delete button only marks a row as selectedDetail, which bindView uses to show that row's
 * deleteLayout, and confirm reports selectedDetail through onDetailSelected.
 */
package app.light.adapter;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.dorranex.DorraNexEditDetail;
import cn.fenvovan.light.bean.resp.FileData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.ui.binding.PlanEditorDetailItemBinding;
import app.image.ImageLoader;
import app.config.ColorPalette;

public class DorraNexEditAdapter extends RecyclerBaseAdapter<DorraNexEditAdapter.DorraNexViewHolder> {
    private DorraNexEditListener listener;
    /**
     * Row whose delete button was tapped last. bindView compares it to each entry by reference,
     * and cancel or removing that entry sets it back to null.
     */
    private DorraNexEditDetail selectedDetail;
    private MyApplication app;
    private Activity activity;
    /**
     * This adapter owns this list: setDetails copies entries into it instead of keeping the
     * caller's list, and onDetailsChanged receives this same instance.
     */
    private List<DorraNexEditDetail> details = new ArrayList<>();

    /**
     * A null or empty list still gives a one-entry list holding the camera entry. The listener is
     * told in both branches, because setDetails reports the change itself. On the empty path the
     * listener is called without a null check.
     */
    public DorraNexEditAdapter(Activity activity, List<DorraNexEditDetail> detailList, RecyclerView recyclerView, DorraNexEditListener listener) {
        super(recyclerView);
        this.activity = activity;
        this.listener = listener;
        this.app = (MyApplication)activity.getApplication();

        if (detailList != null && detailList.size() > 0) {
            setDetails(detailList);
        } else {
            addCameraItem();
            listener.onDetailsChanged(details);
        }
    }

    /**
     * Appends rather than inserts, so the camera entry comes first only because each caller runs
     * it on an empty list: setDetails clears the list first, the constructor starts with an empty
     * list, and addLightItem calls it only when the list is empty.
     */
    private void addCameraItem() {
        DorraNexEditDetail cameraDetail = new DorraNexEditDetail();
        cameraDetail.setUuid(UUID.randomUUID().toString());
        cameraDetail.setAlias("\uD83D\uDCF7");
        cameraDetail.setColorHex("#FFFFFFFF");
        cameraDetail.setRemark(activity.getResources().getString(R.string.camera_params_text));
        if (details == null) {
            details = new ArrayList<>();
        }

        details.add(cameraDetail);
    }

    private void onItemClick(DorraNexViewHolder holder, View view) {
        int idx = holder.getBindingAdapterPosition();
        // A position of -1 (no longer bound) fails this check, so get is never reached.
        if (idx >= 0 && idx < details.size()) {
            if (listener != null) {
                listener.onDetailEdit(details.get(idx), idx);
            }
        }
    }

    /**
     * The bindView lambda ignores this return value and returns false itself, so the long press is
     * not reported as consumed.
     */
    private boolean onItemLongClick(DorraNexViewHolder holder, View view) {
        int idx = holder.getBindingAdapterPosition();
        if (idx >= 0 && idx < details.size()) {
            if (listener != null) {
                listener.onDetailLongClick(details.get(idx), idx);
            }
        }
        return false;
    }

    /**
     * The delete button does not remove anything. It records the row as selectedDetail and redraws
     * without notifying the listener, which shows deleteLayout on this row and hides it on any row
     * marked before.
     */
    private void onEditClick(DorraNexViewHolder holder, View view) {
        int idx = holder.getBindingAdapterPosition();
        if (idx >= 0 && idx < details.size()) {
            selectedDetail = details.get(idx);
            clearSelection();
        }
    }

    private void onClearClick(View view) {
        this.selectedDetail = null;
        this.clearSelection();
    }

    /**
     * Sends selectedDetail together with the tapped row's position, which is -1 if the row is no
     * longer bound.
     */
    private void onLinkClick(DorraNexViewHolder holder, View view) {
        if (listener!= null) {
            int idx = holder.getBindingAdapterPosition();
            listener.onDetailSelected(selectedDetail, idx);
        }
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindView((DorraNexViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    /**
     * Example: with only the camera entry present, the new entry makes the size 2, so its alias is
     * "1" and its colour is colors[0]. The next entry gets "2" and colors[1], and the colour index
     * wraps modulo the palette length.
     */
    public void addLightItem() {
        if (details == null || details.size() == 0) {
            addCameraItem();
        }
        DorraNexEditDetail detail = new DorraNexEditDetail();
        // The entry is added before its alias and colour are set, so the sizes used below already
        // count it.
        details.add(detail);
        detail.setUuid(UUID.randomUUID().toString());
        detail.setAlias("" + (details.size() - 1));
        detail.setColorHex(ColorPalette.colors[(details.size() - 2) % ColorPalette.colors.length]);
        detail.setRemark(activity.getResources().getString(R.string.light_params_text));

        this.refresh(true);
        // The new entry is last, so this scrolls it into view.
        recyclerView.smoothScrollToPosition(getItemCount() - 1);
    }

    /**
     * Returns false for an empty list, and true as soon as any entry has a non-empty node UUID.
     */
    public boolean hasLinkedNode() {
        if (details != null && details.size() > 0) {
            for (DorraNexEditDetail detail : details) {
                if (!TextUtils.isEmpty(detail.getNodeUUID())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only redraws, without a listener call. It leaves selectedDetail as it is, so callers set or
     * clear that field first.
     */
    public void clearSelection() {
        this.refresh(false);
    }

    /**
     * Redraws through the base adapter's notifyIfLaidOut. With notify true it also passes the
     * whole list to onDetailsChanged.
     */
    public void refresh(boolean notify) {
        notifyIfLaidOut();
        if (notify) {
            if (listener != null) {
                listener.onDetailsChanged(details);
            }
        }
    }

    /**
     * The camera styling depends on position 0, not on the entry's alias. Each branch sets every
     * view it touches to a definite state, because a recycled holder still shows whatever the last
     * row it displayed left behind.
     */
    public void bindView(DorraNexViewHolder viewHolder, int position) {
        DorraNexEditDetail detail = details.get(position);

        if (position == 0) {
            viewHolder.binding.iconLink.setVisibility(View.GONE);
            viewHolder.binding.btnDelete.setVisibility(View.GONE);
            viewHolder.binding.iconDevice.setImageDrawable(activity.getDrawable(R.mipmap.camera));
            viewHolder.binding.tvAliasCenter.setBackground(activity.getDrawable(R.mipmap.icon_camera));
            viewHolder.binding.tvAlias.setBackground(activity.getDrawable(R.mipmap.icon_camera));
            viewHolder.binding.tvAlias.setBgColor(0);
            viewHolder.binding.tvAliasCenter.setBgColor(0);
            viewHolder.binding.tvAlias.setText("");
            viewHolder.binding.tvAliasCenter.setText("");
            viewHolder.binding.tvAliasCenter.setVisibility(View.GONE);
            viewHolder.binding.tvAlias.setVisibility(View.VISIBLE);
            viewHolder.binding.tvDetail.setVisibility(View.VISIBLE);
        } else {
            // Color.parseColor throws on a null or malformed string, so every entry past position
            // 0 needs a valid colorHex.
            int colorInt = Color.parseColor(detail.getColorHex());
            viewHolder.binding.btnDelete.setVisibility(View.VISIBLE);

            viewHolder.binding.tvAliasCenter.setBackground(null);
            viewHolder.binding.tvAlias.setBackground(null);
            viewHolder.binding.tvAlias.setText(detail.getAlias());
            viewHolder.binding.tvAliasCenter.setText(detail.getAlias());
            viewHolder.binding.tvAlias.setBgColor(colorInt);
            viewHolder.binding.tvAliasCenter.setBgColor(colorInt);

            // Without light info the alias is shown centred, with no icon, remark or link icon.
            // With light info the side alias, remark and link icon are shown, and the icon
            // thumbnail is loaded when there is one.
            if (detail.getLightInfo() == null) {
                viewHolder.binding.iconLink.setVisibility(View.GONE);

                viewHolder.binding.tvAliasCenter.setVisibility(View.VISIBLE);
                viewHolder.binding.tvAlias.setVisibility(View.GONE);
                viewHolder.binding.iconDevice.setImageDrawable(null);
                viewHolder.binding.tvDetail.setVisibility(View.GONE);
            } else {
                viewHolder.binding.iconLink.setVisibility(View.VISIBLE);

                viewHolder.binding.tvAliasCenter.setVisibility(View.GONE);
                viewHolder.binding.tvAlias.setVisibility(View.VISIBLE);
                viewHolder.binding.tvDetail.setVisibility(View.VISIBLE);

                FileData imageFile = detail.getLightInfo().getIconFile();
                if (imageFile != null) {
                    ImageLoader.load(activity, imageFile.getThumb(), viewHolder.binding.iconDevice);
                } else {
                    viewHolder.binding.iconDevice.setImageDrawable(null);
                }
            }
        }

        // Entries marked as checked get the red border; all others get the plain border.
        if (detail.isChecked()) {
            viewHolder.binding.layoutItem.setBackground(activity.getDrawable(R.drawable.bg_light_plan_editor_detail_red_border));
        } else {
            viewHolder.binding.layoutItem.setBackground(activity.getDrawable(R.drawable.bg_light_plan_editor_detail_border));
        }

        // The link icon turns red once the entry has a node UUID.
        if (TextUtils.isEmpty(detail.getNodeUUID())) {
            viewHolder.binding.iconLink.setBackground(activity.getDrawable(R.mipmap.be_linked));
        } else {
            viewHolder.binding.iconLink.setBackground(activity.getDrawable(R.mipmap.be_linked_red));
        }
        if (this.selectedDetail != null && this.selectedDetail == detail) {
            viewHolder.binding.deleteLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.binding.deleteLayout.setVisibility(View.GONE);
        }
        viewHolder.binding.tvDetail.setText(detail.getRemark());

        // Listeners are set again on every bind. The lambdas read the holder's position when
        // tapped, so a row that has moved reports its current index.
        viewHolder.binding.layoutItem.setOnClickListener((view) -> {
            onItemClick(viewHolder, view);
        });
        viewHolder.binding.layoutItem.setOnLongClickListener((view) -> {
            onItemLongClick(viewHolder, view);
            return false;
        });
        viewHolder.binding.btnDelete.setOnClickListener((view) -> {
            onEditClick(viewHolder, view);
        });
        viewHolder.binding.btnCancel.setOnClickListener((view) -> {
            onClearClick(view);
        });
        viewHolder.binding.btnConfirm.setOnClickListener((view) -> {
            onLinkClick(viewHolder, view);
        });
    }

    @Override
    public DorraNexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PlanEditorDetailItemBinding v = PlanEditorDetailItemBinding.inflate(activity.getLayoutInflater());

        return new DorraNexViewHolder(v);
    }

    public class DorraNexViewHolder extends BindingViewHolder<PlanEditorDetailItemBinding> {

        public DorraNexViewHolder(ViewBinding itemView) {
            super(itemView);
        }
    }

    /**
     * A detail that is not in the list changes nothing but still triggers redraw and
     * onDetailsChanged. Removal uses equals, while the selection check compares by reference.
     */
    public void removeDetail(DorraNexEditDetail detail) {
        if (detail == null) return;
        if (selectedDetail == detail) {
            selectedDetail = null;
        }

        if (details != null && details.contains(detail)) {
            details.remove(detail);
        }

        this.refresh(true);
    }

    public void setDetails(List<DorraNexEditDetail> details) {
        this.details.clear();
        if (details != null && details.size() > 0) {
            // 主动添加摄像机数据
            if (!details.get(0).getAlias().equals("\uD83D\uDCF7")) {
                addCameraItem();
            }

            this.details.addAll(details);
        } else {
            addCameraItem();
        }

        // Redraws without notifying and then reports to the listener directly. selectedDetail is
        // not cleared here.
        clearSelection();
        if (listener != null) {
            listener.onDetailsChanged(this.details);
        }
    }

    /**
     * onDetailEdit fires on a row tap, onDetailLongClick on a long press, onDetailSelected on
     * confirm, and onDetailsChanged after the list changes.
     */
    public interface DorraNexEditListener {
        void onDetailSelected(DorraNexEditDetail detail, int idx);
        void onDetailEdit(DorraNexEditDetail detail, int idx);
        void onDetailsChanged(List<DorraNexEditDetail> details);
        void onDetailLongClick(DorraNexEditDetail detail, int idx);
    }
}
