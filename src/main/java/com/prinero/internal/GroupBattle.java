/*
 * Declares a battle type whose constructor takes a room and a hero and stores neither.
 */
package com.prinero.internal;

import com.prinero.model.Hero;
import com.prinero.model.Room;

public class GroupBattle {
	public GroupBattle(Room r,Hero npcHero){
	}
}
