/*
 * Turns a parsed JsonMesh into the SDK's import objects in a fixed order, then calls performImport
 * once at the end. Net keys become subnets. App keys are kept by index with their bound net key,
 * so each group can be created in the subnet of its app key's net key. Groups are then linked to
 * their parents, nodes join subnets and the groups of their app keys, scenes collect nodes by
 * unicast address, and provisioners get their ranges. The maps in the fields carry these links
 * from one step to the next.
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
import cn.fenvovan.light.bean.ImportExport.JsonObjects.JsonNode;
import cn.fenvovan.light.bean.ImportExport.JsonObjects.JsonNodeKey;
import cn.fenvovan.light.bean.ImportExport.JsonObjects.JsonProvisioner;
import cn.fenvovan.light.bean.ImportExport.JsonObjects.JsonPublish;
import cn.fenvovan.light.bean.ImportExport.JsonObjects.JsonRetransmit;
import cn.fenvovan.light.bean.ImportExport.JsonObjects.JsonScene;
import cn.fenvovan.light.bean.ImportExport.JsonObjects.JsonSceneRange;
import cn.fenvovan.light.utils.CommonUtils;

import com.belrinor.bluetoothmesh.adk.data_model.Security;
import com.belrinor.bluetoothmesh.adk.data_model.model.Credentials;
import com.belrinor.bluetoothmesh.adk.importer.AppKeyImport;
import com.belrinor.bluetoothmesh.adk.importer.DevKeyImport;
import com.belrinor.bluetoothmesh.adk.importer.DeviceCompositionDataImport;
import com.belrinor.bluetoothmesh.adk.importer.ElementImport;
import com.belrinor.bluetoothmesh.adk.importer.FeaturesImport;
import com.belrinor.bluetoothmesh.adk.importer.GroupImport;
import com.belrinor.bluetoothmesh.adk.importer.ImportException;
import com.belrinor.bluetoothmesh.adk.importer.Importer;
import com.belrinor.bluetoothmesh.adk.importer.ModelImport;
import com.belrinor.bluetoothmesh.adk.importer.ModelSettingsImport;
import com.belrinor.bluetoothmesh.adk.importer.NetKeyImport;
import com.belrinor.bluetoothmesh.adk.importer.NetworkImport;
import com.belrinor.bluetoothmesh.adk.importer.NodeImport;
import com.belrinor.bluetoothmesh.adk.importer.NodeSettingsImport;
import com.belrinor.bluetoothmesh.adk.importer.ProvisionerImport;
import com.belrinor.bluetoothmesh.adk.importer.PublishImport;
import com.belrinor.bluetoothmesh.adk.importer.SceneImport;
import com.belrinor.bluetoothmesh.adk.importer.SubnetImport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Builds the SDK's mesh network from a JsonMesh written by JsonExporter and stores it through the
 * SDK importer, which checks the whole network before anything is saved.
 */
public class JsonImporter {
    private final JsonMesh jsonMesh;
    /**
     * Subnets by net key index, filled first so that groups and nodes can find their subnet; a
     * repeated index keeps the last key.
     */
    private final Map<Integer, SubnetImport> subnets = new HashMap<>();
    private final Map<Integer, AppKeyImport> appKeys = new HashMap<>();
    /**
     * App key index to the index of the net key it is bound to, which is the only link from a
     * group to its subnet.
     */
    private final Map<Integer, Integer> appKeyNetKeys = new HashMap<>();
    /**
     * Groups by their address as parsed from hex, used to resolve parent addresses.
     */
    private final Map<Integer, GroupImport> groups = new HashMap<>();
    // groups by the index of their application key, which binds models and nodes to them
    private final Map<Integer, List<GroupImport>> appKeyGroups = new HashMap<>();
    /**
     * Nodes by unicast address, filled by importNode and read when scenes list their members.
     */
    private final Map<Integer, NodeImport> nodes = new HashMap<>();

    public JsonImporter(JsonMesh jsonMesh) {
        this.jsonMesh = jsonMesh;
    }

