/*
 * Adds battery level, controller and Bluetooth versions, a CCT range and a mesh address to the
 * attributes inherited from AttrDetail.
 */
package cn.fenvovan.light.bean.event;

import cn.fenvovan.light.bean.light.AttrDetail;

public class RemoteDeviceInfo extends AttrDetail {

    private int battery; /// 电池电量
    private int ctlVerCode; /// 控制器版本号
    private int bleVerCode; /// 蓝牙版本号
    private String ctlVerName; /// 控制版本名
    private String bleVerName; /// 蓝牙版本名
    private int[] cctRange; /// 设备色温范围

    private int sourceAddress; /// 所属设备mesh地址

}
