package cn.fenvovan.light.bean.dorranex;

/**
 * A name label placed on a rendering of a light plan: the light (uuid), the text, its colour
 * and its position.
 */
public class ReviewImgAlias {
    /**
     * Strings start null and x and y start at 0; no value or range is checked here.
     */
    private String uuid;
    private String alias;
    private String colorHex;
    /**
     * Position of the label on the rendering; only a setter can change it.
     */
    private float x;
    private float y;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getColorHex() {
        return colorHex;
    }

    public void setColorHex(String colorHex) {
        this.colorHex = colorHex;
    }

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
}
