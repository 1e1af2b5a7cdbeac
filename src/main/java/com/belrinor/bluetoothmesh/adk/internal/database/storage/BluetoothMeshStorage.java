/*
 * Saves the whole mesh object graph as one JSON file and loads it back: networks, subnets, groups,
 * nodes, elements, SIG models and vendor models. The graph is flattened into seven top-level
 * arrays, and references between objects are stored as lists of database UUID strings. The inner
 * adapter's serialize writes each object through the Gson context and then adds its link arrays.
 * Its deserialize rebuilds objects from the bottom up (models, groups, elements, nodes, subnets,
 * networks), so each UUID list it reads resolves against maps of objects already created. It then
 * sets the references in both directions by hand.
 */
package com.belrinor.bluetoothmesh.adk.internal.database.storage;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.ModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.SigModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.VendorModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.network.NetworkImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.FeaturesImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NetworkTransmitImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeSettingsImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.RelayRetransmitImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.scene.SceneImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseKeystore;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseStructure;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Passes TYPE and FILE_NAME to StorageBase. getGson supplies the Gson that routes
 * DatabaseStructure through the custom adapter below instead of plain field reflection.
 */
public class BluetoothMeshStorage extends StorageBase<DatabaseStructure> {

    public static String FILE_NAME = "database.json";
    /**
     * The TypeToken yields the reflective Type handed to StorageBase; for this non-generic root it
     * is the DatabaseStructure class itself.
     */
    private static final Type TYPE = new TypeToken<DatabaseStructure>(){}.getType();

    private final DatabaseKeystore databaseKeystore;

    public BluetoothMeshStorage(Context context, DatabaseKeystore databaseKeystore) {

        super(context, TYPE, FILE_NAME);
        this.databaseKeystore = databaseKeystore;
    }

    @Override
    public Gson getGson() {

        // A new Gson is built on every call. The adapter's nested context.serialize and
        // context.deserialize calls go back through this same Gson, so the exclusion strategy also
        // applies to every network, node, element and model handled inside the adapter. The UUID
        // link arrays are produced separately with plain Gson instances.
        return new GsonBuilder()
                .setExclusionStrategies(new AnnotationExclusionStrategy())
                .registerTypeAdapter(DatabaseStructure.class, new DatabaseStructureSerializer())
                .create();
    }

    @Override
    public DatabaseStructure loadData() {

        DatabaseStructure loadedDatabase = loadDataFromFile();
        // A null result from loadDataFromFile is replaced by an empty DatabaseStructure, so this
        // method never hands null to its callers.
        if(loadedDatabase == null) loadedDatabase = new DatabaseStructure();

        return loadedDatabase;
    }

    /**
     * Two-way adapter for the root type. serialize and deserialize must agree on the seven array
     * names and on the link keys inside each object (sigModels, vendorModels, elements, groups,
     * nodes, subnets). Renaming a key on one side only stops existing files from loading their
     * links.
     */
    private class DatabaseStructureSerializer implements JsonSerializer<DatabaseStructure>, JsonDeserializer<DatabaseStructure> {

