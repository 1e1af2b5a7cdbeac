/*
 * Carries a keyframe id and a flag for whether the finished action was saving a keyframe. Both are
 * set by the constructor and can be changed later through setters.
 */
package cn.fenvovan.light.bean.event;

public class AttrFinishResult {

    private int keyId;
    private boolean isSavingKeyframe; // 是否为保存关键帧操作

    public AttrFinishResult(int keyId, boolean isSavingKeyframe) {
        this.keyId = keyId;
        this.isSavingKeyframe = isSavingKeyframe;
    }

    public int getKeyId() {
        return keyId;
    }

    public boolean isSavingKeyframe() {
        return isSavingKeyframe;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    public void setSavingKeyframe(boolean savingKeyframe) {
        isSavingKeyframe = savingKeyframe;
    }
}
