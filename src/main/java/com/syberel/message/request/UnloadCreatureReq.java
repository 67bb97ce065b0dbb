/*
 * Request message tagged TYPE_CREATURE_UNLOAD carrying one from_seq int, stored without range
 * checks.
 */
package com.syberel.message.request;

/**
 * 卸下生物
 */
public class UnloadCreatureReq extends CSRequest {
	private int from_seq;
	
	public UnloadCreatureReq() {
		setMt(CSRequest.TYPE_CREATURE_UNLOAD);
	}

	public int getFrom_seq() {
		return from_seq;
	}

	public void setFrom_seq(int from_seq) {
		this.from_seq = from_seq;
	}
}