        /**
         * Builds objects in dependency order so that each level's links point only into maps that
         * are already filled. A link array is removed from its JSON object before
         * context.deserialize runs, so Gson never tries to map UUID strings onto object fields.
         * The resolved objects are then attached in both directions.
         */
        @Override
        public DatabaseStructure deserialize(JsonElement feedJsonElement, Type type, JsonDeserializationContext context) {

            // Vendor models (they do NOT have groups linked)
            JsonArray vendorModelsToks = feedJsonElement.getAsJsonObject().getAsJsonArray("vendor_models");
            HashMap<String, ModelImpl> vendorModelsMap = new HashMap<>();
            for (JsonElement vendorModelTok : vendorModelsToks) {

                // The stored "groups" list of a model is discarded because no group exists yet. A
                // model's group links are rebuilt later from each group's own vendorModels or
                // sigModels array.
                vendorModelTok.getAsJsonObject().remove("groups");
                ModelImpl vendorModel = context.deserialize(vendorModelTok, VendorModelImpl.class);
                // Keyed by the same UUID strings that every link array holds. A later model with
                // an equal UUID replaces the earlier entry.
                vendorModelsMap.put(vendorModel.getDatabaseUuid().toString(), vendorModel);
            }

            // SIG models (they do NOT have groups linked)
            JsonArray sigModelsToks = feedJsonElement.getAsJsonObject().getAsJsonArray("sig_models");
            HashMap<String, ModelImpl> sigModelsMap = new HashMap<>();
            for (JsonElement sigModelTok : sigModelsToks) {

                // As with vendor models, the model's own group list is dropped here and restored
                // from the group side further down.
                sigModelTok.getAsJsonObject().remove("groups");
                ModelImpl sigModel = context.deserialize(sigModelTok, SigModelImpl.class);
                sigModelsMap.put(sigModel.getDatabaseUuid().toString(), sigModel);
            }

            // Groups
            JsonArray groupToks = feedJsonElement.getAsJsonObject().getAsJsonArray("groups");
            // 1. Create members
            HashMap<String, GroupImpl> groupsMap = new HashMap<>();
            for(JsonElement groupTok : groupToks) {

                // sigmodels
                JsonObject groupTokObj = groupTok.getAsJsonObject();
                Set<SigModelImpl> filteredSigModels = new HashSet<>();
                if(groupTokObj.has("sigModels")) {

                    // remove both returns the id list and strips it from groupTok, which is the
                    // object deserialized just below.
                    JsonArray sigModelsToks2 = groupTokObj.remove("sigModels").getAsJsonArray();
                    filteredSigModels = filterOutSigModelsForElement(sigModelsMap, sigModelsToks2);
                }

                // vendormodels
                Set<VendorModelImpl> filteredVendorModels = new HashSet<>();
                if(groupTokObj.has("vendorModels")) {

                    JsonArray vendorModelsToks2 = groupTokObj.remove("vendorModels").getAsJsonArray();
                    filteredVendorModels = filterOutVendorModelsForElement(vendorModelsMap, vendorModelsToks2);
                }

                // Create appropriate group
                GroupImpl newGroup = context.deserialize(groupTok, GroupImpl.class); // Create groupImpl

                // add linked sig models to group
                newGroup.getSigModelsImpl().addAll(filteredSigModels);
                // The link is made mutual. The group lists the model, and the model lists the
                // group, which restores the "groups" arrays removed from the models above.
                for(SigModelImpl sigModel : filteredSigModels) {
                    sigModel.getGroupsImpl().add(newGroup);
                }

                // add linked vendor models to group
                newGroup.getVendorModelsImpl().addAll(filteredVendorModels);
                for(VendorModelImpl vendorModel : filteredVendorModels) {
                    vendorModel.getGroupsImpl().add(newGroup);
                }

                // Registered by UUID so that nodes and subnets processed later can resolve their
                // "groups" arrays.
                groupsMap.put(newGroup.getDatabaseUuid().toString(), newGroup);
            }

            // Elements
            JsonArray elementToks = feedJsonElement.getAsJsonObject().getAsJsonArray("elements");
            // 1. Create members
            Map<String, ElementImpl> elementsMap = new HashMap<>();
            for (JsonElement elementTok : elementToks) {

                // sigmodels
                JsonObject element2TokObj = elementTok.getAsJsonObject();
                Set<SigModelImpl> filteredSigModels = new HashSet<>();
                if(element2TokObj.has("sigModels")) {

                    JsonArray sigModelsToks2 = element2TokObj.remove("sigModels").getAsJsonArray();
                    filteredSigModels = filterOutSigModelsForElement(sigModelsMap, sigModelsToks2);
                }

                // vendormodels
                Set<VendorModelImpl> filteredVendorModels = new HashSet<>();
                if(element2TokObj.has("vendorModels")) {

                    JsonArray vendorModelsToks2 = element2TokObj.remove("vendorModels").getAsJsonArray();
                    filteredVendorModels = filterOutVendorModelsForElement(vendorModelsMap, vendorModelsToks2);
                }

                // Built from the same object whose sigModels and vendorModels arrays were just
                // removed.
                ElementImpl newElement = context.deserialize(element2TokObj, ElementImpl.class); // Create elementImpl

                // Register elementImpl in sigmodels
                for (SigModelImpl sigModel : filteredSigModels) {
                    // Each model gets this element as its owner. If two elements list the same
                    // model UUID, the element processed last ends up as the owner.
                    sigModel.setMeshElement(newElement);
                }

                // Register elementImpl in vendormodels
                newElement.getSigModelsImpl().addAll(filteredSigModels);
                for (VendorModelImpl vendorModel : filteredVendorModels) {
                    vendorModel.setMeshElement(newElement);
                }

                newElement.getVendorModelsImpl().addAll(filteredVendorModels);

                // Registered by UUID for the nodes' "elements" arrays.
                elementsMap.put(newElement.getDatabaseUuid().toString(), newElement);
            }

            // Nodes
            JsonArray nodeToks = feedJsonElement.getAsJsonObject().getAsJsonArray("nodes");
            // 1. Create members
            HashMap<String, NodeImpl> nodesMap = new HashMap<>();
            for(JsonElement nodeTok : nodeToks) {

                // elements
                JsonObject nodeTokObj = nodeTok.getAsJsonObject();
                List<ElementImpl> filteredElements = new ArrayList<>();
                if(nodeTokObj.has("elements")) {

                    JsonArray elementsToks2 = nodeTokObj.remove("elements").getAsJsonArray();
                    // Elements are resolved as an ordered list, duplicates included, because the
                    // node keeps them as an array in stored order.
                    filteredElements = filterOutElementsForNode(elementsMap, elementsToks2);
                }

                // groups
                Set<GroupImpl> filteredGroups = new HashSet<>();
                if(nodeTokObj.has("groups")) {

                    JsonArray groupsToks2 = nodeTokObj.remove("groups").getAsJsonArray();
                    // Node group links reuse the subnet group filter, which applies the same
                    // lookup rules by UUID.
                    filteredGroups = filterOutGroupsForSubnet(groupsMap, groupsToks2);
                }

                // Create appropriate node
                NodeImpl newNode = context.deserialize(nodeTok, NodeImpl.class); // Create nodeImpl

                // add groups
                for (GroupImpl group : filteredGroups) {
                    // Group membership is recorded on both the group and the node.
                    group.getNodesImpl().add(newNode);
                    newNode.getGroupsImpl().add(group);
                }

                // add elements
                for (ElementImpl elementImpl : filteredElements) {
                    // Gives each element its back-reference to the owning node.
                    elementImpl.setNode(newNode);
                }

                // Repairs the node's settings as read from JSON; see fixSettingsNullabilityIssues
                // for the rules. getNodeSettings must not return null here.
                fixSettingsNullabilityIssues(newNode.getNodeSettings());
                // If the stored node had no "elements" key, filteredElements stays empty and the
                // node gets a zero-length array rather than null.
                newNode.setElements(filteredElements.toArray(new ElementImpl[]{}));
                nodesMap.put(newNode.getDatabaseUuid().toString(), newNode);
            }

            // Subnets
            JsonArray subnetToks = feedJsonElement.getAsJsonObject().getAsJsonArray("subnets");
            // 1. Create members
            HashMap<String, SubnetImpl> subnetsMap = new HashMap<>();
            for(JsonElement subnetTok : subnetToks) {

                // nodes
                JsonObject subnetTokObj = subnetTok.getAsJsonObject();
                Set<NodeImpl> filteredNodes = new HashSet<>();
                if(subnetTokObj.has("nodes")) {

                    JsonArray nodeToks2 = subnetTokObj.remove("nodes").getAsJsonArray();
                    filteredNodes = filterOutNodes(nodesMap, nodeToks2);
                }

                // groups
                Set<GroupImpl> filteredGroups = new HashSet<>();
                if(subnetTokObj.has("groups")) {

                    JsonArray groupToks2 = subnetTokObj.remove("groups").getAsJsonArray();
                    filteredGroups = filterOutGroupsForSubnet(groupsMap, groupToks2);
                }

                SubnetImpl newSubnet = context.deserialize(subnetTokObj, SubnetImpl.class); // Create subnetImpl

                // Set subnet for groups
                for(GroupImpl group : filteredGroups) {
                    // A group listed by two subnets keeps the subnet processed last as its subnet.
                    group.setSubnet(newSubnet);
                }

                // Add subnet to nodes
                for(NodeImpl nodeImpl : filteredNodes) {
                    // Nodes gather every subnet that lists them, so a node can belong to several
                    // subnets.
                    nodeImpl.getSubnetsImpl().add(newSubnet);
                }

                // add groups
                for(GroupImpl group : filteredGroups) {
                    newSubnet.addGroup(group);
                }

                // add nodes
                newSubnet.getSubnetSecurity().setSubnet(newSubnet);
                newSubnet.setNodes(filteredNodes);
                subnetsMap.put(newSubnet.getDatabaseUuid().toString(), newSubnet);
            }

            // Networks
            JsonArray networkToks = feedJsonElement.getAsJsonObject().getAsJsonArray("networks");
            // 1. Create members
            Set<NetworkImpl> networksSet = new HashSet<>();
            // Networks come last because they link to subnets and nodes that must already be in
            // subnetsMap and nodesMap.
            for(JsonElement networkTok : networkToks) {

                // subnets
                Set<SubnetImpl> filteredSubnets = new LinkedHashSet<>();
                // Subnets use a LinkedHashSet here and in filterOutSubnetsForNetwork. This matches
                // the LinkedHashSet used when writing, so subnet order survives a save and reload.
                if(networkTok.getAsJsonObject().has("subnets")) {

                    JsonArray subnetToks2 = networkTok.getAsJsonObject().remove("subnets").getAsJsonArray();
                    filteredSubnets = filterOutSubnetsForNetwork(subnetsMap, subnetToks2);
                }

                // nodes
                Set<NodeImpl> filteredNodes = new HashSet<>();
                if(networkTok.getAsJsonObject().has("nodes")) {

                    JsonArray nodeToks2 = networkTok.getAsJsonObject().remove("nodes").getAsJsonArray();
                    filteredNodes = filterOutNodes(nodesMap, nodeToks2);
                }


                // create appropriate network
                NetworkImpl newNetwork = context.deserialize(networkTok, NetworkImpl.class); // Create networkImpl

                // add subnets
                newNetwork.setSubnets(filteredSubnets);

                // add nodes
                newNetwork.setNodes(filteredNodes);

                // network set for subnets
                for(SubnetImpl subnet : filteredSubnets) {

                    // Gives each subnet its back-reference to the network that lists it.
                    subnet.setNetwork(newNetwork);
                }

                // network set for scenes
                for(SceneImpl scene : newNetwork.getScenesImpl()) {

                    // Scenes have no top-level array. They are read inside the network object
                    // itself and only need their network back-reference set.
                    scene.setNetwork(newNetwork);
                }

                networksSet.add(newNetwork);
            }

            // Only networksSet is passed on; the intermediate maps are local to this call.
            return new DatabaseStructure(networksSet);
        }

