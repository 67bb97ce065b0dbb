/*
 * Response that pairs a map of HeroHireInfo keyed by Integer with an object id and a room id,
 * under the TYPE_GETROOMHERO message type.
 */
package com.syberel.message.response;

import com.prinero.internal.HeroHireInfo;
import com.syberel.message.request.CSRequest;

import java.util.Map;

public class GetRoomHeroRes extends SCResponse {
	private Map<Integer, HeroHireInfo> mpHeroInfo;
	private int objectid;
	private int roomid;

	public GetRoomHeroRes() {
		super.setRetmsgtype(CSRequest.TYPE_GETROOMHERO);
	}

	public Map<Integer, HeroHireInfo> getMpHeroInfo() {
		return mpHeroInfo;
	}

	/**
	 * Stores the caller's map reference as given, so later changes the caller makes to that map
	 * show in this response.
	 */
	public void setMpHeroInfo(Map<Integer, HeroHireInfo> mpHeroInfo) {
		this.mpHeroInfo = mpHeroInfo;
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
}
