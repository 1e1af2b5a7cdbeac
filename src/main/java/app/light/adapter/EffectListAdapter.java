/*
 * Lists an array of effect option strings with one marked as chosen, starting at defPosition; a
 * tap moves the mark to the tapped row, redraws through notifyIfLaidOut and reports both the
 * option text and its index.
 */
package app.light.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.ui.binding.ItemEffectBinding;

/**
 * One group's effect options with a single choice, starting at the group's default position.
 */
public class EffectListAdapter extends RecyclerBaseAdapter {
    private Activity activity;
    private String[] options;
    /**
     * Index into options; a defPosition outside 0..length-1 marks no row until a tap.
     */
    private int selectedPosition;
    private OptionListener listener;

    public interface OptionListener {
        void onOptionSelected(String option, int position);
    }

    public EffectListAdapter(Activity activity, String[] options, int defPosition, RecyclerView recyclerView, OptionListener listener) {
        super(recyclerView);
        this.activity = activity;
        this.options = options;
        this.selectedPosition = defPosition;
        this.listener = listener;
    }

    private void onOptionClick(OptionViewHolder holder) {
        // Taken at tap time; -1 for a row being removed, or an index past options, makes the tap
        // do nothing.
        int position = holder.getBindingAdapterPosition();
        if (position >= 0 && position < options.length) {
            selectedPosition = position;
            notifyIfLaidOut();
            if (listener != null) {
                listener.onOptionSelected(options[position], position);
            }
        }
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        OptionViewHolder optionHolder = (OptionViewHolder) holder;
        optionHolder.binding.tv.setText(options[position]);
        // Every bound row is compared with selectedPosition, so after a tap the redraw clears the
        // old mark and sets the new one.
        optionHolder.binding.coverView.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        optionHolder.binding.item.setOnClickListener(v -> onOptionClick(optionHolder));
    }

    @Override
    public int getItemCount() {
        // A null options array gives an empty list.
        return options != null ? options.length : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OptionViewHolder(ItemEffectBinding.inflate(activity.getLayoutInflater()));
    }

    static class OptionViewHolder extends BindingViewHolder<ItemEffectBinding> {
        public OptionViewHolder(ViewBinding binding) {
            super(binding);
        }
    }
}
