/*
 * Shows a caller-supplied array of strings as a menu sized to one row height per item. Each tap
 * forwards the popup, the item text and its index to a listener, which is also told when the popup
 * is dismissed. The list adapter is attached in the delayed initViews, after the constructor has
 * stored the items.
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


public class KeyframeMenuPopup extends BasePopup{

    /**
     * Has no initializer, so the value createBinding assigns during super() is kept.
     */
    ProjectMenuPopupBinding binding;

    private Activity activity4;
    private final String[] items;
    private KeyframeMenuListener listener;

    public KeyframeMenuPopup(Activity activity, String[] items, KeyframeMenuListener listener) {
        super(activity);
        this.activity4 = activity;
        this.items = items;
        this.listener = listener;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The cast truncates the row height before multiplying. A 137.9 px row with 3 items gives
        // 411, and an empty array gives height 0.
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
    public void dismiss() {
        // The window is closed before the listener hears of it; a null listener is skipped.
        super.dismiss();
        if(listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    protected void initViews() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity4));
        binding.recyclerView.setAdapter(new MenuAdapter(binding.recyclerView));
    }

    public interface KeyframeMenuListener {

        void onItemSelected(PopupWindow popup, String item, int position);
        void onDismiss();

    }

    public class MenuAdapter extends RecyclerBaseAdapter {

        public MenuAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MenuViewHolder(ItemProjectMenuBinding.inflate(activity4.getLayoutInflater()));
        }

        @Override
        public void bindHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((MenuViewHolder) holder, position);
        }

        /**
         * The click lambda captures the position and text as they were at bind time.
         */
        public void bindItem(MenuViewHolder holder, int position) {
            // Positions past the array are skipped, so such a holder keeps whatever it showed
            // before.
            if(position < items.length) {
                String item = items[position];
                // No divider below the last item
                ((ItemProjectMenuBinding) holder.binding).divider.setVisibility(position == items.length - 1 ? View.GONE: View.VISIBLE);
                ((ItemProjectMenuBinding) holder.binding).tvItem.setText(item);
                ((ItemProjectMenuBinding) holder.binding).tvItem.setOnClickListener(v -> onItemClick(item, position, v));
            }

        }
        private void onItemClick(String text, int position, View view) {
            // Called without a null check, so a listener must be given whenever items can be
            // tapped.
            listener.onItemSelected(KeyframeMenuPopup.this, text, position);
        }

        @Override
        public int getItemCount() {
            // One row per string; there is no extra header row.
            return items.length;
        }

        class MenuViewHolder extends BindingViewHolder {

            public MenuViewHolder(ViewBinding binding) {
                super(binding);
            }
        }
    }
}
