/*
 * Gathers what the server sends back after a fight: outcome flags; coin, score and credit changes;
 * updated player stats and carry limits; dungeon and spawn point data; the opponent and winner;
 * the battle action list; and drops of resources, creatures, magic and equipment. Most collection
 * fields start as an empty LinkedHashMap or LinkedList, so they are non-null and keep insertion
 * order. mpAm, lstBattleAction and mpFiredMagicProf start null. Getters hand out the stored
 * collections themselves, so a caller can add entries without calling a setter. Only the match
 * result and city fight count accessors are synchronized.
 */
package com.syberel.message.response;

import com.prinero.internal.BattleAction;
import com.prinero.internal.rankexp;
import com.prinero.model.AreaMatch;
import com.prinero.model.GroupHero;
import com.prinero.model.Hero;
import com.prinero.model.HeroAndCreatureMap;
import com.prinero.model.HeroAndEquipMap;
import com.prinero.model.HeroAndMissionMap;
import com.prinero.model.MatchResult;
import com.prinero.model.ObjectAndMagicMap;
import com.syberel.message.request.CSRequest;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 战斗结果应答
 *
 */
public class FightResult extends SCResponse {

	//战斗类型：0：征战类型 1：城市攻防 3：pvp
	private int type = 0;
	
	//战斗结果
	private boolean finish;
	
	//获得铜币
	private int lostcoin;
	
	//添加战斗力
	private int addfightscore;
	
	//添加声望
	private int addcredit;
	
	//当前征战Id
	private int curpvpseq;
	
	//战斗结果
	private int challengeflag;
	
	//挑战时间
	private Date challengetime;
	
	//更新角色战斗力
	private int fightscore;
	
	//更新角色体力
	private int playerHeroCurEnery;
	
	//更新角色兽魂最大携带数量
	private int playerHeroCreatureInBattleMaxCount;
	
	//更新角色装备最大携带数量
	private int playerHeroItemMaxCount;
	
	//更新角色魔法最大携带数量
	private int playerHeroMagicInBattleMaxCount;
	
	/**
	 * Starts at 0 and is written only through setPlayerHeroMaxEnery, which assigns the field
	 * directly.
	 */
	private int PlayerHeroMaxEnery;
	//副本Id
	private int fbid;
	
	//副本次数
	private int fbcount;
	
	//占领出生点id
	private int occupyaspid;
	
	//匹配结果
	private Map<String,AreaMatch> mpAm;
	
	/**
	 * Null until setMr runs; both of its accessors lock on this instance.
	 */
	private MatchResult mr;
	
	//征战次数
	private int cityfightcount;
	
	//战斗时间
	private long fighttime;
	
	//伤害
	private int dam;
	
	//对手
	private Hero otherHero;
	
	//判定对手和自己胜负
	private int winHeroid;
	
	/**
	 * Stored independently of winHeroid and rightheroid; the class does not check that the winner
	 * matches either side.
	 */
	private int leftheroid;
	
	/**
	 * Unlike the drop maps below, this list has no initial value and stays null until
	 * setLstBattleAction is called.
	 */
	private List<BattleAction> lstBattleAction;
	
	private int rightheroid;
	
	//更新玩家战斗HP
	private Map<Integer,Long> mpCreatureHp = new LinkedHashMap<>();
	
	//更新玩家非战斗兽魂的等级
	private Map<Integer,rankexp> mpCreatureLevel = new LinkedHashMap<>();
	
	//有影响的任务
	private Map<Integer,HeroAndMissionMap> mpAffectedMission = new LinkedHashMap<>();
	
	//生成新副本
	private List<Integer> lstNewOpenFb = new LinkedList<>();
	
	//随机生成兽魂
	private Map<Integer,HeroAndCreatureMap> newRandomCreature = new LinkedHashMap<>();
	
	//掉落资源
	private Map<Integer,Integer> mpResource = new LinkedHashMap<>();
	
	//掉落兽魂
	private Map<Integer,HeroAndCreatureMap> mpDropCreature = new LinkedHashMap<>();
	
