/*
 * Request naming a spawn point, tagged with the get-buff message type in its constructor.
 */
package com.syberel.message.request;

public class GetBuffReq extends CSRequest {
	private int spawnpointid;

	public GetBuffReq() {
		super();
		super.setMt(TYPE_GETBUFF);
	}

	public int getSpawnpointid() {
		return spawnpointid;
	}

	public void setSpawnpointid(int spawnpointid) {
		this.spawnpointid = spawnpointid;
	}
	
}
