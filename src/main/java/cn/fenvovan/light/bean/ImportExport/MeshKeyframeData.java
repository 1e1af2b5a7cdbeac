/*
 * Groups a list of keyframes under one mesh UUID; both fields are null until set, and nothing here
 * keeps this UUID in step with each keyframe's own meshUUID field.
 */
package cn.fenvovan.light.bean.ImportExport;

import java.util.List;

/**
 * 网络关键帧数据
 *
 */

public class MeshKeyframeData {
    private String meshUUID;
    private List<MeshKeyframe> keyframes;

    public List<MeshKeyframe> getKeyframes() {
        return keyframes;
    }

    public String getMeshUUID() {
        return meshUUID;
    }

    public void setKeyframes(List<MeshKeyframe> keyframes) {
        this.keyframes = keyframes;
    }

    public void setMeshUUID(String meshUUID) {
        this.meshUUID = meshUUID;
    }
}
