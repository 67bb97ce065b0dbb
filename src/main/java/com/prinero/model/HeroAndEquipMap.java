/*
 * Links a hero to an equipment item, with an on flag, a count and the Equip object itself. All
 * five fields carry Gson's @Expose, so all of them are written when Gson is built to serialize
 * only exposed fields.
 */
package com.prinero.model;

import com.google.gson.annotations.Expose;

public class HeroAndEquipMap {
	@Expose
	private int fkheroid;
	@Expose
	private int fkequipid;
	@Expose
	private boolean ison;
	@Expose
	private Equip equip;
	@Expose
	private int count;
	
	public Equip getEquip() {
		return equip;
	}
	public void setEquip(Equip equip) {
		this.equip = equip;
	}
	public int getFkheroid() {
		return fkheroid;
	}
	public void setFkheroid(int fkheroid) {
		this.fkheroid = fkheroid;
	}
	public int getFkequipid() {
		return fkequipid;
	}
	public void setFkequipid(int fkequipid) {
		this.fkequipid = fkequipid;
	}
	public boolean isIson() {
		return ison;
	}
	public void setIson(boolean ison) {
		this.ison = ison;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	

}
