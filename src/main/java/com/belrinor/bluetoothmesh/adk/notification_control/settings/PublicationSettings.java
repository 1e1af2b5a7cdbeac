package com.belrinor.bluetoothmesh.adk.notification_control.settings;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

import java.util.Objects;

/**
 * Class used to pass notification publication settings.
 */
public class PublicationSettings extends NotificationSettings {

    /**
     * Defaults to 255, while period, retransmit count, interval steps and the friendship flag
     * default to zero or false.
     */
    private int ttl = 255;


    private int period;
    private boolean isFriendshipCredential;

    private int retransmitCount;
    private int retransmitIntervalSteps;
    private int appkeyIndex;

    public PublicationSettings() {
        appkeyIndex = 0;
    }

    /**
     * Constructs {@link PublicationSettings} required for setting publication to a local node
     *
     * @param appkeyIndex an appkeyIndex that is to be used with published messages
     */
    public PublicationSettings(int appkeyIndex){
        // Local publication has no group, node or virtual address, so the key index must be passed
        // explicitly.
        super(Kind.LOCAL_ADDRESS);
        this.appkeyIndex = appkeyIndex;
    }

    /**
     * Constructs {@link PublicationSettings} for publications towards {@link Group} address.
     * Models responding on that publication have to be subscribed for that group.
     *
     * @param group {@link Group} towards which publication will be made
     */
    public PublicationSettings(final Group group) {
        super(group);
        appkeyIndex = 0; // default
        // The zero assigned just above is always overwritten. A group with a null app key throws
        // NullPointerException here, before the object is usable.
        appkeyIndex = group.getAppKey().getKeyIndex(); // this way user doesn't have to pass the appkey index
    }

    /**
     * Constructs {@link PublicationSettings} for publications towards given {@link Node}.
     *
     * @param node {@link Node} towards which publication will be made
     */
    public PublicationSettings(Node node) {
        super(node);
        appkeyIndex = 0;
    }

    /**
     * Constructs {@link PublicationSettings} for publications towards {@link Node}
     * with user specified application key index
     */
    public PublicationSettings(Node node, int appkeyIndex) {
        super(node);
        this.appkeyIndex = appkeyIndex;
    }


    /**
     * Constructs {@link PublicationSettings} for publications not intended to use {@link Group}, {@link Node} or virtual address.
     * Publications sent by models configured with that should be made towards address specified in application key,
     */
    public PublicationSettings(NotificationSettings.Kind kind) {
        super(kind);
        appkeyIndex = 0;
    }


    /**
     * Constructs {@link PublicationSettings} for publications towards virtual address.
     * Models responding on that publication have to be subscribed for that group.
     *
     * @param virtualAddress  {@link Byte} array corresponding to virtual address of (label UUID) associated with virtual address, which publication will be made
     */
    public PublicationSettings(byte[] virtualAddress) {
        super(virtualAddress);
        // there's no app key but index 0 - by default
        appkeyIndex = 0;
    }

    /**
     * Constructs {@link PublicationSettings} for publications towards virtual address with a given application key index.
     *
     * @param virtualAddress  {@link Byte} array corresponding to virtual address of (label UUID) associated with virtual address, which publication will be made
     * @param appkeyIndex an appkeyIndex that is to be used with published messages
     */
    public PublicationSettings(byte[] virtualAddress, int appkeyIndex) {
        super(virtualAddress);
        this.appkeyIndex = appkeyIndex;
    }


    /**
     * Sets period of the periodic status publishing. Use {@link PublishPeriod#PublishPeriod(int, PublishPeriod.StepResolution)} to construct value parameter.
     * @param period PublishPeriod value
     */
    public void setPeriod(PublishPeriod period) {
        // Stores the packed byte and not the millisecond interval, so getPeriod returns the raw
        // encoded value. For example, 5 steps of 1 s gives 0x45, not 5000.
        this.period = period.getRawValue();
    }

    /**
     * Raw encoded period, with resolution in the top two bits and steps in the low six. The value
     * is not validated.
     */
    public void setPeriod(int period) {
        this.period = period;
    }

    public boolean isFriendshipCredential() {
        return isFriendshipCredential;
    }

    public void setFriendshipCredential(boolean friendshipCredential) {
        isFriendshipCredential = friendshipCredential;
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public int getRetransmitCount() {
        return retransmitCount;
    }

    public void setRetransmitCount(int retransmitCount) {
        this.retransmitCount = retransmitCount;
    }

    public int getRetransmitIntervalSteps() {
        return retransmitIntervalSteps;
    }

    public void setRetransmitIntervalSteps(int retransmitIntervalSteps) {
        this.retransmitIntervalSteps = retransmitIntervalSteps;
    }

    public int getAppkeyIndex() {
        return appkeyIndex;
    }

    public int getPeriod() {
        return period;
    }

    /**
     * The target kind, group, node and virtual address are left out. Settings for different
     * targets with the same parameters are therefore equal and hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(period, isFriendshipCredential, ttl, retransmitCount, retransmitIntervalSteps, appkeyIndex);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PublicationSettings that = (PublicationSettings) o;
        return period == that.period &&
                isFriendshipCredential == that.isFriendshipCredential &&
                ttl == that.ttl &&
                retransmitCount == that.retransmitCount &&
                retransmitIntervalSteps == that.retransmitIntervalSteps &&
                appkeyIndex == that.appkeyIndex;
    }
}
