/*
 * Carries a creature-load request; the constructor tags the message type, so callers only set
 * from_id and to_seq before sending.
 */
package com.syberel.message.request;

/**
 * 装载兽魂: moves bag creature from_id into battle slot to_seq.
 */
public class LoadCreatureReq extends CSRequest {
	private int from_id;
	private int to_seq;
	
	public LoadCreatureReq() {
		setMt(CSRequest.TYPE_CREATURE_LOAD);
	}

	public int getFrom_id() {
		return from_id;
	}

	public void setFrom_id(int from_id) {
		this.from_id = from_id;
	}

	public int getTo_seq() {
		return to_seq;
	}

	public void setTo_seq(int to_seq) {
		this.to_seq = to_seq;
	}
}
