package com.prinero.model;

/**
 * The win/lose/draw tallies of one area (city) in the city fights, named by areaname.
 */
public class AreaMatch extends MatchResult {
	private String areaname;

	/**
	 * Unlike a hero's score, an area's score also loses 3 per loss, so an area that keeps losing
	 * goes below zero; below -5 it shows the white flag and can't be attacked. Example: 1 win, 1
	 * draw and 3 losses give -5.
	 */
	@Override
	public synchronized int makeScore() {
		return super.makeScore() - 3 * getLose();
	}

	public synchronized String getAreaname() {
		return areaname;
	}
}
