/*
 * Stores a light source's name, cct and colour as plain values; the constructor sets all three and
 * the setters replace them one at a time, with no range checks.
 */
package cn.fenvovan.light.bean.light;

public class LightSource {
    private String name;
    private int cct;
    private int color;

    public LightSource(String name, int cct, int color) {
        this.name = name;
        this.cct = cct;
        this.color = color;
    }

    public int getCct() {
        return cct;
    }

    public int getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    public void setCct(int cct) {
        this.cct = cct;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setName(String name) {
        this.name = name;
    }
}
