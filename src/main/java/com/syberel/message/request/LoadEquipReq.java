/*
 * Request message carrying a single equipid, tagged TYPE_EQUIP_LOAD when constructed. equipid
 * stays 0 until set.
 */
package com.syberel.message.request;

/**
 * 装备武器
 */
public class LoadEquipReq extends CSRequest {
	private int equipid;
	
	public LoadEquipReq() {
		setMt(CSRequest.TYPE_EQUIP_LOAD);
	}

	public int getEquipid() {
		return equipid;
	}

	public void setEquipid(int equipid) {
		this.equipid = equipid;
	}
}
