/*
 * Response that carries a single equipid, which is 0 until set, under the TYPE_EQUIP_LOAD message
 * type.
 */
package com.syberel.message.response;

import com.syberel.message.request.CSRequest;

public class LoadEquipRes extends SCResponse {
	private int equipid;

	public LoadEquipRes() {
		super.setRetmsgtype(CSRequest.TYPE_EQUIP_LOAD);
	}

	public int getEquipid() {
		return equipid;
	}

	public void setEquipid(int equipid) {
		this.equipid = equipid;
	}

}
