/*
 * Reply to a mine collection: tagged with the collect type, it reports how much was gathered, the
 * new resource total and the mine's new start time.
 */
package com.syberel.message.response;

import com.syberel.message.request.CSRequest;

/**
 * 矿山收集返回
 */
public class MineCollectRes extends SCResponse {
	
	//收集类型，同MineCollectReq.type
	private int type;
	
	//收集后的资源总数
	private int cur;
	
	//矿山新的开始时间 (ms)
	private long time;
	
	//本次收集的数量
	private int collect;
	
	public MineCollectRes() {
		setRetmsgtype(CSRequest.TYPE_MINECOLLECT);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Example: with cur 120 and collect 20, the hero held 100 before this collection.
	 */
	public int getCur() {
		return cur;
	}

	public void setCur(int cur) {
		this.cur = cur;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getCollect() {
		return collect;
	}

	public void setCollect(int collect) {
		this.collect = collect;
	}
}