	//掉落魔法
	private Map<Integer,ObjectAndMagicMap> mpDropMagic = new LinkedHashMap<>();
	
	//放魔法队列
	private Map<Integer,Integer> mpFiredMagicProf;
	
	//放魔法次数
	private int firemagiccount;
	
	//掉落装备
	private Map<Integer,HeroAndEquipMap> mpDropEquip = new LinkedHashMap<>();
	
	//掉落资源
	private Map<Integer,Integer> mpDropResource = new LinkedHashMap<>();
	
	//玩家增加积分
	private int points;
	
	//获得经验
	private long gainExp;
	
	//英雄当前经验
	private long playerHeroCurExp;
	
	//英雄当前等级
	private int playerHeroRank;
	
	//升级需要经验
	private long playerHeroLevelUpExp;
	
	//当前PVP玩家的英雄卡片
	private GroupHero playerHero;
	
	/**
	 * Sets only the return message type; type keeps its initial 0, and every counter stays 0 until
	 * a setter runs.
	 */
	public FightResult(){
		setRetmsgtype(CSRequest.TYPE_FIGHT);
	}
	
	

	public int getCurpvpseq() {
		return curpvpseq;
	}



	public void setCurpvpseq(int curpvpseq) {
		this.curpvpseq = curpvpseq;
	}



	public int getOccupyaspid() {
		return occupyaspid;
	}



	public void setOccupyaspid(int occupyaspid) {
		this.occupyaspid = occupyaspid;
	}



	/**
	 * The only map here keyed by String; it is null until setMpAm runs, so readers must handle a
	 * missing match map.
	 */
	public Map<String, AreaMatch> getMpAm() {
		return mpAm;
	}



	public void setMpAm(Map<String, AreaMatch> mpAm) {
		this.mpAm = mpAm;
	}



	/**
	 * getMr, setMr, getCityfightcount and setCityfightcount are synchronized on this object, so
	 * writes through them are seen by later calls to them from other threads; every other accessor
	 * takes no lock.
	 */
	public synchronized MatchResult getMr() {
		return mr;
	}



	public synchronized void setMr(MatchResult mr) {
		this.mr = mr;
	}



	public synchronized int getCityfightcount() {
		return cityfightcount;
	}



	public synchronized void setCityfightcount(int cityfightcount) {
		this.cityfightcount = cityfightcount;
	}



	public int getLostcoin() {
		return lostcoin;
	}



	public void setLostcoin(int lostcoin) {
		this.lostcoin = lostcoin;
	}



	public int getAddfightscore() {
		return addfightscore;
	}



	public void setAddfightscore(int addfightscore) {
		this.addfightscore = addfightscore;
	}



	public long getFighttime() {
		return fighttime;
	}



	public void setFighttime(long fighttime) {
		this.fighttime = fighttime;
	}



	public int getAddcredit() {
		return addcredit;
	}



	public void setAddcredit(int addcredit) {
		this.addcredit = addcredit;
	}



	/**
	 * Returns the live map, which starts empty and is separate from mpDropResource; putting
	 * entries through this getter changes the reply directly.
	 */
	public Map<Integer, Integer> getMpResource() {
		return mpResource;
	}



	public void setMpResource(Map<Integer, Integer> mpResource) {
		this.mpResource = mpResource;
	}



	public int getDam() {
		return dam;
	}



	public void setDam(int dam) {
		this.dam = dam;
	}



	public Map<Integer, Long> getMpCreatureHp() {
		return mpCreatureHp;
	}



	/**
	 * Replaces the whole map; passing null discards the empty default, and getMpCreatureHp then
	 * returns null.
	 */
	public void setMpCreatureHp(Map<Integer, Long> mpCreatureHp) {
		this.mpCreatureHp = mpCreatureHp;
	}



	/**
	 * Defaults to false until setFinish(true) is called.
	 */
	public boolean isFinish() {
		return finish;
	}



	public void setFinish(boolean finish) {
		this.finish = finish;
	}



	public int getFightscore() {
		return fightscore;
	}



	public void setFightscore(int fightscore) {
		this.fightscore = fightscore;
	}



