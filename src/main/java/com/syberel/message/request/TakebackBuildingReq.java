/*
 * Request message tagged TYPE_TAKEBACKBUILDING whose only payload is the int aspid, which defaults
 * to 0.
 */
package com.syberel.message.request;

/**
 * 回收建筑
 */
public class TakebackBuildingReq extends CSRequest {
	private int aspid;
	
	public TakebackBuildingReq() {
		setMt(CSRequest.TYPE_TAKEBACKBUILDING);
	}

	public int getAspid() {
		return aspid;
	}

	public void setAspid(int aspid) {
		this.aspid = aspid;
	}
}