        /**
         * Writes each collection of DatabaseStructure as its own array. Each object is serialized
         * by the context and then given arrays of UUID strings under the keys that deserialize
         * reads back. Models also get a "groups" array, although deserialize discards it and
         * rebuilds those links from the groups.
         */
        @Override
        public JsonElement serialize(DatabaseStructure dbStructure, Type type, JsonSerializationContext context) {

            JsonObject database = new JsonObject();

            JsonArray networks = new JsonArray();
            JsonArray subnets = new JsonArray();
            JsonArray groups = new JsonArray();
            JsonArray nodes = new JsonArray();
            JsonArray elements = new JsonArray();
            JsonArray sigModels = new JsonArray();
            JsonArray vendorModels = new JsonArray();


            // Networks
            for(NetworkImpl networkImpl : dbStructure.getNetworkSet()) {

                JsonObject networkTok = context.serialize(networkImpl).getAsJsonObject();

                // Links to subnets
                Set<String> subnetUuids = new LinkedHashSet<>();
                // The subnet order of the network is kept here, which is what lets deserialize
                // rebuild it in the same order.
                for(SubnetImpl subnetImpl : networkImpl.getSubnetsImpl()) {
                    subnetUuids.add(subnetImpl.getDatabaseUuid().toString());
                }
                // A plain Gson is enough because the values are strings. Apart from subnets and
                // node elements, the links are collected in HashSets, so their order in the file
                // is not fixed.
                JsonElement subnetsToks = new Gson().toJsonTree(subnetUuids, new TypeToken<Set<String>>(){}.getType());
                networkTok.add("subnets", subnetsToks);

                // Links to nodes
                Set<String> nodeUuids = new HashSet<>();
                for(NodeImpl nodeImpl : networkImpl.getNodesImpl()) {
                    nodeUuids.add(nodeImpl.getDatabaseUuid().toString());
                }
                JsonElement nodesToks = new Gson().toJsonTree(nodeUuids, new TypeToken<Set<String>>(){}.getType());
                networkTok.add("nodes", nodesToks);

                networks.add(networkTok);
            }

            // Subnets
            for(SubnetImpl subnetImpl : dbStructure.getSubnetsSet()) {

                // Subnet entries carry only node and group links; the subnet's network is restored
                // from the networks array on load.
                JsonObject subnetTok = context.serialize(subnetImpl).getAsJsonObject();

                // Links to nodes
                Set<String> nodeUuids = new HashSet<>();
                for(NodeImpl nodeImpl : subnetImpl.getNodesImpl()) {
                    nodeUuids.add(nodeImpl.getDatabaseUuid().toString());
                }
                JsonElement nodesToks = new Gson().toJsonTree(nodeUuids, new TypeToken<Set<String>>(){}.getType());
                subnetTok.add("nodes", nodesToks);

                // Links to groups
                Set<String> groupUuids = new HashSet<>();
                for(GroupImpl groupImpl : subnetImpl.getGroupsImpl()) {
                    groupUuids.add(groupImpl.getDatabaseUuid().toString());
                }
                JsonElement groupsToks = new Gson().toJsonTree(groupUuids, new TypeToken<Set<String>>(){}.getType());
                subnetTok.add("groups", groupsToks);

                subnets.add(subnetTok);
            }

            // Groups
            for(GroupImpl groupImpl : dbStructure.getGroupsSet()) {

                // Group entries hold the model links that deserialize uses to rebuild both sides
                // of the group–model relation.
                JsonObject groupTok = context.serialize(groupImpl).getAsJsonObject();

                // Links to vendor models
                Set<String> vendorModelUuids = new HashSet<>();
                for(VendorModelImpl vendorModelImpl : groupImpl.getVendorModelsImpl()) {
                    vendorModelUuids.add(vendorModelImpl.getDatabaseUuid().toString());
                }
                JsonElement vendorModelsToks = new Gson().toJsonTree(vendorModelUuids, new TypeToken<Set<String>>(){}.getType());
                groupTok.add("vendorModels", vendorModelsToks);

                // Links to SIG models
                Set<String> sigModelUuids = new HashSet<>();
                for(SigModelImpl sigModelImpl : groupImpl.getSigModelsImpl()) {
                    sigModelUuids.add(sigModelImpl.getDatabaseUuid().toString());
                }
                JsonElement sigModelsToks = new Gson().toJsonTree(sigModelUuids, new TypeToken<Set<String>>(){}.getType());
                groupTok.add("sigModels", sigModelsToks);

                groups.add(groupTok);
            }

            // Nodes
            for(NodeImpl nodeImpl : dbStructure.getNodesSet()) {

                // Node entries carry group and element links; subnet membership is restored from
                // the subnets arrays on load.
                JsonObject nodeTok = context.serialize(nodeImpl).getAsJsonObject();

                // Links to groups
                Set<String> groupUuids = new HashSet<>();
                for(GroupImpl groupImpl : nodeImpl.getGroupsImpl()) {
                    groupUuids.add(groupImpl.getDatabaseUuid().toString());
                }
                JsonElement groupsToks = new Gson().toJsonTree(groupUuids, new TypeToken<Set<String>>(){}.getType());
                nodeTok.add("groups", groupsToks);

                // Links to elements
                List<String> elementUuids = new ArrayList<>();
                // A node whose elements array is null is saved without an "elements" key. On load
                // that node gets an empty element array.
                if(nodeImpl.getElementsImpl() != null) {

                    for(ElementImpl elementImpl : nodeImpl.getElementsImpl()) {
                        elementUuids.add(elementImpl.getDatabaseUuid().toString());
                    }
                    // Stored as a List, not a Set, so element order and repeats are written
                    // exactly as the node holds them.
                    JsonElement elementsToks = new Gson().toJsonTree(elementUuids, new TypeToken<List<String>>(){}.getType());
                    nodeTok.add("elements", elementsToks);
                }


                nodes.add(nodeTok);
            }

            // Elements
            for(ElementImpl elementImpl : dbStructure.getElementsSet()) {

                // Element entries carry model links only; the owning node is restored from the
                // node's "elements" array.
                JsonObject elementTok = context.serialize(elementImpl).getAsJsonObject();

                // Links to vendor models
                Set<String> vendorModelUuids = new HashSet<>();
                for(VendorModelImpl vendorModelImpl : elementImpl.getVendorModelsImpl()) {
                    vendorModelUuids.add(vendorModelImpl.getDatabaseUuid().toString());
                }
                JsonElement vendorModelsToks = new Gson().toJsonTree(vendorModelUuids, new TypeToken<Set<String>>(){}.getType());
                elementTok.add("vendorModels", vendorModelsToks);

                // Links to SIG models
                Set<String> sigModelUuids = new HashSet<>();
                for(SigModelImpl sigModelImpl : elementImpl.getSigModelsImpl()) {
                    sigModelUuids.add(sigModelImpl.getDatabaseUuid().toString());
                }
                JsonElement sigModelsToks = new Gson().toJsonTree(sigModelUuids, new TypeToken<Set<String>>(){}.getType());
                elementTok.add("sigModels", sigModelsToks);

                elements.add(elementTok);
            }

            // SIG models
            for(ModelImpl modelImpl : dbStructure.getSigModelsSet()) {

                // The cast requires getSigModelsSet to hold only SigModelImpl instances.
                SigModelImpl sigModelImpl = (SigModelImpl) modelImpl;

                JsonObject modelTok = context.serialize(sigModelImpl).getAsJsonObject();

                // Links to groups
                Set<String> groupUuids = new HashSet<>();
                for(GroupImpl groupImpl : sigModelImpl.getGroupsImpl()) {
                    groupUuids.add(groupImpl.getDatabaseUuid().toString());
                }
                JsonElement groupsToks = new Gson().toJsonTree(groupUuids, new TypeToken<Set<String>>(){}.getType());
                modelTok.add("groups", groupsToks);

                sigModels.add(modelTok);
            }

            // Vendor models
            for(ModelImpl modelImpl : dbStructure.getVendorModelsSet()) {

                // Likewise, getVendorModelsSet must hold only VendorModelImpl instances.
                VendorModelImpl vendorModelImpl = (VendorModelImpl) modelImpl;

                JsonObject modelTok = context.serialize(vendorModelImpl).getAsJsonObject();

                // Links to groups
                Set<String> groupUuids = new HashSet<>();
                for(GroupImpl groupImpl : vendorModelImpl.getGroupsImpl()) {
                    groupUuids.add(groupImpl.getDatabaseUuid().toString());
                }
                JsonElement groupsToks = new Gson().toJsonTree(groupUuids, new TypeToken<Set<String>>(){}.getType());
                modelTok.add("groups", groupsToks);

                vendorModels.add(modelTok);
            }

            // These names must match the getAsJsonArray calls in deserialize, which look up each
            // array by exactly these keys.
            database.add("networks", networks);
            database.add("subnets", subnets);
            database.add("groups", groups);
            database.add("nodes", nodes);
            database.add("elements", elements);
            database.add("sig_models", sigModels);
            database.add("vendor_models", vendorModels);

            return database;
        }

