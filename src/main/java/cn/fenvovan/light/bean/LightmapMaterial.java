/*
 * Describes one lightmap material: a name, file and map ids, and its material layers. No
 * constructor sets anything, so the ids start at 0 and the name and layer list at null until their
 * setters run. The list is kept by reference.
 */
package cn.fenvovan.light.bean;

import cn.fenvovan.light.bean.resp.MaterialLayer;

import java.util.List;

public class LightmapMaterial {
    private String name;
    private int fileId;
    private int mapId;
    private List<MaterialLayer> materialLayer;

    public int getFileId() {
        return fileId;
    }

    public int getMapId() {
        return mapId;
    }

    public List<MaterialLayer> getMaterialLayer() {
        return materialLayer;
    }

    public String getName() {
        return name;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public void setMaterialLayer(List<MaterialLayer> materialLayer) {
        this.materialLayer = materialLayer;
    }

    public void setName(String name) {
        this.name = name;
    }
}
