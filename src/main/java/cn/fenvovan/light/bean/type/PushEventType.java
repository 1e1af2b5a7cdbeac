/*
 * Kinds of pushed events; each constant prints as its lowercase name.
 */
package cn.fenvovan.light.bean.type;

public enum PushEventType {

    /**
     * 强制下线
     */
    force_quit,
    /**
     * 网络重启
     */
    mesh_sequence_number,
    /**
     * 心跳包
     */
    heart_beat,

    /**
     * 控灯消息
     */
    remote_control,

    /**
     * mesh传递的状态
     */
    mesh_transfer_status,
}
