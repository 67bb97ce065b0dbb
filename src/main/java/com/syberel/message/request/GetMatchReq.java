/*
 * Request with no payload of its own, tagged with the get-match message type.
 */
package com.syberel.message.request;

public class GetMatchReq extends CSRequest {
	public GetMatchReq() {
		super();
		super.setMt(TYPE_GETMATCH);
	}
}
