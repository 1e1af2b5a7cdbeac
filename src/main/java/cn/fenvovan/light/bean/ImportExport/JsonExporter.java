/*
 * Walks the mesh SDK's first network and copies it into a tree of Json objects, which JsonUtils
 * then serializes. exportNetwork drives the walk: provisioners first, then subnets with their net
 * keys, groups and the app keys those groups carry, then the nodes gathered from every subnet,
 * then scenes. Each part has a helper that fills one Json object. App keys and nodes are
 * deduplicated in first-seen order, so one shared by several subnets is written once. The static
 * toAddress and toHex helpers give the text form of every address and key, printing a null address
 * as 0000 and leaving a null key null.
 */
package cn.fenvovan.light.bean.ImportExport;

import cn.fenvovan.light.bean.ImportExport.JsonObjects.JsonAddressRange;
import cn.fenvovan.light.bean.ImportExport.JsonObjects.JsonAppKey;
import cn.fenvovan.light.bean.ImportExport.JsonObjects.JsonElement;
import cn.fenvovan.light.bean.ImportExport.JsonObjects.JsonFeature;
import cn.fenvovan.light.bean.ImportExport.JsonObjects.JsonGroup;
import cn.fenvovan.light.bean.ImportExport.JsonObjects.JsonMesh;
import cn.fenvovan.light.bean.ImportExport.JsonObjects.JsonModel;
import cn.fenvovan.light.bean.ImportExport.JsonObjects.JsonNetKey;
import cn.fenvovan.light.bean.ImportExport.JsonObjects.JsonNetworkTransmit;
import cn.fenvovan.light.bean.ImportExport.JsonObjects.JsonNode;
import cn.fenvovan.light.bean.ImportExport.JsonObjects.JsonNodeKey;
import cn.fenvovan.light.bean.ImportExport.JsonObjects.JsonProvisioner;
import cn.fenvovan.light.bean.ImportExport.JsonObjects.JsonPublish;
import cn.fenvovan.light.bean.ImportExport.JsonObjects.JsonRelayRetransmit;
import cn.fenvovan.light.bean.ImportExport.JsonObjects.JsonRetransmit;
import cn.fenvovan.light.bean.ImportExport.JsonObjects.JsonScene;
import cn.fenvovan.light.bean.ImportExport.JsonObjects.JsonSceneRange;
import cn.fenvovan.light.utils.CommonUtils;
import cn.fenvovan.light.utils.JsonUtils;

import com.belrinor.bluetoothmesh.adk.BluetoothMesh;
import com.belrinor.bluetoothmesh.adk.data_model.Security;
import com.belrinor.bluetoothmesh.adk.data_model.dcd.DeviceCompositionData;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.key.AppKey;
import com.belrinor.bluetoothmesh.adk.data_model.key.NetKey;
import com.belrinor.bluetoothmesh.adk.data_model.model.Address;
import com.belrinor.bluetoothmesh.adk.data_model.model.Credentials;
import com.belrinor.bluetoothmesh.adk.data_model.model.Model;
import com.belrinor.bluetoothmesh.adk.data_model.model.ModelSettings;
import com.belrinor.bluetoothmesh.adk.data_model.model.Publish;
import com.belrinor.bluetoothmesh.adk.data_model.network.Network;
import com.belrinor.bluetoothmesh.adk.data_model.node.Features;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.node.NodeAppKey;
import com.belrinor.bluetoothmesh.adk.data_model.node.NodeNetKey;
import com.belrinor.bluetoothmesh.adk.data_model.node.NodeSecurity;
import com.belrinor.bluetoothmesh.adk.data_model.node.NodeSettings;
import com.belrinor.bluetoothmesh.adk.data_model.provisioner.AddressRange;
import com.belrinor.bluetoothmesh.adk.data_model.provisioner.Provisioner;
import com.belrinor.bluetoothmesh.adk.data_model.scene.Scene;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.SubnetSecurity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Writes the SDK's mesh network as a JsonMesh, the layout of the mesh configuration database, in
 * JSON text. Addresses, identifiers and keys are upper-case hex strings; JsonImporter reads the
 * same layout back.
 */
public class JsonExporter {
    /**
     * Written as the mesh object's schema marker, with SCHEMA_ID as its id; both are fixed text,
     * not read from the network.
     */
    static final String SCHEMA = "http://json-schema.org/draft-04/schema#";
    static final String SCHEMA_ID = "http://www.bluetooth.com/specifications/assigned-numbers/mesh-profile/cdb-schema.json#";
    // feature state of a node that does not support the feature
    static final int FEATURE_UNSUPPORTED = 2;

