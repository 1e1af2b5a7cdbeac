/*
 * Models one key frame: a colour, name, queue, extra text and group address, plus two ids, a
 * KFKeyDetail and a KFKeyTime. It is built either empty or from an imported MeshKeyframe.
 */
package cn.fenvovan.light.bean.light;

import android.graphics.Color;

import cn.fenvovan.light.bean.ImportExport.MeshKeyframe;

import com.google.gson.annotations.Expose;

public class KFKey {

    @Expose
    private Integer color;
    @Expose
    private String name;
    @Expose
    private Integer queue;
    @Expose
    private String extra;
    @Expose
    private Integer groupAddress;
    @Expose
    private Integer kfId;
    private Integer keyId;
    /**
     * Neither constructor sets detail or times; they stay null until setDetail and setTimes are
     * called.
     */
    private KFKeyDetail detail;
    private KFKeyTime times;

    /**
     * 根据导入的 MeshKeyframe 创建单帧模型，keyframe 为空时各字段保持默认值
     *
     * @param keyframe 导入的 keyframe
     */
    public KFKey(MeshKeyframe keyframe) {
        if (keyframe == null) {
            return;
        }
        // keyId and kfId both take the keyframe's id, so a key built this way starts with the two
        // equal.
        keyId = keyframe.getKeyframeId();
        kfId = keyframe.getKeyframeId();
        // Color.parseColor turns a string such as "#FF0000" into the int 0xFFFF0000 and throws
        // IllegalArgumentException for a string it cannot parse, which aborts the constructor
        // after both ids are set.
        color = Color.parseColor(keyframe.getColor());
        name = keyframe.getName();
        queue = keyframe.getQueue();
        extra = keyframe.getExtra();
        groupAddress = keyframe.getGroupAddress();
    }

    public KFKey() {

    }

    public Integer getColor() {
        return color;
    }

    public KFKeyDetail getDetail() {
        return detail;
    }

    public String getExtra() {
        return extra;
    }

    public Integer getGroupAddress() {
        return groupAddress;
    }

    public Integer getKeyId() {
        return keyId;
    }

    public Integer getKfId() {
        return kfId;
    }

    public String getName() {
        return name;
    }

    public Integer getQueue() {
        return queue;
    }

    public KFKeyTime getTimes() {
        return times;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public void setDetail(KFKeyDetail detail) {
        this.detail = detail;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setGroupAddress(Integer groupAddress) {
        this.groupAddress = groupAddress;
    }

    public void setKeyId(Integer keyId) {
        this.keyId = keyId;
    }

    public void setKfId(Integer kfId) {
        this.kfId = kfId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQueue(Integer queue) {
        this.queue = queue;
    }

    public void setTimes(KFKeyTime times) {
        this.times = times;
    }
}
