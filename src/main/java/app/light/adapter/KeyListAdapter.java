/*
 * Shows KFKey entries in a RecyclerView with swipe-to-reveal rows, tracking one selected key, one
 * override key and one highlighted row by list index. In DEFAULT mode tapping a key's color
 * selects it and reports onKeyClick; in OVERRIDE mode rows show a radio button, and taps mark the
 * override key and report onOverride. A SwipeLayout listener shared by all rows tracks the single
 * open row, and most taps made while a row is open only close it. setKeys, addOrUpdateKey,
 * removeKey and setMode keep the indexes in step with the list and the mode, and most changes
 * redraw through notifyIfLaidOut.
 */
package app.light.adapter;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;


import cn.fenvovan.light.bean.light.KFKey;

import com.daimajia.swipe.SwipeLayout;

import app.ui.binding.ItemKeyframeSettingsBinding;

import java.util.ArrayList;
import java.util.List;

public class KeyListAdapter extends RecyclerBaseAdapter {
    /**
     * DEFAULT lets taps select keys; OVERRIDE swaps the row number for a radio button and turns
     * swiping off so a key can be marked through onOverride.
     */
    public enum SelectMode {
        DEFAULT,
        OVERRIDE// 覆盖模式
    }
    /**
     * Each callback gets the key and the adapter position it had when tapped; onCheck also gets
     * the tapped view.
     */
    public interface OnKeyActionListener {
        void onOverride(KFKey key, int position);
        void onEdit(KFKey key, int position);
        void onKeyClick(KFKey key, int position);
        void onCheck(KFKey key, int position, View v);
    }
    private Activity activity;

    private List<KFKey> keys;
    // 选中的index
    private int selectedIndex = -1;
    /**
     * Index of the key marked for override, or -1 for none; getOverrideKey reads it, and it
     * decides which row's radio button is checked.
     */
    private int overrideIndex = -1;
    /**
     * Row whose more button is drawn selected, or -1; only setHighlightedIndex sets it, and
     * removeKey does not shift it.
     */
    private int highlightedIndex = -1;
    private SelectMode mode = SelectMode.DEFAULT;
    private OnKeyActionListener listener;
    /**
     * The row currently open by swipe, or null; swipeListener.onOpen sets it, and onClose or
     * closeOpenSwipe clears it.
     */
    private SwipeLayout openSwipeLayout;

