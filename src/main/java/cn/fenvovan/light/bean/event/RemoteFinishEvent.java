/*
 * An empty marker whose arrival is the whole signal, since it carries no data.
 */
package cn.fenvovan.light.bean.event;

public class RemoteFinishEvent {
    // 在遥控关闭以后，通知所有设备结束遥控。
}
