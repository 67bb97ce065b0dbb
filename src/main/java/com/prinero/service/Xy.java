package com.prinero.service;

/**
 * One converted point of a PxPy reply.
 */
public class Xy {
	private double x;
	private double y;

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
