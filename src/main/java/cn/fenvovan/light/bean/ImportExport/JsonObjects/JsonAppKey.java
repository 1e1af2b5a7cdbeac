/*
 * Carries one application key entry: its int index, its name, its current and old key strings, and
 * the int index of the net key it is bound to. Values are stored and returned unchanged, and
 * nothing here checks lengths or formats or that the bound index matches a real net key.
 */
package cn.fenvovan.light.bean.ImportExport.JsonObjects;

public final class JsonAppKey {
    private int boundNetKey;
    private int index;
    private String key;
    private String name;
    private String oldKey;

    public final int getBoundNetKey() {
        return this.boundNetKey;
    }

    public final int getIndex() {
        return this.index;
    }

    public final String getKey() {
        return this.key;
    }

    public final String getName() {
        return this.name;
    }

    public final String getOldKey() {
        return this.oldKey;
    }

    public final void setBoundNetKey(int boundNetKey) {
        this.boundNetKey = boundNetKey;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setOldKey(String oldKey) {
        this.oldKey = oldKey;
    }
}
