/*
 * Lists KFSequence entries in a RecyclerView with swipe-to-reveal delete, and keeps one selected
 * row by position. Row taps move the selection and report it through OnSequenceActionListener with
 * scroll true, while every bind of the selected row reports it again with scroll false. The
 * selection is pulled back into range in getItemCount, getSelectedSequence and
 * adjustSelectedPosition, so it can lag behind list changes until one of them runs. A SwipeLayout
 * listener shared by all rows tracks the single open row, and row or rename taps made while a row
 * is open only close it.
 */
package app.light.adapter;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;


import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.light.KFSequence;
import cn.fenvovan.light.utils.MathUtils;

import com.daimajia.swipe.SwipeLayout;

import app.ui.binding.ItemSequenceBinding;

import java.util.List;

public class KeyframeSequenceAdapter extends RecyclerBaseAdapter {
    /**
     * Callers must pass a non-null listener, because the tap handlers and bindSequence call it
     * without a null check.
     */
    public interface OnSequenceActionListener {
        void onSelected(int position, boolean scroll);
        void onRename(KFSequence sequence, int position);
        void onDelete(KFSequence sequence, int position);
    }
    private Activity activity;
    private List<KFSequence> sequences;
    /**
     * Starts at 0, so the first row is selected as soon as sequences appear; -1 means no
     * selection.
     */
    private int selectedPosition = 0;
    /**
     * When true, rows hide the rename icon's container and show the alternate arrow image, unless
     * the row is selected.
     */
    private boolean arrowsHidden = false;
    private OnSequenceActionListener listener;
    private SwipeLayout openSwipeLayout;

