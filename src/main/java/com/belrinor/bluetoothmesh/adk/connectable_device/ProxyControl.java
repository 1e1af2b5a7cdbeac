/*
 * Public entry points for proxy filter operations on one ProxyConnection; each method only
 * forwards its arguments to the matching Private-suffixed method inherited from
 * ProxyControlPrivate.
 */
package com.belrinor.bluetoothmesh.adk.connectable_device;

import com.belrinor.bluetoothmesh.adk.internal.proxy_control.ProxyControlPrivate;

public class ProxyControl extends ProxyControlPrivate {

    /**
     * The connection goes to the superclass constructor; this class keeps no state of its own.
     */
    public ProxyControl(ProxyConnection proxyConnection) {
        super(proxyConnection);
    }

    public void setFilterType(FilterType filterType, SetFilterTypeCallback setFilterTypeCallback) {
        setFilterTypePrivate(filterType, setFilterTypeCallback);
    }

    public void accept(int address, ProxyCallback proxyCallback) {
        acceptPrivate(address, proxyCallback);
    }

    public void reject(int address, ProxyCallback proxyCallback) {
        rejectPrivate(address, proxyCallback);
    }

    public void getFilterStatus(GetFilterStatusCallback getFilterStatusCallback) {
        getFilterStatusPrivate(getFilterStatusCallback);
    }
}
