package com.syberel.message.response;

import com.syberel.message.request.CSRequest;

/**
 * Typed TYPE_CREATURE_LOAD; echoes the bag creature id and the battle slot it goes to.
 */
public class LoadCreatureRes extends SCResponse {
	private int from_id;
	private int to_seq;

	public LoadCreatureRes() {
		super.setRetmsgtype(CSRequest.TYPE_CREATURE_LOAD);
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
