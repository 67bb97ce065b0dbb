/*
 * Confirms a mail deletion by echoing back the mail id; the constructor fixes the message type.
 */
package com.syberel.message.response;

import com.syberel.message.request.CSRequest;

public class DelMailRes extends SCResponse {

	//邮件Id
	private int mailid;
	
	public DelMailRes(){
		setRetmsgtype(CSRequest.TYPE_DELMAIL);
	}

	public int getMailid() {
		return mailid;
	}

	public void setMailid(int mailid) {
		this.mailid = mailid;
	}

	
}
