package com.prinero.model;

import java.util.List;

/**
 * A mission. type 0 is a main mission, 1 and 2 are daily ones. lstReward is what completing it
 * gives; the client applies those rewards itself.
 */
public class Mission {
	private int id;
	private String name;
	private int type;
	private List<MissionReward> lstReward;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public List<MissionReward> getLstReward() {
		return lstReward;
	}
}
