/*
 * Holds a canvas string and an image string. Both start as null and change only through their
 * setters.
 */
package cn.fenvovan.light.bean.diagram;

public class DiagramCanvasData {
    private String canvas;
    private String image;

    public String getCanvas() {
        return canvas;
    }

    public String getImage() {
        return image;
    }

    public void setCanvas(String canvas) {
        this.canvas = canvas;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
