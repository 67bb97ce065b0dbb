/*
 * Reply to a send-message request, carrying nothing beyond its send-message type tag.
 */
package com.syberel.message.response;

import com.syberel.message.request.CSRequest;

public class SendMsgRes extends SCResponse {
	public SendMsgRes()
	{
		super();
		this.setRetmsgtype(CSRequest.TYPE_SENDMSG);
	}
}
