/*
 * Request message tagged TYPE_ROOM with one objectid as payload, which stays 0 until setObjectid
 * is called.
 */
package com.syberel.message.request;

/**
 * 房间请求
 */
public class RoomReq extends CSRequest {
	private int objectid;
	
	public RoomReq() {
		setMt(CSRequest.TYPE_ROOM);
	}

	public int getObjectid() {
		return objectid;
	}

	public void setObjectid(int objectid) {
		this.objectid = objectid;
	}
}
