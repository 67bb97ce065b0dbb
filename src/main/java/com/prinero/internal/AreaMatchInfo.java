/*
 * Ties one AreaMatch to an insertion-ordered map of heroes keyed by id. A shared index from hero
 * id to map keeps each hero in one such map at a time. Most methods lock this object and also lock
 * each hero map they touch, because other maps reached through the index may be in use elsewhere.
 */
package com.prinero.internal;

import com.prinero.model.AreaMatch;
import com.prinero.model.Hero;

import java.util.LinkedHashMap;
import java.util.Map;

public class AreaMatchInfo {
	private AreaMatch am;
	private Map<Integer,Hero> mpHero = new LinkedHashMap<Integer,Hero>();
	public int makeScore(){
		return this.am==null?0:this.am.makeScore();
	}
	public synchronized Hero getRandomHero(){
		Hero hero = null;
		synchronized(mpHero){
		if(mpHero.size()==0)
			return hero;
		int rd = MathTool.randomValue(0, this.mpHero.size()-1);
		int index = 0;
		for(Map.Entry<Integer, Hero> entry : mpHero.entrySet()){
			if(rd==index)
				return entry.getValue();
			index++;		
		}
		}
		return hero;
	}
	/**
	 * Moves the hero out of the map the index last recorded for it, adds it here, and points the
	 * index at this map. Returns true only when the hero came from a different map.
	 */
	public synchronized boolean addHero(Hero hero,Map<Integer,Map<Integer,Hero> > mpHeroToAreaMap)
	{
		boolean change = false;
		Map<Integer,Hero> mp = mpHeroToAreaMap.get(hero.getId());
		if(mp!=null && mp!=this.mpHero)
		{
			change = true;
			synchronized(mp){
				mp.remove(hero.getId());
			}
		}
		synchronized(this.mpHero){
			this.mpHero.put(hero.getId(), hero);
		}
		mpHeroToAreaMap.put(hero.getId(),mpHero);
		return change;
		
	}
	public synchronized AreaMatch getAm() {
		return am;
	}
	public synchronized void clear(){
		if(this.am!=null)
			this.am.clear();
		if(this.mpHero!=null)
			synchronized(this.mpHero){
			// Each hero has its match cleared but stays in the map.
			for(Map.Entry<Integer, Hero> entry : this.mpHero.entrySet()){
				Hero hero = entry.getValue();
				hero.clearMatch();		
			}
			}
	}
	public synchronized void setAm(AreaMatch am) {
		this.am = am;
	}
	public Map<Integer, Hero> getMpHero() {
		return mpHero;
	}
	public void setMpHero(Map<Integer, Hero> mpHero) {
		this.mpHero = mpHero;
	}

}