        // List<String> uuids, List<ElementImpl> list
        private List<ElementImpl> filterOutElementsForNode(Map<String, ElementImpl> elementsMap, JsonArray elementToks) {

            // Looks up each UUID in array order without removing repeats, so the result lines up
            // with the node's stored element list.
            List<ElementImpl> elements = new ArrayList<>();
            for(JsonElement elementIdTok : elementToks) {

                ElementImpl elementImplFromElementsMap = elementsMap.get(elementIdTok.getAsString());
                elements.add(elementImplFromElementsMap);
            }

            return elements;
        }

        // Set<String> uuids, Set<GroupImpl> list
        private Set<GroupImpl> filterOutGroupsForSubnet(Map<String, GroupImpl> groupsMap, JsonArray groupToks) {

            // Repeated ids collapse in the HashSet, and ids absent from the map are skipped. For
            // example, ["g1","g1","zz"] with only g1 known yields a set holding just g1's group.
            Set<String> uniqueGroupIds = new HashSet<>();
            for(JsonElement groupIdTok : groupToks) {
                uniqueGroupIds.add(groupIdTok.getAsString());
            }

            Set<GroupImpl> filteredGroups = new HashSet<>();
            for(String groupId : uniqueGroupIds) {

                GroupImpl groupImplFromGroupsMap = groupsMap.get(groupId);
                if(groupImplFromGroupsMap != null) {

                    filteredGroups.add(groupImplFromGroupsMap);
                }
            }

            return filteredGroups;
        }

