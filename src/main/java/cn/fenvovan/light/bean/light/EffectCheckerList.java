/*
 * Holds one titled list of effect key strings with a column value and a default position, all
 * stored as given.
 */
package cn.fenvovan.light.bean.light;

public class EffectCheckerList {
    private String title;
    private int column;
    private String[] effectList;
    private int defPosition;

    /**
     * effectList is kept as the caller's array, not a copy, so later edits to that array show
     * through getEffectList.
     */
    public EffectCheckerList(String title, int column, String[] effectList, int defPosition) {
        this.title = title;
        this.column = column;
        this.effectList = effectList;
        this.defPosition = defPosition;
    }

    public int getColumn() {
        return column;
    }

    public int getDefPosition() {
        return defPosition;
    }

    public String[] getEffectList() {
        return effectList;
    }

    public String getTitle() {
        return title;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setDefPosition(int defPosition) {
        this.defPosition = defPosition;
    }

    public void setEffectList(String[] effectList) {
        this.effectList = effectList;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
