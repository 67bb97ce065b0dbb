/*
 * Reply to a send-mail request; the constructor tags it with the send-mail type, and the
 * attachment list stays null until set.
 */
package com.syberel.message.response;

import com.prinero.internal.ObjectCount;
import com.syberel.message.request.CSRequest;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

public class SendMailRes extends SCResponse {
	@Getter@Setter
	private List<ObjectCount> lstAttachment;
	public SendMailRes()
	{
		super();
		this.setRetmsgtype(CSRequest.TYPE_SENDMAIL);
	}
}
