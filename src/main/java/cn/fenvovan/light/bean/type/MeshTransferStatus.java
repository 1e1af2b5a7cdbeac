/*
 * Stages of a mesh transfer, from waiting through confirmation to completion or cancellation.
 */
package cn.fenvovan.light.bean.type;

public enum MeshTransferStatus {

    /**
     * 准备
     */
    waiting,
    /**
     * 已发出接收请求，等待设备确认
     */
    confirming,
    /**
     * 传输完成
     */
    completed,
    /**
     * 用户主动取消
     */
    canceled,
}