    /**
     * Exports the first network of the SDK.
     */
    public String export() {
        // Takes whatever the networks collection yields first; with no network, next() throws
        // NoSuchElementException.
        Network network = BluetoothMesh.getInstance().getNetworks().iterator().next();
        return JsonUtils.toJson(exportNetwork(network));
    }

    JsonMesh exportNetwork(Network network) {
        JsonMesh mesh = new JsonMesh();
        mesh.setSchema(SCHEMA);
        mesh.setId(SCHEMA_ID);
        mesh.setVersion(network.getVersion());
        // Drops the hyphens of the UUID's text form and upper-cases it, so the 8-4-4-4-12 groups
        // become one run of 32 hex digits.
        mesh.setMeshUUID(network.getUuid().toString().replace("-", "").toUpperCase());
        mesh.setMeshName(network.getName());
        if (network.getTimestamp() != null) {
            // The timestamp is read as epoch milliseconds and printed with the offset of the
            // device's default time zone, since the format is built without setting one.
            mesh.setTimestamp(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(new Date(network.getTimestamp())));
        }

        List<JsonProvisioner> provisioners = new ArrayList<>();
        for (Provisioner provisioner : network.getProvisioners()) {
            provisioners.add(exportProvisioner(provisioner));
        }
        mesh.setProvisioners(provisioners.toArray(new JsonProvisioner[0]));

        List<JsonNetKey> netKeys = new ArrayList<>();
        // Keyed by key index: a LinkedHashMap keeps the order in which keys are first met and lets
        // later groups with the same key be skipped.
        Map<Integer, JsonAppKey> appKeys = new LinkedHashMap<>();
        List<JsonGroup> groups = new ArrayList<>();
        // A LinkedHashSet, so a node that belongs to several subnets is exported once, in the
        // order first seen; a node reached through no subnet is not exported.
        Set<Node> nodes = new LinkedHashSet<>();
        for (Subnet subnet : network.getSubnets()) {
            netKeys.add(exportNetKey(subnet));
            for (Group group : subnet.getGroups()) {
                AppKey appKey = group.getAppKey();
                // Only app keys that some group uses are exported, and the first subnet to reach a
                // key decides its boundNetKey.
                if (appKey != null && !appKeys.containsKey(appKey.getKeyIndex())) {
                    JsonAppKey jsonAppKey = new JsonAppKey();
                    jsonAppKey.setIndex(appKey.getKeyIndex());
                    jsonAppKey.setName(appKey.getName());
                    jsonAppKey.setKey(toHex(appKey.getKey()));
                    jsonAppKey.setOldKey(toHex(appKey.getOldKey()));
                    jsonAppKey.setBoundNetKey(subnet.getNetKey().getKeyIndex());
                    appKeys.put(appKey.getKeyIndex(), jsonAppKey);
                }
                // Every group is written, including those without an app key.
                groups.add(exportGroup(group));
            }
            nodes.addAll(subnet.getNodes());
        }
        mesh.setNetKeys(netKeys.toArray(new JsonNetKey[0]));
        mesh.setAppKeys(appKeys.values().toArray(new JsonAppKey[0]));
        mesh.setGroups(groups.toArray(new JsonGroup[0]));

        List<JsonNode> jsonNodes = new ArrayList<>();
        // Nodes are exported only after all subnets have been walked, so the set already holds
        // every subnet's nodes.
        for (Node node : nodes) {
            jsonNodes.add(exportNode(node));
        }
        mesh.setNodes(jsonNodes.toArray(new JsonNode[0]));

        List<JsonScene> scenes = new ArrayList<>();
        for (Scene scene : network.getScenes()) {
            JsonScene jsonScene = new JsonScene();
            // Scene numbers print as four hex digits, e.g. 10 becomes 000A.
            jsonScene.setNumber(String.format("%04X", scene.getNumber()));
            jsonScene.setName(scene.getName());
            List<String> addresses = new ArrayList<>();
            for (Node node : scene.getNodes()) {
                // Scenes list nodes by primary element address, the same value written as each
                // node's unicastAddress.
                addresses.add(toAddress(node.getPrimaryElementAddress()));
            }
            jsonScene.setAddresses(addresses.toArray(new String[0]));
            scenes.add(jsonScene);
        }
        mesh.setScenes(scenes.toArray(new JsonScene[0]));
        return mesh;
    }

