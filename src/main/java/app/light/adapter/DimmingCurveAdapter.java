/*
 * Fills a RecyclerView with dimming curves built from the string array curve_text and the icon
 * array curve_icon, and shows a cover view on the curve whose code equals selectedCode. The
 * constructor calls setSingleMode, which builds the list, so curves exists before getItemCount or
 * bindItem run. A tap goes from the listener set in bindItem to onItemClicked, which updates
 * selectedCode, refreshes the list and passes the curve to OnCurveSelectedListener.
 * setSelectedCode lets outside code pick a curve, but only a code that is in the list.
 */
package app.light.adapter;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.ui.binding.ItemEffectBinding;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.light.DimmingCurveBean;

import java.util.ArrayList;
import java.util.List;

public class DimmingCurveAdapter extends RecyclerBaseAdapter<DimmingCurveAdapter.CurveViewHolder> {

    private Activity activity;

    private List<DimmingCurveBean> curves;
    /**
     * Compared with each curve's code, which setSingleMode sets to the list index; it starts at 0,
     * so the first curve is marked until something else is chosen.
     */
    private int selectedCode;

    static class CurveViewHolder extends BindingViewHolder {
        public CurveViewHolder(ViewBinding binding) {
            super(binding);
        }
    }

    private OnCurveSelectedListener listener;
    private boolean singleMode;

    public DimmingCurveAdapter(Activity activity, RecyclerView rvList, boolean singleMode, OnCurveSelectedListener listener) {
        super(rvList);
        this.activity = activity;
        this.listener = listener;

        // curves is still null here, so the rebuild runs whatever the flag is.
        setSingleMode(singleMode);
    }

    private void onItemClicked(CurveViewHolder holder, View view) {
        int position = holder.getBindingAdapterPosition();
        // The adapter position can be -1 while the list is changing, so this range check skips
        // such taps.
        if (position >= 0 && position < curves.size()) {
            DimmingCurveBean curve = curves.get(position);
            if (selectedCode != curve.getCurveCode()) {
                selectedCode = curve.getCurveCode();
                notifyIfLaidOut();
            }

            // The listener fires even when the tapped curve was already selected.
            if (listener != null)
                listener.onCurveSelected(curve);
        }
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CurveViewHolder) holder, position);
    }

    public int getSelectedCode() {
        return selectedCode;
    }

    @Override
    public int getItemCount() {
        return curves.size();
    }

    public void setSingleMode(boolean singleMode) {
        // The list is rebuilt only when the mode changes or the list is null or empty; calling
        // again with the same mode on a filled list does nothing.
        if (this.singleMode != singleMode || curves == null || curves.size() == 0) {
            this.singleMode = singleMode;

            if (curves == null) {
                curves = new ArrayList<>();
            }

            curves.clear();

            String[] textIds = activity.getResources().getStringArray(R.array.curve_text);
            TypedArray imgIds = activity.getResources().obtainTypedArray(R.array.curve_icon);

            // In single mode only the first curve is offered
            for (int i = 0; i < (singleMode ? 1 : textIds.length); i++) {
                // Icon i goes with text i, and the index i becomes the curve code, so codes run 0,
                // 1, 2 and so on.
                int img = imgIds.getResourceId(i, 0);
                DimmingCurveBean curve = new DimmingCurveBean(img, i, textIds[i]);
                curves.add(curve);
            }

            notifyIfLaidOut();
        }
    }

    public void bindItem(CurveViewHolder holder, int position) {
        if (position < curves.size()) {
            DimmingCurveBean curve = curves.get(position);

            ItemEffectBinding binding = (ItemEffectBinding) holder.binding;
            binding.image.setImageDrawable(activity.getResources().getDrawable(curve.getIconId(), null));
            binding.text.setText(curve.getName());
            binding.coverView.setVisibility(curve.getCurveCode() == selectedCode ? View.VISIBLE : View.GONE);

            // The holder is captured instead of the position, so a tap reads the holder's position
            // at that moment.
            binding.itemLayout.setOnClickListener((view) -> onItemClicked(holder, view));
        }
    }

    @Override
    public CurveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(activity, R.layout.item_effect, null);
        ItemEffectBinding binding = ItemEffectBinding.inflate(activity.getLayoutInflater());
        return new CurveViewHolder(binding);
    }

    public void setSelectedCode(int selectedCode) {
        boolean validCode = false;

        // With only one curve, the selection is forced to code 0 whatever code was passed.
        if (curves.size() == 1) {
            this.selectedCode = 0;
        } else {
            for (int i = 0; i < curves.size(); i++) {
                if (curves.get(i).getCurveCode() == selectedCode) {
                    validCode = true;
                }
            }

            // An unknown code keeps the old selection: with codes 0 to 2, passing 7 changes
            // nothing, but the refresh below still runs.
            if (validCode) this.selectedCode = selectedCode;
        }

        notifyIfLaidOut();
    }

    public interface OnCurveSelectedListener {
        void onCurveSelected(DimmingCurveBean curve);
    }
}