    public void importMesh() throws ImportException {
        Importer importer = new Importer();
        NetworkImport network = importer.createNetwork(toUuid(jsonMesh.getMeshUUID()));
        network.setName(jsonMesh.getMeshName());

        for (JsonNetKey netKey : jsonMesh.getNetKeys()) {
            // toBytes passes an absent oldKey through, so it reaches NetKeyImport as null.
            SubnetImport subnet = network.createSubnet(new NetKeyImport(netKey.getIndex(), toBytes(netKey.getKey()), toBytes(netKey.getOldKey())));
            subnet.setName(netKey.getName());
            subnet.createSubnetSecurity(netKey.getPhase(), 0);
            subnets.put(netKey.getIndex(), subnet);
        }
        for (JsonAppKey appKey : jsonMesh.getAppKeys()) {
            AppKeyImport appKeyImport = new AppKeyImport(appKey.getIndex(), toBytes(appKey.getKey()), toBytes(appKey.getOldKey()));
            appKeyImport.setName(appKey.getName());
            appKeys.put(appKey.getIndex(), appKeyImport);
            appKeyNetKeys.put(appKey.getIndex(), appKey.getBoundNetKey());
        }
        for (JsonGroup group : jsonMesh.getGroups()) {
            // The group's app key must be listed among the app keys and bound to a listed net key;
            // otherwise both lookups give null and createGroup is called on null, which throws
            // NullPointerException.
            SubnetImport subnet = subnets.get(appKeyNetKeys.get(group.getAppKeyIndex()));
            GroupImport groupImport = subnet.createGroup(toInt(group.getAddress()), appKeys.get(group.getAppKeyIndex()));
            groupImport.setName(group.getName());
            // The address is parsed again for the map key; two groups with the same address leave
            // only the later one here, though both were created in their subnet.
            groups.put(toInt(group.getAddress()), groupImport);
            if (!appKeyGroups.containsKey(group.getAppKeyIndex())) {
                appKeyGroups.put(group.getAppKeyIndex(), new ArrayList<>());
            }
            appKeyGroups.get(group.getAppKeyIndex()).add(groupImport);
        }
        // parents are set once every group exists
        for (JsonGroup group : jsonMesh.getGroups()) {
            // A missing parent address and the address "0000" both give 0 and mean no parent; a
            // parent of "C000" gives 49152 and links to the group stored at that address.
            int parentAddress = group.getParentAddress() == null ? 0 : toInt(group.getParentAddress());
            if (parentAddress != 0) {
                groups.get(toInt(group.getAddress())).setParentGroup(groups.get(parentAddress));
            }
        }

        // Nodes come after all groups because importNode adds each node to the groups of its app
        // keys, which must already be in appKeyGroups.
        for (JsonNode node : jsonMesh.getNodes()) {
            importNode(network, node);
        }
        // Scenes come after nodes because members are found in nodes by hex unicast address, e.g.
        // "0002" gives 2; an address with no imported node yields null from the map.
        for (JsonScene scene : jsonMesh.getScenes()) {
            SceneImport sceneImport = network.createScene(toInt(scene.getNumber()));
            sceneImport.setName(scene.getName());
            for (String address : scene.getAddresses()) {
                sceneImport.addNode(nodes.get(toInt(address)));
            }
        }
        for (JsonProvisioner provisioner : jsonMesh.getProvisioners()) {
            ProvisionerImport provisionerImport = network.createProvisioner(toUuid(provisioner.getUuid()));
            provisionerImport.setName(provisioner.getProvisionerName());
            for (JsonAddressRange range : provisioner.getAllocatedUnicastRange()) {
                provisionerImport.createUnicastRange(toInt(range.getLowAddress()), toInt(range.getHighAddress()));
            }
            for (JsonAddressRange range : provisioner.getAllocatedGroupRange()) {
                provisionerImport.createGroupRange(toInt(range.getLowAddress()), toInt(range.getHighAddress()));
            }
            for (JsonSceneRange range : provisioner.getAllocatedSceneRange()) {
                provisionerImport.createSceneRange(toInt(range.getFirstScene()), toInt(range.getLastScene()));
            }
        }
        importer.performImport();
    }

