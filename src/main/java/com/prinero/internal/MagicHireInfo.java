package com.prinero.internal;

/**
 * A magic a hired hero brings along: id is the magic id, level sets its proficiency.
 */
public class MagicHireInfo {
	private int id;
	private int level;

	public int getId() {
		return id;
	}

	public int getLevel() {
		return level;
	}
}
