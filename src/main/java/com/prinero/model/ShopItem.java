/*
 * Describes a shop listing: an object id and type, a sale period, and start and end times held as
 * ints. Three references can hold a skill, a creature or an equipment object; nothing here ties
 * which one is set to objecttype.
 */
package com.prinero.model;

public class ShopItem {
	private int objectid;
	private int objecttype;
	private int sailperiod;
	private int starttime;//上架时间
	private int endtime;//过期时间

	private Magic magic; // 技能
	private Creature creature;// 生物
	private Equip equip;// 装备

	public Magic getMagic() {
		return magic;
	}

	public void setMagic(Magic magic) {
		this.magic = magic;
	}

	public Creature getCreature() {
		return creature;
	}

	public void setCreature(Creature creature) {
		this.creature = creature;
	}

	public Equip getEquip() {
		return equip;
	}

	public void setEquip(Equip equip) {
		this.equip = equip;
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

	public int getSailperiod() {
		return sailperiod;
	}

	public void setSailperiod(int sailperiod) {
		this.sailperiod = sailperiod;
	}

	public int getStarttime() {
		return starttime;
	}

	public void setStarttime(int starttime) {
		this.starttime = starttime;
	}

	public int getEndtime() {
		return endtime;
	}

	public void setEndtime(int endtime) {
		this.endtime = endtime;
	}

}
