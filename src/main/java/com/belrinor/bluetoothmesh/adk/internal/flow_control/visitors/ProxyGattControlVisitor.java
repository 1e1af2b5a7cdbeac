/*
 * Sends proxy filter configuration over a GATT proxy connection: allowing an address, denying an
 * address, or setting the filter type. Each visit takes the value, the subnet's network key index
 * and the connection's GATT handle from the job. It passes them with a callback to the
 * ProxyGattAdapter obtained at construction. On failure the error, and on success null, goes to
 * the FlowControl of the owning FlowControlVisitor, with a Runnable that hands the same value to
 * job.handle. The class does not extend FlowControlSubVisitor and stores the FlowControlVisitor
 * itself.
 */
package com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.connectable_device.ProxyGattAdapter;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.proxy_control.jobs.ProxyGattAllowPacketsSetJob;
import com.belrinor.bluetoothmesh.adk.internal.proxy_control.jobs.ProxyGattDenyPacketsSetJob;
import com.belrinor.bluetoothmesh.adk.internal.proxy_control.jobs.ProxyGattSetFilterTypeJob;

public class ProxyGattControlVisitor {

    //#region Fields
    ProxyGattAdapter proxyGattAdapter = null;
    /**
     * Owning visitor, read through the static getter from inside the callbacks, which run after
     * visit has returned.
     */
    private final FlowControlVisitor flowControlVisitor;
    //#endregion

    //#region Constructor
    public ProxyGattControlVisitor(FlowControlVisitor flowControlVisitor) {
        this.flowControlVisitor = flowControlVisitor;
        // The adapter comes from getInstance once, at construction, so visits on this object use
        // that instance unless the package-private field is reassigned.
        this.proxyGattAdapter = ProxyGattAdapter.getInstance();
    }
    //#endregion


    public void visit(final ProxyGattAllowPacketsSetJob job) {
        // The subnet's net key index and the connection's GATT handle are read while visit runs,
        // so the job's subnet and proxy connection must already be set.
        this.proxyGattAdapter.allowAddress(job.getAllowAddress(),
                job.getSubnet().getNetKey().getKeyIndex(),
                job.getProxyConnection().getConnectableDevice().getGattHandle(),
                new ProxyGattAdapter.ProxyGattCallback() {
            @Override
            public void failure(final ErrorType error) {
                // FlowControl is looked up when the callback fires, not when visit ran, so the
                // outcome goes to whatever flow control the visitor holds at that moment.
                getFlowControlVisitor(ProxyGattControlVisitor.this).getFlowControl().jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        job.handle(error);
                    }
                });
            }

            @Override
            public void success() {
                // A null error is the success signal, both for jobDone and for job.handle.
                getFlowControlVisitor(ProxyGattControlVisitor.this).getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        job.handle(null);
                    }
                });
            }
        });
    }

    public void visit(final ProxyGattDenyPacketsSetJob job) {
        // Takes the same three arguments as the allow case, with the deny address first.
        this.proxyGattAdapter.denyAddress(job.getDenyAddress(),
                job.getSubnet().getNetKey().getKeyIndex(),
                job.getProxyConnection().getConnectableDevice().getGattHandle(),
                new ProxyGattAdapter.ProxyGattCallback() {
            @Override
            public void failure(final ErrorType error) {
                getFlowControlVisitor(ProxyGattControlVisitor.this).getFlowControl().jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        job.handle(error);
                    }
                });
            }

            @Override
            public void success() {
                getFlowControlVisitor(ProxyGattControlVisitor.this).getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        job.handle(null);
                    }
                });
            }
        });
    }

    public void visit(final ProxyGattSetFilterTypeJob job) {
        // Sets the filter type instead of adding an address; callback handling is identical to the
        // allow and deny visits.
        this.proxyGattAdapter.setFilter(
                job.getFilterType(),
                job.getSubnet().getNetKey().getKeyIndex(),
                job.getProxyConnection().getConnectableDevice().getGattHandle(),
                new ProxyGattAdapter.ProxyGattCallback() {
            @Override
            public void failure(final ErrorType error) {
                getFlowControlVisitor(ProxyGattControlVisitor.this).getFlowControl().jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        job.handle(error);
                    }
                });
            }

            @Override
            public void success() {
                getFlowControlVisitor(ProxyGattControlVisitor.this).getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        job.handle(null);
                    }
                });
            }
        });
    }

    //#region Getters/Setters
    static FlowControlVisitor getFlowControlVisitor(ProxyGattControlVisitor flowControlVisitor) {
        // Static accessor taking the visitor explicitly; the anonymous callbacks pass
        // ProxyGattControlVisitor.this to reach the private final field.
        return flowControlVisitor.flowControlVisitor;
    }
    //#endregion
}
