/*
 * Request message tagged TYPE_OPENBOX carrying a spawnpointid and a boxid. These are two
 * independent ints that both default to 0 and are stored unchecked.
 */
package com.syberel.message.request;

/**
 * 开宝箱
 */
public class OpenBoxReq extends CSRequest {
	private int spawnpointid;
	private int boxid;
	
	public OpenBoxReq() {
		setMt(CSRequest.TYPE_OPENBOX);
	}

	public int getSpawnpointid() {
		return spawnpointid;
	}

	public void setSpawnpointid(int spawnpointid) {
		this.spawnpointid = spawnpointid;
	}

	public int getBoxid() {
		return boxid;
	}

	public void setBoxid(int boxid) {
		this.boxid = boxid;
	}
}
