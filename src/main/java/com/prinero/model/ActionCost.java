package com.prinero.model;

/**
 * Energy cost of one action, keyed by action id in the login table. Action ids share one range
 * with ObjectType.ACTION_ID_LADDERUP_BASE (1), whose cost is in resources instead, so these start
 * at 2.
 */
public class ActionCost {
	public static int ID_FIGHT_NPC = 2;
	public static int ID_FIGHT_PLAYER = ID_FIGHT_NPC + 1;
	public static int ID_COLLECT = ID_FIGHT_PLAYER + 1;
	/**
	 * Fb fights come last: every fb type has its own action id, counted on from this one.
	 */
	public static int ID_FIGHT_FB_NORMAL = ID_COLLECT + 1;

	private int cost;

	/**
	 * Fb types start at 0 for a normal fb, so type 0 gives ID_FIGHT_FB_NORMAL and type 1 the id
	 * after it.
	 */
	public static int findIDByFbType(int fbtype) {
		return ID_FIGHT_FB_NORMAL + fbtype;
	}

	public int getCost() {
		return cost;
	}
}
