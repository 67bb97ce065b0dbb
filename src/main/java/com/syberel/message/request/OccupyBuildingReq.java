/*
 * Request message tagged TYPE_OCCUPYBUILDING whose single payload is a spawnpointid int, which
 * stays 0 until set.
 */
package com.syberel.message.request;

/**
 * 占领建筑
 */
public class OccupyBuildingReq extends CSRequest {
	private int spawnpointid;
	
	public OccupyBuildingReq() {
		setMt(CSRequest.TYPE_OCCUPYBUILDING);
	}

	public int getSpawnpointid() {
		return spawnpointid;
	}

	public void setSpawnpointid(int spawnpointid) {
		this.spawnpointid = spawnpointid;
	}
}
