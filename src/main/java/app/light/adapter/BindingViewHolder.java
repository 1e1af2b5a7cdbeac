package app.light.adapter;

import androidx.recyclerview.widget.RecyclerView;

import m1.a_2;

/**
 * Holds the binding whose root view becomes the item view.
 */
public abstract class BindingViewHolder extends RecyclerView.ViewHolder {
    public a_2 binding;

    public BindingViewHolder(a_2 b) {
        super(b.a());
        this.binding = b;
    }
}
