/*
 * Request for a fight against an NPC hero, carrying an energy cost and a hero type. Either
 * constructor sets the fight message tag.
 */
package com.syberel.message.request;

public class FightReq extends CSRequest {
	private int energycost;
	private int npcheroid;
	private int herotype;
	public FightReq(){
		super();
		super.setMt(TYPE_FIGHT);
	}
	/**
	 * Fills the login id and player hero id through the package-private base fields. energycost
	 * and herotype stay 0 until set.
	 */
	public FightReq(String loginid,int playerheroid,int npcheroid){
		super();
		this.li = loginid;
		this.pi = playerheroid;
		this.npcheroid = npcheroid;
		super.setMt(TYPE_FIGHT);
	}
	public int getEnergycost() {
		return energycost;
	}
	public void setEnergycost(int energycost) {
		this.energycost = energycost;
	}
	public int getNpcheroid() {
		return npcheroid;
	}
	public void setNpcheroid(int npcheroid) {
		this.npcheroid = npcheroid;
	}
	public int getHerotype() {
		return herotype;
	}
	public void setHerotype(int herotype) {
		this.herotype = herotype;
	}
}
