/*
 * Tracks one stage: its fixed settings, an hourly opening window, links to parent and child
 * stages, and the live fight state of creature hit points and per-hero damage. initHp builds one
 * CreatureHp per entry, and damToHp applies a hero's hits and reports whether they ended the
 * fight. refresh restores hit points for another round, and isFinishOutdate says when a finished
 * fight has waited long enough. The methods that scan or change this state hold lock_hp, so
 * concurrent damToHp calls apply one at a time; the plain getters and setters do not hold it.
 */
package com.prinero.model;

import com.prinero.internal.CreatureHp;
import com.prinero.internal.HeroDam;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 关卡
 */
public class Fb
{
	private int id;
	private String name;// 名称
	private int type;
	private int fkheroid;
	private int minrank;
	private String remark;
	private int herolevel;
	// ------------------------------时间设置------------------------------
	private int starthour;
	private int activespan;
	private int weekday;
	
	private int fkfbgroupid;
	private int global;
	// ------------------------------运行数据------------------------------
	private Map<Integer, CreatureHp> mpCreatureHp;// 怪物血点
	/**
	 * Zero-length array used only as a monitor. damToHp holds it while calling isFinish, which
	 * also takes it; that works because Java locks are reentrant.
	 */
	private byte[] lock_hp;
	private Map<Integer, HeroDam> mpHeroDam;
	private List<Integer> lstDropCreature;
	private String parentid;
	// ------------------------------配置数据------------------------------
	private List<Integer> lstparentid;
	private List<Integer> lstchildid;
	private long finishTime;

	public Fb()
	{
		mpCreatureHp = new LinkedHashMap<Integer, CreatureHp>();
		mpHeroDam = new LinkedHashMap<Integer, HeroDam>();
		lock_hp = new byte[0];
	}

	/**
	 * Copies the hit points into a new map keyed by each CreatureHp's hcmid rather than by
	 * mpCreatureHp's key. Later damage does not change the returned values.
	 */
	public Map<Integer, Long> makeCreatureHp()
	{
		Map<Integer, Long> mp = new LinkedHashMap<Integer, Long>();
		synchronized (lock_hp)
		{
			for (Map.Entry<Integer, CreatureHp> entry : mpCreatureHp.entrySet())
			{
				CreatureHp ch = entry.getValue();
				mp.put(ch.getHcmid(), ch.getCurhp());
			}
		}
		return mp;
	}

