package com.prinero.model;

import com.prinero.internal.ReverseGeo_Result_AddressComp;

/**
 * Summary of a hero as other players see it: rank and top lists, hire lists, NPC dialogs and
 * other players on the map.
 */
public class HeroInfo {
	private int id;
	private String name;
	private int rank;
	private int fightscore;
	private long fightpower;// 战力
	private int credits;// 积分
	private long coin;
	private ReverseGeo_Result_AddressComp location;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getRank() {
		return rank;
	}

	public int getFightscore() {
		return fightscore;
	}

	public long getFightpower() {
		return fightpower;
	}

	public int getCredits() {
		return credits;
	}

	public long getCoin() {
		return coin;
	}

	public ReverseGeo_Result_AddressComp getLocation() {
		return location;
	}
}
