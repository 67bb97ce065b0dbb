/*
 * Has the same from_seq and to_seq shape as MoveCreatureInBattleRes, but is tagged with
 * TYPE_MAGIC_MOVEINBATTLE instead.
 */
package com.syberel.message.response;

import com.syberel.message.request.CSRequest;

public class MoveMagicInBattleRes extends SCResponse {
	private int from_seq;
	private int to_seq;

	public MoveMagicInBattleRes() {
		super.setRetmsgtype(CSRequest.TYPE_MAGIC_MOVEINBATTLE);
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
