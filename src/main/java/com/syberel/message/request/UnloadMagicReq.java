/*
 * Request message tagged TYPE_MAGIC_UNLOAD carrying one magicid, which defaults to 0 until set.
 */
package com.syberel.message.request;

/**
 * 卸载魔法陣
 */
public class UnloadMagicReq extends CSRequest {
	private int magicid;
	
	public UnloadMagicReq() {
		setMt(CSRequest.TYPE_MAGIC_UNLOAD);
	}

	public int getMagicid() {
		return magicid;
	}

	public void setMagicid(int magicid) {
		this.magicid = magicid;
	}
}
