/*
 * Named scene2d Group; the constructor only assigns the given name.
 */
package com.syberel.actor;

import com.badlogic.gdx.scenes.scene2d.Group;

public class AtlasSpawnPointGroup extends Group {
 public AtlasSpawnPointGroup(String name) {
	 super();
	 setName(name);
 }
}
