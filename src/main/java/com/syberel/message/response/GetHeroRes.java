/*
 * Carries the hero drawn for a fight, together with a dungeon id, a spawn point id, an area name,
 * auto and group-fight flags, an occupied spawn point id and an energy cost. The constructor fixes
 * the message type, and setters fill in the rest.
 */
package com.syberel.message.response;

import com.prinero.model.Hero;
import com.syberel.message.request.CSRequest;

/**
 * 玩家获取英雄返回
 *
 */
public class GetHeroRes extends SCResponse {

	//征战时，获取的随机英雄
	private Hero retHero;
	
	//fbid
	private int fbid;
	
	private int spid;
	
	/**
	 * Starts null, while the ints start at 0 and the booleans at false.
	 */
	private String areaname;
	
	private boolean auto;
	
	private boolean groupfight;
	
	private int occupyaspid;
	
	/**
	 * Stored as given; nothing here checks its sign or range.
	 */
	private int energycost;
	
	/**
	 * Fixes the message type; all other fields are left for setters.
	 */
	public GetHeroRes(){
		setRetmsgtype(CSRequest.TYPE_GETHERO);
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

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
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

	public Hero getRetHero() {
		return retHero;
	}

	public void setRetHero(Hero retHero) {
		this.retHero = retHero;
	}
	
	
	
}
