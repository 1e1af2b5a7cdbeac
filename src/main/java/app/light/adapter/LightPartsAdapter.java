/*
 * Binds a grid of light or part items, each showing a model name and a thumbnail, in one of two
 * modes fixed by gridType at construction. In the selected mode each item offers a delete button,
 * or a whole-item tap when selectionHidden is set. In any other mode, items whose id is in
 * selectedIds get a red border, and a tap reports onPartClick. Callers load data through setItems
 * or the setItemsWith... methods, which refill selectedIds before the list is replaced, while
 * setSelectedParts changes only the highlight.
 */
package app.light.adapter;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.dorranex.DorraNexEditorGridType;
import cn.fenvovan.light.bean.resp.FileData;
import cn.fenvovan.light.bean.resp.LightOrParts;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.DorraNexGridItemBinding;
import app.image.ImageLoader;

public class LightPartsAdapter extends RecyclerBaseAdapter {
    private Activity activity;
    private MyApplication app;
    private DorraNexEditorGridType gridType;
    private List items;
    /**
     * Ids of highlighted items, boxed as Integer; read only when gridType is not selected.
     */
    private List selectedIds;
    private OnPartActionListener listener;
    /**
     * Matters only in the selected grid mode; the four-argument constructor leaves it false.
     */
    private boolean selectionHidden;

    public LightPartsAdapter(Activity activity, DorraNexEditorGridType gridType, RecyclerView recyclerView, OnPartActionListener listener) {
        super(recyclerView);
        this.selectedIds = new ArrayList();
        this.selectionHidden = false;
        this.activity = activity;
        this.gridType = gridType;
        this.listener = listener;
        this.app = (MyApplication) activity.getApplication();
    }

    public LightPartsAdapter(Activity activity, DorraNexEditorGridType gridType, boolean selectionHidden, RecyclerView recyclerView, OnPartActionListener listener) {
        super(recyclerView);
        this.selectedIds = new ArrayList();
        this.activity = activity;
        this.gridType = gridType;
        this.listener = listener;
        this.selectionHidden = selectionHidden;
        this.app = (MyApplication) activity.getApplication();
    }

    private void onUnselectedPartClick(PartViewHolder holder, View v) {
        int index = holder.getBindingAdapterPosition();
        // Guards against a list that shrank after binding and against a holder with no
        // position.
        if (index >= 0 && index < items.size()) {
            if (listener != null) {
                LightOrParts part = (LightOrParts) items.get(index);
                listener.onPartClick(part, index);
            }
        }
    }

    /**
     * Reports the same onPartClick as an unselected item; reached only in the selected grid when
     * the delete button is hidden.
     */
    private void onSelectedPartClick(PartViewHolder holder, View v) {
        int index = holder.getBindingAdapterPosition();
        if (index >= 0 && index < items.size()) {
            if (listener != null) {
                LightOrParts part = (LightOrParts) items.get(index);
                listener.onPartClick(part, index);
            }
        }
    }

