/*
 * Bundles the fromUserName and fromUserAvatar strings with a list of RemoteGroupData and a list of
 * RemoteNodeData. Each RemoteGroupData carries its own nodes list too, and this class does nothing
 * to keep the two node collections consistent. Lists are kept by reference and may be null.
 */
package cn.fenvovan.light.bean.remote;

import java.util.List;

public class RemoteMatchedResult {
    private String fromUserAvatar;

    private String fromUserName;

    private List<RemoteGroupData> groups;

    private List<RemoteNodeData> nodes;

    public String getFromUserAvatar() {
        return fromUserAvatar;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public List<RemoteGroupData> getGroups() {
        return groups;
    }

    public List<RemoteNodeData> getNodes() {
        return nodes;
    }

    public void setFromUserAvatar(String fromUserAvatar) {
        this.fromUserAvatar = fromUserAvatar;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public void setGroups(List<RemoteGroupData> groups) {
        this.groups = groups;
    }

    public void setNodes(List<RemoteNodeData> nodes) {
        this.nodes = nodes;
    }
}
