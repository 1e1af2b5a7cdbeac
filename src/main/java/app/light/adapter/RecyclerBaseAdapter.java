package app.light.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base for the list adapters here; binding goes through bindHolder, and refreshes are guarded by
 * notifyIfLaidOut.
 */
public abstract class RecyclerBaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public RecyclerView recyclerView;

    public RecyclerBaseAdapter(RecyclerView r) {
        this.recyclerView = r;
    }

    // Refreshes only while the list is idle and not in a layout pass.
    public void notifyIfLaidOut() {
        // Calling notifyDataSetChanged during a layout pass throws IllegalStateException; while
        // scrolling, the change is skipped and applied by a later call.
        if (recyclerView != null && recyclerView.getScrollState() == 0 && !recyclerView.isComputingLayout()) {
            notifyDataSetChanged();
        }
    }

    public abstract void bindHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindHolder(holder, position);
    }
}
