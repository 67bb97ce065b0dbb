/*
 * Tracks the current and maximum hp of one creature entry, copying level, ladder, map id, creature
 * id and hp from a HeroAndCreatureMap and starting at full hp; only the curhp methods lock the
 * instance.
 */
package com.prinero.internal;

import com.prinero.model.HeroAndCreatureMap;

public class CreatureHp {
	private int level;
	private int ladder;
	private int hcmid;
	private int creatureid;
	private long maxhp;
	private long curhp;
	public CreatureHp (){
		
	}
	
	public CreatureHp (HeroAndCreatureMap hcm){
		this.level = hcm.getLevel();
		this.ladder = hcm.getLadder();
		this.hcmid = hcm.getId();
		this.creatureid = hcm.getFkcreatureid();
		this.maxhp = hcm.getHp();
		this.curhp = maxhp;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getLadder() {
		return ladder;
	}
	public void setLadder(int ladder) {
		this.ladder = ladder;
	}
	public int getHcmid() {
		return hcmid;
	}
	public void setHcmid(int hcmid) {
		this.hcmid = hcmid;
	}
	public int getCreatureid() {
		return creatureid;
	}
	public void setCreatureid(int creatureid) {
		this.creatureid = creatureid;
	}
	public long getMaxhp() {
		return maxhp;
	}
	public void setMaxhp(long maxhp) {
		this.maxhp = maxhp;
	}
	public synchronized long getCurhp() {
		return curhp;
	}
	public synchronized void setCurhp(long curhp) {
		this.curhp = curhp;
	}
	
	/**
	 * Subtracts and floors at 0 under one lock, so 50 hp hit for 80 returns 0; a negative dam
	 * raises curhp with no cap at maxhp.
	 */
	public synchronized long delCurHp(int dam){
		this.curhp-=dam;
		if(this.curhp<0)this.curhp=0;
		return curhp;
	}
	
	public synchronized void refreshCurhp(){
		this.curhp=maxhp;
	}
	
}
