/*
 * Holds one sequence as a Serializable bean: a group address, a name, a queue, a colour, hold and
 * fade times, an on/off flag and a list of SeqKeysBean steps. Hold and fade times appear both here
 * and on each step, and nothing in this class relates the two levels.
 */
package cn.fenvovan.light.bean.light.syncdata;

import java.io.Serializable;
import java.util.List;

public class SequencesBean implements Serializable {
	private int groupAddress;
	private String name;
	private int queue;
	private String color;
	private double holdTime;
	private double fadeTime;
	//0 为关闭 1 为开启
	private short timeEnable;
	private List<SeqKeysBean> keys;

	public String getColor() {
		return color;
	}

	public double getFadeTime() {
		return fadeTime;
	}

	public int getGroupAddress() {
		return groupAddress;
	}

	public double getHoldTime() {
		return holdTime;
	}

	public List<SeqKeysBean> getKeys() {
		return keys;
	}

	public String getName() {
		return name;
	}

	public int getQueue() {
		return queue;
	}

	public short getTimeEnable() {
		return timeEnable;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setFadeTime(double fadeTime) {
		this.fadeTime = fadeTime;
	}

	public void setGroupAddress(int groupAddress) {
		this.groupAddress = groupAddress;
	}

	public void setHoldTime(double holdTime) {
		this.holdTime = holdTime;
	}

	public void setKeys(List<SeqKeysBean> keys) {
		this.keys = keys;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setQueue(int queue) {
		this.queue = queue;
	}

	/**
	 * Any short is accepted, so values other than 0 and 1 are stored unchanged.
	 */
	public void setTimeEnable(short timeEnable) {
		this.timeEnable = timeEnable;
	}
}
