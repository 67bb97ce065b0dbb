/*
 * Describes a resource collection at a spawn point: which resource was gathered and how much, what
 * remains, the collect count and the player's leftover energy. It can also carry a building id and
 * a map of affected missions keyed by integer. The constructor fixes the message type, and setters
 * fill in the rest.
 */
package com.syberel.message.response;

import com.prinero.model.HeroAndMissionMap;
import com.syberel.message.request.CSRequest;

import java.util.Map;

public class CollectRes extends SCResponse {

	//当前spid在建魔法阵时，通知客户端，在建筑在建魔法阵次数达到指定值时，返回的对应建筑Id
	private int buildingid;
	
	//收集资源类型
	private int resourceid;
	
	//收集资源出生点
	private int spawnpointid;
	
	//收集资源
	private int resourcecount;
	
	//剩余资源
	private int remaincount;
	
	//收集次数
	private int collectcount;
	
	//剩余体力
	private int energyremain;
	
	/**
	 * Starts null rather than as an empty map, so readers must check it before iterating.
	 */
	private Map<Integer,HeroAndMissionMap> mpHmm;
	
	/**
	 * The message type is fixed here; buildingid stays 0 when no building is reported.
	 */
	public CollectRes(){
		setRetmsgtype(CSRequest.TYPE_COLLECT);
	}

	public Map<Integer, HeroAndMissionMap> getMpHmm() {
		return mpHmm;
	}

	public void setMpHmm(Map<Integer, HeroAndMissionMap> mpHmm) {
		this.mpHmm = mpHmm;
	}

	public int getEnergyremain() {
		return energyremain;
	}

	public int getBuildingid() {
		return buildingid;
	}

	public void setBuildingid(int buildingid) {
		this.buildingid = buildingid;
	}

	public void setEnergyremain(int energyremain) {
		this.energyremain = energyremain;
	}

	public int getResourcecount() {
		return resourcecount;
	}

	public void setResourcecount(int resourcecount) {
		this.resourcecount = resourcecount;
	}

	public int getCollectcount() {
		return collectcount;
	}

	public void setCollectcount(int collectcount) {
		this.collectcount = collectcount;
	}

	public int getResourceid() {
		return resourceid;
	}

	public void setResourceid(int resourceid) {
		this.resourceid = resourceid;
	}

	public int getSpawnpointid() {
		return spawnpointid;
	}

	public void setSpawnpointid(int spawnpointid) {
		this.spawnpointid = spawnpointid;
	}

	public int getRemaincount() {
		return remaincount;
	}

	public void setRemaincount(int remaincount) {
		this.remaincount = remaincount;
	}

	

	
	
}
