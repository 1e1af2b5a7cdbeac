/*
 * Lists key frames, each with a colored swatch, a label and a check box, and tracks the checked
 * ones in a map keyed by key id. Tapping a row clicks its check box, whose handler adds or removes
 * the key and tells the listener whether the number of checked keys equals the list size.
 * selectAll fills or empties the map and refreshes the rows; getSelectedKeys returns the checked
 * keys in the map's order, which a HashMap does not fix.
 */
package app.light.adapter;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.fenvovan.light.bean.light.KFKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.ui.binding.ItemKeySelectorBinding;

public class KeyFrameAdapter extends RecyclerBaseAdapter {
    private Activity activity;
    private List keyFrames;
    private SelectionListener listener;
    /**
     * Key id to key; two keys with the same id count as one entry.
     */
    private Map selectedKeys;

    public interface SelectionListener {
        void onSelectionChanged(boolean allSelected);
    }

    public KeyFrameAdapter(Activity a, List l,
                           RecyclerView r, SelectionListener listener2) {
        super(r);
        this.activity = a;
        this.keyFrames = l;
        this.listener = listener2;
        selectedKeys = new HashMap();

    }

    public class KeyViewHolder extends BindingViewHolder {

        public KeyViewHolder(ViewBinding binding) {
            super(binding);
        }
    }

    /**
     * Clicking the check box means the box toggles and onKeyToggle runs along the same path as a
     * direct tap.
     */
    private static void onRowClick(KeyViewHolder holder, View v) {
        ((ItemKeySelectorBinding) holder.binding).checkBox.performClick();
    }

    /**
     * Reads the box state after the click has already toggled it. With five keys, checking the
     * fifth makes both sizes 5, so the listener gets true.
     */
    private void onKeyToggle(KeyViewHolder holder, KFKey key, View v) {
        if (((ItemKeySelectorBinding) holder.binding).checkBox.isChecked()) {
            selectedKeys.put(key.getKeyId(), key);
        } else {
            selectedKeys.remove(key.getKeyId());
        }
        boolean all = true;
        if (keyFrames.size() != selectedKeys.size()) {
            all = false;
        }
        listener.onSelectionChanged(all);
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        bindKey((KeyViewHolder) holder, position);
    }

    /**
     * Reports the new state to the listener before refreshing, so the rows' boxes then follow the
     * map.
     */
    public void selectAll(boolean b) {
        if (b) {
            for (Iterator iterator = keyFrames.iterator(); iterator.hasNext(); ) {
                KFKey key = (KFKey) iterator.next();
                selectedKeys.put(key.getKeyId(), key);
            }
            listener.onSelectionChanged(true);
        } else {
            selectedKeys.clear();
            listener.onSelectionChanged(false);
        }
        this.notifyIfLaidOut();
    }

    @Override
    public int getItemCount() {
        return keyFrames == null ? 0 : keyFrames.size();
    }

    /**
     * Copies the map's values into a new list and skips null values; changing the list does not
     * touch the selection.
     */
    public List getSelectedKeys() {
        List list = new ArrayList();
        for (Iterator iterator = selectedKeys.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry m = (Map.Entry) iterator.next();
            KFKey frame = (KFKey) m.getValue();
            if (frame != null) {
                list.add(frame);
            }
        }
        return list;
    }

    public void bindKey(KeyViewHolder holder, int position) {
        if (position < keyFrames.size()) {
            KFKey key = (KFKey) keyFrames.get(position);
            ((ItemKeySelectorBinding) holder.binding).keyText.setText(key.getName() != null ? key.getName() : ("K" + key.getQueue()));
            // mutate gives this row its own drawable state, so setting the color does not tint
            // other rows that share the background.
            GradientDrawable drawable = (GradientDrawable) ((ItemKeySelectorBinding) holder.binding).keyLayout.getBackground().mutate();
            drawable.setColor(key.getColor().intValue());
            KFKey kfKey = (KFKey) selectedKeys.get(key.getKeyId());
            boolean checked = false;
            if (kfKey != null) {
                checked = true;
            } else {
                selectedKeys.remove(key.getKeyId());
            }
            ((ItemKeySelectorBinding) holder.binding).checkBox.setChecked(checked);
            ((ItemKeySelectorBinding) holder.binding).itemLayout.setOnClickListener(
                    v -> onRowClick((KeyViewHolder) holder, v)
            );
            ((ItemKeySelectorBinding) holder.binding).checkBox.setOnClickListener(
                    v -> onKeyToggle((KeyViewHolder) holder, key, v)
            );
        }
    }

    @Override
    public KeyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KeyViewHolder(ItemKeySelectorBinding.inflate(activity.getLayoutInflater()));
    }
}
