package cn.fenvovan.light.bean.type;

import android.graphics.PointF;

/**
 * A gel filter of a gel catalogue: its code and name, its colour and its xy points at 3200 K and
 * 5600 K.
 */
public class GelData {
    private int code;
    private String name;
    private String type;
    private int colorR;
    private int colorG;
    private int colorB;
    /**
     * Two xy points, one for each source temperature, since the same gel shifts a 3200 K and a
     * 5600 K source differently.
     */
    private PointF point3200;
    private PointF point5600;

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getColorR() {
        return colorR;
    }

    public int getColorG() {
        return colorG;
    }

    public int getColorB() {
        return colorB;
    }

    public PointF getPoint3200() {
        return point3200;
    }

    public PointF getPoint5600() {
        return point5600;
    }
}
