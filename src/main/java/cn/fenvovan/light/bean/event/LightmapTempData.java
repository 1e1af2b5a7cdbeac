/*
 * A no-argument bean holding the working state of a lightmap. It has a scale factor, a changed
 * flag, the current device MAC address, the background file, the material and device sets, a
 * from-item flag and a map of device renames. All fields start at 0, false or null, and each
 * setter stores its argument as given, with no copy and no check.
 */
package cn.fenvovan.light.bean.event;

import cn.fenvovan.light.bean.LightmapDevices;
import cn.fenvovan.light.bean.LightmapMaterial;
import cn.fenvovan.light.bean.resp.FileData;

import java.util.Map;

public class LightmapTempData {

    /**
     * Starts at 0, not 1, so reading the scale before setDataScale is called gives 0.
     */
    private float dataScale;
    /**
     * No other setter here updates this flag, so code that changes the held data must call
     * setDataChanged itself.
     */
    private boolean isDataChanged;

    private String currMacAddress;

    private FileData lightmapBackground;
    private LightmapMaterial lightmapMaterial;
    private LightmapDevices lightmapDevices;

    private boolean isFromItem;

    /**
     * The map is shared by reference with whoever set it. This class does not fix which side holds
     * the device key and which holds the new name.
     */
    private Map<String, String> renameDevices;

    public String getCurrMacAddress() {
        return currMacAddress;
    }

    public float getDataScale() {
        return dataScale;
    }

    public FileData getLightmapBackground() {
        return lightmapBackground;
    }

    public LightmapDevices getLightmapDevices() {
        return lightmapDevices;
    }

    public LightmapMaterial getLightmapMaterial() {
        return lightmapMaterial;
    }

    public Map<String, String> getRenameDevices() {
        return renameDevices;
    }

    public boolean isDataChanged() {
        return isDataChanged;
    }

    public boolean isFromItem() {
        return isFromItem;
    }

    public void setCurrMacAddress(String currMacAddress) {
        this.currMacAddress = currMacAddress;
    }

    public void setDataChanged(boolean dataChanged) {
        isDataChanged = dataChanged;
    }

    public void setDataScale(float dataScale) {
        this.dataScale = dataScale;
    }

    public void setFromItem(boolean fromItem) {
        isFromItem = fromItem;
    }

    public void setLightmapBackground(FileData lightmapBackground) {
        this.lightmapBackground = lightmapBackground;
    }

    public void setLightmapDevices(LightmapDevices lightmapDevices) {
        this.lightmapDevices = lightmapDevices;
    }

    public void setLightmapMaterial(LightmapMaterial lightmapMaterial) {
        this.lightmapMaterial = lightmapMaterial;
    }

    public void setRenameDevices(Map<String, String> renameDevices) {
        this.renameDevices = renameDevices;
    }
}
