package com.prinero.service;

import java.util.List;

/**
 * Reply of the map web service's coordinate conversion: the converted points in request order.
 */
public class PxPy {
	private List<Xy> result;

	public List<Xy> getResult() {
		return result;
	}
}
