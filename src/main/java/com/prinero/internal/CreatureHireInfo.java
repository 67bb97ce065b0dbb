package com.prinero.internal;

/**
 * A creature a hired hero brings along: id is the creature id, with the level and ladder it has.
 */
public class CreatureHireInfo {
	private int id;
	private int level;
	private int ladder;

	public int getId() {
		return id;
	}

	public int getLevel() {
		return level;
	}

	public int getLadder() {
		return ladder;
	}
}
