/*
 * Holds an app string, a match code, and two boxed Integer ids, controlledId and controllerId.
 * Because the ids are Integer rather than int, they stay null until set. A caller that unboxes one
 * into an int before it is set gets a NullPointerException.
 */
package cn.fenvovan.light.bean.remote;

public class RemoteControlData {

    private String app;

    private Integer controlledId;

    private Integer controllerId;

    private String matchCode;

    public String getApp() {
        return app;
    }

    public Integer getControlledId() {
        return controlledId;
    }

    public Integer getControllerId() {
        return controllerId;
    }

    public String getMatchCode() {
        return matchCode;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setControlledId(Integer controlledId) {
        this.controlledId = controlledId;
    }

    public void setControllerId(Integer controllerId) {
        this.controllerId = controllerId;
    }

    public void setMatchCode(String matchCode) {
        this.matchCode = matchCode;
    }
}
