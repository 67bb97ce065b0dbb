package com.syberel.message.request;

/**
 * 兽魂进阶请求
 */
public class CreatureUpReq extends CSRequest {
	
	//兽魂英雄卡Id
	private int hcmid;
	
	//升级类型：1:普通升级 2：高级升级 3:终极升级
	private int type;
	
	public CreatureUpReq() {
		setMt(CSRequest.TYPE_CREATUREUP);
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
}
