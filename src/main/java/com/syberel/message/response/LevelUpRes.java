/*
 * Response for a level-up request that shares hcmobjid, lstHcmid and mpResource with LadderUpRes
 * and adds levelupexp, level and exp. Each getter and setter only stores or returns its own field,
 * and no value is computed from another, so any link between level, exp and levelupexp is left to
 * whoever fills them.
 */
package com.syberel.message.response;

import com.syberel.message.request.CSRequest;

import java.util.List;
import java.util.Map;

public class LevelUpRes extends SCResponse {
	private int hcmobjid;
	private List<Integer> lstHcmid;
	private Map<Integer, Integer> mpResource;
	private int levelupexp;
	private int level;
	private int exp;

	public LevelUpRes() {
		super.setRetmsgtype(CSRequest.TYPE_LEVELUP);
	}

	public int getLevelupexp() {
		return levelupexp;
	}

	public void setLevelupexp(int levelupexp) {
		this.levelupexp = levelupexp;
	}

	public int getHcmobjid() {
		return hcmobjid;
	}

	public void setHcmobjid(int hcmobjid) {
		this.hcmobjid = hcmobjid;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getExp() {
		return exp;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	public List<Integer> getLstHcmid() {
		return lstHcmid;
	}

	public void setLstHcmid(List<Integer> lstHcmid) {
		this.lstHcmid = lstHcmid;
	}

	/**
	 * Returns the stored map itself, or null if setMpResource was never called.
	 */
	public Map<Integer, Integer> getMpResource() {
		return mpResource;
	}

	public void setMpResource(Map<Integer, Integer> mpResource) {
		this.mpResource = mpResource;
	}

}
