/*
 * Pairs a hero's info with a fight time stored as a long, through plain accessors that check
 * neither value.
 */
package com.prinero.internal;

import com.prinero.model.HeroInfo;

public class PvpInfo {

	private HeroInfo heroInfo ;
	private long fighttime ;
	public HeroInfo getHeroInfo () {
		return heroInfo;
	}
	public void setHeroInfo ( HeroInfo heroInfo ) {
		this.heroInfo = heroInfo;
	}
	public long getFighttime () {
		return fighttime;
	}
	public void setFighttime ( long fighttime ) {
		this.fighttime = fighttime;
	}
	
}
