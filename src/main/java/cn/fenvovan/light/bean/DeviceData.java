/*
 * Describes one kind of device: its naming and catalog text, icon resource ids, color capabilities
 * such as the cct range and CIE points, and the scene modes, effects and firmware it offers. There
 * is no constructor, so every field starts null, 0 or false and is filled through setters. Arrays
 * and lists are kept and returned by reference, not copied.
 */
package cn.fenvovan.light.bean;

import android.graphics.PointF;

import cn.fenvovan.light.bean.type.LightColor;

import java.util.List;

public class DeviceData {
    private String name;
    private LightColor lightColor;
    /**
     * No length or order check is made here. The array is whatever the setter received.
     */
    private int[] cctRange;
    /**
     * Because the field carries an "is" prefix, its accessors are isHasCCTExpand and
     * setHasCCTExpand.
     */
    private boolean isHasCCTExpand;
    private boolean isSingleCurve;
    /**
     * Each android.graphics.PointF holds a float x and y. The list stays null until setCiePoints
     * runs.
     */
    private List<PointF> ciePoints;
    /**
     * icon and darkIcon are plain ints that stay 0 until set.
     */
    private int icon;
    private int darkIcon;
    private List<SceneMode> sceneModes;
    private String[] effects;
    private String productLine;
    private String description;
    private String[] firmwares;
    private String model;
    /**
     * Stays 0 until setTypeCode is called.
     */
    private int typeCode;

    public int[] getCctRange() {
        return cctRange;
    }

    public List<PointF> getCiePoints() {
        return ciePoints;
    }

    public int getDarkIcon() {
        return darkIcon;
    }

    public String getDescription() {
        return description;
    }

    public String[] getEffects() {
        return effects;
    }

    public String[] getFirmwares() {
        return firmwares;
    }

    public int getIcon() {
        return icon;
    }

    public LightColor getLightColor() {
        return lightColor;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public String getProductLine() {
        return productLine;
    }

    public List<SceneMode> getSceneModes() {
        return sceneModes;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public boolean isHasCCTExpand() {
        return isHasCCTExpand;
    }

    public boolean isSingleCurve() {
        return isSingleCurve;
    }

    public void setCctRange(int[] cctRange) {
        this.cctRange = cctRange;
    }

    public void setCiePoints(List<PointF> ciePoints) {
        this.ciePoints = ciePoints;
    }

    public void setDarkIcon(int darkIcon) {
        this.darkIcon = darkIcon;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEffects(String[] effects) {
        this.effects = effects;
    }

    public void setFirmwares(String[] firmwares) {
        this.firmwares = firmwares;
    }

    public void setHasCCTExpand(boolean hasCCTExpand) {
        isHasCCTExpand = hasCCTExpand;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setLightColor(LightColor lightColor) {
        this.lightColor = lightColor;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductLine(String productLine) {
        this.productLine = productLine;
    }

    public void setSceneModes(List<SceneMode> sceneModes) {
        this.sceneModes = sceneModes;
    }

    public void setSingleCurve(boolean singleCurve) {
        isSingleCurve = singleCurve;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }
}
