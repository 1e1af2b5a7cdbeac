/*
 * Describes one colour gel as a record: brand, gel number and name, the colour as hue and sat and
 * again as red, green and blue, plus two boolean flags. The constructor takes all ten values at
 * once and each has a plain getter and setter, so the two colour forms are never derived from or
 * checked against each other.
 */
package cn.fenvovan.light.bean.light;

public class GelModel {
    private String brand;
    private int gelNumber;
    private String name;
    private int hue;
    private int sat;
    private int red;
    private int green;
    private int blue;
    /**
     * The boolean fields follow the JavaBean is-prefix: isLee is read by isLee() and written by
     * setLee(), while is3200 is read by isIs3200() and written by setIs3200().
     */
    private boolean isLee;
    private boolean is3200;

    public GelModel(String brand, int gelNumber, String name, int hue, int sat, int red, int green, int blue, boolean isLee, boolean is3200) {
        this.brand = brand;
        this.gelNumber = gelNumber;
        this.name = name;
        this.hue = hue;
        this.sat = sat;
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.isLee = isLee;
        this.is3200 = is3200;
    }

    public int getBlue() {
        return blue;
    }

    public String getBrand() {
        return brand;
    }

    public int getGelNumber() {
        return gelNumber;
    }

    public int getGreen() {
        return green;
    }

    public int getHue() {
        return hue;
    }

    public String getName() {
        return name;
    }

    public int getRed() {
        return red;
    }

    public int getSat() {
        return sat;
    }

    public boolean isIs3200() {
        return is3200;
    }

    public boolean isLee() {
        return isLee;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setGelNumber(int gelNumber) {
        this.gelNumber = gelNumber;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public void setHue(int hue) {
        this.hue = hue;
    }

    public void setIs3200(boolean is3200) {
        this.is3200 = is3200;
    }

    public void setLee(boolean lee) {
        isLee = lee;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public void setSat(int sat) {
        this.sat = sat;
    }
}
