/*
 * A mutable flow-control job carrying a connection, a subnet and the address to deny on that
 * proxy's filter, plus an optional ProxyCallback. It mirrors the allow job field for field. accept
 * routes it to the deny overload of the proxy GATT control visitor. Outcomes reach the callback
 * through handle, and timeouts take the same path.
 */
package com.belrinor.bluetoothmesh.adk.internal.proxy_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.connectable_device.ProxyCallback;
import com.belrinor.bluetoothmesh.adk.connectable_device.ProxyConnection;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.base.JobBase;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ProxyGattDenyPacketsSetJob extends JobBase {
    private ProxyConnection proxyConnection;
    private Subnet subnet;
    private int denyAddress;
    private ProxyCallback callback;

    @Override
    public ProxyGattDenyPacketsSetJob cloneVisitable() {
        // The clone shares the original's connection, subnet and callback objects and copies the
        // address value.
        ProxyGattDenyPacketsSetJob job = new ProxyGattDenyPacketsSetJob();
        job.setProxyConnection(proxyConnection);
        job.setSubnet(subnet);
        job.setDenyAddress(denyAddress);
        job.setCallback(callback);
        return job;
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        // Resolves at compile time to the visitor overload for deny jobs.
        visitor.getProxyGattControlVisitor().visit(this);
    }

    public ProxyCallback getCallback() {
        return callback;
    }

    public int getDenyAddress() {
        return denyAddress;
    }

    public ProxyConnection getProxyConnection() {
        return proxyConnection;
    }

    public Subnet getSubnet() {
        return subnet;
    }

    /**
     * A null errorType is treated as success. A job with no callback reports nothing.
     */
    public void handle(ErrorType errorType) {
        if (callback != null) {
            if (errorType == null) {
                callback.success();
            } else {
                callback.error(errorType);
            }
        }
    }

    public void setCallback(ProxyCallback callback) {
        this.callback = callback;
    }

    public void setDenyAddress(int denyAddress) {
        this.denyAddress = denyAddress;
    }

    public void setProxyConnection(ProxyConnection proxyConnection) {
        this.proxyConnection = proxyConnection;
    }

    public void setSubnet(Subnet subnet) {
        this.subnet = subnet;
    }

    @Override
    public void timeout() {
        // A timeout is just another error passed through handle, so the callback cannot tell it
        // apart except by its TIMEOUT type.
        handle(new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
