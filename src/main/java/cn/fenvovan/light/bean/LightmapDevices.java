/*
 * Pairs a group address with its list of light layers. Both are plain fields filled through
 * setters, with the address starting at 0 and the list at null.
 */
package cn.fenvovan.light.bean;

import cn.fenvovan.light.bean.resp.LightLayer;

import java.util.List;

public class LightmapDevices {
    private int groupAddress;
    private List<LightLayer> lightLayer;

    public int getGroupAddress() {
        return groupAddress;
    }

    public List<LightLayer> getLightLayer() {
        return lightLayer;
    }

    public void setGroupAddress(int groupAddress) {
        this.groupAddress = groupAddress;
    }

    public void setLightLayer(List<LightLayer> lightLayer) {
        this.lightLayer = lightLayer;
    }
}
