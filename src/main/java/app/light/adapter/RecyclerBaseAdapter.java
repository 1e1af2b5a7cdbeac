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

    // Refreshes now, or after the current layout pass if one is running.
    public void notifyIfLaidOut() {
        // Calling notifyDataSetChanged during a layout pass throws IllegalStateException, so the
        // change is posted and applied once the pass has finished.
        if (recyclerView != null && recyclerView.isComputingLayout()) {
            recyclerView.post(this::notifyIfLaidOut);
        } else {
            notifyDataSetChanged();
        }
    }

    public abstract void bindHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindHolder(holder, position);
    }
}
