package com.prinero.internal;

import com.prinero.model.HeroInfo;

/**
 * Another player on the map: the hero summary and its position, longitude and latitude times
 * 1e6.
 */
public class AtlasHeroInfo {
	private HeroInfo hi;
	private double posx;
	private double posy;

	public HeroInfo getHi() {
		return hi;
	}

	public double getPosx() {
		return posx;
	}

	public double getPosy() {
		return posy;
	}
}
