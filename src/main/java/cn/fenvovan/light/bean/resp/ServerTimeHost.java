package cn.fenvovan.light.bean.resp;

import cn.fenvovan.light.bean.type.HostType;

/**
 * Reply of the server-time probe: the server clock and the region host of the server.
 */
public class ServerTimeHost {
    /**
     * The server clock, to be read against the phone's own clock.
     */
    private long serverTime;
    private HostType host;

    public long getServerTime() {
        return serverTime;
    }

    public HostType getHost() {
        return host;
    }
}
