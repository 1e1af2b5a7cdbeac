/*
 * Holds one step of a sequence as a Serializable bean with plain accessors: a kfId, hold and fade
 * times as doubles, and a queue position. SequencesBean keeps these in its keys list.
 */
package cn.fenvovan.light.bean.light.syncdata;

import java.io.Serializable;

public class SeqKeysBean implements Serializable {
	private int kfId;
	private double holdTime;
	private double fadeTime;
	private int queue;

	public double getFadeTime() {
		return fadeTime;
	}

	public double getHoldTime() {
		return holdTime;
	}

	public int getKfId() {
		return kfId;
	}

	public int getQueue() {
		return queue;
	}

	public void setFadeTime(double fadeTime) {
		this.fadeTime = fadeTime;
	}

	public void setHoldTime(double holdTime) {
		this.holdTime = holdTime;
	}

	public void setKfId(int kfId) {
		this.kfId = kfId;
	}

	public void setQueue(int queue) {
		this.queue = queue;
	}
}
