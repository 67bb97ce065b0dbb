/*
 * Response for moving a creature in battle that carries a from_seq and a to_seq; both are ints and
 * read 0 if never set.
 */
package com.syberel.message.response;

import com.syberel.message.request.CSRequest;

public class MoveCreatureInBattleRes extends SCResponse {
	private int from_seq;
	private int to_seq;

	public MoveCreatureInBattleRes() {
		super.setRetmsgtype(CSRequest.TYPE_CREATURE_MOVEINBATTLE);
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
