/*
 * Runs a turn-based battle between a left and a right hero's creature teams, recording each step
 * as a BattleAction in a caller-supplied list. InitControl must run first: it builds the
 * speed-ordered turn sequence and each hero's spell list. stepBattleAction then walks that
 * sequence, cycling through it via selectIndex, until one team is wiped out, the round limit is
 * hit, or input is needed. Input is needed when the left hero has spells or a left creature acts
 * outside auto mode. The caller then resolves the pending turn with makeHeroFireMagic,
 * makeMoveStepFromPath, makeAttack or endAction and resumes stepping; makeSynFightResult packs the
 * outcome into a request.
 */
package com.prinero.internal;

import com.prinero.model.Combine;
import com.prinero.model.Creature;
import com.prinero.model.FightRank;
import com.prinero.model.Hero;
import com.prinero.model.HeroAndCreatureMap;
import com.prinero.model.Magic;
import com.prinero.model.ObjectAndMagicMap;
import com.syberel.message.request.GetFightResultReq;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Adds resumable, step-by-step control to BattleAI: the same battle can be run fully automatically
 * (autoBattle) or paused at the controlled side's turns and resumed.
 */
public class BattleAIByControl extends BattleAI 
{
	/**
	 * After each actor is found this becomes one past its index, so the next search starts with
	 * the following unit.
	 */
	int selectIndex = 0;  //每次查找行动单位，都是为了下次的从这里查找
	/**
	 * Spell lists of each hero, built from the hero's selected-magic map in InitControl and
	 * indexed randomly when a hero casts automatically.
	 */
	List<ObjectAndMagicMap> lstMagic_left;
	List<ObjectAndMagicMap> lstMagic_right;
	List<CreatureStatusInBattle> lstAllCreature;  //战斗双方的生物按速度排序
	
	/**
	 * Stays -1 until the battle ends by team wipe, round limit or a hero spell that wipes a team.
	 */
	int winHeroid = -1;
	/**
	 * When true, left-side turns are decided by the AI instead of pausing with a wait action.
	 */
	boolean auto = false;
	
	/**
	 * Only stored here and echoed into the result request built by makeSynFightResult.
	 */
	int energycost;
	
	/**
	 * All battle state is set up by BattleAI; this class only keeps the energy cost on top of it.
	 */
	public BattleAIByControl(Hero heroleft, Hero heroright,
			int playerheroid, Map<Integer, Creature> mpCreature, Map<Integer, HeroAndCreatureMap> newRandomHcm, int energycost,
			FightRank fr1, FightRank fr2, Map<Integer, Long> mpCreatureHp, Map<Integer, Map<Integer, Combine>> mpCombine,List<Point> lstCustomBlock) 
	{
		super(heroleft, heroright, playerheroid, mpCreature, newRandomHcm,fr1,fr2,mpCreatureHp,mpCombine,lstCustomBlock);
		this.energycost = energycost;
	}

	/**
	 * Runs the whole battle in one call: with auto set, stepBattleAction never emits a wait
	 * action, so it loops until an end action is recorded or no actor is found.
	 */
	public int autoBattle(List<BattleAction> lstActions)
	{
		setAuto(true);
		InitControl();
		stepBattleAction(lstActions);
		return getWinid();
	}

	/**
	 * Either a left-hero victory or any non-empty mpCreatureHp counts as a win, the same map test
	 * makeSynFightResult uses to report the player as winner.
	 */
	public boolean isWin()
	{
		return winHeroid == heroleft.getId() || (mpCreatureHp != null && mpCreatureHp.size() > 0);
	}

	public int getRoundCount()
	{
		return roundcount;
	}
	
	public boolean isAuto() {
		return auto;
	}

	public void setAuto(boolean auto) {
		this.auto = auto;
	}

	public BaseAttribute getEquipAttributeLeft() {
		return equipAttribute_left;
	}
	
	public BaseAttribute getEquipAttributeRight() {
		return equipAttribute_right;
	}
	
	
	public int getEnergycost() {
		return energycost;
	}

	public void setEnergycost(int energycost) {
		this.energycost = energycost;
	}

	public Map<Integer, ObjectAndMagicMap> getMpPlayerFiredMagic() {
		return mpPlayerFiredMagic;
	}

	public void setMpPlayerFiredMagic(Map<Integer, ObjectAndMagicMap> mpPlayerFiredMagic) {
		this.mpPlayerFiredMagic = mpPlayerFiredMagic;
	}

	public CreatureStatusInBattle getCsWaitCreature() {
		return csWaitCreature;
	}

	public void setCsWaitCreature(CreatureStatusInBattle csWaitCreature) {
		this.csWaitCreature = csWaitCreature;
	}
	
	/**
	 * The creature whose turn is paused waiting for player input, held here for the caller between
	 * steps.
	 */
	CreatureStatusInBattle csWaitCreature;
	/**
	 * Keyed by fkmagicid, so casting the same spell twice keeps one entry holding that spell's
	 * latest proficiency.
	 */
	Map<Integer,ObjectAndMagicMap> mpPlayerFiredMagic;  //记录玩家在战斗中发动了哪些 法术
	
	/**
	 * Must run before stepBattleAction; it resets the fired-magic record, so calling it again
	 * discards proficiency gains tracked earlier in this object.
	 */
	public int InitControl()
	{
		mpPlayerFiredMagic = new LinkedHashMap<Integer, ObjectAndMagicMap>();
		
		lstAllCreature = makebattleseq();
		// Returns -1 before the spell lists are built, so on an empty sequence lstMagic_left and
		// lstMagic_right keep their previous values.
		if(lstAllCreature == null || lstAllCreature.size() == 0) return -1;
				
		lstMagic_left = Map2List(heroleft.getMpMagic_selected());
		lstMagic_right = Map2List(heroright.getMpMagic_selected());
		
		return 0;
	}
	
