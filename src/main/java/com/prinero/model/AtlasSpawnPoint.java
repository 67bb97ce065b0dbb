/*
 * Models one spawn point on the atlas: its block index and offset, a remaining count, per-creature
 * hit points, per-hero damage totals and an optional looping move path. initMu must run after
 * atlasindex, the positions and movepath are set, because it fixes the origin and loop length that
 * makeMove reads. damToHp, isFinish, minusCount, isFinishOutdate and the refresh methods share the
 * hp map, the damage map and finishTime under the instance lock. A finish stamped by a kill in
 * damToHp or by minusCount reaching zero starts the wait that isFinishOutdate measures against
 * refreshspan.
 */
package com.prinero.model;

import com.prinero.internal.AtlasUtils;
import com.prinero.internal.CreatureHp;
import com.prinero.internal.HeroDam;
import com.prinero.internal.MoveUnit;
import com.prinero.internal.ObjectType;
import com.prinero.internal.Point;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class AtlasSpawnPoint {
	private String atlasindex;
	private int count;
	private int endtime;
	private int fkobjectid;
	private int global;
	private int id;
	private String movepath;
	private int maxcount;
	private int positionx;
	private int positiony;
	private int refreshspan;
	private int spantype;
	private int starttime;
	private Date time;
	private int type;
	
	
	/**
	 * Hit points per creature, keyed by the id taken in initHp; insertion order carries through to
	 * makeCreatureHp.
	 */
	private Map<Integer, CreatureHp> mpCreatureHp = new LinkedHashMap<Integer, CreatureHp>();
	
	/**
	 * Damage totals per hero id; entries are created on a hero's first damToHp call and dropped by
	 * refresh or refreshHeroDam.
	 */
	private Map<Integer, HeroDam> mpHeroDam = new LinkedHashMap<Integer, HeroDam>();
	
	/**
	 * Epoch milliseconds of the last finish; 0 means no finish is waiting, and isFinishOutdate
	 * resets it to 0 when it reports true.
	 */
	private long finishTime = 0;   
	
	/**
	 * Stays null until initMu parses movepath; while null, makeMove returns an empty point and
	 * leaves cur_x and cur_y unchanged.
	 */
	private List<MoveUnit> lstMu;
	
	/**
	 * Absolute origin: block index times AtlasUtils.blockwidth plus the in-block position.
	 */
	private long org_x;
	private long org_y;
	
	private long cur_x;
	private long cur_y;
	
	/**
	 * Sum of every MoveUnit's T; makeMove multiplies it by 60 to get the loop length.
	 */
	private long periodt;
	
	public boolean isMovable()
	{
		return movepath != null && movepath.length() > 0;
	}
	
	public void initMu()
	{
		//计算坐标
		String[] p = atlasindex.split("\\.");
		// With fewer than two parts the origin and current position keep their earlier values;
		// non-numeric parts throw NumberFormatException.
		if(p.length >= 2)
		{
			int index_x = Integer.valueOf(p[0]);
			int index_y = Integer.valueOf(p[1]);
			
			// Example: atlasindex "3.4" and positionx 10 give org_x = blockwidth * 3 + 10.
			org_x = AtlasUtils.blockwidth * index_x + positionx;
			org_y = AtlasUtils.blockwidth * index_y + positiony;
			
			cur_x = org_x;
			cur_y = org_y;
		}
		
		periodt = 0;
		
		if(movepath != null && movepath.length() > 0)
		{
			Gson gson = new Gson();
			lstMu = gson.fromJson(movepath, new TypeToken<List<MoveUnit>>(){}.getType());
			
			// A movepath that Gson parses to null leaves lstMu null and periodt 0.
			if(lstMu == null)
			{
				return;
			}
			
			for(int i = 0;i < lstMu.size();i++)
			{
				MoveUnit mu = lstMu.get(i);
				
				periodt += mu.getT();
			}
		}
	}
	
	public long getOrg_x() {
		return org_x;
	}
	public void setOrg_x(long org_x) {
		this.org_x = org_x;
	}
	public long getOrg_y() {
		return org_y;
	}
	public void setOrg_y(long org_y) {
		this.org_y = org_y;
	}
	public synchronized long getCur_x() {
		return cur_x;
	}
	public void setCur_x(long cur_x) {
		this.cur_x = cur_x;
	}
	public synchronized long getCur_y() {
		return cur_y;
	}
	public void setCur_y(long cur_y) {
		this.cur_y = cur_y;
	}
	
	/**
	 * Returns the offset from the origin at timespan and stores origin plus offset as the current
	 * position. Units are walked in order, each using up to T * 60 of the remaining time. Example:
	 * units (T 2, vx 256) then (T 3, vx -256) give periodt 5 and a loop of 300; timespan 420
	 * leaves t 120, the first unit takes all of it and adds 256 * 2 / 256 * 2300 = 4600 to movex,
	 * then t reaches 0 and the loop stops.
	 */
	public Point makeMove(long timespan)
	{
		Point p = new Point();
		if(lstMu != null)
		{
			long t = timespan % (periodt * 60);
			
			int movex = 0;
			int movey = 0;
						
			for(int i = 0;i < lstMu.size();i++)
			{
				MoveUnit mu = lstMu.get(i);
								
				long movetime = Math.min(t, mu.getT() * 60);
								
				// The compound assignment truncates each unit's float share to int before the next
				// unit is added.
				movex += (mu.getVx() * (movetime / 60.0f)) / 256.0f * 2300.0f;
				movey += (mu.getVy() * (movetime / 60.0f)) / 256.0f * 2300.0f;
				
				t -= movetime;
				if(t <= 0)
				{
					break;
				}
			}
			
			// Both coordinates are written under the same lock the synchronized getters take.
			synchronized (this) {
				cur_x = org_x + movex;
				cur_y = org_y + movey;
			}
			
			p.setX(movex);
			p.setY(movey);
		}

		
		return p;
	}
	
	
	public List<MoveUnit> getLstMu() {
		return lstMu;
	}

	public void setLstMu(List<MoveUnit> lstMu) {
		this.lstMu = lstMu;
	}

	public String getMovepath() {
		return movepath;
	}
	public void setMovepath(String movepath) {
		this.movepath = movepath;
	}
	
	/**
	 * Copies current hp keyed by each CreatureHp's own hcmid, not by the map key.
	 */
	public synchronized Map<Integer, Long> makeCreatureHp()
	{
		Map<Integer, Long> mp = new LinkedHashMap<Integer, Long>();
		
		for(Entry<Integer, CreatureHp> entry : mpCreatureHp.entrySet())
		{
			CreatureHp ch = entry.getValue();
			
			mp.put(ch.getHcmid(), ch.getCurhp());
		}
		
		return mp;
	}
	
	/**
	 * True when every creature's current hp is 0 or below, and also when no creatures are loaded.
	 */
	public synchronized boolean isFinish()
	{
		for(Entry<Integer, CreatureHp> entry : mpCreatureHp.entrySet())
		{
			CreatureHp ch = entry.getValue();
			
			if(ch.getCurhp() > 0)
			{
				return false;
			}
		}
		
		return true;
	}
	
	//返回 -1 表示已死亡，跳过， 0 表示正常攻击，且boss未死亡 1 刚把boss打死
	public synchronized int damToHp(int heroid, String heroname, Map<Integer, Integer> mpDam)
	{
		if(isFinish())
		{
			return -1;
		}
		
		// A null damage map records nothing for the hero, not even an empty damage entry.
		if(mpDam == null)
		{
			return 0;
		}
		
		long alldam = 0;
		
		for(Entry<Integer, Integer> entry : mpDam.entrySet())
		{
			int hcmid = entry.getKey();
			int dam = entry.getValue();
			
			// Damage aimed at an id with no CreatureHp is dropped and is not added to the hero's
			// total.
			CreatureHp ch = mpCreatureHp.get(hcmid);
			if(ch != null)
			{
				alldam += dam;
				ch.delCurHp(dam);
			}
		}
		
		// The hero entry is created even when alldam ends up 0; the name is set only on creation.
		HeroDam heroDam = mpHeroDam.get(heroid);
		if(heroDam == null)
		{
			heroDam = new HeroDam();
			heroDam.setFkheroid(heroid);
			heroDam.setName(heroname);
			mpHeroDam.put(heroid, heroDam);
		}
		
		heroDam.addDam(alldam);
		
		// Checked again after applying damage so only the call that drops the last hp returns 1
		// and stamps finishTime.
		boolean b = isFinish();
		
		if(b)
		{
			finishTime = System.currentTimeMillis();
			
			return 1;
		}
		
		return 0;
	}
	
	/**
	 * True at most once per finish: only when refreshspan is nonzero, a finish is stamped, and
	 * more than refreshspan whole minutes have passed. Example: refreshspan 5 and a finish 6.5
	 * minutes ago gives minspan 6, so it returns true and clears finishTime.
	 */
	public synchronized boolean isFinishOutdate()
	{
		if(refreshspan == 0)
		{
			return false;
		}
		
		if(finishTime == 0)
		{
			return false;
		}
		
		long nowTime = System.currentTimeMillis();
		long minspan = (nowTime - finishTime) / 1000 / 60;
		
		if(minspan > refreshspan)
		{
			finishTime = 0;
			return true;
		}
		
		return false;
	}
	
	public Map<Integer, CreatureHp> getMpCreatureHp() {
		return mpCreatureHp;
	}
	public void setMpCreatureHp(Map<Integer, CreatureHp> mpCreatureHp) {
		this.mpCreatureHp = mpCreatureHp;
	}
	public Map<Integer, HeroDam> getMpHeroDam() {
		return mpHeroDam;
	}
	public void setMpHeroDam(Map<Integer, HeroDam> mpHeroDam) {
		this.mpHeroDam = mpHeroDam;
	}

	/**
	 * Clears hero damage, restores every creature's hp and resets count to maxcount in one locked
	 * step; finishTime is left as it is.
	 */
	public synchronized void refresh() {
		mpHeroDam.clear();
		
		for(Entry<Integer, CreatureHp> entry : mpCreatureHp.entrySet())
		{
			CreatureHp ch = entry.getValue();
			ch.refreshCurhp();
		}
		
		count = maxcount;
	}
	
	public synchronized void refreshHeroDam() {
		mpHeroDam.clear();
	}

	public synchronized void refreshHp()
	{
		for(Entry<Integer, CreatureHp> entry : mpCreatureHp.entrySet())
		{
			CreatureHp ch = entry.getValue();
			ch.refreshCurhp();
		}
	}
	
	/**
	 * Replaces all hp entries with fresh ones built from mpHcm, keyed by each map entry's getId();
	 * a null map leaves the point with no creatures.
	 */
	public synchronized void initHp(Map<Integer, HeroAndCreatureMap> mpHcm)
	{
		mpCreatureHp.clear();
		
		if(mpHcm == null)
		{
			return;
		}
		
		for(Entry<Integer, HeroAndCreatureMap> entry : mpHcm.entrySet())
		{
			HeroAndCreatureMap hcm = entry.getValue();
			
			CreatureHp ch = new CreatureHp(hcm);
			
			mpCreatureHp.put(hcm.getId(), ch);
		}
	}
	
	public boolean isHeroGlobal()
	{
		return type == ObjectType.TYPE_HERO && global == 1;
	}
	
	public int getGlobal() {
		return global;
	}
	public void setGlobal(int global) {
		this.global = global;
	}
	public int getMaxcount() {
		return maxcount;
	}
	public void setMaxcount(int maxcount) {
		this.maxcount = maxcount;
	}
	public int getRefreshspan() {
		return refreshspan;
	}
	public void setRefreshspan(int refreshspan) {
		this.refreshspan = refreshspan;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getAtlasindex() {
		return atlasindex;
	}
	public void setAtlasindex(String atlasindex) {
		this.atlasindex = atlasindex;
	}
	public int getPositionx() {
		return positionx;
	}
	public void setPositionx(int positionx) {
		this.positionx = positionx;
	}
	public int getPositiony() {
		return positiony;
	}
	public void setPositiony(int positiony) {
		this.positiony = positiony;
	}
	public int getFkobjectid() {
		return fkobjectid;
	}
	public void setFkobjectid(int fkobjectid) {
		this.fkobjectid = fkobjectid;
	}
	public synchronized int getCount() {
		return count;
	}
	
	public synchronized void setCount(int count) {
		this.count = count;
	}
		
	/**
	 * Returns how many were actually taken and floors count at 0. Example: count 3, minuscount 5
	 * returns 3, sets count to 0 and stamps finishTime.
	 */
	public synchronized int minusCount(int minuscount)
	{
		int collectcount = Math.min(count, minuscount);
		
		count -= minuscount;
		
		if(count < 0)
		{
			count = 0;
		}
		
		if(count == 0)
		{
			finishTime = System.currentTimeMillis();
		}
		
		return collectcount;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public Date getTime() {
		return time;
	}
	public void setTime(Date time) {
		this.time = time;
	}
	public int getSpantype() {
		return spantype;
	}
	public void setSpantype(int spantype) {
		this.spantype = spantype;
	}
	public int getStarttime() {
		return starttime;
	}
	public void setStarttime(int starttime) {
		this.starttime = starttime;
	}
	public int getEndtime() {
		return endtime;
	}
	public void setEndtime(int endtime) {
		this.endtime = endtime;
	}	
	
	/**
	 * Returns -1 when refreshspan is not positive or time is unset, otherwise whole minutes left,
	 * never below 0. Example: refreshspan 30 and time 10.5 minutes ago give 30 - 10 = 20.
	 */
	public int makeRemainTime()
	{
		int remaintime = -1;
		
		if(refreshspan > 0 && time != null)
		{
			remaintime = (int)(refreshspan - (System.currentTimeMillis() - time.getTime()) / 1000 / 60);
			
			if(remaintime < 0)
			{
				remaintime = 0;
			}
		}
		
		return remaintime;
	}
}
