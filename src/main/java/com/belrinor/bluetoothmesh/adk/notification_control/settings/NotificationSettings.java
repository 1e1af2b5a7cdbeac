package com.belrinor.bluetoothmesh.adk.notification_control.settings;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

/**
 * Base class used to store common settings that are applied to both publications and subscriptions separately.
 * See: {@link PublicationSettings}, {@link SubscriptionSettings}
 *
 *
 * Entities within a Mesh profile or models may be configured to receive and process specific messages.
 * Subscription is a list of device ElementAddress and/or Group addresses that an element is listening to.
 *
 * Publication is configuration used to send specific published messages to specific device ElementAddress or Group address.
 */
public class NotificationSettings {


    /**
     * UNSET and LOCAL_ADDRESS have no target object. They can only be chosen through the
     * no-argument or Kind constructor.
     */
    public static enum Kind {
        UNSET, NODE, GROUP, VIRTUAL_ADDRESS, LOCAL_ADDRESS
    }

    private Group group;
    private Node node;
    private byte[] virtualAddress;

    // tells which kind of target these settings describe,
    // also when no group, node or virtual address is given
    private final Kind kind;

    /**
     * Group, node and virtual address all stay null, so callers must check getKind before reading
     * a target.
     */
    public NotificationSettings() {
        kind = Kind.UNSET;
    }

    @SuppressWarnings("WeakerAccess")
    public NotificationSettings(final Group group) {
        this.group = group;
        this.kind = Kind.GROUP;
    }

    public NotificationSettings(Node node) {
        this.node = node;
        this.kind = Kind.NODE;
    }

    /**
     * Only the kind is set, so any target getter returns null even if kind is GROUP, NODE or
     * VIRTUAL_ADDRESS.
     */
    public NotificationSettings(Kind kind) {
        this.kind = kind;
    }

    public NotificationSettings(byte[] virtualAddress) {
        this.virtualAddress = virtualAddress;
        this.kind = Kind.VIRTUAL_ADDRESS;
    }

    public Group getGroup() {
        return group;
    }

    public Kind getKind() {
        return kind;
    }

    public Node getNode() {
        return node;
    }

    public byte[] getVirtualAddress() {
        return virtualAddress;
    }

}
