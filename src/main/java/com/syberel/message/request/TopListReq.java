/*
 * Request with no payload; its constructor only tags it with TYPE_TOPLIST.
 */
package com.syberel.message.request;

/**
 * 排行
 */
public class TopListReq extends CSRequest {
	
	public TopListReq() {
		setMt(CSRequest.TYPE_TOPLIST);
	}
}
