/*
 * Models a group room that heroes join. Members are held in a map keyed by hero id that is created
 * lazily on the first addHero. The membership methods lock the room and treat a null map as empty.
 * canJoin checks rank, capacity against ObjectType.maxgroupherocount and duplicates; remainTime
 * counts down from createtime; a FightResult can be attached.
 */
package com.prinero.model;

import com.prinero.internal.ObjectType;
import com.syberel.message.response.FightResult;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class Room {
	private int id;
	private int objectid;
	private Date createtime;
	private int needcount;
	private int minrank; // 最少军衔限制
	private int status;
	private Date finishtime;
	private int ownerid;

	/**
	 * Null until the first addHero or setMpHero; readers in this class treat null as no members.
	 */
	private Map<Integer, RoomAndHeroMap> mpHero;

	public FightResult getFr() {
		return fr;
	}

	public int getOwnerid() {
		return ownerid;
	}

	public void setOwnerid(int ownerid) {
		this.ownerid = ownerid;
	}

	public void setFr(FightResult fr) {
		this.fr = fr;
	}

	private FightResult fr;

	public synchronized RoomAndHeroMap findHero(int heroid) {
		return mpHero == null ? null : mpHero.get(heroid);
	}

	/**
	 * No rank or capacity check here; canJoin is separate. Adding an existing heroid replaces its
	 * entry, which keeps its place in the LinkedHashMap, and the join time is stamped with the
	 * current time.
	 */
	public synchronized RoomAndHeroMap addHero(int heroid,
			String creatureinfo, String magicinfo, int hire) {
		RoomAndHeroMap rhm = new RoomAndHeroMap();
		rhm.setFkheroid(heroid);
		rhm.setFkroomid(this.id);
		rhm.setJointime(new Date());
		rhm.setCreatureinfo(creatureinfo);
		rhm.setMagicinfo(magicinfo);
		rhm.setHire(hire);
		if (mpHero == null) {
			mpHero = new LinkedHashMap<Integer, RoomAndHeroMap>();
		}

		mpHero.put(heroid, rhm);
		return rhm;
	}

	public synchronized RoomAndHeroMap removeHero(int heroid) {
		return mpHero == null ? null : mpHero.remove(heroid);
	}

	public synchronized int getHeroCount() {
		return mpHero == null ? 0 : mpHero.size();
	}

	public synchronized boolean containHero(int heroid) {
		return mpHero == null ? false : mpHero.containsKey(heroid);
	}

	/**
	 * A room whose map is still null reports not full.
	 */
	public synchronized boolean isFull() {
		return mpHero == null ? false
				: mpHero.size() >= ObjectType.maxgroupherocount;
	}

	/**
	 * All three must hold: rank at least minrank, room below capacity, hero not already a member.
	 * canJoin and addHero lock separately, so a check and then an add are atomic only if the
	 * caller holds the room's lock around both.
	 */
	public synchronized boolean canJoin(Hero hero) {
		return (hero.getRank() >= minrank)
				&& (mpHero == null || mpHero.size() < ObjectType.maxgroupherocount)
				&& ((mpHero == null) || (mpHero.get(hero.getId())) == null);
	}

	/**
	 * A shallow copy, so RoomAndHeroMap entries are shared with the room. Returns null, not an
	 * empty map, when no hero was ever added.
	 */
	public synchronized Map<Integer, RoomAndHeroMap> getCopyOfHero() {
		Map<Integer, RoomAndHeroMap> mp = (mpHero == null) ? null
				: new LinkedHashMap<Integer, RoomAndHeroMap>();
		if (mp != null)
			mp.putAll(mpHero);
		return mp;
	}

	/**
	 * Returns the live map, so changes made through it bypass the room's lock.
	 */
	public synchronized Map<Integer, RoomAndHeroMap> getMpHero() {
		return mpHero;
	}

	public synchronized void setMpHero(Map<Integer, RoomAndHeroMap> mpHero) {
		this.mpHero = mpHero;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getObjectid() {
		return objectid;
	}

	public void setObjectid(int objectid) {
		this.objectid = objectid;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public int getNeedcount() {
		return needcount;
	}

	public void setNeedcount(int needcount) {
		this.needcount = needcount;
	}

	public int getMinrank() {
		return minrank;
	}

	public void setMinrank(int minrank) {
		this.minrank = minrank;
	}
	
	/**
	 * Treats maxgroupremaintime as seconds: with 300 and a room created 120 s ago, (300000 -
	 * 120000) / 1000 = 180. Past the limit it returns 0; createtime must be set.
	 */
	public int remainTime(){
		int remain = (int)((ObjectType.maxgroupremaintime * 1000 - System.currentTimeMillis() + createtime.getTime()) / 1000);
		if(remain<0)remain = 0;
		return remain;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Date getFinishtime() {
		return finishtime;
	}

	public void setFinishtime(Date finishtime) {
		this.finishtime = finishtime;
	}

}
