/*
 * Shows a list of diagram materials, each row with a thumbnail loaded from a URL built from the
 * material's source and a name in Chinese or English depending on the app language. Rows are bound
 * through bindHolder into bindItem. A row tap is resolved back to its material and handed to the
 * page's selection listener.
 */
package app.light.adapter;

import androidx.viewbinding.ViewBinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.AppConfig;
import app.ui.binding.ItemDiagramMaterialBinding;
import cn.fenvovan.light.bean.diagram.DiagramMaterial;
import cn.fenvovan.light.ui.page.DiagramMaterialPage;
import app.image.ImageLoader;

import java.util.List;

public class DiagramMaterialAdapter extends RecyclerBaseAdapter {
    Context context;
    /**
     * Raw list whose elements are cast to DiagramMaterial; a null list shows zero rows through
     * getItemCount.
     */
    List materials;
    DiagramMaterialPage.MaterialSelectListener listener;
    public DiagramMaterialAdapter(Context context, RecyclerView recyclerView,
                                  List materials, DiagramMaterialPage.MaterialSelectListener listener) {
        super(recyclerView);
        this.context = context;
        this.materials = materials;
        this.listener = listener;
    }

    @Override
    public void bindHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((MaterialHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemDiagramMaterialBinding b = ItemDiagramMaterialBinding.inflate(LayoutInflater.from(parent.getContext()));
        return new MaterialHolder(b);
    }

    public void bindItem(MaterialHolder holder, int pos){
        // The label takes name_zh only when AppConfig.language is exactly "zh"; any other value,
        // such as "en" or "fr", falls back to name_en.
        DiagramMaterial material = (DiagramMaterial) this.materials.get(pos);
        ImageLoader.load(context, AppConfig.getDiagramThumbUrl(material.getSrc()), ((ItemDiagramMaterialBinding) holder.binding).imageView);
        ((ItemDiagramMaterialBinding) holder.binding).textView.setText(AppConfig.language.equals("zh") ? material.getName_zh() : material.getName_en());

        ((ItemDiagramMaterialBinding) holder.binding).rootView.setOnClickListener((e)-> onItemClick(holder, e));
    }

    private void onItemClick(MaterialHolder holder, View e){
        // The position is read at click time rather than captured when the row was bound, so a tap
        // after rows move still maps to the current item. NO_POSITION (-1), indexes outside the
        // list and a missing listener all drop the tap.
        int idx = holder.getBindingAdapterPosition();
        if (idx >=0 && idx < materials.size() && listener != null){
            listener.onMaterialSelected((DiagramMaterial) materials.get(idx));
        }
    }

    @Override
    public int getItemCount() {
        if (materials != null) return materials.size();
        return 0;
    }

    static class MaterialHolder extends BindingViewHolder{

        public MaterialHolder(ViewBinding binding) {
            super(binding);
        }
    }
}
