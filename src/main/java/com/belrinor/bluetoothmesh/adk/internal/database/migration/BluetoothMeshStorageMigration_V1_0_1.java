/*
 * Rewrites transmit settings in stored data of version 1.0.0 into the values used at 1.0.1. The
 * network transmit and relay retransmit of every node, and the publish retransmit of every SIG and
 * vendor model, are rebuilt as new objects from the old count and interval. Settings that are null
 * are left as they are.
 */
package com.belrinor.bluetoothmesh.adk.internal.database.migration;

import com.belrinor.bluetoothmesh.adk.data_model.model.Retransmit;
import com.belrinor.bluetoothmesh.adk.data_model.node.NetworkTransmit;
import com.belrinor.bluetoothmesh.adk.data_model.node.RelayRetransmit;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.ModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.PublishImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.RetransmitImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NetworkTransmitImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeSettingsImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.RelayRetransmitImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.storage.BluetoothMeshStorage;

class BluetoothMeshStorageMigration_V1_0_1 extends BluetoothMeshStorageMigration {

    @Override
    public String getPreviousVersion() {
        return "1.0.0";
    }

    @Override
    public String getNewVersion() {
        return "1.0.1";
    }

    BluetoothMeshStorageMigration_V1_0_1(BluetoothMeshStorage bluetoothMeshStorage) {
        super(bluetoothMeshStorage);
    }

    @Override
    public void makeFixes() {
        // These conversions are not repeatable, because running them on converted data would
        // transform the values again, so they must run only on data at 1.0.0.
        migrateNetworkTransmit();
        migrateRelayRetransmit();
        migrateRetransmit();
    }

    private void migrateNetworkTransmit() {
        for (NodeImpl node : databaseStructure.getNodesSet()) {
            NodeSettingsImpl nodeSettings = node.getNodeSettings();
            NetworkTransmit networkTransmit = nodeSettings.getNetworkTransmit();
            if (networkTransmit != null) {
                // Example: stored interval 1 and count 2 become interval (1+1)*10 = 20 and count
                // 3.
                int interval = (networkTransmit.getInterval() + 1) * 10;
                int count = networkTransmit.getCount() + 1;
                nodeSettings.setNetworkTransmit(new NetworkTransmitImpl(count, interval));
            }
        }
    }


    private void migrateRelayRetransmit() {
        for (NodeImpl node : databaseStructure.getNodesSet()) {
            NodeSettingsImpl nodeSettings = node.getNodeSettings();
            RelayRetransmit relayRetransmit = nodeSettings.getRelayRetransmit();
            if (relayRetransmit != null) {
                // Same conversion as network transmit, so interval 4 and count 0 become 50 and 1.
                int interval = (relayRetransmit.getInterval() + 1) * 10;
                int count = relayRetransmit.getCount() + 1;
                nodeSettings.setRelayRetransmit(new RelayRetransmitImpl(count, interval));
            }
        }
    }

    private void migrateRetransmit() {
        for (ModelImpl model : databaseStructure.getSigModelsSet()) {
            migrateRetransmitForModel(model);
        }
        for (ModelImpl model : databaseStructure.getVendorModelsSet()) {
            migrateRetransmitForModel(model);
        }
    }

    private void migrateRetransmitForModel(ModelImpl model) {
        PublishImpl publish = model.getModelSettings().getPublish();

        // Models without a publish, or with a publish that has no retransmit, are skipped.
        Retransmit retransmit = null;
        if (publish != null) {
            retransmit = publish.getRetransmit();
        }
        if (retransmit != null) {
            // Unlike the node settings, count is kept unchanged and only the interval is
            // converted, so 3 becomes (3+1)*50 = 200.
            int count = retransmit.getCount();
            int interval = (retransmit.getInterval() + 1) * 50;

            publish.setRetransmit(new RetransmitImpl(count, interval));
        }
    }

}
