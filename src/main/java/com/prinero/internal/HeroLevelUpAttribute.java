/*
 * Holds a hero's progression values: current and maximum energy, experience and the experience
 * needed for the next rank, rank, points, a fire magic count, and caps on creatures, items and
 * magic used in battle. These are plain mutable fields behind getters and setters. Nothing here
 * keeps the fields consistent with each other.
 */
package com.prinero.internal;

public class HeroLevelUpAttribute {
	/**
	 * energycur is not limited by energymax here, so any cap must be applied by the code that sets
	 * it.
	 */
	private int energycur;
	
	private int firemagiccount;
	
	/**
	 * exp is a long, like the exp in the rankexp result of MathTool.countRank, so that value can
	 * be copied in without narrowing.
	 */
	private long exp;
	
	private int rank;
	
	private int points;
	
	private int maxcreaturecount;
	
	private int maxitemcount;
	
	private int maxmagicinbattlecount;
	
	/**
	 * levelupexp is a long to match the return type of MathTool.levelupexp and the levelupexp
	 * field of rankexp.
	 */
	private long levelupexp;
	
	private int energymax;
	
	

	public int getFiremagiccount() {
		return firemagiccount;
	}

	public void setFiremagiccount(int firemagiccount) {
		this.firemagiccount = firemagiccount;
	}

	public int getEnergycur() {
		return energycur;
	}

	public void setEnergycur(int energycur) {
		this.energycur = energycur;
	}

	public long getExp() {
		return exp;
	}

	public void setExp(long exp) {
		this.exp = exp;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	

	public int getMaxcreaturecount() {
		return maxcreaturecount;
	}

	public void setMaxcreaturecount(int maxcreaturecount) {
		this.maxcreaturecount = maxcreaturecount;
	}

	public int getMaxitemcount() {
		return maxitemcount;
	}

	public void setMaxitemcount(int maxitemcount) {
		this.maxitemcount = maxitemcount;
	}

	public int getMaxmagicinbattlecount() {
		return maxmagicinbattlecount;
	}

	public void setMaxmagicinbattlecount(int maxmagicinbattlecount) {
		this.maxmagicinbattlecount = maxmagicinbattlecount;
	}

	public long getLevelupexp() {
		return levelupexp;
	}

	public void setLevelupexp(long levelupexp) {
		this.levelupexp = levelupexp;
	}

	public int getEnergymax() {
		return energymax;
	}

	public void setEnergymax(int energymax) {
		this.energymax = energymax;
	}

}
