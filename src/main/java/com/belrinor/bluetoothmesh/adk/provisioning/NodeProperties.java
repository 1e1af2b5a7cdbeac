package com.belrinor.bluetoothmesh.adk.provisioning;

/**
 * Object passed as argument for provision process that stores additional settings for node being provisioned.
 */
public class NodeProperties {
    /**
     * Boxed so that null can mean no address was chosen.
     */
    private Integer address;
    /**
     * Defaults to zero seconds when not set.
     */
    private int attentionTimer;

    /**
     * Address to be assigned to new node.
     *
     * @return address
     */
    public Integer getAddress() {
        return address;
    }


    /**
     * Describes period of time, in seconds, during which newly provisioned node identifies itself by blinking its LED.
     * This enables easy identification of a new node in case of unprovisioning errors.
     *
     * @return attentionTimer
     */
    public int getAttentionTimer() {
        return attentionTimer;
    }


    /**
     * Sets address to be assigned to new node.
     *
     * @param address address to be assigned to new node
     */
    public void setAddress(Integer address) {
        this.address = address;
    }

    /**
     * Sets for how many seconds LED should blink after provisioning as a visual indication that node was provisioned
     * @param attentionTimer number of seconds LED should blink.
     */
    public void setAttentionTimer(int attentionTimer) {
        this.attentionTimer = attentionTimer;
    }
}
