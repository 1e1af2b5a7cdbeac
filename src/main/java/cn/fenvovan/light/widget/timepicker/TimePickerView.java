/*
 * Shows an hours:minutes:seconds.tenths picker as a four-cell grid in which each cell holds a
 * vertical list that appears endless, and reports the chosen time as a float. PickerAdapter binds
 * each cell, lazily creating a Column (inner list, adapter, layout manager) and recording it in
 * columns together with a settling flag; ColumnAdapter fills rows by cycling through its labels.
 * When a column stops scrolling, a SnapTask posted 300 ms later aligns it to a row, writes that
 * row's value into selected, and reschedules reportTask, which calls the listener only if the time
 * changed. setTime and setTimeFields write selected and scroll whichever columns already exist.
 * initView must run first, since it installs the adapters the other methods rely on.
 */
package cn.fenvovan.light.widget.timepicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.light.adapter.BindingViewHolder;
import app.resources.Styleables;
import app.ui.binding.ItemTimePickerBinding;
import app.ui.binding.ItemTimeTextBinding;

import cn.fenvovan.light.R;
import cn.fenvovan.light.utils.CommonUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import lombok.Getter;

public class TimePickerView extends RecyclerView {

    /**
     * Keyed by column index 0 to 3; entries are created lazily in bindColumn, so a column is
     * missing until its cell has been bound.
     */
    private Map columns; //Map<Integer, Column>
    /**
     * Per-column flag that is true from the start of a drag until that column's SnapTask runs;
     * isScrolling reads it.
     */
    private Map settling = new HashMap<>(); //Map<Integer, Boolean>
    private PickerAdapter pickerAdapter;
    /**
     * Holds hours, minutes, seconds and tenths, in column order.
     */
    private int[] selected = new int[4];
    private int textSize;
    private int selectedColor;
    /**
     * Screen Y of a bound label, used by SnapTask as the aligned row position; 0 means not yet
     * recorded.
     */
    private int pickerTop = 0;
    private OnTimeChangeListener timeChangeListener;
    /**
     * Created on the constructing thread's Looper; it only runs reportTask, so removeCallbacks on
     * it cancels a pending report without touching the per-column snap handlers.
     */
    private Handler handler = new Handler();
    /**
     * Last time sent to the listener, so repeated snaps to the same value report nothing.
     */
    private float lastTime = 0;
    private boolean pickerEnabled = true;

