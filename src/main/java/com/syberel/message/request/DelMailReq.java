/*
 * Request naming one mail by id, tagged with the delete-mail message type.
 */
package com.syberel.message.request;

public class DelMailReq extends CSRequest {
	private int mailid;
	public DelMailReq() {
		super();
		super.setMt(TYPE_DELMAIL);
	}
	public int getMailid() {
		return mailid;
	}
	public void setMailid(int mailid) {
		this.mailid = mailid;
	}
}
