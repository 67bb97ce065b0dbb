/*
 * Groups stages by id and works out which ones are entry points. addFb fills mpFb, and
 * initHeadAndTail then puts into headFb each stage that has a parent id outside this group. The
 * parent lists must already be set through Fb.initParentid or addParentid.
 */
package com.prinero.model;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 副本组
 */
public class FbGroup
{
	private int id;
	private String name;
	private String description;
	private Map<Integer, Fb> mpFb;
	// ------------------------------配置数据------------------------------
	private Map<Integer, Fb> headFb;

	public FbGroup()
	{
		headFb = new LinkedHashMap<Integer, Fb>();
	}

	/**
	 * A stage with a null or empty parent list never becomes a head. For a group {1, 2} where
	 * stage 1 has parents [0] and stage 2 has [1], only stage 1 goes into headFb.
	 */
	public void initHeadAndTail()
	{
		headFb.clear();
		if (mpFb != null)
		{
			for (Map.Entry<Integer, Fb> entry : mpFb.entrySet())
			{
				Fb fb = entry.getValue();
				List<Integer> lstparentid = fb.getLstparentid();
				if (lstparentid != null)
				{
					// an Fb with a parent outside this group is a head
					for (int i = 0; i < lstparentid.size(); i++)
					{
						int parentid = lstparentid.get(i);
						Fb p = mpFb.get(parentid);
						if (p == null)
						{
							headFb.put(fb.getId(), fb);
							break;
						}
					}
				}
			}
		}
	}

	public void addFb(Fb fb)
	{
		if (mpFb == null)
		{
			mpFb = new LinkedHashMap<Integer, Fb>();
		}
		mpFb.put(fb.getId(), fb);
	}

	public Fb findFbByID(int fbid)
	{
		return mpFb == null ? null : mpFb.get(fbid);
	}

	public Map<Integer, Fb> getHeadFb()
	{
		return headFb;
	}

	public void setHeadFb(Map<Integer, Fb> headFb)
	{
		this.headFb = headFb;
	}

	public Map<Integer, Fb> getMpFb()
	{
		return mpFb;
	}

	public void setMpFb(Map<Integer, Fb> mpFb)
	{
		this.mpFb = mpFb;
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

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}
}