    /**
     * Posted with a 200 ms delay after every snap, with any earlier post removed first, so snaps
     * of several columns within that window give one callback carrying the combined time.
     */
    private Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            if (timeChangeListener != null) {
                float time = getTime();
                if (lastTime != time) {
                    timeChangeListener.onTimeChanged(time);
                    lastTime = time;
                }
            }
        }
    };

    public TimePickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Attribute index 0 is the text and delimiter colour (white by default) and index 1 is the
        // text size (33 by default).
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.timePicker);
        textSize = a.getInteger(1, 33);
        selectedColor = a.getColor(0, Color.WHITE);
    }

    /**
     * Reports no vertical scrolling for the outer grid, so code that queries this view sees the
     * picker as not vertically scrollable; the inner column lists scroll independently.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        return false;
    }

    /**
     * Converts the four selected fields into one float through CommonUtils.
     */
    public float getTime() {
        return CommonUtils.timeArrayToSeconds(selected);
    }

    /**
     * The maps are released here and rebuilt by the PickerAdapter constructor on the next line, so
     * columns and settling are never left null after this returns.
     */
    public void initView() {

        if (columns != null) {
            columns.clear();
            columns = null;

            settling.clear();
            settling = null;
        }

        setLayoutManager(new GridLayoutManager(getContext(), 4));
        setAdapter(pickerAdapter = new PickerAdapter());
    }

    public boolean isPickerEnabled() {
        return pickerEnabled;
    }

    /**
     * Returns true while any column is between drag start and its snap; a null or empty settling
     * map gives false.
     */
    public boolean isScrolling() {
        if (settling != null) {
            Iterator it = settling.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                Boolean checked = (Boolean) entry.getValue();
                if (checked != null && checked) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Each field is clamped independently before storing, e.g. (30, -5, 75, 12) becomes (24, 0,
     * 59, 9).
     */
    public void setTimeFields(int hours, int mins, int secs, int tenths) {
        if (hours < 0) {
            hours = 0;
        }

        if (hours > 24) {
            hours = 24;
        }

        if (mins < 0) {
            mins = 0;
        }

        if (mins > 59) {
            mins = 59;
        }

        if (secs < 0) {
            secs = 0;
        }

        if (secs > 59) {
            secs = 59;
        }

        if (tenths < 0) {
            tenths = 0;
        }

        if (tenths > 9) {
            tenths = 9;
        }

        selected[0] = hours;
        selected[1] = mins;
        selected[2] = secs;
        selected[3] = tenths;
        // Resetting lastTime lets the next snap report any nonzero time, even one equal to the
        // value reported before this call.
        lastTime = 0;

        // Columns that have not been bound yet are skipped here; bindColumn calls
        // scrollToSelection again once the tenths column is created.
        scrollToSelection();
    }

    /**
     * All column adapters are refreshed, as well as the outer one, so text colours and the cover
     * view follow the new state. pickerAdapter must already be set by initView().
     */
    public void setEnable(boolean enable) {
        pickerEnabled = enable;
        if (columns != null) {
            // Column adapters re-bind their labels in the enabled colour or the grey colour.
            Iterator it = columns.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                ((Column) entry.getValue()).getAdapter().notifyDataSetChanged();
            }
        }

        // The outer adapter re-binds delimiter colours and the cover view visibility for all four
        // cells.
        pickerAdapter.notifyDataSetChanged();
    }

    public void setOnTimeChangeListener(OnTimeChangeListener timeChangeListener) {
        this.timeChangeListener = timeChangeListener;
    }

    /**
     * Splits the float into the four fields through CommonUtils and then applies the same clamping
     * as setTimeFields.
     */
    public void setTime(float time) {
        int[] fields = CommonUtils.secondsToTimeArray(time);
        setTimeFields(fields[0], fields[1], fields[2], fields[3]);
    }

    /**
     * Groups one column's list, adapter and layout manager with the first and last visible
     * positions recorded when its scroll went idle; SnapTask reads those positions.
     */
    private class Column {
        private int firstVisible;
        private int lastVisible;
        /**
         * Lombok generates getAdapter, getRecyclerView and getLayoutManager for these fields.
         */
        @Getter private ColumnAdapter adapter;
        @Getter private RecyclerView recyclerView;
        @Getter private LinearLayoutManager layoutManager;

        public Column(ColumnAdapter adapterIn, RecyclerView recyclerViewIn, LinearLayoutManager layoutManagerIn) {
            adapter = adapterIn;
            recyclerView = recyclerViewIn;
            layoutManager = layoutManagerIn;
        }

        public int getFirstVisible() {
            return firstVisible;
        }

        public void setFirstVisible(int value) {
            firstVisible = value;
        }

        public int getLastVisible() {
            return lastVisible;
        }

        public void setLastVisible(int value) {
            lastVisible = value;
        }
    }

    private class ColumnAdapter extends Adapter {
        private String [] labels;

        /**
         * Counts other than 10 get two-digit labels ("00" to "23" for 24), while a count of 10
         * gets single digits "0" to "9" for tenths.
         */
        public ColumnAdapter(int count) {
            labels = new String[count];

            for (int i = 0; i < count; i++) {
                if (count != 10) {
                    if (i < 10) {
                        labels[i] = "0" + i;
                    } else {
                        labels[i] = "" + i;
                    }
                } else {
                    labels[i] = "" + i;
                }
            }
        }

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemHolder(ItemTimeTextBinding.inflate(LayoutInflater.from(getContext())));
        }

        public void bindItem(ItemHolder holder, int position) {

            // The colour is chosen on every bind, so notifyDataSetChanged is enough to switch all
            // visible labels after setEnable.
            if (pickerEnabled) {
                holder.binding.timeText.setTextColor(selectedColor);
            } else {
                holder.binding.timeText.setTextColor(getContext().getColor(R.color.color919191));
            }

            holder.binding.timeText.setTextSize(textSize);

            // Positions wrap through the labels, e.g. position 24005 in the hours column shows
            // labels[5], "05".
            holder.binding.timeText.setText(labels[position % labels.length]);

            // Until a row has been measured, each bind schedules one measurement 200 ms later,
            // giving layout time to place the label on screen.
            if (pickerTop == 0) {
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    recordPickerTop(holder);
                }, 200);
            }
        }

        private void recordPickerTop(ItemHolder holder) {
            int[] location = new int[2];
            holder.binding.timeText.getLocationOnScreen(location);
            pickerTop = location[1];
        }

        /**
         * An effectively unbounded count, together with the modulo in bindItem, lets the list
         * scroll in both directions from its middle without reaching an end.
         */
        @Override
        public int getItemCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            bindItem((ItemHolder) holder, position);
        }
    }

    class ItemHolder extends BindingViewHolder<ItemTimeTextBinding> {
        public ItemHolder(@NonNull ItemTimeTextBinding vb) {
            super(vb);
        }
    }

    private class PickerAdapter extends Adapter {

        private Map scrollHandlers = new HashMap<>();

        public PickerAdapter() {
            columns = new HashMap<>();
            settling = new HashMap<>();
        }

        @NonNull
        @Override
        public PickerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PickerHolder(ItemTimePickerBinding.inflate(LayoutInflater.from(getContext())));
        }

        /**
         * Cell position decides the delimiter and the row count: 0 has no delimiter and 24 rows, 1
         * and 2 have ":" and 60, 3 has "." and 10.
         */
        public void bindColumn(PickerHolder holder, int position) {
            Column column = (Column) columns.get(position);
            int maxValue = 24;

            holder.binding.delimiterText.setTextSize(textSize);

            if (isPickerEnabled()) {
                holder.binding.delimiterText.setTextColor(selectedColor);
            } else {
                holder.binding.delimiterText.setTextColor(getContext().getColor(R.color.color919191));
            }

            if (position == 0) {
                holder.binding.delimiterText.setText("");
            } else if (position == 1) {
                holder.binding.delimiterText.setText(":");
                maxValue = 60;
            } else if (position == 2) {
                holder.binding.delimiterText.setText(":");
                maxValue = 60;
            } else if (position == 3) {
                holder.binding.delimiterText.setText(".");
                maxValue = 10;
            }

            if (isPickerEnabled()) {
                holder.binding.coverView.setVisibility(GONE);
            } else {
                holder.binding.coverView.setVisibility(VISIBLE);
            }

            // Each column's adapter, layout manager and starting scroll are set only on first
            // bind; later binds reuse the stored Column and only restyle the cell.
            if (column == null) {
                column = new Column(new ColumnAdapter(maxValue), holder.binding.recyclerView, new LinearLayoutManager(getContext()));
                holder.binding.recyclerView.setLayoutManager(column.getLayoutManager());
                holder.binding.recyclerView.setAdapter(column.getAdapter());
                // Starting at a multiple of the row count puts label 0 on the first row, e.g. 24 *
                // 1000 = 24000 and 24000 % 24 = 0, leaving room to scroll upward.
                holder.binding.recyclerView.scrollToPosition(maxValue * 1000);

                columns.put(position, column);
                settling.put(position, false);

                // The tenths cell is the last of the four, so this applies any time set before the
                // columns existed.
                if (position == 3) {
                    scrollToSelection();
                }
            }

            holder.binding.recyclerView.setOnTouchListener(touchListener);
            holder.binding.recyclerView.addOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // Returns -1 when the holder is detached from the adapter, which the range
                    // check below filters out.
                    int pos = holder.getBindingAdapterPosition();
                    if (pos < 0 || pos >= 4) {
                        return;
                    }

                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        LayoutManager manager = holder.binding.recyclerView.getLayoutManager();
                        if (manager instanceof LinearLayoutManager) {
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
                            Column column = (Column) columns.get(pos);
                            // These positions are the snap targets; SnapTask reads them rather
                            // than the live list state.
                            column.setFirstVisible(linearLayoutManager.findFirstVisibleItemPosition());
                            column.setLastVisible(linearLayoutManager.findLastVisibleItemPosition());

                            // Each column has its own Handler, so clearing callbacks for one
                            // column leaves the others' pending snaps intact.
                            Handler handler = (Handler) scrollHandlers.get(pos);
                            if (handler == null) {
                                handler = new Handler();
                                scrollHandlers.put(pos, handler);
                            }

                            // If another drag starts within 300 ms, the DRAGGING branch removes
                            // this task before it runs.
                            handler.postDelayed(new SnapTask(pos), 300);
                        }
                    } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        Handler handler = (Handler) scrollHandlers.get(pos);
                        if (handler == null) {
                            handler = new Handler();
                            scrollHandlers.put(pos, handler);
                        }

                        // Cancels this column's pending SnapTask so a new drag is not snapped
                        // mid-gesture.
                        handler.removeCallbacksAndMessages(null);

                        // The column stays marked as settling from the start of a drag until its
                        // SnapTask runs, which is what isScrolling reports.
                        settling.put(pos, true);
                    }
                }
            });
        }

        /**
         * Snaps one column to a row and records its value; it runs 300 ms after that column last
         * went idle.
         */
        private class SnapTask implements Runnable {
            int position;

            public SnapTask(int pos) {
                position = pos;
            }

            @Override
            public void run() {
                // Cleared first so isScrolling turns false even if no snap scroll follows.
                settling.put(position, false);

                if (columns != null) {
                    Column column = (Column) columns.get(position);
                    //弹簧效果, 可能没有滚到位，这里偏移滚一下
                    ItemHolder holder = (ItemHolder) column.getRecyclerView().findViewHolderForAdapterPosition(column.getFirstVisible());
                    // The holder is null when the first visible position is no longer laid out;
                    // the code then falls through to the last visible row.
                    if (holder != null) {
                        int[] location = new int[2];
                        holder.binding.timeText.getLocationOnScreen(location);

                        //已经偏移一半了
                        if (location[1] != 0 && pickerTop > 0 && (pickerTop - location[1]) < (CommonUtils.dpToPx(70f) / 2)) {
                            // Chosen when the first visible label sits less than half of 70dp
                            // above pickerTop; e.g. at density 1 the threshold is 35 px, so
                            // pickerTop 300 with the label at 280 gives 20 and selects the first
                            // row.
                            column.getLayoutManager().smoothScrollToPosition(column.getRecyclerView(), new RecyclerView.State(), column.getFirstVisible());
                            selected[position] = column.getFirstVisible() % maxValue(position);
                            handler.removeCallbacks(reportTask);
                            handler.postDelayed(reportTask, 200);
                            return;
                        }
                    }

                    // Otherwise the next row wins; e.g. lastVisible 24005 in the hours column
                    // stores 24005 % 24 = 5.
                    column.getLayoutManager().smoothScrollToPosition(column.getRecyclerView(), new RecyclerView.State(), column.getLastVisible());
                    selected[position] = column.getLastVisible() % maxValue(position);
                    handler.removeCallbacks(reportTask);
                    handler.postDelayed(reportTask, 200);
                }
            }
        }

        @Override
        public int getItemCount() {
            return 4;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            bindColumn((PickerHolder) holder, position);
        }

    }

    class PickerHolder extends BindingViewHolder<ItemTimePickerBinding> {
        public PickerHolder(@NonNull ItemTimePickerBinding vb) {
            super(vb);
        }
    }

    /**
     * Rows per column, matching the counts given to each ColumnAdapter in bindColumn; indices
     * outside 0 to 3 give 0.
     */
    private int maxValue(int index) {
        if (index == 0) {
            return 24;
        } else if (index == 1) {
            return 60;
        } else if (index == 2) {
            return 60;
        } else if (index == 3) {
            return 10;
        }

        return 0;
    }

    /**
     * Each base is 5000 times the row count (24, 60, 60, 10), so position % count equals the
     * selected value, e.g. 120000 + 7 shows hours "07".
     */
    private void scrollToSelection() {
        if (columns != null) {
            Column hours = (Column) columns.get(0);
            Column mins = (Column) columns.get(1);
            Column secs = (Column) columns.get(2);
            Column tenths = (Column) columns.get(3);

            if (hours != null) {
                hours.getRecyclerView().scrollToPosition(120000 + selected[0]);
            }

            if (mins != null) {
                mins.getRecyclerView().scrollToPosition(300000 + selected[1]);
            }

            if (secs != null) {
                secs.getRecyclerView().scrollToPosition(300000 + selected[2]);
            }

            if (tenths != null) {
                tenths.getRecyclerView().scrollToPosition(50000 + selected[3]);
            }
        }
    }

    public interface OnTimeChangeListener {
        void onTimeChanged(float time);
    }

    /**
     * Keeps the parent from intercepting the gesture until the finger lifts; returning false
     * leaves the column list to handle the touch itself.
     */
    protected View.OnTouchListener touchListener = (v, event) -> {
        /**
         * 手指抬起前不让父布局拦截滑动事件
         */
        v.getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
        return false;
    };
}
