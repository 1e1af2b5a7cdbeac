/*
 * Shows a vertical list of effect groups, each row holding a title and a nested grid of that
 * group's effects. setGroups stores the list and asks for a refresh. Binding a row looks up, by
 * group title, a cached GridLayoutManager and a cached EffectListAdapter, creating each on first
 * use. A pick in a nested grid reaches EffectSelectListener as the group position plus the item
 * position, and the option string is dropped.
 */
package app.light.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.ui.binding.EffectCheckerListItemBinding;
import cn.fenvovan.light.bean.light.EffectCheckerList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EffectGroupAdapter extends RecyclerBaseAdapter<EffectGroupAdapter.GroupViewHolder> {

    Activity activity;
    EffectSelectListener listener;

    /**
     * Raw list whose elements are cast to EffectCheckerList when bound; null means no rows.
     */
    List effectGroups;

    /**
     * Both maps are keyed by group title, so groups that share a title share one column count
     * and one adapter.
     */
    Map layoutManagers;

    Map adapters;

    public EffectGroupAdapter(Activity context, RecyclerView recyclerView, EffectSelectListener listener) {
        super(recyclerView);
        this.activity = context;
        this.listener = listener;
        layoutManagers = new HashMap<>();
        adapters = new HashMap<>();
    }

    public void setGroups(List effectGroups) {
        this.effectGroups = effectGroups;
        notifyIfLaidOut();
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than an exception.
        return effectGroups != null ? effectGroups.size() : 0;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(        ViewGroup container, int viewType) {
        return new GroupViewHolder(EffectCheckerListItemBinding.inflate(activity.getLayoutInflater()));
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        bindGroup((GroupViewHolder) holder, position);
    }

    public void bindGroup(GroupViewHolder holder, int position) {
        // Positions at or past the list size leave the row untouched.
        if (position < effectGroups.size()) {
            EffectCheckerList group = (EffectCheckerList) effectGroups.get(position);
            holder.binding.tvTitle.setText(group.getTitle());
            // The cached manager is never attached to a view; only its span count, taken from the
            // group's column value, is read below.
            GridLayoutManager layout = (GridLayoutManager) layoutManagers.get(group.getTitle());

            // 每个 group 只 new 一次 layout 和 adapter，按标题缓存
            if (layout == null) {
                layout = new GridLayoutManager(activity, group.getColumn());
                layoutManagers.put(group.getTitle(), layout);
            }
            EffectListAdapter adapter = (EffectListAdapter) adapters.get(group.getTitle());
            if (adapter == null) {
                // The lambda captures the position from this first bind, so a cached adapter keeps
                // reporting the position its title had when it was created.
                adapter = new EffectListAdapter(activity, group.getEffectList(), group.getDefPosition(), holder.binding.rv, (option, itemPosition) -> onInnerSelected(position, option, itemPosition));
                adapters.put(group.getTitle(), adapter);
            }
            RecyclerView.LayoutManager current = holder.binding.rv.getLayoutManager();
            // A recycled row keeps its current manager when the span count already matches.
            // Example: a row that last showed a 4-column group and now binds a 3-column group gets
            // a new 3-span manager.
            if (!(current instanceof GridLayoutManager) || ((GridLayoutManager) current).getSpanCount() != layout.getSpanCount()) {
                // A layout manager can belong to only one list, so each inner list gets its own.
                holder.binding.rv.setLayoutManager(new GridLayoutManager(activity, layout.getSpanCount()));
            }
            holder.binding.rv.setAdapter(adapter);
        }
    }

    /**
     * The option string from the inner list is ignored; only the two positions are passed on.
     */
    private void onInnerSelected(int groupPosition, String option, int position) {
        listener.onEffectSelected(groupPosition, position);
    }

    /**
     * The first argument is the group position and the second is the item position inside that
     * group.
     */
    public interface EffectSelectListener {
        void onEffectSelected(int position, int option);
    }

    class GroupViewHolder extends BindingViewHolder<EffectCheckerListItemBinding> {
        public GroupViewHolder(ViewBinding binding) {
            super(binding);
        }
    }
}
