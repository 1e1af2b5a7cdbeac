/*
 * Holds one keyframe as a Serializable bean: an id, a group address, a name, a queue position, a
 * colour string and a list of AttrsBean attribute sets. SeqKeysBean has a kfId field of the same
 * name and type. The attrs list is kept by reference and must be a serializable List
 * implementation for the whole bean to serialize.
 */
package cn.fenvovan.light.bean.light.syncdata;

import java.io.Serializable;
import java.util.List;

public class KeyframesBean implements Serializable {
	private int kfId;
	private int groupAddress;
	private String name;
	private int queue;
	private String color;
	private List<AttrsBean> attrs;

	public List<AttrsBean> getAttrs() {
		return attrs;
	}

	public String getColor() {
		return color;
	}

	public int getGroupAddress() {
		return groupAddress;
	}

	public int getKfId() {
		return kfId;
	}

	public String getName() {
		return name;
	}

	public int getQueue() {
		return queue;
	}

	public void setAttrs(List<AttrsBean> attrs) {
		this.attrs = attrs;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setGroupAddress(int groupAddress) {
		this.groupAddress = groupAddress;
	}

	public void setKfId(int kfId) {
		this.kfId = kfId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setQueue(int queue) {
		this.queue = queue;
	}
}
