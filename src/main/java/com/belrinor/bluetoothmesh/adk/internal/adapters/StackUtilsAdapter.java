/*
 * Resolves a device's mesh address from the provisioner's device database and matches proxy
 * advertisement data against the network. Matching works by that address, by a given network key,
 * or by address with the matching key index and result returned. Each stack query except
 * addressByDeviceUUID runs through a new MainThreadRunner. The Stack and Provisioner are looked up
 * from BluetoothMeshImpl on each use.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters;

import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDeviceMatchResult;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.connectable_device.ConnectableDeviceMatchResultImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingCallable;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk.internal.util.NoExceptionThrowingCallable;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.MatchResult;
import com.belrinor.bluetoothmesh.adk_low.Provisioner;
import com.belrinor.bluetoothmesh.adk_low.Stack;

public class StackUtilsAdapter {

    /**
     * Reads the mesh address from the device database entry for the UUID, outside any runner.
     */
    public int addressByDeviceUUID(byte[] deviceUUID) {
        return getProvisioner().mesh_provisioner_ddb_get(deviceUUID).getMeshAddress();
    }

    /**
     * The UUID is turned into an address inside the callable, so the database read and the match
     * happen in the same runner call.
     */
    public boolean deviceIdentityMatches(final byte[] deviceUuid, final byte[] advertisementData) throws ApiException {

        return getMainThreadRunner().run(new ApiExceptionThrowingCallable<Boolean>() {
            @Override
            public Boolean call() {
                return getStack().mesh_stack_proxy_service_network_match_for_address(addressByDeviceUUID(deviceUuid), advertisementData);
            }
        });
    }

    public boolean doesNetKeyMatch(final byte[] netKey, final byte[] advertisingData) {
        return getMainThreadRunner().run(new NoExceptionThrowingCallable<Boolean>() {
            @Override
            public Boolean call() {
                return getStack().mesh_stack_proxy_service_network_match_key(netKey, advertisingData);
            }
        });
    }

    /**
     * Passes the element index to the stack to get that local element's address.
     */
    public int getLocalAddress(final int elementIndex) {
        return getMainThreadRunner().run(new NoExceptionThrowingCallable<Integer>() {
            @Override
            public Integer call() {
                return getStack().mesh_stack_element_addr(elementIndex);
            }
        });
    }

    MainThreadRunner getMainThreadRunner() {
        return new MainThreadRunner();
    }

    /**
     * The result object is created here and filled inside the runnable with the matched key index
     * and match outcome. The same object is then returned.
     */
    public ConnectableDeviceMatchResult getNetworkMatchResult(final int address, final byte[] advertisingData) throws InterruptedException {

        final ConnectableDeviceMatchResultImpl connectableDeviceMatchResult = new ConnectableDeviceMatchResultImpl();

        getMainThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                MatchResult result = getStack().mesh_stack_proxy_service_network_match(address, advertisingData);
                connectableDeviceMatchResult.setNetworkIndex(result.getKeyIndex());
                connectableDeviceMatchResult.setMatchResult(result.getMatch());
            }
        });

        return connectableDeviceMatchResult;
    }

    Provisioner getProvisioner() {
        return BluetoothMeshImpl.getInstance().getMesh().getProvisioner();
    }

    Stack getStack() {
        return BluetoothMeshImpl.getInstance().getMesh().getStack();
    }
}
