package cn.fenvovan.light.bean.resp;

import cn.fenvovan.light.bean.type.QrCodeType;
import cn.fenvovan.light.utils.JsonUtils;

/**
 * Reply of a QR code lookup: the code type and its data, converted to the type the caller asks
 * for.
 */
public class ParseQrCode {
    private QrCodeType type;
    private Object data;

    public QrCodeType getType() {
        return type;
    }

    public <T> T getData(Class<T> cls) {
        // Unchecked cast. Which cls fits depends on getType().
        return (T) JsonUtils.convertObject(data, cls);
    }
}
