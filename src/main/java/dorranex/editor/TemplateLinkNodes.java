package dorranex.editor;

import android.text.TextUtils;

import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.config.ColorPalette;
import app.light.adapter.LinkNodeAdapter;
import cn.fenvovan.light.bean.NodeInfo;
import cn.fenvovan.light.bean.dorranex.DorraNexLinkNode;
import cn.fenvovan.light.bean.dorranex.RespDorraNexLightAttr;
import cn.fenvovan.light.utils.CommonUtils;
import cn.fenvovan.light.utils.DeviceLightUtils;

/**
 * The node list for linking one light of a template to a mesh node.
 */
public class TemplateLinkNodes {

    /**
     * A node linked to another template light gets that light's palette color and alias and is not
     * linkable; otherwise it is linkable only if its type matches the selected light's type,
     * ignoring case. The node already linked to the selected light is marked selected in the
     * adapter. The list is sorted by primary element address, equal addresses keeping their order.
     */
    public static List<DorraNexLinkNode> build(List<RespDorraNexLightAttr> lights, RespDorraNexLightAttr selected,
                                               Set<Node> nodes, LinkNodeAdapter adapter) {
        List<DorraNexLinkNode> linkNodes = new ArrayList<>();
        // With no selected light or no node set, an empty list is returned and the adapter is left
        // untouched.
        if (selected == null || nodes == null) {
            return linkNodes;
        }
        for (Node node : nodes) {
            NodeInfo nodeInfo = DeviceLightUtils.getNodeInfo(node);
            // This hex string is compared case-sensitively with the lights' node UUIDs, so both
            // must use the same hex form.
            String uuid = CommonUtils.bytesToHex(node.getUuid());
            boolean linkable = selected.getResLightInfo().getType().equalsIgnoreCase(nodeInfo.getType());
            String color = null;
            String alias = null;
            boolean isSelected = false;
            for (int i = 0; lights != null && i < lights.size(); i++) {
                RespDorraNexLightAttr light = lights.get(i);
                // A light with an empty or null node UUID never matches a node.
                if (!TextUtils.isEmpty(light.getNodeUUID()) && light.getNodeUUID().equals(uuid)) {
                    if (light.getNodeUUID().equals(selected.getNodeUUID())) {
                        isSelected = true;
                    } else {
                        // The color comes from the light's position in the list, so a light keeps
                        // its color between builds. Colors repeat once the index passes the
                        // palette's length.
                        color = ColorPalette.colors[i % ColorPalette.colors.length];
                        alias = light.getAlias();
                        linkable = false;
                    }
                }
            }
            DorraNexLinkNode linkNode = new DorraNexLinkNode(linkable, color, alias, node, uuid);
            if (isSelected) {
                adapter.setSelectedNode(linkNode);
            }
            linkNodes.add(linkNode);
        }
        // List.sort is stable, so nodes with equal addresses stay in set iteration order.
        linkNodes.sort((a, b) -> Integer.compare(a.getNode().getPrimaryElementAddress(), b.getNode().getPrimaryElementAddress()));
        return linkNodes;
    }
}
