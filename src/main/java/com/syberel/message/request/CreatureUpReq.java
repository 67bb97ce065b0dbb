package com.syberel.message.request;

/**
 * 兽魂进阶请求
 */
public class CreatureUpReq extends CSRequest {
	
	//兽魂英雄卡Id
	private int hcmid;
	
	//升级类型：属性 0:攻击 1:暴击率 2:生命系数，加批次 0:一次 10:十次 50:五十次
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
