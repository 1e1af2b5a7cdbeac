/*
 * A plain mutable record for one drawable material. It holds a width and a height as ints, a
 * model, English and Chinese display names, a source string and the DrawType it is drawn as. No
 * setter checks its argument, so width and height read 0 and the other fields read null until they
 * are set.
 */
package cn.fenvovan.light.bean.diagram;

public class DiagramMaterial {

    private int height;
    private String model;
    private String name_en;
    private String name_zh;
    private String src;
    /**
     * Uses the same DrawType enum as DrawObject, so the value is one of wall, text, light or
     * image, or null if never set.
     */
    private DrawType type;
    private int width;

    public int getHeight() {
        return height;
    }

    public String getModel() {
        return model;
    }

    public String getName_en() {
        return name_en;
    }

    public String getName_zh() {
        return name_zh;
    }

    public String getSrc() {
        return src;
    }

    public DrawType getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public void setName_zh(String name_zh) {
        this.name_zh = name_zh;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setType(DrawType type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
