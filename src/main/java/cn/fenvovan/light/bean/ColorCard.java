/*
 * Builds a color swatch from one packed color int. The constructor splits it into red, green and
 * blue, then derives hue, saturation and a white share through ColorUtils. All derived values are
 * computed once, at construction.
 */
package cn.fenvovan.light.bean;

import cn.fenvovan.light.utils.ColorUtils;

public class ColorCard {
    private int color;
    private int hue;
    private int sat;
    private int white;
    private int red;
    private int green;
    private int blue;

    public ColorCard(int color) {
        this.color = color;
        // Indexes 0, 1 and 2 of the returned array are taken as red, green and blue.
        int[] rgb = ColorUtils.toRgbArray(color);

        red = rgb[0];
        green = rgb[1];
        blue = rgb[2];

        float[] hsi = ColorUtils.rgbToHsi(red, green, blue);

        // Hue is hsi[0] rounded. Saturation is hsi[1] scaled by 100 and rounded, and white is the
        // remainder to 100, so an hsi[1] of 0.254 gives sat 25 and white 75.
        hue = Math.round(hsi[0]);
        sat = Math.round(hsi[1] * 100);
        white = 100 - sat;
    }

    public int getBlue() {
        return blue;
    }

    public int getColor() {
        return color;
    }

    public int getGreen() {
        return green;
    }

    public int getHue() {
        return hue;
    }

    public int getRed() {
        return red;
    }

    public int getSat() {
        return sat;
    }

    public int getWhite() {
        return white;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    /**
     * Each setter changes only its own field. Setting color does not recompute the channels, hue,
     * sat or white.
     */
    public void setColor(int color) {
        this.color = color;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public void setHue(int hue) {
        this.hue = hue;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public void setSat(int sat) {
        this.sat = sat;
    }

    public void setWhite(int white) {
        this.white = white;
    }
}
