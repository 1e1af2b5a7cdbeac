/*
 * Pairs one group address with the keyframes listed under it; both fields stay null until set.
 */
package cn.fenvovan.light.bean.ImportExport;

import java.util.List;

/**
 * 网络关键帧内分组数据
 *
 */

public class MeshGroupKeyframe {
    /**
     * Boxed Integer, so an unset address reads as null, not zero.
     */
    private Integer groupAddress;
    private List<MeshKeyframe> keyframes;

    public Integer getGroupAddress() {
        return groupAddress;
    }

    public List<MeshKeyframe> getKeyframes() {
        return keyframes;
    }

    public void setGroupAddress(Integer groupAddress) {
        this.groupAddress = groupAddress;
    }

    public void setKeyframes(List<MeshKeyframe> keyframes) {
        this.keyframes = keyframes;
    }
}
