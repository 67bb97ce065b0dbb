/*
 * Response that carries a magicid and a seq under TYPE_MAGIC_LOAD; both ints read 0 when they are
 * not set.
 */
package com.syberel.message.response;

import com.syberel.message.request.CSRequest;

public class LoadMagicRes extends SCResponse {
	private int magicid;
	private int seq;

	public LoadMagicRes() {
		super.setRetmsgtype(CSRequest.TYPE_MAGIC_LOAD);
	}

	public int getMagicid() {
		return magicid;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public void setMagicid(int magicid) {
		this.magicid = magicid;
	}
}
