/*
 * Holds one node as Gson reads it: plain fields with a getter and setter each and no logic. Arrays
 * start empty, so a node whose export leaves out netKeys, appKeys or elements gives JsonImporter
 * empty loops rather than null.
 */
package cn.fenvovan.light.bean.ImportExport.JsonObjects;

import com.google.gson.annotations.SerializedName;

/**
 * A node of the exported mesh network. Addresses and identifiers are hex strings, as in the other
 * exported objects.
 */
public final class JsonNode {
    /**
     * The JSON key is "UUID" in capitals, unlike the field name.
     */
    @SerializedName("UUID")
    private String uuid;
    private String unicastAddress;
    private String deviceKey;
    /**
     * JsonImporter treats only "secure" as high security.
     */
    private String security;
    private JsonNodeKey[] netKeys = new JsonNodeKey[0];
    /**
     * A primitive, so a missing key reads as false.
     */
    private boolean configComplete;
    private String name;
    /**
     * Hex company id; its presence decides whether JsonImporter writes composition data, which
     * then also parses pid, vid and crpl.
     */
    private String cid;
    private String pid;
    private String vid;
    private String crpl;
    /**
     * May be null, in which case the importer uses an empty JsonFeature.
     */
    private JsonFeature features;
    /**
     * Boxed, so a missing value stays null instead of becoming false or 0.
     */
    private Boolean secureNetworkBeacon;
    private Integer defaultTTL;
    /**
     * Read only when non-null; its count and interval go to the SDK as given.
     */
    private JsonNetworkTransmit networkTransmit;
    private JsonRelayRetransmit relayRetransmit;
    private JsonNodeKey[] appKeys = new JsonNodeKey[0];
    private JsonElement[] elements = new JsonElement[0];
    /**
     * Null counts as not blacklisted on import.
     */
    private Boolean blacklisted;

    public final String getUuid() {
        return this.uuid;
    }

    public final String getUnicastAddress() {
        return this.unicastAddress;
    }

    public final String getDeviceKey() {
        return this.deviceKey;
    }

    public final String getSecurity() {
        return this.security;
    }

    /**
     * Returns the stored array itself, so changes to it change this node.
     */
    public final JsonNodeKey[] getNetKeys() {
        return this.netKeys;
    }

    public final boolean getConfigComplete() {
        return this.configComplete;
    }

    public final String getName() {
        return this.name;
    }

    public final String getCid() {
        return this.cid;
    }

    public final String getPid() {
        return this.pid;
    }

    public final String getVid() {
        return this.vid;
    }

    public final String getCrpl() {
        return this.crpl;
    }

    public final JsonFeature getFeatures() {
        return this.features;
    }

    public final Boolean getSecureNetworkBeacon() {
        return this.secureNetworkBeacon;
    }

    public final Integer getDefaultTTL() {
        return this.defaultTTL;
    }

    public final JsonNetworkTransmit getNetworkTransmit() {
        return this.networkTransmit;
    }

    public final JsonRelayRetransmit getRelayRetransmit() {
        return this.relayRetransmit;
    }

    public final JsonNodeKey[] getAppKeys() {
        return this.appKeys;
    }

    public final JsonElement[] getElements() {
        return this.elements;
    }

    public final Boolean getBlacklisted() {
        return this.blacklisted;
    }

    public final void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public final void setUnicastAddress(String unicastAddress) {
        this.unicastAddress = unicastAddress;
    }

    public final void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public final void setSecurity(String security) {
        this.security = security;
    }

    public final void setNetKeys(JsonNodeKey[] netKeys) {
        this.netKeys = netKeys;
    }

    public final void setConfigComplete(boolean configComplete) {
        this.configComplete = configComplete;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setCid(String cid) {
        this.cid = cid;
    }

    public final void setPid(String pid) {
        this.pid = pid;
    }

    public final void setVid(String vid) {
        this.vid = vid;
    }

    public final void setCrpl(String crpl) {
        this.crpl = crpl;
    }

    public final void setFeatures(JsonFeature features) {
        this.features = features;
    }

    public final void setSecureNetworkBeacon(Boolean secureNetworkBeacon) {
        this.secureNetworkBeacon = secureNetworkBeacon;
    }

    public final void setDefaultTTL(Integer defaultTTL) {
        this.defaultTTL = defaultTTL;
    }

    public final void setNetworkTransmit(JsonNetworkTransmit networkTransmit) {
        this.networkTransmit = networkTransmit;
    }

    public final void setRelayRetransmit(JsonRelayRetransmit relayRetransmit) {
        this.relayRetransmit = relayRetransmit;
    }

    public final void setAppKeys(JsonNodeKey[] appKeys) {
        this.appKeys = appKeys;
    }

    public final void setElements(JsonElement[] elements) {
        this.elements = elements;
    }

    public final void setBlacklisted(Boolean blacklisted) {
        this.blacklisted = blacklisted;
    }
}
