/*
 * Holds a view binding for a RecyclerView row, using the binding's root as the item view and
 * keeping the binding, unchecked-cast, for the binders.
 */
package app.light.adapter;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public abstract class BindingViewHolder<T extends ViewBinding> extends RecyclerView.ViewHolder {
    public T binding;

    @SuppressWarnings("unchecked")
    public BindingViewHolder(ViewBinding b) {
        super(b.getRoot());
        this.binding = (T) b;
    }
}
