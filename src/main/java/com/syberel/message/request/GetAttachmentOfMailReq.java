/*
 * Get-attachment request whose mail id is a public field without accessors.
 */
package com.syberel.message.request;

public class GetAttachmentOfMailReq extends CSRequest {
	public int mailid;
	public GetAttachmentOfMailReq() {
		super();
		super.setMt(TYPE_GETATTACHMENT);
	}

}
