/*
 * Plain scene2d group that only stores the name given when it is built.
 */
package com.syberel.actor;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Ui界面容器
 */
public class UiGroup extends Group {

	public UiGroup(String name) {
		this.setName(name);
	}
}
