/*
 * Pairs an ApiEvent with an untyped payload, and converts that payload through JsonUtils into a
 * typed object or a typed list when it is read.
 */
package cn.fenvovan.light.bean.diagram;

import cn.fenvovan.light.utils.JsonUtils;

import java.util.List;

public class JSData {
    ApiEvent event;
    Object data;

    public JSData(ApiEvent event) {
        this.event = event;
    }

    public JSData(ApiEvent event, Object data) {
        this.event = event;
        this.data = data;
    }

    public ApiEvent getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }

    public void setEvent(ApiEvent event) {
        this.event = event;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Returns null without calling JsonUtils when no payload is set. Otherwise it returns whatever
     * JsonUtils.toBean gives for the payload and class c.
     */
    public <T> T getData(final Class<T> c) {
        if (this.data != null) {
            return JsonUtils.toBean(this.data, c);
        }
        return null;
    }

    /**
     * Follows the same null rule as getData(Class), but converts the payload into a List whose
     * elements are of class c.
     */
    public <T> List<T> getDataList(final Class<T> c) {
        if (this.data != null) {
            return JsonUtils.toList(this.data, c);
        }
        return null;
    }
}
