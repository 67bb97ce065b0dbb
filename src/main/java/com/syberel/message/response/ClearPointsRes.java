/*
 * Reports the result of clearing a hero's allocated points: the physical and magic attack and
 * defence values, the points left to spend and the coins it cost. The constructor fixes the
 * message type, and every value is filled through a setter.
 */
package com.syberel.message.response;

import com.syberel.message.request.CSRequest;

public class ClearPointsRes extends SCResponse {

	//攻击点数-物理
	private int attackpowerp;
	
	//攻击点数-魔法
	private int attackpowerm;
	
	//防御点数-物理
	private int defendpowerp;
	
	//防御点数-魔法
	private int defendpowerm;
	
	//剩余点数
	private int points;
	
	//消耗的铜币数
	private int coin;
	
	/**
	 * Only the message type is set here; every numeric field stays 0 until its setter runs.
	 */
	public ClearPointsRes(){
		setRetmsgtype(CSRequest.TYPE_CLEARPOINTS);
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

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}
	
	
}
