/*
 * Fills a named group with images of one shared texture, each scaled to a third of the texture
 * size and placed at given coordinates. makeActor adds one image to those already there.
 * makeActors clears the group first and then adds one image per point. Both always return 0.
 */
package com.syberel.actor;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.List;

/**
 * 资源容器
 */
public class ResourceGroup extends Group {

	public ResourceGroup(Texture texture, String name) {
		this.texture = texture;
		this.setName(name);
	}

	Texture texture;

	public int makeActor(int x, int y) {
		Image image = new Image(texture);
		image.setHeight(image.getHeight() / 3);
		image.setWidth(image.getWidth() / 3);
		image.setX(x);
		image.setY(y);
		this.addActor(image);
		return 0;
	}

	public int makeActors(List<Vector2> lstPoint) {
		Vector2 v;
		Image image;
		// Clearing also removes images added by makeActor, and an empty list leaves the group
		// empty.
		clear();
		for (int i = 0; i < lstPoint.size(); i++) {
			v = lstPoint.get(i);
			image = new Image(texture);
			image.setHeight(image.getHeight() / 3);
			image.setWidth(image.getWidth() / 3);
			image.setX(v.x);
			image.setY(v.y);
			this.addActor(image);
		}
		return 0;
	}
}
