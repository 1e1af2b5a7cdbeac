/*
 * Pairs an icon id and a display name with a dimming curve code. The constructor takes the icon,
 * then the code, then the name, an order that differs from the order the fields are declared in.
 */
package cn.fenvovan.light.bean.light;

public class DimmingCurveBean {
    private int iconId;
    private String name;
    private int curveCode;

    public DimmingCurveBean(int iconId, int curveCode, String name) {
        this.iconId = iconId;
        this.curveCode = curveCode;
        this.name = name;
    }

    public int getCurveCode() {
        return curveCode;
    }

    public int getIconId() {
        return iconId;
    }

    public String getName() {
        return name;
    }

    public void setCurveCode(int curveCode) {
        this.curveCode = curveCode;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
