package cn.fenvovan.light.bean.event;

import cn.fenvovan.light.bean.type.GelData;

import java.util.List;

/**
 * Carries two refreshed lists of GelData, one for each gel catalogue named by the fields. Both are
 * set together by the constructor and stored by reference, and either can be null if null is
 * passed.
 */
public class GelDataRefreshEvent {

    private List<GelData> leeData;
    private List<GelData> roscoData;

    public GelDataRefreshEvent(List<GelData> leeData, List<GelData> roscoData) {
        this.leeData = leeData;
        this.roscoData = roscoData;
    }

    public List<GelData> getLeeData() {
        return leeData;
    }

    public List<GelData> getRoscoData() {
        return roscoData;
    }

    public void setLeeData(List<GelData> leeData) {
        this.leeData = leeData;
    }

    public void setRoscoData(List<GelData> roscoData) {
        this.roscoData = roscoData;
    }
}
