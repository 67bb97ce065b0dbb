/*
 * Answers an attachment request with the mail id, held in a public field with no accessors.
 */
package com.syberel.message.response;

import com.syberel.message.request.CSRequest;

public class GetAttachmentOfMailRes extends SCResponse {

	public int mailid;
	
	public GetAttachmentOfMailRes(){
		setRetmsgtype(CSRequest.TYPE_GETATTACHMENT);
	}
}
