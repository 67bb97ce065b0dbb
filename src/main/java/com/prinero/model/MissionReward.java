/*
 * Describes one mission reward as an object id, type and count, with an optional Equip object
 * alongside. It is a plain holder with no logic.
 */
package com.prinero.model;

public class MissionReward {
	private int fkmissionid;
	private int objectid;
	private int objecttype;
	private int count;

	/**
	 * Nothing here keeps this object consistent with objectid and objecttype.
	 */
	private Equip equip;

	public Equip getEquip() {
		return equip;
	}

	public void setEquip(Equip equip) {
		this.equip = equip;
	}

	public int getFkmissionid() {
		return fkmissionid;
	}

	public void setFkmissionid(int fkmissionid) {
		this.fkmissionid = fkmissionid;
	}

	public int getObjectid() {
		return objectid;
	}

	public void setObjectid(int objectid) {
		this.objectid = objectid;
	}

	public int getObjecttype() {
		return objecttype;
	}

	public void setObjecttype(int objecttype) {
		this.objecttype = objecttype;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
