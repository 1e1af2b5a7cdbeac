/*
 * Shows one of two gel lists as colour swatches and draws a red border around the selected gel;
 * leeSelected chooses which list is shown. setSelection sets the list, the use3200 flag and the
 * selection. It must run before any rows appear, because items stays null until then and setLists
 * swaps items only when items is already set. findAndSelectGel matches a gel by code and colour
 * point across both lists and reports which list and which point matched. setLists uses it to find
 * the selection again in new lists, and row taps change only the selected gel, which is reported
 * with the current flags.
 */
package app.light.adapter;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.type.GelData;
import cn.fenvovan.light.utils.EffectListUtils;

import java.util.List;

import app.ui.binding.ItemLeeBinding;

public class GelAdapter  extends RecyclerBaseAdapter<GelAdapter.GelViewHolder> {
    private GelSelectListener listener;
    private Activity activity;
    private GelData selectedGel;
    /**
     * Filled at first from EffectListUtils.getList3200; roscoList is filled from getList5600.
     */
    private List leeList;
    private List roscoList;
    private boolean leeSelected;
    /**
     * Chooses which point of selectedGel setLists searches for: getPoint3200 when true,
     * getPoint5600 when false.
     */
    private boolean use3200;
    /**
     * Refers to the same object as leeList or roscoList, not a copy, and stays null until
     * setSelection runs.
     */
    private List items;

    public GelAdapter(Activity activity, RecyclerView recyclerView, GelSelectListener listener) {
        super(recyclerView);
        this.activity = activity;
        this.listener = listener;

        leeList = EffectListUtils.getList3200();
        roscoList = EffectListUtils.getList5600();
    }

    /**
     * Ignores both flags, so when setLists finds a match in the other list or on the other point,
     * leeSelected and use3200 keep their old values.
     */
    private void selectGel(boolean leeSelected, boolean use3200, GelData gel) {
        this.selectedGel = gel;
        notifyIfLaidOut();
    }

    private void onItemClick(GelViewHolder holder, View view) {
        int gelIdx = holder.getBindingAdapterPosition();
        if (items != null && gelIdx >= 0 && gelIdx < items.size()) {
            GelData gel = (GelData)items.get(gelIdx);
            // Tapping the gel that is already selected (the same instance) neither redraws nor
            // reports.
            if (selectedGel != null && selectedGel == gel) {
                return;
            }
            this.selectedGel = gel;
            notifyIfLaidOut();

            // Reports the current leeSelected and use3200 flags, which only setSelection changes.
            listener.onGelSelected(leeSelected, use3200, this.selectedGel);
        }
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindView((GelViewHolder) holder, position);
    }

    @Override
    public GelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemLeeBinding v = ItemLeeBinding.inflate(activity.getLayoutInflater());
        return new GelViewHolder(v);
    }


    @Override
    public int getItemCount() {
        if (items == null) return 0;
        return items.size();
    }

    /**
     * Example: with use3200 false, the selected gel's 5600 point is searched. If no entry has the
     * same code within 0.003 on either point, the callback receives null and the selection is
     * cleared. Code 0 instead selects the first Lee entry.
     */
    public void setLists(List leeList, List roscoList) {
        this.leeList = leeList;
        this.roscoList = roscoList;
        if (items != null) {
            items = leeSelected ? this.leeList : this.roscoList;
        }

        if (selectedGel != null) {
            PointF point3200 = use3200 ? selectedGel.getPoint3200() : selectedGel.getPoint5600();
            findAndSelectGel(selectedGel.getCode(), point3200.x, point3200.y, (leeSelected, use3200, gel) -> {
                selectGel(leeSelected, use3200, gel);
            });
        } else {
            notifyIfLaidOut();
        }
    }

    // Looks for a gel with the same code whose 3200 or 5600 point lies within 0.003 of (x, y)
    public void findAndSelectGel(int code, float x, float y, GelSelectListener callback) {
        GelData bestGel = null;
        // Code 0 always picks the first entry of the Lee list and skips the search, so the Lee list
        // must not be empty.
        if (code == 0) {
            bestGel = (GelData)leeList.get(0);
        } else {
            // Lee is searched before Rosco, and each gel's 3200 point is tried before its 5600
            // point; the first hit in that order wins. Example: a point 0.001 away on both axes
            // matches, while one 0.004 away on either axis does not.
            for (GelData gel : (List<GelData>) leeList) {
                if (code == gel.getCode() && Math.abs(gel.getPoint3200().x - x) < 0.003 && Math.abs(gel.getPoint3200().y - y) < 0.003) {
                    callback.onGelSelected(true, true, gel);
                    return;
                }

                if (code == gel.getCode() && Math.abs(gel.getPoint5600().x - x) < 0.003 && Math.abs(gel.getPoint5600().y - y) < 0.003) {
                    callback.onGelSelected(true, false, gel);
                    return;
                }
            }

            for (GelData gel : (List<GelData>) roscoList) {
                if (code == gel.getCode() && Math.abs(gel.getPoint3200().x - x) < 0.003 && Math.abs(gel.getPoint3200().y - y) < 0.003) {
                    callback.onGelSelected(false, true, gel);
                    return;
                }

                if (code == gel.getCode() && Math.abs(gel.getPoint5600().x - x) < 0.003 && Math.abs(gel.getPoint5600().y - y) < 0.003) {
                    callback.onGelSelected(false, false, gel);
                    return;
                }
            }
        }

        // Reached with code 0, or when nothing matched, in which case bestGel is still null and
        // the callback receives null with both flags true.
        callback.onGelSelected(true, true, bestGel);
    }

    public void bindView(GelViewHolder viewHolder, int position) {
        if (position < items.size()) {
            GelData gel = (GelData)items.get(position);
            viewHolder.binding.title.setText(gel.getName());
            // Example: type "lee" with code 201 shows "L201". An empty type makes substring throw.
            viewHolder.binding.subTitle.setText(gel.getType().substring(0, 1).toUpperCase() + gel.getCode());
            // mutate() keeps the colour change from spreading to other views that share the same
            // drawable state.
            GradientDrawable background = (GradientDrawable)viewHolder.binding.colorItem.getBackground().mutate();
            Drawable border = null;
            if (selectedGel != null && selectedGel == gel) {
                border = activity.getResources().getDrawable(R.drawable.bg_red_border_4, null);
                viewHolder.binding.itemLayout.setBackground(border);
            } else {
                // Setting null removes the red border that a recycled row may still carry.
                viewHolder.binding.itemLayout.setBackground(border);
            }

            background.setColor(Color.rgb(gel.getColorR(), gel.getColorG(), gel.getColorB()));
            viewHolder.binding.itemLayout.setOnClickListener((view) -> {
                onItemClick(viewHolder, view);
            });
        }
    }

    public void setSelection(boolean leeSelected, boolean use3200, GelData gel) {
        this.selectedGel = gel;
        this.leeSelected = leeSelected;
        this.use3200 = use3200;
        // After switching lists it scrolls to the gel's index, found by reference. If the gel is
        // not in the chosen list, nothing scrolls.
        items = leeSelected ? leeList : roscoList;
        notifyIfLaidOut();
        if (gel != null) {
            for(int i = 0; i < items.size(); ++i) {
                if (items.get(i) == gel) {
                    recyclerView.smoothScrollToPosition(i);
                    break;
                }
            }
        }
    }

    public interface GelSelectListener {
        void onGelSelected(boolean leeSelected, boolean use3200, GelData gel);
    }

    static class GelViewHolder extends BindingViewHolder<ItemLeeBinding> {
        public GelViewHolder(ViewBinding itemView) {
            super(itemView);
        }
    }
}
