/*
 * Holds a count and an interval as primitive ints; both read as 0 until set, and neither value is
 * range-checked.
 */
package cn.fenvovan.light.bean.ImportExport.JsonObjects;

public final class JsonNetworkTransmit {
    private int count;
    private int interval;

    public final int getCount() {
        return this.count;
    }

    public final int getInterval() {
        return this.interval;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setInterval(int interval) {
        this.interval = interval;
    }
}
