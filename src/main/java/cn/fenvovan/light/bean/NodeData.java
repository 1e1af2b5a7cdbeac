/*
 * Holds the per-node state that a device list needs: the mesh node with its address, uuid and
 * group address, a progress figure, timestamps, update flags, and the checked state along with its
 * value before the last change. The only logic is in setChecked, which keeps lastChecked one step
 * behind checked.
 */
package cn.fenvovan.light.bean;

import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

public class NodeData {
    private Node node;
    private String address;
    private String uuid;
    /**
     * Held as a long, so values beyond the int range fit. It is 0 until set.
     */
    private long groupAddress;
    /**
     * A float with no range check here.
     */
    private float progress;
    /**
     * setChecked writes this just before checked changes, so it holds the prior value.
     */
    private boolean lastChecked;
    private boolean checked;
    private String name;
    private long lastSlidTime;
    private long refreshTime;
    private boolean mustUpdate;
    private boolean hasNewVersion;

    public String getAddress() {
        return address;
    }

    public long getGroupAddress() {
        return groupAddress;
    }

    public long getLastSlidTime() {
        return lastSlidTime;
    }

    public String getName() {
        return name;
    }

    public Node getNode() {
        return node;
    }

    public float getProgress() {
        return progress;
    }

    public long getRefreshTime() {
        return refreshTime;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isHasNewVersion() {
        return hasNewVersion;
    }

    public boolean isLastChecked() {
        return lastChecked;
    }

    public boolean isMustUpdate() {
        return mustUpdate;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setChecked(boolean checked) {
        // The old value is saved first. Starting from false, setChecked(true) leaves lastChecked
        // false, and a second setChecked(true) makes it true. Swapping the two lines would make
        // lastChecked always equal checked.
        setLastChecked(this.checked);
        this.checked = checked;
    }

    public void setGroupAddress(long groupAddress) {
        this.groupAddress = groupAddress;
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }

    /**
     * Calling this directly overrides the value that setChecked recorded.
     */
    public void setLastChecked(boolean lastChecked) {
        this.lastChecked = lastChecked;
    }

    public void setLastSlidTime(long lastSlidTime) {
        this.lastSlidTime = lastSlidTime;
    }

    public void setMustUpdate(boolean mustUpdate) {
        this.mustUpdate = mustUpdate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNode(Node node) {
        this.node = node;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
