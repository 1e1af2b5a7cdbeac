package cn.fenvovan.light.bean.resp;

/**
 * Reply holding the text to show as a QR code.
 */
public class QrCodeData {
    private String qrcode;

    /**
     * Only the text is held; drawing the code is left to the caller.
     */
    public String getQrcode() {
        return qrcode;
    }
}
