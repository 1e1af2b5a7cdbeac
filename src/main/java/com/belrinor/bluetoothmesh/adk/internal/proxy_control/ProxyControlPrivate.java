/*
 * Turns proxy filter requests for one proxy connection into jobs queued on the mesh flow control.
 * Accept, reject and set-filter-type calls first resolve a subnet through getSubnet. getSubnet
 * prefers the first subnet of the node matched to the device and falls back to a network key
 * match. When neither yields a subnet, nothing is queued and the callback, if given, receives
 * CANNOT_MATCH_DEVICE_WITH_NODE. The group form of accept wraps one allow job per group in a
 * single composite job. Filter status queries skip both subnet resolution and the queue.
 */
package com.belrinor.bluetoothmesh.adk.internal.proxy_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.connectable_device.FilterType;
import com.belrinor.bluetoothmesh.adk.connectable_device.GetFilterStatusCallback;
import com.belrinor.bluetoothmesh.adk.connectable_device.ProxyCallback;
import com.belrinor.bluetoothmesh.adk.connectable_device.ProxyConnection;
import com.belrinor.bluetoothmesh.adk.connectable_device.SetFilterTypeCallback;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.base.JobBase;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.CompositeCallback;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.CompositeJobBase;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.CompositeJobStart;
import com.belrinor.bluetoothmesh.adk.internal.connectable_device.ConnectableDeviceHelperImpl;
import com.belrinor.bluetoothmesh.adk.internal.connectable_device.ProxyGattAdapter;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.network.NetworkImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.proxy_control.jobs.JobsContainerAllow;
import com.belrinor.bluetoothmesh.adk.internal.proxy_control.jobs.ProxyGattAllowPacketsSetJob;
import com.belrinor.bluetoothmesh.adk.internal.proxy_control.jobs.ProxyGattDenyPacketsSetJob;
import com.belrinor.bluetoothmesh.adk.internal.proxy_control.jobs.ProxyGattSetFilterTypeJob;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ProxyControlPrivate {
    /**
     * The one connection that every job built here targets; it is fixed at construction.
     */
    private final ProxyConnection proxyConnection;

    /**
     * Queues one allow job for the address on the resolved subnet. A null callback is accepted,
     * and in that case an unresolved device is not reported to anyone.
     */
    public void acceptPrivate(int address, ProxyCallback proxyCallback) {
        SubnetImpl subnetImpl = getSubnet();
        if (subnetImpl != null) {
            enqueue(subnetImpl, getAllowPacketsFromAddressJob(address, subnetImpl, proxyCallback));
        } else if (proxyCallback != null) {
            proxyCallback.error(new ErrorType(ErrorType.TYPE.CANNOT_MATCH_DEVICE_WITH_NODE));
        }
    }

    /**
     * An empty set returns at once, without queuing anything and without calling either method of
     * the callback.
     */
    public void acceptPrivate(Set<GroupImpl> groups, final ProxyGattControlAllowCompositeCallback proxyGattControlAllowCompositeCallback) {
        if (groups.isEmpty()) {
            return;
        }

        // Adapts the composite result to the two-method callback, always calling success before
        // error.
        CompositeCallback compositeCallback = (successes, errors) -> {
            proxyGattControlAllowCompositeCallback.success(successes);
            proxyGattControlAllowCompositeCallback.error(errors);
        };
        JobsContainerAllow jobsContainer = new JobsContainerAllow(compositeCallback);
        // The per-group jobs are built with a null callback because JobsContainerAllow.setJobs
        // installs its own callback on each one to report into the composite.
        jobsContainer.setJobs(getProxyGattAllowPacketsSetJobs(groups));
        CompositeJobBase compositeJobBase = new CompositeJobStart<>();
        compositeJobBase.setJobsContainer(jobsContainer);

        // The whole composite goes to the flow control reached through the subnet of whichever
        // group the iterator yields first. For a HashSet, as ProxyPacketsControl passes, that
        // order is unspecified.
        enqueue(groups.iterator().next().getSubnetImpl(), compositeJobBase);
    }

    /**
     * Scans only the subnets of the first network and tests each net key against the connected
     * device. When several match, the last one scanned wins. Null means none matched.
     */
    private SubnetImpl findSubnetByNetKeyIdentity() {
        SubnetImpl subnetImpl = null;
        ConnectableDeviceHelperImpl connectableDeviceHelper = BluetoothMeshImpl.getInstance().getConnectableDeviceHelper();
        for (SubnetImpl subnet : ((NetworkImpl) BluetoothMeshImpl.getInstance().getNetworksImpl().iterator().next()).getSubnetsImpl()) {
            if (connectableDeviceHelper.doesNetKeyMatch(subnet.getNetKey().getKey(), proxyConnection.getConnectableDevice())) {
                subnetImpl = subnet;
            }
        }
        return subnetImpl;
    }

    /**
     * Builds an allow job for one address on one subnet; the deny builder below sets the same
     * fields in the same order.
     */
    private ProxyGattAllowPacketsSetJob getAllowPacketsFromAddressJob(int address, Subnet subnet, ProxyCallback proxyCallback) {
        ProxyGattAllowPacketsSetJob proxyGattAllowPacketsSetJob = new ProxyGattAllowPacketsSetJob();
        proxyGattAllowPacketsSetJob.setProxyConnection(proxyConnection);
        proxyGattAllowPacketsSetJob.setSubnet(subnet);
        proxyGattAllowPacketsSetJob.setAllowAddress(address);
        proxyGattAllowPacketsSetJob.setCallback(proxyCallback);
        return proxyGattAllowPacketsSetJob;
    }

    private ProxyGattDenyPacketsSetJob getDenyPacketsFromAddressJob(int address, Subnet subnet, ProxyCallback proxyCallback) {
        ProxyGattDenyPacketsSetJob proxyGattDenyPacketsSetJob = new ProxyGattDenyPacketsSetJob();
        proxyGattDenyPacketsSetJob.setProxyConnection(proxyConnection);
        proxyGattDenyPacketsSetJob.setSubnet(subnet);
        proxyGattDenyPacketsSetJob.setDenyAddress(address);
        proxyGattDenyPacketsSetJob.setCallback(proxyCallback);
        return proxyGattDenyPacketsSetJob;
    }

    /**
     * One allow job per group, each targeting the group's address on that group's own subnet.
     */
    private List<ProxyGattAllowPacketsSetJob> getProxyGattAllowPacketsSetJobs(Set<GroupImpl> groupsImpl) {
        List<ProxyGattAllowPacketsSetJob> jobs = new ArrayList<>();
        for (Group group : groupsImpl) {
            jobs.add(getAllowPacketsFromAddressJob(group.getAddress(), group.getSubnet(), null));
        }
        return jobs;
    }

    public ProxyControlPrivate(ProxyConnection proxyConnection) {

        this.proxyConnection = proxyConnection;
    }

    /**
     * Jobs are handed to the flow control of the subnet's network rather than run here.
     */
    void enqueue(SubnetImpl subnet, JobBase job) {
        subnet.getNetworkImpl().getFlowControl().enqueueJob(job);
    }

    /**
     * Unlike the other operations, this resolves no subnet and does not use the flow control. It
     * calls the adapter with the device's GATT handle straight away.
     */
    public void getFilterStatusPrivate(GetFilterStatusCallback getFilterStatusCallback) {
        getProxyGattAdapter().getFilterStatus(proxyConnection.getConnectableDevice().getGattHandle(), getFilterStatusCallback);
    }

    ProxyGattAdapter getProxyGattAdapter() {
        return ProxyGattAdapter.getInstance();
    }

    /**
     * A matched node wins even when the net key scan would pick another subnet. Only an unmatched
     * device falls back to the scan, which can return null.
     */
    SubnetImpl getSubnet() {
        SubnetImpl subnetImpl;
        NodeImpl node = BluetoothMeshImpl.getInstance().getConnectableDeviceHelper().findNode(proxyConnection.getConnectableDevice());
        if (node != null) {
            subnetImpl = (SubnetImpl) node.getSubnetsImpl().iterator().next();
        } else {
            subnetImpl = findSubnetByNetKeyIdentity();
        }
        return subnetImpl;
    }

    /**
     * Same flow as the single-address acceptPrivate, but it queues a deny job for the address.
     */
    public void rejectPrivate(int address, ProxyCallback proxyCallback) {
        SubnetImpl subnetImpl = getSubnet();
        if (subnetImpl != null) {
            enqueue(subnetImpl, getDenyPacketsFromAddressJob(address, subnetImpl, proxyCallback));
        } else if (proxyCallback != null) {
            proxyCallback.error(new ErrorType(ErrorType.TYPE.CANNOT_MATCH_DEVICE_WITH_NODE));
        }
    }

    /**
     * On an unresolved device, the error callback also receives the requested filter type, just as
     * ProxyGattSetFilterTypeJob.handle passes it on success and on failure.
     */
    public void setFilterTypePrivate(FilterType filterType, SetFilterTypeCallback setFilterTypeCallback) {
        SubnetImpl subnetImpl = getSubnet();
        if (subnetImpl != null) {
            enqueue(subnetImpl, new ProxyGattSetFilterTypeJob(proxyConnection, subnetImpl, filterType, setFilterTypeCallback));
        } else if (setFilterTypeCallback != null) {
            setFilterTypeCallback.error(filterType, new ErrorType(ErrorType.TYPE.CANNOT_MATCH_DEVICE_WITH_NODE));
        }
    }
}
