/*
 * Offers a fixed set of preset light sources as a single-choice RecyclerView list. Each preset has
 * a name, a colour temperature in kelvin and a display colour. A row tap moves the one selected
 * index, tells the OnLightSelectListener and redraws so the check mark follows. clearSelection
 * drops the choice without telling the listener, and getSelectedLight reads the chosen preset back
 * by its index.
 */
package app.light.adapter;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;


import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.light.LightSource;

import app.ui.binding.LightSourceItemBinding;

import java.util.ArrayList;
import java.util.List;

public class LightSourceAdapter extends RecyclerBaseAdapter {
    Activity activity;
    /**
     * -1 means no preset is chosen, and the adapter starts with none.
     */
    int selectedIndex = -1;
    List<LightSource> lightSources;
    OnLightSelectListener listener;

    public LightSourceAdapter(Activity activity, RecyclerView recyclerView, OnLightSelectListener listener) {
        super(recyclerView);
        this.activity = activity;
        this.listener = listener;
        // Ten presets in fixed order, so each row position equals its list index. Names and colors
        // come from the activity's resources, and each row shows the kelvin value, so 5600 reads
        // as 5600K.
        this.lightSources = new ArrayList<>();
        this.lightSources.add(new LightSource(activity.getString(R.string.day_white), 5600, activity.getResources().getColor(R.color.dayWhite, null)));
        this.lightSources.add(new LightSource(activity.getString(R.string.horizon_daylight), 5000, activity.getResources().getColor(R.color.horizonDaylight, null)));
        this.lightSources.add(new LightSource(activity.getString(R.string.xenon_short_arc_lamp), 6000, activity.getResources().getColor(R.color.xenonShortArcLamp, null)));
        this.lightSources.add(new LightSource(activity.getString(R.string.white_halogen_lamp), 3000, activity.getResources().getColor(R.color.whiteHalogenLamp, null)));
        this.lightSources.add(new LightSource(activity.getString(R.string.daylight), 6500, activity.getResources().getColor(R.color.daylight, null)));
        this.lightSources.add(new LightSource(activity.getString(R.string.tungsten), 2800, activity.getResources().getColor(R.color.tungsten, null)));
        this.lightSources.add(new LightSource(activity.getString(R.string.hmi_5600), 5600, activity.getResources().getColor(R.color.hmi5600, null)));
        this.lightSources.add(new LightSource(activity.getString(R.string.hmi_6000), 6000, activity.getResources().getColor(R.color.hmi6000, null)));
        this.lightSources.add(new LightSource(activity.getString(R.string.studio_cp_light), 5500, activity.getResources().getColor(R.color.studioCpLight, null)));
        this.lightSources.add(new LightSource(activity.getString(R.string.studio_lamp), 3200, activity.getResources().getColor(R.color.studioLamp, null)));
    }

    /**
     * Tapping the already-selected preset does nothing. Otherwise the index is stored before the
     * listener runs, so a listener calling getSelectedLight sees the new choice.
     */
    private void onLightSelected(final int position, final LightSource lightSource, View v) {
        if(selectedIndex != position) {
            selectedIndex = position;
            listener.onLightSelect(lightSource, position);
            notifyIfLaidOut();
        }
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        bindLightSource((LightViewHolder)holder, position);
    }

    /**
     * Returns null when no preset is selected (index -1).
     */
    public LightSource getSelectedLight() {
        if(lightSources!=null && selectedIndex>=0 && selectedIndex<=lightSources.size()) {
            return lightSources.get(selectedIndex);
        }else{
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return lightSources==null?0:lightSources.size();
    }

    /**
     * The click lambda captures the bound position and preset; the adapter itself never changes
     * the list after construction, so these stay valid.
     */
    public void bindLightSource(LightViewHolder holder, int position) {
        if(position<lightSources.size()) {
            final LightSource lightSource = lightSources.get(position);
            ((LightSourceItemBinding)holder.binding).nameText.setText(lightSource.getName());
            ((LightSourceItemBinding)holder.binding).valueText.setText(lightSource.getCct()+"K");
            ((LightSourceItemBinding)holder.binding).colorView.setColor(lightSource.getColor());
            ((LightSourceItemBinding)holder.binding).checkedView.setVisibility(selectedIndex==position?View.VISIBLE:View.GONE);
            ((LightSourceItemBinding)holder.binding).itemLayout.setOnClickListener(v -> onLightSelected(position, lightSource, v));
        }
    }

    @Override
    public LightViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LightViewHolder(LightSourceItemBinding.inflate(activity.getLayoutInflater()));
    }

    /**
     * Redraws only when a preset was selected, and never calls the listener.
     */
    public void clearSelection() {
        if(selectedIndex>=0) {
            selectedIndex = -1;
            notifyIfLaidOut();
        }
    }

    static class LightViewHolder extends BindingViewHolder  {
        public LightViewHolder(ViewBinding binding) {
            super(binding);
        }
    }

    /**
     * Called with the tapped preset and its row position, only when the choice changes.
     */
    public interface OnLightSelectListener {
        void onLightSelect(LightSource source, int position);
    }
}
