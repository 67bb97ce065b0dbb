/*
 * Announcement reply; the constructor tags it with the announce type so a generic reply can be
 * re-read as this class.
 */
package com.syberel.message.response;

import com.syberel.message.request.CSRequest;

import java.util.Date;

/**
 * 公告返回: the announcement text and when it starts.
 */
public class GetAnnounceRes extends SCResponse {
	private Date starttime;
	private String content;
	
	public GetAnnounceRes() {
		setRetmsgtype(CSRequest.TYPE_GETANNOUNCE);
	}

	public Date getStarttime() {
		return starttime;
	}

	public String getContent() {
		return content;
	}
}
