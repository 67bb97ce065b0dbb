/*
 * Request naming an object id and a room id, tagged with the get-room-hero message type. Both ids
 * stay 0 until set.
 */
package com.syberel.message.request;

public class GetRoomHeroReq extends CSRequest {
	private int objectid;
	private int roomid;
	
	public GetRoomHeroReq(){
		super();
		super.setMt(TYPE_GETROOMHERO);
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