	public int getChallengeflag() {
		return challengeflag;
	}



	public void setChallengeflag(int challengeflag) {
		this.challengeflag = challengeflag;
	}



	/**
	 * Returns the stored Date itself, and Date is mutable, so changing the returned object also
	 * changes this reply's time.
	 */
	public Date getChallengetime() {
		return challengetime;
	}



	public void setChallengetime(Date challengetime) {
		this.challengetime = challengetime;
	}



	public int getFiremagiccount() {
		return firemagiccount;
	}



	public void setFiremagiccount(int firemagiccount) {
		this.firemagiccount = firemagiccount;
	}



	public int getType() {
		return type;
	}



	/**
	 * Takes any int; no check limits it to the fight kinds listed on the field.
	 */
	public void setType(int type) {
		this.type = type;
	}



	public GroupHero getPlayerHero() {
		return playerHero;
	}



	/**
	 * Stores the GroupHero reference as given; it is null until set.
	 */
	public void setPlayerHero(GroupHero playerHero) {
		this.playerHero = playerHero;
	}



	public Map<Integer, HeroAndCreatureMap> getNewRandomCreature() {
		return newRandomCreature;
	}



	public void setNewRandomCreature(Map<Integer, HeroAndCreatureMap> newRandomCreature) {
		this.newRandomCreature = newRandomCreature;
	}



	public Map<Integer, HeroAndCreatureMap> getMpDropCreature() {
		return mpDropCreature;
	}



	public void setMpDropCreature(Map<Integer, HeroAndCreatureMap> mpDropCreature) {
		this.mpDropCreature = mpDropCreature;
	}



	/**
	 * Backed by a LinkedList by default, so new dungeon ids are appended and read back in the
	 * order they were added.
	 */
	public List<Integer> getLstNewOpenFb() {
		return lstNewOpenFb;
	}



	public void setLstNewOpenFb(List<Integer> lstNewOpenFb) {
		this.lstNewOpenFb = lstNewOpenFb;
	}



	public Map<Integer, rankexp> getMpCreatureLevel() {
		return mpCreatureLevel;
	}



	public void setMpCreatureLevel(Map<Integer, rankexp> mpCreatureLevel) {
		this.mpCreatureLevel = mpCreatureLevel;
	}



	public Map<Integer, HeroAndMissionMap> getMpAffectedMission() {
		return mpAffectedMission;
	}



	public void setMpAffectedMission(Map<Integer, HeroAndMissionMap> mpAffectedMission) {
		this.mpAffectedMission = mpAffectedMission;
	}



	/**
	 * Returns null until setMpFiredMagicProf runs, because this field has no initial map, unlike
	 * mpDropMagic below.
	 */
	public Map<Integer, Integer> getMpFiredMagicProf() {
		return mpFiredMagicProf;
	}



	public Map<Integer, ObjectAndMagicMap> getMpDropMagic() {
		return mpDropMagic;
	}



	public void setMpDropMagic(Map<Integer, ObjectAndMagicMap> mpDropMagic) {
		this.mpDropMagic = mpDropMagic;
	}



	public int getPlayerHeroCurEnery() {
		return playerHeroCurEnery;
	}



	public void setPlayerHeroCurEnery(int playerHeroCurEnery) {
		this.playerHeroCurEnery = playerHeroCurEnery;
	}



	public int getPlayerHeroMaxEnery() {
		return PlayerHeroMaxEnery;
	}



	public void setPlayerHeroMaxEnery(int playerHeroMaxEnery) {
		PlayerHeroMaxEnery = playerHeroMaxEnery;
	}



	public int getPlayerHeroCreatureInBattleMaxCount() {
		return playerHeroCreatureInBattleMaxCount;
	}



	public void setPlayerHeroCreatureInBattleMaxCount(int playerHeroCreatureInBattleMaxCount) {
		this.playerHeroCreatureInBattleMaxCount = playerHeroCreatureInBattleMaxCount;
	}



	public int getPlayerHeroMagicInBattleMaxCount() {
		return playerHeroMagicInBattleMaxCount;
	}