    private JsonProvisioner exportProvisioner(Provisioner provisioner) {
        JsonProvisioner jsonProvisioner = new JsonProvisioner();
        jsonProvisioner.setProvisionerName(provisioner.getName());
        // Same hyphen-free upper-case form as the mesh UUID.
        jsonProvisioner.setUuid(provisioner.getUuid().toString().replace("-", "").toUpperCase());
        jsonProvisioner.setAllocatedUnicastRange(exportRanges(provisioner.getAllocatedUnicastRange()));
        jsonProvisioner.setAllocatedGroupRange(exportRanges(provisioner.getAllocatedGroupRange()));
        List<JsonSceneRange> sceneRanges = new ArrayList<>();
        for (AddressRange range : provisioner.getAllocatedSceneRange()) {
            JsonSceneRange sceneRange = new JsonSceneRange();
            // Scene ranges reuse the address form, so a range from scene 1 to 255 prints as 0001
            // and 00FF.
            sceneRange.setFirstScene(toAddress(range.getLowAddress()));
            sceneRange.setLastScene(toAddress(range.getHighAddress()));
            sceneRanges.add(sceneRange);
        }
        jsonProvisioner.setAllocatedSceneRange(sceneRanges.toArray(new JsonSceneRange[0]));
        return jsonProvisioner;
    }

    private JsonAddressRange[] exportRanges(List<AddressRange> ranges) {
        List<JsonAddressRange> jsonRanges = new ArrayList<>();
        for (AddressRange range : ranges) {
            JsonAddressRange jsonRange = new JsonAddressRange();
            jsonRange.setLowAddress(toAddress(range.getLowAddress()));
            jsonRange.setHighAddress(toAddress(range.getHighAddress()));
            jsonRanges.add(jsonRange);
        }
        return jsonRanges.toArray(new JsonAddressRange[0]);
    }

    private JsonNetKey exportNetKey(Subnet subnet) {
        NetKey netKey = subnet.getNetKey();
        JsonNetKey jsonNetKey = new JsonNetKey();
        jsonNetKey.setIndex(netKey.getKeyIndex());
        jsonNetKey.setName(subnet.getName());
        // Keys become upper-case hex text, and a null old key stays null.
        jsonNetKey.setKey(toHex(netKey.getKey()));
        jsonNetKey.setOldKey(toHex(netKey.getOldKey()));
        SubnetSecurity security = subnet.getSubnetSecurity();
        if (security != null) {
            // phase is left unset when the SDK has none, while minSecurity is always set, becoming
            // null through toSecurity when absent.
            if (security.getKeyRefreshPhase() != null) {
                jsonNetKey.setPhase(security.getKeyRefreshPhase());
            }
            jsonNetKey.setMinSecurity(toSecurity(security.getMinSecurity()));
        }
        return jsonNetKey;
    }

    private JsonGroup exportGroup(Group group) {
        JsonGroup jsonGroup = new JsonGroup();
        jsonGroup.setName(group.getName());
        jsonGroup.setAddress(toAddress(group.getAddress()));
        // 0000 marks a group without parent
        jsonGroup.setParentAddress(group.getParentGroup() != null ? toAddress(group.getParentGroup().getAddress()) : toAddress(0));
        // appKeyIndex stays unset for a group with no app key.
        if (group.getAppKey() != null) {
            jsonGroup.setAppKeyIndex(group.getAppKey().getKeyIndex());
        }
        return jsonGroup;
    }

