/*
 * Lists diagrams with a name and an image, marks one position's more button as selected, and
 * reports taps through DiagramListener. Callers can replace, append to, update by id, shorten or
 * empty the list, and each change that goes through asks for a refresh via notifyIfLaidOut. A tap
 * on the more button reports a selection along with the tapped view; a tap on the row reports an
 * edit request.
 */
package app.light.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.resp.Diagram;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.ItemDiagramListBinding;
import app.image.ImageLoader;

public class DiagramAdapter extends RecyclerBaseAdapter<DiagramAdapter.DiagramViewHolder> {

    /**
     * Null until setDiagrams or addDiagrams supplies a list; getItemCount treats null as empty.
     */
    private List<Diagram> diagrams;
    private Context context;
    /**
     * Position whose more button is drawn selected; -1 marks none. The value is not adjusted when
     * items are added or removed, so it stays on the same index.
     */
    private int selectedPosition = -1;
    private DiagramListener listener;

    public interface DiagramListener {
        void onDiagramSelected(Diagram diagram, int position, View btnMore);
        void onDiagramEdit(Diagram diagram, int position);
    }

    public DiagramAdapter(Context context, RecyclerView recyclerView, DiagramListener listener) {
        super(recyclerView);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void bindHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((DiagramViewHolder)holder, position);
    }

    public void bindItem(DiagramViewHolder holder, int position) {
        Diagram diagram = diagrams.get(position);
        holder.binding.tvName.setText(diagram.getName());
        // Pixel size from the dp_8 dimension, truncated to an int and passed to the image loader
        // with the image source.
        int w = (int)context.getResources().getDimension(R.dimen.dp_8);
        ImageLoader.load(context, diagram.getSd(), holder.binding.imageView, w);
        holder.binding.btnMore.setSelected(selectedPosition == position);

        holder.binding.btnMore.setOnClickListener(v -> onSelectClick(holder, v));
        holder.binding.layoutItem.setOnClickListener(v -> onEditClick(holder, v));
    }

    /**
     * The position is read from the holder at click time, and taps on holders no longer bound, or
     * pointing past the end, are skipped.
     */
    private void onSelectClick(DiagramViewHolder holder, View v) {
        int i = holder.getBindingAdapterPosition();
        if (i >= 0 && i < diagrams.size()) {
            Diagram diagram = diagrams.get(i);
            if (listener != null) {
                listener.onDiagramSelected(diagram, i, v);
            }
        }
    }

    private void onEditClick(DiagramViewHolder holder, View v) {
        int i = holder.getBindingAdapterPosition();
        if (i >= 0 && i < diagrams.size()) {
            Diagram diagram = diagrams.get(i);
            if (listener != null) {
                listener.onDiagramEdit(diagram, i);
            }
        }
    }

    @Override
    public DiagramViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        return new DiagramViewHolder(ItemDiagramListBinding.inflate(inflater, viewGroup, false));
    }

    /**
     * Creates the list on first use. When setDiagrams handed in the caller's list, new items are
     * appended to that same list.
     */
    public void addDiagrams(List<Diagram> data) {
        if (diagrams == null) {
            diagrams = new ArrayList<>();
        }
        if (data != null && data.size() > 0) {
            diagrams.addAll(data);
        }
        notifyIfLaidOut();
    }

    // Replaces the diagram with the same id, if listed
    public void updateDiagram(Diagram diagram) {
        // Diagrams with an id of zero or below are ignored. Only the first entry with a matching
        // id is replaced, and nothing refreshes when no entry matches.
        if (diagram != null && diagram.getId() > 0) {
            if (diagrams != null && diagrams.size() > 0) {
                for (int i = 0; i < diagrams.size(); i++) {
                    Diagram d = diagrams.get(i);
                    if (d.getId() == diagram.getId()) {
                        diagrams.set(i, diagram);
                        notifyIfLaidOut();
                        break;
                    }
                }
            }
        }
    }

    public void removeDiagram(Diagram diagram) {
        if (diagrams != null) {
            // Removal relies on Diagram's equals; a refresh is requested even when nothing was
            // removed.
            diagrams.remove(diagram);
            notifyIfLaidOut();
        }
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyIfLaidOut();
    }

    /**
     * Keeps the caller's list object, so later additions and clears here also change that list.
     */
    public void setDiagrams(List<Diagram> diagrams) {
        this.diagrams = diagrams;
        notifyIfLaidOut();
    }

    @Override
    public int getItemCount() {
        return diagrams != null ? diagrams.size() : 0;
    }

    static class DiagramViewHolder extends BindingViewHolder<ItemDiagramListBinding> {
        public DiagramViewHolder(@NonNull ViewBinding viewBinding) {
            super(viewBinding);
        }
    }

    /**
     * selectedPosition is left as it was.
     */
    public void clearDiagrams() {
        if (diagrams != null) {
            diagrams.clear();
            notifyIfLaidOut();
        }
    }
}
