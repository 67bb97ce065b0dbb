/*
 * Request message tagged TYPE_POINTSCHANGE that carries a points value alongside six separate stat
 * values: attackpowerp, attackpowerm, defendpowerp, defendpowerm, criticalrate and criticalbonus.
 * Each field is a plain int with its own getter and setter. The class applies no checks or
 * arithmetic between them.
 */
package com.syberel.message.request;

/**
 * 洗点操作
 */
public class PointsChangeReq extends CSRequest {
	/**
	 * Every field starts at 0, so any value whose setter is never called stays 0 in the request.
	 */
	private int points;
	private int attackpowerp;
	private int attackpowerm;
	private int defendpowerp;
	private int defendpowerm;
	private int criticalrate;
	private int criticalbonus;
	
	public PointsChangeReq() {
		setMt(CSRequest.TYPE_POINTSCHANGE);
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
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
}