    private JsonNode exportNode(Node node) {
        JsonNode jsonNode = new JsonNode();
        // The node UUID is raw bytes written as hex, unlike the mesh UUID, which goes through its
        // text form.
        jsonNode.setUuid(toHex(node.getUuid()));
        jsonNode.setName(node.getName());
        jsonNode.setUnicastAddress(toAddress(node.getPrimaryElementAddress()));
        if (node.getDevKey() != null) {
            // deviceKey stays unset when the node has no dev key.
            jsonNode.setDeviceKey(toHex(node.getDevKey().getKey()));
        }

        // Keys the node holds: those in its security settings, plus the keys of its subnets and
        // groups.
        Map<Integer, JsonNodeKey> netKeys = new LinkedHashMap<>();
        Map<Integer, JsonNodeKey> appKeys = new LinkedHashMap<>();
        NodeSecurity security = node.getNodeSecurity();
        if (security != null) {
            // The security fields and the listed keys are only written when NodeSecurity exists.
            jsonNode.setSecurity(toSecurity(security.getSecurity()));
            jsonNode.setSecureNetworkBeacon(security.isSecureNetworkBeacon());
            jsonNode.setBlacklisted(security.isBlacklisted());
            for (NodeNetKey key : security.getNetKeys()) {
                netKeys.put(key.getNetKeyIndex(), toNodeKey(key.getNetKeyIndex(), key.isUpdated()));
            }
            for (NodeAppKey key : security.getAppKeys()) {
                appKeys.put(key.getAppKeyIndex(), toNodeKey(key.getAppKeyIndex(), key.isUpdated()));
            }
        }
        // Subnet and group keys are added only when the security settings did not already list
        // that index, so an updated flag taken from security is never overwritten with false.
        for (Subnet subnet : node.getSubnets()) {
            int index = subnet.getNetKey().getKeyIndex();
            if (!netKeys.containsKey(index)) {
                netKeys.put(index, toNodeKey(index, false));
            }
        }
        for (Group group : node.getGroups()) {
            if (group.getAppKey() != null && !appKeys.containsKey(group.getAppKey().getKeyIndex())) {
                appKeys.put(group.getAppKey().getKeyIndex(), toNodeKey(group.getAppKey().getKeyIndex(), false));
            }
        }
        jsonNode.setNetKeys(netKeys.values().toArray(new JsonNodeKey[0]));
        jsonNode.setAppKeys(appKeys.values().toArray(new JsonNodeKey[0]));

        DeviceCompositionData dcd = node.getDeviceCompositionData();
        if (dcd != null) {
            // cid, pid, vid and crpl each print as four hex digits, e.g. 1 becomes 0001; all four
            // stay unset when the node has no composition data.
            jsonNode.setCid(String.format("%04X", dcd.getCid()));
            jsonNode.setPid(String.format("%04X", dcd.getPid()));
            jsonNode.setVid(String.format("%04X", dcd.getVid()));
            jsonNode.setCrpl(String.format("%04X", dcd.getCrpl()));
        }
        NodeSettings settings = node.getNodeSettings();
        if (settings != null) {
            jsonNode.setConfigComplete(settings.isConfigComplete());
            jsonNode.setDefaultTTL(settings.getDefaultTTL());
            // Features go through exportFeatures together with the composition data, which may be
            // null.
            jsonNode.setFeatures(exportFeatures(settings.getFeatures(), dcd));
            // Transmit settings are written only when a count is present; the interval is copied
            // as is.
            if (settings.getNetworkTransmit() != null && settings.getNetworkTransmit().getCount() != null) {
                JsonNetworkTransmit transmit = new JsonNetworkTransmit();
                transmit.setCount(settings.getNetworkTransmit().getCount());
                transmit.setInterval(settings.getNetworkTransmit().getInterval());
                jsonNode.setNetworkTransmit(transmit);
            }
            if (settings.getRelayRetransmit() != null && settings.getRelayRetransmit().getCount() != null) {
                JsonRelayRetransmit retransmit = new JsonRelayRetransmit();
                retransmit.setCount(settings.getRelayRetransmit().getCount());
                retransmit.setInterval(settings.getRelayRetransmit().getInterval());
                jsonNode.setRelayRetransmit(retransmit);
            }
        }

        List<JsonElement> elements = new ArrayList<>();
        // A null element list still yields an empty array, not a missing field.
        if (node.getElements() != null) {
            for (Element element : node.getElements()) {
                elements.add(exportElement(element));
            }
        }
        jsonNode.setElements(elements.toArray(new JsonElement[0]));
        return jsonNode;
    }

    /**
     * A feature the device does not support is written as 2, otherwise 1 for on and 0 for off.
     */
    private JsonFeature exportFeatures(Features features, DeviceCompositionData dcd) {
        JsonFeature jsonFeature = new JsonFeature();
        // Without composition data every feature counts as supported, so only the enabled flag
        // decides. For example, relay on with no dcd gives 1, and an unsupported proxy gives 2
        // whatever features says.
        jsonFeature.setRelay(toFeature(features == null ? null : features.isRelayEnabled(), dcd == null || dcd.supportsRelay()));
        jsonFeature.setProxy(toFeature(features == null ? null : features.isProxyEnabled(), dcd == null || dcd.supportsProxy()));
        jsonFeature.setFriend(toFeature(features == null ? null : features.isFriendEnabled(), dcd == null || dcd.supportsFriend()));
        jsonFeature.setLowPower(toFeature(features == null ? null : features.isLowPower(), dcd == null || dcd.supportsLowPower()));
        return jsonFeature;
    }

    private Integer toFeature(Boolean enabled, boolean supported) {
        if (!supported) {
            return FEATURE_UNSUPPORTED;
        }
        // A supported feature whose state is unknown, including when features is null, is written
        // as null.
        return enabled == null ? null : (enabled ? 1 : 0);
    }

