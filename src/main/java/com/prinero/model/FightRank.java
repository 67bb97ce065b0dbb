package com.prinero.model;

/**
 * One tier of the fight-rank table. score is the lowest fight score of the tier; attackgain and
 * defendgain are percent bonuses given to a hero of this tier.
 */
public class FightRank {
	private int rank;
	private String name;
	private int score;
	private int attackgain;
	private int defendgain;

	public int getRank() {
		return rank;
	}

	public String getName() {
		return name;
	}

	public int getScore() {
		return score;
	}

	public int getAttackgain() {
		return attackgain;
	}

	public int getDefendgain() {
		return defendgain;
	}
}
