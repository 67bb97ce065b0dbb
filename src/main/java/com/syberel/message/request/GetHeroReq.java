/*
 * Request to fetch a hero, carrying an energy cost, spawn point, fbid, occupy target, area name
 * and flags for group, auto and random selection. The constructor sets only the get-hero tag, and
 * the rest keep their defaults until set.
 */
package com.syberel.message.request;

public class GetHeroReq extends CSRequest {
	
	private int energycost;
	private int occupyaspid;
	private boolean groupfight;
	private boolean auto;
	/**
	 * Separate from herotype below, and this class does not tie the two together.
	 */
	private boolean random; //是否随机取得
	private String areaname;
	
	private int spid;
	private int fbid; //取得副本
	
	private int heroid;//指定取得的英雄
	private int herotype;//是随机还是指定的
	
	public GetHeroReq() {
		super();
		super.setMt(TYPE_GETHERO);
	}

	public int getEnergycost() {
		return energycost;
	}
	public void setEnergycost(int energycost) {
		this.energycost = energycost;
	}
	public int getOccupyaspid() {
		return occupyaspid;
	}
	public void setOccupyaspid(int occupyaspid) {
		this.occupyaspid = occupyaspid;
	}
	public boolean isGroupfight() {
		return groupfight;
	}
	public void setGroupfight(boolean groupfight) {
		this.groupfight = groupfight;
	}

	public boolean isAuto() {
		return auto;
	}

	public void setAuto(boolean auto) {
		this.auto = auto;
	}

	public boolean isRandom() {
		return random;
	}

	public void setRandom(boolean random) {
		this.random = random;
	}

	/**
	 * Only areaname's accessors are synchronized. Reads and writes of this field are therefore
	 * ordered across threads, while the other fields get no such guarantee.
	 */
	synchronized public String getAreaname() {
		return areaname;
	}

	synchronized public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	public int getSpid() {
		return spid;
	}

	public void setSpid(int spid) {
		this.spid = spid;
	}

	public int getFbid() {
		return fbid;
	}

	public void setFbid(int fbid) {
		this.fbid = fbid;
	}

	public int getHeroid() {
		return heroid;
	}

	public void setHeroid(int heroid) {
		this.heroid = heroid;
	}

	public int getHerotype() {
		return herotype;
	}

	public void setHerotype(int herotype) {
		this.herotype = herotype;
	}
}
