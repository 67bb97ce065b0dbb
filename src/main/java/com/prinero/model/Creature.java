/*
 * Carries one creature's stats, display models, costs and magic entries as plain fields with
 * getters and setters. getMagicByTrigger is the only method with logic: it filters the magic map
 * by fire trigger into a new map. Nothing in the class checks or links the values; each setter
 * stores what it is given.
 */
package com.prinero.model;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class Creature {
	private int id;
	private String name;
	private int type;
	private int movetype;
	
	/**
	 * Integer stats that default to 0 until set.
	 */
	private int hpfactor;
	private int attackppower;
	private int attackmpower;
	private int defendppower;
	private int defendmpower;
	
	/**
	 * Stored as given; nothing here checks that each min is at most its max.
	 */
	private int attackpmin;
	private int attackpmax;
	private int attackmmin;
	private int attackmmax;
	
	private int attackscope;
	private int attackteamtype;
	private int attackcount;
	
	private int viewscope;
	
	private int speed;
	
	private int dodgerate;
	private int hitrate;
	private int criticalrate;
	
	private String fire_pa_model;
	private String step_model;
	
	private int forrandom;
	
	private String remark;
	
	/**
	 * Stays null until setLstCost is called.
	 */
	private List<ObjectCost> lstCost;
	
	
	
	public int getMovetype() {
		return movetype;
	}

	public void setMovetype(int movetype) {
		this.movetype = movetype;
	}

	public int getForrandom() {
		return forrandom;
	}

	public void setForrandom(int forrandom) {
		this.forrandom = forrandom;
	}

	public String getStep_model() {
		return step_model;
	}

	public void setStep_model(String step_model) {
		this.step_model = step_model;
	}

	public String getFire_pa_model() {
		return fire_pa_model;
	}

	public void setFire_pa_model(String fire_pa_model) {
		this.fire_pa_model = fire_pa_model;
	}

	public int getCriticalrate() {
		return criticalrate;
	}

	public void setCriticalrate(int criticalrate) {
		this.criticalrate = criticalrate;
	}

	public int getAttackteamtype() {
		return attackteamtype;
	}

	public void setAttackteamtype(int attackteamtype) {
		this.attackteamtype = attackteamtype;
	}

	public int getDodgerate() {
		return dodgerate;
	}

	public void setDodgerate(int dodgerate) {
		this.dodgerate = dodgerate;
	}

	public int getHitrate() {
		return hitrate;
	}

	public void setHitrate(int hitrate) {
		this.hitrate = hitrate;
	}

	public int getHpfactor() {
		return hpfactor;
	}

	public void setHpfactor(int hpfactor) {
		this.hpfactor = hpfactor;
	}

	public List<ObjectCost> getLstCost() {
		return lstCost;
	}

	public void setLstCost(List<ObjectCost> lstCost) {
		this.lstCost = lstCost;
	}

	public int getAttackppower() {
		return attackppower;
	}

	public void setAttackppower(int attackppower) {
		this.attackppower = attackppower;
	}

	public int getAttackmpower() {
		return attackmpower;
	}

	public void setAttackmpower(int attackmpower) {
		this.attackmpower = attackmpower;
	}

	public int getDefendppower() {
		return defendppower;
	}

	public void setDefendppower(int defendppower) {
		this.defendppower = defendppower;
	}

	public int getDefendmpower() {
		return defendmpower;
	}

	public void setDefendmpower(int defendmpower) {
		this.defendmpower = defendmpower;
	}

	public int getAttackscope() {
		return attackscope;
	}

	public void setAttackscope(int attackscope) {
		this.attackscope = attackscope;
	}

	public int getAttackcount() {
		return attackcount;
	}

	public void setAttackcount(int attackcount) {
		this.attackcount = attackcount;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	/**
	 * Returns null when no magic map is set. Otherwise it returns a new map, possibly empty,
	 * holding each entry whose getFiretrigger() equals trigger, under the same key and in the
	 * source map's iteration order. Example: entries 4 (trigger 1) and 9 (trigger 2) with trigger
	 * 2 give {9}.
	 */
	public Map<Integer, ObjectAndMagicMap> getMagicByTrigger(int trigger)
	{
		Map<Integer, ObjectAndMagicMap> mpRet = null;
		
		if(mpMagic == null)
		{
			return null;
		}
		
		mpRet = new LinkedHashMap<Integer, ObjectAndMagicMap>();
		
		for(Entry<Integer, ObjectAndMagicMap> entry : mpMagic.entrySet())
		{
			ObjectAndMagicMap omm = entry.getValue();
			
			if(omm.getFiretrigger() == trigger)
			{
				mpRet.put(entry.getKey(), omm);
			}
		}
		
		return mpRet;
		
	}
	
	public Map<Integer, ObjectAndMagicMap> getMpMagic() {
		return mpMagic;
	}

	public void setMpMagic(Map<Integer, ObjectAndMagicMap> mpMagic) {
		this.mpMagic = mpMagic;
	}
	
	/**
	 * Null until setMpMagic is called; getMagicByTrigger reads it and never changes it.
	 */
	private Map<Integer, ObjectAndMagicMap> mpMagic;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getAttackpmin() {
		return attackpmin;
	}
	public void setAttackpmin(int attackpmin) {
		this.attackpmin = attackpmin;
	}
	public int getAttackpmax() {
		return attackpmax;
	}
	public void setAttackpmax(int attackpmax) {
		this.attackpmax = attackpmax;
	}
	public int getAttackmmin() {
		return attackmmin;
	}
	public void setAttackmmin(int attackmmin) {
		this.attackmmin = attackmmin;
	}
	public int getAttackmmax() {
		return attackmmax;
	}
	public void setAttackmmax(int attackmmax) {
		this.attackmmax = attackmmax;
	}

	public int getViewscope() {
		return viewscope;
	}

	public void setViewscope(int viewscope) {
		this.viewscope = viewscope;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
}
