/*
 * Turns the key material of a set of networks into one JSON string. export walks each network,
 * then each of its subnets, and adds one net key entry per subnet, one app key entry per group of
 * that subnet and one device key entry per node of that subnet. It then adds the current IV index
 * from the IvIndexAdapter singleton. Each create method builds a single entry and leaves out any
 * field whose source is null, so an entry can be an empty object.
 */
package com.belrinor.bluetoothmesh.adk.export_data;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.key.AppKey;
import com.belrinor.bluetoothmesh.adk.data_model.key.NetKey;
import com.belrinor.bluetoothmesh.adk.data_model.network.Network;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.adapters.IvIndexAdapter;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class exports the net, app and device keys of the given networks.
 */
public class ExportKeys {

    private static final String TAG = "ExportKeys";

    /**
     * These field names are shared by net key and app key entries; device key entries reuse only
     * VALUE_KEY.
     */
    private static final String INDEX_KEY = "index";
    private static final String VALUE_KEY = "value";
    private static final String OLD_VALUE_KEY = "oldValue";

    /**
     * The set is stored by reference, so changes made to it before export() runs show up in the
     * output.
     */
    private final Set<Network> networks;

    /**
     * Constructor.
     *
     * @param networks set of networks
     */
    public ExportKeys(Set<Network> networks) {
        Logger.v(TAG, "ExportKeys: " + networks);
        this.networks = networks;
    }

    /**
     * Creates a JSON object with application key information.
     *
     * @param group raw Group object
     * @return JSON object describing a application key
     */
    JSONObject createAppKey(Group group) throws JSONException {
        Logger.v(TAG, "createAppKey: " + group);
        JSONObject appKeyItem = new JSONObject();

        // The bound net key index is written only when the group has a subnet and that subnet has
        // a net key; otherwise the entry holds app key fields alone.
        if (group.getSubnet() != null) {
            Subnet subnet = group.getSubnet();
            NetKey netKey = subnet.getNetKey();
            if (netKey != null) {
                appKeyItem.put("boundNetKeyIndex", String.valueOf(netKey.getKeyIndex()));
            }
        }

        AppKey appKey = group.getAppKey();
        if (appKey != null) {
            // Indexes are written as decimal strings, not JSON numbers, so key index 3 becomes
            // "3"; key bytes become one hex string without separators.
            appKeyItem.put(INDEX_KEY, String.valueOf(appKey.getKeyIndex()));
            appKeyItem.put(VALUE_KEY, Utils.convertByteToNoSpacesHex(appKey.getKey()));
            // oldValue is added only when an old key is present.
            if (appKey.getOldKey() != null) {
                appKeyItem.put(OLD_VALUE_KEY, Utils.convertByteToNoSpacesHex(appKey.getOldKey()));
            }
        }

        return appKeyItem;
    }

    /**
     * Creates a JSON object with device key information.
     *
     * @param node raw Node object
     * @return JSON object describing a device key
     */
    JSONObject createDevKey(Node node) throws JSONException {
        Logger.v(TAG, "createDevKey: " + node);
        JSONObject devKeyItem = new JSONObject();

        // Each device field is optional; the primary address is written in its toString form.
        if (node.getPrimaryElementAddress() != null) {
            devKeyItem.put("primaryAddress", node.getPrimaryElementAddress().toString());
        }
        if (node.getDevKey() != null) {
            devKeyItem.put(VALUE_KEY, Utils.convertByteToNoSpacesHex(node.getDevKey().getKey()));
        }
        if (node.getUuid() != null) {
            devKeyItem.put("uuid", Utils.convertByteToNoSpacesHex(node.getUuid()));
        }

        return devKeyItem;
    }

    /**
     * Creates a JSON object with net key information.
     *
     * @param subnet raw Subnet object
     * @return JSON object describing a net key
     */
    JSONObject createNetKey(Subnet subnet) throws JSONException {
        Logger.v(TAG, "createNetKey: " + subnet);
        JSONObject netKeyItem = new JSONObject();

        NetKey netKey = subnet.getNetKey();
        if (netKey != null) {
            netKeyItem.put(INDEX_KEY, String.valueOf(netKey.getKeyIndex()));
            // Same layout as an app key entry, minus boundNetKeyIndex.
            netKeyItem.put(VALUE_KEY, Utils.convertByteToNoSpacesHex(netKey.getKey()));
            if (netKey.getOldKey() != null) {
                netKeyItem.put(OLD_VALUE_KEY, Utils.convertByteToNoSpacesHex(netKey.getOldKey()));
            }
        }

        return netKeyItem;
    }


    /**
     * Performs export data.
     *
     * @return keys export data
     * @throws ExportKeysException if there was an error while exporting keys
     */
    public String export() throws ExportKeysException {
        Logger.d(TAG, "keys export: begin");
        JSONArray netKeysArray = new JSONArray();
        JSONArray appKeysArray = new JSONArray();
        JSONArray devKeysArray = new JSONArray();

        try {
            // Entries appear in each array in the order the sets iterate.
            for (Network network : networks) {

                //net keys
                Set<Subnet> subnets = network.getSubnets();
                for (Subnet subnet : subnets) {
                    JSONObject netKey = createNetKey(subnet);
                    netKeysArray.put(netKey);

                    //app keys
                    for (Group group : subnet.getGroups()) {
                        // One entry is made per group, not per key, so an app key used by two
                        // groups appears twice; in the same way, a node listed under two subnets
                        // gives two device key entries.
                        JSONObject appKey = createAppKey(group);
                        appKeysArray.put(appKey);
                    }

                    //dev keys
                    for (Node node : subnet.getNodes()) {
                        JSONObject devKey = createDevKey(node);
                        devKeysArray.put(devKey);
                    }
                }

            }

            JSONObject keysData = new JSONObject();
            keysData.put("netKeys", netKeysArray);
            keysData.put("devKeys", devKeysArray);
            keysData.put("appKeys", appKeysArray);
            // The IV index is read once, after all subnets are walked, and applies to the whole
            // export.
            keysData.put("ivIndex", getIvIndexAdapter().getCurrentIndex());

            Logger.d(TAG, "keys export: success");
            return keysData.toString();
        } catch (Exception ex) {
            // Any exception, JSONException or a runtime failure from the data model alike, is
            // logged and rethrown wrapped in ExportKeysException, so callers see one checked type
            // and get no partial string.
            Logger.e(TAG, "keys export: error", ex);
            throw new ExportKeysException(ex);
        }
    }

    /**
     * The singleton lookup sits in a package-private method, so a subclass in this package can
     * return a different adapter.
     */
    IvIndexAdapter getIvIndexAdapter() {
        return IvIndexAdapter.getInstance();
    }
}
