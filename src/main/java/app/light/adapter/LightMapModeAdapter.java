/*
 * Lists light-map modes followed by one trailing add cell. getItemCount always counts that cell,
 * so even a null mode list shows it. The selection is a reference compared with ==, and changes
 * reach LightMapModeListener as onModeSelected(mode, selected). addMode appends and selects the
 * new mode, and removeMode clears the selection when the removed mode was selected. setModes
 * replaces the list and clears the selection without notifying.
 */
package app.light.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.ui.base.BaseActivity;
import app.ui.binding.LightMapItemBinding2;
import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.bean.light.LightMapMode;

import java.util.ArrayList;
import java.util.List;

public class LightMapModeAdapter extends RecyclerBaseAdapter<LightMapModeAdapter.ModeViewHolder> {

    private BaseActivity activity;
    private MyApplication application;
    private LightMapModeAdapter.LightMapModeListener listener;
    private List<LightMapMode> modes;
    /**
     * Compared by reference with list entries, not by equals.
     */
    private LightMapMode selectedMode;

    public LightMapModeAdapter(BaseActivity context, RecyclerView listView, LightMapModeListener listener) {
        super(listView);
        this.activity = context;
        this.recyclerView = listView;
        this.listener = listener;
        application = (MyApplication) context.getApplication();
    }

    /**
     * Creates the list on first use; the new mode becomes the selection and is reported with
     * selected = true.
     */
    public void addMode(LightMapMode mode) {
        if (mode != null) {
            if (modes == null) {
                modes = new ArrayList<LightMapMode>();
            }
            modes.add(mode);
            selectedMode = mode;
            notifyIfLaidOut();
            if (listener != null) {
                listener.onModeSelected(selectedMode,
                        true);
            }

        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (modes != null) {
            count += modes.size();
        }
        // Last position is "add" button.
        count++;
        return count;
    }

    /**
     * The listener hears only when something was actually selected, but the refresh always
     * happens.
     */
    public void clearSelection() {
        if (selectedMode != null) {
            selectedMode = null;
            if (listener != null) {
                listener.onModeSelected(null, false);
            }
        }
        notifyIfLaidOut();
    }

    @Override
    public ModeViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        return new ModeViewHolder(LightMapItemBinding2.inflate(activity.getLayoutInflater()));
    }

    public LightMapMode getSelectedMode() {
        return selectedMode;
    }

    public LightMapMode getLastMode() {
        if (modes != null && modes.size() > 0) {
            return modes.get(modes.size() - 1);
        }
        return null;
    }

    public void removeMode(LightMapMode mode) {
        // List.remove matches by equals, while the selection check below uses ==.
        if (modes != null && mode != null && modes.contains(mode)) {
            modes.remove(mode);
            if (selectedMode == mode) {
                selectedMode = null;
                if (listener != null) {
                    listener.onModeSelected(null, false);
                }
            }
            notifyIfLaidOut();
        }
    }

    /**
     * The selection is cleared silently; onModeSelected is not called here.
     */
    public void setModes(List<LightMapMode> modeList) {
        modes = modeList;
        selectedMode = null;
        notifyIfLaidOut();
    }

    private void onModeClick(ModeViewHolder holder, View view) {
        int position = holder.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;
        // The add cell sits at getItemCount() - 1, so with 3 modes position 3 calls onAddClicked.
        // When the list is null, that cell is the only row.
        if (position == getItemCount() - 1) {// 新增
            if (listener != null) {
                listener.onAddClicked();
            }
        } else {
            LightMapMode model = modes.get(position);
            // Tapping the selected mode clears it and reports (null, false); tapping another
            // selects it and reports (mode, true).
            boolean selected = selectedMode != model;
            if (!selected) {
                selectedMode = null;
            } else {
                selectedMode = model;
            }

            notifyIfLaidOut();
            if (listener != null) {
                listener.onModeSelected(selectedMode, selected);
            }
        }
    }

    private boolean onModeLongClick(ModeViewHolder holder, View view) {
        int position = holder.getBindingAdapterPosition();
        // The add cell fails the bound check and reports nothing, yet true is still returned so
        // the long press is consumed.
        if (modes != null && position >= 0 && position < modes.size() && listener != null) {
            LightMapMode model = modes.get(position);
            listener.onModeLongClicked(model);
        }
        return true;
    }

    public interface LightMapModeListener {
        void onAddClicked();

        void onModeLongClicked(LightMapMode model);

        void onModeSelected(LightMapMode model, boolean selected);
    }

    public class ModeViewHolder extends BindingViewHolder<LightMapItemBinding2> {
        public ModeViewHolder(ViewBinding binding) {
            super(binding);
        }
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        bindMode((ModeViewHolder) holder, position);
    }

    public void bindMode(ModeViewHolder holder,
                             int position) {
        ((LightMapItemBinding2) holder.binding).checkedView.setVisibility(View.GONE);
        // The add cell shows its icon with empty text; mode cells show their modeNo.
        if (position == getItemCount() - 1) {
            ((LightMapItemBinding2) holder.binding).iconAdd.setVisibility(View.VISIBLE);
            ((LightMapItemBinding2) holder.binding).tvItem.setText("");
        } else {
            LightMapMode mode = modes.get(position);
            ((LightMapItemBinding2) holder.binding).iconAdd.setVisibility(View.GONE);
            ((LightMapItemBinding2) holder.binding).tvItem.setText("" + mode.getModeNo());
            if (selectedMode == mode) {
                ((LightMapItemBinding2) holder.binding).checkedView.setVisibility(View.VISIBLE);
            }
        }
        ((LightMapItemBinding2) holder.binding).layoutItem.setOnClickListener(v -> onModeClick(holder, v));
        ((LightMapItemBinding2) holder.binding).layoutItem.setOnLongClickListener(v -> onModeLongClick(holder, v));
    }
}
