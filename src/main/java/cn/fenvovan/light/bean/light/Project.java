/*
 * Holds one project's settings: id, play mode, creation time, an int address, a sequence number
 * and a mesh Group. Every field is a plain value with its own getter and setter, so nothing here
 * derives address from group; each is set separately.
 */
package cn.fenvovan.light.bean.light;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;

public class Project {
    private long id;
    /**
     * Stays null until setPlayMode is called, since the class has no constructor that sets it.
     */
    private KFPlayMode playMode;
    private long createTime;
    private int address;
    private int sequence;
    private Group group;

    public int getAddress() {
        return address;
    }

    public long getCreateTime() {
        return createTime;
    }

    public Group getGroup() {
        return group;
    }

    public long getId() {
        return id;
    }

    public KFPlayMode getPlayMode() {
        return playMode;
    }

    public int getSequence() {
        return sequence;
    }

    public void setAddress(int address) {
        this.address = address;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPlayMode(KFPlayMode playMode) {
        this.playMode = playMode;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
