/*
 * Pairs a key index with an updated flag; the flag is a Boolean and so is null until set, while
 * the index defaults to 0.
 */
package cn.fenvovan.light.bean.ImportExport.JsonObjects;

public final class JsonNodeKey {
    private int index;
    private Boolean updated;

    public final int getIndex() {
        return this.index;
    }

    public final Boolean getUpdated() {
        return this.updated;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setUpdated(Boolean updated) {
        this.updated = updated;
    }
}