    public KeyListAdapter(Activity activity, RecyclerView recyclerView, OnKeyActionListener listener) {
        super(recyclerView);
        this.activity = activity;
        this.listener = listener;
        // Removes every scroll listener already on this RecyclerView, then adds one that closes
        // any open swipe row as soon as the list scrolls.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                closeOpenSwipe();
            }
        });
    }

    /**
     * More-button tap: with a row swiped open it only closes that row; otherwise, in DEFAULT mode,
     * it reports onCheck without changing any index. The bounds check drops taps from a holder
     * whose position is NO_POSITION (-1) or past the end of the list.
     */
    private void onCheckClick(KeyViewHolder holder, View v) {
        if(isSwipeOpen()) {
            closeOpenSwipe();
        } else{
            if(mode.equals(SelectMode.DEFAULT)) {
                int position = holder.getBindingAdapterPosition();
                if(position>=0 && position<keys.size()) {
                    notifyIfLaidOut();
                    KFKey key = keys.get(position);
                    if(listener!=null) listener.onCheck(key, position, v);
                }
            }
        }
    }

    /**
     * Color tap: with a row open it closes it and stops; otherwise DEFAULT mode selects the row
     * and reports onKeyClick. The OVERRIDE block below runs only in OVERRIDE mode, so at most one
     * branch acts on each tap.
     */
    private void onKeyClick(KeyViewHolder holder, View v) {
        if (isSwipeOpen()){
            closeOpenSwipe();
            return;
        }else {
            if (mode.equals(SelectMode.DEFAULT)) {
                // select
                int position = holder.getBindingAdapterPosition();
                if (position >= 0 && position < keys.size()) {
                    selectedIndex = position;
                    notifyIfLaidOut();
                    KFKey key = keys.get(position);
                    if (listener != null) listener.onKeyClick(key, position);
                }
            }
        }
        if(mode.equals(SelectMode.OVERRIDE)) {
            // override
            int position = holder.getBindingAdapterPosition();
            if(position>=0 && position<keys.size()) {
                overrideIndex = position;
                notifyIfLaidOut();
                KFKey key = keys.get(position);
                if(listener!=null) listener.onOverride(key, position);
            }
        }
    }

    /**
     * Row-body tap: acts only in OVERRIDE mode, marking the row as the override key; in DEFAULT
     * mode it does nothing beyond closing an open row.
     */
    private void onOverrideClick(KeyViewHolder holder, View v) {
        if(isSwipeOpen()) {
            closeOpenSwipe();
        } else{
            if(mode.equals(SelectMode.OVERRIDE)) {
                // select
                int position = holder.getBindingAdapterPosition();
                if(position>=0 && position<keys.size()) {
                    overrideIndex = position;
                    notifyIfLaidOut();
                    KFKey key = keys.get(position);
                    if(listener!=null) listener.onOverride(key, position);
                }
            }
        }
    }

    /**
     * Radio-button tap: marks the override key without checking the mode. The radio button is only
     * visible in OVERRIDE mode, because bindKey hides it in DEFAULT.
     */
    private void onKeyOverrideClick(KeyViewHolder holder, View v) {
        if(isSwipeOpen()) {
            closeOpenSwipe();
        } else{
            int position = holder.getBindingAdapterPosition();
            if(position>=0 && position<keys.size()) {
                overrideIndex = position;
                notifyIfLaidOut();
                KFKey key = keys.get(position);
                if(listener!=null) listener.onOverride(key, position);
            }
        }
    }

    /**
     * Delete-button tap: unlike the other handlers, it carries on after closing an open row, marks
     * the row as the override key and then reports onEdit.
     */
    private void onKeyEditClick(KeyViewHolder holder, View v) {
        if(isSwipeOpen()) {
            closeOpenSwipe();
        }
        int position = holder.getBindingAdapterPosition();
        if(position>=0 && position<keys.size()) {
            overrideIndex = position;
            notifyIfLaidOut();
            KFKey key = keys.get(position);
            if(listener!=null) listener.onEdit(key, position);
        }
    }

    /**
     * Matches keys by key id. A null key, or a null or empty list, clears the selection to -1. A
     * non-null key with no match in a non-empty list keeps the current selection but still
     * redraws.
     */
    public void selectKey(KFKey key) {
        int index = -1;
        if(key!=null) {
            if(keys!=null && keys.size()>0) {
                for(int i=0;i<keys.size();i++) {
                    if (keys.get(i).getKeyId().intValue() == key.getKeyId().intValue()) {
                        index = i;
                        break;
                    }
                }
                if(index<0) {
                    // no matching key keeps the current selection
                    notifyIfLaidOut();
                    return;
                }
            }
        }
        selectedIndex = index;
        notifyIfLaidOut();
    }

    /**
     * Clamps and stores the index without redrawing, so rows show it only at the next rebind. With
     * 3 keys, 5 becomes 2, -4 becomes -1 and 1 stays 1; with no keys any value becomes -1.
     */
    public void setSelectedIndex(int selectedIndex) {
        if(keys==null||keys.size()==0) {
            this.selectedIndex = -1;
        } else if(selectedIndex>=keys.size()) {
            this.selectedIndex = keys.size()-1;
        } else if(selectedIndex<0) {
            this.selectedIndex = -1;
        } else {
            this.selectedIndex = selectedIndex;
        }
    }

    /**
     * Matches by key id: an existing entry is replaced in place and selected, otherwise the key is
     * appended and becomes the selected last row. A null key is ignored, and a null list is
     * created first.
     */
    public void addOrUpdateKey(KFKey key) {
        if(key!=null) {
            if(keys==null) {
                keys = new ArrayList<>();
            }
            boolean add = true;
            for (int i=0;i<keys.size();i++) {
                KFKey item = keys.get(i);
                if(key.getKeyId().intValue()==item.getKeyId().intValue()) {
                    keys.set(i, key);
                    add = false;
                    selectedIndex = i;
                    break;
                }
            }
            if(add) {
                keys.add(key);
                selectedIndex = keys.size()-1;
            }
            // Assigns the mode directly rather than through setMode, so overrideIndex keeps
            // whatever value it had.
            mode = SelectMode.DEFAULT;
            notifyIfLaidOut();
            // Only an append scrolls, bringing the new last row into view; a replaced key stays
            // where it was.
            if(add) {
                recyclerView.smoothScrollToPosition(selectedIndex);
            }
        }
    }

    /**
     * Keeps the caller's list object, so later addOrUpdateKey and removeKey calls change that same
     * list. Both indexes reset to -1 because they pointed into the old contents.
     */
    public void setKeys(List<KFKey> keys) {
        this.keys = keys;
        this.selectedIndex = -1;
        this.overrideIndex = -1;
        notifyIfLaidOut();
    }

    /**
     * Switching modes clears the index the new mode does not use: entering DEFAULT drops the
     * override, entering OVERRIDE drops the selection. Setting the current mode again does
     * nothing, not even a redraw.
     */
    public void setMode(SelectMode mode) {
        if(!this.mode.equals(mode)) {
            this.mode = mode;
            if(this.mode.equals(SelectMode.DEFAULT)) {
                this.overrideIndex = -1;
            } else if(this.mode.equals(SelectMode.OVERRIDE)) {
                this.selectedIndex = -1;
            }
            notifyIfLaidOut();
        }
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        bindKey((KeyViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound before setKeys or addOrUpdateKey
        // supplies keys.
        return keys!=null?keys.size():0;
    }

    /**
     * Calls close only when the tracked row is fully open, but forgets any tracked row, including
     * one caught mid-swipe.
     */
    public void closeOpenSwipe() {
        if(openSwipeLayout!=null) {
            if(openSwipeLayout.getOpenStatus().equals(SwipeLayout.Status.Open)) {
                openSwipeLayout.close();
            }

            openSwipeLayout = null;
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public List<KFKey> getKeys() {
        return keys;
    }

    public SelectMode getMode() {
        return mode;
    }

    /**
     * Returns null when there are no keys or the override index is out of range, such as -1.
     */
    public KFKey getOverrideKey() {
        if(keys!=null && keys.size()>0) {
            if(overrideIndex>=0 && overrideIndex<keys.size()) {
                return keys.get(overrideIndex);
            }else{
                return null;
            }
        }else{
            return null;
        }
    }

    public boolean isSwipeOpen() {
        return openSwipeLayout!=null && openSwipeLayout.getOpenStatus().equals(SwipeLayout.Status.Open);
    }
    /**
     * Shared by every row. Opening a row closes the one tracked before it, so only the latest
     * opened row stays tracked, and reopening the same row changes nothing. onClose clears the
     * reference only when the closing row is the tracked one, so a close from another row cannot
     * drop it.
     */
    SwipeLayout.SwipeListener swipeListener = new SwipeLayout.SwipeListener() {
        @Override
        public void onStartOpen(SwipeLayout layout) {

        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xVelocity, float yVelocity) {

        }

        @Override
        public void onStartClose(SwipeLayout layout) {

        }

        @Override
        public void onOpen(SwipeLayout layout) {
            if (openSwipeLayout != null) {
                if (openSwipeLayout == layout) {
                    return ;
                } else {
                    openSwipeLayout.close();
                }
            }
            openSwipeLayout = layout;
        }

        @Override
        public void onClose(SwipeLayout layout) {
            if (openSwipeLayout == layout) openSwipeLayout = null;
        }

        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

        }
    };

    /**
     * Rebuilds the whole row from adapter state on each bind. DEFAULT shows the 1-based position
     * (position 0 shows 1), hides the radio button and allows swiping; OVERRIDE blanks the number,
     * shows the radio button and disables both the more button and swiping. Every handler below
     * gets the holder rather than the bound position, so it reads getBindingAdapterPosition at tap
     * time.
     */
    public void bindKey(KeyViewHolder holder, int position) {
        // The name falls back to "K" plus the key's queue number when unset. The color drawable is
        // mutated before tinting so views sharing it keep their own color. The swipe listener is
        // removed before it is added, so a recycled row never holds it twice.
        final KFKey key = keys.get(position);
        if(mode.equals(SelectMode.DEFAULT)) {
            // 默认模式将顺序索引排序
            ((ItemKeyframeSettingsBinding)holder.binding).numberText.setText(""+(position+1));
            ((ItemKeyframeSettingsBinding)holder.binding).radioButton.setVisibility(View.GONE);
            ((ItemKeyframeSettingsBinding)holder.binding).moreButton.setEnabled(true);
            ((ItemKeyframeSettingsBinding)holder.binding).swipeLayout.setSwipeEnabled(true);
        } else {
            ((ItemKeyframeSettingsBinding)holder.binding).numberText.setText("");
            ((ItemKeyframeSettingsBinding)holder.binding).radioButton.setVisibility(View.VISIBLE);
            ((ItemKeyframeSettingsBinding)holder.binding).moreButton.setEnabled(false);
            ((ItemKeyframeSettingsBinding)holder.binding).swipeLayout.setSwipeEnabled(false);
            // Also closes the row left open when the mode changes, since disabling swipe alone
            // would leave it open.
            if(openSwipeLayout!=null) {
                openSwipeLayout.close();
            }
        }
        ((ItemKeyframeSettingsBinding)holder.binding).swipeLayout.removeSwipeListener(swipeListener);
        // preset
        ((ItemKeyframeSettingsBinding)holder.binding).preset.nameText.setText(key.getName()!=null?key.getName():"K"+key.getQueue());
        ((GradientDrawable)((ItemKeyframeSettingsBinding)holder.binding).preset.colorView.getBackground().mutate()).setColor(key.getColor());
        // overrideRadio
        ((ItemKeyframeSettingsBinding)holder.binding).radioButton.setChecked(overrideIndex == position);
        ((ItemKeyframeSettingsBinding)holder.binding).preset.selectedCover.setVisibility(selectedIndex==position?View.VISIBLE:View.GONE);
        // The tinted background and the selected cover show only for the selected row in DEFAULT
        // mode. This replaces the cover visibility set just above, so in OVERRIDE mode no row
        // shows the cover.
        if(selectedIndex==position && mode.equals(SelectMode.DEFAULT)) {
            ((ItemKeyframeSettingsBinding)holder.binding).itemLayout.setBackgroundColor(Color.parseColor("#0DFFFFFF"));
            ((ItemKeyframeSettingsBinding)holder.binding).preset.selectedCover.setVisibility(View.VISIBLE);
        } else {
            ((ItemKeyframeSettingsBinding)holder.binding).itemLayout.setBackgroundColor(Color.TRANSPARENT);
            ((ItemKeyframeSettingsBinding)holder.binding).preset.selectedCover.setVisibility(View.GONE);
        }
        ((ItemKeyframeSettingsBinding)holder.binding).moreButton.setSelected(highlightedIndex == position);
        ((ItemKeyframeSettingsBinding)holder.binding).moreButton.setOnClickListener(v -> onCheckClick(holder, v));
        ((ItemKeyframeSettingsBinding)holder.binding).preset.colorView.setOnClickListener(v -> onKeyClick(holder, v));
        ((ItemKeyframeSettingsBinding)holder.binding).itemLayout.setOnClickListener(v -> onOverrideClick(holder, v));
        ((ItemKeyframeSettingsBinding)holder.binding).radioButton.setOnClickListener(v -> onKeyOverrideClick(holder, v));
        ((ItemKeyframeSettingsBinding)holder.binding).deleteButton.setOnClickListener(v -> onKeyEditClick(holder, v));
        ((ItemKeyframeSettingsBinding)holder.binding).swipeLayout.addSwipeListener(swipeListener);
    }

    @Override
    public KeyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates each row without a parent; RecyclerView attaches it itself.
        return new KeyViewHolder(ItemKeyframeSettingsBinding.inflate(activity.getLayoutInflater()));
    }

    public void removeKey(KFKey key) {
        if(keys!=null && key!=null) {
            // Looks the key up with equals(), unlike the id match used elsewhere. The selected and
            // override indexes are cleared or shifted to keep pointing at the same keys.
            int index = keys.indexOf(key);
            if (index>=0) {
                keys.remove(index);
                // Example: removing index 1 with selectedIndex 3 shifts it to 2, while removing
                // index 3 itself clears it to -1; overrideIndex follows the same rule.
                if (selectedIndex==index) {
                    selectedIndex =-1;
                } else if (selectedIndex>index) {
                    selectedIndex--;
                }
                if (overrideIndex==index) {
                    overrideIndex =-1;
                } else if (overrideIndex>index) {
                    overrideIndex--;
                }
                notifyIfLaidOut();
            }
        }
    }

    public class KeyViewHolder extends BindingViewHolder {
        public KeyViewHolder(ViewBinding binding) {
            super(binding);
        }
    }

    /**
     * Sets which row's more button is drawn selected; -1, or any index past the end, highlights no
     * row.
     */
    public void setHighlightedIndex(int highlightedIndex) {
        this.highlightedIndex = highlightedIndex;
        notifyIfLaidOut();
    }
}
