/*
 * Plays a looping TextureRegion animation as a scene2d actor, sized from the first key frame and
 * advanced by the frame delta time on each draw.
 */
package com.syberel.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class AnimationActor extends Actor {
	float time 		= 0;
	Animation<TextureRegion> animation	= null;
	public TextureRegion tr_main;
	public AnimationActor(Animation<TextureRegion> ani) {
		super();
		this.animation = ani;
		tr_main = ani.getKeyFrame(0);
		setWidth(tr_main.getRegionWidth());
		setHeight(tr_main.getRegionHeight());
	}
	 @Override  
     public void draw (Batch batch, float parentAlpha){
		if (animation!=null){
			time += Gdx.graphics.getDeltaTime(); 			//累计当前时间  
			TextureRegion tr = animation.getKeyFrame(time, true);   //获取当前动画帧，第二个参数true为循环播放  
			if(tr!=null)
				batch.draw(tr,getX(),getY());
		}
	 }
	 
	 /**
	  * Resetting to zero makes the next draw show the frame at one delta past the start,
	  * restarting the loop.
	  */
	 public void ClearTime(){
		 time = 0 ;
	 }

}
