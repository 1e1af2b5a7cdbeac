/*
 * Pairs a HostType with an isExist flag that defaults to false. The flag's accessors are named
 * isExist and setExist rather than following the field name.
 */
package cn.fenvovan.light.bean.resp;

import cn.fenvovan.light.bean.type.HostType;

public class AccountExistExtra {

    private HostType host;

    private boolean isExist;

    public HostType getHost() {
        return host;
    }

    public boolean isExist() {
        return isExist;
    }

    public void setExist(boolean exist) {
        isExist = exist;
    }

    public void setHost(HostType host) {
        this.host = host;
    }
}