    /**
     * Creates one node, records it in nodes, then fills its composition data, settings, keys,
     * group memberships and elements; it relies on subnets and appKeyGroups being complete.
     */
    private void importNode(NetworkImport network, JsonNode node) {
        int address = toInt(node.getUnicastAddress());
        NodeImport nodeImport = network.createNode(toBytes(node.getUuid()), address, new DevKeyImport(toBytes(node.getDeviceKey())));
        nodeImport.setName(node.getName());
        nodes.put(address, nodeImport);

        // A node exported without features gets an empty JsonFeature, so the reads below need no
        // null check.
        JsonFeature features = node.getFeatures() != null ? node.getFeatures() : new JsonFeature();
        // Composition data is written only when a company id is present; pid, vid and crpl must
        // then be present too, because toInt on null throws NumberFormatException.
        if (node.getCid() != null) {
            DeviceCompositionDataImport dcd = nodeImport.createDeviceCompositionData();
            dcd.setCid(toInt(node.getCid()));
            dcd.setPid(toInt(node.getPid()));
            dcd.setVid(toInt(node.getVid()));
            dcd.setCrpl(toInt(node.getCrpl()));
            dcd.setSupportsRelay(isSupported(features.getRelay()));
            dcd.setSupportsProxy(isSupported(features.getProxy()));
            dcd.setSupportsFriend(isSupported(features.getFriend()));
            dcd.setSupportsLowPower(isSupported(features.getLowPower()));
        }

        NodeSettingsImport settings = nodeImport.getSettings();
        settings.setConfigComplete(node.getConfigComplete());
        settings.setDefaultTTL(node.getDefaultTTL());
        FeaturesImport featuresImport = settings.createFeatures();
        // Enabled states come from the same feature values as the support flags; a missing value
        // gives null, not false.
        featuresImport.setRelayEnabled(isEnabled(features.getRelay()));
        featuresImport.setProxyEnabled(isEnabled(features.getProxy()));
        featuresImport.setFriendEnabled(isEnabled(features.getFriend()));
        featuresImport.setLowPower(isEnabled(features.getLowPower()));
        if (node.getNetworkTransmit() != null) {
            settings.createNetworkTransmit(node.getNetworkTransmit().getCount(), node.getNetworkTransmit().getInterval());
        }
        if (node.getRelayRetransmit() != null) {
            settings.createRelayRetransmit(node.getRelayRetransmit().getCount(), node.getRelayRetransmit().getInterval());
        }

        // Only the exact string "secure" gives HIGH; any other text or null gives LOW.
        nodeImport.getSecurity().setSecurity("secure".equals(node.getSecurity()) ? Security.HIGH : Security.LOW);
        nodeImport.getSecurity().setSecureNetworkBeacon(node.getSecureNetworkBeacon());
        nodeImport.getSecurity().setBlacklisted(Boolean.TRUE.equals(node.getBlacklisted()));
        for (JsonNodeKey key : node.getNetKeys()) {
            nodeImport.getSecurity().createNodeNetKey(key.getIndex(), key.getUpdated());
            // Each listed net key index also makes the node a member of that subnet.
            nodeImport.addSubnet(subnets.get(key.getIndex()));
        }
        for (JsonNodeKey key : node.getAppKeys()) {
            nodeImport.getSecurity().createNodeAppKey(key.getIndex(), key.getUpdated());
            // A node joins every group that uses one of its app keys: app key 0 shared by groups
            // C000 and C001 adds both, and a key with no group adds none.
            for (GroupImport group : groupsOf(key.getIndex())) {
                nodeImport.addGroup(group);
            }
        }

        for (JsonElement element : node.getElements()) {
            // Element location is hex, with null read as 0.
            ElementImport elementImport = nodeImport.createElement(element.getIndex(), element.getLocation() == null ? 0 : toInt(element.getLocation()));
            elementImport.setName(element.getName());
            for (JsonModel model : element.getModels()) {
                // the SDK keeps only models bound to a group, so a model bound to none is left out
                List<GroupImport> boundGroups = new ArrayList<>();
                for (Integer appKeyIndex : model.getBind()) {
                    boundGroups.addAll(groupsOf(appKeyIndex));
                }
                if (!boundGroups.isEmpty()) {
                    // The id is parsed as a long and then cast, because Integer.parseInt would
                    // throw for eight hex digits above 7FFFFFFF: "80000001" becomes 2147483649 and
                    // then -2147483647, while "1000" gives 4096.
                    importModel(elementImport.createModel((int) Long.parseLong(model.getModelId(), 16)), model, boundGroups);
                }
            }
        }
    }