	/**
	 * Adds the list size before subtracting one so the result stays non-negative when selectIndex
	 * is 0; with 6 units, 0 becomes 5 and 3 becomes 8.
	 */
	public void moveBackCreatureIndex()
	{
		selectIndex = lstAllCreature.size() + selectIndex - 1;
	}
	
	
	/**
	 * The left team is tested first, so if both teams are dead at once the right hero is recorded
	 * as winner. Returns true only after appending a TYPE_END action.
	 */
	public boolean checkAllCreatureDead(List<BattleAction> lstActions)
	{
		if(checkAllDead(lstTeamLeft) == true)
		{
			BattleAction ba = new BattleAction(BattleAction.TYPE_END,roundcount);
			ba.setWinheroid(heroright.getId());
			winHeroid = heroright.getId();
			lstActions.add(ba);
		}
		else if(checkAllDead(lstTeamRight) == true)
		{
			BattleAction ba = new BattleAction(BattleAction.TYPE_END,roundcount);
			ba.setWinheroid(heroleft.getId());
			winHeroid = heroleft.getId();
			lstActions.add(ba);
		}
		else
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Casts one chosen hero spell with an explicit target list, the path used when a controlled
	 * hero's turn was paused with TYPE_WAIT_CONTROL_HERO.
	 */
	public void makeHeroFireMagic(ObjectAndMagicMap selectMagic,int heroid,List<BattleAction> lstActions,List<CreatureStatusInBattle> lstCS)
	{
		List<CreatureStatusInBattle> lstOtherTeam;    //lstOtherTeam为攻击目标方
		List<CreatureStatusInBattle> lstLocalTeam;    //攻击发起方
		Hero attackHero;
		BaseAttribute attack_Attribute;
		Hero defendHero;
		BaseAttribute defend_Attribute;
		
		// Any heroid other than the left hero's id is treated as the right hero.
		if(heroid == heroleft.getId())
		{
			lstOtherTeam = lstTeamRight;
			lstLocalTeam = lstTeamLeft;
			attackHero = heroleft;
			attack_Attribute = equipAttribute_left;
			defendHero = heroright;
			defend_Attribute = equipAttribute_right;
		}
		else
		{
			lstOtherTeam = lstTeamLeft;
			lstLocalTeam = lstTeamRight;
			attackHero = heroright;
			attack_Attribute = equipAttribute_right;
			defendHero = heroleft;
			defend_Attribute = equipAttribute_left;
		}
		
		if(heroid == playerheroid && mpPlayerFiredMagic != null)  //被控制的才需要统计自己积累的经验
		{
			// Proficiency is raised before makeLevel, so the level of this very cast already
			// includes the gain.
			selectMagic.addProficiency(1);
			mpPlayerFiredMagic.put(selectMagic.getFkmagicid(),selectMagic);
		}
		
		int level = selectMagic.makeLevel();
		System.out.println("fire magic:" + selectMagic.getMagic().getName() + "proficiency=" + selectMagic.getProficiency() + " level=" + level);
		// lstCS is passed through as the target list, whereas automatic hero casts in
		// stepBattleAction pass null there.
		makeMagicAction(lstActions,selectMagic, level,selectMagic.getProficiency(), attackHero, attack_Attribute,lstLocalTeam, null,
				defendHero, defend_Attribute,lstOtherTeam,lstCS,0);
	}	
	
	
	/**
	 * Same effect as backRoundCount; both step roundcount back by one.
	 */
	public void roundBackStep()
	{
		roundcount--;
	}
	
	public void printhp()
	{
		System.out.println("-----------------------------left----------------------");
		for(int i=0;i<lstTeamLeft.size();i++)
		{
			CreatureStatusInBattle csib = lstTeamLeft.get(i);
			if(csib.getHcm() != null)
			{
			System.out.println(csib.getHcm().getCreature().getName() + " maxhp=" + csib.getHcm().getHp() + " hp=" + csib.getHp());
			}
		}
		
		System.out.println("-----------------------------right----------------------");
		for(int i=0;i<lstTeamRight.size();i++)
		{
			CreatureStatusInBattle csib = lstTeamRight.get(i);
			if(csib.getHcm() != null)
			{
			System.out.println(csib.getHcm().getCreature().getName() + " maxhp=" + csib.getHcm().getHp() + " hp=" + csib.getHp());
			}
		}
	}
	
	
	/**
	 * Main turn loop. Returns null when the battle ends, a hero turn needs input, or no actor is
	 * found; returns the creature when a player creature needs input. Actions already appended
	 * stay in lstActions, and selectIndex and roundcount keep their values, so a later call
	 * resumes with the next unit.
	 */
	public CreatureStatusInBattle stepBattleAction(List<BattleAction> lstActions)
	{
		CreatureStatusInBattle csSelected;
	
		// checkAllCreatureDead appends the end action itself, so a wipe caused during the previous
		// iteration ends the loop here.
		while(!checkAllCreatureDead(lstActions))
		{
			List<Integer> lstRetIndex = new LinkedList<Integer>();
			// findAliveCreature reports the index of the unit it found through lstRetIndex, and
			// that index drives the next start position.
			csSelected = findAliveCreature(lstAllCreature, selectIndex,lstRetIndex);
			if(csSelected == null)
			{
				System.out.println("find error");
				csSelected = null;
				break;
			}
			else
			{
				selectIndex = lstRetIndex.get(0) + 1;

				List<CreatureStatusInBattle> lstOtherTeam;    //lstOtherTeam为攻击目标方
				List<CreatureStatusInBattle> lstLocalTeam;    //攻击发起方
				Hero attackHero;
				BaseAttribute attack_Attribute;
				Hero defendHero;
				BaseAttribute defend_Attribute;
				
				// Side is chosen from the acting unit's hero id; everything not on the left is
				// handled as the right side.
				if(csSelected.getHeroid() == heroleft.getId())
				{
					lstOtherTeam = lstTeamRight;
					lstLocalTeam = lstTeamLeft;
					attackHero = heroleft;
					attack_Attribute = equipAttribute_left;
					defendHero = heroright;
					defend_Attribute = equipAttribute_right;
				}
				else
				{
					lstOtherTeam = lstTeamLeft;
					lstLocalTeam = lstTeamRight;
					attackHero = heroright;
					attack_Attribute = equipAttribute_right;
					defendHero = heroleft;
					defend_Attribute = equipAttribute_left;
				}
					
				// An entry with negative hp is handled as a hero's own turn slot: the round
				// counter, spell casting and sequence rebuild all live in this branch.
				if(csSelected.getHp() < 0)
				{
					System.out.println("----------round " + roundcount + "---------------");

					Hero heroselect;
					List<ObjectAndMagicMap> lstMagicList_select;
					
					if(csSelected.getHeroid() == heroleft.getId())
					{
						// Rounds are counted on the left hero's slot only, so each full pass
						// through the sequence adds one.
						roundcount++;
						// Hitting maxround ends the battle as a right-hero win before the left
						// hero casts anything this round.
						if(roundcount == maxround)
						{
							BattleAction ba = new BattleAction(BattleAction.TYPE_END,roundcount);
							ba.setWinheroid(heroright.getId());
							winHeroid = heroright.getId();
							lstActions.add(ba);
							return null;
						}
						
						heroselect = heroleft;
						lstMagicList_select = lstMagic_left;
						
						//自动模式不必后补
						if(!auto)
						{
							// Outside auto mode the left hero pauses here whenever it has spells,
							// regardless of playerheroid; with an empty list it falls through to
							// the automatic casting check below.
							if(lstMagicList_select != null && lstMagicList_select.size()>0)
							{
								BattleAction ba = new BattleAction(BattleAction.TYPE_WAIT_CONTROL_HERO,roundcount);
								lstActions.add(ba);
								return null;
							}
						}
					}
					else
					{
						heroselect = heroright;
						lstMagicList_select = lstMagic_right;	
					}
					
					// Both the right hero and the left hero in auto mode reach this point and cast
					// automatically.
					if(lstMagicList_select.size()>0)
					{
						boolean alldead = false;
						// Draws getFiremagiccount indexes in the range 0 to size-1; with 4 spells
						// and a count of 2, two indexes from 0..3 are cast in turn.
						List<Integer> lstMagicIndex = MathTool.randomMultiValue(0, lstMagicList_select.size()-1,heroselect.getFiremagiccount());
						for(int k=0;k<lstMagicIndex.size();k++)
						{
							int rd = lstMagicIndex.get(k);
							ObjectAndMagicMap selectMagic = lstMagicList_select.get(rd);
								
							if(csSelected.getHeroid() == playerheroid && mpPlayerFiredMagic != null)  //被控制的才需要统计自己积累的经验
							{
								selectMagic.addProficiency(1);
								mpPlayerFiredMagic.put(selectMagic.getFkmagicid(),selectMagic);
							}
							
							int level = selectMagic.makeLevel();
							System.out.println("fire magic:" + selectMagic.getMagic().getName() + "proficiency=" + selectMagic.getProficiency() + " level=" + level);
							makeMagicAction(lstActions,selectMagic, level,selectMagic.getProficiency(), attackHero, attack_Attribute,lstLocalTeam, null,
									defendHero, defend_Attribute,lstOtherTeam,null,0);
							// Wipe checks run only between casts; after the last cast the loop
							// head's checkAllCreatureDead catches a wipe and emits the end action.
							if(k<heroselect.getFiremagiccount()-1)
							{
								if(checkAllDead(lstTeamLeft) == true)
								{
									System.out.println("right win");
									winHeroid = heroright.getId();
									alldead = true;
									break;
								}
								else if(checkAllDead(lstTeamRight) == true)
								{
									System.out.println("left win");
									winHeroid = heroleft.getId();
									alldead = true;
									break;
								}

							}
						}
						
						// A wipe found between casts skips the remaining casts and ends the battle
						// with the recorded winner.
						if(alldead)
						{
							BattleAction ba = new BattleAction(BattleAction.TYPE_END,roundcount);
							ba.setWinheroid(winHeroid);
							lstActions.add(ba);
							return null;
						}
					}
					// After the right hero's slot the turn sequence is rebuilt, so it reflects the
					// state at that point for the following turns.
					if(csSelected.getHeroid() == heroright.getId())
					{
						lstAllCreature = makebattleseq();
					}
				}
				else
				{				
					// A stopped unit loses its turn: gains are refreshed and logged, and nothing
					// else happens this turn.
					if(csSelected.checkActionStop())
					{
						refreshGain(csSelected);
						BattleAction ba = makeRefreshGainBa(csSelected);
						lstActions.add(ba);
						continue;
					}
					
					// Poison ticks before the unit acts: the poison gain value is negated into a
					// damage figure and applied through damToHp.
					if(csSelected.checkPoison())
					{
						DefendorInfo di = new DefendorInfo();
						int dam = csSelected.findHpDownGain() * -1;
						long hpremain = damToHp(csSelected,dam,di);
						BattleAction ba_poison = new BattleAction(BattleAction.TYPE_DECREASE_HP,roundcount);
						ba_poison.setFiremagicByHero(false);
						ba_poison.setMagicid(ObjectType.MAGIC_ID_POISON);
						// Poison damage is credited to the opposing hero and recorded as landing
						// on the unit's own hero's side, with seq 0 as the source.
						ba_poison.setAttackheroid(defendHero.getId());
						ba_poison.setAttackcreatureseq(0);
						ba_poison.setDefendheroid(attackHero.getId());
						ba_poison.setSummon(csSelected.getType() == 1 ? true : false);
						di.setHeroid(csSelected.getHeroid());
						di.setDefendcreatureseq(csSelected.getSeq());
						di.setSummon(csSelected.getType() == 1 ? true : false);
						ba_poison.lstDefendorInfo.add(di);
						
						ba_poison.copyAttributeGain(csSelected.getMpAttributeGain());
						lstActions.add(ba_poison);
						
						// Taking poison damage lifts an action stop on the unit.
						csSelected.releaseActionStop();
						
						// A unit killed by poison has its gains cleared and gets no further action
						// this turn.
						if(hpremain == 0)  //死掉的话 gain 全部清空
						{
							clearAllGain(csSelected);
							continue;
						}
					}
					
					// Regeneration is applied after poison, so a unit that survives the tick heals
					// in the same turn.
					if(csSelected.checkRecover())
					{
						long hpremain = csSelected.changeHpByHpUpGain();
						BattleAction ba_recover = new BattleAction(BattleAction.TYPE_RECOVER_HP,roundcount);
						ba_recover.setFiremagicByHero(false);
						ba_recover.setAttackheroid(attackHero.getId());
						ba_recover.setAttackcreatureseq(csSelected.getSeq());
						ba_recover.setSummon(csSelected.getType() == 1 ? true : false);
						DefendorInfo di = new DefendorInfo();
						di.setHeroid(csSelected.getHeroid());
						di.setSummon(csSelected.getType() == 1 ? true : false);
						// Healing is logged as negative damage, mirroring the negation used for
						// poison.
						di.setDamage(csSelected.findHpUpGain() * -1);
						di.setDefendcreatureseq(csSelected.getSeq());
						di.setHpremain(hpremain);						
						ba_recover.lstDefendorInfo.add(di);
						ba_recover.copyAttributeGain(csSelected.getMpAttributeGain());
						lstActions.add(ba_recover);
					}
				
					// A berserk unit is always AI-driven, even on the player's side outside auto
					// mode, and gets no target hero.
					boolean bBerserk = csSelected.checkBerserk();
					//下面代码，玩家的如果不是自动模式，则不会执行
					if(auto || bBerserk || csSelected.getHeroid() == heroright.getId())												
					{						
						Hero objectHero;
						// A null target hero later becomes otherteamheroid -1 in the target
						// search.
						if(bBerserk)
						{
							objectHero = null;
						}
						else
						{
							// attackteamtype 0 targets the enemy hero's side; any other value
							// targets the unit's own side.
							if(csSelected.getHcm().getCreature().getAttackteamtype() == 0)
							{
								objectHero = defendHero;	
							}
							else
							{
								objectHero = attackHero;
							}
						}
						
						// Trigger 2 spells fire before the unit moves; each fires only on rounds
						// that are a multiple of its fireround, then only if a roll from 1 to 100
						// passes its firerate. With fireround 3 it can fire on rounds 3, 6 and 9.
						Map<Integer,ObjectAndMagicMap> mpMagic_BeforeMove = csSelected.getHcm().getCreature().getMagicByTrigger(2);
						if(mpMagic_BeforeMove != null)
						{
							Iterator iter = mpMagic_BeforeMove.entrySet().iterator();
							while(iter.hasNext())
							{
								Entry entry = (Entry)iter.next();
								ObjectAndMagicMap omm = (ObjectAndMagicMap) entry.getValue();
								int fireround = omm.getFireround();
								if(roundcount % fireround == 0)
								{
									if(MathTool.randomRoll(1, 100,omm.getFirerate()))
									{
										makeMagicAction(lstActions,omm, 1 ,0, attackHero, attack_Attribute,lstLocalTeam, csSelected,
												defendHero, defend_Attribute,lstOtherTeam,null,0);
									}
								}
							}
						}
						
						List<treenode> path = new LinkedList<treenode>();
						
						treenode stopnode;
						
						int movetype = csSelected.getHcm().getCreature().getMovetype();
						// Movetypes 1 and 2 jump straight toward the chosen field, limited by
						// speed, so the path holds at most one node; other movetypes walk the path
						// that findNearest fills.
						if(movetype == 1 || movetype == 2)
						{
							stopnode = findNearestForFly(csSelected,objectHero);	
							if(stopnode != null)
							{
								Point pnode = findMovableFieldInCreatureSpeed(csSelected.getPosXInNet(),csSelected.getPosYInNet(),stopnode.x,stopnode.y,csSelected.findSpeed());
								if(pnode == null)
								{
									stopnode = null;
								}
								else
								{
									stopnode = new treenode(pnode.getX(),pnode.getY(),null);
									// A field equal to the current position adds no path node, so
									// the unit stays in place and no move action is produced.
									if(stopnode.x != csSelected.getPosXInNet() || stopnode.y != csSelected.getPosYInNet())
									{
										path.add(stopnode);
									}
								}
							}
						}
						else
						{						
							stopnode = findNearest(csSelected,objectHero,path);	
						}
						
						if(stopnode != null)
						{
							// A unit under ice keeps its place but still goes on to attack below.
							if(csSelected.checkIce())
							{
								
							}
							else
							{
								// This call writes the unit's new position into the unit and the
								// battlefield grid before the attack search, so targets are found
								// from where it ends up.
								List<movestep> lstMove = makeMoveStepFromPath(csSelected, path);
								if(lstMove == null || lstMove.size() == 0)
								{
									//无移动路径或无路可走
								}
								else
								{
									// Action type 1 is used here for the move record.
									BattleAction ba = new BattleAction(1,roundcount);
									ba.copyAttributeGain(csSelected.getMpAttributeGain());
									ba.setLstMove(lstMove);
									ba.setAttackheroid(csSelected.getHeroid());
									ba.setAttackcreatureseq(csSelected.getSeq());
									ba.setSummon(csSelected.getType() == 1?true:false);
									lstActions.add(ba);
								}
							}
						}
						else  //无路可走
						{
							// With no reachable field, a unit whose attack minimums are both
							// non-negative ends its turn; a unit with a negative minimum still
							// attacks from its current field.
							if(csSelected.getHcm().getAttackmmin()>=0 && csSelected.getHcm().getAttackpmin()>=0)  //普通攻击够不着，结束行动
							{
								System.out.println("find no path");
								refreshGain(csSelected);
								BattleAction ba = makeRefreshGainBa(csSelected);
								lstActions.add(ba);
								continue;
							}
						}
						
						int max = csSelected.getHcm().getCreature().getAttackcount();
						int otherteamheroid;
						if(objectHero == null)
						{
							otherteamheroid = -1;
						}
						else
						{
							otherteamheroid = objectHero.getId();
						}
						
						// A negative attack minimum marks a spell-style attack, and such attacks
						// may include the attacker's own field in range.
						boolean includeself = false;
						if(csSelected.getHcm().getAttackmmin()<0 || csSelected.getHcm().getAttackpmin()<0) 
						{
							includeself = true;   //法术攻击包括自己
						}
						
						// Units with scope above 1 and only normal attacks prefer adjacent
						// targets.
						boolean neighbourfirst = false;
						if(csSelected.getAttackscope() > 1 && csSelected.getHcm().getAttackpmin()>=0 && csSelected.getHcm().getAttackmmin()>=0)
						{
							neighbourfirst = true;  //普通攻击优先攻击周边
						}

						// Taunt only matters when the unit attacks the enemy hero's side, not when
						// berserk or when targeting its own side.
						boolean checkTaunt = false;
						if(objectHero!=null && objectHero == defendHero)
						{
							checkTaunt = true;  //战斗有了防御方才有 嘲讽因素
						}
							
						List<CreatureStatusInBattle> lstAttackedObj = findOtherTeamCreature(
								csSelected.getAttackscope(), csSelected.getPosXInNet(), csSelected.getPosYInNet(),
								otherteamheroid, max,1,includeself,neighbourfirst,checkTaunt);
						
						// makeAttack also refreshes and logs gains, so every AI turn that reaches
						// here ends through it.
						makeAttack(csSelected,lstAttackedObj,lstActions);
					}
					else  //非自动模式下玩家自己的单位
					{	
						// Pre-move spells still fire automatically for player units before control
						// is handed to the caller.
						Map<Integer,ObjectAndMagicMap> mpMagic_BeforeMove = csSelected.getHcm().getCreature().getMagicByTrigger(2);
						if(mpMagic_BeforeMove != null)
						{
							Iterator iter = mpMagic_BeforeMove.entrySet().iterator();
							while(iter.hasNext())
							{
								Entry entry = (Entry)iter.next();
								ObjectAndMagicMap omm = (ObjectAndMagicMap) entry.getValue();
								int fireround = omm.getFireround();
								if(roundcount % fireround == 0)
								{
									if(MathTool.randomRoll(1, 100,omm.getFirerate()))
									{
										makeMagicAction(lstActions,omm, 1,0, attackHero, attack_Attribute,lstLocalTeam, csSelected,
												defendHero, defend_Attribute,lstOtherTeam,null,0);
									}
								}
							}
						}
						//要控制玩家自己的单位，等玩家输入再继续
						BattleAction ba = new BattleAction(BattleAction.TYPE_WAIT_CONTROL,roundcount);
						// The wait action carries hero id, summon flag and hcm seq, the keys
						// findCreatureStatusInTeam uses to find this unit again.
						ba.setAttackheroid(csSelected.getHeroid());
						ba.mpGain = csSelected.getMpAttributeGain();
						ba.setAttackcreatureseq(csSelected.getHcm().getSeq());
						ba.setSummon(csSelected.getType() == 1?true:false);
						
						lstActions.add(ba);
						// Returning the unit leaves its turn open; the heroid/summon/seq overloads
						// below can move it, attack with it or end its turn.
						return csSelected;
					}
				}
			}
		}

		return null;
	}  
		
	
	/**
	 * Finds the unit by hero id, summon flag and seq, then builds and applies its move.
	 */
	public List<movestep> makeMoveStepFromPath(int heroid,boolean summon,int seq,List<treenode> path)
	{
		CreatureStatusInBattle cs = this.findCreatureStatusInTeam(heroid,summon,seq);
		return makeMoveStepFromPath(cs,path);
	}
	
	@Override
	public List<movestep> makeMoveStepFromPath(CreatureStatusInBattle csSelected,List<treenode> path)
	{
		// Besides building the step list, this moves the unit: its position and the battlefield
		// grid are updated.
		List<movestep> lstMove = new LinkedList<movestep>();
		
		int allstep = csSelected.findSpeed();
		int ori_x = csSelected.getPosXInNet();
		int ori_y = csSelected.getPosYInNet();
		// The path is read from its last node to its first, so the last node is the first step.
		// With speed 3 and a 5-node path, nodes 4, 3 and 2 are walked and the unit stops on node
		// 2.
		for(int i=path.size() -1;i>=0;i--)
		{
			treenode node = path.get(i);
			movestep step = new movestep(node.x,node.y);
			lstMove.add(step);
			csSelected.setPosXInNet(node.x);
			csSelected.setPosYInNet(node.y);
			if(lstMove.size()==allstep)  //速度足够
				break;
		}
		
		// The old cell is cleared before the new one is set, so with an empty path the unit is
		// written back onto its own cell.
		battlefield[ori_x][ori_y] = null;
		battlefield[csSelected.getPosXInNet()][csSelected.getPosYInNet()] = csSelected;
		return lstMove;
	}
	
	
	public CreatureStatusInBattle findCreatureStatusInRightTeam(int seq)
	{
		CreatureStatusInBattle cs;
		for(int i=0;i<lstTeamRight.size();i++)
		{
			cs = lstTeamRight.get(i);
			if(cs.getHcm()!=null && cs.getHcm().getSeq() == seq)
				return cs;
		}
		return null;
	}
	
	/**
	 * A summoned unit is looked up in the opposite team list: for the left hero's id with summon
	 * true, the right team is searched.
	 */
	public CreatureStatusInBattle findCreatureStatusInTeam(int heroid,boolean summon,int seq)
	{
		// Each lookup scans its team and returns the first entry whose hcm seq matches, skipping
		// entries without an hcm, or null when none match.
		if(summon)
		{
			if(heroid == heroleft.getId())
			{
				return findCreatureStatusInRightTeam(seq);
			}
			else
			{
				return findCreatureStatusInLeftTeam(seq);
			}
		}
		else
		{
			if(heroid == heroleft.getId())
			{
				return findCreatureStatusInLeftTeam(seq);
			}
			else
			{
				return findCreatureStatusInRightTeam(seq);
			}
		}
	}
	
	public CreatureStatusInBattle findCreatureStatusInLeftTeam(int seq)
	{
		CreatureStatusInBattle cs;
		for(int i=0;i<lstTeamLeft.size();i++)
		{
			cs = lstTeamLeft.get(i);
			if(cs.getHcm()!=null && cs.getHcm().getSeq() == seq)
				return cs;
		}
		return null;
	}
	
	public void backRoundCount()
	{
		roundcount--;
	}
	
	
	/**
	 * Ends a paused unit's turn without acting, with the same gain refresh and action that close
	 * makeAttack.
	 */
	public void endAction(int heroid,boolean summon,int seq,List<BattleAction> lstActions)
	{
		CreatureStatusInBattle csSelected = findCreatureStatusInTeam(heroid,summon,seq);
		refreshGain(csSelected);
		BattleAction ba = makeRefreshGainBa(csSelected);
		lstActions.add(ba);
	}
	
	public void makeAttack(int heroid,boolean summon,int seq,List<CreatureStatusInBattle> lstAttackedObj, List<BattleAction> lstActions)
	{
		CreatureStatusInBattle csSelected = findCreatureStatusInTeam(heroid,summon,seq);
		
		makeAttack(csSelected,lstAttackedObj,lstActions);
	}
	
	/**
	 * Resolves one attack turn: pre-attack spells, the main strike, post-attack spells and
	 * counterattacks, followed in every case by the end-of-turn gain refresh.
	 */
	public void makeAttack(CreatureStatusInBattle csSelected,List<CreatureStatusInBattle> lstAttackedObj, List<BattleAction> lstActions)
	{
		List<CreatureStatusInBattle> lstOtherTeam;    //lstOtherTeam为攻击目标方
		List<CreatureStatusInBattle> lstLocalTeam;    //攻击发起方
		Hero attackHero;
		BaseAttribute attack_Attribute;
		Hero defendHero;
		BaseAttribute defend_Attribute;
		
		// Sides come from the attacker's hero id, so a unit of either side can be passed.
		if(csSelected.getHeroid() == heroleft.getId())
		{
			lstOtherTeam = lstTeamRight;
			lstLocalTeam = lstTeamLeft;
			attackHero = heroleft;
			attack_Attribute = equipAttribute_left;
			defendHero = heroright;
			defend_Attribute = equipAttribute_right;
		}
		else
		{
			lstOtherTeam = lstTeamLeft;
			lstLocalTeam = lstTeamRight;
			attackHero = heroright;
			attack_Attribute = equipAttribute_right;
			defendHero = heroleft;
			defend_Attribute = equipAttribute_left;
		}
		
		// With no targets, only the gain refresh at the end is applied.
		if(lstAttackedObj!=null && lstAttackedObj.size()>0)
		{
			// Trigger 0 spells fire before the strike, gated by fireround and firerate like the
			// pre-move spells.
			Map<Integer,ObjectAndMagicMap> mpMagic_BeforeAttack = csSelected.getHcm().getCreature().getMagicByTrigger(0);
			if(mpMagic_BeforeAttack != null)
			{
				Iterator iter = mpMagic_BeforeAttack.entrySet().iterator();
				while(iter.hasNext())
				{
					Entry entry = (Entry)iter.next();
					ObjectAndMagicMap omm = (ObjectAndMagicMap) entry.getValue();
					int fireround = omm.getFireround();
					if(roundcount % fireround == 0)
					{
						boolean brd = MathTool.randomRoll(1, 100,omm.getFirerate());	
						if(brd)
						{
							makeMagicAction(lstActions,omm, 1,0, attackHero, attack_Attribute,lstLocalTeam, csSelected,
								defendHero, defend_Attribute,lstOtherTeam,null,0);
						}
					}
				}
			}	
			
			// The main strike passes 100 in the same position where counterattacks pass 40.
			BattleAction baFight = fight(attackHero,attack_Attribute,csSelected,defendHero,defend_Attribute,lstAttackedObj,100,0);
			lstActions.add(baFight);
			
			Map<Integer,ObjectAndMagicMap> mpMagic_AfterAttack = csSelected.getHcm().getCreature().getMagicByTrigger(1);
			if(mpMagic_AfterAttack != null)
			{
				// Double attack is handled first and ignores fireround: only the firerate roll
				// decides it.
				if(mpMagic_AfterAttack.containsKey(ObjectType.MAGIC_ID_DOUBLEATTACK))
				{
					ObjectAndMagicMap omm = mpMagic_AfterAttack.get(ObjectType.MAGIC_ID_DOUBLEATTACK);
					boolean brd = MathTool.randomRoll(1, 100,omm.getFirerate());	
					if(brd)
					{
						BattleAction secondBa = fight(attackHero,attack_Attribute,csSelected,defendHero,defend_Attribute,lstAttackedObj,100,0);
						// The second strike is kept only if it hit at least one unit.
						if(secondBa.lstDefendorInfo.size()>0)
						{
							lstActions.add(secondBa);
						}
					}
				}
				
				// All other trigger 1 spells fire after the strike, each gated by fireround and
				// firerate; double attack is skipped here because it was handled above.
				Iterator iter = mpMagic_AfterAttack.entrySet().iterator();
				while(iter.hasNext())
				{
					Entry entry = (Entry)iter.next();
					ObjectAndMagicMap omm = (ObjectAndMagicMap) entry.getValue();
					if(omm.getMagic().getId() != ObjectType.MAGIC_ID_DOUBLEATTACK)
					{
						int fireround = omm.getFireround();
						if(roundcount % fireround == 0)
						{
							boolean brd = MathTool.randomRoll(1, 100,omm.getFirerate());	
							if(brd)
							{
								// Only targets still above 0 hp after the strike receive
								// after-attack spells.
								List<CreatureStatusInBattle> lst = new LinkedList<CreatureStatusInBattle>();
								for(int i=0;i<lstAttackedObj.size();i++)
								{
									CreatureStatusInBattle c = lstAttackedObj.get(i);
									if(c.getHp() > 0)
									{
										lst.add(c);
									}
								}
								
								// The life-steal spell targets the attacker itself and receives
								// the main strike's total damage; a second strike's damage is not
								// included.
								if(omm.getMagic().getId() == ObjectType.MAGIC_ID_BLOOD) //吸血
								{
									int numberflag = baFight.getAllDam();
									lst.clear();
									lst.add(csSelected);
									makeMagicAction(lstActions,omm, 1,0, attackHero, attack_Attribute,lstLocalTeam, csSelected,
											defendHero, defend_Attribute,lstOtherTeam,lst,numberflag);			
								}
								else
								{
									makeMagicAction(lstActions,omm, 1,0, attackHero, attack_Attribute,lstLocalTeam, csSelected,
										defendHero, defend_Attribute,lstOtherTeam,lst,0);	
								}
							}
						}
					}
				}
			}
			
			// Counterattacks need a non-negative spell-attack minimum on the attacker, so
			// spell-style attacks never provoke them.
			if(csSelected.getHcm().getAttackmmin() >= 0)   //普通攻击  反击(此处反击只能是普通攻击才能触发)
			{
				for(int i=0;i<lstAttackedObj.size();i++)
				{
					CreatureStatusInBattle csNearest = lstAttackedObj.get(i);
					Map<Integer,ObjectAndMagicMap> mpMagic = csNearest.getHcm().getCreature().getMpMagic();
					// A target counterattacks only if it has the counterattack spell, is still
					// alive and has the attacker in its own range.
					if(mpMagic != null && mpMagic.containsKey(ObjectType.MAGIC_ID_COUNTERATTACK) && csNearest.getHp() > 0)
					{
						if(inAttackScope(csNearest, csSelected) == true)
						{								
							List<CreatureStatusInBattle> lstTemp = new LinkedList<CreatureStatusInBattle>();
							lstTemp.add(csSelected);
							// The counterattacker's side is taken from its own hero id rather than
							// assumed to be the defending side.
							if(csNearest.getHeroid() == defendHero.getId())
							{
								lstActions.add(fight(defendHero,defend_Attribute,csNearest,attackHero,attack_Attribute,lstTemp, 40,0));
							}
							else
							{
								lstActions.add(fight(attackHero,attack_Attribute,csNearest,defendHero,defend_Attribute,lstTemp,40,0));
							}
						}
					}
				}
			}
		}
		
		// This refresh and action run whether or not anything was attacked.
		refreshGain(csSelected);
		BattleAction ba = makeRefreshGainBa(csSelected);
		lstActions.add(ba);		
	}
		
	public int getWinid()
	{
		return winHeroid;
	}


	/**
	 * Builds the result request. With a non-empty mpCreatureHp the player is reported as winner
	 * and damage per creature is included; spell proficiencies and enemy losses are added only
	 * when the player won.
	 */
	public GetFightResultReq makeSynFightResult(String Loginid,int playerheroid,int fbid,int spawnpointid,int round,boolean city)
	{
		GetFightResultReq req = new GetFightResultReq();
		req.setFbid(fbid);
		req.setSpid(spawnpointid);
		req.setEnergycost(energycost);
		req.setRound(round);
		req.setCity(city);
		
		// Only with no recorded hp map is the win decided by the battle itself; winHeroid can
		// still be -1 here if the battle did not end.
		if(mpCreatureHp == null || mpCreatureHp.size() == 0)
		{
			req.setWinid(winHeroid);
		}
		else
		{
			req.setWinid(playerheroid);
		}
		
		if(mpCreatureHp != null && mpCreatureHp.size()>0)
		{
			Map<Integer,Integer> mpDam = new LinkedHashMap<Integer, Integer>();
			if(lstTeamRight != null)
			{
				for(int i=0;i< lstTeamRight.size();i++)
				{
					CreatureStatusInBattle csib = lstTeamRight.get(i);
					if(csib.getHcm()!=null)
					{
						// Only creatures with a recorded starting hp get a damage entry.
						Long Iold = mpCreatureHp.get(csib.getHcm().getId());
						if(Iold != null)
						{
							// Damage is starting hp minus current hp, cast to int; 500 at the
							// start and 320 now gives 180.
							int hpdam = (int) (Iold - csib.getHp());
							mpDam.put(csib.getHcm().getId(), hpdam);
						}
					}
				}
			}
			req.setMpDam(mpDam);
		}
		
		// Rewards are filled only when the player is the reported winner, including the forced win
		// above.
		if(req.getWinid() == playerheroid)
		{
			Map<Integer,Integer> mpFiredMagic = new LinkedHashMap<Integer, Integer>();
			if(mpPlayerFiredMagic != null)
			{
				Iterator iter = mpPlayerFiredMagic.entrySet().iterator();
				while(iter.hasNext())
				{
					Entry entry = (Entry)iter.next();
					mpFiredMagic.put((Integer)entry.getKey(), ((ObjectAndMagicMap)entry.getValue()).getProficiency());
				}
			}
			req.setMpFiredMagic(mpFiredMagic);	
			
			List<CreatureStatusInBattle> lstRight = getLstTeamRight();
			Map<Integer,Integer> mpRightLost = new LinkedHashMap<Integer, Integer>();
			if(lstRight != null)
			{				
				for(int i=0;i<lstRight.size();i++)
				{
					CreatureStatusInBattle ci = lstRight.get(i);
					HeroAndCreatureMap hcm = ci.getHcm();
					if(hcm != null)
					{
						// Summoned units are counted under their previous hcm's creature id.
						if(ci.getType()==1) hcm = ci.getHcm_old();   //召唤生物取原来的hcm
						// Each right-team entry with an hcm adds one to its creature id's count,
						// without checking hp.
						addLostCount(mpRightLost,hcm.getFkcreatureid(),1);
					}
				}
			}
			req.setMpRightLost(mpRightLost);
		}
	
		req.setNpcheroid(heroright.getId());
		req.setNpcherotype(heroright.getType());
		
		req.setLi(Loginid);
		req.setPi(playerheroid);
		return req;
	}
	
	/**
	 * A missing key counts as 0, so two entries with creature id 7 and lostcount 1 leave 7 mapped
	 * to 2.
	 */
	private void addLostCount(Map<Integer, Integer> mpLost,int creatureid,int lostcount) 
	{
		Integer Icount = mpLost.get(creatureid);
		if(Icount==null) Icount = 0;
		mpLost.put(creatureid, Icount+lostcount);
	}

	/**
	 * Picks candidate targets for a spell cast by the given hero, choosing own or enemy team from
	 * the spell's type and id.
	 */
	public List<CreatureStatusInBattle> FindCreatureByMagic(int heroid,Magic magic)
	{		
		List<CreatureStatusInBattle> lstLocalTeam;
		List<CreatureStatusInBattle> lstOtherTeam;
		
		if(heroid == heroleft.getId())
		{
			lstLocalTeam = lstTeamLeft;
			lstOtherTeam = lstTeamRight;
		}
		else
		{
			lstLocalTeam = lstTeamRight;
			lstOtherTeam = lstTeamLeft;
		}
		
		// Type 1 spells target the enemy team.
		if(magic.getType() == 1)
		{
			return findCreatureInSameStatus(lstOtherTeam, true,false);
		}
		else if(magic.getType() == 2 || magic.getType() == 3)
		{
			// These spell ids target the caster's own team.
			if(magic.getId() == ObjectType.MAGIC_ID_STONESKIN
				|| magic.getId() == ObjectType.MAGIC_ID_MAGICRESISTANCE
				|| magic.getId() == ObjectType.MAGIC_ID_MAGICSTRIKE
				|| magic.getId() == ObjectType.MAGIC_ID_HASTE
				|| magic.getId() == ObjectType.MAGIC_ID_RECOVER
				|| magic.getId() == ObjectType.MAGIC_ID_HIT_UP
				|| magic.getId() == ObjectType.MAGIC_ID_MAGICIMMUNE
				|| magic.getId() == ObjectType.MAGIC_ID_CLEAN_BAD
				|| magic.getId() == ObjectType.MAGIC_ID_SHIELD)
			{
				return findCreatureInSameStatus(lstLocalTeam, true,false);
			}
			else if(magic.getId() == ObjectType.MAGIC_ID_BLIND
				|| magic.getId() == ObjectType.MAGIC_ID_CURSE_P
				|| magic.getId() == ObjectType.MAGIC_ID_CURSE_M
				|| magic.getId() == ObjectType.MAGIC_ID_SLOW
				|| magic.getId() == ObjectType.MAGIC_ID_POISON
				|| magic.getId() == ObjectType.MAGIC_ID_BERSERK
				|| magic.getId() == ObjectType.MAGIC_ID_CLEAN_GOOD)
			{
				// These spell ids target the enemy team, and the third flag is true only for
				// berserk.
				return findCreatureInSameStatus(lstOtherTeam, true,magic.getId() == ObjectType.MAGIC_ID_BERSERK?true:false);
			}
			else if(magic.getId() == ObjectType.MAGIC_ID_STRIKE)
			{
				// Strike and precision both look within the caster's own team by attack scope,
				// differing only in the flag passed.
				return findAllCreatureByAttackScope(lstLocalTeam, false);
			}
			else if(magic.getId() == ObjectType.MAGIC_ID_PRECISION)
			{
				return findAllCreatureByAttackScope(lstLocalTeam, true);
			}
			else if(magic.getId() == ObjectType.MAGIC_ID_RESURRECTION)
			{
				// Resurrection searches the own team with false as the second flag, unlike the
				// other team lookups.
				return findCreatureInSameStatus(lstLocalTeam, false,false);
			}
			else if(magic.getId() == ObjectType.MAGIC_ID_CURE)
			{
				return findAllNeedCureCreature(lstLocalTeam);
			}
		}
		
		// Any other spell type or an unlisted id yields null, not an empty list.
		return null;
	}	
	
}
