package cn.fenvovan.light.bean.resp;

import cn.fenvovan.light.utils.JsonUtils;

import java.util.List;

/**
 * One page of a list reply: the page number, the total count and the items, converted to the
 * item type the caller asks for.
 */
public class PaginationData {
    private int current;
    private int total;
    /**
     * Kept as Object so one class serves every list. getList converts on each call, so keep its
     * result rather than calling it again.
     */
    private Object list;

    public int getCurrent() {
        return current;
    }

    public int getTotal() {
        return total;
    }

    public <T> List<T> getList(Class<T> cls) {
        return JsonUtils.convertList(list, cls);
    }
}
