/*
 * Wraps a selected lightmap together with a refresh flag. The constructor takes the flag first and
 * the data second, and either can be replaced later through its setter.
 */
package cn.fenvovan.light.bean;

import cn.fenvovan.light.bean.resp.LightmapData;

public class LightmapSelectedResp {
    private LightmapData lightmapData;
    private boolean isRefreshData;

    public LightmapSelectedResp(boolean isRefreshData, LightmapData lightmapData) {
        this.isRefreshData = isRefreshData;
        this.lightmapData = lightmapData;
    }

    public LightmapData getLightmapData() {
        return lightmapData;
    }

    public boolean isRefreshData() {
        return isRefreshData;
    }

    public void setLightmapData(LightmapData lightmapData) {
        this.lightmapData = lightmapData;
    }

    public void setRefreshData(boolean refreshData) {
        isRefreshData = refreshData;
    }
}
