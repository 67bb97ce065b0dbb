/*
 * Plain holder for one atlasid. It extends no class and sets no message type.
 */
package com.syberel.message.request;

/**
 * 同步产出点信息
 */
public class SynSpawnPointReq {
	private int atlasid;

	public int getAtlasid() {
		return atlasid;
	}

	public void setAtlasid(int atlasid) {
		this.atlasid = atlasid;
	}
}
