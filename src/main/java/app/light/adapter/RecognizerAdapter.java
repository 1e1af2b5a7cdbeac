/*
 * Shows a list of light presets chosen by setLightColor and marks one as checked by its position.
 * Rows with a positive color temperature show a color swatch and a kelvin label; the others show
 * an icon. A tap updates selectedPosition, tells the listener with both flags true and redraws the
 * rows. selectMode does the same lookup by mode value, reports with the scroll flag false and then
 * scrolls the list to the selection. setLightColor must run before any rows appear, since the list
 * stays null until then and getItemCount reports 0.
 */
package app.light.adapter;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.RecognizerData;
import cn.fenvovan.light.bean.type.LightColor;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.LightSourceItemBinding;

public class RecognizerAdapter extends RecyclerBaseAdapter {
    private Activity activity;
    private LightColor lightColor;
    private OnRecognizerSelectedListener listener;
    private List<RecognizerData> recognizers;
    /**
     * Starts at 0, so the first row is checked as soon as a list is set; it is not reset when
     * setLightColor swaps the list.
     */
    private int selectedPosition = 0;

    public interface OnRecognizerSelectedListener {
        void onRecognizerSelected(RecognizerData recognizerData, boolean applyBar, boolean scrollAdapter);
    }

    public class RecognizerViewHolder extends BindingViewHolder {
        public RecognizerViewHolder(ViewBinding b) {
            super(b);
        }
    }

    public RecognizerAdapter(Activity activity, RecyclerView rc, OnRecognizerSelectedListener listener) {
        super(rc);
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * The position and data are those captured when the row was bound, and tapping the checked row
     * does nothing. The listener is called before the redraw and, unlike in selectMode, without a
     * null check, so a listener must be passed to the constructor.
     */
    private void onRecognizerClick(int position, RecognizerData recognizerData, View v) {
        if (position != this.selectedPosition) {
            this.selectedPosition = position;
            this.listener.onRecognizerSelected(recognizerData, true, true);
            notifyIfLaidOut();
        }
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        bindRecognizer((RecognizerViewHolder) holder, position);
    }

    /**
     * Walks the list in order and takes the first entry whose mode equals the argument. If none
     * matches, or the list is null, selectedPosition keeps its old value, yet the redraw and
     * scroll below still run and bring the previous selection into view.
     */
    public void selectMode(int mode) {
        if (this.recognizers != null) {
            int i = 0;
            while (true) {
                if (i >= this.recognizers.size()) {
                    break;
                }
                RecognizerData data = this.recognizers.get(i);
                if (data.getMode() == mode) {
                    this.selectedPosition = i;
                    if (this.listener != null) {
                        this.listener.onRecognizerSelected(data, true, false);
                    }
                    break;
                } else {
                    i++;
                }
            }
        }
        notifyIfLaidOut();
        // The bounds check is needed because selectedPosition may point past a shorter list set by
        // a later setLightColor call.
        if (this.recognizers != null && this.recognizers.size() > this.selectedPosition && this.selectedPosition >= 0) {
            // recyclerView comes from the base adapter; the list animates its scroll to the
            // checked row.
            this.recyclerView.smoothScrollToPosition(this.selectedPosition);
        }
    }

    @Override
    public int getItemCount() {
        if (this.recognizers != null) {
            return this.recognizers.size();
        }
        return 0;
    }

    public LightColor getLightColor() {
        return this.lightColor;
    }

    public void bindRecognizer(RecognizerViewHolder holder, int position) {
        // Guards against a position beyond the current list.
        if (position < this.recognizers.size()) {
            RecognizerData o = this.recognizers.get(position);
            // Both branches set every view, so a reused holder drops the image or label of the row
            // it showed before. An entry with temperature 3000 shows its color and "3000K", while
            // an icon entry clears the color to 0 and hides the label.
            if (o.getCct() > 0) {
                ((LightSourceItemBinding) holder.binding).colorView.setImageDrawable(null);
                ((LightSourceItemBinding) holder.binding).colorView.setColor(o.getColor());
                ((LightSourceItemBinding) holder.binding).valueText.setText(o.getCct() + "K");
                ((LightSourceItemBinding) holder.binding).valueText.setVisibility(View.VISIBLE);
            } else {
                ((LightSourceItemBinding) holder.binding).colorView.setImageDrawable(this.activity.getResources().getDrawable(o.getDrawableId(), null));
                ((LightSourceItemBinding) holder.binding).colorView.setColor(0);
                ((LightSourceItemBinding) holder.binding).valueText.setText("");
                ((LightSourceItemBinding) holder.binding).valueText.setVisibility(View.GONE);
            }
            ((LightSourceItemBinding) holder.binding).nameText.setText(o.getTitle());
            ((LightSourceItemBinding) holder.binding).checkedView.setVisibility(this.selectedPosition == position ? 0 : 8);
            ((LightSourceItemBinding) holder.binding).itemLayout.setOnClickListener(view -> onRecognizerClick(position, o, view));
        }
    }

    @Override
    public RecognizerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecognizerViewHolder(LightSourceItemBinding.inflate(this.activity.getLayoutInflater()));
    }

