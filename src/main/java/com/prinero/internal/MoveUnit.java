package com.prinero.internal;

/**
 * One stretch of a wandering spawn point's path: t minutes at velocity vx, vy per minute.
 */
public class MoveUnit {
	private int t;
	private int vx;
	private int vy;

	public int getT() {
		return t;
	}

	public void setT(int t) {
		this.t = t;
	}

	public int getVx() {
		return vx;
	}

	public void setVx(int vx) {
		this.vx = vx;
	}

	public int getVy() {
		return vy;
	}

	public void setVy(int vy) {
		this.vy = vy;
	}
}
