/*
 * Plain scene2d Group that only sets its name when constructed.
 */
package com.syberel.actor;

import com.badlogic.gdx.scenes.scene2d.Group;

public class AtlasGroup extends Group {
	public AtlasGroup(String name) {
		super();
		setName(name);
	}

}