	public void setPlayerHeroMagicInBattleMaxCount(int playerHeroMagicInBattleMaxCount) {
		this.playerHeroMagicInBattleMaxCount = playerHeroMagicInBattleMaxCount;
	}



	public int getPlayerHeroItemMaxCount() {
		return playerHeroItemMaxCount;
	}



	public void setPlayerHeroItemMaxCount(int playerHeroItemMaxCount) {
		this.playerHeroItemMaxCount = playerHeroItemMaxCount;
	}



	/**
	 * This setter sits apart from its getter; it stores the given map as is, including null.
	 */
	public void setMpFiredMagicProf(Map<Integer, Integer> mpFiredMagicProf) {
		this.mpFiredMagicProf = mpFiredMagicProf;
	}



	public int getFbid() {
		return fbid;
	}



	public void setFbid(int fbid) {
		this.fbid = fbid;
	}



	public int getFbcount() {
		return fbcount;
	}



	public void setFbcount(int fbcount) {
		this.fbcount = fbcount;
	}



	/**
	 * Insertion-ordered and empty by default; drops can be added through this getter without
	 * calling setMpDropEquip.
	 */
	public Map<Integer, HeroAndEquipMap> getMpDropEquip() {
		return mpDropEquip;
	}



	public void setMpDropEquip(Map<Integer, HeroAndEquipMap> mpDropEquip) {
		this.mpDropEquip = mpDropEquip;
	}



	/**
	 * Separate from mpResource; the two maps share key and value types but are filled and sent
	 * independently.
	 */
	public Map<Integer, Integer> getMpDropResource() {
		return mpDropResource;
	}



	public void setMpDropResource(Map<Integer, Integer> mpDropResource) {
		this.mpDropResource = mpDropResource;
	}



	public int getPoints() {
		return points;
	}



	public void setPoints(int points) {
		this.points = points;
	}



	/**
	 * Experience amounts use long, so values beyond the int range fit here, while counters such as
	 * points stay int.
	 */
	public long getGainExp() {
		return gainExp;
	}



	public void setGainExp(long gainExp) {
		this.gainExp = gainExp;
	}



	/**
	 * Returned as stored; the class does not relate current experience to gainExp or to the
	 * level-up amount.
	 */
	public long getPlayerHeroCurExp() {
		return playerHeroCurExp;
	}



	public void setPlayerHeroCurExp(long playerHeroCurExp) {
		this.playerHeroCurExp = playerHeroCurExp;
	}



	public int getPlayerHeroRank() {
		return playerHeroRank;
	}



	public void setPlayerHeroRank(int playerHeroRank) {
		this.playerHeroRank = playerHeroRank;
	}



	public long getPlayerHeroLevelUpExp() {
		return playerHeroLevelUpExp;
	}



	public void setPlayerHeroLevelUpExp(long playerHeroLevelUpExp) {
		this.playerHeroLevelUpExp = playerHeroLevelUpExp;
	}



	/**
	 * Null until setOtherHero is called; the Hero reference is stored and returned as is.
	 */
	public Hero getOtherHero() {
		return otherHero;
	}



	public void setOtherHero(Hero otherHero) {
		this.otherHero = otherHero;
	}



	public int getLeftheroid() {
		return leftheroid;
	}



	public void setLeftheroid(int leftheroid) {
		this.leftheroid = leftheroid;
	}



	public int getRightheroid() {
		return rightheroid;
	}



	public void setRightheroid(int rightheroid) {
		this.rightheroid = rightheroid;
	}



	/**
	 * Callers that iterate the result must handle null when no battle actions were set.
	 */
	public List<BattleAction> getLstBattleAction() {
		return lstBattleAction;
	}



	public void setLstBattleAction(List<BattleAction> lstBattleAction) {
		this.lstBattleAction = lstBattleAction;
	}



	/**
	 * Starts at 0 like the side ids, so an unset winner reads as 0.
	 */
	public int getWinHeroid() {
		return winHeroid;
	}



	public void setWinHeroid(int winHeroid) {
		this.winHeroid = winHeroid;
	}



	
}
