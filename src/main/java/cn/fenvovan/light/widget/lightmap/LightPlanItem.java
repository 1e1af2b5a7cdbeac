package cn.fenvovan.light.widget.lightmap;

/**
 * A light marker on a lighting plan: the node it stands for (uuid), its alias and colour, and the
 * marker size at scale 1.
 */
public class LightPlanItem extends LayerItem {
    /**
     * Values are stored as given; colorHex is not parsed or checked here, and width and height
     * exclude the scale.
     */
    private String uuid;
    private String alias;
    private String colorHex;
    private float width, height;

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
}
