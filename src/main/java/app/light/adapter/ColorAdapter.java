/*
 * Shows each ColorPalette entry as a swatch and marks the one equal, ignoring case, to the held
 * selection; a tap makes the tapped entry the selection, redraws the row through notifyIfLaidOut
 * and reports the hex string to the listener.
 */
package app.light.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.config.ColorPalette;
import app.ui.binding.DiagramFontColorItemBinding;

/**
 * Row of the palette colours; the chosen one (a hex string) is marked and reported.
 */
public class ColorAdapter extends RecyclerBaseAdapter {
    private Context context;
    /**
     * May be null or a colour not in the palette; then no swatch is marked until one is tapped,
     * since equalsIgnoreCase(null) is false.
     */
    private String selectedColor;
    private ColorListener listener;

    public interface ColorListener {
        void onColorSelected(String color);
    }

    public ColorAdapter(Context context, String selectedColor, RecyclerView recyclerView, ColorListener listener) {
        super(recyclerView);
        this.context = context;
        this.selectedColor = selectedColor;
        this.listener = listener;
    }

    private void onColorClick(ColorViewHolder holder, View v) {
        // Read at tap time rather than captured at bind, so a moved row reports its current entry;
        // NO_POSITION (-1) or an index past the palette is ignored.
        int position = holder.getBindingAdapterPosition();
        if (position >= 0 && position < ColorPalette.colors.length) {
            selectedColor = ColorPalette.colors[position];
            notifyIfLaidOut();
            if (listener != null) {
                listener.onColorSelected(selectedColor);
            }
        }
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        ColorViewHolder colorHolder = (ColorViewHolder) holder;
        String color = ColorPalette.colors[position];
        colorHolder.binding.viewColor.setBackgroundColor(Color.parseColor(color));
        // Case-insensitive, so a held "#ff3b30" still marks the "#FF3B30" swatch.
        colorHolder.binding.viewCover.setVisibility(color.equalsIgnoreCase(selectedColor) ? View.VISIBLE : View.GONE);
        colorHolder.binding.viewColor.setOnClickListener(v -> onColorClick(colorHolder, v));
    }

    @Override
    public int getItemCount() {
        return ColorPalette.colors.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorViewHolder(DiagramFontColorItemBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    static class ColorViewHolder extends BindingViewHolder<DiagramFontColorItemBinding> {
        public ColorViewHolder(ViewBinding binding) {
            super(binding);
        }
    }
}
