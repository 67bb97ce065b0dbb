/*
 * Response for a points change that holds seven int stats (attackp, attackm, defendp, defendm,
 * criticalrate, criticalbonus and points), each with a plain getter and setter. None is computed
 * from another, so any total or balance among them is left to whoever sets them, and each reads 0
 * if it is not set.
 */
package com.syberel.message.response;

import com.syberel.message.request.CSRequest;

public class PointsChangeRes extends SCResponse {
	private int attackp;
	private int attackm;
	private int defendp;
	private int defendm;
	private int criticalrate;
	private int criticalbonus;
	private int points;

	/**
	 * Tags the message type as TYPE_POINTSCHANGE; none of the stats is filled here.
	 */
	public PointsChangeRes() {
		super.setRetmsgtype(CSRequest.TYPE_POINTSCHANGE);
	}

	public int getAttackp() {
		return attackp;
	}

	public void setAttackp(int attackp) {
		this.attackp = attackp;
	}

	public int getAttackm() {
		return attackm;
	}

	public void setAttackm(int attackm) {
		this.attackm = attackm;
	}

	public int getDefendp() {
		return defendp;
	}

	public void setDefendp(int defendp) {
		this.defendp = defendp;
	}

	public int getDefendm() {
		return defendm;
	}

	public void setDefendm(int defendm) {
		this.defendm = defendm;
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

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

}
