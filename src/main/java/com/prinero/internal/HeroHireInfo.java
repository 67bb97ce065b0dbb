/*
 * Bundles a hero's info, its hire record, four combat power values, critical rate and bonus, two
 * creature hire slots and two magic hire slots into one mutable holder. Every member is a plain
 * getter and setter pair with no validation. The object references passed in are stored as given,
 * so callers and this holder share the same instances.
 */
package com.prinero.internal;

import com.prinero.model.HeroInfo;
import com.prinero.model.HireInfo;

public class HeroHireInfo{
	private HeroInfo heroInfo;
	
	/**
	 * The four power ints and the two critical ints default to 0 until a setter assigns them, so
	 * an unfilled holder reads as zero stats.
	 */
	private int attackpowerp;
	
	private int attackpowerm;
	
	private int defendpowerp;
	
	private int defendpowerm;

	private int criticalrate;
	private int criticalbonus;
	
	/**
	 * The reference fields start as null; callers must check them before use if a hire or slot may
	 * be absent.
	 */
	private HireInfo hireInfo;
	/**
	 * The two creature slots are separate fields rather than a list, so code handling both must
	 * touch c1 and c2 individually.
	 */
	private CreatureHireInfo c1;
	private CreatureHireInfo c2;
	/**
	 * The magic slots follow the same two-field pattern as the creature slots, also null until
	 * set.
	 */
	private MagicHireInfo m1;
	private MagicHireInfo m2;
	
	
	

	public HeroInfo getHeroInfo() {
		return heroInfo;
	}

	public void setHeroInfo(HeroInfo heroInfo) {
		this.heroInfo = heroInfo;
	}

	public int getAttackpowerp() {
		return attackpowerp;
	}

	public void setAttackpowerp(int attackpowerp) {
		this.attackpowerp = attackpowerp;
	}

	public int getAttackpowerm() {
		return attackpowerm;
	}

	public void setAttackpowerm(int attackpowerm) {
		this.attackpowerm = attackpowerm;
	}

	public int getDefendpowerp() {
		return defendpowerp;
	}

	public void setDefendpowerp(int defendpowerp) {
		this.defendpowerp = defendpowerp;
	}

	public int getDefendpowerm() {
		return defendpowerm;
	}

	public void setDefendpowerm(int defendpowerm) {
		this.defendpowerm = defendpowerm;
	}

	public int getCriticalrate() {
		return criticalrate;
	}

	public void setCriticalrate(int criticalrate) {
		this.criticalrate = criticalrate;
	}

	public int getCriticalbonus() {
		return criticalbonus;
	}

	public void setCriticalbonus(int criticalbonus) {
		this.criticalbonus = criticalbonus;
	}

	public HireInfo getHireInfo() {
		return hireInfo;
	}

	public void setHireInfo(HireInfo hireInfo) {
		this.hireInfo = hireInfo;
	}

	public CreatureHireInfo getC1() {
		return c1;
	}

	public void setC1(CreatureHireInfo c1) {
		this.c1 = c1;
	}

	public CreatureHireInfo getC2() {
		return c2;
	}

	public void setC2(CreatureHireInfo c2) {
		this.c2 = c2;
	}

	public MagicHireInfo getM1() {
		return m1;
	}

	public void setM1(MagicHireInfo m1) {
		this.m1 = m1;
	}

	public MagicHireInfo getM2() {
		return m2;
	}

	public void setM2(MagicHireInfo m2) {
		this.m2 = m2;
	}

}
