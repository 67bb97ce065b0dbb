/*
 * Reports a creature-soul card upgrade: the card id, the upgrade kind, the resulting level, the
 * remaining upgrades and the number of upgrades done. Setters fill these in after the constructor
 * fixes the message type.
 */
package com.syberel.message.response;

import com.syberel.message.request.CSRequest;

/**
 * 兽魂进阶返回
 *
 */
public class CreatureUpRes extends SCResponse {

	//兽魂英雄卡Id
	private int hcmid;
	
	//升级类型：1:普通升级 2：高级升级 3:终极升级
	private int type;
	
	//当前等级
	private int curvalue;
	
	//剩余升级次数
	private int remain;
	
	//升级次数
	private int uptimes;
	
	/**
	 * All int fields start at 0, so a type of 0 means no upgrade kind was set.
	 */
	public CreatureUpRes(){
		setRetmsgtype(CSRequest.TYPE_CREATUREUP);
	}

	public int getUptimes() {
		return uptimes;
	}

	public void setUptimes(int uptimes) {
		this.uptimes = uptimes;
	}

	public int getHcmid() {
		return hcmid;
	}

	public void setHcmid(int hcmid) {
		this.hcmid = hcmid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCurvalue() {
		return curvalue;
	}

	public void setCurvalue(int curvalue) {
		this.curvalue = curvalue;
	}

	public int getRemain() {
		return remain;
	}

	public void setRemain(int remain) {
		this.remain = remain;
	}

	
	
}
