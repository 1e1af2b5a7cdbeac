/*
 * Lists lightmaps as grid cells showing a thumbnail and a name, kept in an internal list that is
 * never null after construction. setLightmaps replaces the contents, addOrUpdateLightmap replaces
 * an entry by mapId or appends it, and removeLightmap drops one; each of these redraws through
 * notifyIfLaidOut. Taps on a cell and on its more text are forwarded to the listener with the
 * entry at the holder's current position.
 */
package app.light.adapter;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.resp.LightmapData;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.LayerGridItemBinding;
import app.image.ImageLoader;

public class LightmapAdapter extends RecyclerBaseAdapter<LightmapAdapter.LightmapViewHolder> {
    private Activity activity;
    private LightmapListener listener;
    private List<LightmapData> lightmaps;

    public LightmapAdapter(Activity activity, RecyclerView recyclerView, LightmapListener listener) {
        super(recyclerView);
        this.activity = activity;
        this.listener = listener;
        // Passing null gives an empty list, so getItemCount and the click handlers never see a
        // null list.
        setLightmaps(null);
    }

    private void onDeleteClick(LightmapViewHolder viewHolder, View view) {
        int pos = viewHolder.getBindingAdapterPosition();
        // A position of -1 (holder no longer bound) fails this check, so get is never reached.
        if (pos > -1 && pos < lightmaps.size()) {
            if (listener != null) {
                listener.onLightmapDelete(lightmaps.get(pos));
            }
        }
    }

    private void onSelectClick(LightmapViewHolder viewHolder, View view) {
        int pos = viewHolder.getBindingAdapterPosition();
        if (pos > -1 && pos < lightmaps.size()) {
            if (listener != null) {
                listener.onLightmapSelected(lightmaps.get(pos), pos);
            }
        }
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindView((LightmapViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return lightmaps != null ? lightmaps.size() : 0;
    }

    public void bindView(LightmapViewHolder viewHolder, int idx) {
        LightmapData mapData = lightmaps.get(idx);

        // A lightmap without a background loads this same resource as its image.
        Integer placeholder_resId = R.mipmap.bg_lightmap_thumb;
        if (mapData.getBackground() != null) {
            ImageLoader.load(activity, mapData.getBackground().getThumb(), viewHolder.binding.imageView, activity.getDrawable(placeholder_resId), placeholder_resId);
        } else {
            ImageLoader.load(activity, placeholder_resId, viewHolder.binding.imageView, activity.getDrawable(placeholder_resId), placeholder_resId);
        }

        viewHolder.binding.nameText.setText(mapData.getName());

        // Listeners are set again on every bind, and the position is read only when tapped.
        viewHolder.binding.itemLayout.setOnClickListener((view) -> {
            onDeleteClick(viewHolder, view);
        });

        viewHolder.binding.moreText.setOnClickListener((view) -> {
            onSelectClick(viewHolder, view);
        });
    }

    @Override
    public LightmapViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayerGridItemBinding v = LayerGridItemBinding.inflate(activity.getLayoutInflater());
        return new LightmapViewHolder(v);
    }

    /**
     * Removes the first entry equal to the argument. An absent entry changes nothing but still
     * causes a redraw.
     */
    public void removeLightmap(LightmapData lightmapData) {
        if (lightmaps != null) {
            lightmaps.remove(lightmapData);
        }

        notifyIfLaidOut();
    }

    /**
     * An entry with the same mapId is replaced in place and keeps its position; otherwise the new
     * entry is appended at the end. Example: with ids [3, 7], an update for 7 replaces index 1,
     * and one for 9 makes [3, 7, 9].
     */
    public void addOrUpdateLightmap(LightmapData lightmapData) {
        if (lightmaps == null) {
            lightmaps = new ArrayList<>();
        }

        if (lightmaps.size() > 0) {
            for (int i = 0; i < lightmaps.size(); i++) {
                if (lightmaps.get(i).getMapId() == lightmapData.getMapId()) {
                    lightmaps.set(i, lightmapData);

                    notifyIfLaidOut();
                    return;
                }
            }
        }

        lightmaps.add(lightmapData);
        notifyIfLaidOut();
    }

    /**
     * The entries are copied into the internal list, so the caller's list is never held, and null
     * leaves the list empty.
     */
    public void setLightmaps(List<LightmapData> data) {
        if (lightmaps == null) {
            lightmaps = new ArrayList<>();
        }
        lightmaps.clear();
        if (data != null) {
            lightmaps.addAll(data);
        }

        notifyIfLaidOut();
    }

    public interface LightmapListener {
        void onLightmapSelected(LightmapData data, int idx);
        void onLightmapDelete(LightmapData lightmapData);
    }

    static class LightmapViewHolder extends BindingViewHolder<LayerGridItemBinding> {
        public LightmapViewHolder(ViewBinding itemView) {
            super(itemView);
        }
    }
}
