package cn.fenvovan.light.widget.lightmap;

import android.graphics.PointF;

/**
 * One item placed on a canvas: position (its centre, in image units), scale, rotation in degrees,
 * and the four corners of its box as last drawn (used for hit tests).
 */
public class LayerItem {
    /**
     * Defaults: position (0, 0), scale 1, no rotation; corners stay null until set.
     */
    private PointF position = new PointF();
    private PointF[] corners;
    private float scale = 1;
    private int degrees;

    public PointF getPosition() {
        return position;
    }

    public void setPosition(PointF position) {
        // Keeps the given PointF, not a copy, so changing it later moves the item.
        this.position = position;
    }

    public PointF[] getCorners() {
        return corners;
    }

    public void setCorners(PointF[] corners) {
        this.corners = corners;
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
}
