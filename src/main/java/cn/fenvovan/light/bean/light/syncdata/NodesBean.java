/*
 * Holds one node as a Serializable bean: a node UUID, a MAC address string, a group address and a
 * name, each read or written directly. The field is spelled nodeUuid here but nodeUUID in the
 * dorranex classes, so code that maps between them must use each spelling.
 */
package cn.fenvovan.light.bean.light.syncdata;

import java.io.Serializable;

public class NodesBean implements Serializable {
	private String nodeUuid;
	private String macAddress;
	private int groupAddress;
	private String nodeName;

	public int getGroupAddress() {
		return groupAddress;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public String getNodeName() {
		return nodeName;
	}

	public String getNodeUuid() {
		return nodeUuid;
	}

	public void setGroupAddress(int groupAddress) {
		this.groupAddress = groupAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public void setNodeUuid(String nodeUuid) {
		this.nodeUuid = nodeUuid;
	}
}
