/*
 * Pairs a mesh source address with the AttrDetail reported for it. The detail can be a subclass
 * such as CurrDeviceInfo.
 */
package cn.fenvovan.light.bean.event;

import cn.fenvovan.light.bean.light.AttrDetail;

public class NodeAttrEvent {

    private int sourceAddress; /// 所属设备mesh地址
    private AttrDetail AttrDetail;

    /**
     * Stores the detail by reference, so later changes to that object are visible through
     * getAttrDetail.
     */
    public NodeAttrEvent(int sourceAddress, AttrDetail detail) {
        this.sourceAddress = sourceAddress;
        this.AttrDetail = detail;
    }

    public AttrDetail getAttrDetail() {
        return AttrDetail;
    }

    public int getSourceAddress() {
        return sourceAddress;
    }

    public void setAttrDetail(AttrDetail detail) {
        this.AttrDetail = detail;
    }

    public void setSourceAddress(int sourceAddress) {
        this.sourceAddress = sourceAddress;
    }
}
