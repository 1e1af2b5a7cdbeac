/*
 * Immutable pair of a kind and a count; the constructor takes kind first.
 */
package com.belrinor.bluetoothmesh.adk_low;

public class FilterStatusResult {
    private final int count;
    private final int kind;

    public FilterStatusResult(int kind,int count) {
        this.kind=kind;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public int getKind() {
        return kind;
    }
}
