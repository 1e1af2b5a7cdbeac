/*
 * Holds a success flag, a repMsg string, a name and the boxed Integer values groupAddress,
 * keyframeId and queue. success is a primitive boolean that defaults to false, while the Integer
 * fields default to null. Reading one of them into an int before it is set throws a
 * NullPointerException, so test success and null-check before using the ids.
 */
package cn.fenvovan.light.bean.remote;

public class RemoteSaveKeyframeResp {

    private Integer groupAddress;

    private Integer keyframeId;

    private String name;

    private Integer queue;

    private String repMsg;

    private boolean success;

    public Integer getGroupAddress() {
        return groupAddress;
    }

    public Integer getKeyframeId() {
        return keyframeId;
    }

    public String getName() {
        return name;
    }

    public Integer getQueue() {
        return queue;
    }

    public String getRepMsg() {
        return repMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setGroupAddress(Integer groupAddress) {
        this.groupAddress = groupAddress;
    }

    public void setKeyframeId(Integer keyframeId) {
        this.keyframeId = keyframeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQueue(Integer queue) {
        this.queue = queue;
    }

    public void setRepMsg(String repMsg) {
        this.repMsg = repMsg;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
