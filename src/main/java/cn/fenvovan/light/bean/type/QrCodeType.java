/*
 * Holds the single QR code kind known here, lumin_mesh_transfer.
 */
package cn.fenvovan.light.bean.type;

public enum QrCodeType {

    lumin_mesh_transfer,
}
