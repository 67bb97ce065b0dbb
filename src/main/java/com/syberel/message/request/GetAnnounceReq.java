/*
 * Request with no payload of its own, tagged with the get-announce message type.
 */
package com.syberel.message.request;

public class GetAnnounceReq extends CSRequest {
	public GetAnnounceReq() {
		super();
		super.setMt(TYPE_GETANNOUNCE);
	}
}
