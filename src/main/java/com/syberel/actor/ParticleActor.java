package com.syberel.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Shows one pooled particle effect at the actor's position. The screens keep the actor and start
 * its effect again for each use, so the effect stays with the actor and is not freed to its pool.
 */
public class ParticleActor extends Actor implements Runnable {
	PooledEffect effect;
	public ParticleActor(PooledEffect effect) {
		super();
		this.effect = effect;
	}
	
	public PooledEffect getEffect() {
		return effect;
	}
	
	/**
	 * Moves the emitter to the actor's position and advances the effect. A finished effect takes
	 * the actor off the stage with its pending actions; adding it again after a restart shows it
	 * again.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);
		effect.setPosition(getX(), getY());
		effect.update(delta);
		if (effect.isComplete()) {
			clearActions();
			remove();
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		effect.draw(batch);
	}
	
	/**
	 * Run when a projectile reaches its target: it is hidden and leaves the stage.
	 */
	@Override
	public void run() {
		setVisible(false);
		remove();
	}
}
