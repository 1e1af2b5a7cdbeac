/*
 * Shows keys as preset tiles where at most one is selected; the selected tile shows layoutItem and
 * hides iconAdd. The selection is held as an index. setKeys carries it across list changes by
 * matching keyId, while selectKey and findKeyById search by keyId and scroll to the match. Taps
 * toggle the selection and report the chosen key, or null, to KeySelectListener. Each setKeys call
 * also reports whether the list is empty.
 */
package app.light.adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.ui.binding.PresetListItemBinding;
import cn.fenvovan.light.bean.light.KFKey;

import java.util.List;

/** Adapter for a list of keys with a single selectable item. */
public class KeyListAdapter2 extends RecyclerBaseAdapter<KeyListAdapter2.KeyViewHolder> {

    private Activity activity;
    private KeySelectListener listener;
    private List keys;
    /**
     * Index into keys; -1 means no key is selected.
     */
    private int selectedPosition = -1;

    public interface KeySelectListener {
        void onKeySelected(KFKey key);
        void onEmptyStateChanged(boolean isEmpty);
    }

    public KeyListAdapter2(Activity context, RecyclerView recyclerView, KeySelectListener listener) {
        super(recyclerView);
        this.activity = context;
        this.listener = listener;
    }

    private void onItemClick(KeyViewHolder holder, View view) {
        int position = holder.getBindingAdapterPosition();
        // The position can be stale or NO_POSITION (-1) once the list has changed; both bounds are
        // checked here.
        if (position >= 0 && position < keys.size()) {
            // Tapping the selected tile clears the selection; any other tile becomes selected.
            selectedPosition = (selectedPosition == position ? -1 : position);
            notifyIfLaidOut();
            if (listener != null) {
                KFKey selected = selectedPosition >= 0 ? (KFKey) keys.get(selectedPosition) : null;
                listener.onKeySelected(selected);
            }
        }
    }

    public KFKey getSelectedKey() {
        if (keys != null && keys.size() > 0 && selectedPosition >= 0 && selectedPosition < keys.size()) {
            return (KFKey) keys.get(selectedPosition);
        }
        return null;
    }

    /**
     * Negative values clear the selection. An index at or past the size is ignored and leaves the
     * old selection, so with 3 keys, 3 changes nothing.
     */
    public void selectPosition(int position) {
        if (position < 0) {
            selectedPosition = -1;
            notifyIfLaidOut();
            return;
        }
        if (keys != null && keys.size() > 0 && position < keys.size()) {
            selectedPosition = position;
            notifyIfLaidOut();
            recyclerView.smoothScrollToPosition(selectedPosition);
        }
    }

    /**
     * The loop does not stop at a match, so with repeated ids the last match wins and each match
     * refreshes and scrolls. No match leaves the selection as it was, and the listener is not
     * called.
     */
    public void selectKey(KFKey targetKey) {
        if (targetKey == null) {
            selectedPosition = -1;
            notifyIfLaidOut();
            return;
        }
        if (keys != null && keys.size() > 0) {
            for (int i = 0; i < keys.size(); i++) {
                KFKey key = (KFKey) keys.get(i);
                if (key.getKeyId().intValue() == targetKey.getKeyId().intValue()) {
                    selectedPosition = i;
                    notifyIfLaidOut();
                    recyclerView.smoothScrollToPosition(selectedPosition);
                }
            }
        }
    }

    /**
     * Also selects and scrolls to the first key whose keyId matches. An id of 0 or below returns
     * null without searching.
     */
    public KFKey findKeyById(int keyId) {
        KFKey result = null;
        if (keys != null && keys.size() > 0 && keyId > 0) {
            for (int i = 0; i < keys.size(); i++) {
                KFKey key = (KFKey) keys.get(i);
                if (key.getKeyId().intValue() == keyId) {
                    selectedPosition = i;
                    notifyIfLaidOut();
                    recyclerView.smoothScrollToPosition(selectedPosition);
                    result = key;
                    break;
                }
            }
        }
        return result;
    }

    public void setKeys(List keyList) {
        int newSelect = -1;
        // The old selected key must be read before keys is replaced. Example: old index 2 holds
        // keyId 7, and the new list has keyId 7 at index 0, so the selection becomes 0. If that id
        // is absent, the selection becomes -1.
        if (keyList != null && keyList.size() > 0 && keys != null && selectedPosition >= 0 && selectedPosition < keys.size()) {
            KFKey lastKey = (KFKey) keys.get(selectedPosition);
            for (int i = 0; i < keyList.size(); i++) {
                KFKey key = (KFKey) keyList.get(i);
                if (lastKey.getKeyId().intValue() == key.getKeyId().intValue()) {
                    newSelect = i;
                    break;
                }
            }
        }
        selectedPosition = newSelect;
        keys = keyList;
        notifyIfLaidOut();
        if (listener != null) {
            boolean isEmpty = keys == null || keys.size() == 0;
            listener.onEmptyStateChanged(isEmpty);
        }
    }

    @Override
    public int getItemCount() {
        return keys != null ? keys.size() : 0;
    }

    @Override
    public KeyViewHolder onCreateViewHolder(        ViewGroup container, int viewType) {
        return new KeyViewHolder(PresetListItemBinding.inflate(activity.getLayoutInflater()));
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        bindKey((KeyViewHolder) holder, position);
    }

    /**
     * A null name falls back to "K" plus the queue number. The fill color is set on this row's own
     * mutated background drawable of checkedView.
     */
    public void bindKey(KeyViewHolder holder, int position) {
        KFKey key = (KFKey) keys.get(position);
        holder.binding.presetItem.tvItem.setText(key.getName() != null ? key.getName() : "K" + key.getQueue());
        ((GradientDrawable) holder.binding.presetItem.checkedView.getBackground().mutate()).setColor(key.getColor().intValue());
        // Only the selected tile shows layoutItem; the others show iconAdd in its place.
        holder.binding.presetItem.layoutItem.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
        holder.binding.presetItem.iconAdd.setVisibility(selectedPosition == position ? View.GONE : View.VISIBLE);
        // Only checkedView takes taps, not the whole tile.
        holder.binding.presetItem.checkedView.setOnClickListener(v -> onItemClick(holder, v));
    }

    static class KeyViewHolder extends BindingViewHolder<PresetListItemBinding> {
        public KeyViewHolder(        ViewBinding viewBinding) {
            super(viewBinding);
        }
    }
}
