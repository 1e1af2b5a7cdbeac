/*
 * Bundles the data for removing one mesh node: the node, the groups collected for unbinding from
 * it, and a flag for whether Bluetooth is reset.
 */
package cn.fenvovan.light.bean;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

import java.util.ArrayList;
import java.util.List;

public class NodeRemoveTask {
    private List<Group> needUnbindGroups;
    private boolean isResetBluetooth;
    private Node node;

    /**
     * Creates the list on the first add, so getNeedUnbindGroups returns null until a group is
     * added or a list is set; the same group added twice appears twice.
     */
    public void addUnbindGroup(Group group) {
        if (needUnbindGroups == null) {
            needUnbindGroups = new ArrayList<>();
        }
        needUnbindGroups.add(group);
    }

    public List<Group> getNeedUnbindGroups() {
        return needUnbindGroups;
    }

    public Node getNode() {
        return node;
    }

    public boolean isResetBluetooth() {
        return isResetBluetooth;
    }

    public void setNeedUnbindGroups(List<Group> needUnbindGroups) {
        this.needUnbindGroups = needUnbindGroups;
    }

    public void setNode(Node node) {
        this.node = node;
    }

    public void setResetBluetooth(boolean resetBluetooth) {
        isResetBluetooth = resetBluetooth;
    }
}
