/*
 * Plain scene2d group that only stores the name given when it is built.
 */
package com.syberel.actor;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * NPC英雄容器
 */
public class NPCHeroGroup extends Group {

	public NPCHeroGroup(String name) {
		this.setName(name);
	}
}