    private JsonElement exportElement(Element element) {
        JsonElement jsonElement = new JsonElement();
        jsonElement.setIndex(element.getIndex());
        jsonElement.setName(element.getName());
        // A null location is written as 0000.
        jsonElement.setLocation(String.format("%04X", element.getLocation() == null ? 0 : element.getLocation()));
        List<JsonModel> models = new ArrayList<>();
        for (Model model : element.getSigModels()) {
            // SIG model ids take four hex digits, e.g. 0x1000 becomes 1000.
            models.add(exportModel(model, String.format("%04X", model.getId())));
        }
        // vendor model ids hold the model number and the company id, so they take eight digits
        for (Model model : element.getVendorModels()) {
            // For example, an id of 0x12345 prints as 00012345.
            models.add(exportModel(model, String.format("%08X", model.getId())));
        }
        jsonElement.setModels(models.toArray(new JsonModel[0]));
        return jsonElement;
    }

    private JsonModel exportModel(Model model, String modelId) {
        JsonModel jsonModel = new JsonModel();
        jsonModel.setModelId(modelId);
        List<Integer> bind = new ArrayList<>();
        // bind lists the app key index of each bound group that has a key, one entry per group, so
        // two groups sharing a key give that index twice.
        for (Group group : model.getBoundGroups()) {
            if (group.getAppKey() != null) {
                bind.add(group.getAppKey().getKeyIndex());
            }
        }
        jsonModel.setBind(bind.toArray(new Integer[0]));
        ModelSettings settings = model.getModelSettings();
        if (settings != null) {
            List<String> subscribe = new ArrayList<>();
            if (settings.getSubscriptions() != null) {
                for (Address address : settings.getSubscriptions()) {
                    subscribe.add(toAddress(address));
                }
            }
            // subscribe is set, possibly empty, whenever model settings exist, and left unset
            // otherwise.
            jsonModel.setSubscribe(subscribe.toArray(new String[0]));
            Publish publish = settings.getPublish();
            // A publish without an address is not written.
            if (publish != null && publish.getAddress() != null) {
                JsonPublish jsonPublish = new JsonPublish();
                jsonPublish.setAddress(toAddress(publish.getAddress()));
                jsonPublish.setIndex(publish.getAppKeyIndex());
                // A missing ttl or period becomes 0 instead of being left out.
                jsonPublish.setTtl(publish.getTtl() == null ? 0 : publish.getTtl());
                jsonPublish.setPeriod(publish.getPeriod() == null ? 0 : publish.getPeriod());
                // Credentials map to 1 only for friendship materials; null or any other value
                // gives 0.
                jsonPublish.setCredentials(Credentials.FRIENDSHIP_SECURITY_MATERIALS.equals(publish.getCredentials()) ? 1 : 0);
                if (publish.getRetransmit() != null && publish.getRetransmit().getCount() != null) {
                    JsonRetransmit retransmit = new JsonRetransmit();
                    retransmit.setCount(publish.getRetransmit().getCount());
                    retransmit.setInterval(publish.getRetransmit().getInterval());
                    jsonPublish.setRetransmit(retransmit);
                }
                jsonModel.setPublish(jsonPublish);
            }
        }
        return jsonModel;
    }

    /**
     * Keys inferred from subnets or groups reach here with updated set to false.
     */
    private static JsonNodeKey toNodeKey(int index, boolean updated) {
        JsonNodeKey key = new JsonNodeKey();
        key.setIndex(index);
        key.setUpdated(updated);
        return key;
    }

    /**
     * Returns null for a null level so the field stays unset.
     */
    static String toSecurity(Security security) {
        if (security == null) {
            return null;
        }
        // Only HIGH is written as secure; every other level is insecure.
        return security == Security.HIGH ? "secure" : "insecure";
    }

    /**
     * A virtual address is written as its 16-byte label, any other as four hex digits.
     */
    private static String toAddress(Address address) {
        // Non-virtual addresses go through the Integer form, so a null value still prints 0000.
        return address.getVirtualLabel() != null ? toHex(address.getVirtualLabel()) : toAddress(address.getValue());
    }

    private static String toAddress(Integer address) {
        // For example, 49153 prints as C001 and null prints as 0000.
        return String.format("%04X", address == null ? 0 : address);
    }

    private static String toHex(byte[] bytes) {
        // A null array stays null; otherwise the utility's hex text is upper-cased.
        return bytes == null ? null : CommonUtils.bytesToHex(bytes).toUpperCase();
    }
}