        // Set<String> uuids, Set<NodeImpl> list
        private Set<NodeImpl> filterOutNodes(Map<String, NodeImpl> nodesMap, JsonArray nodeToks) {

            // Applies the same rule to node ids, with repeats merged and unknown UUIDs skipped.
            // Both subnets and networks use it.
            Set<String> uniqueNodeIds = new HashSet<>();
            for(JsonElement nodeIdTok : nodeToks) {

                uniqueNodeIds.add(nodeIdTok.getAsString());
            }

            Set<NodeImpl> filteredNodes = new HashSet<>();
            for(String uuid : uniqueNodeIds) {

                NodeImpl nodeImplFromNodesMap = nodesMap.get(uuid);
                if(nodeImplFromNodesMap != null) {

                    filteredNodes.add(nodeImplFromNodesMap);
                }
            }

            return filteredNodes;
        }

        // Set<String> uuids, Set<SigModelImpl> list
        private Set<SigModelImpl> filterOutSigModelsForElement(HashMap<String, ModelImpl> sigModelsMap, JsonArray sigModelToks) {

            // The cast holds because sigModelsMap is filled only with objects deserialized as
            // SigModelImpl. Repeated and unknown ids are treated as in the group filter.
            Set<String> uniqueSigModelIds = new HashSet<>();
            for(JsonElement sigModelIdTok : sigModelToks) {
                uniqueSigModelIds.add(sigModelIdTok.getAsString());
            }

            Set<SigModelImpl> filteredSigModels = new HashSet<>();
            for(String sigModelId : uniqueSigModelIds) {

                SigModelImpl sigModelImplFromSigModelsMap = (SigModelImpl) sigModelsMap.get(sigModelId);
                if(sigModelImplFromSigModelsMap != null) {

                    filteredSigModels.add(sigModelImplFromSigModelsMap);
                }
            }

            return filteredSigModels;
        }

