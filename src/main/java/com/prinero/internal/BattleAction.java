/*
 * Records one step of a battle: a type code from the TYPE_ constants and the round number, set at
 * construction, plus the attacking hero and creature, the defending hero, optional move steps, one
 * DefendorInfo per defender hit and a snapshot of attribute gains. getAllDam reads the defender
 * list to total the damage of the step, and copyAttributeGain fills the gain snapshot from a live
 * map.
 */
package com.prinero.internal;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BattleAction {

	/**
	 * Codes 0 to 15, stored in the type field through the constructor or setType.
	 */
	public static int TYPE_START = 0;
	public static int TYPE_MOVE = 1;
	public static int TYPE_ATTACK_NORMAL = 2;
	public static int TYPE_ATTACK_CRITICAL = 3;
	public static int TYPE_ATTACKED_NORMAL = 4;
	public static int TYPE_ATTACKED_CRITICAL = 5;
	public static int TYPE_ATTACK_MAGIC = 6;
	public static int TYPE_FIRE_MAGIC = 7;
	public static int TYPE_DEAD = 8;
	public static int TYPE_FIRE_MAGIC_BYCREATURE = 9;
	public static int TYPE_RECOVER_HP = 10;
	public static int TYPE_DECREASE_HP = 11;
	public static int TYPE_END = 12;
	public static int TYPE_WAIT_CONTROL = 13;
	public static int TYPE_WAIT_CONTROL_HERO = 14;
	public static int TYPE_REFRESHGAIN = 15;
	
	boolean firemagicByHero = true;// while type==TYPE_FIRE_MAGIC then define the
								   // magic fire by hero or creature
	
	int winheroid;// while type==TYPE_END then define the winhero id
	int magicid;// while type==TYPE_FIRE_MAGIC then define the fire magic id
	int type;
	int roundcount;
	int attackcreatureseq;
	int attackheroid;
	int defendheroid;
	boolean summon;//defend creature is summon
	
	/**
	 * Stays null until setLstMove is called, unlike the three collections below, which start
	 * empty.
	 */
	List<movestep> lstMove;
	/**
	 * Keyed by attribute id; the LinkedHashMap keeps the order in which copyAttributeGain inserts
	 * entries.
	 */
	public Map<Integer,AttributeGain>mpGain = new LinkedHashMap<Integer,AttributeGain>();
	public List<DefendorInfo> lstDefendorInfo = new LinkedList<DefendorInfo>();
	public List<MagicAffectedCreature> lstMagicAffectedCreature = new LinkedList<MagicAffectedCreature>();
	
	public BattleAction(int type,int roundcount) {
		this.type = type;
		this.roundcount = roundcount;
	}
	
	/**
	 * Clears the snapshot first, so keys absent from mp do not survive a second call, then stores
	 * a newly constructed AttributeGain per key rather than the instance held by mp.
	 */
	public void copyAttributeGain(Map<Integer,AttributeGain> mp){
		mpGain.clear();
		for(Map.Entry<Integer, AttributeGain>entry : mp.entrySet()){
			AttributeGain ag = entry.getValue();
			mpGain.put(entry.getKey(), new AttributeGain(ag));
		}
	}

	public boolean isSummon() {
		return summon;
	}
	
	public void setSummon(boolean summon) {
		this.summon = summon;
	}
	
	/**
	 * Adds damage and shield damage of every defender; an empty list gives 0, and defenders hit
	 * for 30 plus 10 shield and 0 plus 5 shield give 45.
	 */
	public int getAllDam(){
		int dam = 0;
		for(int i=0;i<lstDefendorInfo.size();i++){
			DefendorInfo di = lstDefendorInfo.get(i);
			dam+=di.getDamage()+di.getShielddam();
		}
		return dam;
	}
	
	public int getWinheroid() {
		return winheroid;
	}

	public void setWinheroid(int winheroid) {
		this.winheroid = winheroid;
	}

	public int getRoundcount() {
		return roundcount;
	}

	public void setRoundcount(int roundcount) {
		this.roundcount = roundcount;
	}

	public boolean isFiremagicByHero() {
		return firemagicByHero;
	}

	public void setFiremagicByHero(boolean firemagicByHero) {
		this.firemagicByHero = firemagicByHero;
	}

	public int getMagicid() {
		return magicid;
	}

	public void setMagicid(int magicid) {
		this.magicid = magicid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<movestep> getLstMove() {
		return lstMove;
	}

	public void setLstMove(List<movestep> lstMove) {
		this.lstMove = lstMove;
	}

	public int getAttackheroid() {
		return attackheroid;
	}

	public void setAttackheroid(int attackheroid) {
		this.attackheroid = attackheroid;
	}

	public int getAttackcreatureseq() {
		return attackcreatureseq;
	}

	public void setAttackcreatureseq(int attackcreatureseq) {
		this.attackcreatureseq = attackcreatureseq;
	}

	public int getDefendheroid() {
		return defendheroid;
	}

	public void setDefendheroid(int defendheroid) {
		this.defendheroid = defendheroid;
	}


}
