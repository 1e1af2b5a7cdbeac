package com.belrinor.bluetoothmesh.adk.data_model.group;

import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

import java.util.Set;

/**
 * FixedGroup provides means to operate on fixed group addresses.
 */
public interface FixedGroup extends Group {

    /**
     * Enumeration type of Fixed Group address
     */
    enum Address {
        AllProxies(0xFFFC),
        AllFriends(0xFFFD),
        AllRelays(0xFFFE),
        /**
         * These four raw values are the top of the 16-bit address space, 0xFFFC through 0xFFFF, in
         * ascending order.
         */
        AllNodes(0xFFFF);

        private final int rawValue;

        Address(int rawValue) {
            this.rawValue = rawValue;
        }

        /**
         * Returns the 16-bit address as an int, for example 0xFFFF (65535) for AllNodes.
         */
        public int getRawValue() {
            return rawValue;
        }
    }

    /**
     * Gets Fixed Group address.
     *
     * @return address of this Fixed Group
     */
    Address getFixedGroupAddress();

    /**
     * Gets {@link Node} instances associated with a Fixed Group.
     *
     * @return set of nodes associated with this Fixed Group
     */
    Set<Node> getFixedGroupNodes();

    /**
     * Returns {@link Node} instances associated with a Fixed Group.
     *
     * @return set of nodes associated with this Fixed Group
     */
    @Override
    Set<Node> getNodes();
}
