/*
 * Holds the settings for one rank as plain fields: how many creatures and magics may be in battle,
 * energy, item count and exp. It has no logic beyond getters and setters, so any limits come from
 * the code that reads it.
 */
package com.prinero.model;

public class HeroRankConfig {
	private int rank;
	private int creatureinbattlecount;
	private int magicinbattlecount;
	private int energy;
	private int itemcount;
	private long exp;
	public int getItemcount() {
		return itemcount;
	}
	public void setItemcount(int itemcount) {
		this.itemcount = itemcount;
	}

	public int getEnergy() {
		return energy;
	}
	public void setEnergy(int energy) {
		this.energy = energy;
	}
	public int getMagicinbattlecount() {
		return magicinbattlecount;
	}
	public void setMagicinbattlecount(int magicinbattlecount) {
		this.magicinbattlecount = magicinbattlecount;
	}
	public int getCreatureinbattlecount() {
		return creatureinbattlecount;
	}
	public void setCreatureinbattlecount(int creatureinbattlecount) {
		this.creatureinbattlecount = creatureinbattlecount;
	}
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public long getExp() {
		return exp;
	}
	public void setExp(long exp) {
		this.exp = exp;
	}

}
