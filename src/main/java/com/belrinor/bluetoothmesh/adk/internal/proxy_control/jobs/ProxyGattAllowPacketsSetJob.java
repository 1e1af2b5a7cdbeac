/*
 * A mutable flow-control job that carries a connection, a subnet and the address to allow on that
 * proxy's filter. It reports to an optional ProxyCallback. accept hands it to the proxy GATT
 * control visitor. handle and timeout are the paths shown here that deliver an outcome. Its fields
 * are filled by setters, so a job built without them carries null references and address zero.
 */
package com.belrinor.bluetoothmesh.adk.internal.proxy_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.connectable_device.ProxyCallback;
import com.belrinor.bluetoothmesh.adk.connectable_device.ProxyConnection;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.base.JobBase;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ProxyGattAllowPacketsSetJob extends JobBase {

    private ProxyConnection proxyConnection;
    private Subnet subnet;
    private int allowAddress;
    private ProxyCallback callback;

    @Override
    public ProxyGattAllowPacketsSetJob cloneVisitable() {
        // Copies all four fields into a new job; the connection, subnet and callback references
        // are shared, not duplicated.
        ProxyGattAllowPacketsSetJob job = new ProxyGattAllowPacketsSetJob();
        job.setProxyConnection(proxyConnection);
        job.setSubnet(subnet);
        job.setAllowAddress(allowAddress);
        job.setCallback(callback);
        return job;
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        // Double dispatch: the visitor's overload for this job type does the work.
        visitor.getProxyGattControlVisitor().visit(this);
    }

    public int getAllowAddress() {
        return allowAddress;
    }

    public ProxyCallback getCallback() {
        return callback;
    }

    public ProxyConnection getProxyConnection() {
        return proxyConnection;
    }

    public Subnet getSubnet() {
        return subnet;
    }

    /**
     * A null errorType means success. With no callback set, the outcome is dropped silently.
     */
    public void handle(ErrorType errorType) {
        if( callback != null ) {
            if( errorType == null ) {
                callback.success();
            } else {
                callback.error(errorType);
            }
        }
    }

    public void setAllowAddress(int allowAddress) {
        this.allowAddress = allowAddress;
    }

    public void setCallback(ProxyCallback callback) {
        this.callback = callback;
    }

    public void setProxyConnection(ProxyConnection proxyConnection) {
        this.proxyConnection = proxyConnection;
    }

    public void setSubnet(Subnet subnet) {
        this.subnet = subnet;
    }

    @Override
    public void timeout() {
        // A timeout goes through handle, so the callback sees a TIMEOUT error like any other
        // failure.
        this.handle(new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
