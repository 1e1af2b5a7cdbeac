/*
 * Holds the publish settings for a model: the target address as a string, then credentials, key
 * index, period and ttl as ints, plus a nested JsonRetransmit.
 */
package cn.fenvovan.light.bean.ImportExport.JsonObjects;

public final class JsonPublish {
    private String address;
    private int credentials;
    private int index;
    private int period;
    /**
     * This object field has no initializer, so getRetransmit returns null until setRetransmit is
     * called, and callers must check for null before reading count or interval.
     */
    private JsonRetransmit retransmit;
    /**
     * No bounds are enforced on ttl or period, so any int is stored.
     */
    private int ttl;

    public final String getAddress() {
        return this.address;
    }

    public final int getCredentials() {
        return this.credentials;
    }

    public final int getIndex() {
        return this.index;
    }

    public final int getPeriod() {
        return this.period;
    }

    public final JsonRetransmit getRetransmit() {
        return this.retransmit;
    }

    public final int getTtl() {
        return this.ttl;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final void setCredentials(int credentials) {
        this.credentials = credentials;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setPeriod(int period) {
        this.period = period;
    }

    public final void setRetransmit(JsonRetransmit retransmit) {
        this.retransmit = retransmit;
    }

    public final void setTtl(int ttl) {
        this.ttl = ttl;
    }
}
