/*
 * Request with no payload of its own, tagged with the get-hire-list message type.
 */
package com.syberel.message.request;

public class GetHireListReq extends CSRequest {
	public GetHireListReq(){
		super();
		super.setMt(TYPE_GETHIRELIST);
	}
}
