/*
 * Lists three fixed color temperatures as selectable rows, each shown with a K suffix, and keeps
 * the chosen row in selectedIndex. A tap sets the index, redraws the rows and passes the
 * temperature value, not the index, to the listener set through setListener. setSelectedIndex lets
 * callers move the highlight without notifying the listener.
 */
package app.light.adapter;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.fenvovan.light.R;

import java.util.ArrayList;

import app.ui.binding.CctItemBinding;

public class ColorTemperatureAdapter extends RecyclerBaseAdapter {
    Activity activity;
    OnTemperatureSelectedListener listener;
    /**
     * -1 means no row is highlighted.
     */
    int selectedIndex = -1;
    ArrayList temperatures;

    public interface OnTemperatureSelectedListener {
        void onTemperatureSelected(int i);
    }

    static class TemperatureViewHolder extends BindingViewHolder {
        public TemperatureViewHolder(ViewBinding b) {
            super(b);
        }
    }

    public ColorTemperatureAdapter(Activity activity, RecyclerView rc) {
        super(rc);
        this.activity = activity;
        this.temperatures = new ArrayList() {
            {
                add(3200);
                add(4300);
                add(5600);
            }
        };
    }

    /**
     * position is the one captured when the row was bound. There is no same-item check, so tapping
     * the highlighted row calls the listener again.
     */
    private void onTemperatureClick(int position, android.view.View v) {
        this.selectedIndex = position;
        notifyIfLaidOut();
        OnTemperatureSelectedListener onTemperatureSelectedListener = this.listener;
        if (onTemperatureSelectedListener != null) {
            // Passes the stored value: tapping position 1 reports 4300.
            onTemperatureSelectedListener.onTemperatureSelected((Integer) this.temperatures.get(position));
        }
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        bindTemperature((TemperatureViewHolder) holder, position);
    }

    public void bindTemperature(TemperatureViewHolder holder, final int position) {
        if (position < this.temperatures.size()) {
            ((CctItemBinding) holder.binding).textView.setText(this.temperatures.get(position) + "K");
            // Both branches set the selection state and the text color because holders are reused;
            // a row that was highlighted must be reset when it is rebound for another position.
            if (position == this.selectedIndex) {
                ((CctItemBinding) holder.binding).iconView.setSelected(true);
                ((CctItemBinding) holder.binding).textView.setTextColor(-65536);
            } else {
                ((CctItemBinding) holder.binding).iconView.setSelected(false);
                ((CctItemBinding) holder.binding).textView.setTextColor(this.activity.getColor(R.color.titleTextColor));
            }
            holder.itemView.setOnClickListener(view -> onTemperatureClick(position, view));
        }
    }

    @Override
    public int getItemCount() {
        ArrayList arrayList = this.temperatures;
        if (arrayList == null) {
            return 0;
        }
        return arrayList.size();
    }

    public void setListener(OnTemperatureSelectedListener l) {
        this.listener = l;
    }

    public void setSelectedIndex(int index) {
        int selected = index;
        // Out-of-range input clears the highlight: setSelectedIndex(3) or setSelectedIndex(-2)
        // stores -1. The rows are redrawn only when the value actually changes.
        if (selected < 0 || selected >= this.temperatures.size()) {
            selected = -1;
        }
        if (this.selectedIndex != selected) {
            this.selectedIndex = selected;
            notifyIfLaidOut();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TemperatureViewHolder(CctItemBinding.inflate(this.activity.getLayoutInflater()));
    }
}
