/*
 * Pairs an int group address with a RemoteBTConnStatus value and a RemoteBTDeviceConnProgress
 * result. Status and result are set independently, so a status can be present while result is
 * still null, until setResult runs.
 */
package cn.fenvovan.light.bean.remote;

public class RemoteBTDeviceConnStatus {
    private int groupAddress;
    private RemoteBTDeviceConnProgress result;
    private RemoteBTConnStatus status;

    public int getGroupAddress() {
        return groupAddress;
    }

    public RemoteBTDeviceConnProgress getResult() {
        return result;
    }

    public RemoteBTConnStatus getStatus() {
        return status;
    }

    public void setGroupAddress(int groupAddress) {
        this.groupAddress = groupAddress;
    }

    public void setResult(RemoteBTDeviceConnProgress result) {
        this.result = result;
    }

    public void setStatus(RemoteBTConnStatus status) {
        this.status = status;
    }
}
