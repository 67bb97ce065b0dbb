/*
 * Request message tagged TYPE_EQUIP_UNLOAD carrying one position int, stored unchecked and
 * defaulting to 0.
 */
package com.syberel.message.request;

/**
 * 卸下装备
 */
public class UnloadEquipReq extends CSRequest {
	private int position;
	
	public UnloadEquipReq() {
		setMt(CSRequest.TYPE_EQUIP_UNLOAD);
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
