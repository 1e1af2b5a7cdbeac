/*
 * Shows a menu whose entries come from a string array resource, one row height per entry. Each tap
 * forwards the popup, the entry text and its index to a listener. The adapter is attached in the
 * delayed initViews and reads the items stored after the base constructor.
 */
package app.popup;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenvovan.light.R;

import app.light.adapter.BindingViewHolder;
import app.light.adapter.RecyclerBaseAdapter;

import app.ui.binding.ItemProjectMenuBinding;
import app.ui.binding.ProjectMenuPopupBinding;


public class ProjectMenuPopup extends BasePopup {

    /**
     * Has no initializer, so the value createBinding assigns during super() is kept.
     */
    ProjectMenuPopupBinding binding;

    private Activity activity6;
    private OnProjectMenuListener listener;
    private final String[] items;

    public ProjectMenuPopup(Activity activity, OnProjectMenuListener listener) {
        super(activity);
        this.activity6 = activity;
        this.listener = listener;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Loaded after super(); only initViews and the adapter use it, and they run after the
        // posted delay.
        this.items = activity.getResources().getStringArray(R.array.project_menu);
        // The row height is truncated before multiplying, so 3 rows of 137.9 px give 411.
        int height = (int) activity.getResources().getDimension(R.dimen.dp_50) * items.length;
        setWidth((int) activity.getResources().getDimension(R.dimen.dp_205));
        setHeight(height);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    @Override
    protected ViewBinding createBinding() {
        binding = ProjectMenuPopupBinding.inflate(getInflater());
        return binding;
    }

    @Override
    protected void bindListeners() {

    }

    @Override
    protected void initViews() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity6));
        binding.recyclerView.setAdapter(new ProjectMenuAdapter(binding.recyclerView));
    }

    public interface OnProjectMenuListener {

        void onMenuItemSelected(PopupWindow popup, String item, int position);

    }

    public class ProjectMenuAdapter extends RecyclerBaseAdapter {

        public ProjectMenuAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        public ProjectMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ProjectMenuViewHolder(ItemProjectMenuBinding.inflate(activity6.getLayoutInflater()));
        }

        @Override
        public void bindHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ProjectMenuViewHolder) holder, position);
        }

        /**
         * The click lambda captures the bind-time position and text; positions past the array are
         * skipped.
         */
        public void bindItem(ProjectMenuViewHolder holder, int position) {
            if(position < items.length) {
                String item = items[position];
                // No divider below the last item
                ((ItemProjectMenuBinding) holder.binding).divider.setVisibility(position == items.length - 1 ? View.GONE: View.VISIBLE);
                ((ItemProjectMenuBinding) holder.binding).tvItem.setText(item);
                ((ItemProjectMenuBinding) holder.binding).tvItem.setOnClickListener(v -> onItemClick(item, position, v));
            }

        }
        private void onItemClick(String text, int position, View view) {
            // Called without a null check, so a listener must be supplied.
            listener.onMenuItemSelected(ProjectMenuPopup.this, text, position);
        }

        @Override
        public int getItemCount() {
            // One row per resource entry; an empty array gives an empty list and height 0.
            return items.length;
        }

        class ProjectMenuViewHolder extends BindingViewHolder {

            public ProjectMenuViewHolder(ViewBinding binding) {
                super(binding);
            }
        }
    }
}
