/*
 * Extends AttrDetail with a key id and a kv id; each constructor hands its argument to the
 * matching AttrDetail constructor.
 */
package cn.fenvovan.light.bean.light;

import cn.fenvovan.light.bean.ImportExport.MeshKeyframeDetail;
import cn.fenvovan.light.bean.dorranex.RespDorraNexLightAttr;

import com.google.gson.annotations.Expose;

public class KFKeyDetail extends AttrDetail {
    @Expose
    private int keyId;
    private int kvId;

    public KFKeyDetail(MeshKeyframeDetail keyframeDetail) {
        super(keyframeDetail);
    }

    /**
     * Only this constructor sets keyId; the others leave keyId and kvId at 0, and no constructor
     * sets kvId.
     */
    public KFKeyDetail(AttrDetail detail, int keyId) {
        super(detail);
        this.keyId = keyId;
    }

    public KFKeyDetail(RespDorraNexLightAttr attr) {
        super(attr);
    }

    public KFKeyDetail() {
        super();
    }

    public int getKeyId() {
        return keyId;
    }

    public int getKvId() {
        return kvId;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    public void setKvId(int kvId) {
        this.kvId = kvId;
    }
}
