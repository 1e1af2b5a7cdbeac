/*
 * Describes one selectable mode entry: a mode number, a title, and either a drawable resource id
 * or a color with a CCT. The constructor used decides which of these are filled: the drawable form
 * sets cct to -1 and leaves color at 0, while the color form leaves drawableId at 0.
 */
package cn.fenvovan.light.bean;

public class RecognizerData {

    /**
     * The mode constants cover 0 to 15 with no gaps, declared out of numeric order; mode is a
     * plain int, so nothing ties it to these values.
     */
    public static final int MODE_COZY = 8;
    public static final int MODE_COOL = 9;
    public static final int MODE_SEDUCTIVE = 10;
    public static final int MODE_ENERGY = 11;
    public static final int MODE_SUNNY = 12;
    public static final int MODE_FIERCE = 13;
    public static final int MODE_RAINBOW = 14;
    public static final int MODE_SKY = 15;
    public static final int MODE_PASSIONATE = 7;
    public static final int MODE_ROMANTIC = 6;
    public static final int MODE_HMI_6000 = 5;
    public static final int MODE_HMI_5600 = 4;
    public static final int MODE_DAYLIGHT = 3;
    public static final int MODE_DAY_WHITE = 2;
    public static final int MODE_HORIZON_DAYLIGHT = 1;
    public static final int MODE_WHITE_HALOGEN_LAMP = 0;
    /**
     * 模式
     */
    private int mode;
    /**
     * 名称
     */
    private String title;

    /**
     * 资源文件ID
     */
    private int drawableId;

    private int cct;

    private int color;

    /**
     * cct is set to -1, which sets this form apart from the color form, where cct is whatever the
     * caller passes.
     */
    public RecognizerData(String title, int drawableId, int mode) {
        this.title = title;
        this.drawableId = drawableId;
        this.mode = mode;
        this.cct = -1;
    }

    /**
     * drawableId stays 0 here, and cct is stored unchecked.
     */
    public RecognizerData(String title, int color, int mode, int cct) {
        this.title = title;
        this.color = color;
        this.mode = mode;
        this.cct = cct;
    }

    public int getCct() {
        return cct;
    }

    public int getColor() {
        return color;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public int getMode() {
        return mode;
    }

    public String getTitle() {
        return title;
    }

    public void setCct(int cct) {
        this.cct = cct;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
