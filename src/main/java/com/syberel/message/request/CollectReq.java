/*
 * Request naming a spawn point and the energy cost of collecting there. Its constructor sets the
 * collect message tag.
 */
package com.syberel.message.request;

public class CollectReq extends CSRequest {
	private int energycost;
	private int spawnpointid;
	public CollectReq() {
		super();
		super.setMt(TYPE_COLLECT);
	}
	public int getEnergycost() {
		return energycost;
	}
	public void setEnergycost(int energycost) {
		this.energycost = energycost;
	}
	public int getSpawnpointid() {
		return spawnpointid;
	}
	public void setSpawnpointid(int spawnpointid) {
		this.spawnpointid = spawnpointid;
	}
}
