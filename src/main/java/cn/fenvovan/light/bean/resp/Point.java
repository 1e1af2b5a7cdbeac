package cn.fenvovan.light.bean.resp;

/**
 * A point of the captcha picture, in pixels.
 */
public class Point {
    private int x;
    private int y;

    /**
     * Setters only: points are built to be sent, not read.
     */
    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }
}
