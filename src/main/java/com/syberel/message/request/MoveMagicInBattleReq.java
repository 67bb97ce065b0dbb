/*
 * Request message tagged TYPE_MAGIC_MOVEINBATTLE with the same from_seq and to_seq pair as the
 * creature move request. Both values are stored unchecked.
 */
package com.syberel.message.request;

/**
 * 交换魔法位置
 */
public class MoveMagicInBattleReq extends CSRequest {
	private int from_seq;
	private int to_seq;
	
	public MoveMagicInBattleReq() {
		setMt(CSRequest.TYPE_MAGIC_MOVEINBATTLE);
	}

	public int getFrom_seq() {
		return from_seq;
	}

	public void setFrom_seq(int from_seq) {
		this.from_seq = from_seq;
	}

	public int getTo_seq() {
		return to_seq;
	}

	public void setTo_seq(int to_seq) {
		this.to_seq = to_seq;
	}
}
