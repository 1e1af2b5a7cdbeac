/*
 * Lists the keyframes of a sequence in one of three modes, chosen in bindKey with playing taking
 * priority over check mode. While playing, the selected row shows a progress ring and the time
 * button is hidden. In check mode, checkboxes appear and checked keys are tracked by skId.
 * Otherwise each row shows its fade and hold times and an edit arrow. startProgress runs a
 * java.util.Timer that bumps progress on its own thread and posts progressRunnable to the handler,
 * which draws onto the ring that bindKey last stored for the selected row. Every tap first closes
 * any open swipe on the controller, and release cancels the timer and pending posts.
 */
package app.light.adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.ui.base.BaseActivity;
import app.ui.binding.ItemKeyFrameKeyListBinding;
import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.light.KFKey;
import cn.fenvovan.light.bean.light.KFSequence;
import cn.fenvovan.light.utils.MathUtils;
import cn.fenvovan.light.widget.CircleProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class KeyFrameAdapter3 extends RecyclerBaseAdapter<KeyFrameAdapter3.KeyFrameViewHolder> {

    private Activity activity;
    private KeyFrameListener listener;
    private KeyframeSequenceAdapter controller;
    /**
     * Check mode, switched by setCheckMode; it shows checkboxes and hides times.
     */
    private boolean selectionMode = false;
    private boolean playing = false;
    /**
     * Tick count from 0 to 100. It is incremented on the Timer thread and read when the handler
     * runs progressRunnable.
     */
    private int progress = 0;
    /**
     * Index into keys; -1 means nothing is selected.
     */
    private int selectedPosition = 0;
    private List keys;
    private KFSequence sequence;
    /**
     * Keyed by the key's skId, so isAllChecked and onCheckChanged compare this map's size with the
     * key count.
     */
    private Map checkedKeys;
    private MyApplication app;
    private Timer timer;
    /**
     * Ring of the selected row, captured in bindKey only while playing.
     */
    private CircleProgressBar progressBar;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter, so
     * progressRunnable runs there.
     */
    private Handler handler = new Handler();

    // create a Runnable task
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // The timer stops once progress leaves 0..100 or playback ends. At 5000 ms the ring
            // shows 100 after tick 100, and tick 101 stops the timer.
            if (progress < 0 || progress > 100 || !playing) {
                stopTimer();
            } else {
                if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setProgress(progress);
                }
            }
        }
    };

    public KeyFrameAdapter3(Activity context, KeyframeSequenceAdapter controller, RecyclerView recyclerView, KeyFrameListener listener) {
        super(recyclerView);
        this.activity = context;
        this.listener = listener;
        this.controller = controller;
        checkedKeys = new HashMap();
        app = (MyApplication) ((BaseActivity) activity).getApplication();
    }

    /**
     * Any earlier timer is cancelled first, so only one ever ticks. Fixed-delay scheduling with no
     * initial delay makes the first tick at once, so progress becomes 1.
     */
    private void startTimer(long delay) {
        stopTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                progress++;
                handler.post(progressRunnable);
            }
        }, 0, delay);
    }

    /**
     * A cancelled java.util.Timer cannot be scheduled again, so the field is nulled and startTimer
     * builds a new one.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * In normal mode, tapping the row that is already selected does nothing. In check mode the tap
     * is routed through the checkbox, which fires onCheckChanged, and the selection is set to -1
     * without a refresh here.
     */
    private void onKeyClick(KeyFrameViewHolder holder, KFKey key, View view) {
        if (controller.isSwipeOpen()) {
            controller.closeOpenSwipe();
        } else {
            int position = holder.getBindingAdapterPosition();
            if (!selectionMode) {
                if (selectedPosition != position) {
                    selectedPosition = position;
                    listener.onKeyTapped(key, position);
                    notifyIfLaidOut();
                }
            } else {
                holder.binding.cbKeyItem.performClick();
                selectedPosition = -1;
            }
        }
    }

    /**
     * Ignored while playing. When the sequence's timeEnable is 1, a tap toggles sequence-wide
     * timing instead of editing one key; in check mode nothing else happens.
     */
    private void onTimeClick(KeyFrameViewHolder holder, KFKey key, View view) {
        if (controller.isSwipeOpen()) {
            controller.closeOpenSwipe();
        } else if (!playing) {
            if (sequence != null && sequence.getTimeEnable().shortValue() == 1) {
                listener.onTimeToggled();
            } else {
                int position = holder.getBindingAdapterPosition();
                if (!selectionMode) {
                    listener.onKeyEdited(key, position);
                }
            }
        }
    }

    /**
     * Adds or removes by skId, then reports whether the checked count equals the key count.
     */
    private void onCheckChanged(KFKey key,
                                CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            checkedKeys.put(key.getTimes().getSkId(), key);
        } else {
            checkedKeys.remove(key.getTimes().getSkId());
        }
        listener.onAllCheckedChanged(keys.size() == checkedKeys.size());
    }

    /**
     * An empty list or an out-of-range position clears the selection to -1 instead of keeping the
     * old one.
     */
    public void selectPosition(int position) {
        if (controller.isSwipeOpen()) {
            controller.closeOpenSwipe();
        } else {
            int pos = -1;
            if (keys != null && keys.size() > 0 && position >= 0 && position < keys.size()) {
                pos = position;
            }
            selectedPosition = pos;
            notifyIfLaidOut();
        }
    }

    /**
     * Clamps into 0..size-1 without a refresh; keys must be non-null. Examples with 3 keys: 5
     * becomes 2 and -4 becomes 0. With no keys, 0 becomes -1.
     */
    public void clampPosition(int position) {
        if (position >= keys.size()) {
            position = keys.size() - 1;
        } else if (position <= 0) {
            if (keys.size() == 0) {
                position = -1;
            } else {
                position = 0;
            }
        }
        selectedPosition = position;

    }

    /**
     * keyPosition must be non-null because it is unboxed. A negative value passes the bound check
     * and is stored as is. Checked keys are cleared on every load.
     */
    public void setData(List keyFrames, KFSequence seq, Integer keyPosition) {
        sequence = seq;
        keys = keyFrames;
        if (keys != null && keys.size() != 0) {
            selectedPosition = 0;
            if (keyPosition < keys.size()) {
                selectedPosition = keyPosition;
            }
        } else {
            selectedPosition = -1;
        }

        checkedKeys.clear();
        notifyIfLaidOut();
        // While playing, landing on the first key also reports it through onKeyTapped.
        if (selectedPosition == 0 && playing) {
            listener.onKeyTapped(getSelectedKey(), selectedPosition);
        }
    }

    public void setCheckMode(boolean checkMode) {
        selectionMode = checkMode;
        notifyIfLaidOut();
    }

    public void setPlaying(boolean isPlaying) {
        playing = isPlaying;
        notifyIfLaidOut();
    }

    /**
     * The ring takes 100 steps, so each tick is a hundredth of the total. For example, 5000 ms
     * gives a tick every 50 ms. Values under 100 ms use a 1 ms delay, since Timer rejects 0.
     */
    public void startProgress(long timesMS) {
        // The count restarts at zero so every run draws the ring from empty.
        progress = 0;
        startTimer(Math.max(1L, timesMS / 100L));
    }

    @Override
    public KeyFrameAdapter3.KeyFrameViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        return new KeyFrameAdapter3.KeyFrameViewHolder(ItemKeyFrameKeyListBinding.inflate(activity.getLayoutInflater()));
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder,
                               int position) {
        bindKey((KeyFrameViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return keys != null ? keys.size() : 0;
    }

    /**
     * The listener is told true or false directly, without comparing counts.
     */
    public void selectAll(boolean checked) {
        if (checked) {
            for (KFKey key : (List<KFKey>) keys) {
                checkedKeys.put(key.getTimes().getSkId(), key);
            }
            listener.onAllCheckedChanged(true);
        } else {
            checkedKeys.clear();
            listener.onAllCheckedChanged(false);
        }
        notifyIfLaidOut();
    }

    /**
     * Builds a new list from the map's values, skipping nulls. The order follows HashMap
     * iteration, not the order of keys.
     */
    public List getCheckedKeys() {
        List selected = new ArrayList();
        Set<Map.Entry> set = checkedKeys.entrySet();
        Iterator<Map.Entry> iterator = set.iterator();
        while (iterator.hasNext()) {
            KFKey key = (KFKey) iterator.next().getValue();
            if (key != null) {
                selected.add(key);
            }
        }
        return selected;
    }

    /**
     * Returns null when the selection is -1; keys must be non-null.
     */
    public KFKey getSelectedKey() {
        if (selectedPosition >= 0 && selectedPosition < keys.size()) {
            return (KFKey) keys.get(selectedPosition);
        }
        return null;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public List getKeys() {
        return keys;
    }

    public boolean isAllChecked() {
        // With no keys and nothing checked this is true, since both sizes are 0.
        return keys.size() == checkedKeys.size();
    }

    public void bindKey(KeyFrameViewHolder holder, int p) {
        if (p < keys.size()) {
            KFKey key = (KFKey) keys.get(p);
            // Pad mode picks black and the default divider color; phone mode uses the bgColor
            // shades.
            holder.binding.container.setBackgroundColor(activity.getResources().getColor(app.isPadMode ? R.color.black : R.color.bgColor, null));
            holder.binding.dividerKeyList.setBackgroundColor(activity.getResources().getColor(app.isPadMode ? R.color.defDividerColor : R.color.bgColor0A, null));
            holder.binding.itemPreset.tvItem.setText(key.getName() != null ? key.getName() : "K" + key.getQueue());
            ((GradientDrawable) holder.binding.itemPreset.checkedView.getBackground().mutate()).setColor(key.getColor().intValue());
            if (selectedPosition == p) {
                holder.binding.selectedView.setVisibility(View.VISIBLE);
            } else {
                holder.binding.selectedView.setVisibility(View.GONE);
            }
            if (playing) {
                ((View) holder.binding.ibTimeData.getParent()).setVisibility(View.GONE);
                holder.binding.cbKeyItem.setVisibility(View.GONE);
                holder.binding.tvFadeTime.setVisibility(View.VISIBLE);
                holder.binding.tvHoldTime.setVisibility(View.VISIBLE);
                holder.binding.ibTimeData.setImageDrawable(activity.getResources().getDrawable(R.mipmap.arrow_right_disselect, null));

                // The selected row hands its ring to the timer. The ring is reset to 0 unless a
                // run is in progress (1 to 99), so a rebind mid-run keeps its fill.
                if (selectedPosition == p) {
                    progressBar = holder.binding.progressBar;
                    if (progress <= 0 || progress >= 100) {
                        progressBar.setProgress(0);
                    }

                    if (!app.isPadMode/* 手机 */) {
                        holder.binding.container.setBackgroundColor(activity.getResources().getColor(R.color.bgColor0A, null));
                    }
                    holder.binding.progressBar.setVisibility(View.VISIBLE);
                } else {
                    holder.binding.progressBar.setVisibility(View.INVISIBLE);
                }
            } else if (selectionMode) {
                holder.binding.cbKeyItem.setVisibility(View.VISIBLE);
                ((View) holder.binding.ibTimeData.getParent()).setVisibility(View.GONE);
                holder.binding.tvFadeTime.setVisibility(View.GONE);
                holder.binding.tvHoldTime.setVisibility(View.GONE);
                holder.binding.selectedView.setVisibility(View.GONE);

                Object check = checkedKeys.get(key.getTimes().getSkId());
                if (check == null) {
                    checkedKeys.remove(key.getTimes().getSkId());
                }
                // The old listener is removed before setChecked so that restoring state on a
                // recycled row does not fire onCheckChanged for the wrong key.
                holder.binding.cbKeyItem.setOnCheckedChangeListener(null);
                holder.binding.cbKeyItem.setChecked(check != null);
            } else {
                holder.binding.cbKeyItem.setVisibility(View.GONE);
                holder.binding.tvFadeTime.setVisibility(View.VISIBLE);
                holder.binding.tvHoldTime.setVisibility(View.VISIBLE);
                ((View) holder.binding.ibTimeData.getParent()).setVisibility(View.VISIBLE);
                holder.binding.progressBar.setVisibility(View.INVISIBLE);
                holder.binding.ibTimeData.setImageDrawable(activity.getResources().getDrawable(R.mipmap.arrow_right, null));
            }
            // When timeEnable is 1, the sequence's own fade and hold times replace each key's
            // times. Both are formatted to one decimal with an "s" suffix.
            if (sequence != null && sequence.getTimeEnable().shortValue() == 1) {
                holder.binding.tvFadeTime.setText(MathUtils.formatDecimal(sequence.getFadeTime(), 1) + "s");
                holder.binding.tvHoldTime.setText(MathUtils.formatDecimal(sequence.getHoldTime(), 1) + "s");
            } else {
                holder.binding.tvFadeTime.setText(MathUtils.formatDecimal(key.getTimes().getFadeTime(), 1) + "s");
                holder.binding.tvHoldTime.setText(MathUtils.formatDecimal(key.getTimes().getHoldTime(), 1) + "s");
            }
            // Listeners are rebound on every bind so they capture this row's key. The checkbox
            // listener is attached last, after its state is set above.
            holder.binding.layoutItem.setOnClickListener(v -> onKeyClick(holder, key, v));
            holder.binding.ibTimeData.setOnClickListener(v -> onTimeClick(holder, key, v));
            holder.binding.cbKeyItem.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckChanged(key, buttonView, isChecked));
        }
    }

    public class KeyFrameViewHolder extends BindingViewHolder<ItemKeyFrameKeyListBinding> {
        public KeyFrameViewHolder(ViewBinding binding) {
            super(binding);
        }
    }

    /**
     * Stops ticking and drops any progressRunnable posts still queued on the handler.
     */
    public void release() {
        stopTimer();
        handler.removeCallbacksAndMessages(null);
    }

    public interface KeyFrameListener {
        void onTimeToggled();

        void onKeyEdited(KFKey keyFrame, int position);

        void onKeyTapped(KFKey keyFrame, int position);

        // 全选/全不选
        void onAllCheckedChanged(boolean checked);
    }

}
