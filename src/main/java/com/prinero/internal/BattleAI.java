/*
 * Runs an automated battle between a left hero's creature team and a right hero's creature team on
 * a grid held in `battlefield`. The constructor places obstacle cells and then calls init. Init
 * builds each team list, restores saved hp for the right team and applies combine bonuses. The
 * grid searches find free cells, paths and targets: level-by-level trees of `treenode`, and square
 * rings scanned around a cell. fight and makeMagicAction resolve hits, damage, healing and spell
 * effects into `BattleAction` records, and makebattleseq orders the creatures by speed. All
 * methods share the grid, the team lists, `roundcount` and the two fight ranks, so init must have
 * built the teams first.
 */
package com.prinero.internal;

import com.prinero.model.Combine;
import com.prinero.model.Creature;
import com.prinero.model.FightRank;
import com.prinero.model.Hero;
import com.prinero.model.HeroAndCreatureMap;
import com.prinero.model.Magic;
import com.prinero.model.ObjectAndMagicMap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BattleAI
{
	/**
	 * Grid width. The right team stands in column `btnet_count_x-1` and every bounds check reads
	 * these statics. The `battlefield` array is sized from them when an instance is created, so
	 * changing them afterwards leaves existing arrays at the old size.
	 */
	static public int btnet_count_x = 12;
	static public int btnet_count_y = 6;
	static public int maxround=30;
	/**
	 * Hero buff fractions. In fight they are added to the gain percentages (0.3 means +30 points),
	 * while the poison path in makeMagicAction multiplies hero powers by 1.3 instead.
	 */
	static public float BUFF_ATTACK=0.3f;
	static public float BUFF_DEFEND=0.3f;
	static public float BUFF_CRITICAL=0.1f;
	/**
	 * Divisor for the critical bonus: a critical hit multiplies damage by 2 + bonus/560, so a
	 * bonus of 280 gives x2.5 and a bonus of 0 gives x2.
	 */
	static public float CRITICAL_BONUS_BASE=560f;
	protected BaseAttribute equipAttribute_left;//装备属性
	protected BaseAttribute equipAttribute_right;
	protected List<CreatureStatusInBattle> lstTeamLeft;
	protected List<CreatureStatusInBattle> lstTeamRight ;
	/**
	 * Indexed [x][y]. A null cell is empty and an `isblock` entry is an obstacle. A creature with
	 * hp 0 keeps its cell, yet isMovable treats that cell as free while findNullField does not.
	 */
	protected CreatureStatusInBattle battlefield[][]= new CreatureStatusInBattle[btnet_count_x][btnet_count_y];
	/**
	 * Stamped into each BattleAction created here; the actions report whatever value it holds at
	 * that moment.
	 */
	protected int roundcount=0;
	/**
	 * Outer key is a creature id; findCombine reads only the Combine values of the inner map.
	 */
	protected Map<Integer,Map<Integer,Combine>> mpCombine;
	/**
	 * Saved hp keyed by HeroAndCreatureMap id, applied only to the right team during init.
	 */
	protected Map<Integer,Long> mpCreatureHp;
	/**
	 * fightrank1 applies to whichever side has hero id `playerheroid`, and fightrank2 applies to
	 * every other side; either may be null and then adds nothing.
	 */
	protected FightRank fightrank1;
	protected FightRank fightrank2;
	/**
	 * Receives the replacement HeroAndCreatureMap for each randomised slot, keyed by its id. It
	 * must be non-null whenever a team has a slot with a negative creature id.
	 */
	protected Map<Integer, HeroAndCreatureMap> newRandomHcm; 
	protected Map<Integer, Creature> mpCreature;

	protected Hero heroleft;
	protected Hero heroright;
	protected int playerheroid;
	public List<Point> lstBlocks;
	public Map<Integer, Long> getMpCreatureHp() {
		return mpCreatureHp;
	}

	public void setMpCreatureHp(Map<Integer, Long> mpCreatureHp) {
		this.mpCreatureHp = mpCreatureHp;
	}

	public Map<Integer, HeroAndCreatureMap> getNewRandomHcm() {
		return newRandomHcm;
	}

	public void setNewRandomHcm(Map<Integer, HeroAndCreatureMap> newRandomHcm) {
		this.newRandomHcm = newRandomHcm;
	}

	public Hero getHeroleft() {
		return heroleft;
	}

	public void setHeroleft(Hero heroleft) {
		this.heroleft = heroleft;
	}

	public Hero getHeroright() {
		return heroright;
	}

	public void setHeroright(Hero heroright) {
		this.heroright = heroright;
	}

	/**
	 * Snapshot of current hp by HeroAndCreatureMap id. Side 0 selects the left team and any other
	 * value selects the right. The caller's map is cleared first, and entries whose hcm is null
	 * are left out.
	 */
	public void copyCreatureHp(int side,Map<Integer,Long> mpRemainHp)
	{
		List<CreatureStatusInBattle> lst;
		if(side==0)
		{
			lst = this.lstTeamLeft;
		}
		else
		{
			lst = this.lstTeamRight;
		}
		mpRemainHp.clear();
		for(int i=0;i<lst.size();i++)
		{
			CreatureStatusInBattle csib = lst.get(i);
			HeroAndCreatureMap hcm = csib.getHcm();
			if(hcm!=null)
			{
				mpRemainHp.put(hcm.getId(), csib.getHp());
			}
			
		}
	}
	
	/**
	 * Counterpart of copyCreatureHp, using the same side rule. A null or empty map changes
	 * nothing, and creatures whose id is missing from the map keep their current hp.
	 */
	public void initHp(int side,Map<Integer,Long> mpNewHp)
	{
		if(mpNewHp==null||mpNewHp.size()==0)
		{
			return;
		}
		List<CreatureStatusInBattle> lst;
		if(side==0)
		{
			lst = this.lstTeamLeft;
		}
		else
		{
			lst = this.lstTeamRight;
		}

		for(int i=0;i<lst.size();i++)
		{
			CreatureStatusInBattle cs = lst.get(i);
			if(cs.getHcm()!=null)
			{
				Long IValue =mpNewHp.get(cs.getHcm().getId());
				if(IValue!=null)
				{
					cs.setHp(IValue);
				}
			}
		}
	}
	/**
	 * Blocks go into the grid before init runs. A team creature starting on a blocked cell in
	 * column 0 or the last column therefore overwrites that block.
	 */
	public BattleAI(Hero heroleft,Hero heroright,
			int playerheroid,
			Map<Integer, Creature> mpCreature,
			Map<Integer, HeroAndCreatureMap> newRandomHcm,
			FightRank fightrank1,
			FightRank fightrank2,
			Map<Integer,Long> mpCreatureHp,
			Map<Integer,Map<Integer,Combine>> mpCombine,
			List<Point> lstCustomBlock
			)
	{
		this.mpCombine =mpCombine;
		this.mpCreatureHp = mpCreatureHp;
		this.fightrank1 = fightrank1;
		this.fightrank2 = fightrank2;
		this.newRandomHcm = newRandomHcm;
		this.mpCreature = mpCreature;
		this.heroleft = heroleft;
		this.heroright = heroright;
		this.playerheroid = playerheroid;
		//init custom block
		
		if(lstCustomBlock!=null)
		{
			lstBlocks = lstCustomBlock;
		}
		else
		{
			// heroright is dereferenced here before init's null check, so a null right hero
			// requires a non-null custom block list.
			lstBlocks = heroright.getLstBlocks();
		}
		
		if(lstBlocks!=null)
		{
			for(int i=0;i<lstBlocks.size();i++)
			{
				Point p = lstBlocks.get(i);
				// Only the upper bounds are checked, so block coordinates must be non-negative.
				if(p.getX()>=btnet_count_x||p.getY()>=btnet_count_y)
				{
					continue;
				}
				CreatureStatusInBattle block = new CreatureStatusInBattle();
				block.setIsblock(true);
				battlefield[p.getX()][p.getY()]=block;
			}
		}
		
		init();
	}
	
	/**
	 * Returns early when either hero is null, leaving both team lists null; makebattleseq answers
	 * that case with an empty list. Equipment speed is added to every creature of the matching
	 * side.
	 */
	public void init()
	{
		if(heroleft==null||heroright==null)
		{
			return;
		}
		equipAttribute_left = heroleft.makeEquipAttribute();
		equipAttribute_right = heroright.makeEquipAttribute();
		int speedgain_left  = equipAttribute_left.getEquipAttributeValue(
				ObjectType.EQUIP_ATTRIBUTE_CODE_SPEED);
		int speedgain_right  = equipAttribute_right.getEquipAttributeValue(
				ObjectType.EQUIP_ATTRIBUTE_CODE_SPEED);
		lstTeamLeft = InitTeamCell(speedgain_left,heroleft.getId(),heroleft.getMpHeroAndCreature_selected(),0);
		lstTeamRight = InitTeamCell(speedgain_right,heroright.getId(),heroright.getMpHeroAndCreature_selected(),btnet_count_x-1);
		// Only the right team's hp is restored here; the left team starts from the values built in
		// InitTeamCell.
		if(mpCreatureHp!=null&&mpCreatureHp.size()>0)
		{
			for(int i=0;i<lstTeamRight.size();i++)
			{
				CreatureStatusInBattle cs = lstTeamRight.get(i);
				if(cs.getHcm()!=null)
				{
					Long IValue =mpCreatureHp.get(cs.getHcm().getId());
					if(IValue!=null)
					{
						cs.setHp(IValue);
					}
				}
			}
		}
	
		// Runs after the hp restore and after both teams are placed, so both lists are complete
		// when the bonuses are added.
		findCombine(lstTeamLeft);
		findCombine(lstTeamRight);
	}
	
	/**
	 * Two passes over the team. First, each creature adds its creature id under every combine it
	 * belongs to, so duplicates of the same creature type count once. Second, a combine is
	 * complete when the number of distinct ids found equals the size of its creature list.
	 * Example: a combine of 3 types with a team of two A and one B finds {A,B}, size 2, so no
	 * bonus. Combine is used as a map key, so grouping follows Combine's equals.
	 */
	protected void findCombine(List<CreatureStatusInBattle> lstTeam)
	{
		if(mpCombine==null)
		{
			return;
		}
		//find all creature's combine keys
		Map<Combine,Map<Integer,Integer>> mpCombineInTeam = new LinkedHashMap<Combine, Map<Integer,Integer>>();
		for(int i=0;i<lstTeam.size();i++)
		{
			CreatureStatusInBattle cs = lstTeam.get(i);
			// The hero placeholder is recognised by the hp value -1 that InitTeamCell gives it; it
			// has no creature data.
			if(cs.getHp()==-1)//hero
			{
				continue;
			}
			Creature creature = cs.getHcm().getCreature();
			Map<Integer,Combine> mpCombineInCreature = mpCombine.get(creature.getId());
			if(mpCombineInCreature!=null)
			{
				for (Map.Entry<Integer, Combine> entry : mpCombineInCreature.entrySet())
				{
					Map<Integer,Integer> mp =mpCombineInTeam.get(entry.getValue());
					if(mp==null)
					{
						mp = new LinkedHashMap<Integer, Integer>();
						mpCombineInTeam.put(entry.getValue(), mp);
					}
					mp.put(creature.getId(), 0);
				}
			}
		}
		//check all combines
		for (Map.Entry<Combine, Map<Integer, Integer>> entry : mpCombineInTeam.entrySet())
		{
			Combine c = entry.getKey();
		   	Map<Integer,Integer> mpCreatureInCombine = entry.getValue();
		   	// When the sizes match, every member whose creature id is in the group receives the
		   	// gain, including duplicates of the same type.
		   	if(c.getLstCreature().size()==mpCreatureInCombine.size())
		   	{
		  	  //add gain to creature
		  	  for(int i=0;i<lstTeam.size();i++)
		  	   {
		  		  CreatureStatusInBattle cs = lstTeam.get(i);
		  	  	 if(cs.getHp()==-1)//hero
		  		  {
		  			  continue;
		  		 }
		  	  	  int creatureid = cs.getHcm().getFkcreatureid();
		  	  	  if(mpCreatureInCombine.containsKey(creatureid))
		  	  	  {
		  	  		 cs.addCombine(c.getAttributecode(), c.getAttributegain());
		  	  	  }
		  	   }
		   	}
		}
		
		
	}

	
	public List<CreatureStatusInBattle> getLstTeamLeft() {
		return lstTeamLeft;
	}

	public void setLstTeamLeft(List<CreatureStatusInBattle> lstTeamLeft) {
		this.lstTeamLeft = lstTeamLeft;
	}

	public List<CreatureStatusInBattle> getLstTeamRight() {
		return lstTeamRight;
	}

	public void setLstTeamRight(List<CreatureStatusInBattle> lstTeamRight) {
		this.lstTeamRight = lstTeamRight;
	}


	/**
	 * Depth-first search from `root` for a node whose id equals `key` (the "x,y" string); it stops
	 * at the first match. Its cost grows with the whole tree, and find calls it for every
	 * neighbour it tests.
	 */
	protected boolean  inTree(treenode root,String key)
	{
		if(root.id.compareTo(key)!=0)
		{
			for(int i=0;i<root.children.size();i++)
			{
				boolean ret  = inTree(root.children.get(i),key);
				if(ret)
				{
					return true;
				}
			}
			return false;
		}
		return true;

	}
	
	/**
	 * A cell is movable when it is inside the grid, not a block, not already in the tree under
	 * `root` (skipped when root is null), and either empty or holding a creature with hp 0.
	 */
	public boolean isMovable(treenode root,int x,int y)
	{
		boolean result = false;
		//x,y in net				
		//field is movable
		if(x>=0&&x<=(btnet_count_x-1)&&
				y>=0&&y<=(btnet_count_y-1)&&
				(battlefield[x][y]==null||!battlefield[x][y].isIsblock())
				)
		{	
			String key = new StringBuilder().append(x).append(",").append(y).toString();
			if(root==null||!inTree(root,key))
			{
				CreatureStatusInBattle cs = battlefield[x][y];
				if(cs==null||cs.getHp()==0)
				{
					result = true;
				}
			}
		}
		return result;
	}
	
	//0-none 1-obj -1-board
	public int  isObjTeam(Map<String, treenode> selected,int x,int y,int objheroid )
	{
		//x,y in net				
		int result=0;
		//field is movable
		if(x>=0&&x<=(btnet_count_x-1)&&
				y>=0&&y<=(btnet_count_y-1)&&
				(battlefield[x][y]==null||!battlefield[x][y].isIsblock())
				)
		{
			String key = new StringBuilder().append(x).append(",").append(y).toString();
			if(selected==null||selected.get(key)==null)
			{
				CreatureStatusInBattle cs = battlefield[x][y];
				if(cs!=null&&(objheroid<0||cs.getHeroid()==objheroid)&&cs.getHp()>0)
				{
					result = 1;
				}
			}
		}
		else
		{
			result = -1;
		}
		
		return result;
	}
	/**
	 * True only for a target cell. A free or non-target in-grid cell is recorded in `selected`, so
	 * later calls sharing that map report it as 0 without looking at the grid again.
	 */
	public boolean checkOne(Map<String, treenode> selected,int x,int y,int objheroid)
	{
		boolean result = true;
		int ret = isObjTeam(selected,x,y,objheroid);
		if(ret!=1)
		{
			if(ret==0&&selected!=null)
			{
				String key = new StringBuilder().append(x).append(",").append(y).toString();
				treenode node= new treenode(x,y,null);
				selected.put(key, node);
			}
			result = false;
		}
		return result;
	}
	/**
	 * Scans square rings of radius 1..scope around (x,y): first the top and bottom rows, then the
	 * left and right columns without their corners. This is Chebyshev distance. Example: scope 1
	 * at (3,2) checks rows y=3 and y=1 for x=2..4, then (2,2) and (4,2), which are the eight
	 * neighbours. It returns true at the first target found.
	 */
	public boolean searchNeighbour(int scope,Map<String, treenode> selected,int x,int y,int objheroid)
	{
		boolean result = true;
		for(int i=1;i<=scope;i++)
		{
			int left_x = x-i;
			int right_x = x+i;
			int up_y = y+i;
			int down_y = y-i;	
			int m=0;
			//up
			for(m=left_x;m<=right_x;m++)
			{
				if(checkOne(selected,m,up_y,objheroid)||checkOne(selected,m,down_y,objheroid))
				{
					return result;
				}
			}
			//left
			for(m=(down_y+1);m<up_y;m++)
			{
				if(checkOne(selected,left_x,m,objheroid)||checkOne(selected,right_x,m,objheroid))
				{
					return result;
				}
			}
		}		
		return false;
	}
	/**
	 * Euclidean test: (0,0) to (3,4) is distance 5, so it is in scope for scope 5 but not for
	 * scope 4.
	 */
	public boolean isInScope(int org_x,int org_y,int x,int y,int scope)
	{
		float dis = (float) Math.sqrt(Math.pow(org_x-x, 2)+Math.pow(org_y-y, 2));
		if(dis>scope)
		{
			return false;
		}
		return true;
	}
	/**
	 * Combines the grid and block check, a Euclidean distance limit from (org_x, org_y), and
	 * isMovable with no tree, so visited cells play no part.
	 */
	public boolean isMovableInFlyScope(int org_x,int org_y,int x,int y,int scope)
	{
		boolean result = false;
		//x,y in net				
		//field is movable
		if(x>=0&&x<=(btnet_count_x-1)&&
				y>=0&&y<=(btnet_count_y-1)&&
				(battlefield[x][y]==null||!battlefield[x][y].isIsblock())
				)
		{	
			float dis = (float) Math.sqrt(Math.pow(org_x-x, 2)+Math.pow(org_y-y, 2));
			if(dis<=scope)
			{
				if(isMovable(null,x,y))
				{
					result = true;
				}
			}
		}
		return result;
	}
	
	
	/**
	 * Ring bounds are clamped to the grid, so near an edge the ring collapses onto the border row
	 * or column and cells repeat. The "x,y" map keys absorb those repeats. The number of rings is
	 * capped by both the grid width and speed, and the added nodes have no parent.
	 */
	public void findAllMovableForFly(int speed,int x,int y,Map<String, treenode> selected)
	{		
		for(int i=1;i<btnet_count_x&&i<=speed;i++)
		{
			int left_x = x-i;
			if(left_x<0)
			{
				left_x = 0;
			}
			
			int right_x = x+i;
			if(right_x>(btnet_count_x-1))
			{
				right_x = (btnet_count_x-1);
			}
			int up_y = y+i;
			if(up_y>(btnet_count_y-1))
			{
				up_y = (btnet_count_y-1);
			}
			int down_y = y-i;
			if(down_y<0)
			{
				down_y = 0;
			}
			
			int m=0;
			//up
			for(m=left_x;m<=right_x;m++)
			{
				if(isMovableInFlyScope(x,y,m,up_y,speed))
				{
					selected.put(new StringBuilder().append(m).append(",").append(up_y).toString(), 
							new treenode(m,up_y,null));
				}
				if(isMovableInFlyScope(x,y,m,down_y,speed))
				{
					selected.put(new StringBuilder().append(m).append(",").append(down_y).toString(), 
							new treenode(m,down_y,null));
				}
			}
			//left
			for(m=(down_y+1);m<up_y;m++)
			{
				if(isMovableInFlyScope(x,y,left_x,m,speed))
				{
					selected.put(new StringBuilder().append(left_x).append(",").append(m).toString(), 
							new treenode(left_x,m,null));
				}
				if(isMovableInFlyScope(x,y,right_x,m,speed))
				{
					selected.put(new StringBuilder().append(right_x).append(",").append(m).toString(), 
							new treenode(right_x,m,null));
				}
			}
		}		
	}
	/**
	 * Breadth-first flood of n four-neighbour steps. `selected` is both the visited set and the
	 * result, and each new cell keeps a parent link for path rebuilding. The caller must seed
	 * `currentlevel` and `selected` with the start cell. Example: n=2 from an open (5,2) adds the
	 * 12 cells at Manhattan distance 1 or 2.
	 */
	public void findAllMovable(int n,Map<String, treenode> currentlevel,Map<String, treenode> selected)
	{
		if(n>0)
		{
			Map<String, treenode> nextlevel = new LinkedHashMap<String, treenode>();
			for (Map.Entry<String, treenode> entry : currentlevel.entrySet()) 
			{
				treenode  node = entry.getValue();
				int x = node.x;
				int y = node.y;
			    
				String key = new StringBuilder().append(x+1).append(",").append(y).toString();
				if(!selected.containsKey(key)&&isMovable(null,x+1,y))
				{
					treenode childnode = new treenode(x+1,y,node);
					nextlevel.put(key,childnode );
					selected.put(key, childnode);
				}
				
				key = new StringBuilder().append(x-1).append(",").append(y).toString();
				if(!selected.containsKey(key)&&isMovable(null,x-1,y))
				{					
					treenode childnode = new treenode(x-1,y,node);
					nextlevel.put(key,childnode );
					selected.put(key, childnode);
				}
				
				key = new StringBuilder().append(x).append(",").append(y+1).toString();
				if(!selected.containsKey(key)&&isMovable(null,x,y+1))
				{
					treenode childnode = new treenode(x,y+1,node);
					nextlevel.put(key,childnode );
					selected.put(key, childnode);
				}
				
				key = new StringBuilder().append(x).append(",").append(y-1).toString();
				if(!selected.containsKey(key)&&isMovable(null,x,y-1))
				{
					treenode childnode = new treenode(x,y-1,node);
					nextlevel.put(key,childnode );
					selected.put(key, childnode);
				}
			}
			findAllMovable(n-1,nextlevel,selected);
		}


	}
	/**
	 * Breadth-first search that returns the first node from which searchNeighbour finds a target
	 * within `scope`. Because levels are taken in order, that node is one of the fewest
	 * four-neighbour steps away. Children are attached to the tree at once, so isMovable's inTree
	 * check stops the same cell being added twice. An empty level returns null. Distance is not
	 * limited by speed here; makeMoveStepFromPath trims it later.
	 */
	public treenode  find(treenode root,int scope,Map<String, treenode> selected,Map<String, treenode> currentlevel,
			int srcheroid,int objheroid)
	{
		treenode node ;
		Map<String, treenode> mpNextLevel = new LinkedHashMap<String, treenode>();
     
		if(currentlevel.size()==0)
		{
			return null;
		}

		for (Map.Entry<String, treenode> entry : currentlevel.entrySet()) 
		{
			int x = entry.getValue().x;
			int y = entry.getValue().y;
			node = entry.getValue();
			boolean ret = searchNeighbour(scope,selected,x,y,objheroid);
			if(ret==true)
			{
				return node;
			}
		    
			if(isMovable(root,x+1,y))
			{
				treenode childnode = new treenode(x+1,y,node);
				node.children.add(childnode);
			}
			
			if(isMovable(root,x-1,y))
			{					
				treenode childnode = new treenode(x-1,y,node);
				node.children.add(childnode);
			}
			
			if(isMovable(root,x,y+1))
			{
				treenode childnode = new treenode(x,y+1,node);
				node.children.add(childnode);
			}
			
			if(isMovable(root,x,y-1))
			{
				treenode childnode = new treenode(x,y-1,node);
				node.children.add(childnode);
			}
			// `entry.getValue()` is the same object as `node`; its children become the next level
			// keyed by id.
			for(int i=0;i<node.children.size();i++)
			{
				treenode childnode = entry.getValue().children.get(i);
				{
					mpNextLevel.put(childnode.id, childnode);
				}
			}
		}
		node = find(root,scope,selected,mpNextLevel,srcheroid,objheroid);
		return node;
	}

	
	public CreatureStatusInBattle[][] getBattlefield() {
		return battlefield;
	}

	public void setBattlefield(CreatureStatusInBattle[][] battlefield) {
		this.battlefield = battlefield;
	}

	/**
	 * Walks the map in iteration order to the rd-th entry, counting from 1; returns null if rd
	 * falls outside 1..size.
	 */
	protected Creature getRandomCreature()
	{
		int rd  = MathTool.randomValue(1,this.mpCreature.size());
		int index=1;
		for (Map.Entry<Integer, Creature> entry : this.mpCreature.entrySet()) 
		{
			if(index==rd)
			{
				return  entry.getValue();	
			}
			index++;
		}
		return  null;
	}
	/**
	 * The list starts with a hero placeholder that has hp -1 and speed 100 and is never placed on
	 * the grid. Slots 1..btnet_count_y of mpTeam then go to rows 0..5 of column `cellcol`; other
	 * keys are ignored. Each creature takes its hero id from its own hcm, and only the placeholder
	 * uses `heroid`.
	 */
	protected List<CreatureStatusInBattle> InitTeamCell(int speedgain,int heroid,Map<Integer, HeroAndCreatureMap> mpTeam,int cellcol)
	{
		
		if(mpTeam==null)
		{
			return null;
		}

		List<CreatureStatusInBattle> lstTeam = new LinkedList<CreatureStatusInBattle> () ;
		CreatureStatusInBattle temp = new CreatureStatusInBattle();
		temp.setHeroid(heroid);
		temp.setHp(-1);
		temp.setSpeed(100);
		lstTeam.add(temp);
		
		for(int i=1;i<=btnet_count_y;i++ )
		{
			HeroAndCreatureMap hcm = mpTeam.get(i);
			if(hcm!=null)
			{
				// make random creature
				if(hcm.getFkcreatureid()<0)
				{
					HeroAndCreatureMap randomHcm  = new HeroAndCreatureMap(hcm);
					Creature creature = getRandomCreature();
					randomHcm.setFkcreatureid(creature.getId());
					randomHcm.setCreature(creature);
					randomHcm.initCreatureAttribute();
					hcm = randomHcm;
					this.newRandomHcm.put(hcm.getId(), hcm);
				}
				CreatureStatusInBattle cs = new CreatureStatusInBattle(hcm,cellcol,i-1);
				cs.setSpeed(cs.getSpeed()+speedgain);
				cs.setHeroid(hcm.getFkheroid());
				battlefield[cellcol][i-1] = cs;
				lstTeam.add(cs);
			}
		}
	
		return lstTeam;
	}

	/**
	 * If a target is already within attack scope, the current cell is returned. Otherwise rings
	 * 1..11 around the mover are scanned. A free cell within Euclidean `speed` is tried at once,
	 * and a free cell beyond it is queued. After each ring the whole queue from all rings so far
	 * is retried. The returned node has no parent; null means no cell can reach a target.
	 */
	protected treenode findNearestForFly(CreatureStatusInBattle cs,Hero objhero)
	{
		int objheroid =-1;
		if(objhero!=null)
		{
			objheroid = objhero.getId();
		}
		int x = cs.getPosXInNet();
		int y = cs.getPosYInNet();
		int speed = cs.findSpeed();
		if(searchNeighbour(cs.getAttackscope(),null,x,y,objheroid))
		{
			return new treenode(x,y,null);
		}
		List<Point> lstPointOutScope = new LinkedList<Point>();
		for(int i=1;i<btnet_count_x;i++)
		{
			int left_x = x-i;
			int right_x = x+i;
			int up_y = y+i;
			int down_y = y-i;	
			int m=0;
			//up
			for(m=left_x;m<=right_x;m++)
			{
				if(this.isMovable(null, m, up_y))
				{
					Point p = new Point(m,up_y);
					if(this.isInScope(x, y, m, up_y, speed))
					{					
						if(searchNeighbour(cs.getAttackscope(),null,p.getX(),p.getY(),objheroid))
						{
							return new treenode(p.getX(),p.getY(),null);
						}	
					}
					else
					{
						lstPointOutScope.add(p);
					}						
				}
				if(this.isMovable(null, m, down_y))
				{
					Point p = new Point(m,down_y);
					if(this.isInScope(x, y, m, down_y, speed))
					{					
						if(searchNeighbour(cs.getAttackscope(),null,p.getX(),p.getY(),objheroid))
						{
							return new treenode(p.getX(),p.getY(),null);
						}	
					}
					else
					{
						lstPointOutScope.add(p);
					}							
				}
			}
			//left
			for(m=(down_y+1);m<up_y;m++)
			{
				if(this.isMovable(null, left_x, m))
				{
					Point p = new Point(left_x,m);
					if(this.isInScope(x, y, left_x, m, speed))
					{					
						if(searchNeighbour(cs.getAttackscope(),null,p.getX(),p.getY(),objheroid))
						{
							return new treenode(p.getX(),p.getY(),null);
						}	
					}
					else						
					{
						lstPointOutScope.add(p);
					}
										
				}
				if(this.isMovable(null, right_x, m))
				{
					Point p = new Point(right_x,m);
					if(this.isInScope(x, y, right_x, m, speed))
					{					
						if(searchNeighbour(cs.getAttackscope(),null,p.getX(),p.getY(),objheroid))
						{
							return new treenode(p.getX(),p.getY(),null);
						}	
					}
					else
					{
						lstPointOutScope.add(p);
					}								
				}
			}
			// Queued cells are retried only after every in-speed cell of the current ring, so a
			// cell reachable this turn wins over a farther cell on the same ring.
			for(int k=0;k<lstPointOutScope.size();k++)
			{
				Point p = lstPointOutScope.get(k);
				if(searchNeighbour(cs.getAttackscope(),null,p.getX(),p.getY(),objheroid))
				{
					return new treenode(p.getX(),p.getY(),null);
				}	
			}

		}
		//not possible
		return null;
	
	}

	
	/**
	 * An objhero of null gives objheroid -1, which lets isObjTeam match a living creature of any
	 * side. `path` receives nodes from the found cell back toward the start, leaving out the
	 * start, so it is in reverse walking order. If a target is already in scope, the root is
	 * returned and `path` stays empty.
	 */
	protected treenode findNearest(CreatureStatusInBattle cs,Hero objhero,List<treenode> path)
	{
		treenode  root = new treenode(cs.getPosXInNet(),cs.getPosYInNet(),null);
		
		Map<String, treenode> selected  = new LinkedHashMap<String, treenode>();
		selected.put(root.id,root);
		Map<String, treenode> currentlevel = new LinkedHashMap<String, treenode>();
		currentlevel.put(root.id,root);
		int objheroid =-1;
		if(objhero!=null)
		{
			objheroid = objhero.getId();
		}
		treenode node = find(root,cs.getAttackscope(),selected,currentlevel,cs.getHeroid(),objheroid);
		treenode retnode = node;
		if(node!=null)
		{
			while(node.parent!=null)
			{
				path.add(node);
				node = node.parent;
			}
			return retnode;
		}
		return null;
	}

	//first living creature from startIndex on, wrapping around the list
	public CreatureStatusInBattle findAliveCreature(List<CreatureStatusInBattle> lstCreature,int startIndex,List<Integer> lstRetIndex)
	{
		// Alive means hp other than 0, so the hero placeholder (hp -1) qualifies. Example: size 5
		// and startIndex 3 checks indices 3, 4, 0, 1, 2. An empty list returns null.
		for(int i=0;i<lstCreature.size();i++)
		{
			int index = (startIndex+i)%lstCreature.size();
			CreatureStatusInBattle cs = lstCreature.get(index);
			if(cs.getHp()!=0)
			{
				lstRetIndex.add(index);
				return cs;
			}
		}
		return null;
	}
	
	//ap=attack power
	protected int alldam(
			float heroattackpower1,
			int creaureattackpower1,
			int creatureattack_min,
			int creatureattack_max,
			float herodefensepower2,
			int creaturedefensepower2,
			float defendGain,
			float attackGain,
			int defendHeroLevel
			)
	{
		// Powers are hero power scaled by the creature's percent: hero 100 with creature 20 gives
		// 120. MathTool turns the attack and defence powers and the defender level into a
		// multiplier applied to both ends of the range. The buff factor 1 + attackGain -
		// defendGain has a floor of 0.01: 0.3 and 0.5 give 0.8, and 0.3 and 1.4 give 0.01. The
		// random roll between the rounded ends is scaled and then truncated.
		float attackpower = heroattackpower1*(1+creaureattackpower1/100f);
		float defensepower = herodefensepower2*(1+creaturedefensepower2/100f);
		float allgain = MathTool.countBaseGainByAD(defendHeroLevel,attackpower,defensepower);
		float dam_min = creatureattack_min*allgain;
		float dam_max = creatureattack_max*allgain;
		float gain = (1.0f+attackGain-defendGain);
		if(gain<=0)
		{
			gain = 0.01f;
		}
		System.out.println("power gain="+allgain+" buff gain="+gain);
		int ret = (int)(MathTool.randomValue(Math.round(dam_min), Math.round(dam_max))*gain);
		return ret;
	}
	public static boolean checkRate(int rate)
	{
		// A rate of 30 passes on rolls 1 through 30.
		int rd = MathTool.randomValue(1, 100);
		return (rd<=rate);
	}
	public static boolean isMissed(int hitrate,int dodgerate)
	{
		// Effective hit chance is hitrate x (1 - dodge/100), truncated: 90 hit against 20 dodge
		// gives 72, so rolls above 72 miss.
		int rate = (int)(hitrate*(1-(dodgerate/100f)));
		return !checkRate(rate);
	} 
	
	protected BattleAction fight(Hero hero1,BaseAttribute hero1EquipAttribute,CreatureStatusInBattle obj1,Hero hero2,
			BaseAttribute hero2EquipAttribute,List<CreatureStatusInBattle> lstobj2,int dam_ratio,int magicid)
	{
		// Base critical chance is creature critical x (1 + hero and equipment percent/100),
		// truncated. With creature 10 and 20 percent this gives 12. The next step scales it by 1 +
		// buff + combine percent + equipment percent, so 12 x 1.15 gives 13. One roll decides
		// critical for every target of this call.
		int criticalrate =(int)((1+(hero1.getCriticalrate()+hero1EquipAttribute.getCriticalrate())/100f)*obj1.getHcm().getCreatureCritical());

		float buff_critical=0f;
		if(hero1.getBuff_critical()>0)
		{
			buff_critical=BUFF_CRITICAL;
		}
		criticalrate =(int) (criticalrate*(1+buff_critical+obj1.findCombine(Combine.CODE_CRITICAL)/100f+
				hero1EquipAttribute.getEquipAttributeValue(ObjectType.EQUIP_ATTRIBUTE_CODE_CRITICLE)/100f));
		boolean bCritical=checkRate(criticalrate);
		int attacktype = BattleAction.TYPE_ATTACK_NORMAL;
		if(bCritical)
		{
			attacktype = BattleAction.TYPE_ATTACK_CRITICAL;
		}
		// A critical buff raises the bonus by 3 x BUFF_CRITICAL, which is x1.3.
		int criticalbonus = hero1.getCriticalbonus()+hero1EquipAttribute.getCriticalbonus();
		if(hero1.getBuff_critical()>0)
		{
			criticalbonus = (int) (criticalbonus*(1+3*BUFF_CRITICAL));
		}
		BattleAction ba = new BattleAction(attacktype,roundcount);
		ba.copyAttributeGain(obj1.getMpAttributeGain());
		ba.setAttackheroid(hero1.getId());
		ba.setAttackcreatureseq(obj1.getSeq());
		ba.setDefendheroid(hero2.getId());
		ba.setMagicid(magicid);
		ba.setSummon(obj1.getType()==1);
		
		float hero1_attackppower=hero1.getAttackpowerp()+hero1EquipAttribute.getAttackppower();
		float hero1_attackmpower=hero1.getAttackpowerm()+hero1EquipAttribute.getAttackmpower();
		float hero2_defendppower=hero2.getDefendpowerp()+
				hero2EquipAttribute.getDefendppower();
		float hero2_defendmpower=hero2.getDefendpowerm()+
				hero2EquipAttribute.getDefendmpower();
		
		
		// Equipment min and max are added only when the creature's value is positive. A zero range
		// stays zero (no damage of that kind) and a negative one (healing) is left unchanged.
		int c1_attackpmin =  obj1.getHcm().getAttackpmin();
		if(c1_attackpmin>0)
		{
			c1_attackpmin = c1_attackpmin+hero1EquipAttribute.getAttackpmin();
		}
		int c1_attackpmax =  obj1.getHcm().getAttackpmax();
		if(c1_attackpmax>0)
		{
			c1_attackpmax = c1_attackpmax+hero1EquipAttribute.getAttackpmax();
		}
		int c1_attackmmin =  obj1.getHcm().getAttackmmin();
		if(c1_attackmmin>0)
		{
			c1_attackmmin = c1_attackmmin+hero1EquipAttribute.getAttackmmin();
		}
		int c1_attackmmax =  obj1.getHcm().getAttackmmax();
		if(c1_attackmmax>0)
		{
			c1_attackmmax = c1_attackmmax+hero1EquipAttribute.getAttackmmax();
		}
		int c1_attackppower=obj1.getHcm().getAttackppower();
		int c1_attackmpower = obj1.getHcm().getAttackmpower();
		
		float combine_attack = obj1.findCombine(Combine.CODE_ATTACK)/100f;
		// Ranged or melee is decided from the creature definition's scope, while the half-damage
		// rule below reads the status object's scope.
		boolean  farattacktype=false;
		if(obj1.getHcm().getCreature().getAttackscope()>1)
		{
			farattacktype=true;
		}
		float attackpGainPercent = combine_attack;
		float attackmGainPercent = combine_attack;
		
		System.out.println("combine_attack"+" attackpGainPercent="+attackpGainPercent+" attackmGainPercent="+attackmGainPercent);
		
		if(hero1.getBuff_attack()>0)//BUFF
		{
			attackpGainPercent = attackpGainPercent+BUFF_ATTACK;
			attackmGainPercent = attackmGainPercent+BUFF_ATTACK;
			System.out.println("BUFF_ATTACK attackpGainPercent="+attackpGainPercent+" attackmGainPercent="+attackmGainPercent);
		}
		
		// A negative magic minimum marks healing. The physical gain is dropped, and the magic gain
		// is replaced by the equipment heal percent alone, discarding combine and buff gains.
		if(c1_attackmmin<0) //heal
		{	
			attackpGainPercent=0;
			attackmGainPercent=hero1EquipAttribute.getEquipAttributeValue(ObjectType.EQUIP_ATTRIBUTE_CODE_HEAL)/100f;
			System.out.println("EQUIP_ATTRIBUTE_CODE_HEAL attackpGainPercent="+attackpGainPercent+" attackmGainPercent="+attackmGainPercent);
		}
		else
		{
			attackpGainPercent=attackpGainPercent+
					hero1EquipAttribute.getEquipAttributeValue(ObjectType.EQUIP_ATTRIBUTE_CODE_ATTACK)/100f;
			attackpGainPercent=attackpGainPercent+
					hero1EquipAttribute.getEquipAttributeValue(ObjectType.EQUIP_ATTRIBUTE_CODE_ATTACKP)/100f;
			attackmGainPercent=attackmGainPercent+
					hero1EquipAttribute.getEquipAttributeValue(ObjectType.EQUIP_ATTRIBUTE_CODE_ATTACK)/100f;
			attackmGainPercent=attackmGainPercent+
					hero1EquipAttribute.getEquipAttributeValue(ObjectType.EQUIP_ATTRIBUTE_CODE_ATTACKM)/100f;
				System.out.println("equip attackpGainPercent="+attackpGainPercent+" attackmGainPercent="+attackmGainPercent);
			// Ranged attackers add equipment far-attack percent plus their own far gains; melee
			// attackers add near-attack percent plus their ordinary attack gains.
			if(farattacktype)
			{
				int Ivalue=hero1EquipAttribute.getEquipAttributeValue(ObjectType.EQUIP_ATTRIBUTE_CODE_FARATTACK);
				int c1_far_attackp = Ivalue+obj1.getFarAttackPGain();
				int c1_far_attackm =Ivalue+ obj1.getFarAttackMGain();
				attackpGainPercent=attackpGainPercent+c1_far_attackp/100f;
				attackmGainPercent=attackmGainPercent+c1_far_attackm/100f;
				System.out.println("far attack"+" attackpGainPercent="+attackpGainPercent+" attackmGainPercent="+attackmGainPercent+
						" Ivalue="+Ivalue+" c1_far_attackp="+c1_far_attackp);
			}
			else
			{
				int Ivalue=hero1EquipAttribute.getEquipAttributeValue(ObjectType.EQUIP_ATTRIBUTE_CODE_NEARATTACK);
				attackpGainPercent=attackpGainPercent+Ivalue/100f+obj1.getAttackPGain()/100f;
				attackmGainPercent=attackmGainPercent+Ivalue/100f+obj1.getAttackMGain()/100f;
				System.out.println("near attack"+" attackpGainPercent="+attackpGainPercent+" attackmGainPercent="+attackmGainPercent);
			}
				
		}
	
		//hit rate
		int  hitrate = obj1.getHcm().getCreature().getHitrate();
		// Hit chance is creature hitrate x (1 + (status and equipment hit gain)/100 + combine
		// hit/100). Example: 80 x (1 + 0.10 + 0.05) gives 92.
		int ag_hitrate=obj1.getHitRateGain();
		ag_hitrate=ag_hitrate+hero1EquipAttribute.getEquipAttributeValue(ObjectType.EQUIP_ATTRIBUTE_CODE_HITRATE);
		hitrate = (int) (hitrate*(1+ag_hitrate/100f+obj1.findCombine(Combine.CODE_HIT)/100f));
		
		for(int i=0;i<lstobj2.size();i++)
		{
			CreatureStatusInBattle obj2   = lstobj2.get(i);
			// Targets with hp 0 are skipped. releaseActionStop runs before the hit is resolved, so
			// it runs even when the attack then misses.
			if(obj2.getHp()==0)
			{
				continue;
			}
			obj2.releaseActionStop();
			DefendorInfo di = new DefendorInfo();
			di.setHeroid(obj2.getHeroid());
			di.setDefendcreatureseq(obj2.getSeq());
			di.setSummon(obj2.getType()==1);
			di.setHpremain(obj2.getHp());
			boolean missed = false;
			//check dodge
			if(obj1.getHcm().getAttackmmin()<0||obj1.getHcm().getAttackpmin()<0)
			{
				missed = false;
			}
			else
			{
				missed = isMissed(hitrate,obj2.findCombine(Combine.CODE_MISS)+obj2.getHcm().getCreature().getDodgerate());
			}
			
			// A spell against a creature of another hero that has magic immunity always misses.
			if(magicid>0&&obj2.getHeroid()!=obj1.getHeroid()&&obj2.isMagicImmuneGain())
			{
				missed=true;
			}
			
			di.setMissed(missed);
			if(!missed)
			{
				int pdam = 0;
				int mdam = 0;
				int c2_defendppower = obj2.getHcm().getDefendppower();
				int c2_defendmpower = obj2.getHcm().getDefendmpower();
				float combine_defend = obj2.findCombine(Combine.CODE_DEFEND)/100f;
				float defendpGainPercent = obj2.getDefendPGain()/100f+combine_defend;
				float defendmGainPercent = obj2.getDefendMGain()/100f+combine_defend;
				float defendppower;
				float defendmpower;
				float attackppower=hero1_attackppower;
				float attackmpower=hero1_attackmpower;
				// A target owned by hero2 uses hero2's powers, defend buff and equipment defence.
				// A target on any other side, such as an ally being healed, has hero powers and
				// creature defence zeroed. Its defence gains are also dropped when the attack
				// heals.
				if(obj2.getHeroid()==hero2.getId())
				{
					if(hero2.getBuff_defend()>0)
					{
						defendpGainPercent = defendpGainPercent+BUFF_DEFEND;
						defendmGainPercent = defendmGainPercent+BUFF_DEFEND;
					}
	
					defendppower=hero2_defendppower;
					defendmpower=hero2_defendmpower;
					int equipdefendp = hero2EquipAttribute.getEquipAttributeValue(ObjectType.EQUIP_ATTRIBUTE_CODE_DEFEND)+
							hero2EquipAttribute.getEquipAttributeValue(ObjectType.EQUIP_ATTRIBUTE_CODE_DEFENDP);
					
					int equipdefendm = hero2EquipAttribute.getEquipAttributeValue(ObjectType.EQUIP_ATTRIBUTE_CODE_DEFEND)+
							hero2EquipAttribute.getEquipAttributeValue(ObjectType.EQUIP_ATTRIBUTE_CODE_DEFENDM);
					if(farattacktype)
					{
						equipdefendp = equipdefendp+
								hero2EquipAttribute.getEquipAttributeValue(ObjectType.EQUIP_ATTRIBUTE_CODE_FARDEFEND);
						equipdefendm = equipdefendm+
								hero2EquipAttribute.getEquipAttributeValue(ObjectType.EQUIP_ATTRIBUTE_CODE_FARDEFEND);
					}
					else
					{
						equipdefendp = equipdefendp+
								hero2EquipAttribute.getEquipAttributeValue(ObjectType.EQUIP_ATTRIBUTE_CODE_NEARDEFEND);
						equipdefendm = equipdefendm+
								hero2EquipAttribute.getEquipAttributeValue(ObjectType.EQUIP_ATTRIBUTE_CODE_NEARDEFEND);
					}
					defendpGainPercent = defendpGainPercent+equipdefendp/100f;
					defendmGainPercent = defendmGainPercent+equipdefendm/100f;
	
				}
				else
				{
					if(hero1.getBuff_defend()>0)
					{
						defendpGainPercent = defendpGainPercent+BUFF_DEFEND;
						defendmGainPercent = defendmGainPercent+BUFF_DEFEND;
					}
					if(c1_attackpmin<0||c1_attackmmin<0)
					{
						defendpGainPercent=0;
						defendmGainPercent=0;
					}
					defendppower=0;
					defendmpower=0;
					c2_defendppower = 0;
					c2_defendmpower=0;
					attackppower=0;
					attackmpower=0;
				}
				// Each damage kind is rolled only when its minimum is nonzero. A negative range
				// gives negative damage, which damToHp turns into healing.
				if(c1_attackpmin!=0)
				{
					pdam = alldam(attackppower,c1_attackppower,
							c1_attackpmin,c1_attackpmax,defendppower,c2_defendppower,defendpGainPercent
							,attackpGainPercent,hero2.getRank());
				}
				if(c1_attackmmin!=0)
				{
					mdam =  alldam(attackmpower,c1_attackmpower,
								c1_attackmmin,c1_attackmmax,defendmpower,c2_defendmpower,defendmGainPercent,
								attackmGainPercent,hero2.getRank());
				}
				int dam = (int)((pdam+mdam)*dam_ratio/100f);
				// A ranged attacker (status scope above 1) making a normal attack (magicid 0) on a
				// target within one cell in both axes does half damage.
				if(dam>0&&magicid==0)
				{
					int obj1x=obj1.getPosXInNet();
					int obj1y=obj1.getPosYInNet();
					int obj2x=obj2.getPosXInNet();
					int obj2y=obj2.getPosYInNet();
					if(obj1.getAttackscope()>1)
					{
						if(Math.abs(obj1x-obj2x)<=1&&Math.abs(obj1y-obj2y)<=1)
						{
							dam=dam/2;
						}
					}
				}
				
				if(obj1.isDeadlyAttack())
				{
					dam=dam*2;
				}
				
				// Each side picks its fight rank by comparing its hero id to playerheroid. The
				// attack gain minus the defend gain is a percent, so 10 and 4 multiply damage by
				// 1.06.
				FightRank attackFightRank;
				if(hero1.getId()==playerheroid)
				{
					attackFightRank = fightrank1;
				}
				else
				{
					attackFightRank = fightrank2;
				}
				FightRank defendFightRank;
				if(obj2.getHeroid()==playerheroid)
				{
					defendFightRank = fightrank1;
				}
				else
				{
					defendFightRank = fightrank2;
				}
				
				int frgain=0;
				if(attackFightRank!=null)
				{
					frgain += attackFightRank.getAttackgain();
				}
				if(defendFightRank!=null)
				{
					frgain -= defendFightRank.getDefendgain();
				}
				dam = (int) (dam*(1+frgain/100f));
				// A zero result becomes 1 so a landed hit always hurts; negative healing values
				// are not affected.
				if(dam==0)
				{
					dam=1;
				}
			    // Applied after the floor of 1, so a critical on a 1-damage hit with bonus 0 still
			    // deals 2.
			    if(bCritical)
			    {
			    	dam = (int)(dam*(2+criticalbonus/CRITICAL_BONUS_BASE));
			    }
				
				damToHp(obj2,dam,di);
				System.out.println("heroid="+obj1.getHeroid()+" "+obj1.getHcm().getCreature().getName()+
						" VS "+"heroid"+obj2.getHeroid()+" "+obj2.getHcm().getCreature().getName()+
	                     " dam="+di.getDamage()+" hpmax="+obj2.getHcm().getHp()+" hpremain="+obj2.getHp());
				
				//explode
				Map<Integer,ObjectAndMagicMap> mpOmm = obj1.getHcm().getCreature().getMpMagic();
				// The explosion needs the attacker creature to have the explode magic and a
				// successful fire-rate roll. It hits hero2's living creatures in ring 1 around the
				// target, not the target itself, with gain percent of the final damage and a
				// minimum of 1. These hits cannot miss, bypass fight ranks, and are listed before
				// the main target's entry.
				if(mpOmm!=null)
				{
					ObjectAndMagicMap omm=mpOmm.get(ObjectType.MAGIC_ID_EXPLODE);
					if(omm!=null)					
					{
						if(MathTool.randomRoll(1, 100,omm.getFirerate()))
						{
							List<CreatureStatusInBattle> lstAround = this.findCreatureAround(obj2.getPosXInNet(), 
								obj2.getPosYInNet(),1,hero2.getId());
							if(lstAround.size()>0)
							{
								int explodedam = (int) (omm.getMagic().getGain()/100f*dam);
								if(explodedam==0)
								{
									explodedam=1;
								}
								for(int n=0;n<lstAround.size();n++)
								{
									CreatureStatusInBattle aroundCreature = lstAround.get(n);
									DefendorInfo around_di = new DefendorInfo(); 
									around_di.setHeroid(aroundCreature.getHeroid());
									around_di.setDefendcreatureseq(aroundCreature.getSeq());
									around_di.setHpremain(aroundCreature.getHp());
									around_di.setMissed(false);
									around_di.setSummon(aroundCreature.getType()==1);
									damToHp(aroundCreature,explodedam,around_di);
									ba.lstDefendorInfo.add(around_di);
								}
							}
						}
					}
				}
			}
			else
			{
				//miss
				di.setShieldremain(obj2.getShieldGain());
			}
			// Every living target gets an entry, including misses, which carry only the shield
			// still held.
			ba.lstDefendorInfo.add(di);
		}
	
		return ba;

	}
	/**
	 * Positive damage hits the shield first. Shield 30 against 50 damage gives shielddam 30 and 20
	 * to hp. Shield 80 against 50 leaves shield 30 and takes no hp. The shield value is written
	 * back only when a shield existed. Hp is clamped to 0..max, so negative damage heals up to
	 * full.
	 */
	protected long damToHp(CreatureStatusInBattle selected,int dam,DefendorInfo di)
	{
		long hp = selected.getHp();
		int shield = selected.getShieldGain();
		int shielddam = 0;
		if(dam>0)
		{
			if(shield>0)
			{
				if(shield>=dam)
				{
					shielddam = dam;
					shield = shield-dam;
					dam=0;
				}
				else
				{
					shielddam = shield;
					dam = dam - shield;
					shield=0;
				}
				selected.modAttributeGain(ObjectType.ATTRIBUTE_ID_SHIELD, shield);
			}
		}
		hp=hp-dam;
		if(hp<0)
		{
			hp=0;
		}
		else if(hp>selected.getHcm().getHp())
		{
			hp=selected.getHcm().getHp();
		}
		selected.setHp(hp);
		di.setShieldremain(shield);
		di.setDamage(dam);	
		di.setShielddam(shielddam);
		di.setHpremain(selected.getHp());
		return hp;
	}
	protected List<CreatureStatusInBattle> battleseqBySpeed(List<CreatureStatusInBattle> lstSource)
	{
		// A descending TreeMap groups creatures by speed plus speed gain, so the fastest come
		// first and equal speeds keep list order. The hero placeholder, at speed 100, is sorted
		// too.
		Map<Integer,List<CreatureStatusInBattle>> mpSort = new TreeMap<Integer, List<CreatureStatusInBattle>>(Collections.reverseOrder());
		for(int i=0;i<lstSource.size();i++)
		{
			CreatureStatusInBattle csib = lstSource.get(i);
			int speed = csib.getSpeed()+csib.getSpeedGain();
			List<CreatureStatusInBattle> lstCs = mpSort.get(speed);
			if(lstCs==null)
			{
				lstCs = new LinkedList<CreatureStatusInBattle>();
				mpSort.put(speed, lstCs);
			}
			lstCs.add(csib);
		}
		List<CreatureStatusInBattle> lstRet= new LinkedList<CreatureStatusInBattle>();
		for (Map.Entry<Integer, List<CreatureStatusInBattle>> entry : mpSort.entrySet())
		{
			lstRet.addAll(entry.getValue());
		}
		return lstRet;
	}
	/**
	 * Merges the two sorted teams by findSpeed; on equal speed the left creature is listed before
	 * the right. Example: left [12,8] and right [10,8] give L12, R10, L8, R8. When the right list
	 * runs out, the rest of the left is copied inside the loop; when the left runs out, the loop
	 * ends and the rest of the right is copied after it.
	 */
	public List<CreatureStatusInBattle> makebattleseq()
	{
		List<CreatureStatusInBattle> lstRet= new LinkedList<CreatureStatusInBattle>();
		int leftindex=0;
		int rightindex=0;
		
		if(lstTeamLeft==null||lstTeamRight==null )
		{
			return lstRet;
		}
		//sort
		List<CreatureStatusInBattle> lstTeamLeft_Sorted = battleseqBySpeed(lstTeamLeft);
		List<CreatureStatusInBattle> lstTeamRight_Sorted = battleseqBySpeed(lstTeamRight);
		while(leftindex!=lstTeamLeft_Sorted.size()||rightindex>lstTeamRight_Sorted.size())
		{

			if(leftindex<=lstTeamLeft_Sorted.size()&&rightindex==lstTeamRight_Sorted.size())
			{
				for(int i=leftindex;i<lstTeamLeft_Sorted.size();i++)
				{
					lstRet.add(lstTeamLeft_Sorted.get(i));
				}
				break;
			}
			CreatureStatusInBattle leftOne=lstTeamLeft_Sorted.get(leftindex);
			CreatureStatusInBattle rightOne = lstTeamRight_Sorted.get(rightindex);
			int leftspeed=leftOne.findSpeed();
			int rightspeed=rightOne.findSpeed();
			if(leftspeed>rightspeed)
			{
				lstRet.add(leftOne);
				leftindex=leftindex+1;
				
			}
			else if(leftspeed==rightspeed)
			{
				lstRet.add(leftOne);
				lstRet.add(rightOne);
				leftindex=leftindex+1;
				rightindex = rightindex+1;
			}
			else
			{
				lstRet.add(rightOne);
				rightindex=rightindex+1;
			}
		
		}
		if(leftindex==lstTeamLeft_Sorted.size()&&rightindex<=lstTeamRight_Sorted.size())
		{
			for(int i=rightindex;i<lstTeamRight_Sorted.size();i++)
			{
				lstRet.add(lstTeamRight_Sorted.get(i));
			}
		}
		return lstRet;
	}
	/**
	 * True when no non-summon entry has hp above 0. Summons never keep a side alive, the hero
	 * placeholder (hp -1) never counts, and a null list counts as all dead.
	 */
	public boolean  checkAllDead(List<CreatureStatusInBattle> lstCreature)
	{

		boolean result =true;
		if(lstCreature!=null)
		{
			for(int i=0;i<lstCreature.size();i++)
			{
				CreatureStatusInBattle csib = lstCreature.get(i);
				if(csib.getType()!=1)
				{
					if(csib.getHp()>0)
					{
						return false;
					}
					
				}
			}
		}
		
		
		return result;
	}
	
	
	public Point findMovableFieldInCreatureSpeed(int org_x,int org_y,int x,int y,int scope)
	{
		//target already within reach
		float dis = (float) Math.sqrt(Math.pow(x-org_x, 2)+Math.pow(y-org_y, 2));
		if(dis<=scope)
		{
			return new Point(x,y);  
		}
		// When the target is out of reach, clamped rings are scanned around the target, not the
		// mover. The first free cell found within Euclidean `scope` of the origin is returned,
		// which is a cell near the target that the mover can reach. Null means none exists.
		for(int i=1;i<btnet_count_x;i++)
		{
			int left_x = x-i;
			if(left_x<0)
			{
				left_x = 0;
			}
			int right_x = x+i;
			if(right_x>(btnet_count_x-1))
			{
				right_x = (btnet_count_x-1);
			}
			int up_y = y+i;
			if(up_y>(btnet_count_y-1))
			{
				up_y = (btnet_count_y-1);
			}
			int down_y = y-i;
			if(down_y<0)
			{
				down_y = 0;
			}
			int m=0;
			//up
			for(m=left_x;m<=right_x;m++)
			{
				if(this.isMovableInFlyScope(org_x, org_y, m, up_y, scope))
				{
					return new Point(m,up_y);
				}
				if(this.isMovableInFlyScope(org_x, org_y, m, down_y, scope))
				{
					return new Point(m,down_y);
				}							
			}
			//left
			for(m=(down_y+1);m<up_y;m++)
			{
				if(this.isMovableInFlyScope(org_x, org_y, left_x, m, scope))
				{
					return new Point(left_x,m);
				}
				if(this.isMovableInFlyScope(org_x, org_y, right_x, m, scope))
				{
					return new Point(right_x,m);
				}
			}
		}
		return null;	
	}
	/**
	 * Collects living creatures of objheroid ring by ring out to `scope`, capped below the grid
	 * width. The centre cell is never included.
	 */
	public List<CreatureStatusInBattle> findCreatureAround(int x,int y,int scope,int objheroid)
	{
		List<CreatureStatusInBattle> lstRet = new LinkedList<CreatureStatusInBattle>();
		
		for(int i=1;i<btnet_count_x&&i<=scope;i++)
		{
			int left_x = x-i;					
			int right_x = x+i;
			int up_y = y+i;
			int down_y = y-i;		
			int m=0;
			for(m=left_x;m<=right_x;m++)
			{
				if(this.isObjTeam(null, m, up_y, objheroid)==1)
				{
					lstRet.add(battlefield[m][up_y]);
				}
				if(this.isObjTeam(null, m, down_y, objheroid)==1)
				{
					lstRet.add(battlefield[m][down_y]);
				}			
			}
			for(m=(down_y+1);m<up_y;m++)
			{
				if(this.isObjTeam(null, left_x, m, objheroid)==1)
				{
					lstRet.add(battlefield[left_x][m]);
				}	
				if(this.isObjTeam(null, right_x, m, objheroid)==1)
				{
					lstRet.add(battlefield[right_x][m]);
				}									
			}
		}
		return lstRet;
	}

	/**
	 * Only null cells count as free here, so dead creatures and blocks both occupy their cells.
	 * Returns the first hit in ring order around (x,y), or null when the grid is full.
	 */
	public Point findNullField(int x,int y)
	{
		for(int i=1;i<btnet_count_x;i++)
		{
			int left_x = x-i;
			if(left_x<0)
			{
				left_x = 0;
			}
			int right_x = x+i;
			if(right_x>(btnet_count_x-1))
			{
				right_x = (btnet_count_x-1);
			}
			int up_y = y+i;
			if(up_y>(btnet_count_y-1))
			{
				up_y = (btnet_count_y-1);
			}
			int down_y = y-i;
			if(down_y<0)
			{
				down_y = 0;
			}
			int m=0;
			//up
			for(m=left_x;m<=right_x;m++)
			{
				if(battlefield[m][up_y]==null)
				{					
					return new Point(m,up_y);
				}
				if(battlefield[m][down_y]==null)
				{					
					return new Point(m,down_y);
				}					
			}
			//left
			for(m=(down_y+1);m<up_y;m++)
			{
				if(battlefield[left_x][m]==null)
				{					
					return new Point(left_x,m);
				}
				if(battlefield[right_x][m]==null)
				{					
					return new Point(right_x,m);
				}	
			}
		}
		return null;	
	}
	
	public List<CreatureStatusInBattle> findCreatureInScope(int scope,int x,int y,int heroid,boolean includeself,boolean neighbourfirst)
	{
		List<CreatureStatusInBattle> lstRet = new LinkedList<CreatureStatusInBattle>();
		// The centre is added without any check, and it counts toward the neighbourfirst early
		// return below.
		if(includeself)
		{
			lstRet.add(battlefield[x][y]);
		}
		for(int i=1;i<=scope;i++)
		{
			int left_x = x-i;					
			int right_x = x+i;
			int up_y = y+i;
			int down_y = y-i;		
			int m=0;
			for(m=left_x;m<=right_x;m++)
			{
				if(this.isObjTeam(null, m, up_y, heroid)==1)
				{
					lstRet.add(battlefield[m][up_y]);
				}
				if(this.isObjTeam(null, m, down_y, heroid)==1)
				{
					lstRet.add(battlefield[m][down_y]);
				}		
			}
			for(m=(down_y+1);m<up_y;m++)
			{
				if(this.isObjTeam(null, left_x, m, heroid)==1)
				{
					lstRet.add(battlefield[left_x][m]);
				}	
				if(this.isObjTeam(null, right_x, m, heroid)==1)
				{
					lstRet.add(battlefield[right_x][m]);
				}									
			}
			// With neighbourfirst, any hit within ring 1 (or the centre) stops the scan there, so
			// adjacent creatures are preferred over farther ones.
			if(i==1&&neighbourfirst)
			{
				if(lstRet.size()>0)
				{
					return lstRet;
				}
			}
		}
		return lstRet;			
	}
	
	public List<CreatureStatusInBattle> findOtherTeamCreature(int scope,int x ,int y ,int heroid,int max,
			int sorttype,boolean includeself,boolean neighbourfirst,boolean checktaunt)
	{
		List<CreatureStatusInBattle> lstInScope = findCreatureInScope( scope, x, y, heroid,includeself,neighbourfirst);
		
		// Sorted by descending key, then trimmed to `max`. The default key is the discovery index,
		// so later-found entries come first. With sorttype 1 the key is lost hp per mille: max 200
		// with 50 left gives 750, so the most hurt come first. Taunt adds 1000, which puts
		// taunting creatures ahead. A max of 0 or less is never reached, so the whole list is
		// returned.
		Map<Integer,List<CreatureStatusInBattle>> mpSort = new TreeMap<Integer, List<CreatureStatusInBattle>>(Collections.reverseOrder());
		for(int i=0;i<lstInScope.size();i++)
		{
			CreatureStatusInBattle csib = lstInScope.get(i);
			int key = i;
			
			if(sorttype==1)
			{
				key = (int) (1000f*(csib.getHcm().getHp()-csib.getHp())/csib.getHcm().getHp());
			}
			
			if(checktaunt)
			{
				if(csib.isTaunt())
				{
					key = key+1000;
				}
			}
			
			List<CreatureStatusInBattle> lstCs = mpSort.get(key);
			if(lstCs==null)
			{
				lstCs = new LinkedList<CreatureStatusInBattle>();
				mpSort.put(key, lstCs);
			}
			lstCs.add(csib);
		}
		lstInScope.clear();
		
		for (Map.Entry<Integer, List<CreatureStatusInBattle>> entry : mpSort.entrySet())
		{
			List<CreatureStatusInBattle> lstCs = entry.getValue();
			boolean full=false;
			for(int i=0;i<lstCs.size();i++)
			{
				lstInScope.add(lstCs.get(i));
				if(lstInScope.size()==max)
				{
					full=true;
					break;	
				}
			}
			if(full)
			{
				return lstInScope;
			}
		}
		return lstInScope;	
	}
	
	/**
	 * Each value is copied with copyObject into a new list in map order; a null map gives an empty
	 * list.
	 */
	protected  List<ObjectAndMagicMap> Map2List(Map<Integer,ObjectAndMagicMap> mp)
	{
		List<ObjectAndMagicMap> lst = new LinkedList<ObjectAndMagicMap>();
		if(mp!=null)
		{
			for (Map.Entry<Integer, ObjectAndMagicMap> entry : mp.entrySet()) 
			{
				
				lst.add(entry.getValue().copyObject());
			}
		}
		return lst;
	}
	/**
	 * Type 1 spells deal damage by running fight with a placeholder creature. Types 2 and 3 apply
	 * attribute gains to each affected creature and report them in one action of
	 * MagicAffectedCreature entries. Any other type adds nothing. An attackCreature of null means
	 * the hero casts. A non-null lstdefendCreature replaces random target choice for most spells.
	 * A nonzero numberflag switches the heal amount to gain percent of numberflag.
	 */
	public void makeMagicAction(List<BattleAction> lstActions,ObjectAndMagicMap omm,
			int level,
			int proficiency,			
			Hero attackHero,BaseAttribute attack_Attribute,
			List<CreatureStatusInBattle> lstAttackTeam,
			CreatureStatusInBattle attackCreature,
			Hero defendHero1,BaseAttribute defend_Attribute1,
			List<CreatureStatusInBattle> lstOtherTeam,
			List<CreatureStatusInBattle> lstdefendCreature,
			int numberflag
			)
	{
		//make mac
		Magic magic = omm.getMagic();
		int magicid = magic.getId();
		
		int attackCreaturepPower=0;
		int attackCreaturemPower=0;
		int attackCreatureCriticalRate=8;
		if(attackCreature!=null)
		{
			attackCreaturepPower=attackCreature.getHcm().getAttackppower();
			attackCreaturemPower = attackCreature.getHcm().getAttackmpower();
			attackCreatureCriticalRate = attackCreature.getHcm().getCreature().getCriticalrate();
		}
		
		// Spell power is ranked by the hero's rank for hero casts and by the creature's level for
		// creature casts.
		int firerank;
		if(attackCreature==null)
		{
			firerank = attackHero.getRank();
		}
		else
		{
			firerank = attackCreature.getHcm().getLevel();
		}
		if(magic.getType()==1)
		{
			// Damage comes from MathTool.makedam on the proficiency-scaled base values; a creature
			// caster's result is then scaled by its ladder factor.
			int mdam_magic=MathTool.makedam(magic.getDamagemByProficiency(proficiency),firerank);
			int pdam_magic=MathTool.makedam(magic.getDamagepByProficiency(proficiency),firerank);
			if(attackCreature!=null)
			{
				float factor = MathTool.makeFactorByLadder(attackCreature.getHcm().getLadder());
				mdam_magic=(int)(mdam_magic*factor);
				pdam_magic=(int) (pdam_magic*factor);
			}

			int affectcount = magic.findAffectCount(level);
			//def scope			
			List<CreatureStatusInBattle> lscsAttacked;
			if(lstdefendCreature!=null)
			{
				lscsAttacked=lstdefendCreature;
			}
			else
			{
				lscsAttacked = this.findRandomCreature(lstOtherTeam, affectcount, true, false);
			}
			// Windfire adds same-side living creatures directly above and below each target, and
			// lightbomb adds those directly left and right. A creature next to two targets is
			// added once per target. When the caller supplied lstdefendCreature, addAll extends
			// that list.
			if(magic.getId() == ObjectType.MAGIC_ID_WINDFIRE)
			{
				int len=1;
				List<CreatureStatusInBattle> lstNeighbour= new LinkedList<CreatureStatusInBattle> ();
				for(int i=0;i<lscsAttacked.size();i++)
				{
					CreatureStatusInBattle cs=lscsAttacked.get(i);
					
					int index_x = cs.getPosXInNet();
			        int index_y = cs.getPosYInNet();
			        for(int j=1;j<=len;j++)
			        {
						int y_up = index_y+j;
						if(this.isObjTeam(null,index_x,y_up,cs.getHeroid())==1)
						{
							lstNeighbour.add(battlefield[index_x][y_up]);
						}
							
						int y_down = index_y-j;
						if(this.isObjTeam(null,index_x,y_down,cs.getHeroid())==1)
						{
							lstNeighbour.add(battlefield[index_x][y_down]);
						}
						
			        }
				}
				lscsAttacked.addAll(lstNeighbour);
			}
			else if(magic.getId() == ObjectType.MAGIC_ID_LIGHTBOMB)
			{
				int len=1;
				List<CreatureStatusInBattle> lstNeighbour= new LinkedList<CreatureStatusInBattle> ();
				for(int i=0;i<lscsAttacked.size();i++)
				{
					CreatureStatusInBattle cs=lscsAttacked.get(i);
					
					int index_x = cs.getPosXInNet();
			        int index_y = cs.getPosYInNet();
			        for(int j=1;j<=len;j++)
			        {
						int x_left = index_x-j;
						if(this.isObjTeam(null,x_left,index_y,cs.getHeroid())==1)
						{
							lstNeighbour.add(battlefield[x_left][index_y]);
						}
							
						int x_right = index_x+j;
						if(this.isObjTeam(null,x_right,index_y,cs.getHeroid())==1)
						{
							lstNeighbour.add(battlefield[x_right][index_y]);
						}
						
			        }
				}
				lscsAttacked.addAll(lstNeighbour);
				
			}
			
			
			CreatureStatusInBattle tempCS= new CreatureStatusInBattle();//placeholder creature carrying the magic damage
			// Type 1 makes fight mark the action as summon. The placeholder is never placed on the
			// grid, takes the caster's sequence and gains, and has hit rate 100; the target's
			// dodge still applies.
			tempCS.setType(1);
	    	HeroAndCreatureMap tempHcm = new HeroAndCreatureMap();
	    	if(attackCreature==null)
	    	{
	    		tempHcm.setSeq(0);
	    	}
	    	else
	    	{
	    		tempHcm.setSeq(attackCreature.getSeq());
	    		tempCS.setMpAttributeGain(attackCreature.getCopyAttrbuteGain());
	    	}
	    	tempHcm.setCount(1);
	    	tempHcm.setLevel(1);
	    	tempCS.setHcm(tempHcm);
	    	Creature tempCreature = new Creature();
	    	tempCreature.setAttackmmax(mdam_magic);
	    	tempCreature.setAttackmmin(mdam_magic);
	    	tempCreature.setCriticalrate(attackCreatureCriticalRate);
	    	tempCreature.setAttackpmax(pdam_magic);
	    	tempCreature.setAttackpmin(pdam_magic);
	    	tempCreature.setHitrate(100);
	    	tempHcm.setCreature(tempCreature);
	    	tempHcm.initCreatureAttribute();
	    	
			// Passing magicid makes fight apply the magic-immunity miss and skip the ranged
			// half-damage rule, with a damage ratio of 100 percent.
			BattleAction baRet  =  this.fight(attackHero,attack_Attribute, tempCS, 
					defendHero1, defend_Attribute1,lscsAttacked,100,magicid);
			if(magicid>0&&attackCreature!=null)
			{
				baRet.setFiremagicByHero(false);
			}
			// An action with no defender entries, for example when there were no targets, is not
			// added.
			if(baRet.lstDefendorInfo.size()!=0)
			{
				baRet.setRoundcount(this.roundcount);
				lstActions.add(baRet);
			}
		}
		else if(magic.getType()==2||magic.getType()==3)
		{
			int type=BattleAction.TYPE_FIRE_MAGIC;
			int creatureseq=0;
			boolean summon=false;
			if(attackCreature!=null)
			{
				type = BattleAction.TYPE_FIRE_MAGIC_BYCREATURE;
				creatureseq=attackCreature.getSeq();
				if(attackCreature.getType()==1)
				{
					summon=true;
				}
				else
				{
					summon=false;
				}
			}
			BattleAction action = new BattleAction(type,roundcount);
			action.setAttackheroid(attackHero.getId());
			action.setAttackcreatureseq(creatureseq);
			action.setMagicid(magic.getId());
			action.setSummon(summon);
			if(type==BattleAction.TYPE_FIRE_MAGIC_BYCREATURE)
			{
				action.copyAttributeGain(attackCreature.getMpAttributeGain());
			}
			
			// Targets are chosen per spell: buffs go to living allies and curses, ice and poison
			// to living enemies. Resurrection picks dead allies with fewer than one save, summon
			// picks dead enemies, berserk skips creatures berserked twice, and strike spells
			// filter by melee or ranged. Strike-self, shield wall and taunt always target the
			// caster, even when lstdefendCreature is given.
			List<CreatureStatusInBattle> lsAffectedCreature = lstdefendCreature;
			
			List<Integer> lsattributeAffected = new LinkedList<Integer>();	
			int affectcount = magic.findAffectCount(level);

			if(magic.getId()==ObjectType.MAGIC_ID_STONESKIN)
			{
				if(lsAffectedCreature==null)
				{
					lsAffectedCreature =this.findRandomCreature(lstAttackTeam, affectcount, true, false);
				}
				lsattributeAffected.add(ObjectType.ATTRIBUTE_ID_DEFENDP_UP);				
			}
			else if(magic.getId()==ObjectType.MAGIC_ID_MAGICRESISTANCE)
			{
				if(lsAffectedCreature==null)
				{
					lsAffectedCreature =this.findRandomCreature(lstAttackTeam, affectcount, true, false);
				}
				lsattributeAffected.add(ObjectType.ATTRIBUTE_ID_DEFENDM_UP);				
			}
			else if(magic.getId()==ObjectType.MAGIC_ID_CURSE_P)
			{
				if(lsAffectedCreature==null)
				{
					lsAffectedCreature =this.findRandomCreature(lstOtherTeam, affectcount, true, false);
				}
				lsattributeAffected.add(ObjectType.ATTRIBUTE_ID_DEFENDP_DOWN);					
			}
			else if(magic.getId()==ObjectType.MAGIC_ID_CURSE_M)
			{
				if(lsAffectedCreature==null)
				{
					lsAffectedCreature =this.findRandomCreature(lstOtherTeam, affectcount, true, false);
				}
				lsattributeAffected.add(ObjectType.ATTRIBUTE_ID_DEFENDM_DOWN);				
			}
			else if(magic.getId()==ObjectType.MAGIC_ID_BLIND)
			{
				if(lsAffectedCreature==null)
				{
					lsAffectedCreature =this.findRandomCreature(lstOtherTeam, affectcount, true, false);
				}
				lsattributeAffected.add(ObjectType.ATTRIBUTE_ID_ACTION);					
			}
			else if(magic.getId()==ObjectType.MAGIC_ID_POISON)
			{
				if(lsAffectedCreature==null)
				{
					lsAffectedCreature =this.findRandomCreature(lstOtherTeam, affectcount, true, false);
				}
				lsattributeAffected.add(ObjectType.ATTRIBUTE_ID_HP_DOWN);				
			}
	
			else if(magic.getId()==ObjectType.MAGIC_ID_BERSERK)
			{
				if(lsAffectedCreature==null)
				{
					lsAffectedCreature =this.findRandomCreature(lstOtherTeam, affectcount, true, true);
				}
				lsattributeAffected.add(ObjectType.ATTRIBUTE_ID_BERSERK);				
			}
			else if(magic.getId()==ObjectType.MAGIC_ID_STRIKE)
			{
				if(lsAffectedCreature==null)
				{
					lsAffectedCreature =this.findRandomCreatureByAttackScope(lstAttackTeam, affectcount,false);
				}
				lsattributeAffected.add(ObjectType.ATTRIBUTE_ID_ATTACKP_UP);					
			}
			else if(magic.getId()==ObjectType.MAGIC_ID_STRIKESELF)
			{
				{
					lsAffectedCreature = new LinkedList<CreatureStatusInBattle> ();	
					lsAffectedCreature.add(attackCreature);
				}
				lsattributeAffected.add(ObjectType.ATTRIBUTE_ID_ATTACKP_UP);					
			}
			else if(magic.getId()==ObjectType.MAGIC_ID_MAGICSTRIKE)
			{
				if(lsAffectedCreature==null)
				{
					lsAffectedCreature =this.findRandomCreatureByAttackScope(lstAttackTeam, affectcount,false);
				}
				lsattributeAffected.add(ObjectType.ATTRIBUTE_ID_ATTACKM_UP);				
			}
			else if(magic.getId()==ObjectType.MAGIC_ID_SLOW)
			{
				if(lsAffectedCreature==null)
				{
					lsAffectedCreature =this.findRandomCreature(lstOtherTeam, affectcount, true, false);
				}
				lsattributeAffected.add(ObjectType.ATTRIBUTE_ID_SPEED_DOWN);					
			}
			else if(magic.getId()==ObjectType.MAGIC_ID_HASTE)
			{
				if(lsAffectedCreature==null)
				{
					lsAffectedCreature =this.findRandomCreature(lstAttackTeam, affectcount, true, false);
				}
				lsattributeAffected.add(ObjectType.ATTRIBUTE_ID_SPEED_UP);					
			}
			else if(magic.getId()==ObjectType.MAGIC_ID_PRECISION)
			{
				if(lsAffectedCreature==null)
				{
					lsAffectedCreature =this.findRandomCreatureByAttackScope(lstAttackTeam, affectcount,true);
				}
				lsattributeAffected.add(ObjectType.ATTRIBUTE_ID_FAR_ATTACKP_UP);	
				lsattributeAffected.add(ObjectType.ATTRIBUTE_ID_FAR_ATTACKM_UP);					
			}
			else if(magic.getId()==ObjectType.MAGIC_ID_RESURRECTION)
			{
				if(lsAffectedCreature==null)
				{
					lsAffectedCreature =this.findRandomCreature(lstAttackTeam, affectcount,false,false);
				}
				lsattributeAffected.add(ObjectType.ATTRIBUTE_ID_COUNT);					
			}
			else if(magic.getId()==ObjectType.MAGIC_ID_SUMMON)
			{
				if(lsAffectedCreature==null)
				{
					lsAffectedCreature =this.findRandomCreature(lstOtherTeam, affectcount,false,false);
				}
				lsattributeAffected.add(ObjectType.ATTRIBUTE_ID_SUMMON);					
			}
			else if(magic.getId()==ObjectType.MAGIC_ID_RECOVER)
			{
				if(lsAffectedCreature==null)
				{
					lsAffectedCreature =this.findRandomNeedCureCreature(lstAttackTeam, affectcount) ;
				}
				lsattributeAffected.add(ObjectType.ATTRIBUTE_ID_HP_UP);					
			}
			else if(magic.getId()==ObjectType.MAGIC_ID_BLOOD)
			{
				if(lsAffectedCreature==null)
				{
					lsAffectedCreature = this.findRandomNeedCureCreature(lstAttackTeam, affectcount);
				}
				lsattributeAffected.add(ObjectType.ATTRIBUTE_ID_CURE_HP);	
			}
			else if(magic.getId()==ObjectType.MAGIC_ID_CURE)
			{
				if(lsAffectedCreature==null)
				{
					lsAffectedCreature = this.findRandomNeedCureCreature(lstAttackTeam, affectcount);
				}
				lsattributeAffected.add(ObjectType.ATTRIBUTE_ID_CURE_HP);	
			}
			else if(magic.getId()==ObjectType.MAGIC_ID_FAR_STRIKE)
			{
				if(lsAffectedCreature==null)
				{
					lsAffectedCreature = new LinkedList<CreatureStatusInBattle>();
					lsAffectedCreature.add(attackCreature);
				}
				lsattributeAffected.add(ObjectType.ATTRIBUTE_ID_FAR_ATTACKP_UP);
				lsattributeAffected.add(ObjectType.ATTRIBUTE_ID_FAR_ATTACKM_UP);
			}
			else if(magic.getId()==ObjectType.MAGIC_ID_HIT_UP)
			{
				if(lsAffectedCreature==null)
				{
					if(attackCreature!=null)
					{
						lsAffectedCreature = new LinkedList<CreatureStatusInBattle>();
						lsAffectedCreature.add(attackCreature);
					}
					else
					{
						lsAffectedCreature =this.findRandomCreature(lstAttackTeam, affectcount, true, false);
					}
				}
				lsattributeAffected.add(ObjectType.ATTRIBUTE_ID_HITRATE_UP);
			}
			else if(magic.getId()==ObjectType.MAGIC_ID_DEADLYATTACK)
			{
				if(lsAffectedCreature==null)
				{
					lsAffectedCreature = new LinkedList<CreatureStatusInBattle>();
					lsAffectedCreature.add(attackCreature);
				}
				lsattributeAffected.add(ObjectType.ATTRIBUTE_ID_DEADLYATTACK);
			}
			else if(magic.getId()==ObjectType.MAGIC_ID_SHIELDWALL)
			{
				
					lsAffectedCreature = new LinkedList<CreatureStatusInBattle>();
					lsAffectedCreature.add(attackCreature);
		
				lsattributeAffected.add(ObjectType.ATTRIBUTE_ID_DEFENDM_UP);
				lsattributeAffected.add(ObjectType.ATTRIBUTE_ID_DEFENDP_UP);
			}
			else if(magic.getId()==ObjectType.MAGIC_ID_MAGICIMMUNE)
			{
				if(lsAffectedCreature==null)
				{
					lsAffectedCreature = this.findRandomCreature(lstAttackTeam, affectcount, true, false);	
				}
				lsattributeAffected.add(ObjectType.ATTRIBUTE_ID_MAGICIMMUNE);
			}
			else if(magic.getId()==ObjectType.MAGIC_ID_TAUNT)
			{
				lsAffectedCreature = new LinkedList<CreatureStatusInBattle>();
				lsAffectedCreature.add(attackCreature);
	
				lsattributeAffected.add(ObjectType.ATTRIBUTE_ID_TAUNT);
			}
			else if(magic.getId()==ObjectType.MAGIC_ID_ICE)
			{
				if(lsAffectedCreature==null)
				{
					lsAffectedCreature = this.findRandomCreature(lstOtherTeam, affectcount, true, false);	
				}
				lsattributeAffected.add(ObjectType.ATTRIBUTE_ID_ICE);
			}
			else if(magic.getId()==ObjectType.MAGIC_ID_CLEAN_BAD)
			{
				if(lsAffectedCreature==null)
				{
					lsAffectedCreature = this.findRandomCreature(lstAttackTeam, affectcount, true, false);	
				}
			}
			else if(magic.getId()==ObjectType.MAGIC_ID_CLEAN_GOOD)
			{
				if(lsAffectedCreature==null)
				{
					lsAffectedCreature = this.findRandomCreature(lstOtherTeam, affectcount, true, false);	
				}
			}
			else if(magic.getId()==ObjectType.MAGIC_ID_SHIELD)
			{
				if(lsAffectedCreature==null)
				{
					lsAffectedCreature = this.findRandomCreature(lstAttackTeam, affectcount, true, false);	
				}
				lsattributeAffected.add(ObjectType.ATTRIBUTE_ID_SHIELD);
			}
			else if(lsAffectedCreature==null)
			{			
				// An unrecognised spell id with no supplied targets gets an empty list, so no
				// action is produced.
				lsAffectedCreature = new LinkedList<CreatureStatusInBattle>();

			}

			for(int n=0;n<lsAffectedCreature.size();n++)
			{
				CreatureStatusInBattle csib = lsAffectedCreature.get(n);
				if(magic.getId()==ObjectType.MAGIC_ID_BERSERK)
				{
					// The berserk counter rises only when a hero casts, and that counter is what
					// findCreatureInSameStatus checks.
					if(attackCreature==null)
					{
						csib.addBerserkTimes();	
					}
				}
				if(magic.getId()==ObjectType.MAGIC_ID_RESURRECTION)
				{
					// The save count rises before the hit roll, so a failed attempt also uses up
					// the creature's one random resurrection pick.
					csib.setSaveTimes(csib.getSaveTimes()+1);
				}
				// Dead targets are skipped for every spell except resurrection and summon.
				if(!((magic.getId()==ObjectType.MAGIC_ID_RESURRECTION)||
						magic.getId()==ObjectType.MAGIC_ID_SUMMON||
						(csib.getHp()!=0)))
				{
					continue;
				}	
				// Chance = spell hit rate x (1 + proficiency/maxproficiency): 60 at half
				// proficiency gives 90. An immune enemy gets 0, which always fails because the
				// roll is at least 1.
				int hitrate = (int)(omm.getHitrate()*(1+(proficiency*1f)/ObjectAndMagicMap.maxproficiency));
				if(csib.getHeroid()!=attackHero.getId()&&csib.isMagicImmuneGain())
				{
					hitrate=0;
				}

				int hitrate_rd = MathTool.randomValue(1,100);
				
				boolean worked;
				if(hitrate_rd<=hitrate)
				{
					worked =true;
				}
				else
				{
					worked = false;
				}
				MagicAffectedCreature mac = new MagicAffectedCreature();
				// A summoned creature (type 1) is reported under the hero id of its original hcm.
				if(csib.getType()==1)
				{
					mac.setHeroid(csib.getHcm_old().getFkheroid());
				}
				else
				{
					mac.setHeroid(csib.getHeroid());
				}
				mac.setCreatureseq(csib.getSeq());
				mac.setWorked(worked);
				action.lstMagicAffectedCreature.add(mac);
				
				// Cleansing spells have no attribute list; they only clear effects and report the
				// creature's remaining gains.
				if(magic.getId()==ObjectType.MAGIC_ID_CLEAN_BAD)
				{
					csib.clearBad();
					
					mac.copyAttributeGain(csib.getMpAttributeGain());	
				}
				else if(magic.getId()==ObjectType.MAGIC_ID_CLEAN_GOOD)
				{
					csib.clearGood();
					mac.copyAttributeGain(csib.getMpAttributeGain());	
				}
				else
				{
					// A target on the caster's own side uses the caster's hero and equipment, both
					// for poison defence and for the rank used in healing.
					Hero defendHero = defendHero1;
				    BaseAttribute defend_Attribute = defend_Attribute1;
					if(csib.getHeroid()==attackHero.getId())
					{
						defendHero = attackHero;
						defend_Attribute = attack_Attribute;
					}
						
					for(int k=0;k<lsattributeAffected.size();k++)
					{
						int attributeAffected = lsattributeAffected.get(k);
					    AttributeGain ag = csib.getMpAttributeGain().get(attributeAffected);
					    int newgain=0;
					    // Poison damage is worked out like a hit with no attack gain, with buffs
					    // here multiplying the powers. The sum is negated into an hp-down gain
					    // rather than taken from hp now.
					    if(magic.getId()==ObjectType.MAGIC_ID_POISON)
					    {
							int ag_defendp =csib.getDefendPGain();
							int ag_defendm =csib.getDefendMGain();
						    float defendpgain = ag_defendp/100f;
						    float defendmgain =  ag_defendm/100f;
							int mdam_poison=MathTool.makedam(magic.getDamagemByProficiency(proficiency),firerank);
							int pdam_poison=MathTool.makedam(magic.getDamagepByProficiency(proficiency),firerank);
							float attackpowerp = attackHero.getAttackpowerp()+attack_Attribute.getAttackppower();
							float attackpowerm = attackHero.getAttackpowerm()+attack_Attribute.getAttackmpower();
							if(attackHero.getBuff_attack()>0)
							{
								attackpowerp=attackpowerp*(1+BUFF_ATTACK);
								attackpowerm=attackpowerm*(1+BUFF_ATTACK);
							}
							float defendpowerp = defendHero.getDefendpowerp()+defend_Attribute.getDefendppower();
							float defendpowerm = defendHero.getDefendpowerm()+defend_Attribute.getDefendmpower();
							if(defendHero.getBuff_defend()>0)
							{
								defendpowerp=defendpowerp*(1+BUFF_DEFEND);
								defendpowerm=defendpowerm*(1+BUFF_DEFEND);
							}
							int pdam = alldam(attackpowerp,
									attackCreaturepPower,
									pdam_poison,
									pdam_poison,
									defendpowerp,
									csib.getHcm().getDefendppower(),defendpgain,
									0f,
									defendHero.getRank());
							int mdam = alldam(attackpowerm,
									attackCreaturemPower,
									mdam_poison,
									mdam_poison,
									defendpowerm,
									csib.getHcm().getDefendmpower(),defendmgain,
									0f,
									defendHero.getRank());
							newgain=(pdam+mdam)*(-1);

					    }
					    else if(magic.getId()==ObjectType.MAGIC_ID_BLOOD||
					    		magic.getId()==ObjectType.MAGIC_ID_CURE||
					    		magic.getId()==ObjectType.MAGIC_ID_RECOVER)
					    {
					    	int dam=0;
					    	// The heal amount is either makedam or gain percent of numberflag
					    	// (gain 50 with numberflag 400 gives 200). It is passed through alldam
					    	// with zero powers, so only the defender-rank multiplier changes it.
					    	if(numberflag==0)
					    	{
					    		dam =MathTool.makedam(magic.getDamagemByProficiency(proficiency),firerank);
					    	}
							else
							{
								dam =(int)((magic.getGain()/100f)*numberflag);
							}
					    	int mdam = alldam(0f,
										attackCreaturemPower,
										dam,
										dam,
										0f,
										0,0f,
										0f,
										defendHero.getRank());
					    	newgain= mdam;
					    	
					    }
					    else if(magic.getId()==ObjectType.MAGIC_ID_SHIELD)
					    {
					    	newgain = MathTool.makeshield(firerank, proficiency);
					    }
					    else
					    {
					    	// Other attribute spells use gain x (1 + proficiency/maxproficiency):
					    	// 20 at full proficiency gives 40.
					    	newgain = (int)(magic.getGain()*(1+(proficiency*1f)/ObjectAndMagicMap.maxproficiency));
					    }
					    if(ag==null)
					    {
					    	ag = new AttributeGain();
					    	csib.getMpAttributeGain().put(attributeAffected, ag);
					    }
					    // A failed roll still stores and reports the entry, but with a zero gain.
					    if(!worked)
					    {
					    	newgain=0;
					    }
					    if(magic.getId()==ObjectType.MAGIC_ID_RESURRECTION)
					    {
					    	
							// Hp becomes max hp x gain/100 (max 300 and gain 40 give 120) and all
							// effects are cleared. A failed roll gives 0, so the creature stays
							// dead. If another creature now holds its cell, it moves to the
							// nearest null cell; if there is none it keeps its old coordinates off
							// the grid.
							csib.setHp((int)(csib.getHcm().getHp()*newgain/100f));
							csib.clearBad();
							csib.clearGood();
							newgain=(int)(csib.getHcm().getHp()*newgain/100f);	
							//set field
							if(battlefield[csib.getPosXInNet()][csib.getPosYInNet()]!=csib)
							{
								Point pos = this.findNullField(csib.getPosXInNet(), csib.getPosYInNet());
								if(pos!=null)
								{
									mac.setNewIndex_x(pos.getX());
									mac.setNewIndex_y(pos.getY());
									
									csib.setPosXInNet(pos.getX());
									csib.setPosYInNet(pos.getY());
									battlefield[pos.getX()][pos.getY()]=csib;	
								}
							}

					    }
					    else if(magic.getId()==ObjectType.MAGIC_ID_SUMMON)
					    {
					    		
					    	// Summon level follows the caster's level or the hero's rank. Ladder
					    	// follows the caster, or is a random value from 1 to 3 for hero casts.
					    	int summonlevel = attackHero.getRank();
							if(attackCreature!=null)
							{
								summonlevel = attackCreature.getHcm().getLevel();
							}
							int summonladder;
							if(attackCreature!=null)
							{
								summonladder = attackCreature.getHcm().getLadder();
							}
							else
							{
								summonladder=MathTool.randomValue(1, 3);
							}
					    	csib.actSummon(attackHero.getId(), this.mpCreature.get(23),summonlevel,
					    			summonladder);
							if(battlefield[csib.getPosXInNet()][csib.getPosYInNet()]!=csib)
							{
								Point pos = this.findNullField(csib.getPosXInNet(), csib.getPosYInNet());
								if(pos!=null)
								{
									mac.setNewIndex_x(pos.getX());
									mac.setNewIndex_y(pos.getY());
									
									csib.setPosXInNet(pos.getX());
									csib.setPosYInNet(pos.getY());
									battlefield[pos.getX()][pos.getY()]=csib;	
								}
							}
					    }
						else if(magic.getId()==ObjectType.MAGIC_ID_BLOOD||magic.getId()==ObjectType.MAGIC_ID_CURE)
						{	
							// Direct heals are capped at max hp, and newgain becomes the hp
							// actually gained: 90 of 100 healed by 30 records 10.
							long orgHp = csib.getHcm().getHp();
							long hp = csib.getHp()+newgain;
							if(hp>orgHp)
							{
								hp=orgHp;
							}
							newgain = (int)(hp-csib.getHp());
							csib.setHp(hp);							
						}
					    // The gain is stored with the spell's affect time, and the value from
					    // makeGain is what the client receives.
					    ag.addGain(newgain, magic.getAffecttime());					    					      						

						mac.getMpAffectedAttribute().put(attributeAffected, ag.makeGain());

					}
				}
			}
		
			if(action.lstMagicAffectedCreature.size()>0)
			{
				lstActions.add(action);
			}

		}
	}
	
	/**
	 * Path nodes are taken from the end, since findNearest lists them target-first. Each node is
	 * compared with the creature's current position, and each of the eight adjacent offsets has
	 * its own direction code. Non-adjacent nodes are skipped. Stepping stops after findSpeed
	 * steps. Example: at (5,2) the path [(7,2),(6,2)] gives two steps of code 1.
	 */
	public  List<movestep> makeMoveStepFromPath(CreatureStatusInBattle csSelected,List<treenode> path)
	{
		List<movestep> lstMove  = new LinkedList<movestep>();
		int allstep = csSelected.findSpeed();
		int ori_x =csSelected.getPosXInNet();
		int ori_y =csSelected.getPosYInNet();
		for(int i=path.size()-1;i>=0;i--)
		{
			treenode node = path.get(i);
			int selectX = csSelected.getPosXInNet();
			int selectY = csSelected.getPosYInNet();
			movestep step;
	
			if(node.x==selectX+1&&node.y==selectY)
			{
				step = new movestep(1,1);
			}
			else if(node.x==selectX-1&&node.y==selectY)
			{
				step = new movestep(3,1);
			}
			else if(node.x==selectX&&node.y==selectY+1)
			{
				step = new movestep(4,1);
			}
			else if(node.x==selectX&&node.y==selectY-1)
			{
				step = new movestep(2,1);
			}
			else if(node.x==selectX+1&&node.y==selectY+1)
			{
				step = new movestep(8,1);
			}
			else if(node.x==selectX+1&&node.y==selectY-1)
			{
				step = new movestep(5,1);
			}
			else if(node.x==selectX-1&&node.y==selectY+1)
			{
				step = new movestep(7,1);
			}
			else if(node.x==selectX-1&&node.y==selectY-1)
			{
				step = new movestep(6,1);
			}
			else
			{
				continue;
			}
			lstMove.add(step);
			csSelected.setPosXInNet(node.x);
			csSelected.setPosYInNet(node.y);
			if(lstMove.size()==allstep)
			{
				break;
			}
		
		
		}
		// The old cell is cleared before the new one is written, so a creature that took no step
		// ends up back in its own cell.
		this.battlefield[ori_x][ori_y]=null;
		this.battlefield[csSelected.getPosXInNet()][csSelected.getPosYInNet()]=csSelected;
		return lstMove ;
	}
		
	/**
	 * Action that re-sends a creature's current gains, identified by its hcm sequence and hero id.
	 */
	protected BattleAction makeRefreshGainBa(CreatureStatusInBattle csSelected)
	{
		BattleAction ba2  = new BattleAction(BattleAction.TYPE_REFRESHGAIN,roundcount);
		ba2.setAttackcreatureseq(csSelected.getHcm().getSeq());
		ba2.setAttackheroid(csSelected.getHeroid());
		ba2.copyAttributeGain(csSelected.getMpAttributeGain());
		ba2.setSummon(csSelected.getType()==1);
		return ba2;
	}
	/**
	 * Clears each gain entry in place; the keys stay in the map.
	 */
	protected  void clearAllGain(CreatureStatusInBattle cs)
	{
		Map<Integer,AttributeGain>  mpGain = 	cs.getMpAttributeGain();
		for (Map.Entry<Integer, AttributeGain> entry : mpGain.entrySet()) {
			AttributeGain ag = entry.getValue();
			ag.clear();		   
		 }
	}
	/**
	 * Calls countTimes on every gain entry of the creature.
	 */
	protected void  refreshGain(CreatureStatusInBattle cs)
	{
		Map<Integer,AttributeGain>  mpGain = 	cs.getMpAttributeGain();
		for (Map.Entry<Integer, AttributeGain> entry : mpGain.entrySet()) 
		{
			AttributeGain ag = entry.getValue();
			ag.countTimes();	   
		}
	}
	/**
	 * Living non-summon creatures only; the hero placeholder is excluded by hp -1. Far means
	 * status scope above 1 and near means exactly 1, so a scope of 0 or less is in neither.
	 */
	protected List<CreatureStatusInBattle> findAllCreatureByAttackScope(List<CreatureStatusInBattle> lstCSTeam,boolean far)
	{
		List<CreatureStatusInBattle> lstAlive = new LinkedList<CreatureStatusInBattle>();
		
		for(int n=0;n<lstCSTeam.size();n++)
		{
			CreatureStatusInBattle csAlive = lstCSTeam.get(n);
			if(csAlive.getType()==1||
					csAlive.getHp()<=0)
			{
				continue;
			}
			if((far&&csAlive.getAttackscope()>1 )||
				   (!far&&csAlive.getAttackscope()==1))
			{
				lstAlive.add(csAlive);
			}
		}
		return lstAlive;
	}
	protected List<CreatureStatusInBattle> findRandomCreatureByAttackScope(List<CreatureStatusInBattle> lstCSTeam,int rdcount,boolean far)
	{
		List<CreatureStatusInBattle> lstAlive = new LinkedList<CreatureStatusInBattle>();
		
		for(int n=0;n<lstCSTeam.size();n++)
		{
			CreatureStatusInBattle csAlive = lstCSTeam.get(n);
			if(csAlive.getType()==1||
					csAlive.getHp()<=0)
			{
				continue;
			}
			if((far&&csAlive.getAttackscope()>1 )||
				   (!far&&csAlive.getAttackscope()==1))
			{
				lstAlive.add(csAlive);
			}
			
		}
		// randomMultiValue yields 1-based positions, hence the -1 when indexing the filtered list.
		List<Integer> lstRandomIndex = MathTool.randomMultiValue(1,lstAlive.size(), rdcount);
		List<CreatureStatusInBattle> lsRet = new LinkedList<CreatureStatusInBattle> ();
		for(int n=0;n<lstRandomIndex.size();n++)
		{
			lsRet.add(lstAlive.get(lstRandomIndex.get(n)-1));
		}
		return lsRet;	
	}
	/**
	 * Selects living non-summon creatures for which needCure returns true.
	 */
	protected List<CreatureStatusInBattle> findAllNeedCureCreature(List<CreatureStatusInBattle> lstCSTeam)
	{
		List<CreatureStatusInBattle> lstAlive = new LinkedList<CreatureStatusInBattle>();
		for(int n=0;n<lstCSTeam.size();n++)
		{
			CreatureStatusInBattle csAlive = lstCSTeam.get(n);
			if(!(csAlive.getType()!=1&&
					csAlive.getHp()>0&&csAlive.needCure()))
			{
				continue;
			}
			lstAlive.add(csAlive);
		}	
		return lstAlive;
	}
	protected List<CreatureStatusInBattle> findRandomNeedCureCreature(List<CreatureStatusInBattle> lstCSTeam,int rdcount)
	{
		List<CreatureStatusInBattle> lstAlive = findAllNeedCureCreature(lstCSTeam);
		List<Integer> lstRandomIndex = MathTool.randomMultiValue(1,lstAlive.size(), rdcount);
		List<CreatureStatusInBattle> lsRet = new LinkedList<CreatureStatusInBattle>();
		for(int n=0;n<lstRandomIndex.size();n++)
		{
			lsRet.add(lstAlive.get(lstRandomIndex.get(n)-1));
		}
		return lsRet;		
	}
	protected List<CreatureStatusInBattle> findCreatureInSameStatus(List<CreatureStatusInBattle> lstCSTeam,
			boolean alive,boolean checkberserktimes)
	{
		List<CreatureStatusInBattle> lstAlive = new LinkedList<CreatureStatusInBattle>();
		for(int n=0;n<lstCSTeam.size();n++)
		{
			CreatureStatusInBattle csAlive = lstCSTeam.get(n);
			// Alive means hp above 0. Dead means hp exactly 0 with fewer than one save, so the
			// hero placeholder (hp -1) is in neither set, and summons are always left out.
			if(csAlive.getType()!=1&&
					((alive&&csAlive.getHp()>0)||(!alive&&csAlive.getHp()==0&&
							csAlive.getSaveTimes()<1)))
			{
				lstAlive.add(csAlive);
			}
		}
		//remove creatures already berserked twice
		if(checkberserktimes)
		{
			// Removal runs from the end so earlier indices stay valid.
			for(int i=lstAlive.size()-1;i>=0;i--)
			{
				CreatureStatusInBattle c = lstAlive.get(i);
				if(c.getBerserkTimes()>=2)
				{
					lstAlive.remove(i);
				}
			}
			return lstAlive;
		}
		else
		{
			return lstAlive;
		}
	}
	/**
	 * Picks up to rdcount creatures from the status-filtered list using 1-based random positions.
	 */
	protected List<CreatureStatusInBattle> findRandomCreature(List<CreatureStatusInBattle> lstCSTeam,int rdcount,
			boolean alive,boolean checkberserktimes)
	{
		List<CreatureStatusInBattle> lstAlive = findCreatureInSameStatus( lstCSTeam, alive, checkberserktimes);
		List<Integer> lstRandomIndex = MathTool.randomMultiValue(1,lstAlive.size(), rdcount);
		List<CreatureStatusInBattle> lsRet = new LinkedList<CreatureStatusInBattle> ();
		for(int n=0;n<lstRandomIndex.size();n++)
		{
			lsRet.add(lstAlive.get(lstRandomIndex.get(n)-1));
		}
		return lsRet;
	}
	/**
	 * True when the target lies on one of the eight straight lines (row, column or diagonal)
	 * within `scope` steps. Example: scope 2 from (3,3) reaches (5,5) but not (5,4), unlike the
	 * full square ring test in searchNeighbour.
	 */
	protected boolean inAttackScope(CreatureStatusInBattle csSrc,CreatureStatusInBattle csTarget)
	{
		int attackscope = csSrc.getAttackscope();
		int srcX = csSrc.getPosXInNet();
		int srcY = csSrc.getPosYInNet();
		int tarX=csTarget.getPosXInNet();
		int tarY=csTarget.getPosYInNet();
		for(int i=1;i<=attackscope;i++)
		{
			if((srcX+i==tarX&&srcY==tarY)||
					(srcX-i==tarX&&srcY==tarY)||
					(srcX==tarX&&srcY+i==tarY)||
					(srcX==tarX&&srcY-i==tarY)||					
					(srcX+i==tarX&&srcY+i==tarY)||
					(srcX+i==tarX&&srcY-i==tarY)||
					(srcX-i==tarX&&srcY+i==tarY)||
					(srcX-i==tarX&&srcY-i==tarY)
					)
			{
				return true;
			}
		}
		return false;
	}
	public static void main(String[] args)
	{
		// Prints 99 values from MathTool.randomValue(-10, 10).
		for(int i=1;i<100;i++)
		{
			System.out.println(MathTool.randomValue(-10, 10));
		}
		
	}
}
