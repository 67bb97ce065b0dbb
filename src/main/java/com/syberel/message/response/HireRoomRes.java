/*
 * Response for a hire-room request, holding a hired hero id, the Room, a charged coin amount and a
 * remaining coin amount; each int stays 0 until it is set.
 */
package com.syberel.message.response;

import com.prinero.model.Room;
import com.syberel.message.request.CSRequest;

public class HireRoomRes extends SCResponse {
	private int hireheroid;
	private Room room;
	private int chargecoin;
	private int remaincoin;

	public HireRoomRes() {
		super.setRetmsgtype(CSRequest.TYPE_HIREROOM);
	}

	public int getHireheroid() {
		return hireheroid;
	}

	public void setHireheroid(int hireheroid) {
		this.hireheroid = hireheroid;
	}

	public Room getRoom() {
		return room;
	}

	/**
	 * Keeps the given Room reference rather than a copy.
	 */
	public void setRoom(Room room) {
		this.room = room;
	}

	public int getChargecoin() {
		return chargecoin;
	}

	public void setChargecoin(int chargecoin) {
		this.chargecoin = chargecoin;
	}

	public int getRemaincoin() {
		return remaincoin;
	}

	public void setRemaincoin(int remaincoin) {
		this.remaincoin = remaincoin;
	}
}
