/*
 * Turns each kind of node-configuration job into one flat request object of plain int and boolean
 * fields. Every constructor first copies the device key index, network key index and destination
 * from the shared job base, then fills only the fields its job type needs. All other fields keep
 * Java's defaults of 0 or false. Some fields serve several job types: count, period and index each
 * mean something different depending on which constructor set them.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control;

import com.belrinor.bluetoothmesh.adk.configuration_control.HeartbeatPublication;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeGetDeviceCompositionDataJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeGetIdentityJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeGetLpnPollTimeoutJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeJobBase;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetDefaultTtlJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetFriendJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetHeartbeatPublicationJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetHeartbeatSubscriptionJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetIdentityJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetProxyJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetRelayJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetRetransmissionJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetSNBJob;

public class ConfigurationControlGenericRequest {
    /**
     * Set for every request by initWithConfigureNodeJobBase, together with netKeyIndex and dst.
     */
    private int devKeyIndex;
    private int netKeyIndex;
    private int dst;
    private int page;
    /**
     * Network key index of a subnet; written by both the get-identity and set-identity
     * constructors.
     */
    private int index;
    /**
     * Bit mask of heartbeat publication features; stays 0 for every other job type.
     */
    private int features;
    private int defaultTtl;
    private int friend;
    private boolean beacon;
    private int pubDst;
    /**
     * Shared slot: the count logarithm for heartbeat publication, and the retransmit count for
     * relay and retransmission jobs.
     */
    private int count;
    /**
     * Period logarithm from either the heartbeat publication or the heartbeat subscription job.
     */
    private int period;
    private int ttl;
    private int pubNetKeyIndex;
    private int subSrc;
    private int subDst;
    private int relay;
    private int interval;
    private int gattProxy;
    private int identity;
    private int lpnAddress;

    public ConfigurationControlGenericRequest(ConfigureNodeGetDeviceCompositionDataJob job) {
        this.initWithConfigureNodeJobBase(job);
        this.page = job.getPage();
    }

    public ConfigurationControlGenericRequest(ConfigureNodeGetIdentityJob job) {
        this.initWithConfigureNodeJobBase(job);
        this.index = job.getSubnetToCheck().getNetKey().getKeyIndex();
    }

    public ConfigurationControlGenericRequest(ConfigureNodeGetLpnPollTimeoutJob job) {
        this.initWithConfigureNodeJobBase(job);
        this.lpnAddress = job.getLowPowerNode().getPrimaryElementAddress();
    }

    /**
     * Java picks a constructor by the argument's static type at compile time. A specific job held
     * in a ConfigureNodeJobBase variable lands here, and only the three base fields are set.
     */
    public ConfigurationControlGenericRequest(ConfigureNodeJobBase base) {
        this.initWithConfigureNodeJobBase(base);
    }

    public ConfigurationControlGenericRequest(ConfigureNodeSetDefaultTtlJob job) {
        this.initWithConfigureNodeJobBase(job);
        this.defaultTtl = job.getDefaultTtl();
    }

    public ConfigurationControlGenericRequest(ConfigureNodeSetFriendJob job) {
        this.initWithConfigureNodeJobBase(job);
        // Enable flags become 1 or 0 here. The same mapping is used for identity, proxy and relay,
        // while the beacon flag stays a boolean.
        this.friend = job.isEnable() ? 1 : 0;
    }

    public ConfigurationControlGenericRequest(ConfigureNodeSetHeartbeatPublicationJob job) {
        this.initWithConfigureNodeJobBase(job);
        HeartbeatPublication config = job.getConfiguration();
        this.pubDst = config.getDestinationAddress();
        this.count = config.getCountLogarithm();
        this.period = config.getPeriodLogarithm();
        this.ttl = config.getTtl();
        this.pubNetKeyIndex = config.getNetKeyIndex();
        // Each feature sets its bit by adding 1 shifted left by the feature's bit number. For
        // example, features at bits 0 and 2 give 1 + 4 = 5.
        for (HeartbeatPublication.Feature feature : config.getFeatures()) {
            this.features += 1 << feature.getBit();
        }
    }

    public ConfigurationControlGenericRequest(ConfigureNodeSetHeartbeatSubscriptionJob job) {
        this.initWithConfigureNodeJobBase(job);

        this.subSrc = job.getSourceAddress();
        this.subDst = job.getDestinationAddress();
        // Reuses the period field that heartbeat publication also writes, so readers must know
        // which job built the request.
        this.period = job.getSubscribePeriodLogarithm();
    }

    public ConfigurationControlGenericRequest(ConfigureNodeSetIdentityJob job) {
        this.initWithConfigureNodeJobBase(job);
        this.index = job.getSubnet().getNetKey().getKeyIndex();
        this.identity = job.isEnable() ? 1 : 0;
    }

    public ConfigurationControlGenericRequest(ConfigureNodeSetProxyJob job) {
        this.initWithConfigureNodeJobBase(job);
        this.gattProxy = job.isEnable() ? 1 : 0;
    }

    public ConfigurationControlGenericRequest(ConfigureNodeSetRelayJob job) {
        this.initWithConfigureNodeJobBase(job);
        this.relay = job.isEnable() ? 1 : 0;
        this.count = job.getRetransmitCount();
        this.interval = job.getIntervalSteps();
    }

    public ConfigurationControlGenericRequest(ConfigureNodeSetRetransmissionJob job) {
        this.initWithConfigureNodeJobBase(job);
        this.count = job.getRetransmitCount();
        this.interval = job.getIntervalSteps();
    }

    public ConfigurationControlGenericRequest(ConfigureNodeSetSNBJob job) {
        this.initWithConfigureNodeJobBase(job);
        this.beacon = job.getEnable();
    }

    /**
     * Called first in every constructor so the key indexes and destination are present whatever
     * the job type.
     */
    private void initWithConfigureNodeJobBase(ConfigureNodeJobBase base) {
        this.devKeyIndex = base.getDevKeyIndex();
        this.netKeyIndex = base.getNetKeyIndex();
        this.dst = base.getDst();
    }

    /**
     * Getters return whatever the chosen constructor stored; for fields that constructor did not
     * touch this is 0 or false.
     */
    public boolean getBeacon() {
        return beacon;
    }

    public int getCount() {
        return count;
    }

    public int getDefaultTtl() {
        return defaultTtl;
    }

    public int getDevKeyIndex() {
        return devKeyIndex;
    }

    public int getDst() {
        return dst;
    }

    public int getFeatures() {
        return features;
    }

    public int getFriend() {
        return friend;
    }

    public int getGattProxy() {
        return gattProxy;
    }

    public int getIdentity() {
        return identity;
    }

    public int getIndex() {
        return index;
    }

    public int getInterval() {
        return interval;
    }

    public int getLpnAddress() {
        return lpnAddress;
    }

    public int getNetKeyIndex() {
        return netKeyIndex;
    }

    public int getPage() {
        return page;
    }

    public int getPeriod() {
        return period;
    }

    public int getPubDst() {
        return pubDst;
    }

    public int getPubNetKeyIndex() {
        return pubNetKeyIndex;
    }

    public int getRelay() {
        return relay;
    }

    public int getSubDst() {
        return subDst;
    }

    public int getSubSrc() {
        return subSrc;
    }

    public int getTtl() {
        return ttl;
    }
}
