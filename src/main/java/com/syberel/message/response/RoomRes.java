/*
 * Response that holds a map of Room values keyed by Integer and an object id, under TYPE_ROOM.
 */
package com.syberel.message.response;

import com.prinero.model.Room;
import com.syberel.message.request.CSRequest;

import java.util.Map;

public class RoomRes extends SCResponse {
	private Map<Integer, Room> mpRoom;
	private int objectid;

	public RoomRes() {
		super.setRetmsgtype(CSRequest.TYPE_ROOM);
	}

	public int getObjectid() {
		return objectid;
	}

	public void setObjectid(int objectid) {
		this.objectid = objectid;
	}

	public Map<Integer, Room> getMpRoom() {
		return mpRoom;
	}

	/**
	 * Keeps the given map reference rather than a copy.
	 */
	public void setMpRoom(Map<Integer, Room> mpRoom) {
		this.mpRoom = mpRoom;
	}
}