    /**
     * Adds the model to each bound group, then copies its subscriptions and, when present, its
     * publication into the model settings.
     */
    private void importModel(ModelImport modelImport, JsonModel model, List<GroupImport> boundGroups) {
        for (GroupImport group : boundGroups) {
            modelImport.addGroup(group);
        }
        ModelSettingsImport settings = modelImport.getSettings();
        for (String address : model.getSubscribe()) {
            // a virtual address is written as its 16-byte label
            if (address.length() > 4) {
                settings.createSubscription(toBytes(address));
            } else {
                // Four or fewer hex digits are a plain address, e.g. "C001" gives 49153.
                settings.createSubscription(toInt(address));
            }
        }
        JsonPublish publish = model.getPublish();
        if (publish != null) {
            PublishImport publishImport = settings.createPublish();
            if (publish.getAddress().length() > 4) {
                publishImport.createAddress(toBytes(publish.getAddress()));
            } else {
                publishImport.createAddress(toInt(publish.getAddress()));
            }
            publishImport.setAppKeyIndex(publish.getIndex());
            publishImport.setTtl(publish.getTtl());
            publishImport.setPeriod(publish.getPeriod());
            // Credentials 1 selects friendship security material; 0 and every other value select
            // master.
            publishImport.setCredentials(publish.getCredentials() == 1 ? Credentials.FRIENDSHIP_SECURITY_MATERIALS : Credentials.MASTER_SECURITY_MATERIALS);
            JsonRetransmit retransmit = publish.getRetransmit();
            // Without a retransmit entry, count and interval are both 0.
            publishImport.createRetransmit(retransmit == null ? 0 : retransmit.getCount(), retransmit == null ? 0 : retransmit.getInterval());
        }
    }

    /**
     * Returns the live list from appKeyGroups rather than a copy, or a new empty list when the app
     * key has no group; callers only read it.
     */
    private List<GroupImport> groupsOf(int appKeyIndex) {
        List<GroupImport> list = appKeyGroups.get(appKeyIndex);
        return list == null ? new ArrayList<>() : list;
    }

    // feature states: 0 off, 1 on, 2 not supported
    private static boolean isSupported(Integer feature) {
        // 0 and 1 count as supported; null and the unsupported value do not.
        return feature != null && feature != JsonExporter.FEATURE_UNSUPPORTED;
    }

    private static Boolean isEnabled(Integer feature) {
        // 1 gives true, 0 and 2 give false, and null stays null.
        return feature == null ? null : feature == 1;
    }

    /**
     * Reads a UUID written as 32 hex digits, with or without dashes.
     */
    private static UUID toUuid(String hex) {
        String digits = hex.replace("-", "");
        // The first 16 digits become the most significant bits and the rest the least.
        // parseUnsignedLong accepts values above 7FFFFFFFFFFFFFFF, which parseLong would reject,
        // and fewer than 16 digits make substring throw.
        return new UUID(Long.parseUnsignedLong(digits.substring(0, 16), 16), Long.parseUnsignedLong(digits.substring(16), 16));
    }

    private static int toInt(String hex) {
        // Parses hex, such as "0001" to 1 or "FFFF" to 65535; null or non-hex text throws
        // NumberFormatException.
        return Integer.parseInt(hex, 16);
    }

    private static byte[] toBytes(String hex) {
        // Null stays null, e.g. for an absent old key, instead of reaching hexToBytes.
        return hex == null ? null : CommonUtils.hexToBytes(hex);
    }
}
