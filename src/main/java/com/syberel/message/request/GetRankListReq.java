/*
 * Request with no payload of its own, tagged with the get-rank-list message type.
 */
package com.syberel.message.request;

public class GetRankListReq extends CSRequest {
	public GetRankListReq() {
		super();
		super.setMt(TYPE_GETRANKLIST);
	}
}
