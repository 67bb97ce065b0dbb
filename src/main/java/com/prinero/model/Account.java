package com.prinero.model;

import java.util.Map;

/**
 * A login account with its heroes keyed by hero id.
 */
public class Account {
	private Map<Integer, Hero> mpHero;

	public Map<Integer, Hero> getMpHero() {
		return mpHero;
	}
}
