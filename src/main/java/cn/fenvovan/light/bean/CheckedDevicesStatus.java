/*
 * Bundles the shared state of the devices currently checked: range points, a curve flag, a color
 * type, effect names, a cct range, expansion flags, a scene count and two gel lists. The
 * ten-argument constructor sets everything at once, and any field can later be replaced through
 * its setter. Arrays and lists are stored and returned by reference, so a change a caller makes to
 * one shows up for every holder of this object.
 */
package cn.fenvovan.light.bean;

import cn.fenvovan.light.bean.type.GelData;
import cn.fenvovan.light.bean.type.LightColor;
import cn.fenvovan.light.bean.type.RangePoints;

import java.util.List;

public class CheckedDevicesStatus {
    private RangePoints rangePoints;
    private boolean isSingleCurve;
    private LightColor lightColor;
    private List<String> effectExtras;
    /**
     * No length or order is enforced here. NodeInfo in this package uses a two-element array as
     * its default range.
     */
    private int[] cctRange;
    /**
     * hasCCTExpand and isCCTExpanded are independent booleans. Nothing here stops isCCTExpanded
     * from being true while hasCCTExpand is false.
     */
    private boolean hasCCTExpand;
    private boolean isCCTExpanded;
    /**
     * Only a count is kept, with no scene list alongside it.
     */
    private int sceneModeSize;
    private List<GelData> leeGelData;
    private List<GelData> roscoGelData;

    /**
     * Assigns every argument directly without validation. A null list or array is kept as null and
     * handed back as null by its getter.
     */
    public CheckedDevicesStatus(RangePoints rangePoints,
                                boolean isSingleCurve,
                                LightColor lightColor,
                                List<String> effectExtras,
                                int[] cctRange,
                                boolean hasCCTExpand,
                                boolean isCCTExpanded,
                                int sceneModeSize,
                                List<GelData> leeGelData,
                                List<GelData> roscoGelData) {
        this.rangePoints = rangePoints;
        this.isSingleCurve = isSingleCurve;
        this.lightColor = lightColor;
        this.effectExtras = effectExtras;
        this.cctRange = cctRange;
        this.hasCCTExpand = hasCCTExpand;
        this.isCCTExpanded = isCCTExpanded;
        this.sceneModeSize = sceneModeSize;
        this.leeGelData = leeGelData;
        this.roscoGelData = roscoGelData;
    }

    public int[] getCctRange() {
        return cctRange;
    }

    public List<String> getEffectExtras() {
        return effectExtras;
    }

    public List<GelData> getLeeGelData() {
        return leeGelData;
    }

    public LightColor getLightColor() {
        return lightColor;
    }

    public RangePoints getRangePoints() {
        return rangePoints;
    }

    public List<GelData> getRoscoGelData() {
        return roscoGelData;
    }

    public int getSceneModeSize() {
        return sceneModeSize;
    }

    public boolean isCCTExpanded() {
        return isCCTExpanded;
    }

    public boolean isHasCCTExpand() {
        return hasCCTExpand;
    }

    public boolean isSingleCurve() {
        return isSingleCurve;
    }

    public void setCCTExpanded(boolean CCTExpanded) {
        isCCTExpanded = CCTExpanded;
    }

    public void setCctRange(int[] cctRange) {
        this.cctRange = cctRange;
    }

    public void setEffectExtras(List<String> effectExtras) {
        this.effectExtras = effectExtras;
    }

    public void setHasCCTExpand(boolean hasCCTExpand) {
        this.hasCCTExpand = hasCCTExpand;
    }

    public void setLeeGelData(List<GelData> leeGelData) {
        this.leeGelData = leeGelData;
    }

    public void setLightColor(LightColor lightColor) {
        this.lightColor = lightColor;
    }

    public void setRangePoints(RangePoints rangePoints) {
        this.rangePoints = rangePoints;
    }

    public void setRoscoGelData(List<GelData> roscoGelData) {
        this.roscoGelData = roscoGelData;
    }

    public void setSceneModeSize(int sceneModeSize) {
        this.sceneModeSize = sceneModeSize;
    }

    public void setSingleCurve(boolean singleCurve) {
        isSingleCurve = singleCurve;
    }
}
