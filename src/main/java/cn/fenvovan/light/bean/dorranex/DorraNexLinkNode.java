/*
 * Describes one light in the linked-lights list: its display colour, alias, the mesh library's
 * Node object, a node UUID string and whether it may be selected. The constructor fills all five
 * fields, and the setters can change any of them afterwards.
 */
package cn.fenvovan.light.bean.dorranex;

import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

/**
 *
 * 关联灯光列表中的灯具项数据对象
 *
 * */
public class DorraNexLinkNode {

	/**
	 * 灯具颜色值
	 * */
	private String colorHex;

	/**
	 * 灯的别名
	 * */
	private String alias;

	/**
	 * 本地的node信息
	 * */
	private Node node;

    /**
     * uuid
     * */
    private String nodeUUID;

	/**
	 * 是否允许选择
	 * */
	private boolean isAllowSelect;

	/**
	 * Arguments come in the order flag, colour, alias, node, UUID. nodeUUID is stored as given and
	 * is not read from node, so the two match only if the caller passes matching values.
	 */
	public DorraNexLinkNode(boolean isAllowSelect, String colorHex, String alias, Node node, String nodeUUID) {
		this.isAllowSelect = isAllowSelect;
		this.colorHex = colorHex;
		this.alias = alias;
		this.node = node;
        this.nodeUUID = nodeUUID;
	}

	public String getAlias() {
        return alias;
    }

    public String getColorHex() {
        return colorHex;
    }

    public Node getNode() {
        return node;
    }

    public String getNodeUUID() {
        return nodeUUID;
    }

    public boolean isAllowSelect() {
        return isAllowSelect;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAllowSelect(boolean allowSelect) {
        isAllowSelect = allowSelect;
    }

    public void setColorHex(String colorHex) {
        this.colorHex = colorHex;
    }

    public void setNode(Node node) {
        this.node = node;
    }

    public void setNodeUUID(String nodeUUID) {
        this.nodeUUID = nodeUUID;
    }
}
