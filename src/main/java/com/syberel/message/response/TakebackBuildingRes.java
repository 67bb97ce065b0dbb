/*
 * Reply to a take-back-building request, carrying aspid and the remaining coin count, both zero
 * until set.
 */
package com.syberel.message.response;

import com.syberel.message.request.CSRequest;

import lombok.Getter;
import lombok.Setter;

public class TakebackBuildingRes extends SCResponse {
	@Getter@Setter
	private int aspid;
	@Getter@Setter
	private int coinremain;
	public TakebackBuildingRes()
	{
		super();
		this.setRetmsgtype(CSRequest.TYPE_TAKEBACKBUILDING);
	}
}
