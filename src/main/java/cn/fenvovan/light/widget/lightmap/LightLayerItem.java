/*
 * Adds fields to LayerItem's placement and stores them as given, with no checks. The bitmap is
 * kept by reference, and the width and height are kept apart from the bitmap's own pixel size.
 */
package cn.fenvovan.light.widget.lightmap;

import android.graphics.Bitmap;

/**
 * A light on a light map: its icon, box size, name label and the light it stands for.
 */
public class LightLayerItem extends LayerItem {
    private Bitmap bitmap;
    private float width, height;
    private String label;
    private String macAddress;
    /**
     * typeCode is 0 until set, and bitmap, label and macAddress are null until set.
     */
    private int typeCode;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }
}