    public void setLightColor(LightColor color) {
        List<RecognizerData> list;
        this.lightColor = color;
        // color must be non-null, since equals is called on it. colorful gets sixteen entries: the
        // six temperature presets, then ten icon entries.
        if (color.equals(LightColor.colorful)) {
            list = new ArrayList<RecognizerData>() {
                {
                    add(new RecognizerData(RecognizerAdapter.this.activity.getString(R.string.white_halogen_lamp), RecognizerAdapter.this.activity.getResources().getColor(R.color.whiteHalogenLamp, null), 0, 3000));
                    add(new RecognizerData(RecognizerAdapter.this.activity.getString(R.string.horizon_daylight), RecognizerAdapter.this.activity.getResources().getColor(R.color.horizonDaylight, null), 1, 5000));
                    add(new RecognizerData(RecognizerAdapter.this.activity.getString(R.string.day_white), RecognizerAdapter.this.activity.getResources().getColor(R.color.dayWhite, null), 2, 5600));
                    add(new RecognizerData(RecognizerAdapter.this.activity.getString(R.string.daylight), RecognizerAdapter.this.activity.getResources().getColor(R.color.daylight, null), 3, 6500));
                    add(new RecognizerData(RecognizerAdapter.this.activity.getString(R.string.hmi_5600), RecognizerAdapter.this.activity.getResources().getColor(R.color.hmi5600, null), 4, 5600));
                    add(new RecognizerData(RecognizerAdapter.this.activity.getString(R.string.hmi_6000), RecognizerAdapter.this.activity.getResources().getColor(R.color.hmi6000, null), 5, 6000));
                    add(new RecognizerData(RecognizerAdapter.this.activity.getString(R.string.romantic), R.mipmap.music_romantic, 6));
                    add(new RecognizerData(RecognizerAdapter.this.activity.getString(R.string.passionate), R.mipmap.music_passionate, 7));
                    add(new RecognizerData(RecognizerAdapter.this.activity.getString(R.string.cozy), R.mipmap.music_cozy, 8));
                    add(new RecognizerData(RecognizerAdapter.this.activity.getString(R.string.cool), R.mipmap.music_cool, 9));
                    add(new RecognizerData(RecognizerAdapter.this.activity.getString(R.string.seductive), R.mipmap.music_seductive, 10));
                    add(new RecognizerData(RecognizerAdapter.this.activity.getString(R.string.energy), R.mipmap.music_energy, 11));
                    add(new RecognizerData(RecognizerAdapter.this.activity.getString(R.string.sunny), R.mipmap.music_sunny, 12));
                    add(new RecognizerData(RecognizerAdapter.this.activity.getString(R.string.fierce), R.mipmap.music_fierce, 13));
                    add(new RecognizerData(RecognizerAdapter.this.activity.getString(R.string.rainbow), R.mipmap.music_rainbow, 14));
                    add(new RecognizerData(RecognizerAdapter.this.activity.getString(R.string.sky), R.mipmap.music_sky, 15));
                }
            };
        } else if (color.equals(LightColor.double_cct)) {
            list = new ArrayList<RecognizerData>() {
                {
                    add(new RecognizerData(RecognizerAdapter.this.activity.getString(R.string.white_halogen_lamp), RecognizerAdapter.this.activity.getResources().getColor(R.color.whiteHalogenLamp, null), 0, 3000));
                    add(new RecognizerData(RecognizerAdapter.this.activity.getString(R.string.horizon_daylight), RecognizerAdapter.this.activity.getResources().getColor(R.color.horizonDaylight, null), 1, 5000));
                    add(new RecognizerData(RecognizerAdapter.this.activity.getString(R.string.day_white), RecognizerAdapter.this.activity.getResources().getColor(R.color.dayWhite, null), 2, 5600));
                    add(new RecognizerData(RecognizerAdapter.this.activity.getString(R.string.daylight), RecognizerAdapter.this.activity.getResources().getColor(R.color.daylight, null), 3, 6500));
                    add(new RecognizerData(RecognizerAdapter.this.activity.getString(R.string.hmi_5600), RecognizerAdapter.this.activity.getResources().getColor(R.color.hmi5600, null), 4, 5600));
                    add(new RecognizerData(RecognizerAdapter.this.activity.getString(R.string.hmi_6000), RecognizerAdapter.this.activity.getResources().getColor(R.color.hmi6000, null), 5, 6000));
                }
            };
        } else {
            // Any other color leaves the list null, so no rows are shown.
            list = null;
        }
        this.recognizers = list;
        notifyIfLaidOut();
    }
}
