/*
 * Reports a claimed bonus: the spawn point it came from, the bonus id, the bonus value left and
 * the claim count. Setters fill these in after the constructor fixes the message type.
 */
package com.syberel.message.response;

import com.syberel.message.request.CSRequest;

/**
 * 获取加成返回
 *
 */
public class GetBuffRes extends SCResponse {

	//加成出生点宝箱返回出生点id
	private int spawnpointid;
	
	//加成Id
	private int objectid;
	
	//剩余加成值
	private int remaincount;
	
	//领取次数
	private int collectcount;
	
	/**
	 * Unset int fields read as 0.
	 */
	public GetBuffRes(){
		setRetmsgtype(CSRequest.TYPE_GETBUFF);
	}

	public int getSpawnpointid() {
		return spawnpointid;
	}

	public void setSpawnpointid(int spawnpointid) {
		this.spawnpointid = spawnpointid;
	}

	public int getObjectid() {
		return objectid;
	}

	public void setObjectid(int objectid) {
		this.objectid = objectid;
	}

	public int getRemaincount() {
		return remaincount;
	}

	public void setRemaincount(int remaincount) {
		this.remaincount = remaincount;
	}

	public int getCollectcount() {
		return collectcount;
	}

	public void setCollectcount(int collectcount) {
		this.collectcount = collectcount;
	}

	

	
}