    /**
     * Clears every existing scroll listener on the RecyclerView and adds one that closes the open
     * swipe row on any scroll.
     */
    public KeyframeSequenceAdapter(Activity activity, RecyclerView recyclerView, OnSequenceActionListener listener) {
        super(recyclerView);
        this.activity = activity;
        this.listener = listener;
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                closeOpenSwipe();
            }
        });
    }

    /**
     * Tapping the already-selected row does nothing. A new selection redraws every row with
     * notifyDataSetChanged, then tells the listener with scroll true.
     */
    private void onRowClick(SequenceViewHolder holder, View v) {
        if(isSwipeOpen()) {
            closeOpenSwipe();
        } else {
            int index = holder.getBindingAdapterPosition();
            if(selectedPosition != index) {
                selectedPosition = index;
                notifyDataSetChanged();
                listener.onSelected(selectedPosition, true);
            }
        }
    }

    private void onDeleteClick(SequenceViewHolder holder, View v) {
        // Unlike row and rename taps, delete still fires after the open row is closed.
        if(isSwipeOpen()) {
            closeOpenSwipe();
        }
        int index = holder.getBindingAdapterPosition();
        // NO_POSITION means the holder no longer maps to an item, so the tap is dropped.
        if(index == RecyclerView.NO_POSITION) {
            return;
        }
        listener.onDelete(sequences.get(index), index);
    }

    private void onRenameClick(SequenceViewHolder holder, View v) {
        if(isSwipeOpen()) {
            closeOpenSwipe();
        } else{
            int index = holder.getBindingAdapterPosition();
            if(index == RecyclerView.NO_POSITION) {
                return;
            }
            listener.onRename(sequences.get(index), index);
        }
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        bindSequence((SequenceViewHolder) holder, position);
    }

    /**
     * Shared by every row. Opening a row closes the previously tracked one, and reopening the
     * tracked row changes nothing. onClose clears the reference only when the closing row is the
     * tracked one.
     */
    SwipeLayout.SwipeListener swipeListener = new SwipeLayout.SwipeListener() {
        @Override
        public void onStartOpen(SwipeLayout layout) {

        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xVelocity, float yVelocity) {

        }

        @Override
        public void onStartClose(SwipeLayout layout) {

        }

        @Override
        public void onOpen(SwipeLayout layout) {
            if (openSwipeLayout != null) {
                if (openSwipeLayout == layout) {
                    return ;
                } else {
                    openSwipeLayout.close();
                }
            }
            openSwipeLayout = layout;
        }

        @Override
        public void onClose(SwipeLayout layout) {
            if (openSwipeLayout == layout) openSwipeLayout = null;
        }

        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

        }
    };

    /**
     * Besides counting, pulls selectedPosition back to the last row when the list has shrunk: with
     * 2 sequences a selection of 4 becomes 1. A null or empty list sets it to -1.
     */
    @Override
    public int getItemCount() {
        int count = sequences==null?0:sequences.size();
        if(selectedPosition>=count) {
            selectedPosition = count-1;
        }

        return count;
    }

    /**
     * Calls close only when the tracked row is fully open, but forgets any tracked row either way.
     */
    public void closeOpenSwipe() {
        if(openSwipeLayout!=null) {
            if(openSwipeLayout.getOpenStatus().equals(SwipeLayout.Status.Open)) {
                openSwipeLayout.close();
            }

            openSwipeLayout = null;
        }
    }

    /**
     * Clamps the stored selection into range before reading: with 3 sequences, -1 returns element
     * 0 and 7 returns element 2. A null or empty list returns null and leaves the selection alone.
     */
    public KFSequence getSelectedSequence() {
        if(sequences!=null && sequences.size()>0) {
            if(selectedPosition>=sequences.size()) {
                selectedPosition = sequences.size()-1;
            }
            if(selectedPosition<0) {
                selectedPosition = 0;
            }
            return sequences.get(selectedPosition);
        } else {
            return null;
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public List<KFSequence> getSequences() {
        return sequences;
    }

    public boolean isSwipeOpen() {
        return openSwipeLayout!=null && openSwipeLayout.getOpenStatus().equals(SwipeLayout.Status.Open);
    }

    /**
     * The position check skips binds past the current list size. Each row shows the queue number
     * on the sequence's color, the name, and the key count, using the plural string resource when
     * the count is above 1. The swipe listener is removed before it is re-added, so a recycled row
     * holds it only once.
     */
    public void bindSequence(SequenceViewHolder holder, int position) {
        if(position<sequences.size()) {
            KFSequence item = sequences.get(position);
            // bind row
            ((ItemSequenceBinding)holder.binding).colorNameText.setText(""+item.getQueue());
            ((ItemSequenceBinding)holder.binding).colorNameText.setBackgroundColor(item.getColor());
            ((ItemSequenceBinding)holder.binding).nameText.setText(item.getName());
            if(item.getKeyCount()>1) {
                ((ItemSequenceBinding)holder.binding).countText.setText(activity.getString(R.string.presets_unit, item.getKeyCount()));
            }else{
                ((ItemSequenceBinding)holder.binding).countText.setText(activity.getString(R.string.preset_unit, item.getKeyCount()));
            }
            // With timing enabled the duration is computed as (fade + hold) × key count; for
            // example, fade 1, hold 2 and 3 keys give 9. Otherwise the stored duration is used.
            // Both go through MathUtils.format with 1 and get an "s" suffix.
            if(item.getTimeEnable()==1) {
                float duration = (item.getFadeTime()+item.getHoldTime())*item.getKeyCount();
                ((ItemSequenceBinding)holder.binding).durationText.setText(MathUtils.format(duration, 1)+"s");
            } else {
                ((ItemSequenceBinding)holder.binding).durationText.setText(MathUtils.format(item.getDuration(), 1)+"s");
            }
            // Hides the rename icon's parent view, not only the icon.
            if(arrowsHidden) {
                ((View) ((ItemSequenceBinding)holder.binding).renameImage.getParent()).setVisibility(View.GONE);
                ((ItemSequenceBinding)holder.binding).arrowButton.setImageDrawable(activity.getResources().getDrawable(R.mipmap.arrow_right_disselect, null));
            } else {
                ((View) ((ItemSequenceBinding)holder.binding).renameImage.getParent()).setVisibility(View.VISIBLE);
                ((ItemSequenceBinding)holder.binding).arrowButton.setImageDrawable(activity.getResources().getDrawable(R.mipmap.arrow_right, null));
            }
            // The selected row's down arrow replaces whichever arrow was set above. The listener
            // hears of the selection with scroll false on every bind of this row, so a refresh
            // reports it again without asking for a scroll.
            if(selectedPosition==position) {
                ((ItemSequenceBinding)holder.binding).selectedCover.setVisibility(View.VISIBLE);
                ((ItemSequenceBinding)holder.binding).arrowButton.setImageDrawable(activity.getResources().getDrawable(R.mipmap.arrow_down, null));
                listener.onSelected(selectedPosition, false);
            }else{
                ((ItemSequenceBinding)holder.binding).selectedCover.setVisibility(View.GONE);
            }
            ((ItemSequenceBinding)holder.binding).swipeLayout.removeSwipeListener(swipeListener);
            ((ItemSequenceBinding)holder.binding).swipeLayout.addSwipeListener(swipeListener);
            ((ItemSequenceBinding)holder.binding).itemLayout.setOnClickListener(v -> onRowClick(holder, v));
            ((ItemSequenceBinding)holder.binding).deleteText.setOnClickListener(v -> onDeleteClick(holder, v));
            ((ItemSequenceBinding)holder.binding).renameImage.setOnClickListener(v -> onRenameClick(holder, v));
        }
    }

    @Override
    public SequenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SequenceViewHolder(ItemSequenceBinding.inflate(activity.getLayoutInflater()));
    }

    /**
     * Does nothing at all while a row is swiped open, not even a redraw. An out-of-range position
     * or a null list keeps the old selection but still redraws every row.
     */
    public void setSelectedPosition(int position) {
        if(isSwipeOpen()) {
            return;
        }
        if(sequences!=null && position>=0 && position<sequences.size()) {
            selectedPosition = position;
        }
        notifyDataSetChanged();
    }

    /**
     * Clamps without redrawing or calling the listener, and expects sequences to be non-null. With
     * 4 sequences, 7 becomes 3 and -2 becomes 0; with none, any value becomes -1.
     */
    public void adjustSelectedPosition(int position) {
        if(position>=sequences.size()) {
            position = sequences.size()-1;
        } else if(position<=0) {
            if(sequences.size()==0) {
                position = -1;
            } else{
                position = 0;
            }
        }

        selectedPosition = position;
    }

    /**
     * Keeps the caller's list object. A selection of -1 becomes 0 when the new list has items; any
     * other old value is kept, and getItemCount or getSelectedSequence clamps it later.
     */
    public void setSequences(List<KFSequence> sequences) {
        this.sequences = sequences;
        if(sequences!=null && sequences.size()>0) {
            if(this.selectedPosition==-1) {
                this.selectedPosition = 0;
            }
        }
        notifyDataSetChanged();
    }

    public class SequenceViewHolder extends BindingViewHolder {
        public SequenceViewHolder(ViewBinding binding) {
            super(binding);
        }
    }

    /**
     * Redraws through notifyIfLaidOut, while selection changes use notifyDataSetChanged.
     */
    public void setArrowsHidden(boolean arrowsHidden) {
        this.arrowsHidden = arrowsHidden;
        notifyIfLaidOut();
    }
}
