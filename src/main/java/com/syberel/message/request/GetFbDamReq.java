/*
 * Request naming one fbid, tagged with the get-fbdam message type.
 */
package com.syberel.message.request;

public class GetFbDamReq extends CSRequest {
	private int fbid;
	public 	GetFbDamReq() {
		super();
		super.setMt(TYPE_GETFBDAM);
	}
	public int getFbid() {
		return fbid;
	}
	public void setFbid(int fbid) {
		this.fbid = fbid;
	}
}
