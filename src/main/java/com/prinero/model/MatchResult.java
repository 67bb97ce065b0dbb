/*
 * Keeps one hero's win, loss and draw tallies and turns them into a score. Every method locks the
 * instance, so counters can be bumped from several threads.
 */
package com.prinero.model;

import java.util.Date;

public class MatchResult {
	private int fkheroid;
	private int win;
	private int lose;
	private int draw;
	private Date trucetime;

	/**
	 * Only the tallies are reset; fkheroid and trucetime keep their values.
	 */
	public synchronized void clear() {
		win = 0;
		lose = 0;
		draw = 0;
	}

	/**
	 * Three points per win, one per draw, none per loss: 4 wins and 2 draws score 14.
	 */
	public synchronized int makeScore() {
		return 3 * win + draw;
	}

	public synchronized int getFkheroid() {
		return fkheroid;
	}

	public synchronized void setFkheroid(int fkheroid) {
		this.fkheroid = fkheroid;
	}

	public synchronized int addwin() {
		win++;
		return win;
	}

	public synchronized int addlose() {
		lose++;
		return lose;
	}

	public synchronized int adddraw() {
		draw++;
		return draw;
	}

	public synchronized int getWin() {
		return win;
	}

	public synchronized void setWin(int win) {
		this.win = win;
	}

	public synchronized int getLose() {
		return lose;
	}

	public synchronized void setLose(int lose) {
		this.lose = lose;
	}

	public synchronized int getDraw() {
		return draw;
	}

	public synchronized void setDraw(int draw) {
		this.draw = draw;
	}

	public synchronized Date getTrucetime() {
		return trucetime;
	}

	public synchronized void setTrucetime(Date trucetime) {
		this.trucetime = trucetime;
	}
}
