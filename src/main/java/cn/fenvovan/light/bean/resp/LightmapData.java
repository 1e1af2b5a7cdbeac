package cn.fenvovan.light.bean.resp;

import java.util.List;

/**
 * A light map from the server: background picture, lights placed on it and material layers.
 */
public class LightmapData {
    private int mapId;
    private String name;
    private int groupAddress;
    private FileData background;
    /**
     * Either list is null, not empty, when the reply leaves it out.
     */
    private List<LightLayer> lightLayer;
    private List<MaterialLayer> materialLayer;

    public int getMapId() {
        return mapId;
    }

    public String getName() {
        return name;
    }

    public int getGroupAddress() {
        return groupAddress;
    }

    public FileData getBackground() {
        return background;
    }

    public List<LightLayer> getLightLayer() {
        return lightLayer;
    }

    public List<MaterialLayer> getMaterialLayer() {
        return materialLayer;
    }
}
