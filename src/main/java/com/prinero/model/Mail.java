/*
 * Models a message between heroes whose attachments exist in two forms: a string of
 * "id,type,count" groups joined by ";" and a list of ObjectCount. initAttackmentString rebuilds
 * the string from the list, and initAttachmentList rebuilds the list from the string. The setters
 * do not keep the two forms in step, so callers must run the matching init method after changing
 * either one.
 */
package com.prinero.model;

import com.prinero.internal.ObjectCount;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class Mail {
	private int id;
	private String title;// 邮件标题
	private String content;// 邮件内容
	private String attachment;// 邮件附件 （id,类型,数量）；（id,类型,数量）
	private int fromheroid;// 邮件发出英雄
	private String fromheroname;
	private int toheroid;// 邮件接收英雄
	private int attachtype;
	private Date sendtime;// 邮件发送时间
	private List<ObjectCount> lstAttachment;

	public List<ObjectCount> getLstAttachment() {
		return lstAttachment;
	}

	public int getAttachtype() {
		return attachtype;
	}

	public void setAttachtype(int attachtype) {
		this.attachtype = attachtype;
	}

	public void setLstAttachment(List<ObjectCount> lstAttachment) {
		this.lstAttachment = lstAttachment;
	}

	public String getFromheroname() {
		return fromheroname;
	}

	public void setFromheroname(String fromheroname) {
		this.fromheroname = fromheroname;
	}

	/**
	 * Two entries (5,1,10) and (7,2,1) give "5,1,10;7,2,1", with no trailing separator. A null or
	 * empty list leaves attachment as "".
	 */
	public void initAttackmentString() {
		attachment = "";
		if (lstAttachment == null || lstAttachment.size() == 0) {
			return;
		}
		for (int i = 0; i < lstAttachment.size(); i++) {
			ObjectCount oc = lstAttachment.get(i);
			String temp = oc.objectid + "," + oc.objecttype + ","
					+ oc.objectcount;
			attachment += temp;
			if (i < lstAttachment.size() - 1)
				attachment += ";";
		}
	}

	/**
	 * A new list replaces the old one even when attachment is empty. Groups without exactly three
	 * fields are skipped, and a group with a non-integer field is dropped silently, so
	 * "5,1,10;bad;7,2" yields one entry.
	 */
	public void initAttachmentList() {
		lstAttachment = new LinkedList<ObjectCount>();
		if (attachment == null || attachment.length() == 0) {
			return;
		}
		String[] ss = attachment.split(";");

		for (int i = 0; i < ss.length; i++) {
			String[] sss = ss[i].split(",");
			if (sss.length == 3)
				try {
					ObjectCount oc = new ObjectCount();
					oc.objectid = Integer.valueOf(sss[0]);
					oc.objecttype = Integer.valueOf(sss[1]);
					oc.objectcount = Integer.valueOf(sss[2]);
					lstAttachment.add(oc);
				} catch (Exception e) {
				}
		}

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public int getFromheroid() {
		return fromheroid;
	}

	public void setFromheroid(int fromheroid) {
		this.fromheroid = fromheroid;
	}

	public int getToheroid() {
		return toheroid;
	}

	public void setToheroid(int toheroid) {
		this.toheroid = toheroid;
	}

	public Date getSendtime() {
		return sendtime;
	}

	public void setSendtime(Date sendtime) {
		this.sendtime = sendtime;
	}
}
