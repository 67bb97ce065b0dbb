/*
 * Carries what happened to one defender in an attack step: its hero and seq, whether it was a
 * summon or missed, the damage and shield damage taken, and the hp and shield left;
 * BattleAction.getAllDam sums damage plus shielddam over these.
 */
package com.prinero.internal;

public class DefendorInfo {
	int heroid;
	int defendcreatureseq;
	int damage;
	/**
	 * A long like the hp of CreatureHp and CreatureStatusInBattle, while damage and shield values
	 * are int.
	 */
	long hpremain;
	
	int shielddam;
	int shieldremain;
	
	boolean summon;
	
	boolean missed;
	
	public boolean isSummon() {
		return summon;
	}

	public void setSummon(boolean summon) {
		this.summon = summon;
	}

	public int getShieldremain() {
		return shieldremain;
	}

	public void setShieldremain(int shieldremain) {
		this.shieldremain = shieldremain;
	}

	public int getShielddam() {
		return shielddam;
	}

	public void setShielddam(int shielddam) {
		this.shielddam = shielddam;
	}

	public boolean isMissed() {
		return missed;
	}

	public void setMissed(boolean missed) {
		this.missed = missed;
	}

	public int getHeroid() {
		return heroid;
	}

	public void setHeroid(int heroid) {
		this.heroid = heroid;
	}

	public int getDefendcreatureseq() {
		return defendcreatureseq;
	}

	public void setDefendcreatureseq(int defendcreatureseq) {
		this.defendcreatureseq = defendcreatureseq;
	}

	public int getDamage() {
		return damage;
	}

	public void setDamage(int damage) {
		this.damage = damage;
	}

	public long getHpremain() {
		return hpremain;
	}

	public void setHpremain(long hpremain) {
		this.hpremain = hpremain;
	}

}
