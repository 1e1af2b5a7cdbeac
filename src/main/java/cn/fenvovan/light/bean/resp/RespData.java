package cn.fenvovan.light.bean.resp;

import cn.fenvovan.light.utils.JsonUtils;

import java.util.List;

/**
 * Reply envelope of every API call: success flag, reply code and message, and the payload,
 * which Gson leaves as maps, lists or plain values until it is converted to the type the
 * caller asks for.
 */
public class RespData {
    private boolean success;
    private String repCode;
    private String repMsg;
    private Object repData;

    public boolean isSuccess() {
        return success;
    }

    /**
     * When success is false, repCode and repMsg say why.
     */
    public String getRepCode() {
        return repCode;
    }

    public String getRepMsg() {
        return repMsg;
    }

    /**
     * The raw payload, as Gson left it, for callers that check its shape themselves.
     */
    public Object getRepData() {
        return repData;
    }

    /**
     * Converts the payload to cls by a JSON round trip; null when it does not fit.
     */
    public <T> T getRepData(Class<T> cls) {
        return (T) JsonUtils.convertObject(repData, cls);
    }

    /**
     * List form of the same payload, with each element converted to cls.
     */
    public <T> List<T> getRepDataList(Class<T> cls) {
        return JsonUtils.convertList(repData, cls);
    }
}
