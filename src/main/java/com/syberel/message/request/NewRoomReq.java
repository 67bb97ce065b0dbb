/*
 * Request message tagged TYPE_NEWROOM that names an objectid and a roomid and carries two
 * Integer-to-Integer maps, mpCreature and mpMagic. The maps start null and are held by reference,
 * not copied.
 */
package com.syberel.message.request;

import java.util.Map;

public class NewRoomReq extends CSRequest {
	private int objectid;
	private int roomid;
	private Map<Integer, Integer> mpCreature;
	private Map<Integer, Integer> mpMagic;
	
	public NewRoomReq() {
		setMt(CSRequest.TYPE_NEWROOM);
	}

	public int getRoomid() {
		return roomid;
	}

	public void setRoomid(int roomid) {
		this.roomid = roomid;
	}

	public int getObjectid() {
		return objectid;
	}

	public void setObjectid(int objectid) {
		this.objectid = objectid;
	}

	/**
	 * Returns the stored map itself, so edits made by the caller change this request's content.
	 */
	public Map<Integer, Integer> getMpCreature() {
		return mpCreature;
	}

	public void setMpCreature(Map<Integer, Integer> mpCreature) {
		this.mpCreature = mpCreature;
	}

	public Map<Integer, Integer> getMpMagic() {
		return mpMagic;
	}

	public void setMpMagic(Map<Integer, Integer> mpMagic) {
		this.mpMagic = mpMagic;
	}
}
