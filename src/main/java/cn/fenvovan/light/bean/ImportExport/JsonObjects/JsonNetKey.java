/*
 * Holds one network key entry: an index, a name, the current and old key strings, a minimum
 * security string, a phase number and a timestamp string. All of them are stored as given, without
 * parsing or checks.
 */
package cn.fenvovan.light.bean.ImportExport.JsonObjects;

public final class JsonNetKey {
    private int index;
    private String key;
    private String minSecurity;
    private String name;
    private String oldKey;
    /**
     * This is a primitive int, so an unset phase reads as 0.
     */
    private int phase;
    /**
     * Kept as a string, with no date parsing or format check here, so any text passes through
     * unchanged.
     */
    private String timestamp;

    public final int getIndex() {
        return this.index;
    }

    public final String getKey() {
        return this.key;
    }

    public final String getMinSecurity() {
        return this.minSecurity;
    }

    public final String getName() {
        return this.name;
    }

    public final String getOldKey() {
        return this.oldKey;
    }

    public final int getPhase() {
        return this.phase;
    }

    public final String getTimestamp() {
        return this.timestamp;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final void setMinSecurity(String minSecurity) {
        this.minSecurity = minSecurity;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setOldKey(String oldKey) {
        this.oldKey = oldKey;
    }

    public final void setPhase(int phase) {
        this.phase = phase;
    }

    public final void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
