/*
 * Page that lists diagram materials in a five-column grid. It hands both the list and the caller's
 * MaterialSelectListener to DiagramMaterialAdapter.
 */
package cn.fenvovan.light.ui.page;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;

import androidx.recyclerview.widget.GridLayoutManager;

import cn.fenvovan.light.bean.diagram.DiagramMaterial;

import java.util.List;


import app.light.adapter.DiagramMaterialAdapter;

import app.ui.binding.PageDiagramBinding;

public class DiagramMaterialPage extends BasePageView {
    List<DiagramMaterial> materials;
    /**
     * Assigned by createBinding during the super constructor. It has no initializer, so the value
     * survives the subclass's own field setup.
     */
    PageDiagramBinding binding;
    MaterialSelectListener listener;

    public DiagramMaterialPage(Activity activity, List<DiagramMaterial> materials, MaterialSelectListener listener) {
        super(activity);
        this.materials = materials;
        this.listener = listener;
    }

    @Override
    protected void setupViews() {
        // Runs from the base class's delayed init, so the constructor has already assigned
        // materials and listener.
        DiagramMaterialAdapter adapter = new DiagramMaterialAdapter(getContext(), binding.recyclerView, materials, listener);
        binding.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    protected ViewBinding createBinding() {
        binding = PageDiagramBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void onInitialized() {
    }

    public interface MaterialSelectListener{
        void onMaterialSelected(DiagramMaterial material);
    }
}
