/*
 * Request message tagged TYPE_SYN_SPAWNPOINT that carries posx and posy coordinates, an objectid
 * with its objecttype, a count and a spawnpointid. All six are plain ints that default to 0, and
 * their setters store them without checks.
 */
package com.syberel.message.request;

/**
 * 产出点信息
 */
public class SpawnPointReq extends CSRequest {
	private int posx;
	private int posy;
	private int objectid;
	private int objecttype;
	private int count;
	private int spawnpointid;
	
	public SpawnPointReq() {
		setMt(CSRequest.TYPE_SYN_SPAWNPOINT);
	}

	public int getPosx() {
		return posx;
	}

	public void setPosx(int posx) {
		this.posx = posx;
	}

	public int getPosy() {
		return posy;
	}

	public void setPosy(int posy) {
		this.posy = posy;
	}

	public int getObjectid() {
		return objectid;
	}

	public void setObjectid(int objectid) {
		this.objectid = objectid;
	}

	public int getObjecttype() {
		return objecttype;
	}

	public void setObjecttype(int objecttype) {
		this.objecttype = objecttype;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getSpawnpointid() {
		return spawnpointid;
	}

	public void setSpawnpointid(int spawnpointid) {
		this.spawnpointid = spawnpointid;
	}
	
}
