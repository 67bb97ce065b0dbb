package com.prinero.internal;

/**
 * One chat message. type is ObjectType.MSG_ID_*: 0 is text, 1 to 5 the preset greetings.
 * fromhero and tohero are hero names, an empty tohero meaning the world channel. sendtime is in
 * epoch milliseconds.
 */
public class MessageInfo {
	private int type;
	private String content;
	private String fromhero;
	private String tohero;
	private long sendtime;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFromhero() {
		return fromhero;
	}

	public void setFromhero(String fromhero) {
		this.fromhero = fromhero;
	}

	public String getTohero() {
		return tohero;
	}

	public void setTohero(String tohero) {
		this.tohero = tohero;
	}

	public long getSendtime() {
		return sendtime;
	}

	public void setSendtime(long sendtime) {
		this.sendtime = sendtime;
	}
}
