/*
 * Request message holding three plain int ids, objectid, roomid and hireheroid. It is tagged with
 * TYPE_HIREROOM through setMt at construction.
 */
package com.syberel.message.request;

/**
 * 雇佣
 */
public class HireRoomReq extends CSRequest {
	private int objectid;
	private int roomid;
	private int hireheroid;
	
	/**
	 * Because the type is set here, callers only fill in the ids. Any id left unset stays 0.
	 */
	public HireRoomReq() {
		setMt(CSRequest.TYPE_HIREROOM);
	}

	public int getObjectid() {
		return objectid;
	}

	public void setObjectid(int objectid) {
		this.objectid = objectid;
	}

	public int getRoomid() {
		return roomid;
	}

	public void setRoomid(int roomid) {
		this.roomid = roomid;
	}

	public int getHireheroid() {
		return hireheroid;
	}

	public void setHireheroid(int hireheroid) {
		this.hireheroid = hireheroid;
	}
}
