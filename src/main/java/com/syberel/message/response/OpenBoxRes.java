/*
 * Response for opening a box, holding a box id, a spawn point id and a list of DropInfo.
 */
package com.syberel.message.response;

import com.prinero.internal.DropInfo;
import com.syberel.message.request.CSRequest;

import java.util.LinkedList;
import java.util.List;

public class OpenBoxRes extends SCResponse {
	private int boxid;

	private int spawnpointid;

	/**
	 * Starts as an empty LinkedList, so getLstDropInfo returns a list callers can add to even if
	 * the setter is never called; setLstDropInfo replaces that list, and after
	 * setLstDropInfo(null) the getter returns null.
	 */
	private List<DropInfo> lstDropInfo = new LinkedList<DropInfo>();

	public OpenBoxRes() {
		super.setRetmsgtype(CSRequest.TYPE_OPENBOX);
	}

	public int getBoxid() {
		return boxid;
	}

	public void setBoxid(int boxid) {
		this.boxid = boxid;
	}

	public int getSpawnpointid() {
		return spawnpointid;
	}

	public void setSpawnpointid(int spawnpointid) {
		this.spawnpointid = spawnpointid;
	}

	public List<DropInfo> getLstDropInfo() {
		return lstDropInfo;
	}

	public void setLstDropInfo(List<DropInfo> lstDropInfo) {
		this.lstDropInfo = lstDropInfo;
	}

}
