/*
 * Request message tagged TYPE_MAGIC_LOAD that carries a magicid and a seq value. Both are plain
 * ints that stay 0 until their setters are called.
 */
package com.syberel.message.request;

/**
 * 装载魔法陣
 */
public class LoadMagicReq extends CSRequest {
	private int magicid;
	private int seq;
	
	public LoadMagicReq() {
		setMt(CSRequest.TYPE_MAGIC_LOAD);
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
