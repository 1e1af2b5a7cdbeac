/*
 * Carries an int group address and two String arrays, hexCmd and uuids. The class stores and
 * returns the array references as given and sets no rules on their lengths or contents, so any
 * pairing between the two arrays is up to callers.
 */
package cn.fenvovan.light.bean.remote;

public class RemoteCommand {
    private int groupAddress;

    private String[] hexCmd;

    private String[] uuids;

    public int getGroupAddress() {
        return groupAddress;
    }

    public String[] getHexCmd() {
        return hexCmd;
    }

    public String[] getUuids() {
        return uuids;
    }

    public void setGroupAddress(int groupAddress) {
        this.groupAddress = groupAddress;
    }

    public void setHexCmd(String[] hexCmd) {
        this.hexCmd = hexCmd;
    }

    public void setUuids(String[] uuids) {
        this.uuids = uuids;
    }
}
