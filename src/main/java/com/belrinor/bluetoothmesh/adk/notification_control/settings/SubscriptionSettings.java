package com.belrinor.bluetoothmesh.adk.notification_control.settings;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

/**
 * Class used to pass notification subscription settings.
 */
public class SubscriptionSettings extends NotificationSettings {


    /**
     * Constructs {@link SubscriptionSettings} for subscriptions towards {@link Group} address.
     *
     * @param group {@link Group} for which subscription will be made
     */
    public SubscriptionSettings(final Group group) {
        // Settings made without a group, node or virtual address keep Kind.UNSET.
        super(group);
    }


    /**
     * Constructs {@link SubscriptionSettings} for subscriptions towards {@link Node}.
     *
     * @param node {@link Node} towards which subscription will be made
     */
    @Deprecated
    public SubscriptionSettings(Node node) {
        super(node);
    }

    /**
     * Constructs {@link SubscriptionSettings} for subscriptions towards virtual address.
     *
     * @param virtualAddress  {@link Byte} array corresponding to virtual address of (label UUID) associated with virtual address, for which subscription will be made
     */
    @Deprecated
    public SubscriptionSettings(byte[] virtualAddress) {
        super(virtualAddress);
    }

    /**
     * Constructs {@link SubscriptionSettings} for subscriptions not intended to use {@link Group} or virtual address.
     * Subscriptions made with that settings should be made towards address specified in application key
     */
    public SubscriptionSettings() {
        // Leaves kind as UNSET. No target object is set.
        super();
    }

}
