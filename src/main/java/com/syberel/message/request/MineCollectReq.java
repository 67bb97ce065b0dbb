/*
 * Request message tagged TYPE_MINECOLLECT whose only payload is the int type field, stored without
 * range checks.
 */
package com.syberel.message.request;

/**
 * 矿山收集-偷
 */
public class MineCollectReq extends CSRequest {
	private int type;//前端不发0 -收集 1-外偷 2-内偷
	
	public MineCollectReq() {
		setMt(CSRequest.TYPE_MINECOLLECT);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
