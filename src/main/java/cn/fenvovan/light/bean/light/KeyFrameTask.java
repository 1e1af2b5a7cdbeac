/*
 * Bundles a mesh Node, a KFKey and a KFKeyDetail into one unit, all set together in the
 * constructor.
 */
package cn.fenvovan.light.bean.light;

import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

public class KeyFrameTask {
    private KFKey key;
    private Node node;
    /**
     * Public unlike the other fields, so code can replace it directly as well as through
     * setDetail; it is held apart from key.getDetail().
     */
    public KFKeyDetail detail;

    public KeyFrameTask(Node node, KFKey key, KFKeyDetail detail) {
        this.key = key;
        this.node = node;
        this.detail = detail;
    }

    public KFKeyDetail getDetail() {
        return detail;
    }

    public KFKey getKey() {
        return key;
    }

    public Node getNode() {
        return node;
    }

    public void setDetail(KFKeyDetail detail) {
        this.detail = detail;
    }

    public void setKey(KFKey key) {
        this.key = key;
    }

    public void setNode(Node node) {
        this.node = node;
    }
}
