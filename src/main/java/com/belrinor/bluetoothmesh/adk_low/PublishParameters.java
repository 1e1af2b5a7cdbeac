/*
 * Plain mutable holder for publish settings, with one field per value and a getter and setter for
 * each. Nothing is validated or converted. toString lists every field, printing virtualAddress
 * through Arrays.toString.
 */
package com.belrinor.bluetoothmesh.adk_low;

import java.util.Arrays;

public class PublishParameters {
    private int address;
    private int appKeyIndex;
    private int friendshipCredentials;
    private int period;
    /**
     * Kept as one int; this class neither packs nor unpacks it.
     */
    private int retransmissionCountAndInterval;
    private int ttl;
    /**
     * Starts as null because the constructor sets nothing; getVirtualAddress then returns null,
     * and toString prints "null".
     */
    private byte[] virtualAddress;

    /**
     * All int fields start at 0.
     */
    public PublishParameters() {
    }

    public int getAddress() {
        return this.address;
    }

    public int getAppKeyIndex() {
        return this.appKeyIndex;
    }

    public int getFriendshipCredentials() {
        return this.friendshipCredentials;
    }

    public int getPeriod() {
        return this.period;
    }

    public int getRetransmissionCountAndInterval() {
        return this.retransmissionCountAndInterval;
    }

    public int getTtl() {
        return this.ttl;
    }

    /**
     * Returns the stored array reference, not a copy.
     */
    public byte[] getVirtualAddress() {
        return this.virtualAddress;
    }

    public void setAddress(int address) {
        this.address = address;
    }

    public void setAppKeyIndex(int appKeyIndex) {
        this.appKeyIndex = appKeyIndex;
    }

    public void setFriendshipCredentials(int friendshipCredentials) {
        this.friendshipCredentials = friendshipCredentials;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setRetransmissionCountAndInterval(int retransmissionCountAndInterval) {
        this.retransmissionCountAndInterval = retransmissionCountAndInterval;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    /**
     * Stores the caller's array reference, so later writes to that array change this object.
     */
    public void setVirtualAddress(byte[] virtualAddress) {
        this.virtualAddress = virtualAddress;
    }

    @Override
    public String toString() {
        return "PublishParameters{address=" + this.address + ", virtualAddress=" + Arrays.toString(this.virtualAddress) + ", appKeyIndex=" + this.appKeyIndex + ", ttl=" + this.ttl + ", period=" + this.period + ", retransmissionCountAndInterval=" + this.retransmissionCountAndInterval + ", friendshipCredentials=" + this.friendshipCredentials + '}';
    }
}
