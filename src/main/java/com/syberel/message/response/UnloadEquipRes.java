/*
 * Reply to an equipment-unload request, carrying pos, which stays zero until set.
 */
package com.syberel.message.response;

import com.syberel.message.request.CSRequest;

import lombok.Getter;
import lombok.Setter;

public class UnloadEquipRes extends SCResponse {
	@Getter@Setter
	private int pos;
	public UnloadEquipRes()
	{
		super();
		this.setRetmsgtype(CSRequest.TYPE_EQUIP_UNLOAD);
	}
}
