/*
 * A flow-control job asking a proxy connection to switch its filter to the given type on a subnet.
 * Unlike the allow and deny jobs, its fields are final and set only through the constructor, so a
 * job never changes after creation. accept routes it to the matching proxy GATT control visitor
 * overload. The callback hears the outcome through handle.
 */
package com.belrinor.bluetoothmesh.adk.internal.proxy_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.connectable_device.FilterType;
import com.belrinor.bluetoothmesh.adk.connectable_device.ProxyConnection;
import com.belrinor.bluetoothmesh.adk.connectable_device.SetFilterTypeCallback;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.base.JobBase;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ProxyGattSetFilterTypeJob extends JobBase {

    private final ProxyConnection proxyConnection;
    private final Subnet subnet;
    private final FilterType filterType;
    private final SetFilterTypeCallback callback;

    @Override
    public ProxyGattSetFilterTypeJob cloneVisitable() {
        // Because every field is final, cloning is just a new construction with the same
        // references.
        return new ProxyGattSetFilterTypeJob(proxyConnection, subnet, filterType, callback);
    }

    public ProxyGattSetFilterTypeJob(ProxyConnection proxyConnection, Subnet subnet, FilterType filterType, SetFilterTypeCallback setFilterTypeCallback) {
        super();
        this.proxyConnection = proxyConnection;
        this.subnet = subnet;
        this.filterType = filterType;
        this.callback = setFilterTypeCallback;
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        // Double dispatch to the visitor overload for filter type jobs.
        visitor.getProxyGattControlVisitor().visit(this);
    }

    public SetFilterTypeCallback getCallback() {
        return callback;
    }

    public FilterType getFilterType() {
        return filterType;
    }

    public ProxyConnection getProxyConnection() {
        return proxyConnection;
    }

    public Subnet getSubnet() {
        return subnet;
    }

    /**
     * The requested filter type is passed back on both success and error, so one callback can
     * serve several requests. A null callback silently drops the result.
     */
    public void handle(ErrorType errorType) {
        if(callback != null) {
            if(errorType == null) {
                callback.success(filterType);
            } else {
                callback.error(filterType, errorType);
            }
        }
    }

    @Override
    public void timeout() {
        // A timeout reports the requested filter type together with a TIMEOUT error.
        this.handle(new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
