package cn.fenvovan.light.bean.ImportExport.JsonObjects;

/**
 * Groups four feature flags as boxed Integer values, each with a plain getter and setter.
 */
public final class JsonFeature {
    /**
     * These are Integer rather than int, so each field stays null when never set and callers can
     * tell an absent value from 0.
     */
    private Integer friend;
    private Integer lowPower;
    private Integer proxy;
    private Integer relay;

    public final Integer getFriend() {
        return this.friend;
    }

    public final Integer getLowPower() {
        return this.lowPower;
    }

    public final Integer getProxy() {
        return this.proxy;
    }

    public final Integer getRelay() {
        return this.relay;
    }

    public final void setFriend(Integer friend) {
        this.friend = friend;
    }

    public final void setLowPower(Integer lowPower) {
        this.lowPower = lowPower;
    }

    public final void setProxy(Integer proxy) {
        this.proxy = proxy;
    }

    public final void setRelay(Integer relay) {
        this.relay = relay;
    }
}
