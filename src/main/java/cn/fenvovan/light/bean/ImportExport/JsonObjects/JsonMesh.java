/*
 * Root object of the mesh data, mapped to and from JSON by Gson: string metadata plus arrays of
 * provisioners, net keys, app keys, nodes, groups and scenes, each built from the other classes in
 * this package. Every field has a plain getter and setter pair, with no validation and no
 * cross-checks between the arrays, such as whether an app key's bound index exists among the net
 * keys.
 */
package cn.fenvovan.light.bean.ImportExport.JsonObjects;

import com.google.gson.annotations.SerializedName;

public final class JsonMesh {
    private String id;
    private String meshName;
    private String meshUUID;
    /**
     * Gson reads and writes this field under the key "$schema" instead of under the field name
     * schema.
     */
    @SerializedName("$schema")
    private String schema;
    private String timestamp;
    private String version;
    /**
     * Each array starts empty, so its getter returns a zero-length array rather than null when
     * nothing has been set. Gson builds this class through its implicit no-argument constructor,
     * so these defaults also remain for keys that are absent from the parsed JSON.
     */
    private JsonProvisioner[] provisioners = new JsonProvisioner[0];
    private JsonNetKey[] netKeys = new JsonNetKey[0];
    private JsonAppKey[] appKeys = new JsonAppKey[0];
    private JsonNode[] nodes = new JsonNode[0];
    private JsonGroup[] groups = new JsonGroup[0];
    private JsonScene[] scenes = new JsonScene[0];

    /**
     * Returns the stored array itself rather than a copy, so edits made through it change this
     * object; the same holds for every array getter here.
     */
    public final JsonAppKey[] getAppKeys() {
        return this.appKeys;
    }

    public final JsonGroup[] getGroups() {
        return this.groups;
    }

    public final String getId() {
        return this.id;
    }

    public final String getMeshName() {
        return this.meshName;
    }

    public final String getMeshUUID() {
        return this.meshUUID;
    }

    public final JsonNetKey[] getNetKeys() {
        return this.netKeys;
    }

    public final JsonNode[] getNodes() {
        return this.nodes;
    }

    public final JsonProvisioner[] getProvisioners() {
        return this.provisioners;
    }

    public final JsonScene[] getScenes() {
        return this.scenes;
    }

    public final String getSchema() {
        return this.schema;
    }

    public final String getTimestamp() {
        return this.timestamp;
    }

    public final String getVersion() {
        return this.version;
    }

    public final void setAppKeys(JsonAppKey[] appKeys) {
        this.appKeys = appKeys;
    }

    public final void setGroups(JsonGroup[] groups) {
        this.groups = groups;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setMeshName(String meshName) {
        this.meshName = meshName;
    }

    public final void setMeshUUID(String meshUUID) {
        this.meshUUID = meshUUID;
    }

    public final void setNetKeys(JsonNetKey[] netKeys) {
        this.netKeys = netKeys;
    }

    public final void setNodes(JsonNode[] nodes) {
        this.nodes = nodes;
    }

    public final void setProvisioners(JsonProvisioner[] provisioners) {
        this.provisioners = provisioners;
    }

    public final void setScenes(JsonScene[] scenes) {
        this.scenes = scenes;
    }

    public final void setSchema(String schema) {
        this.schema = schema;
    }

    public final void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public final void setVersion(String version) {
        this.version = version;
    }
}
