/*
 * Holds the fromUserName and fromUserAvatar strings of a match request. Both are plain strings
 * with no validation and stay null until set.
 */
package cn.fenvovan.light.bean.remote;

public class RemoteMatchRequest {

    private String fromUserAvatar;

    private String fromUserName;

    public String getFromUserAvatar() {
        return fromUserAvatar;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserAvatar(String fromUserAvatar) {
        this.fromUserAvatar = fromUserAvatar;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }
}