    /**
     * Uses the same position checks as the click handlers, but reports onPartDelete, so the
     * listener decides whether the item goes.
     */
    private void onDeleteClick(PartViewHolder holder, View view) {
        int index = holder.getBindingAdapterPosition();
        if (index >= 0 && index < items.size()) {
            if (listener != null) {
                LightOrParts part = (LightOrParts) items.get(index);
                listener.onPartDelete(part, index);
            }
        }
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        bindPart((PartViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    public List getItems() {
        return this.items;
    }

    public void bindPart(PartViewHolder holder, int position) {
        // Assumes setItems has run; getItemCount returns 0 while items is null, so binding does
        // not reach this line before then.
        LightOrParts item = (LightOrParts) this.items.get(position);
        ((DorraNexGridItemBinding) holder.binding).nameText.setText(item.getModel());
        FileData f = item.getPreviewFile();
        FileData iconFile = item.getIconFile();
        // The icon file is preferred over the preview file; when both are null, no image load is
        // started.
        if (iconFile != null) {
            ImageLoader.load(this.activity, iconFile.getThumb(), ((DorraNexGridItemBinding) holder.binding).iconImage);
        } else if (f != null) {
            ImageLoader.load(this.activity, f.getThumb(), ((DorraNexGridItemBinding) holder.binding).iconImage);
        }
        if (this.gridType.equals(DorraNexEditorGridType.selected)) {
            if (this.selectionHidden) {
                ((DorraNexGridItemBinding) holder.binding).deleteButton.setVisibility(View.GONE);
                ((DorraNexGridItemBinding) holder.binding).itemLayout.setOnClickListener(view -> onSelectedPartClick(holder, view));
            } else {
                ((DorraNexGridItemBinding) holder.binding).deleteButton.setVisibility(View.VISIBLE);
                ((DorraNexGridItemBinding) holder.binding).deleteButton.setOnClickListener(view -> onDeleteClick(holder, view));
            }
        } else {
            // Membership is checked by id, so an item is highlighted even when the list holds a
            // different object with the same id.
            if (!this.selectedIds.contains(item.getId())) {
                ((DorraNexGridItemBinding) holder.binding).itemLayout.setBackground(this.activity.getDrawable(R.drawable.bg_light_plan_grid_border));
            } else {
                ((DorraNexGridItemBinding) holder.binding).itemLayout.setBackground(this.activity.getDrawable(R.drawable.bg_light_plan_grid_red_border));
            }
            ((DorraNexGridItemBinding) holder.binding).deleteButton.setVisibility(View.GONE);
            ((DorraNexGridItemBinding) holder.binding).itemLayout.setOnClickListener(view -> onUnselectedPartClick(holder, view));
        }
    }

    @Override
    public PartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PartViewHolder(DorraNexGridItemBinding.inflate(this.activity.getLayoutInflater()));
    }

    public void setItems(List items) {
        // A null or empty argument empties the current list in place. Non-empty lists are stored
        // by reference without a copy, so clear() empties the very list object a caller passed
        // earlier. The field is never left null after this call.
        if (items == null || items.size() <= 0) {
            if (this.items != null) {
                this.items.clear();
            } else {
                this.items = new ArrayList();
            }
        } else {
            this.items = items;
        }
        // A full refresh, since the list and, through the callers below, the highlighted ids may
        // both have changed.
        notifyDataSetChanged();
    }

    /**
     * A null selection becomes an empty list, which clears every highlight.
     */
    public void setItemsWithSelection(List items, LightOrParts selected) {
        List<LightOrParts> list = new ArrayList<>();
        if (selected != null) {
            list.add(selected);
        }
        setItemsWithSelectedList(items, list);
    }

    public void setItemsWithSelectedList(List items, List<LightOrParts> selected) {
        // The ids are replaced before setItems, so the single refresh it triggers already draws
        // the new highlight.
        this.selectedIds.clear();
        if (selected != null && selected.size() > 0) {
            for (LightOrParts s : selected) {
                this.selectedIds.add(Integer.valueOf(s.getId()));
            }
        }
        setItems(items);
    }

    public void setSelectedPart(LightOrParts selected) {
        List<LightOrParts> list = new ArrayList<>();
        if (selected != null) {
            list.add(selected);
        }
        setSelectedParts(list);
    }

    /**
     * Changes only the highlight; the items stay as they are, and every row is refreshed.
     */
    public void setSelectedParts(List<LightOrParts> selected) {
        this.selectedIds.clear();
        if (selected != null && selected.size() > 0) {
            for (LightOrParts s : selected) {
                this.selectedIds.add(Integer.valueOf(s.getId()));
            }
        }
        notifyDataSetChanged();
    }


    public class PartViewHolder extends BindingViewHolder {
        public PartViewHolder(ViewBinding binding) {
            super(binding);
        }
    }

    public interface OnPartActionListener {
        void onPartClick(LightOrParts part, int index);

        void onPartDelete(LightOrParts part, int index);
    }
}
