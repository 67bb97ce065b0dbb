/*
 * Request with no payload beyond the base fields, tagged with the clear-points message type.
 */
package com.syberel.message.request;

public class ClearPointsReq extends CSRequest {
	public ClearPointsReq() {
		super();
		super.setMt(TYPE_CLEARPOINTS);
	}
}