        // Set<String> uuids, Set<SubnetImpl> list
        private Set<SubnetImpl> filterOutSubnetsForNetwork(Map<String, SubnetImpl> subnetsMap, JsonArray subnetsToks) {

            // Both steps use insertion order, so the result follows the file. For example,
            // ["s2","s1","s2"] gives s2 then s1, and any id not in subnetsMap is left out.
            Set<String> uniqueSubnetIds = new LinkedHashSet<>();
            for (JsonElement subnetIdTok : subnetsToks) {

                uniqueSubnetIds.add(subnetIdTok.getAsString());
            }

            Set<SubnetImpl> filteredSubnets = new LinkedHashSet<>();

            for(String uuid : uniqueSubnetIds) {

                SubnetImpl subnetImplFromSubnetsMap = subnetsMap.get(uuid);

                // Protecting from wrong subnets
                if(subnetImplFromSubnetsMap != null) {

                    filteredSubnets.add(subnetImplFromSubnetsMap);
                }
            }

            return filteredSubnets;
        }

        // Set<String> uuids, Set<VendorModelImpl> list
        private Set<VendorModelImpl> filterOutVendorModelsForElement(HashMap<String, ModelImpl> vendorModelsMap, JsonArray vendorModelToks) {

            // Vendor counterpart of the SIG filter. The cast holds because vendorModelsMap
            // contains only VendorModelImpl objects.
            Set<String> uniqueVendorModelIds = new HashSet<>();
            for (JsonElement vendorModelIdTok : vendorModelToks) {
                uniqueVendorModelIds.add(vendorModelIdTok.getAsString());
            }

            Set<VendorModelImpl> filteredVendorModels = new HashSet<>();
            for(String vendorModelId : uniqueVendorModelIds) {

                VendorModelImpl vendorModelImplFromVendorModelsMap = (VendorModelImpl) vendorModelsMap.get(vendorModelId);
                if(vendorModelImplFromVendorModelsMap != null) {

                    filteredVendorModels.add(vendorModelImplFromVendorModelsMap);
                }
            }

            return filteredVendorModels;
        }

        // Fixing nullability issues in node settings
        private void fixSettingsNullabilityIssues(NodeSettingsImpl nodeSettingsImpl) {

            // A network transmit setting missing either its count or its interval is cleared
            // entirely instead of being kept half-filled. For example, a count of 3 with a null
            // interval leaves networkTransmit null. Relay retransmit follows the same rule, and
            // missing features become a default FeaturesImpl.
            NetworkTransmitImpl networkTransmitImpl = nodeSettingsImpl.getNetworkTransmit();
            if(networkTransmitImpl != null) {

                if(networkTransmitImpl.getCount() == null || networkTransmitImpl.getInterval() == null) {

                    nodeSettingsImpl.setNetworkTransmit(null);
                }
            }

            RelayRetransmitImpl relayRetransmitImpl = nodeSettingsImpl.getRelayRetransmit();
            if(relayRetransmitImpl != null) {

                if(relayRetransmitImpl.getCount() == null || relayRetransmitImpl.getInterval() == null) {

                    nodeSettingsImpl.setRelayRetransmit(null);
                }
            }

            if(nodeSettingsImpl.getFeatures() == null) {

                nodeSettingsImpl.setFeatures(new FeaturesImpl());
            }
        }
    }
}
