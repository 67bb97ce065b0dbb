/*
 * Carries the server's answer to a build request: a flag, the spawn point result and the player's
 * remaining coins. The message type is fixed in the constructor, and the other fields are set
 * afterwards.
 */
package com.syberel.message.response;

import com.syberel.message.request.CSRequest;

/**
 * 建筑结果应答
 *
 */
public class BuildRes extends SCResponse {

	private int flag;
	
	//建筑或摧毁出生点返回
	private SpawnPointRes spr;
	
	//玩家当前铜币数量
	private int coinremain;
	
	public BuildRes(){
		setRetmsgtype(CSRequest.TYPE_BUILD);
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public SpawnPointRes getSpr() {
		return spr;
	}

	public void setSpr(SpawnPointRes spr) {
		this.spr = spr;
	}

	public int getCoinremain() {
		return coinremain;
	}

	public void setCoinremain(int coinremain) {
		this.coinremain = coinremain;
	}

	
}