	/**
	 * 是否已经结束
	 */
	public boolean isFinish()
	{
		// An empty mpCreatureHp counts as finished, which is the state after initHp with a null
		// map.
		synchronized (lock_hp)
		{
			for (Map.Entry<Integer, CreatureHp> entry : mpCreatureHp.entrySet())
			{
				CreatureHp ch = entry.getValue();
				if (ch.getCurhp() > 0)
				{
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * 将伤害写入到血点
	 */
	public int damToHp(int heroid, String heroname, Map<Integer, Integer> mpDam)
	{
		// Returns -1 if the fight was already over, and 0 if mpDam is null or the fight goes on.
		// It returns 1 only for the call after which isFinish first turns true. Damage aimed at an
		// hcmid that is not in mpCreatureHp is neither applied nor counted: with mpDam {7:30,
		// 9:20} and only 7 present, alldam is 30.
		synchronized (lock_hp)
		{
			if (isFinish())
			{
				return -1;
			}
			long alldam = 0;
			if (mpDam != null)
			{
				for (Map.Entry<Integer, Integer> entry : mpDam.entrySet())
				{
					int hcmid = entry.getKey();
					int dam = entry.getValue();

					CreatureHp ch = mpCreatureHp.get(hcmid);
					if (ch != null)
					{
						alldam += dam;
						ch.delCurHp(dam);
					}
				}
			}
			else
			{
				return 0;
			}
			// The hero's record is made on the first call, with the name given then. addCount runs
			// once per call, even when no listed creature matched.
			HeroDam heroDam = mpHeroDam.get(heroid);
			if (heroDam == null)
			{
				heroDam = new HeroDam();
				heroDam.setFkheroid(heroid);
				heroDam.setName(heroname);
				mpHeroDam.put(heroid, heroDam);
			}
			heroDam.addDam(alldam);
			heroDam.addCount();

			boolean b = isFinish();
			if (b)
			{
				finishTime = System.currentTimeMillis();
				return 1;
			}
			return 0;
		}
	}

	/**
	 * 是否开放
	 */
	public boolean isOpen()
	{
		// The window runs from starthour up to, but not including, starthour + activespan, in
		// GMT+8. For example, starthour 20 with activespan 2 is open during hours 20 and 21.
		// now_hour never passes 23, so a window does not carry past midnight. weekday is not
		// checked, and an activespan of 0 or less means always open.
		if (activespan > 0)
		{
			Calendar c = Calendar.getInstance();
			c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
			int now_hour = c.get(Calendar.HOUR_OF_DAY);
			if (now_hour >= starthour && now_hour < (starthour + activespan))
			{
				return true;
			}
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * timespan is in minutes, and the elapsed time is cut down to whole minutes. With timespan 10,
	 * 10.9 minutes gives 10 and false, while 11.5 minutes gives 11 and true. Resetting finishTime
	 * to 0 makes this return true only once per finish.
	 */
	public boolean isFinishOutdate(int timespan)
	{
		synchronized (lock_hp)
		{
			if (finishTime == 0)
			{
				return false;
			}
			if (((System.currentTimeMillis() - finishTime) / 1000 / 60) > timespan)
			{
				finishTime = 0;
				return true;
			}
			return false;
		}
	}

	/**
	 * 数据刷新
	 */
	public void refresh()
	{
		// Clears hero damage and restores every creature, but leaves finishTime as it is.
		synchronized (lock_hp)
		{
			mpHeroDam.clear();
			for (Map.Entry<Integer, CreatureHp> entry : mpCreatureHp.entrySet())
			{
				CreatureHp ch = entry.getValue();
				ch.refreshCurhp();
			}
		}
	}

	public void initHp(Map<Integer, HeroAndCreatureMap> mpHcm)
	{
		synchronized (lock_hp)
		{
			mpCreatureHp.clear();
			if (mpHcm != null)
			{
				for (Map.Entry<Integer, HeroAndCreatureMap> entry : mpHcm.entrySet())
				{
					HeroAndCreatureMap hcm = entry.getValue();
					CreatureHp ch = new CreatureHp(hcm);
					mpCreatureHp.put(hcm.getId(), ch);
				}
			}
		}
	}

	public long getFinishTime()
	{
		return finishTime;
	}

	public void setFinishTime(long finishTime)
	{
		this.finishTime = finishTime;
	}

	public Map<Integer, CreatureHp> getMpCreatureHp()
	{
		return mpCreatureHp;
	}

	public void setMpCreatureHp(Map<Integer, CreatureHp> mpCreatureHp)
	{
		this.mpCreatureHp = mpCreatureHp;
	}

	public Map<Integer, HeroDam> getMpHeroDam()
	{
		return mpHeroDam;
	}

	public void setMpHeroDam(Map<Integer, HeroDam> mpHeroDam)
	{
		this.mpHeroDam = mpHeroDam;
	}

	public int getGlobal()
	{
		return global;
	}

	public void setGlobal(int global)
	{
		this.global = global;
	}

	public int getHerolevel()
	{
		return herolevel;
	}

	public void setHerolevel(int herolevel)
	{
		this.herolevel = herolevel;
	}

	public List<Integer> getLstDropCreature()
	{
		return lstDropCreature;
	}

	public void setLstDropCreature(List<Integer> lstDropCreature)
	{
		this.lstDropCreature = lstDropCreature;
	}

	/**
	 * Rebuilds lstparentid from the comma-separated parentid, replacing anything addParentid
	 * added. Pieces that Integer.valueOf rejects, such as empty ones or ones with spaces, are
	 * skipped, so "1,,x,4" gives [1, 4]. A null or empty parentid gives an empty list.
	 */
	public void initParentid()
	{
		lstparentid = new LinkedList<Integer>();
		if (parentid != null && parentid.length() > 0)
		{

			String[] p = parentid.split(",");
			for (int i = 0; i < p.length; i++)
			{
				try
				{
					lstparentid.add(Integer.valueOf(p[i]));
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	public void addParentid(int fbid)
	{
		if (lstparentid == null)
		{
			lstparentid = new LinkedList<Integer>();
		}
		lstparentid.add(fbid);
	}

	public void addChildid(int fbid)
	{
		if (lstchildid == null)
		{
			lstchildid = new LinkedList<Integer>();
		}
		lstchildid.add(fbid);
	}

	public int getFkfbgroupid()
	{
		return fkfbgroupid;
	}

	public void setFkfbgroupid(int fkfbgroupid)
	{
		this.fkfbgroupid = fkfbgroupid;
	}

	public String getParentid()
	{
		return parentid;
	}

	public void setParentid(String parentid)
	{
		this.parentid = parentid;
	}

	public List<Integer> getLstparentid()
	{
		return lstparentid;
	}

	public void setLstparentid(List<Integer> lstparentid)
	{
		this.lstparentid = lstparentid;
	}

	public List<Integer> getLstchildid()
	{
		return lstchildid;
	}

	public void setLstchildid(List<Integer> lstchildid)
	{
		this.lstchildid = lstchildid;
	}

	public int getStarthour()
	{
		return starthour;
	}

	public void setStarthour(int starthour)
	{
		this.starthour = starthour;
	}

	public int getActivespan()
	{
		return activespan;
	}

	public void setActivespan(int activespan)
	{
		this.activespan = activespan;
	}

	public int getWeekday()
	{
		return weekday;
	}

	public void setWeekday(int weekday)
	{
		this.weekday = weekday;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public int getFkheroid()
	{
		return fkheroid;
	}

	public void setFkheroid(int fkheroid)
	{
		this.fkheroid = fkheroid;
	}

	public int getMinrank()
	{
		return minrank;
	}

	public void setMinrank(int minrank)
	{
		this.minrank = minrank;
	}

	public String getRemark()
	{
		return remark;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}

}
