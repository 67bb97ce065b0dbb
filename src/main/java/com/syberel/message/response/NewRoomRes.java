/*
 * Response for a new room, holding the Room itself plus coincur, energycur and joinroomid as ints,
 * which are 0 until set. The constructor tags it with TYPE_NEWROOM, and it uses the same Room type
 * as HireRoomRes and RoomRes.
 */
package com.syberel.message.response;

import com.prinero.model.Room;
import com.syberel.message.request.CSRequest;

public class NewRoomRes extends SCResponse {
	private int coincur;
	private Room room;
	private int energycur;
	private int joinroomid;

	public NewRoomRes() {
		super.setRetmsgtype(CSRequest.TYPE_NEWROOM);
	}

	public int getCoincur() {
		return coincur;
	}

	public void setCoincur(int coincur) {
		this.coincur = coincur;
	}

	public Room getRoom() {
		return room;
	}

	public void setRoom(Room room) {
		this.room = room;
	}

	public int getEnergycur() {
		return energycur;
	}

	public void setEnergycur(int energycur) {
		this.energycur = energycur;
	}

	public int getJoinroomid() {
		return joinroomid;
	}

	public void setJoinroomid(int joinroomid) {
		this.joinroomid = joinroomid;
	}
}
