/*
 * Mail-sending request: the constructor tags the message type, and the caller fills receiver,
 * title, body and an optional list of typed object counts as attachments.
 */
package com.syberel.message.request;

import com.prinero.internal.ObjectCount;

import java.util.List;

/**
 * 发送邮件. mailto is the receiving hero's name.
 */
public class SendMailReq extends CSRequest {
	private String mailto;
	private String title;
	private String content;
	/**
	 * Stays null unless setLstAttachment is called; the setter stores the list it is given, not a
	 * copy.
	 */
	private List<ObjectCount> lstAttachment;
	
	public SendMailReq() {
		setMt(CSRequest.TYPE_SENDMAIL);
	}

	public String getMailto() {
		return mailto;
	}

	public void setMailto(String mailto) {
		this.mailto = mailto;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<ObjectCount> getLstAttachment() {
		return lstAttachment;
	}

	public void setLstAttachment(List<ObjectCount> lstAttachment) {
		this.lstAttachment = lstAttachment;
	}
}
