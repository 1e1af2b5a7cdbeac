/*
 * Pairs a UUID string with a request time stored as a long; the class fixes no unit for that time
 * and both values can be replaced.
 */
package cn.fenvovan.light.bean;

public class OnlineRecord {
    private String uuid;
    private long reqTime;

    public OnlineRecord(String uuid, long reqTime) {
        this.uuid = uuid;
        this.reqTime = reqTime;
    }

    public long getReqTime() {
        return reqTime;
    }

    public String getUuid() {
        return uuid;
    }

    public void setReqTime(long reqTime) {
        this.reqTime = reqTime;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
