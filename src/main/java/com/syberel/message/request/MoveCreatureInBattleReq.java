/*
 * Request message tagged TYPE_CREATURE_MOVEINBATTLE carrying two ints, from_seq and to_seq.
 * Nothing here checks that they differ or fall in any range.
 */
package com.syberel.message.request;

/**
 * 交换生物位置
 */
public class MoveCreatureInBattleReq extends CSRequest {
	private int from_seq;
	private int to_seq;
	
	public MoveCreatureInBattleReq() {
		setMt(CSRequest.TYPE_CREATURE_MOVEINBATTLE);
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
