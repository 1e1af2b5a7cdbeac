/*
 * A mutable description of one object placed on the diagram canvas, shared by all four DrawType
 * kinds. Which fields matter depends on the type: the field notes say image and light use src and
 * lightModel, text and light use the text fields, and text and light use objectId. The type is
 * fixed at construction and every other field is filled through setters.
 */
package cn.fenvovan.light.bean.diagram;

public class DrawObject {


    /// 共有属性
    DrawType type;

    ///文本和光的属性 用于恢复
    Integer objectId;

    //长宽属性 ，  用于 照片 墙体。。当选中自动调展页面测量值
    int width, height;

    ///image、light类型有
    String src, lightModel;

    ///text、light类型有
    String text, textColor;

    ///text、light类型有
    Integer textSize;


    /**
     * Only the type is required. Width and height start at 0 and every other field starts as null
     * until its setter runs.
     */
    public DrawObject(DrawType type) {
        this.type = type;
    }

    /**
     * Width and height are primitive ints, unlike objectId and textSize, so an unset size reads as
     * 0 and not as null.
     */
    public int getHeight() {
        return height;
    }

    public String getLightModel() {
        return lightModel;
    }

    /**
     * Returns null, not 0, when no id has been set, because the field is a boxed Integer.
     */
    public Integer getObjectId() {
        return objectId;
    }

    public String getSrc() {
        return src;
    }

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    /**
     * Returns null until setTextSize is called, so unboxing it straight into an int would throw a
     * NullPointerException.
     */
    public Integer getTextSize() {
        return textSize;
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

    public void setLightModel(String lightModel) {
        this.lightModel = lightModel;
    }

    public void setObjectId(Integer objectId) {
        this.objectId = objectId;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(Integer textSize) {
        this.textSize = textSize;
    }

    /**
     * Changing the type does not clear fields that only applied to the old type, so those values
     * stay in place.
     */
    public void setType(DrawType type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
