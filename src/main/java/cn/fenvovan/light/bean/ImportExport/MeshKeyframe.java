/*
 * Carries one keyframe in transferable form: its id, color as a hex string, group address, queue,
 * name and extra text, plus a mesh UUID and a list of detail entries. The KFKey constructor copies
 * every field except the mesh UUID and detail list, which stay null until their setters fill them.
 */
package cn.fenvovan.light.bean.ImportExport;

import cn.fenvovan.light.bean.light.KFKey;
import cn.fenvovan.light.utils.ColorUtils;

import java.util.List;

/**
 * 网络关键帧数据
 *
 */

public class MeshKeyframe {
    /**
     * Boxed Integer fields read as null when unset, unlike the zero defaults of the int fields in
     * MeshKeyframeDetail.
     */
    private Integer keyframeId;
    private String color;
    private Integer groupAddress;
    private Integer queue;
    private String name;
    private String extra;

    private String meshUUID;
    private List<MeshKeyframeDetail> list;

    /**
     * kfKey must be non-null; its color is passed through ColorUtils.toHexString, so this object
     * keeps the text form in a String field.
     */
    public MeshKeyframe(KFKey kfKey) {
        setKeyframeId(kfKey.getKfId());
        setColor(ColorUtils.toHexString(kfKey.getColor()));
        setGroupAddress(kfKey.getGroupAddress());
        setQueue(kfKey.getQueue());
        setName(kfKey.getName());
        setExtra(kfKey.getExtra());
    }

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public MeshKeyframe() {
    }

    public String getColor() {
        return color;
    }

    public String getExtra() {
        return extra;
    }

    public Integer getGroupAddress() {
        return groupAddress;
    }

    public Integer getKeyframeId() {
        return keyframeId;
    }

    public List<MeshKeyframeDetail> getList() {
        return list;
    }

    public String getMeshUUID() {
        return meshUUID;
    }

    public String getName() {
        return name;
    }

    public Integer getQueue() {
        return queue;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setGroupAddress(Integer groupAddress) {
        this.groupAddress = groupAddress;
    }

    public void setKeyframeId(Integer keyframeId) {
        this.keyframeId = keyframeId;
    }

    public void setList(List<MeshKeyframeDetail> list) {
        this.list = list;
    }

    public void setMeshUUID(String meshUUID) {
        this.meshUUID = meshUUID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQueue(Integer queue) {
        this.queue = queue;
    }
}
