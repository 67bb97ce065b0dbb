/*
 * Request message tagged TYPE_SENDMSG that wraps a single MessageInfo object, held by reference
 * and null until set.
 */
package com.syberel.message.request;

import com.prinero.internal.MessageInfo;

/**
 * 发送消息
 */
public class SendMsgReq extends CSRequest {
	private MessageInfo mi;
	
	public SendMsgReq() {
		setMt(CSRequest.TYPE_SENDMSG);
	}

	public MessageInfo getMi() {
		return mi;
	}

	public void setMi(MessageInfo mi) {
		this.mi = mi;
	}
}
