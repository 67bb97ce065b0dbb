/*
 * Draws one TextureRegion at the actor's position and carries an AtlasHeroInfo; the actor's size
 * comes from the region passed in, and hit testing uses those bounds.
 */
package com.syberel.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.prinero.internal.AtlasHeroInfo;

public class AtlasHeroActor extends Actor {
	TextureRegion tr ;
	AtlasHeroInfo heroinfo;
	public AtlasHeroActor(String name,TextureRegion tr,AtlasHeroInfo heroinfo) {
		this.tr = tr;
		this.heroinfo = heroinfo;
		setName(name);
		setWidth(tr.getRegionWidth());
		setHeight(tr.getRegionHeight());
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if(tr!=null)
			batch.draw(tr, getX(), getY());
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		 // Strict comparisons make points on any edge miss; for a 64x32 region, (0,10) returns
		 // null and (1,10) returns this.
		 if(x>0&&y>0&&x<getWidth()&&y<getHeight())
 		 return this;
		 else 
			 return null;
	}

	public AtlasHeroInfo getHeroinfo() {
		return heroinfo;
	}
	public void setHeroinfo(AtlasHeroInfo heroinfo) {
		this.heroinfo = heroinfo;
	}
	public TextureRegion getTr() {
		return tr;
	}
	public void setTr(TextureRegion tr) {
		this.tr = tr;
	}

}
