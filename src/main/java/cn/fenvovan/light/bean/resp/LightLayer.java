/*
 * Places one light on a light map. It stores the light's position, size, scale and rotation, and
 * identifies the light by MAC address and type code. Every field has a getter and a setter, so a
 * layer read from a reply can be changed and passed on.
 */
package cn.fenvovan.light.bean.resp;

/**
 * A light placed on a light map: position, size, scale and rotation, and which light it is.
 */
public class LightLayer {
    /**
     * Position and size are floats with no unit fixed by this class.
     */
    private float x;
    private float y;
    private float width;
    private float height;
    /**
     * Kept apart from width and height, so the drawn size is derived from those and this factor
     * rather than stored.
     */
    private float scale;
    /**
     * Rotation in whole degrees, since the field is an int.
     */
    private int degrees;
    /**
     * Together with typeCode, this ties the layer to a physical light.
     */
    private String macAddress;
    private int typeCode;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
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

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getDegrees() {
        return degrees;
    }

    public void setDegrees(int degrees) {
        this.degrees = degrees;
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
