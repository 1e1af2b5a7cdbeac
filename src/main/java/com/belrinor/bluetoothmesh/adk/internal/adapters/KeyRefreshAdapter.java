/*
 * Drives provisioner key refresh for each net key index and mirrors the stack's progress into the
 * mesh data model. start and resume store the caller's callback under the net key index and post
 * the stack call to the main looper; isStarted reports whether that entry is present. The stack
 * reports phase changes, per-node updates and completion through the low-level callback. These
 * update every subnet with that index across all networks and mark node keys as updated or not,
 * and on completion the stored callback is removed and notified. suspend drops the entry
 * immediately.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters;

import android.os.Handler;
import android.os.Looper;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.network.NetworkImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeAppKeyImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeNetKeyImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetSecurityImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk_low.ErrorCode;
import com.belrinor.bluetoothmesh.adk_low.KeyRefresh;
import com.belrinor.bluetoothmesh.adk_low.KeyRefreshCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class KeyRefreshAdapter {

    private static final String TAG = "KeyRefreshAdapter";

    private static final KeyRefreshAdapter keyRefreshAdapter = new KeyRefreshAdapter();

    /**
     * At most one pending caller callback per net key index; an entry lives from start or resume
     * until completion, a failed stack call, or suspend.
     */
    private final Map<Integer, com.belrinor.bluetoothmesh.adk.key_refresh.KeyRefreshCallback> callbacks = new HashMap<>();

    private final Handler uiThreadHandler = new Handler(Looper.getMainLooper());

    private final BluetoothMeshImpl bluetoothMesh = BluetoothMeshImpl.getInstance();

    /**
     * Declared before keyRefresh because instance field initializers run in textual order, and
     * KeyRefresh receives this object when it is constructed.
     */
    private final KeyRefreshCallback keyRefreshCallback = new KeyRefreshCallback() {
        @Override
        public void key_refresh_completed(int subnetIndex, int statusMinor) {
            Logger.d(TAG, "key_refresh_completed:netKeyIndex=" + subnetIndex + ",status=" + statusMinor);
            // Node key flags are cleared before the callback is delivered, so a caller reacting to
            // success already sees updated set to false on those keys.
            setNodeSecurityKeyUpdate(subnetIndex, false);
            processCompletionCallback(subnetIndex, statusMinor);
        }

        @Override
        public void key_refresh_node_update(int subnetIndex, byte[] nodeUuid, int status, boolean errorDetected) {
            Logger.d(TAG, "key_refresh_node_update:netKeyIndex=" + subnetIndex + ",uuid=" + Arrays.toString(nodeUuid) +
                    ",phase=" + status + ",failure=" + errorDetected);
            // Every node in each matching subnet is flagged, not only the node identified by the
            // uuid.
            setNodeSecurityKeyUpdate(subnetIndex, true);
        }

        @Override
        public void key_refresh_update(int subnetIndex, int phase) {
            Logger.d(TAG, "key_refresh_update:netKeyIndex=" + subnetIndex + ",phase=" + phase);
            // Several networks can hold a subnet with the same net key index; each one gets the
            // new phase and the time it was recorded.
            List<SubnetImpl> subnets = getSubnets(subnetIndex);
            for (SubnetImpl subnet : subnets) {
                SubnetSecurityImpl subnetSecurity = subnet.getSubnetSecurity();
                subnetSecurity.setKeyRefreshPhase(phase);
                subnetSecurity.setKeyRefreshTimestamp(System.currentTimeMillis());
            }
        }
    };

    private final KeyRefresh keyRefresh = new KeyRefresh(keyRefreshCallback);

    private KeyRefreshAdapter() {}

    private int blacklistNode(byte[] uuid, int netKeyIndex) {
        return keyRefresh.mesh_provisioner_key_refresh_blacklist_set(uuid, netKeyIndex, true);
    }

    /**
     * One entry per group in the set's iteration order, holding that group's app key index; groups
     * using app keys 0 and 3 give [0, 3], and two groups sharing a key list it twice.
     */
    private int[] getAppKeysData(Set<GroupImpl> groups) {
        int[] appKeysData = new int[groups.size()];

        int index = 0;
        for (GroupImpl group : groups) {
            appKeysData[index] = group.getAppKey().getKeyIndex();
            index++;
        }

        return appKeysData;
    }

    public static KeyRefreshAdapter getInstance() {
        return keyRefreshAdapter;
    }

    private List<SubnetImpl> getSubnets(int netKeyIndex) {
        List<SubnetImpl> subnets = new ArrayList<>();

        Iterable<NetworkImpl> networks = bluetoothMesh.getNetworksImpl();

        for (NetworkImpl network : networks) {
            Iterable<SubnetImpl> networkSubnets = network.getSubnetsImpl();

            for (SubnetImpl subnet : networkSubnets) {
                if (subnet.getNetKey().getKeyIndex() == netKeyIndex) {
                    subnets.add(subnet);
                }
            }
        }

        return subnets;
    }

    private void processCompletionCallback(int subnetIndex, int status) {
        // remove both fetches and clears the entry, so a completion is delivered at most once; a
        // completion for an index with no caller only resets the node flags.
        com.belrinor.bluetoothmesh.adk.key_refresh.KeyRefreshCallback callback = callbacks.remove(subnetIndex);
        if (callback != null) {
            // Any status other than the stack's success code is passed to the caller wrapped in an
            // ErrorType.
            if (status == ErrorCode.bg_err_bt_error_success()) {
                callback.success();
            } else {
                callback.error(new ErrorType(status));
            }
        }
    }

    /**
     * Sets the flag on every app key of each node, but on net keys only where the key index equals
     * subnetIndex.
     */
    private void setNodeSecurityKeyUpdate(int subnetIndex, boolean keyUpdate) {

        List<SubnetImpl> subnets = getSubnets(subnetIndex);

        for (SubnetImpl subnet : subnets) {
            Iterable<NodeImpl> nodes = subnet.getNodesImpl();

            for (NodeImpl node : nodes) {
                Iterable<NodeAppKeyImpl> appKeys = node.getNodeSecurity().getAppKeysImpl();
                for (NodeAppKeyImpl appKey : appKeys) {
                    appKey.setUpdated(keyUpdate);
                }

                Iterable<NodeNetKeyImpl> netKeys = node.getNodeSecurity().getNetKeysImpl();
                for (NodeNetKeyImpl netKey : netKeys) {
                    if (netKey.getNetKeyIndex() == subnetIndex) {
                        netKey.setUpdated(keyUpdate);
                    }
                }
            }
        }
    }

    public boolean isStarted(int subnetIndex) {
        return callbacks.get(subnetIndex) != null;
    }

    /**
     * A no-op when a refresh is already pending for this index; a resume error is logged, the
     * callback is removed and notified of the error.
     */
    public void resume(int subnetIndex, com.belrinor.bluetoothmesh.adk.key_refresh.KeyRefreshCallback callback) {
        if (isStarted(subnetIndex)) return;

        // Storing the entry before posting makes isStarted true immediately, so a repeated resume
        // arriving before the stack call runs is ignored.
        callbacks.put(subnetIndex, callback);
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                int status = keyRefresh.mesh_provisioner_key_refresh_resume(subnetIndex);
                if (status != ErrorCode.bg_err_bt_error_success()) {
                    Logger.e(TAG, "resume mesh_provisioner_key_refresh_resume error: " + status);
                    callbacks.remove(subnetIndex);
                    callback.error(new ErrorType(status));
                }
            }
        });
    }

    public void start(int subnetIndex, Set<GroupImpl> groups, Set<NodeImpl> blacklist, int timeoutSeconds,
            com.belrinor.bluetoothmesh.adk.key_refresh.KeyRefreshCallback callback) {
        // A second start for an index already in progress is rejected through the new callback,
        // and the running refresh is left untouched.
        if (isStarted(subnetIndex)) {
            callback.error(new ErrorType(ErrorType.TYPE.OPERATION_ALREADY_PENDING));
            return;
        }

        // Blacklist flags are written to the model and saved before the stack is told, so the
        // stored data reflects them even if a later stack call fails.
        for (NodeImpl node : blacklist) {
            node.getNodeSecurity().setBlacklisted(true);
        }
        bluetoothMesh.saveDatabaseNoException();

        callbacks.put(subnetIndex, callback);
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Stops at the first node the stack refuses, dropping the callback and reporting
                // that error; in that case the refresh itself is never started.
                for (NodeImpl node : blacklist) {
                    int errorCode = blacklistNode(node.getUuid(), subnetIndex);
                    if (errorCode != ErrorCode.bg_err_bt_error_success()) {
                        callbacks.remove(subnetIndex);
                        callback.error(new ErrorType(errorCode));
                        return;
                    }
                }

                int[] appKeysData = getAppKeysData(groups);
                int status = keyRefresh.mesh_provisioner_key_refresh_start(subnetIndex, appKeysData, timeoutSeconds);
                if (status != 0) {
                    Logger.e(TAG, "resume mesh_provisioner_key_refresh_start error: " + status);
                    callbacks.remove(subnetIndex);
                    callback.error(new ErrorType(status));
                }
            }
        });
    }

    public void suspend(int subnetIndex) {
        if (!isStarted(subnetIndex)) return;

        // Only the stack call is posted, while the callback entry is removed immediately below, so
        // isStarted turns false at once and a completion arriving afterwards finds no caller; a
        // suspend error is only logged.
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                int status = keyRefresh.mesh_provisioner_key_refresh_suspend(subnetIndex);
                if (status != ErrorCode.bg_err_bt_error_success()) {
                    Logger.e(TAG, "resume mesh_provisioner_key_refresh_suspend error: " + status);
                }
            }
        });
        callbacks.remove(subnetIndex);
    }
}
