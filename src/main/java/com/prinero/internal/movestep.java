package com.prinero.internal;

/**
 * One step of a creature's move in battle. BattleAIByControl gives the cell moved to; the older
 * BattleAI gives a direction code (1 to 8) in x and 1 in y.
 */
public class movestep extends Point {
	public movestep(int x, int y) {
		super(x, y);
	}
}
