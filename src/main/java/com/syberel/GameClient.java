/*
 * Runs the libGDX game root for a networked game client, holding static game data maps, the
 * current hero, shared UI assets (skin, atlas, label styles, sounds, digit images) and the screens
 * it creates on demand and switches between. At startup, create shows a LoadingScreen, and
 * onLoadFinished with flag 1 or 2 builds the UI assets and then opens the login or dungeon screen.
 * onLogin reads configuration and starts a SynThread that posts a sync request every 10 seconds;
 * handleHttpResponse merges each reply into the hero, the message lists, the public messages and
 * the dungeon HP. A battle goes showBattleScreen → loadCreature → LoadingScreen (or straight to
 * onLoadFinished(3)), which builds creature animations and opens BattleScreen with parameters
 * stashed in fields. Message lists, atlas cells, NPC heroes and the in-flight request counter each
 * have their own lock, because the sync thread touches them alongside the render thread.
 */
package com.syberel;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.prinero.internal.BattleAIByControl;
import com.prinero.internal.CreatureHireInfo;
import com.prinero.internal.CreatureHp;
import com.prinero.internal.CreatureStatusInBattle;
import com.prinero.internal.MagicHireInfo;
import com.prinero.internal.MathTool;
import com.prinero.internal.MessageInfo;
import com.prinero.internal.ObjectType;
import com.prinero.internal.Point;
import com.prinero.internal.PvpMsgInfo;
import com.prinero.internal.ReverseGeo_Result_AddressComp;
import com.prinero.model.ActionCost;
import com.prinero.model.Area;
import com.prinero.model.AtlasSpawnPoint;
import com.prinero.model.Box;
import com.prinero.model.Building;
import com.prinero.model.Combine;
import com.prinero.model.Creature;
import com.prinero.model.Equip;
import com.prinero.model.EquipAndEquipAttributeMap;
import com.prinero.model.EquipAttribute;
import com.prinero.model.Fb;
import com.prinero.model.FbGroup;
import com.prinero.model.FightRank;
import com.prinero.model.Hero;
import com.prinero.model.HeroAndCreatureMap;
import com.prinero.model.HeroAndEquipMap;
import com.prinero.model.HeroAndMissionMap;
import com.prinero.model.HeroInfo;
import com.prinero.model.Magic;
import com.prinero.model.Mail;
import com.prinero.model.MissionContent;
import com.prinero.model.ObjectAndMagicMap;
import com.prinero.model.ObjectCost;
import com.prinero.model.ObjectModel;
import com.prinero.model.Resource;
import com.prinero.model.ShopItem;
import com.prinero.model.SysConfig;
import com.syberel.actor.ProgressBar;
import com.syberel.message.request.CSRequest;
import com.syberel.message.request.SynReq;
import com.syberel.message.response.FightResult;
import com.syberel.message.response.SCResponse;
import com.syberel.message.response.SynRes;
import com.syberel.screen.BattleResultScreen;
import com.syberel.screen.BattleScreen;
import com.syberel.screen.FbScreen;
import com.syberel.screen.GroupFightScreen;
import com.syberel.screen.HeroInfoScreen2;
import com.syberel.screen.HomeCityScreen;
import com.syberel.screen.LoadingScreen;
import com.syberel.screen.LoginScreen;
import com.syberel.screen.MailScreen;
import com.syberel.screen.RegistScreen;
import com.syberel.screen.ShopScreen;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameClient extends Game implements Net.HttpResponseListener{
	/**
	 * Receives outgoing share requests from sendWxMsg; may be null, in which case those requests
	 * are dropped.
	 */
	private GameEvent gameEventListener;
	 /**
	  * Sent as the device identifier in every sync request built by SynThread.
	  */
	 String deviceid = "";
	 /**
	  * Set to true when a sync reply gives the reason "relogin" or "errorversion", and cleared by
	  * the next successful sync or by onLogin.
	  */
	 boolean relogin = false;
	 public static String SUB_VERSION="201504071200";
	
	 /**
	  * Same 720-unit world height that makeStage uses for every stage.
	  */
	 public static int HEIGHT_FLAG=720;
	
	 public static String msg_neterror="网络传输错误!";
	 public static String msg_transfering="网络传输中,请稍候...";
	 /**
	  * Length limits kept as public constants so input screens can check names and passwords
	  * against them.
	  */
	 public static int namecharmaxlen=24;
	 public static int passwdcharmaxlen=12;
	AssetManager assetmanager;
	 public String screentype;
	 public String areaname = "";
	 public int areamatchtime=-1;
	 /**
	  * Per-model draw offsets for the current screentype, keyed by model id and read through
	  * getCreatureOffsetxy.
	  */
	 Map<String,Integer[]> mpCreatureImageOffsetxy;
	 public int occupyaspid;
	 /**
	  * The values from here to energy_group are filled from server configuration and action costs
	  * in onLogin, so they hold defaults or zero until then.
	  */
	 public int occupymaxtime;
	 public int pbuildingmaxcount;
	 public int pbuildingcharge;
	 public int pbuildingmaxtime;
	 public int occupybuildingcost;
	 public int hirecharge;
	 public int laddermax;
	 public int challenge_max=0;
	 public int creatureupmax;
	 public int fightnpc_energy;
	 public int fightplayer_energy;
	 public int energy_group;
	 /**
	  * Fields from fbid to mpCreatureHp hold the arguments of showBattleScreen until
	  * onLoadFinished(3) hands them to BattleScreen.init after the creature assets have loaded.
	  */
	 private int fbid;
	 private int spid;
	 private Hero heroleft;
	 private FightResult fr;
	 private Screen fromScreen;
	 private BattleAIByControl ai;
	 private boolean initaction;
	 public boolean city;
	 private Map<Integer,Long> mpCreatureHp;
	 public AtlasSpawnPoint groupfight_asp;
	public GameClient(String deviceid,GameEvent gameEventListener)
	{
		this.deviceid=deviceid;
		this.gameEventListener=gameEventListener;
	}
	
	
	/**
	 * Accepts only a non-empty string made entirely of ASCII letters, digits and CJK ideographs in
	 * the range U+4E00 to U+9FA5; for example "abc中" passes, while "a_b" and "" fail.
	 */
	public boolean availableString(String s)
	{
		Pattern pattern = Pattern.compile("[0-9a-zA-Z\u4E00-\u9FA5]+");
        Matcher matcher = pattern.matcher(s);
        return matcher.matches();
	}
	
	
	 /**
	  * Picks the mine image by type: 0 uses the gem series and 1 the iron series (both use "mine0"
	  * at level 0), and 2 uses the wood series with the level appended even at 0. Any other type
	  * leaves the name unset, and any exception from the skin lookup makes the method return null.
	  */
	 public Drawable getMineDrawableByTypeAndLevel(int type,int level)
	 {
		 String imgname="";
		 if(type==0)
		 {
			 if(level==0)imgname="mine0";
			 else imgname="mine_gem"+level;
		 }else if(type==1)
		 {
			 if(level==0)imgname="mine0";
			 else imgname="mine_iron"+level;
		 }else if(type==2)
		 {
			 imgname="mine_wood"+level;
		 }
		 Drawable drawable=null;
		 try
		 {
			 drawable = getUIDrawable(imgname);
		 }catch(Exception e)
		 {
			 
		 }
		 return drawable;
	 }
	 
	 
	 /**
	  * Static game tables (areas, combines, equips, magic, creatures, dungeons, ranks) are keyed
	  * by their numeric id and installed through setters, so they stay null until the data has
	  * been received.
	  */
	 private Map<Integer,Area> mpArea;
	 Hero hero;
	 public Map<Integer, Combine> mpCombine;
	 public Map<Integer, Integer> mpCostToGold;
	 public Map<Integer, Map<Integer,Combine>> mpCreatureToCombine;
	 public Map<Integer, Equip> mpEquipSet;
	 Map<Integer, List<ObjectCost>> mpActionCostResource;
	 Map<Integer,Magic> mpMagic;
	 Map<Integer,Creature> mpCreature;
	 Map<Integer,Fb> mpFb;
	 Map<Integer,FbGroup> mpFbGroup;
	 Map<Integer,FightRank> mpFightRank;
	 /**
	  * Candidate block layouts from which getRandomBlock picks one at random.
	  */
	 public List<List<Point>> lstCustomBlocks=new LinkedList<List<Point>>();
	 
	 
	 /**
	  * Returns null when no layouts are registered; otherwise it returns a list taken from
	  * lstCustomBlocks itself, so callers that change it change the stored layout.
	  */
	 public List<Point> getRandomBlock()
	 {
		 List<Point> list;
		 if(lstCustomBlocks.size()==0)list=null;
		 else
		 {
			 int rdindex= MathTool.randomValue(0, lstCustomBlocks.size()-1);
			 list=lstCustomBlocks.get(rdindex);
		 }
		 return list;
	 }
	 
	 
	 Map<Integer, Creature> mpCreatureForRandom;
	 private Header header;
	 
	 
	 public Map<Integer, Area> getMpArea() {
		return mpArea;
	}

	public void setMpArea(Map<Integer, Area> mpArea) {
		this.mpArea = mpArea;
	}
	 
	
	/**
	 * Returns the city from a reverse-geocoding result, a fixed placeholder text when the location
	 * is null, and an empty string when a location exists but has no city.
	 */
	public String getLocationName(ReverseGeo_Result_AddressComp location)
	{
		String name="";
		if(location!=null)
		{
			String city=location.getCity();
			if(city!=null&&city.length()>0)name=city;
		}else name="未知";
		return name;
		
	}

	public GameEvent getGameEventListener() {
		return gameEventListener;
	}

	public void setGameEventListener(GameEvent gameEventListener) {
		this.gameEventListener = gameEventListener;
	}

	public boolean isNewmessage() {
		return newmessage;
	}

	public void setNewmessage(boolean newmessage) {
		this.newmessage = newmessage;
	}

	/**
	 * Copies the list while holding its lock, so the caller can iterate while the sync thread
	 * appends; the same pattern is used in getMessage_world and getMessage.
	 */
	public List<PvpMsgInfo> getMessage_pvp(){ 
		List<PvpMsgInfo> lstRet=new LinkedList<PvpMsgInfo>();
		synchronized(lstMessageInfo_pvp){
			lstRet.addAll(lstMessageInfo_pvp);
			return lstRet;
		}
	}
	
	public List<MessageInfo> getMessage_world(){ 
		List<MessageInfo> lstRet=new LinkedList<MessageInfo>();
		synchronized(lstMessageInfo_world){
			lstRet.addAll(lstMessageInfo_world);
			return lstRet;
		}
	}
	
	public List<MessageInfo> getMessage(){ 
		List<MessageInfo> lstRet=new LinkedList<MessageInfo>();
		synchronized(lstMessageInfo){
			lstRet.addAll(lstMessageInfo);
			return lstRet;
		}
	}

	/**
	 * Rebuilds the PvP log from a snapshot, one row per entry: time in GMT+8, truncated attacker
	 * name, a success or failure label chosen by the sign of the result, and the coin change.
	 */
	public void showMessage_pvp(Table tb_message,ScrollPane sp_msg){
		tb_message.clear();
		List<PvpMsgInfo> lstMi=getMessage_pvp();
		SimpleDateFormat format=new SimpleDateFormat("HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		Label.LabelStyle timeStyle=skin.get("small_yellow", Label.LabelStyle.class);
		Label.LabelStyle nameStyle=skin.get("small_remark",Label.LabelStyle.class);
		Label.LabelStyle resultStyle_success=skin.get("small_red",Label.LabelStyle.class);
		Label.LabelStyle resultStyle_fail=skin.get("small_white",Label.LabelStyle.class);
		Label.LabelStyle coinStyle=skin.get("small_yellow", Label.LabelStyle.class);
		TextureRegion tr_coin=getUITR("coin");
		for(int i=0;i<lstMi.size();i++){
			PvpMsgInfo mi=lstMi.get(i);
			Table tb=new Table();
			tb.setUserObject(mi);
			tb.add(new Label(format.format(new Date(mi.getAttacktime())),timeStyle)).left();
			tb.add(new Label(getNormalName(mi.getAttackhero()), nameStyle)).expandX().fillX().left();
			if(mi.getResult()>0)tb.add(new Label("防御成功", resultStyle_success)).expand().left();
			else tb.add(new Label("防御失败", resultStyle_fail)).expand().left();
			tb.add(new Image(tr_coin));
			// The coin change takes the sign of the result; for example coin 200 with result -1
			// shows "-200", while result 1 shows "+200".
			int coin=mi.getCoin()*mi.getResult();
			if(coin>0)
				tb.add(new Label("+"+coin, coinStyle)).expand().left();
			else
				tb.add(new Label(""+coin, coinStyle)).expand().left();
			// Rows are bottom-aligned and the pane is scrolled to the origin after layout.
			tb_message.add(tb).expandX().fillX().bottom();
			tb_message.row();
		}
		tb_message.pack();
		sp_msg.layout();
		sp_msg.scrollTo(0, 0, 0, 0);
	}
	
		/**
		 * Rebuilds a chat panel from the list the caller passes in, with two rows per message: a
		 * timestamp plus sender line, then a read-only text area for the body.
		 */
		public void showMessage(List<MessageInfo> lstMi,Table tb_message,ScrollPane sp_msg,InputListener input){
		tb_message.clear();
		SimpleDateFormat format=new SimpleDateFormat("HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		Label.LabelStyle timeStyle=skin.get("small_yellow", Label.LabelStyle.class);
		Label.LabelStyle nameStyle=skin.get("small_remark",Label.LabelStyle.class);
		Label.LabelStyle nameStyle2=skin.get("small_green",Label.LabelStyle.class);
		Label.LabelStyle style = skin.get("small_white", Label.LabelStyle.class);
		for(int i=0;i<lstMi.size();i++){
			MessageInfo mi=lstMi.get(i);
			Table tb=new Table();
			// Only rows given a listener become touchable, so panels without one stay
			// display-only.
			if(input!=null)
			{
				tb.addListener(input);
				tb.setTouchable(Touchable.enabled);
			}
			tb.setUserObject(mi);
			tb.add(new Label("["+format.format(new Date(mi.getSendtime()))+"]",timeStyle)).left();
			// The player's own messages use the green style and read as from the player, addressed
			// to the recipient when one is set; all other messages show the sender name.
			if(mi.getFromhero().equals(getHero().getName())){
				if(mi.getTohero()!=null&&mi.getTohero().length()!=0)
					tb.add(new Label("你对"+mi.getTohero()+": ", nameStyle2)).expandX().fillX().left();
				else	tb.add(new Label("你: ", nameStyle2)).expandX().fillX().left();
			}else	
			tb.add(new Label(mi.getFromhero()+": ", nameStyle)).expandX().fillX().left();
			tb.row();
			TextArea ta=new TextArea(mi.getContent(),skin);
			ta.setDisabled(true);
			// Sizes the text area to the number of carriage-return-separated lines; for example
			// "a\rb\rc" gives 3 rows.
			ta.setPrefRows(mi.getContent().split("\r").length);
			tb.add(ta).colspan(2).height(ta.getPrefHeight()).expandX().fillX().left();
			
			tb_message.add(tb).expandX().fillX().bottom();
			tb_message.row();
		}
		tb_message.pack();
		sp_msg.layout();
		sp_msg.scrollTo(0, 0, 0, 0);
	}
	
	/**
	 * Appends every value of the map to the list in the map's iteration order; a null map adds
	 * nothing.
	 */
	private void mp2listForHcm(Map<Integer, HeroAndCreatureMap> mp,List<HeroAndCreatureMap> lst)
	{
		if(mp!=null){
			for(Map.Entry<Integer, HeroAndCreatureMap> entry:mp.entrySet())
			{
				lst.add(entry.getValue());
			}
		}
	}
	
	/**
	 * Fills a grid with every creature the hero owns, taken from both the selected team and the
	 * bag, sorted by getSortedCreature, with countPerRow cells per row.
	 */
	public void showAllCreature(Table tb_all,int countPerRow,Map<Integer,Integer> mpExcept,InputListener inputListener)
	{
		tb_all.clearChildren();
		Map<Integer, HeroAndCreatureMap> mpCreatureSource=new LinkedHashMap<Integer,HeroAndCreatureMap>();
		
		
		if(getHero().getMpHeroAndCreature_selected()!=null)
		{
			// Selected creatures are re-keyed by their own id so that they match the keys of the
			// bag map.
			for(Map.Entry<Integer, HeroAndCreatureMap> entry:getHero().getMpHeroAndCreature_selected().entrySet())
			{
				HeroAndCreatureMap hcm=entry.getValue();
				mpCreatureSource.put(hcm.getId(), hcm);
			}
		}
		// putAll runs after the selected entries, so a bag entry with the same id replaces the
		// selected one and each creature appears only once.
		if(getHero().getMpHeroAndCreature_inbag()!=null)
			mpCreatureSource.putAll(getHero().getMpHeroAndCreature_inbag());
		List<HeroAndCreatureMap> lst=getSortedCreature(mpCreatureSource);
		for(int i=0;i<lst.size();i++)
		{
			// Starts a new row before each index that is a multiple of countPerRow; with 4 per
			// row, rows break before items 4, 8 and so on.
			if(i>0&&i%countPerRow==0)
			{
				tb_all.row();
			}
			Table tb=new Table();
			tb.setTouchable(Touchable.enabled);
			tb.setBackground(dr_showunit);
			makeTableCreatureInHero(tb, lst.get(i));
			// Excluded creatures, looked up by their creature-map id, are tinted red and get no
			// listener, so they cannot be picked.
			if(mpExcept!=null&&mpExcept.containsKey(lst.get(i).getId()))tb.setColor(redColor);
			else if(inputListener!=null)tb.addListener(inputListener);
			tb_all.add(tb);
		}
	}
	
	/**
	 * Same grid as showAllCreature but for magic, with selected entries listed first and then the
	 * bag, without sorting or merging duplicates.
	 */
	public void showAllMagic(Table tbAll,int countPerRow,Map<Integer,Integer> mpExcept,InputListener inputListener)
	{
		tbAll.clearChildren();
		List<ObjectAndMagicMap> lst=new LinkedList<ObjectAndMagicMap>();
		mp2listForOmm(getHero().getMpMagic_selected(), lst);
		mp2listForOmm(getHero().getMpMagic_inbag(), lst);
		for(int i=0;i<lst.size();i++)
		{
			if(i>0&&i%countPerRow==0)
			{
				tbAll.row();
			}
			Table tb=new Table();
			tb.setTouchable(Touchable.enabled);
			tb.setBackground(dr_bagbg);
			makeTableMagicInHero(tb, lst.get(i));
			// Magic is excluded by its magic id, not by the map entry id used for creatures.
			if(mpExcept!=null&&mpExcept.containsKey(lst.get(i).getFkmagicid()))tb.setColor(redColor);
			else if(inputListener!=null)tb.addListener(inputListener);
			tbAll.add(tb);
		}
	}
	
	/**
	 * Appends every magic map value to the list in the map's iteration order; a null map adds
	 * nothing.
	 */
	public void mp2listForOmm(Map<Integer, ObjectAndMagicMap> mp,List<ObjectAndMagicMap> lst)
	{
		if(mp!=null){
			for(Map.Entry<Integer, ObjectAndMagicMap> entry:mp.entrySet())
			{
				lst.add(entry.getValue());
			}
		}
	}
	
	/**
	 * Keeps the PvP log near 50 entries by dropping the oldest before appending. For example, 45
	 * stored plus 10 new gives an overcount of 5, so 5 are removed and 50 remain. The trimming
	 * removes only existing entries, so a single batch larger than 50 is kept whole.
	 */
	public void addMessage_pvp(List<PvpMsgInfo> lst){ 
		synchronized(lstMessageInfo_pvp){
			if(lst!=null){
					int overcount=lstMessageInfo_pvp.size()+lst.size()-50;
					for(int i=0;i<overcount&&lstMessageInfo_pvp.size()!=0;i++){
						lstMessageInfo_pvp.remove(0);
					}
					lstMessageInfo_pvp.addAll(lst);
			}
		}
	}
	
	/**
	 * Raised when world chat messages arrive; the UI reads and clears it through the getter and
	 * setter.
	 */
	private boolean newmessage_world=false;
	
	public boolean isNewmessage_world() {
		return newmessage_world;
	}


	public void setNewmessage_world(boolean newmessage_world) {
		this.newmessage_world = newmessage_world;
	}

	/**
	 * Appends world messages in reverse order of the incoming list and trims the oldest to keep
	 * about 50 entries.
	 */
	public void addMessage_world(List<MessageInfo> lst){ 
		synchronized(lstMessageInfo_world){
			if(lst!=null){
					int overcount=lstMessageInfo_world.size()+lst.size()-50;
					for(int i=0;i<overcount&&lstMessageInfo_world.size()!=0;i++){
						lstMessageInfo_world.remove(0);
					}
					for(int i=lst.size()-1;i>=0;i--){
						// The last element of the incoming list sets worldmsgtime, which SynThread
						// sends back in the next request.
						if(i==lst.size()-1)worldmsgtime=lst.get(i).getSendtime();
						lstMessageInfo_world.add(lst.get(i));
					}
					// Any non-empty batch raises the world-message flag and plays the new-message
					// sound.
					if(lst.size()>0){
						newmessage_world=true;
						getSound("newmsg").play(soundVolumn);
					}
			}
		}
	}
	
	/**
	 * Stores private and interaction messages, keeping about 50, and plays sounds for them.
	 */
	public void addMessage(List<MessageInfo> lst){ 
		synchronized(lstMessageInfo){
			if(lst!=null){
				Map<Integer,Integer> mpTypeCount=new LinkedHashMap<Integer, Integer>();
				for(int i=0;i<lst.size();i++){
					MessageInfo mi=lst.get(i);
					// Messages with a non-zero type play their interaction sound at most twice per
					// type in each batch; for example, three messages of the same type play that
					// sound twice.
					if(mi.getType()!=0){
						Integer Icount=mpTypeCount.get(mi.getType());
						if(Icount==null)Icount=0;
						if(Icount<2){
							Icount++;
							mpTypeCount.put(mi.getType(), Icount);
							Sound sound=mpInteractSound.get(mi.getType());
							if(sound!=null)sound.play(getSoundVolumn());
						}
					}
				}
				// Any non-empty batch sets the unread flag and plays the generic new-message sound
				// as well.
				if(lst.size()>0){
					newmessage=true;
					getSound("newmsg").play(soundVolumn);
				}
				
					int overcount=lstMessageInfo.size()+lst.size()-50;
					for(int i=0;i<overcount&&lstMessageInfo.size()!=0;i++){
						lstMessageInfo.remove(0);
					}
					lstMessageInfo.addAll(lst);
			}
		}
	}

	public boolean isRelogin() {
		return relogin;
	}

	public void setRelogin(boolean relogin) {
		this.relogin = relogin;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	/**
	 * The three message lists double as their own lock objects, shared with the sync reply
	 * handler.
	 */
	private boolean newmessage=false;
	private List<MessageInfo> lstMessageInfo=new LinkedList<MessageInfo>();
	private List<PvpMsgInfo> lstMessageInfo_pvp=new LinkedList<PvpMsgInfo>();
	private List<MessageInfo> lstMessageInfo_world=new LinkedList<MessageInfo>();
	 /**
	  * Building definitions keyed by building id, installed through setMpBuilding.
	  */
	 Map<Integer,Building> mpBuilding;
	 /**
	  * Fills mpNewLoad with the needed models not yet in the animation cache and, when the cache
	  * would grow past its limit, fills mpDel with every cached model not needed now. For example,
	  * 15 cached models plus 5 new ones gives 20, so every cached model outside the needed set is
	  * marked.
	  */
	 public void checkLoadCreature(Map<String,Integer> mpNeedLoadCreature,Map<String,Integer> mpNewLoad,Map<String,Integer> mpDel){
			for(Map.Entry<String, Integer> entry:mpNeedLoadCreature.entrySet())
			{
				String modelid=entry.getKey();
				if(!mpCreatureAnimation2.containsKey(modelid))
				{
					mpNewLoad.put(modelid,0);
				}
			}
			
			// once more than 18 models would be cached, drop the ones not needed now
			if(mpCreatureAnimation2.size()+mpNewLoad.size()>18)
			{
				for(Map.Entry<String, Map<String, Map<String, Animation>>> entry:mpCreatureAnimation2.entrySet())
				{
					String modelid=entry.getKey();
					if(!mpNeedLoadCreature.containsKey(modelid))
					{
						mpDel.put(modelid, 0);
					}
				}
			}
	 }
	 
	 /**
	  * Loads the models a battle needs and evicts unneeded ones, then continues with
	  * onLoadFinished(3), either directly or through the loading screen.
	  */
	 public void loadCreature(Map<String,Integer> mpNeedLoadCreature){
			Map<String,Integer> mpNew=new LinkedHashMap<String, Integer>();
			Map<String,Integer> mpDel=new LinkedHashMap<String, Integer>();
			checkLoadCreature(mpNeedLoadCreature,mpNew,mpDel);
			for(Map.Entry<String, Integer> entry:mpNew.entrySet())
			{
				Utils.loadCreature(assetmanager, entry.getKey());
			}
			List<String> lstDel=new LinkedList<String>();
			for(Map.Entry<String, Integer> entry:mpDel.entrySet())
			{
				String delCreature=entry.getKey();
				lstDel.add(delCreature);
				// Animations of evicted models are dropped at once, while their asset unload is
				// posted to run later on the render thread.
				mpCreatureAnimation2.remove(entry.getKey());
			}
			
			Gdx.app.postRunnable(new UnloadCreature(lstDel));
			// With nothing new to load, the battle opens immediately; otherwise the loading screen
			// loads the new models in mode 3.
			if(mpNew.size()==0)onLoadFinished(3);
			else{
				loadingScreen.Init(3,mpNew);
				setScreen(loadingScreen);
			}
	 }
	 
	 
	 public Map<Integer, List<ObjectCost>> getMpActionCostResource() {
		 return mpActionCostResource;
	 }

	 public void setMpActionCostResource(
			 Map<Integer, List<ObjectCost>> mpActionCostResource) {
		 this.mpActionCostResource = mpActionCostResource;
	 }

	/**
	 * Empty arrays serve only as monitor objects: lock_outatlas guards lstOutAtlas, lock_atlas
	 * guards mpAtlas and lock_npchero guards mpNpcHero.
	 */
	byte[] lock_outatlas=new byte[0];
	byte[] lock_atlas=new byte[0];
	byte[] lock_npchero=new byte[0];
	 
	
	/**
	 * Increments the count of in-flight sync requests and returns the new value;
	 * handleHttpResponse and failed decrement it again.
	 */
	private int addsyncount()
	{
		synchronized(lock_syncount)
		{
			syncount++;
			return syncount;
		}
	}
	
	private void delsyncount()
	{
		synchronized(lock_syncount)
		{
			syncount--;
		}
	}
	
	public Map<Integer, Map<Integer, ShopItem>> getMpShopItem() {
		return mpShopItem;
	}

	public void setMpShopItem(Map<Integer, Map<Integer, ShopItem>> mpShopItem) {
		this.mpShopItem = mpShopItem;
	}

	public Map<Integer, ActionCost> getMpActionCost() {
		return mpActionCost;
	}

	public void setMpActionCost(Map<Integer, ActionCost> mpActionCost) {
		this.mpActionCost = mpActionCost;
	}


	public Map<Integer, Building> getMpBuilding() {
		return mpBuilding;
	}


	public void setMpBuilding(Map<Integer, Building> mpBuilding) {
		this.mpBuilding = mpBuilding;
	}


	public Map<Integer, Magic> getMpMagic() {
		return mpMagic;
	}


	public void setMpMagic(Map<Integer, Magic> mpMagic) {
		this.mpMagic = mpMagic;
	}


	/**
	 * Looks the name up in the skin; the skin raises an exception for a missing name instead of
	 * returning null.
	 */
	public Drawable getUIDrawable(String uiName)
	{
		return skin.getDrawable(uiName);
	}
	
	/**
	 * Returns null when the score is below every rank threshold, and otherwise the badge image for
	 * the rank reached.
	 */
	public TextureRegion getPlayerTrByFightScore(int fightscore)
	{
		FightRank fr=findFightRankByScore(fightscore);
		return fr==null?null:getPlayerTr(fr.getRank());
	}
	
	/**
	 * Maps a fight rank to one of six bands: below 2 gives 1, 2 to 4 gives 2, 5 to 8 gives 3, 9 to
	 * 12 gives 4, 13 to 15 gives 5, and 16 or more gives 6; for example, rank 7 gives 3.
	 */
	public int getRankImageIndex(int fightrank)
	{
		int index;
		if(fightrank <2)
		{
			index=1;
		}else if(fightrank<5)
		{
			index=2;
		}else if(fightrank<9)
		{
			index=3;
		}else if(fightrank<13)
		{
			index=4;
		}else if(fightrank<16)
		{
			index=5;
		}else
		{
			index=6;
		}
		return index;
	}
	
	/**
	 * Uses the same six bands as getRankImageIndex, but returns the atlas region name.
	 */
	public String getRankImageName(int fightrank)
	{
		String name;
		if(fightrank <2)
		{
			name="player_rank1";
		}else if(fightrank<5)
		{
			name="player_rank2";
		}else if(fightrank<9)
		{
			name="player_rank3";
		}else if(fightrank<13)
		{
			name="player_rank4";
		}else if(fightrank<16)
		{
			name="player_rank5";
		}else
		{
			name="player_rank6";
		}
		return name;
	}
	public TextureRegion getPlayerTr(int fightrank)
	{
		String name=getRankImageName(fightrank);
		return getUITR(name);
	}
	
	public Image getPlayerImage(int fightrank)
	{
		TextureRegion tr=getPlayerTr(fightrank);
		return new Image(tr);
	}
	
	/**
	 * A missing region yields an empty TextureRegion rather than null, so the null checks in
	 * callers only catch a missing model id.
	 */
	public TextureRegion getUITR(String uiName)
	{
		AtlasRegion ar=uiTextureAtlas.findRegion(uiName);
		return ar==null? new TextureRegion():new TextureRegion(ar);
	}
	
	
	/**
	 * Creates the NPC hero map lazily under its lock; a hero with the same id replaces the earlier
	 * one.
	 */
	public void addNpcHero(Hero hero)
	{
		synchronized(lock_npchero)
		{
			if(mpNpcHero==null) mpNpcHero=new LinkedHashMap<Integer,Hero>();
			mpNpcHero.put(hero.getId(), hero);
		}
	}
	
	public Hero getNpcHero(int heroid)
	{
		synchronized(lock_npchero)
		{
			return mpNpcHero==null?null:mpNpcHero.get(heroid);
		}
	}
	
	public Map<Integer, Hero> getMpNpcHero() {
		return mpNpcHero;
	}


	public void setMpNpcHero(Map<Integer, Hero> mpNpcHero) {
		this.mpNpcHero = mpNpcHero;
	}

	public Header getHeader() {
		return header;
	}

	public FightRank findFightRankByRank(int rank)
	{
		return mpFightRank.get(rank);
	}

	/**
	 * Falls back to the plain white style when no rank matches the score.
	 */
	public Label.LabelStyle findLabelStyleByScore(int score)
	{
		FightRank fr=findFightRankByScore(score);
		return fr==null?ls_medium_white:findLabelStyleByFightRank(fr.getRank());
	}

	/**
	 * Walks the rank table in its iteration order and keeps the last rank whose score threshold is
	 * not above the score, stopping at the first that is. This needs the map ordered by ascending
	 * threshold; for example, with thresholds 0, 100 and 300, score 150 gives the rank at 100, and
	 * a score below every threshold gives null.
	 */
	public FightRank findFightRankByScore(int score)
	{
		FightRank fr=null;
		for(Map.Entry<Integer, FightRank> entry:mpFightRank.entrySet())
		{
			if(entry.getValue().getScore()>score)break;
			fr=entry.getValue();
		}
		return fr;
	}

	public Map<Integer, FightRank> getMpFightRank() {
		return mpFightRank;
	}

	public void setMpFightRank(Map<Integer, FightRank> mpFightRank) {
		this.mpFightRank = mpFightRank;
	}


	/**
	 * Guards syncount, which counts sync requests sent and not yet answered or failed.
	 */
	private byte[] lock_syncount=new byte[0];
	private int syncount = 0;
	
	/**
	 * Background loop that sends one sync request every sleeptime seconds while not paused,
	 * skipping a round when too many are already in flight.
	 */
	class SynThread extends Thread
	{
		
		private boolean stop;
		private boolean pause=false;
		
		public void setPause()
		{
			pause=true;
		}
		
		public void setResume()
		{
			pause=false;
		}
		
		private int sleeptime;
		private GameClient game;
		
		public SynThread(int sleeptime,GameClient game)
		{
			this.sleeptime=sleeptime;
			this.game=game;
		}
		/**
		 * Sets the stop flag, interrupts any sleep and waits for the loop to end, so no new
		 * request is sent after this returns.
		 */
		public void Stop()
		{
			stop=true;
			try {
				interrupt();
				join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void run() {
			while(!stop)
			{
				if(!pause)
				{
					// skip sending while more than 10 requests are still unanswered
					if(addsyncount()<=10)
					{
						SynReq req=new SynReq();
						req.setD(game.getDeviceid());
						req.setLi(loginid);
						req.setPi(hero.getId());
						// Tells the server whether the client needs a full hero refresh; the flag
						// is cleared when a reply carries a hero.
						req.setN(hero.isNeedSyn());
						req.setV(ObjectType.VERSION);
						req.setWdt(worldmsgtime);
						
						// Sends the send time of each public message type already held, so the
						// server can judge which ones are newer.
						Map<Integer,Long> mpPubTime=new LinkedHashMap<Integer, Long>();
						synchronized(mpPublicMsg)
						{
							for(Map.Entry<Integer, MessageInfo> entry:mpPublicMsg.entrySet())
							{
								mpPubTime.put(entry.getKey(), entry.getValue().getSendtime());
							}
						}
						req.setPmt(mpPubTime);
						NetAdapter.sendMsg(req, game);
					}
					else delsyncount();
				}
				// An interrupt during the sleep ends the loop, which is how Stop wakes the thread.
				try
				{
					Thread.sleep(sleeptime*1000);
				}catch(Exception e)
				{
					break;
				}
			}
		}
	}
	
	

	String loginid;
	Skin skin;
	public TextureAtlas uiTextureAtlas;

	 Map<Integer,Map<Integer,ShopItem>> mpShopItem;
	Preferences preferences;
	
	LoginScreen loginScreen;
	HeroInfoScreen2 heroInfoScreen;
	HomeCityScreen homeCityScreen;
	ShopScreen shopScreen;
	FbScreen fbScreen;
	LoadingScreen loadingScreen;
	BattleScreen battleScreen;
	MailScreen mailScreen;
	RegistScreen registScreen;
	GroupFightScreen groupFightScreen;
	
	/**
	 * Map cells held as column index to row index to image, guarded by lock_atlas.
	 */
	Map<Integer,Map<Integer,Image>> mpAtlas=new LinkedHashMap<Integer,Map<Integer,Image>>();
	/**
	 * Cells marked as outside the map, stored as "x,y" strings and guarded by lock_outatlas.
	 */
	List<String> lstOutAtlas=new LinkedList<String>();
	
	
	/**
	 * Nested by creature type, then model, status and direction; it is read by the type-aware
	 * animation getters.
	 */
	Map<String,Map<String,Map<String,Map<String,Animation>>>> mpCreatureAnimation=new LinkedHashMap<String,Map<String,Map<String,Map<String,Animation>>>>();
	/**
	 * Loaded creature animations keyed by model id, then status, then "left" or "right"; it is
	 * filled by onLoadCreature and its size is capped through checkLoadCreature.
	 */
	Map<String,Map<String,Map<String,Animation>>> mpCreatureAnimation2=new LinkedHashMap<String,Map<String,Map<String,Animation>>>();
	public Map<String,Map<String,Animation>> mpMagicAnimation=new LinkedHashMap<String,Map<String,Animation>>();
	
	/**
	 * Frame timings in seconds: a magic animation lasts one second in total, standing creatures
	 * use 0.16 s per frame, and other creature states use 0.08 s per frame.
	 */
	public float animation_magic_duration=1.0f;
	public float animation_action_duration=0.8f;
	public float animation_duration_perframe=0.08f;
	public float animation_standduration_perframe=0.16f;
	
	public Color equipSelectColor=new Color(0,1,0,1);
	public Color redColor=new Color(1,0,0,1);
	public Color nullColor=new Color(1,1,1,1);
	 Image img_sword_default;
	 Image img_shield_default;
	 Image img_chest_default;
	 Image img_necklace_default;
	 Image img_boots_default;
	 Image img_cape_default;
	 Image img_head_default;
	 Image img_shoulder_default;
	 Image img_hand_default;
	 Image img_pants_default;
	 Image img_bracer_default;
	 Image img_belt_default;
	 Image img_dec_default;
	 Image img_ring_default;
	 
	public ParticleEffect effect;
	/**
	 * One pool per particle emitter name prefix, rebuilt in onLoadFinished.
	 */
	public Map<String, ParticleEffectPool> mpParticleEffectPool = new LinkedHashMap<String, ParticleEffectPool>();
	
	/**
	 * Seconds until the next energy gain, as reported by the last sync reply.
	 */
	public int energyup_remaintime=0;

	 float bgmusicVolumn = 0.5f;
	 float soundVolumn = 0.5f;
	 public Music sound_login;
	 public Music sound_main;
	 public Music sound_outer;
	 
	 public Sound sound_success;
	 public Sound sound_towerlight;
	 public Sound sound_ladderup;
	 public Sound sound_dead;
	 public Sound sound_fail;
	 public Sound sound_transfer;
	 public Sound sound_failevent;
	 public Sound sound_okevent;
	 public Sound sound_heal;
	 public Sound sound_openwindow;
	 
	 
	 public Sound sound_build;
	 public Sound sound_hi;
	 public Sound sound_hire;
	 public Sound sound_praise;
	 public Sound sound_angery;
	 public Sound sound_cheer;
	 public Sound sound_kiss;
	 public Sound sound_germ;
	 public Sound sound_iron;
	 public Sound sound_wood;
	 public Sound sound_energy;
	 public Sound sound_coin;
	 public Sound sound_load;
	 public Sound sound_unload;
	 public Sound sound_button;
	 
	 /**
	  * Interaction message type to the sound addMessage plays for it.
	  */
	 public Map<Integer,Sound> mpInteractSound=new LinkedHashMap<Integer,Sound>();
	 
	 public Drawable dr_default1;
	 public Drawable dr_default2;
	 public Drawable dr_showunit;
	 public Drawable dr_star;
	 public Drawable dr_star_small;
	 public Drawable  dr_bagbg;
	 public Drawable  dr_teambg;
	 public TextureRegion  tr_bagbg;
	 public TextureRegion  tr_miss;
	 public TextureRegion  tr_teambg;
	 TextureRegion tx_progressbg;
	 TextureRegion tx_progressbar;
	 public Label.LabelStyle ls_small_red;
	 public Label.LabelStyle ls_medium_white;
	 public Label.LabelStyle ls_medium_green;
	 public Label.LabelStyle ls_medium_blue;
	 public Label.LabelStyle ls_medium_purple;
	 public Label.LabelStyle ls_medium_orange;
	 public Label.LabelStyle ls_medium_yellow;
	 public Label.LabelStyle ls_medium_remark;
	 public Label.LabelStyle ls_medium_blue2;
	 public Label.LabelStyle ls_fight_blue2;
	 public Label.LabelStyle ls_medium_brown;
	 public Label.LabelStyle ls_medium_brown2;
	 public Label.LabelStyle ls_medium_yellow2;
	 public Label.LabelStyle ls_medium_yellow3;
	 public Label.LabelStyle ls_small_white;
	 public Label.LabelStyle ls_small_green;
	 public Label.LabelStyle ls_small_purple;
	 public Label.LabelStyle ls_small_yellow2;
	 public Label.LabelStyle ls_medium_red;
	 /**
	  * Digit images 0 to 9 in four colours, indexed by the digit value and filled in
	  * onLoadFinished; the number helpers select them by colour code 0 to 3.
	  */
	 public TextureRegion[] tr_red=new TextureRegion[10];
	 public TextureRegion[] tr_green=new TextureRegion[10];
	 public TextureRegion[] tr_orange=new TextureRegion[10];
	 public TextureRegion[] tr_yellow=new TextureRegion[10];
	public SysConfig sysconfig;
	
	 public int maxcityfight=0;
	 public Map<Integer,Long> mpCreatureHpInChallenge=new LinkedHashMap<Integer,Long>();
	 /**
	  * The latest public message per type; it is also its own lock between the sync thread and the
	  * reply handler.
	  */
	 public Map<Integer,MessageInfo> mpPublicMsg=new LinkedHashMap<Integer, MessageInfo>();
	 /**
	  * Time of the newest world message received, starting at client start time; it is echoed in
	  * each sync request.
	  */
	 public long worldmsgtime=System.currentTimeMillis();
	 /**
	  * Raised when a sync reply brings a public message of a new type or with a newer send time.
	  */
	 public boolean publicmsgchange=false;
	 public Skin getSkin() {
		return skin;
	}


	public void setSkin(Skin skin) {
		this.skin = skin;
	}
/**
 * Each show method creates its screen on first use and reuses it afterwards; all of them return 0.
 */
public int showMailScreen()
{
	if(mailScreen==null)mailScreen=new MailScreen(this);
	setScreen(mailScreen);
	return 0;
}
	 
	public int showLoginScreen()
	{
		if(loginScreen==null){
			loginScreen=new LoginScreen(this);
		}
		setScreen(loginScreen);
		return 0;
	}


	/**
	 * Posts showBattleScreen to the render thread, so threads other than the renderer can start a
	 * battle.
	 */
	public void showBattleScreenInThread(final Hero heroleft,
			final FightResult fr, final Screen fromScreen,
			final BattleAIByControl ai, final int fbid,
			final boolean initaction,
			final int spid,final Map<Integer,Long> mpCreatureHp,final boolean city,final int occupyaspid)
	{
		Gdx.app.postRunnable(new Runnable(){

			@Override
			public void run() {
				showBattleScreen(heroleft, fr, fromScreen, ai, fbid, initaction, spid,mpCreatureHp,city,occupyaspid);
			}
			
		});
	}
	
	
	/**
	 * Stores the battle arguments, collects the model ids of every creature that will appear, and
	 * hands them to loadCreature; the battle itself opens in onLoadFinished(3).
	 */
	public int showBattleScreen(Hero heroleft,final FightResult fr,
			final Screen fromScreen,final BattleAIByControl ai,final int fbid,
			final boolean initaction,
			final int spid,Map<Integer,Long> mpCreatureHp,final boolean city,final int occupyaspid)
	{
		this.occupyaspid=occupyaspid;
		this.mpCreatureHp=mpCreatureHp;
		this.heroleft=heroleft;
		this.fr=fr;
		this.fromScreen=fromScreen;
		this.ai=ai;
		this.fbid=fbid;
		this.spid=spid;
		this.initaction=initaction;
		this.city=city;
		Map<String,Integer> mpNeedLoadCreature=new LinkedHashMap<String,Integer>();
		// Creature 23's model is always in the needed set, whatever the teams are.
		mpNeedLoadCreature.put(getModelID(ObjectType.TYPE_CREATURE, 23), 0);
		// With an AI controller the teams come from its left and right lists; otherwise they come
		// from both heroes' selected creatures plus any new random creatures in the fight result.
		if(ai!=null)
		{
			List<CreatureStatusInBattle> lst=ai.getLstTeamLeft();
			for(int i=0;i<lst.size();i++)
			{
				CreatureStatusInBattle cs=lst.get(i);
				if(cs.getHcm()!=null)
				{
					String modelid=getModelID(ObjectType.TYPE_CREATURE,cs.getHcm().getFkcreatureid());
					// Map keys remove duplicate models, and creatures without a model id are
					// skipped.
					if(modelid!=null&&modelid.length()!=0)mpNeedLoadCreature.put(modelid,0);
				}
			}
			
			lst=ai.getLstTeamRight();
			for(int i=0;i<lst.size();i++)
			{
				CreatureStatusInBattle cs=lst.get(i);
				if(cs.getHcm()!=null)
				{
					String modelid=getModelID(ObjectType.TYPE_CREATURE,cs.getHcm().getFkcreatureid());
					if(modelid!=null&&modelid.length()!=0)mpNeedLoadCreature.put(modelid,0);
				}
			}
			
		}else
		{
			Map<Integer, HeroAndCreatureMap> lstCreatureLeft=heroleft.getMpHeroAndCreature_selected();
			Map<Integer, HeroAndCreatureMap> lstCreatureRight=fr.getOtherHero().getMpHeroAndCreature_selected();
			if(lstCreatureLeft!=null)
			{
				for(Map.Entry<Integer, HeroAndCreatureMap> entry:lstCreatureLeft.entrySet())
				{
					HeroAndCreatureMap hcm=entry.getValue();
					String modelid=getModelID(ObjectType.TYPE_CREATURE,hcm.getFkcreatureid());
					if(modelid!=null&&modelid.length()!=0)mpNeedLoadCreature.put(modelid,0);
				}
			}
			if(lstCreatureRight!=null)
			{
				for(Map.Entry<Integer, HeroAndCreatureMap> entry:lstCreatureRight.entrySet())
				{
					HeroAndCreatureMap hcm=entry.getValue();
					String modelid=getModelID(ObjectType.TYPE_CREATURE,hcm.getFkcreatureid());
					if(modelid!=null&&modelid.length()!=0)mpNeedLoadCreature.put(modelid,0);
				}
			}
			
			Map<Integer,HeroAndCreatureMap> lstCreatureNew=fr.getNewRandomCreature();
			if(lstCreatureNew!=null)
			{
				for(Map.Entry<Integer, HeroAndCreatureMap> entry:lstCreatureNew.entrySet())
				{
					HeroAndCreatureMap hcm=entry.getValue();
					String modelid=getModelID(ObjectType.TYPE_CREATURE,hcm.getFkcreatureid());
					if(modelid!=null&&modelid.length()!=0)mpNeedLoadCreature.put(modelid,0);
				}
			}
		}
		
		loadCreature(mpNeedLoadCreature);
		return 0;
	}
	
	
	public FbScreen getFbScreen() {
		return fbScreen;
	}
	public int showFbScreen()
	{
		if(fbScreen==null)fbScreen=new FbScreen(this);
		setScreen(fbScreen);
		return 0;
	}
	
	
	public int showRegistScreen()
	{
		if(registScreen==null)registScreen=new RegistScreen(this);
		setScreen(registScreen);
		return 0;
	}
	
	public void showGroupFightScreenInThread()
	{
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
					showGroupFightScreen();
			}
		});
	}
	public int showGroupFightScreen()
	{
		if(groupFightScreen==null)groupFightScreen=new GroupFightScreen(this);
		setScreen(groupFightScreen);
		return 0;
	}
	
	public int showShopScreen()
	{
		if(shopScreen==null)shopScreen=new ShopScreen(this);
		setScreen(shopScreen);
		return 0;
	}
	
	public void showHomeCityScreen()
	{
		if(homeCityScreen==null)homeCityScreen=new HomeCityScreen(this);
		setScreen(homeCityScreen);
	}
	
	public void showHomeCityScreenInThread()
	{
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				showHomeCityScreen();
			}
		});
	}
	
	public int showHeroInfoScreen()
	{
		if(heroInfoScreen==null)heroInfoScreen=new HeroInfoScreen2(this);
		setScreen(heroInfoScreen);
		return 0;
	}

	public HomeCityScreen getHomeCityScreen() {
		return homeCityScreen;
	}


	public void setHomeCityScreen(HomeCityScreen homeCityScreen) {
		this.homeCityScreen = homeCityScreen;
	}


	public HeroInfoScreen2 getHeroInfoScreen() {
		return heroInfoScreen;
	}


	public void setHeroInfoScreen(HeroInfoScreen2 heroInfoScreen) {
		this.heroInfoScreen = heroInfoScreen;
	}


	public AssetManager getAssetmanager() {
		return assetmanager;
	}


	public void setAssetmanager(AssetManager assetmanager) {
		this.assetmanager = assetmanager;
	}
	
	/**
	 * The typed model id helpers all resolve through getModelID with a fixed object type and
	 * return null when no model is registered.
	 */
	public String getResourceModelID(int resourceid)
	{
		return getModelID(ObjectType.TYPE_RESOURCE, resourceid);
	}
	
	public String getBuildingModelID(int buildingid)
	{
		return getModelID(ObjectType.TYPE_BUILDING, buildingid);
	}
	
	public String getEquipModelID(int equipid)
	{
		return getModelID(ObjectType.TYPE_EQUIP, equipid);
	}

	public String getCreatureModelID(int creatureid)
	{
		return getModelID(ObjectType.TYPE_CREATURE, creatureid);
	}
	
	public String getAttributeModelID(int attributeid)
	{
		return getModelID(ObjectType.TYPE_ATTRIBUTE, attributeid);
	}
	public String getMagicModelID(int magictype)
	{
		return getModelID(ObjectType.TYPE_MAGIC, magictype);
	}
	
	/**
	 * Image helpers like this return null only when the model id is missing; a missing atlas
	 * region yields an empty image instead.
	 */
	public TextureRegion getResourceTR_small(int resourceid)
	{
		String modelid=getResourceModelID(resourceid);
		return modelid==null?null:getUITR(modelid+"_small");
	}
	
	public TextureRegion getResourceTR(int resourceid)
	{
		String modelid=getResourceModelID(resourceid);
		return modelid==null?null:getUITR(modelid);
	}
	
	public Drawable getResourceDrawable_Big(int resourceid)
	{
		String modelid=getResourceModelID(resourceid);
		return modelid==null?null:skin.getDrawable(modelid+"_big");
	}
	
	public Image getResourceImage_small(int resourceid)
	{
		TextureRegion tr=getResourceTR_small(resourceid);
		return tr==null?null:new Image(tr);
	}
	
	public Image getResourceImage(int resourceid)
	{
		TextureRegion tr=getResourceTR(resourceid);
		return tr==null?null:new Image(tr);
	}
	
	public TextureRegion getHeroTR(int heroid)
	{
		String modelid=getHeroModelID(heroid);
		return modelid==null?null:getUITR(modelid);
	}
	
	public TextureRegion getBuildingInDlgTR(int buildingid)
	{
		String modelid=getBuildingModelID(buildingid);
		return modelid==null?null:getUITR(modelid+"_dlg");
	}
	
	public TextureRegion getBuildingTR(int buildingid)
	{
		String modelid=getBuildingModelID(buildingid);
		return modelid==null?null:getUITR(modelid);
	}
	
	public Drawable getBoxDrawable(int boxid)
	{
		String modelid=getModelID(ObjectType.TYPE_BOX, boxid);
		return modelid==null?null:skin.getDrawable(modelid);
	}
	
	/**
	 * Fills a cell with the magic icon over a level label, tags it with the hire info as user
	 * object, and leaves it empty for null.
	 */
	public void makeTableMagicInHero(Table tb,MagicHireInfo mhi)
	{
		tb.clearChildren();
		tb.setUserObject(mhi);
		if(mhi!=null)
		{
			Label lb=new Label("Lv"+mhi.getLevel(), skin, "medium_yellow");
			Image img=getMagicStaticIconImage(mhi.getId());
			tb.add(img);
			tb.row();
			tb.add(lb);
		}
	}
	
	/**
	 * Same layout as the hire-info version, but the level comes from the map entry's makeLevel.
	 */
	public void makeTableMagicInHero(Table tb,ObjectAndMagicMap omm)
	{
		tb.clearChildren();
		tb.setUserObject(omm);
		if(omm!=null)
		{
			Label lb=new Label("Lv"+omm.makeLevel(), skin, "medium_yellow");
			Image img=getMagicStaticIconImage(omm.getFkmagicid());
			tb.add(img);
			tb.row();
			tb.add(lb);
		}
	}
	
	/**
	 * Resolves the id through the hero's magic list; an unknown id yields an empty cell.
	 */
	public void makeTableMagicInHero(Table tb,int magicid)
	{
		ObjectAndMagicMap omm=hero.findMagicByID(magicid);
		makeTableMagicInHero(tb, omm);
	}
	
	/**
	 * Stacks the battle image with an optional ladder count and star at the bottom, then adds the
	 * level label below.
	 */
	public void makeTableCreatureInHero(Table tb,CreatureHireInfo chi)
	{
		tb.clearChildren();
		tb.setUserObject(chi);
		if(chi!=null)
		{
			Image img_creature=new Image(getCreatureInBattleDrawble(chi.getId()));
			Label lb=new Label("Lv"+chi.getLevel(), skin, "medium_yellow");
			Stack stack=new Stack();
			stack.add(img_creature);
			Table tbstar=new Table();
			tbstar.setWidth(img_creature.getWidth());
			tbstar.setHeight(img_creature.getHeight());
			// The ladder marker appears only for ladder above zero, drawn with yellow digits and
			// at least one digit.
			if(chi.getLadder()>0)
			{
				tbstar.add(makeNumberTable(chi.getLadder(),3,1)).expandY().bottom();
				tbstar.add(new Image(getUITR("star"))).expandY().bottom();
			}
			stack.add(tbstar);
			tb.add(stack);
			tb.row();
			tb.add(lb);
			tb.pack();
		}
	}
	
	/**
	 * Same layout as the hire-info version, using the creature id held by the hero's creature map.
	 */
	public void makeTableCreatureInHero(Table tb,HeroAndCreatureMap hcm)
	{
		tb.clearChildren();
		tb.setUserObject(hcm);
		if(hcm!=null)
		{
			Image img_creature=new Image(getCreatureInBattleDrawble(hcm.getFkcreatureid()));
			Label lb=new Label("Lv"+hcm.getLevel(), skin, "medium_yellow");
			Stack stack=new Stack();
			stack.add(img_creature);
			Table tbstar=new Table();
			tbstar.setWidth(img_creature.getWidth());
			tbstar.setHeight(img_creature.getHeight());
			if(hcm.getLadder()>0)
			{
				tbstar.add(makeNumberTable(hcm.getLadder(),3,1)).expandY().bottom();
				tbstar.add(new Image(getUITR("star"))).expandY().bottom();
			}
			stack.add(tbstar);
			tb.add(stack);
			tb.row();
			tb.add(lb);
			tb.pack();
		}
	}
	/**
	 * Resolves the id through the hero's creature list; an unknown id yields an empty cell.
	 */
	public void makeTableCreatureInHero(Table tb,int hcmid)
	{
		HeroAndCreatureMap hcm= hero.findCreatureByID(hcmid);
		makeTableCreatureInHero(tb, hcm);
	}
	
	public Drawable getHeroDrawableInDlg(int heroid)
	{
		String modelid=getHeroModelID(heroid);
		return modelid==null?null:skin.getDrawable(modelid+"_dlg");
	}
	
	public Drawable getHeroDrawable(int heroid)
	{
		String modelid=getHeroModelID(heroid);
		return modelid==null?null:skin.getDrawable(modelid);
	}
	
	/**
	 * Both the blank building id and any id not listed give an empty image.
	 */
	public Image getBuildingCellImage(int buildingid)
	{
		Image image;
		String name="";
		if(buildingid==ObjectType.HEROBUILDING_BLANK)
		{
			image=new Image();
		}else
		{
			if(buildingid==ObjectType.HEROBUILDING_CITY)
			{
				name="buildingcell_city";
			}else if(buildingid==ObjectType.HEROBUILDING_GEM)
			{
				name="buildingcell_gem";
			}else if(buildingid==ObjectType.HEROBUILDING_GOLD)
			{
				name="buildingcell_gold";
			}else if(buildingid==ObjectType.HEROBUILDING_IRON)
			{
				name="buildingcell_iron";
			}else if(buildingid==ObjectType.HEROBUILDING_WOOD)
			{
				name="buildingcell_wood";
			}else if(buildingid==ObjectType.HEROBUILDING_TOWER)
			{
				name="buildingcell_tower";
			}
			image=name.length()==0?new Image():new Image(getUITR(name));
		}
		return image;
	}
	
	/**
	 * Names the image after the hero id, so listeners can tell which hero was touched.
	 */
	public Image getHeroImage(int heroid)
	{
		TextureRegion tr=getHeroTR(heroid);
		Image img;
		if(tr==null)
		{
			img=null;
		}else
		{
			img=new Image(tr);
			img.setName(""+heroid);
		}
		return img;
	}

	public Image getBuildingImageInDlg(int buildingid)
	{
		TextureRegion tr=getBuildingInDlgTR(buildingid);
		Image img;
		if(tr==null)
		{
			img=null;
		}else
		{
			img=new Image(tr);
			img.setName(""+buildingid);
		}
		return img;
	}

	public Image getBuildingImage(int buildingid)
	{
		TextureRegion tr=getBuildingTR(buildingid);
		Image img;
		if(tr==null)
		{
			img=null;
		}else
		{
			img=new Image(tr);
			img.setName(""+buildingid);
		}
		return img;
	}
	
	
	/**
	 * Scales the hero's power by the rank's attack gain in percent; for example, 1000 with a gain
	 * of 20 gives 1200, with the fraction dropped by the cast.
	 */
	public long getFightPower()
	{
		long fightpower=hero.countFightPower();
		FightRank fr=findFightRankByScore(hero.getFightscore());
		if(fr!=null)
		{
			fightpower=(long)(fightpower*(1+fr.getAttackgain()/100.0f));
		}
		return fightpower;
	}
	
	
	/**
	 * Formats a number in units of 10^8 and 10^4 using the Chinese unit characters. For example,
	 * 123456789 gives one unit of 10^8 plus 2345 units of 10^4, while 5000 gives "5000". The
	 * remainder below 10000 is shown only when both larger parts are zero, and 0 gives an empty
	 * string.
	 */
	public String getNormalNumber(long number)
	{
		long lyi=number/100000000;
		long lwan=number%100000000/10000;
		long l=number%100000000%10000;
		String strdam="";
		if(lyi>0)strdam+=lyi+"亿";
		if(lwan>0)strdam+=lwan+"万";
		if(lyi==0&&lwan==0&&l>0)strdam+=l;
		return strdam;
	}
	/**
	 * Shortens names longer than 12 characters to their first 12 plus "..."; null gives an empty
	 * string.
	 */
	public String getNormalName(String name)
	{
		if(name==null) return "";
		return name.length()>12?name.substring(0,12)+"...":name;
	}
	
	
	
	/**
	 * Rebuilds the skin from the UI atlas already loaded in the asset manager, so it must run
	 * after loading.
	 */
	public void InitSkin()
	{
		if(skin!=null)skin.dispose();
		// The shared atlas is added as regions only, so disposing the skin leaves it loaded.
		skin=new Skin();
		skin.addRegions(assetmanager.get(Utils.uiatlas, TextureAtlas.class));
		// The JSON is loaded after the regions are added, so the styles can refer to atlas regions
		// by name.
		skin.load(Gdx.files.internal(Utils.uipath+"/ui.json"));
	}
	
	/**
	 * Quality ranks 1 to 5 map to white, green, blue, purple and orange style names, and anything
	 * else to white.
	 */
	public String getSmallLabelStyleByEquipRank(int rank)
	{
		return rank==1?"wininfo_small_info_white":rank==2?"wininfo_small_info_green":rank==3?"wininfo_small_info_blue":rank==4?"wininfo_small_info_purple":rank==5?"wininfo_small_info_orange":"wininfo_small_info_white";
	}
	
	public Label.LabelStyle getWinInfoLabelStyleByEquipRank(int rank)
	{
		return rank==1?skin.get("medium_white", Label.LabelStyle.class):rank==2?skin.get("medium_green", Label.LabelStyle.class):rank==3?skin.get("medium_blue", Label.LabelStyle.class):rank==4?skin.get("medium_purple", Label.LabelStyle.class):rank==5?skin.get("medium_orange", Label.LabelStyle.class):skin.get("medium_white", Label.LabelStyle.class);
	}
	
	
	/**
	 * Ranks 1 to 5 give white, green, blue, purple and orange; any other rank gives white.
	 */
	public Color getColorByEquipRank(int rank)
	{
		Color color=Color.WHITE;
		if(rank==1)color=Color.WHITE;
		else if(rank==2)color=new Color(30f/255f, 1, 0, 1);
		else if(rank==3)color=new Color(0, 112f/255f, 221f/255f, 1);
		else if(rank==4)color=new Color(163f/255f, 53f/255f, 238f/255f, 1);
		else if(rank==5)color=new Color(1, 128f/255f, 0, 1);
		return color;
	}	

	
	
	
	/**
	 * Fills the info window for a creature, equip, magic or plain text, and optionally places it
	 * beside the actor that raised the event. For an equip, object2 is shown in window2 for
	 * comparison.
	 */
	public void initObjectInfoWindow(Table window,Actor eventActor,Object object,
			Table window2,Object object2,
			boolean setpos,int maxheight
			)
	{
		if(object instanceof HeroAndCreatureMap)
		{
			refreshWinCreatureInfo(window,(HeroAndCreatureMap)object);
			
		}else if(object instanceof Equip)
		{
			refreshWinEquipInfo(window,(Equip)object,"",true);
			
			if(object2!=null)
			{
				refreshWinEquipInfo(window2,(Equip)object2,"当前装备",true);
			}
		}else if(object instanceof ObjectAndMagicMap)
		{
			refreshWinMagicInfo(window,(ObjectAndMagicMap)object,true);
			
		}else if(object instanceof String)
		{
			refreshWinInfo(window, (String)object);
		}
		window.pack();
		
		// Places the window to the left of the actor, moves it to the right when it would pass the
		// left edge, and drops it below when its top would pass maxheight. For example, an actor
		// at (100, 600) with a 200×150 window and maxheight 720 gives x = 100 + actor width and y
		// = 450.
		if(setpos)
		{
			Vector2 v2=new Vector2(0,0);
			Vector2 vStage=eventActor.localToStageCoordinates(v2);
			float winx=vStage.x - window.getWidth();
			float winy=vStage.y;
			if(winx<0)winx=vStage.x+eventActor.getWidth();
			if(window.getHeight()+winy>maxheight)winy=vStage.y-window.getHeight();
			window.setX(winx);
			window.setY(winy);
			window.setVisible(true);
			
			if(object2!=null)
			{
				window2.pack();
			// The comparison window sits directly to the left of the main one at the same height.
			window2.setX(window.getX()-window2.getWidth());
			window2.setY(window.getY());
			window2.setVisible(true);
			}
		}
	}
	
	public void refreshWinInfo(Table win,String info)
	{
		Label.LabelStyle ls_title= skin.get("wininfo_small_title", Label.LabelStyle.class);
		win.clear();
		win.add(new Label(info,ls_title));
	}
	
	/**
	 * Shows the new creature's stats, with an arrow to the new value only where hp or a damage
	 * range changed; the remaining rows come from the current creature.
	 */
	public void refreshWinCreatureInfoByCompare(Table win_iteminfo,HeroAndCreatureMap hcm,HeroAndCreatureMap newhcm)
	{
		Label.LabelStyle ls_title=skin.get("medium_white", Label.LabelStyle.class);
		Label.LabelStyle ls_info=skin.get("medium_yellow", Label.LabelStyle.class);
		Label.LabelStyle ls_value=skin.get("medium_white",Label.LabelStyle.class);
		win_iteminfo.clear();
		win_iteminfo.add(new Label(newhcm.getCreature().getName()+" Lv."+newhcm.getLevel(),ls_title)).colspan(2);
		win_iteminfo.row();
		win_iteminfo.add(new Label("经验",ls_info));
		
			
		win_iteminfo.add(new Label(newhcm.getExp()+"/"+newhcm.getLevelupexp(),ls_value));
		win_iteminfo.row();
		win_iteminfo.add(new Label("生命",ls_info));
		Table tb=new Table();
		tb.add(new Label(""+hcm.getHp(),ls_value));
		if(newhcm.getHp()!=hcm.getHp())
		{
			tb.add(new Image(getUITR("arrow")));
			tb.add(new Label(""+newhcm.getHp(),ls_value));
		}
		win_iteminfo.add(tb);
		
		if(hcm.getAttackpmin()>0)
		{
			win_iteminfo.row();
			win_iteminfo.add(new Label("物理伤害",ls_info));
			Table tb_temp=new Table();
			tb_temp.add(new Label(hcm.getAttackpmin()+"-"+hcm.getAttackpmax(),ls_value));
			if(newhcm.getAttackpmin()!=hcm.getAttackpmin())
			{
				tb_temp.add(new Image(getUITR("arrow")));
				tb_temp.add(new Label(newhcm.getAttackpmin()+"-"+newhcm.getAttackpmax(),ls_value));
			}
			win_iteminfo.add(tb_temp);
		}
		
		if(hcm.getAttackppower()>0)
		{
			win_iteminfo.row();
			win_iteminfo.add(new Label("物理攻击",ls_info));
			win_iteminfo.add(new Label(""+hcm.getAttackppower(),ls_value));
		}
		
		if(hcm.getDefendppower()>0)
		{
			win_iteminfo.row();
			win_iteminfo.add(new Label("物理防御",ls_info));
			win_iteminfo.add(new Label(""+hcm.getDefendppower(),ls_value));
		}
		
		if(hcm.getAttackmmin()>0)
		{
			win_iteminfo.row();
			win_iteminfo.add(new Label("法术伤害",ls_info));
			Table tb_temp=new Table();
			tb_temp.add(new Label(hcm.getAttackmmin()+"-"+hcm.getAttackmmax(),ls_value));
			if(newhcm.getAttackmmin()!=hcm.getAttackmmin())
			{
				tb_temp.add(new Image(getUITR("arrow")));
				tb_temp.add(new Label(newhcm.getAttackmmin()+"-"+newhcm.getAttackmmax(),ls_value));
			}
			win_iteminfo.add(tb_temp);
		}
		
		
		// A negative magic minimum marks healing and is shown negated; for example, -30 to -50 is
		// displayed as 30-50.
		if(hcm.getAttackmmin()<0)
		{
			win_iteminfo.row();
			win_iteminfo.add(new Label("法术治疗",ls_info));
			Table tb_temp=new Table();
			tb_temp.add(new Label(hcm.getAttackmmin()*-1+"-"+hcm.getAttackmmax()*-1,ls_value));
			if(newhcm.getAttackmmin()!=hcm.getAttackmmin())
			{
				tb_temp.add(new Image(getUITR("arrow")));
				tb_temp.add(new Label(newhcm.getAttackmmin()*-1+"-"+newhcm.getAttackmmax()*-1,ls_value));
			}
			win_iteminfo.add(tb_temp);
		}
		
		if(hcm.getAttackmpower()>0)
		{
			win_iteminfo.row();
			win_iteminfo.add(new Label("法术攻击",ls_info));
			win_iteminfo.add(new Label(""+hcm.getAttackmpower(),ls_value));
		}
		
		if(hcm.getDefendmpower()>0)
		{
			win_iteminfo.row();
			win_iteminfo.add(new Label("法术防御",ls_info));
			win_iteminfo.add(new Label(""+hcm.getDefendmpower(),ls_value));
		}
		
		win_iteminfo.row();
		win_iteminfo.add(new Label("攻击数量",ls_info));
		win_iteminfo.add(new Label(""+hcm.getCreature().getAttackcount(),ls_value));
		
		win_iteminfo.row();
		win_iteminfo.add(new Label("移动距离",ls_info));
		win_iteminfo.add(new Label(""+hcm.getCreature().getSpeed(),ls_value));
		
		win_iteminfo.row();
		win_iteminfo.add(new Label("攻击距离",ls_info));
		win_iteminfo.add(new Label(""+hcm.getCreature().getAttackscope(),ls_value));
		
		Map<Integer, ObjectAndMagicMap> mpMagic=hcm.getCreature().getMpMagic();
		if(mpMagic!=null&&mpMagic.size()>0)
		{
			win_iteminfo.row();
			win_iteminfo.add(new Label("技能",ls_info));
			String magicname="";
			for(Map.Entry<Integer, ObjectAndMagicMap> entry:mpMagic.entrySet())
			{
				ObjectAndMagicMap omm=entry.getValue();
				magicname+=omm.getMagic().getName()+" ";
			}
			win_iteminfo.add(new Label(magicname,skin,"medium_green"));
		}
		win_iteminfo.pack();
	}
	
	/**
	 * Lists a creature's stats, using the small green style with a percent suffix wherever a bonus
	 * applies; rows for zero stats are left out.
	 */
	public void refreshWinCreatureInfo(Table win_iteminfo,HeroAndCreatureMap hcm)
	{
		Label.LabelStyle ls_title=skin.get("medium_white", Label.LabelStyle.class);
		Label.LabelStyle ls_info=skin.get("medium_yellow", Label.LabelStyle.class);
		Label.LabelStyle ls_value=skin.get("medium_white",Label.LabelStyle.class);
		win_iteminfo.clear();
		win_iteminfo.add(new Label(hcm.getCreature().getName()+" Lv."+hcm.getLevel(),ls_title)).colspan(2);
		win_iteminfo.row();
		win_iteminfo.add(new Label("经验",ls_info));
		win_iteminfo.add(new Label(hcm.getExp()+"/"+hcm.getLevelupexp(),ls_value));
		win_iteminfo.row();
		win_iteminfo.add(new Label("生命",ls_info));
		if(hcm.getHpfactor()>0)
		{
			win_iteminfo.add(new Label(""+hcm.getHp()+"(+"+hcm.getHpfactor()+"%)",ls_small_green));
		}else
		{
			win_iteminfo.add(new Label(""+hcm.getHp(),ls_value));
		}
		
		if(hcm.getAttackpmin()>0)
		{
			win_iteminfo.row();
			win_iteminfo.add(new Label("物理伤害",ls_info));
			if(hcm.getAttack()>0)win_iteminfo.add(new Label(""+hcm.getAttackpmin()+"-"+hcm.getAttackpmax()+ "(+"+hcm.getAttack()+"%)",ls_small_green));
			else win_iteminfo.add(new Label(""+hcm.getAttackpmin()+"-"+hcm.getAttackpmax(),ls_value));
		}
		
		if(hcm.getAttackppower()>0)
		{
			win_iteminfo.row();
			win_iteminfo.add(new Label("物理攻击",ls_info));
			win_iteminfo.add(new Label(""+hcm.getAttackppower(),ls_value));
		}
		
		if(hcm.getDefendppower()>0)
		{
			win_iteminfo.row();
			win_iteminfo.add(new Label("物理防御",ls_info));
			win_iteminfo.add(new Label(""+hcm.getDefendppower(),ls_value));
		}
		
		if(hcm.getAttackmmin()>0)
		{
			win_iteminfo.row();
			win_iteminfo.add(new Label("法术伤害",ls_info));
			if(hcm.getAttack()>0)win_iteminfo.add(new Label(""+hcm.getAttackmmin()+"-"+hcm.getAttackmmax()+ "(+"+hcm.getAttack()+"%)",ls_small_green));
			else win_iteminfo.add(new Label(""+hcm.getAttackmmin()+"-"+hcm.getAttackmmax(),ls_value));
		}
		
		
		if(hcm.getAttackmmin()<0)
		{
			win_iteminfo.row();
			win_iteminfo.add(new Label("法术治疗",ls_info));
			if(hcm.getAttack()>0)win_iteminfo.add(new Label(""+(hcm.getAttackmmin()*-1+"-"+hcm.getAttackmmax()*-1)+ "(+"+hcm.getAttack()+"%)",ls_small_green));
			else win_iteminfo.add(new Label(""+(hcm.getAttackmmin()*-1+"-"+hcm.getAttackmmax()*-1),ls_value));
		}
		
		if(hcm.getAttackmpower()>0)
		{
			win_iteminfo.row();
			win_iteminfo.add(new Label("法术攻击",ls_info));
			win_iteminfo.add(new Label(""+hcm.getAttackmpower(),ls_value));
		}
		
		if(hcm.getDefendmpower()>0)
		{
			win_iteminfo.row();
			win_iteminfo.add(new Label("法术防御",ls_info));
			win_iteminfo.add(new Label(""+hcm.getDefendmpower(),ls_value));
		}
		
		win_iteminfo.row();
		win_iteminfo.add(new Label("攻击数量",ls_info));
		win_iteminfo.add(new Label(""+hcm.getCreature().getAttackcount(),ls_value));
		
		win_iteminfo.row();
		win_iteminfo.add(new Label("移动距离",ls_info));
		win_iteminfo.add(new Label(""+hcm.getCreature().getSpeed(),ls_value));
		
		win_iteminfo.row();
		win_iteminfo.add(new Label("攻击距离",ls_info));
		win_iteminfo.add(new Label(""+hcm.getCreature().getAttackscope(),ls_value));
		
		win_iteminfo.row();
		win_iteminfo.add(new Label("暴击",ls_info));
		// The shown critical bonus is twice the stored rate; for example, a rate of 5 shows
		// "(+10%)".
		if(hcm.getCriticalrate()>0)
		{
			win_iteminfo.add(new Label(""+hcm.getCreatureCritical()+"(+"+hcm.getCriticalrate()*2+"%)",ls_small_green));
		}else
		{
			win_iteminfo.add(new Label(""+hcm.getCreatureCritical(),ls_value));
		}
		
		Map<Integer, ObjectAndMagicMap> mpMagic=hcm.getCreature().getMpMagic();
		if(mpMagic!=null&&mpMagic.size()>0)
		{
			win_iteminfo.row();
			win_iteminfo.add(new Label("技能",ls_info));
			String magicname="";
			for(Map.Entry<Integer, ObjectAndMagicMap> entry:mpMagic.entrySet())
			{
				ObjectAndMagicMap omm=entry.getValue();
				magicname+=omm.getMagic().getName()+" ";
			}
			win_iteminfo.add(new Label(magicname,skin,"medium_green"));
		}
	}

	/**
	 * Only clears the window; no resource details are drawn.
	 */
	public void refreshWinResourceInfo(Table win_iteminfo,int resourceid)
	{
		win_iteminfo.clear();
	}
	
	/**
	 * Shows the magic's level, proficiency, target count, duration and damage, where the damage is
	 * computed from proficiency and the hero's rank.
	 */
	public void refreshWinMagicInfo(Table win_iteminfo,ObjectAndMagicMap omm,boolean headimage)
	{
		win_iteminfo.clear();
		Magic magic=omm.getMagic();
		Label.LabelStyle ls_title=skin.get("medium_orange", Label.LabelStyle.class);
		Label.LabelStyle ls_info=skin.get("medium_yellow", Label.LabelStyle.class);
		Label.LabelStyle ls_value=skin.get("medium_green", Label.LabelStyle.class);
		Table tb_head=new Table();
		if(headimage)
			tb_head.add(new Image(getMagicIconDrawable(magic.getId())));
		tb_head.add(new Label(magic.getName(),ls_title));
		int level=omm.makeLevel();
		tb_head.add(new Label("Lv"+level,ls_value));
		
		win_iteminfo.add(tb_head);
		win_iteminfo.row();
		Table tb=new Table();
		tb.add(new Label("熟练度",ls_info));
		tb.add(new Label(omm.getProficiency()+"/"+ObjectAndMagicMap.maxproficiency,ls_value));
		win_iteminfo.add(tb);
		win_iteminfo.row();
		Table tb1=new Table();
		tb1.add(new Label("攻击数量",ls_info));
		tb1.add(new Label(""+magic.findAffectCount(level),ls_value));
		win_iteminfo.add(tb1);
		win_iteminfo.row();
		Table tb2=new Table();
		tb2.add(new Label("持续回合",ls_info));
		tb2.add(new Label(""+magic.getAffecttime(),ls_value));
		win_iteminfo.add(tb2);
		if(magic.getDamagep()>0)
		{
			win_iteminfo.row();
			Table tb3=new Table();
			tb3.add(new Label("物理伤害",ls_info));
			tb3.add(new Label(""+MathTool.makedam(magic.getDamagepByProficiency(omm.getProficiency()),hero.getRank()),ls_value));
			win_iteminfo.add(tb3);
		}
		
		if(magic.getDamagem()> 0)
		{
			win_iteminfo.row();
			Table tb3=new Table();
			tb3.add(new Label("法术伤害",ls_info));
			tb3.add(new Label(""+MathTool.makedam(magic.getDamagemByProficiency(omm.getProficiency()), hero.getRank()),ls_value));
			win_iteminfo.add(tb3);
		}
		win_iteminfo.row();
		
		String remark=magic.getRemark();
		// The shield magic replaces its remark with the absorb amount computed from the hero's
		// rank and proficiency.
		if(magic.getId()==ObjectType.MAGIC_ID_SHIELD)
		{
			int shield=MathTool.makeshield(hero.getRank(), omm.getProficiency());
			remark="吸收"+shield+"伤害";
		}
		win_iteminfo.add(new Label(remark,getSkin(),"medium_remark"));
	}
	
	
	/**
	 * Shows an equip's name in its quality colour, its slot, its non-zero stat bonuses and its
	 * required level, and optionally the set it belongs to.
	 */
	public void refreshWinEquipInfo(Table win_iteminfo,Equip equip,String name,boolean showequipset)
	{
		win_iteminfo.clear();
		Label.LabelStyle ls_title=getWinInfoLabelStyleByEquipRank(equip.getRank());
		
		Label.LabelStyle ls_info=skin.get("medium_yellow", Label.LabelStyle.class);
		if(name!=null&&name.length()>0){
			win_iteminfo.add(new Label(name, skin,"medium_remark")).top();
			win_iteminfo.row();
		}
		String pos="";
		if(equip.getPosition()==Equip.POSITION_BELT)pos="腰部";
		else if(equip.getPosition()==Equip.POSITION_BOOTS)pos="脚部";
		else if(equip.getPosition()==Equip.POSITION_BRACER)pos="手腕";
		else if(equip.getPosition()==Equip.POSITION_CAPE)pos="背部";
		else if(equip.getPosition()==Equip.POSITION_CHEST)pos="胸部";
		else if(equip.getPosition()==Equip.POSITION_DEC)pos="饰品";
		else if(equip.getPosition()==Equip.POSITION_HAND)pos="手部";
		else if(equip.getPosition()==Equip.POSITION_HEAD)pos="头部";
		else if(equip.getPosition()==Equip.POSITION_NECKLACE)pos="颈部";
		else if(equip.getPosition()==Equip.POSITION_PANTS)pos="腿部";
		else if(equip.getPosition()==Equip.POSITION_RING)pos="戒指";
		else if(equip.getPosition()==Equip.POSITION_SHIELD)pos="盾牌";
		else if(equip.getPosition()==Equip.POSITION_SHOULDER)pos="肩部";
		else if(equip.getPosition()==Equip.POSITION_SWORD)pos="武器";
		win_iteminfo.add(new Label(equip.getName(),ls_title)).top();
		win_iteminfo.row();
		win_iteminfo.add(new Label(pos,skin,"medium_position")).top();
		
		if(equip.getAttackppower()>0)
		{
			win_iteminfo.row();
			Table tb_temp=new Table();
			tb_temp.add(new Label("物理攻击",ls_info));
			tb_temp.add(new Label("+"+equip.getAttackppower(),ls_info));
			win_iteminfo.add(tb_temp);
		}
		
		if(equip.getDefendppower()>0)
		{
			win_iteminfo.row();
			Table tb_temp=new Table();
			tb_temp.add(new Label("物理防御",ls_info));
			tb_temp.add(new Label("+"+equip.getDefendppower(),ls_info));
			win_iteminfo.add(tb_temp);
		}
		
		if(equip.getAttackmpower()>0)
		{
			win_iteminfo.row();
			Table tb_temp=new Table();
			tb_temp.add(new Label("法术攻击",ls_info));
			tb_temp.add(new Label("+"+equip.getAttackmpower(),ls_info));
			win_iteminfo.add(tb_temp);
		}
		
		if(equip.getDefendmpower()>0)
		{
			win_iteminfo.row();
			Table tb_temp=new Table();
			tb_temp.add(new Label("法术防御",ls_info));
			tb_temp.add(new Label("+"+equip.getDefendmpower(),ls_info));
			win_iteminfo.add(tb_temp);
		}
		
		if(equip.getCriticalrate()>0)
		{
			win_iteminfo.row();
			Table tb_temp=new Table();
			tb_temp.add(new Label("暴击率",ls_info));
			tb_temp.add(new Label("+"+equip.getCriticalrate(),ls_info));
			win_iteminfo.add(tb_temp);
		}
		
		if(equip.getCriticalbonus()>0)
		{
			win_iteminfo.row();
			Table tb_temp=new Table();
			tb_temp.add(new Label("暴击伤害",ls_info));
			tb_temp.add(new Label("+"+equip.getCriticalbonus(),ls_info));
			win_iteminfo.add(tb_temp);
		}
		win_iteminfo.row();
		String stl="medium_white";
		// The required level is shown in red when it is above the hero's rank.
		if(equip.getUserank()>hero.getRank())stl="medium_red";
		
		Table tb_temp=new Table();
		tb_temp.add(new Label("需要等级", skin, stl));
		tb_temp.add(new Label(""+equip.getUserank(), skin, stl));
		win_iteminfo.add(tb_temp);
	
		// First looks for a set the hero is wearing that contains this equip, and shows worn
		// pieces and reached bonuses in green.
		if(showequipset)
		{
			Map<Equip,Map<Integer,Equip>> mpEquipSet=hero.findEquipSet();
			boolean addequipset=false;
			if(mpEquipSet!=null)
			{
				for(Map.Entry<Equip, Map<Integer,Equip>> entry:mpEquipSet.entrySet())
				{
					Equip equipSet=entry.getKey();
					Map<Integer,Equip> mpEquip=entry.getValue();
					if(mpEquip.containsKey(equip.getId()))
					{
						Map<Integer,String> mpSubEquip=equipSet.getMpSubEquip();
						if(mpSubEquip!=null)
						{
							addequipset=true;
							win_iteminfo.row();
							// The header shows worn and total pieces; for example, 2 of a 4-piece
							// set shows "(2/4)".
							win_iteminfo.add(new Label(equipSet.getName()+"("+mpEquip.size()+"/"+mpSubEquip.size()+")",skin.get("small_yellow2",Label.LabelStyle.class)));
							int index=1;
							for(Map.Entry<Integer, String> e2:mpSubEquip.entrySet())
							{
								int equipid=e2.getKey();
								String equipname=e2.getValue();
								win_iteminfo.row();
								if(mpEquip.containsKey(equipid))
								{
									win_iteminfo.add(new Label(equipname,skin,"small_green"));
								}else
								{
									win_iteminfo.add(new Label(equipname,skin.get("small_gray",Label.LabelStyle.class)));
								}
								index++;
							}
							
							List<EquipAndEquipAttributeMap> lstEem=equipSet.getLstAttribute();
							if(lstEem!=null)
							{
								for(int i=0;i<lstEem.size();i++)
								{
									EquipAndEquipAttributeMap eem=lstEem.get(i);
									EquipAttribute ea=eem.getAttribute();
									win_iteminfo.row();
									String style;
									// A bonus is green once enough pieces are worn; with 2 worn, a
									// 2-piece bonus is green and a 4-piece bonus gray.
									if(eem.getCount()<=mpEquip.size())
									{
										style="small_green";
									}else
									{
										style="small_gray";
									}
									win_iteminfo.add(new Label("("+eem.getCount()+")"+ea.getName()+"+"+eem.getEquipattributevalue(),skin.get(style, Label.LabelStyle.class)));
								}
							}
							
							if(equipSet.getAttackmpower()>0||equipSet.getAttackppower()>0||equipSet.getDefendmpower()>0||equipSet.getDefendppower()>0)
							{
								String style="small_gray";
								// The full-set stat bonus turns green only when every piece is
								// worn.
								if(mpEquip.size()==mpSubEquip.size())style="small_green";
								Table tb=new Table();
								if(equipSet.getAttackppower()>0)
								{
									tb.add(new Image(getUITR("physicalattack")));
									tb.add(new Label("+"+equipSet.getAttackppower(),skin,style));
								}
								if(equipSet.getAttackmpower()>0)
								{
									tb.add(new Image(getUITR("magicattack")));
									tb.add(new Label("+"+equipSet.getAttackmpower(),skin,style));
								}
								if(equipSet.getDefendppower()>0)
								{
									tb.add(new Image(getUITR("physicaldefend")));
									tb.add(new Label("+"+equipSet.getDefendppower(),skin,style));
								}
								if(equipSet.getDefendmpower()>0)
								{
									tb.add(new Image(getUITR("magicdefend")));
									tb.add(new Label("+"+equipSet.getDefendmpower(),skin,style));
								}
								Table tbUnit=new Table();
								tbUnit.add(new Label("("+mpSubEquip.size()+")",skin,style));
								tbUnit.add(tb);
								win_iteminfo.row();
								win_iteminfo.add(tbUnit);
							}
						}
						// Stops at the first matching set, so only one set section is drawn.
						break;
					}
				}
			}
			
			// When the hero wears no set containing it, the equip's own set is listed entirely in
			// gray.
			if(!addequipset)
			{
				Equip equipSet=equip.getEquipset();
				if(equipSet!=null)
				{
					win_iteminfo.row();
					win_iteminfo.add(new Label(equipSet.getName(),skin.get("small_yellow2",Label.LabelStyle.class)));
					
					Map<Integer,String> mpSubEquip=equipSet.getMpSubEquip();
					if(mpSubEquip!=null)
					{
						for(Map.Entry<Integer,String> e2:mpSubEquip.entrySet())
						{
							int equipid=e2.getKey();
							String equipname=e2.getValue();
							win_iteminfo.row();
							win_iteminfo.add(new Label(equipname,skin.get("small_gray",Label.LabelStyle.class)));
						}
						
						List<EquipAndEquipAttributeMap> lstEem=equipSet.getLstAttribute();
						if(lstEem!=null)
						{
							for(int i=0;i<lstEem.size();i++)
							{
								EquipAndEquipAttributeMap eem=lstEem.get(i);
								EquipAttribute ea=eem.getAttribute();
								win_iteminfo.row();
								String style="small_gray";
								win_iteminfo.add(new Label("("+eem.getCount()+")"+ea.getName()+"+"+eem.getEquipattributevalue(),skin.get(style, Label.LabelStyle.class)));
							}
						}
						
						if(equipSet.getAttackmpower()>0||equipSet.getAttackppower()>0||equipSet.getDefendmpower()>0||equipSet.getDefendppower()>0)
						{
							String style="small_gray";
							Table tb=new Table();
							if(equipSet.getAttackppower()>0)
							{
								tb.add(new Image(getUITR("physicalattack")));
								tb.add(new Label("+"+equipSet.getAttackppower(),skin,style));
							}
							if(equipSet.getAttackmpower()>0)
							{
								tb.add(new Image(getUITR("magicattack")));
								tb.add(new Label("+"+equipSet.getAttackmpower(),skin,style));
							}
							if(equipSet.getDefendppower()>0)
							{
								tb.add(new Image(getUITR("physicaldefend")));
								tb.add(new Label("+"+equipSet.getDefendppower(),skin,style));
							}
							if(equipSet.getDefendmpower()>0)
							{
								tb.add(new Image(getUITR("magicdefend")));
								tb.add(new Label("+"+equipSet.getDefendmpower(),skin,style));
							}
							Table tbUnit=new Table();
							tbUnit.add(new Label("("+mpSubEquip.size()+")",skin,style));
							tbUnit.add(tb);
							win_iteminfo.row();
							win_iteminfo.add(tbUnit);
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Creatures use their "_inbattle" image; other object types use the bare model id.
	 */
	public Drawable getObjectInBattleDrawable(int objectid,int objecttype)
	{
		String modelid=getModelID(objecttype, objectid);
		if(modelid==null)
		{
			return null;
		}else
		{
			if(objecttype==ObjectType.TYPE_CREATURE)modelid+="_inbattle";
			return getUIDrawable(modelid);
		}
	}

	/**
	 * Returns an empty string when the type or the id is unknown.
	 */
	public String getObjectName(int objecttype,int objectid)
	{
		Map<Integer, ObjectModel> mpModelOfType=mpObjectModel.get(objecttype);
		if(mpModelOfType==null)
		{
			return "";
		}else
		{
			ObjectModel om=mpModelOfType.get(objectid);
			return om==null?"":om.getObjectname();
		}
	}
	
	public Image getObjectImage(int objecttype,int objectid)
	{
		Image image=null;
		String modelid=getModelID(objecttype, objectid);
		if(modelid!=null)
		{
			TextureRegion tr=getUITR(modelid);
			if(tr!=null)image=new Image(tr);
		}
		return image;
	}
	
	
	/**
	 * Creatures use their "_inbag" image and resources their "_big" image; other types use the
	 * bare model id.
	 */
	public Drawable getObjectInBagDrawable(int objectid,int objecttype)
	{
		String modelid=getModelID(objecttype, objectid);
		if(modelid==null)
		{
			return null;
		}else
		{
			if(objecttype==ObjectType.TYPE_CREATURE)modelid+="_inbag";
			else if(objecttype==ObjectType.TYPE_RESOURCE)modelid+="_big";
			return getUIDrawable(modelid);
		}
	}

	public Drawable getCreatureInBagDrawble(int creatureid)
	{
		String modelid=getCreatureModelID(creatureid);
		if(modelid==null)
		{
			return null;
		}else
		{
			modelid+="_inbag";
			return getUIDrawable(modelid);
		}
	}
	
	public Drawable getCreatureInBattleDrawble(int creatureid)
	{
		String modelid=getCreatureModelID(creatureid);
		if(modelid==null)
		{
			return null;
		}else
		{
			modelid+="_inbattle";
			return getUIDrawable(modelid);
		}
	}
	
	public TextureRegion getCreatureStaticIconTR(int creatureid)
	{
		String modelid=getCreatureModelID(creatureid);
		if(modelid==null)
		{
			return null;
		}else
		{
			modelid+="_inbag";
			return getUITR(modelid);
		}
	}

	public Image getCreatureStaticIconImage(int creatureid)
	{
		TextureRegion tr=getCreatureStaticIconTR(creatureid);
		Image img;
		if(tr==null)
		{
			img=null;
		}else
		{
			img=new Image(tr);
			img.setName(""+creatureid);
		}
		return img;
	}
	
	public Image getImageFromPack(String packName,String imgName,int width,int height)
	{
		TextureAtlas t=assetmanager.get(packName, TextureAtlas.class);
		if(t==null)return null;
		else
		{
			AtlasRegion ar=t.findRegion(imgName);
			if(width>0)ar.setRegionWidth(width);
			if(height>0)ar.setRegionHeight(height);
			return new Image(ar);
		}
	}
	
	/**
	 * Groups creatures by creature id ascending, then by ladder*1000+level ascending, keeping
	 * insertion order on ties. For example, ladder 2 level 15 gives 2015, which sorts after ladder
	 * 1 level 40 (1040); the order holds while levels stay below 1000. A null map gives an empty
	 * list.
	 */
	public List<HeroAndCreatureMap> getSortedCreature(Map<Integer, HeroAndCreatureMap> mpCreatureSource)
	{
		List<HeroAndCreatureMap> lst=new LinkedList<HeroAndCreatureMap>();
		if(mpCreatureSource!=null)
		{
			TreeMap<Integer, TreeMap<Integer, List<HeroAndCreatureMap>>> tm=new TreeMap<Integer, TreeMap<Integer, List<HeroAndCreatureMap>>>();
			for(Map.Entry<Integer, HeroAndCreatureMap> entry:mpCreatureSource.entrySet())
			{
				HeroAndCreatureMap hcm=entry.getValue();
				TreeMap<Integer, List<HeroAndCreatureMap>> mpIn=tm.get(hcm.getFkcreatureid());
				if(mpIn==null)
				{
					mpIn=new TreeMap<Integer, List<HeroAndCreatureMap>>();
					tm.put(hcm.getFkcreatureid(), mpIn);
				}
				int rankseq=hcm.getLadder()*1000+hcm.getLevel();
				List<HeroAndCreatureMap> lstIn=mpIn.get(rankseq);
				if(lstIn==null)
				{
					lstIn=new LinkedList<HeroAndCreatureMap>();
					mpIn.put(rankseq, lstIn);
				}
				lstIn.add(hcm);
			}
			
			for(Map.Entry<Integer, TreeMap<Integer, List<HeroAndCreatureMap>>> entry:tm.entrySet())
			{
				TreeMap<Integer, List<HeroAndCreatureMap>> mpIn=entry.getValue();
				for(Map.Entry<Integer, List<HeroAndCreatureMap>> e2:mpIn.entrySet())
				{
					lst.addAll(e2.getValue());
				}
			}
			return lst;
		}else
		{
			return lst;
		}
	}

	/**
	 * Orders equips by slot position and then by required level, both ascending, keeping insertion
	 * order within equal keys.
	 */
	public List<HeroAndEquipMap> getSortedEquipInBag(Map<Integer, HeroAndEquipMap> mpEquip)
	{
		List<HeroAndEquipMap> lst=new LinkedList<HeroAndEquipMap>();
		
		{
			TreeMap<Integer,TreeMap<Integer,List<HeroAndEquipMap>>> tm=new TreeMap<Integer,TreeMap<Integer,List<HeroAndEquipMap>>>();
			for(Map.Entry<Integer, HeroAndEquipMap> entry:mpEquip.entrySet())
			{
				HeroAndEquipMap hem=entry.getValue();
				TreeMap<Integer,List<HeroAndEquipMap>> tm1=tm.get(hem.getEquip().getPosition());
				if(tm1==null)
				{
					tm1=new TreeMap<Integer, List<HeroAndEquipMap>>();
					tm.put(hem.getEquip().getPosition(), tm1);
				}
				List<HeroAndEquipMap> lstEquip=tm1.get(hem.getEquip().getUserank());
				if(lstEquip==null)
				{
					lstEquip=new LinkedList<HeroAndEquipMap>();
					tm1.put(hem.getEquip().getUserank(), lstEquip);
				}
				lstEquip.add(hem);
			}
				
			for(Map.Entry<Integer,TreeMap<Integer,List<HeroAndEquipMap>>> entry:tm.entrySet())
			{
				TreeMap<Integer,List<HeroAndEquipMap>> tm1=entry.getValue();
				for(Map.Entry<Integer, List<HeroAndEquipMap>> e2:tm1.entrySet())
				{
					List<HeroAndEquipMap> lstEquip=e2.getValue();
					lst.addAll(lstEquip);
				}
			}
		}
		return lst;
	}
	private TextureRegion getTextureRegionFromPack(String packname,String region)
	{
		TextureAtlas t=assetmanager.get(packname, TextureAtlas.class);
		return new TextureRegion(t.findRegion(region));
	}
	
	/**
	 * Returns null when the magic has no model; otherwise the skin lookup by model id.
	 */
	public Drawable getMagicIconDrawable(int magicid)
	{
		String modelid=getMagicModelID(magicid);
		return modelid==null?null:skin.getDrawable(modelid);
	}
	
	/**
	 * Buff icons are named "buff_" plus the attribute's model id.
	 */
	public TextureRegion getAttributeBuffTR(int attributeid)
	{
		String modelid=getAttributeModelID(attributeid);
		return modelid==null?null:getUITR("buff_"+modelid);
	}
	
	
	public  TextureRegion getMagicStaticIconTR(int magicid){
		String modelid=getMagicModelID(magicid);
		return modelid==null?null:getUITR(modelid);
	}
	
	public Image getMagicStaticIconImage(int magicid){
		TextureRegion tr=getMagicStaticIconTR(magicid);
		Image img;
		if(tr==null)
		{
			img=null;
		}else
		{
			img=new Image(tr);
			String modelid=getMagicModelID(magicid);
			img.setName(modelid);
		}
		return img;
	}
	public TextureRegion getEquipStaticIconTR(int equipid)
	{
		String modelid=getEquipModelID(equipid);
		return modelid==null?null:getUITR(modelid);
	}
	
	/**
	 * Set items always get the green edge; otherwise rank 3 gives blue, rank 4 purple, and any
	 * other rank no edge.
	 */
	public Drawable getEquipEdgeDrawable(int rank,boolean equipset)
	{
		return equipset?skin.getDrawable("equip_edge_green"):rank==3?skin.getDrawable("equip_edge_blue"):rank==4?skin.getDrawable("equip_edge_purple"):null;
	}
	
	public Drawable getEquipStaticIconDrawable(int equipid)
	{
		String modelid=getEquipModelID(equipid);
		return modelid==null?null:skin.getDrawable(modelid);
	}
	
	/**
	 * Names the image "pos-modelid" so the slot and the model can be read back from it.
	 */
	public Image getEquipStaticIconImage(String pos,int equipid)
	{
		Image img=null;
		String modelid=getEquipModelID(equipid);
		if(modelid!=null)
		{
			TextureRegion tr=getEquipStaticIconTR(equipid);
			if(tr!=null){
				img=new Image(tr);
				img.setName(pos+"-"+modelid);
			}
		}
		return img;
	}
	
	public String getHeroModelID(int heroid)
	{
		return getModelID(ObjectType.TYPE_HERO, heroid);
	}
	
	/**
	 * Looks up type, then id, then the model's id, returning null when the table, the type or the
	 * id is missing.
	 */
	public String getModelID(int objecttype,int objectid)
	{
		String s=null;
		if(mpObjectModel!=null)
		{
			Map<Integer, ObjectModel> mpModelOfType=mpObjectModel.get(objecttype);
			if(mpModelOfType!=null)
			{
				ObjectModel om=mpModelOfType.get(objectid);
				if(om!=null)
				{
					s=om.getModelid();
				}
			}
		}
		return s;
	}
	Map<Integer,Map<Integer,ObjectModel>> mpObjectModel;
	
	public Map<Integer, Map<Integer, ObjectModel>> getMpObjectModel() {
		return mpObjectModel;
	}


	public Map<Integer, Box> getMpBox() {
		return mpBox;
	}


	public void setMpBox(Map<Integer, Box> mpBox) {
		this.mpBox = mpBox;
	}


	public void setMpObjectModel(
			Map<Integer, Map<Integer, ObjectModel>> mpObjectModel) {
		this.mpObjectModel = mpObjectModel;
	}
	 Map<Integer,Box> mpBox;
	
	 Map<Integer,Hero> mpNpcHero;
	public BattleScreen getBattleScreen() {
		return battleScreen;
	}
	public void setBattleScreen(BattleScreen battleScreen) {
		this.battleScreen = battleScreen;
	}
	public LoginScreen getLoginScreen() {
		return loginScreen;
	}
	public void setLoginScreen(LoginScreen loginScreen) {
		this.loginScreen = loginScreen;
	}
	public String getLoginid() {
		return loginid;
	}
	public void setLoginid(String loginid) {
		this.loginid = loginid;
	}
	/**
	 * Reads the integer config value "expflag" and falls back to 1 when it is missing or not a
	 * number.
	 */
	public float getExpFlag()
	{
		int expflag=1;
		try{
			expflag=Integer.valueOf(sysconfig.getConfigValue("expflag"));
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return expflag;
	}
	public Hero getHero() {
		return hero;
	}
	public void setHero(Hero hero) {
		this.hero = hero;
	}
	public Map<Integer, HeroInfo> getMpNpcHeroInAtlas() {
		return mpNpcHeroInAtlas;
	}
	public void setMpNpcHeroInAtlas(Map<Integer, HeroInfo> mpNpcHeroInAtlas) {
		this.mpNpcHeroInAtlas = mpNpcHeroInAtlas;
	}
	public Map<Integer, Map<Integer, Image>> getMpAtlas() {
		return mpAtlas;
	}
	public void setMpAtlas(Map<Integer, Map<Integer, Image>> mpAtlas) {
		this.mpAtlas = mpAtlas;
	}
	Map<Integer,HeroInfo> mpNpcHeroInAtlas;

	GameClient getGame(){
		return this;
	}
	/**
	 * Sets the "big" asset set, builds the asset manager and preferences, and shows the loading
	 * screen; UI assets become usable only after onLoadFinished runs.
	 */
	@Override
	public void create() {
		Gdx.input.setCatchBackKey(true);
		screentype="big";
		long l=System.currentTimeMillis();
		
		mpCreatureImageOffsetxy=Utils.getCreatureImageOffset(screentype);
		assetmanager=Utils.createAssetManager(screentype);
		preferences = Gdx.app.getPreferences("wgw.prefs");
		loadingScreen=new LoadingScreen(this,1);
		setScreen(loadingScreen);
		
		Gdx.app.log("gameclient create", ""+(System.currentTimeMillis()-l));

	}

	/**
	 * Fixes the world height at 720 and scales the width by the screen's aspect ratio. For
	 * example, on a 1280×800 screen the width is 1.6*720 = 1152 and the camera zoom is 720/800 =
	 * 0.9.
	 */
	public Stage makeStage()
	{
		Stage stage=new Stage();
		int flagw=(int)(1.0f*Gdx.graphics.getWidth()/Gdx.graphics.getHeight()*720);
		stage.getViewport().setWorldSize(flagw, 720);
		OrthographicCamera camera=(OrthographicCamera) stage.getCamera();
		camera.position.x=flagw/2;
		camera.position.y=360;
		float f=720f/Gdx.graphics.getHeight();
		camera.zoom=f;

		return stage;
	}

	

	public Preferences getPreferences() {
		return preferences;
	}
	/**
	 * Outside cells are keyed "x,y", unlike the "x.y" names used by delOutDateImage.
	 */
	public boolean isInOutAtlas(int index_x,int index_y)
	{
		synchronized(lock_outatlas)
		{
			String key=index_x+","+index_y;
			return lstOutAtlas.contains(key);
		}
	}
	public void addOutAtlas(int index_x,int index_y)
	{
		synchronized(lock_outatlas)
		{
			String key=index_x+","+index_y;
			if(!lstOutAtlas.contains(key))
			{
				lstOutAtlas.add(key);
			}
		}
	}

	/**
	 * Removes one cell and drops the column once it is empty; it runs under lock_atlas.
	 */
	public void delAtlas(int index_x,int index_y)
	{
		synchronized(lock_atlas)
		{
			Map<Integer,Image> mpRow=mpAtlas.get(index_x);
			if(mpRow!=null)
			{
				mpRow.remove(index_y);
				if(mpRow.size()==0)
				{
					mpAtlas.remove(index_x);
				}
			}
		}
	}
	
	public void clearAtlas()
	{
		synchronized(lock_atlas)
		{
			mpAtlas.clear();
		}
	}
	/**
	 * Creates the column map on first use; an image already in that cell is replaced.
	 */
	public void addAtlas(Image im,int index_x,int index_y)
	{
		synchronized(lock_atlas)
		{
			Map<Integer,Image> mpRow=mpAtlas.get(index_x);
			if(mpRow==null)
			{
				mpRow=new LinkedHashMap<Integer, Image>();
				mpAtlas.put(index_x, mpRow);
			}
			mpRow.put(index_y,im);
		}
	}
	public boolean inAtlas(int index_x,int index_y)
	{
		synchronized(lock_atlas)
		{
			boolean bRet=false;
			Map<Integer,Image> mpRow=mpAtlas.get(index_x);
			if(mpRow!=null&&mpRow.get(index_y)!=null)
			{
				bRet=true;
			}
			return bRet;
		}
	}
	/**
	 * Treats lstAtlas as the "x.y" names of cells to keep, removes every other cell and returns
	 * the removed images so the caller can detach them; a null list gives null.
	 */
	public List<Image> delOutDateImage(List<String> lstAtlas)
	{
		synchronized(lock_atlas){
		if(lstAtlas!=null)
		{
			List<Image> lstOutDateImage=new LinkedList<Image>();
			
			// Deletions are collected first and applied after the scan, because removing entries
			// while iterating mpAtlas would break the iteration.
			Map<Integer,List<Integer>>	mpDelIndex=new LinkedHashMap<Integer, List<Integer>>();
			
			for(Map.Entry<Integer,Map<Integer,Image>>entry:mpAtlas.entrySet())
			{
				int index_x=entry.getKey();
				Map<Integer,Image> mpRow=entry.getValue();
				for(Map.Entry<Integer,Image> entry1:mpRow.entrySet())
				{
					int index_y=entry1.getKey();
					String name=index_x+"."+index_y;
					if(!lstAtlas.contains(name))
					{
						List<Integer> lstY=mpDelIndex.get(index_x);
						if(lstY==null)
						{
							lstY=new LinkedList<Integer>();
							mpDelIndex.put(index_x, lstY);
						}
						lstY.add(index_y);
						lstOutDateImage.add(entry1.getValue());
					}
				}	
			}
			
			Gdx.app.log("DelIndex",mpDelIndex.toString());
			for(Map.Entry<Integer,List<Integer>> entry:mpDelIndex.entrySet())
			{
				List<Integer> lstY=entry.getValue();
				for(int i=0;i<lstY.size();i++)
				{
					Gdx.app.log("del atlas", entry.getKey()+"."+lstY.get(i));
					// delAtlas takes lock_atlas again, which Java monitors allow because this
					// thread already holds it.
					delAtlas(entry.getKey(), lstY.get(i));
				}
			}
			
			return lstOutDateImage;
		}else return null;
		}
	}
	
	
	public Map<Integer, Fb> getMpFb() {
		return mpFb;
	}


	public void setMpFb(Map<Integer, Fb> mpFb) {
		this.mpFb = mpFb;
	}


	public Map<Integer, Creature> getMpCreature() {
		return mpCreature;
	}


	public void setMpCreature(Map<Integer, Creature> mpCreature) {
		this.mpCreature = mpCreature;
	}


	/**
	 * Returns null when the creature has no model or no offset is configured for it.
	 */
	public Integer[] getCreatureOffsetxy(int creatureid)
	{
		String modelid=this.getCreatureModelID(creatureid);
		if(modelid==null)return null;
		return mpCreatureImageOffsetxy.get(modelid);
	}

	public Map<Integer, FbGroup> getMpFbGroup() {
		return mpFbGroup;
	}


	public void setMpFbGroup(Map<Integer, FbGroup> mpFbGroup) {
		this.mpFbGroup = mpFbGroup;
	}

	/**
	 * Decodes each reply; only sync replies are handled, and the in-flight counter drops once per
	 * reply whether parsing succeeds or not.
	 */
	@Override
	public void handleHttpResponse(Net.HttpResponse httpResponse) {
		byte[] buff=httpResponse.getResult();
		String ret=NetAdapter.decompress(buff);
		if(ret!=null&&ret.length()!=0)
		{
			try{
				SCResponse res=NetAdapter.gson.fromJson(ret, SCResponse.class);
				String retmsgtype=res.getRetmsgtype();
				if(retmsgtype.equalsIgnoreCase(CSRequest.TYPE_SYN))
				{
					// A successful reply is parsed again as the full sync type and applied to
					// messages, public messages, hero stats, mail, missions and dungeon HP.
					if(res.getRet()==SCResponse.TYPE_RET_OK)
					{
						relogin=false;
						try{
							SynRes synres=NetAdapter.gson.fromJson(ret, SynRes.class);
							addMessage(synres.getLmi());
							addMessage_pvp(synres.getLmipvp());
							addMessage_world(synres.getWdmsg());
							if(synres.getPbmsg()!=null) synchronized(mpPublicMsg)
							{
								for(Map.Entry<Integer, MessageInfo> entry:synres.getPbmsg().entrySet())
								{
									int type=entry.getKey();
									MessageInfo mi=mpPublicMsg.get(type);
									// Marks a change when a public message type is new or its send
									// time is newer, but stores every entry received.
									if(mi==null||mi.getSendtime()<entry.getValue().getSendtime())publicmsgchange=true;
									mpPublicMsg.put(type, entry.getValue());
								}
							}
							getHero().setPvpseq(synres.getPvpseq());
							getHero().setEnergycur(synres.getEnergycur());
							getHero().setGrabcoin(synres.getGrabc());
							getHero().setLostcoin(synres.getLostc());
							getHero().updateFightScore(synres.getFs());
							getHero().setObc_mine_gem(synres.getObc_g());
							getHero().setObc_mine_iron(synres.getObc_i());
							getHero().setObc_mine_wood(synres.getObc_w());
							getHero().setObc_tower(synres.getObc_t());
							getHero().updateResourceByID(Resource.ID_COIN, synres.getCoin());
							getHero().updateResourceByID(Resource.ID_GEM, synres.getGem());
							getHero().updateResourceByID(Resource.ID_IRON, synres.getIron());
							getHero().updateResourceByID(Resource.ID_WOOD, synres.getWood());
							if(getHero().getHireinfo()!=null)getHero().getHireinfo().setReward(synres.getRd());
							if(synres.getLstNewMail()!=null)
							{
								for(int i=0;i<synres.getLstNewMail().size();i++)
								{
									Mail newMail=synres.getLstNewMail().get(i);
									getHero().addNewMail(newMail);
								}
							}
							energyup_remaintime=synres.getRemaintime();
							// A hero sent by the server replaces the local one, overriding the
							// fields just set; needSyn is cleared so the next request does not ask
							// again.
							if(synres.getHero()!=null)
							{
								hero=synres.getHero();
								hero.setNeedSyn(false);
							}
							// Missions run after the hero replacement, so they merge into the
							// current hero: missing ones are added, existing ones take the new
							// status and have their progress counts reset to 0.
							if(synres.getLstDailyMission()!=null)
							{
								for(int i=0;i<synres.getLstDailyMission().size();i++)
								{
									HeroAndMissionMap hmm=synres.getLstDailyMission().get(i);
									HeroAndMissionMap hmm_hero=hero.findMission(hmm.getFkmissionid());
									if(hmm_hero==null)
									{
										hero.addMission(hmm.getMission(), hmm.getStatus());
									}else
									{
										hmm_hero.setStatus(hmm.getStatus());
										if(hmm_hero.getLstContent()!=null)
										{
											for(int j=0;j<hmm_hero.getLstContent().size();j++)
											{
												MissionContent mc=hmm_hero.getLstContent().get(j);
												mc.setCurcount(0);
											}
										}
									}
								}
							}
							if(synres.getMpfbhp()!=null)refreshFbHp(synres.getMpfbhp());
						}catch(Exception e)
						{
							e.printStackTrace();
						}
					}else if("relogin".equals(res.getReason())||"errorversion".equals(res.getReason()))
					{
						synthread.Stop();
						relogin=true;
					}
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		delsyncount();
	}
	
	/**
	 * Updates the current HP of creatures the dungeon already tracks; unknown dungeons and unknown
	 * creature ids are ignored.
	 */
	public void refreshOneFbHp(int fbid,Map<Integer,Long>mpCreatureHp)
	{
		Fb fb=mpFb.get(fbid);
		if(fb!=null)
		{
			Map<Integer,Long> mpHp=mpCreatureHp;
			for(Map.Entry<Integer, Long> e2:mpHp.entrySet())
			{
				int hcmid=e2.getKey();
				long hp=e2.getValue();
				CreatureHp ch=fb.getMpCreatureHp().get(hcmid);
				if(ch!=null)
				{
					ch.setCurhp(hp);
				}
			}
		}
	}
	
	public void refreshFbHp(Map<Integer, Map<Integer,Long>> mpFbHp)
	{
		for(Map.Entry<Integer, Map<Integer,Long>> entry:mpFbHp.entrySet())
		{
			int fbid=entry.getKey();
			refreshOneFbHp(fbid, entry.getValue());
		}
	}

	/**
	 * A failed or cancelled request still releases its slot in the in-flight counter.
	 */
	@Override
	public void failed(Throwable t) {
		Gdx.app.log("syn ", "error");
		delsyncount();
	}

	/**
	 * Pausing the app pauses syncing; the thread keeps sleeping in its loop until resume.
	 */
	@Override
	public void pause() {
		Gdx.app.log("gamclient", "pause");
		super.pause();
		if(synthread!=null)synthread.setPause();
	}

	@Override
	public void resume() {
		Gdx.app.log("gamclient", "resume");
		super.resume();
		if(synthread!=null)synthread.setResume();
	}

	/**
	 * Stops syncing first so no reply arrives during teardown, then disposes every screen created
	 * and clears all loaded assets.
	 */
	@Override
	public void dispose() {
		Gdx.app.log("gamclient", "dispose");
		stopSynThread();
		if(loginScreen!=null)loginScreen.dispose();
		if(heroInfoScreen!=null)heroInfoScreen.dispose();
		if(homeCityScreen!=null)homeCityScreen.dispose();
		if(shopScreen!=null)shopScreen.dispose();
		if(fbScreen!=null)fbScreen.dispose();
		if(battleScreen!=null)battleScreen.dispose();
		if(loadingScreen!=null)loadingScreen.dispose();
		if(mailScreen!=null)mailScreen.dispose();
		if(registScreen!=null)registScreen.dispose();
		if(groupFightScreen!=null)groupFightScreen.dispose();
		assetmanager.clear();
		super.dispose();
	}

	public void showBattleResultScreen(FightResult fr,Screen screen)
	{
		Gdx.app.postRunnable(new showBattleResultRunnable(fr, screen));
	}

	/**
	 * Ignores a position where either coordinate is 0.
	 */
	public void positionChange2(int x,int y)
	{
		if(x!=0&&y!=0)
		{
			pos_x=x;
			pos_y=y;
			Gdx.app.log("positionChange2 from gps", "x="+x+",y="+y);
		}
	}
	public long pos_x;
	public long pos_y;

	/**
	 * Returns null when the track is not loaded, because the asset manager's exception is
	 * swallowed; getSound does the same for sounds.
	 */
	public Music getMusic(String name)
	{
		Music music=null;
		try{
			music=assetmanager.get("sound/"+name+".mp3", Music.class);
		}catch(Exception e)
		{
		}
		return music;
	}

	/**
	 * Returns 1 within half the view range and grows linearly beyond it, reaching 1.5 at the full
	 * range; for example, range 400 and distance 300 give 1 + 0.5*100*2/400 = 1.25.
	 */
	public float disflag(long dis_pix)
	{
		return dis_pix>getHero().getViewscope()/2?1.0f+0.5f*(dis_pix-getHero().getViewscope()/2)*2.0f/getHero().getViewscope():1.0f;
	}

	public Sound getSound(String name)
	{
		Sound sound=null;
		try{
			sound=assetmanager.get("sound/"+name+".mp3", Sound.class);
		}catch(Exception e)
		{
		}
		return sound;
	}

	public boolean getAutoBattle()
	{
		return false;
	}

	public float getBgmusicVolumn() {
		return bgmusicVolumn;
	}

	/**
	 * Applies the volume to all three music tracks and persists it, so it needs the tracks set up
	 * by onLoadFinished.
	 */
	public void setBgmusicVolumn(float bgmusicVolumn) {
		this.bgmusicVolumn = bgmusicVolumn;
		sound_main.setVolume(bgmusicVolumn);
		sound_outer.setVolume(bgmusicVolumn);
		sound_login.setVolume(bgmusicVolumn);
		preferences.putFloat("bgmusicvolumn", bgmusicVolumn);
		preferences.flush();
	}

	public void playResourceSound(int resourceid)
	{
		if(resourceid==Resource.ID_COIN)sound_coin.play(soundVolumn);
		else if(resourceid==Resource.ID_ENERGY)sound_energy.play(soundVolumn);
		else if(resourceid==Resource.ID_GEM)sound_germ.play(soundVolumn);
		else if(resourceid==Resource.ID_IRON)sound_iron.play(soundVolumn);
		else if(resourceid==Resource.ID_WOOD)sound_wood.play(soundVolumn);
	}

	public float getSoundVolumn() {
		return soundVolumn;
	}

	public void setSoundVolumn(float soundVolumn) {
		this.soundVolumn = soundVolumn;
		preferences.putFloat("soundvolumn", soundVolumn);
		preferences.flush();
	}

	/**
	 * Builds a bag cell with the creature image, a single yellow ladder digit, a small star and a
	 * level label; ladders outside 0 to 9 show an empty digit.
	 */
	public Table makeCreatureBagTable(int creatureid,int level,int ladder)
	{
		Table tb=new Table();
		tb.setBackground(dr_bagbg);
		Table tb_creature=new Table();
		tb_creature.setBackground(getCreatureInBagDrawble(creatureid));
		Table tb_star=new Table();
		tb_star.add(new Image(getSingleNumberDrawable(ladder,3)));
		tb_star.add(new Image(dr_star_small));
		tb_creature.add(tb_star).expand().bottom();
		tb_creature.pack();
		tb.add(tb_creature);
		tb.row();
		Table tb_info=new Table();
		tb.add(tb_info);
		Label lb=new Label("Lv"+level, skin, "small_yellow");
		tb_info.add(lb);
		return tb;
	}

	public Table makeCreatureBagTable(HeroAndCreatureMap hcm)
	{
		return makeCreatureBagTable(hcm.getFkcreatureid(), hcm.getLevel(), hcm.getLadder());
	}

	/**
	 * Builds a team cell with the creature's battle image, an optional ladder marker, its level
	 * and an experience bar.
	 */
	public Table makeCreatureShowTable(HeroAndCreatureMap hcm)
	{
		Table tb=new Table();
		tb.setBackground(dr_showunit);
		Table tb_creature=new Table();
		tb_creature.setBackground(getCreatureInBattleDrawble(hcm.getFkcreatureid()));
		if(hcm.getLadder()>0)
		{
			Table tb_star=new Table();
			tb_star.add(makeNumberTable(hcm.getLadder(),3,1));
			tb_star.add(new Image(dr_star));
			tb_creature.add(tb_star).expand().bottom();
		}
		tb_creature.pack();
		tb.add(tb_creature);
		tb.row();
		Table tb_info=new Table();
		tb.add(tb_info);
		Label lb=new Label(""+hcm.getLevel(), skin, "small_yellow");
		tb_info.add(lb);
		lb.layout();
		// The bar fills the width left beside the level text and sits 4 units inside its
		// background; for example, a 120-wide image and a 20-wide label give 100 and 96.
		int progressbg_w=(int)(tb_creature.getWidth()-lb.getGlyphLayout().width);
		int progressbg_h=(int)lb.getGlyphLayout().height;
		int progressbar_w=progressbg_w-4;
		int progressbar_h=progressbg_h-4;
		ProgressBar pb=new ProgressBar(tx_progressbg, tx_progressbar, (int)hcm.getLevelupexp(), progressbg_w, progressbg_h, progressbar_w, progressbar_h);
		pb.setProgress((int)hcm.getExp());
		tb_info.add(pb);
		return tb;
	}

	@Override
	public void cancelled() {
		failed(null);
	}
	
	/**
	 * Turns each loaded creature atlas into animations keyed by status and direction in
	 * mpCreatureAnimation2.
	 */
	public void onLoadCreature(Map<String,Integer> mpLoadCreature){
		Map<String,Map<String,Map<String,Array<TextureRegion>>>> mpCreatureTR=new LinkedHashMap<String, Map<String, Map<String,Array<TextureRegion>>>>();
		for(Map.Entry<String, Integer> entry:mpLoadCreature.entrySet())
		{
			String modelid=entry.getKey();
			TextureAtlas ta=assetmanager.get(screentype+"/creature/"+modelid+".pack", TextureAtlas.class);
			Array<AtlasRegion> array=ta.getRegions();
			Map<String,Map<String,Array<TextureRegion>>> mpCreatureInModel=new LinkedHashMap<String,Map<String,Array<TextureRegion>>>();
			mpCreatureTR.put(modelid, mpCreatureInModel);
			for(int j=0;j<array.size;j++)
			{
				AtlasRegion ar=array.get(j);
				String trName=ar.name;
				String[] p=trName.split("_");
				int index=ar.index;
				// Only indexed regions named in three parts separated by "_" become frames; the
				// middle part is the status.
				if(p.length==3&&index!=-1)
				{
					String status=p[1];
					String s=p[2];
					Map<String,Array<TextureRegion>> mpCreatureInStatus=mpCreatureInModel.get(status);
					if(mpCreatureInStatus==null)
					{
						mpCreatureInStatus=new LinkedHashMap<String, Array<TextureRegion>>();
						mpCreatureInModel.put(status, mpCreatureInStatus);
					}
					
					Array<TextureRegion> frames_left=mpCreatureInStatus.get("left");
					Array<TextureRegion> frames_right=mpCreatureInStatus.get("right");
					if(frames_left==null)
					{
						frames_left=new Array<TextureRegion>();
						mpCreatureInStatus.put("left", frames_left);
					}
					if(frames_right==null)
					{
						frames_right=new Array<TextureRegion>();
						mpCreatureInStatus.put("right", frames_right);
					}
				
					// Each frame is stored as drawn under "left" and mirrored horizontally under
					// "right", so the atlas holds one facing only.
					TextureRegion leftTr=new TextureRegion(ar);
					frames_left.add(leftTr);
					
					TextureRegion rightTr=new TextureRegion(ar);
					rightTr.flip(true, false);
					frames_right.add(rightTr);
				}
			}
		}
		
		for(Map.Entry<String, Map<String, Map<String, Array<TextureRegion>>>> entry:mpCreatureTR.entrySet())
		{
			String modelid=entry.getKey();
			Map<String, Map<String, Array<TextureRegion>>> mpCreatureInModel=entry.getValue();
			
			Map<String,Map<String,Animation>> mpAniInModel=new LinkedHashMap<String,Map<String,Animation>>();
			mpCreatureAnimation2.put(modelid, mpAniInModel);
			for(Map.Entry<String, Map<String, Array<TextureRegion>>> e1:mpCreatureInModel.entrySet())
			{
				String status=e1.getKey();
				Map<String, Array<TextureRegion>> mpCreatureInStatus=e1.getValue();
				
				
				Map<String,Animation> mpAniInStatus = new LinkedHashMap<String,Animation>();
				mpAniInModel.put(status, mpAniInStatus);
				
				for(Map.Entry<String, Array<TextureRegion>> e3:mpCreatureInStatus.entrySet())
				{
					String direction=e3.getKey();
					Animation ani;
					// Standing loops use the slower per-frame time; every other status uses the
					// faster one.
					if(status.equals("stand"))
						ani= new Animation(animation_standduration_perframe, e3.getValue());
					else
						ani= new Animation(animation_duration_perframe, e3.getValue());
					
					mpAniInStatus.put(direction, ani);		
				}
			}
		}
	}

	/**
	 * Flags 1 and 2 build all shared UI assets and then show the login or dungeon screen; flag 3
	 * builds creature animations and opens the battle stored by showBattleScreen.
	 */
	public void onLoadFinished(int screenflag)
	{
		if(screenflag!=3)
		{
		uiTextureAtlas=assetmanager.get(Utils.uiatlas, TextureAtlas.class);
		effect=new ParticleEffect();
		effect.loadEmitters(Gdx.files.internal(screentype+"/particle.p"));
		
		// group emitters by the name prefix before the first '_'
		Map<String, Array<ParticleEmitter>> mpParticleEmitterGroup=new LinkedHashMap<String, Array<ParticleEmitter>>();
		
		int i=0;
		for(i=0;i<effect.getEmitters().size;i++)
		{
			ParticleEmitter emitter=effect.getEmitters().get(i);
			String name=emitter.getName();
			name=name.split("_")[0];
			Array<ParticleEmitter> lstParticleEmitter=mpParticleEmitterGroup.get(name);
			if(lstParticleEmitter==null)
			{
				lstParticleEmitter=new Array<ParticleEmitter>();
				mpParticleEmitterGroup.put(name, lstParticleEmitter);
			}
			lstParticleEmitter.add(emitter);
		}
		
		mpParticleEffectPool.clear();
		for(Map.Entry<String, Array<ParticleEmitter>> entry:mpParticleEmitterGroup.entrySet())
		{
			ParticleEffect pe=new ParticleEffect();
			pe.getEmitters().addAll(entry.getValue());
			pe.loadEmitterImages(uiTextureAtlas, "");
			// Each group becomes a pooled effect with 8 initial and 16 maximum instances.
			mpParticleEffectPool.put(entry.getKey(), new ParticleEffectPool(pe, 8, 16));
		}
		
		InitSkin();
		InitMagicAnimation();
		InitMagicName();
		// Saved volumes default to 0.5 when none were stored.
		bgmusicVolumn=preferences.getFloat("bgmusicvolumn",0.5f);
		soundVolumn=preferences.getFloat("soundvolumn",0.5f);

		sound_login=assetmanager.get("sound/login.mp3",Music.class);
		sound_login.setLooping(true);
		sound_login.setVolume(bgmusicVolumn);
		
		sound_main=assetmanager.get("sound/main.mp3",Music.class);
		sound_main.setLooping(true);
		sound_main.setVolume(bgmusicVolumn);
		
		sound_outer=assetmanager.get("sound/outer.mp3",Music.class);
		sound_outer.setLooping(true);
		sound_outer.setVolume(bgmusicVolumn);
		
		sound_success=getSound("success");
		sound_fail=getSound("fail");
		sound_transfer=getSound("transfer");
		sound_failevent=getSound("failevent");
		sound_okevent=getSound("sure");
		sound_build=getSound("build");
		
		mpInteractSound.clear();
		sound_angery=getSound("msg_angery");
		sound_cheer=getSound("msg_cheer");
		sound_hi=getSound("msg_hi");
		sound_kiss=getSound("msg_kiss");
		
		sound_praise=getSound("msg_praise");
		
		sound_germ=getSound("germ");
		sound_iron=getSound("iron");
		sound_wood=getSound("wood");
		sound_coin=getSound("coin");
		
		sound_energy=getSound("energy");
		
		sound_load=getSound("load");
		sound_unload=getSound("unload");
		sound_button=getSound("button");
		sound_hire=getSound("hire");
		sound_towerlight=getSound("towerlight");
		sound_dead=getSound("dead");
		sound_ladderup=getSound("ladderup");
		sound_heal=getSound("shotheal");
		sound_openwindow=getSound("openwindow");

		mpInteractSound.put(ObjectType.MSG_ID_ANGERY, sound_angery);
		mpInteractSound.put(ObjectType.MSG_ID_CHEER, sound_cheer);
		mpInteractSound.put(ObjectType.MSG_ID_HI, sound_hi);
		mpInteractSound.put(ObjectType.MSG_ID_KISS, sound_kiss);
		mpInteractSound.put(ObjectType.MSG_ID_PRAISE, sound_praise);
		

		dr_default1=skin.getDrawable("bg4");
		dr_default2=skin.getDrawable("bt_bg");
		dr_showunit=skin.getDrawable("team-bg");
		dr_star=skin.getDrawable("star");
		dr_star_small=skin.getDrawable("star_small");
		dr_bagbg=skin.getDrawable("backpack-bg");
		tr_bagbg=skin.getRegion("backpack-bg");
		tr_teambg=skin.getRegion("team-bg");
		tx_progressbg=getUITR("progress_bg");
		tx_progressbar=getUITR("progress_bar");
		
		ls_small_red=skin.get("small_red",Label.LabelStyle.class);
		ls_medium_white=skin.get("medium_white",Label.LabelStyle.class);
		ls_medium_green=skin.get("medium_green",Label.LabelStyle.class);
		ls_medium_blue=skin.get("medium_blue",Label.LabelStyle.class);
		ls_medium_purple=skin.get("medium_purple",Label.LabelStyle.class);
		ls_medium_orange=skin.get("medium_orange",Label.LabelStyle.class);
		ls_medium_yellow=skin.get("medium_yellow",Label.LabelStyle.class);
		ls_medium_remark=skin.get("medium_remark",Label.LabelStyle.class);
		ls_medium_blue2=skin.get("medium_blue2",Label.LabelStyle.class);
		ls_fight_blue2=skin.get("fight_blue",Label.LabelStyle.class);
		
		ls_medium_brown=skin.get("medium_brown",Label.LabelStyle.class);
		ls_medium_brown2=skin.get("medium_brown2",Label.LabelStyle.class);
		ls_medium_yellow2=skin.get("medium_yellow2",Label.LabelStyle.class);
		ls_medium_yellow3=skin.get("medium_yellow3",Label.LabelStyle.class);
		ls_small_white=skin.get("small_white", Label.LabelStyle.class);
		ls_small_green=skin.get("small_green",Label.LabelStyle.class);
		ls_small_purple=skin.get("wininfo_small_info_purple",Label.LabelStyle.class);
		ls_small_yellow2=skin.get("small_yellow2",Label.LabelStyle.class);
		ls_medium_red=skin.get("medium_red", Label.LabelStyle.class);
		// Fills digit images 0 to 9 for each colour from regions named colour plus digit.
		for(i=0;i<tr_red.length;i++)
		{
			TextureRegion red=getUITR("red"+i);
			TextureRegion green=getUITR("green"+i);
			TextureRegion orange=getUITR("orange"+i);
			TextureRegion yellow=getUITR("yellow"+i);
			tr_red[i]=red;
			tr_green[i]=green;
			tr_orange[i]=orange;
			tr_yellow[i]=yellow;
		}
		
		if(screenflag==1)
		{
			showLoginScreen();
		}else if(screenflag==2)
		{
			showFbScreen();
		}
		}else
		{
			// Battle screen init runs before setScreen and the initial action after it.
			onLoadCreature(loadingScreen.getMpLoadCreature());
			
			if(battleScreen==null)battleScreen=new BattleScreen(this);
			battleScreen.init(heroleft, fr, fromScreen, ai, fbid,spid,mpCreatureHp,city,occupyaspid);
			setScreen(battleScreen);
			battleScreen.initAction(initaction);
		}
	}
	
	
	 /**
	  * Rank bands match the badge bands, except that everything above 12 is orange.
	  */
	 public Label.LabelStyle findLabelStyleByFightRank(int fightrank)
	 {
		 return fightrank<=1? ls_medium_white:fightrank<=4?ls_medium_green:fightrank<=8?ls_medium_blue:fightrank<=12?ls_medium_purple:ls_medium_orange;
	 }
	 
	 public Map<Integer, Creature> getMpCreatureForRandom() {
			return mpCreatureForRandom;
		}


		public void setMpCreatureForRandom(Map<Integer, Creature> mpCreatureForRandom) {
			this.mpCreatureForRandom = mpCreatureForRandom;
		}


	private Map<Integer,ActionCost> mpActionCost;
	 /**
	  * Copies server configuration into fields, using the given defaults for missing keys, reads
	  * the fight energy costs, and starts syncing before showing the home city. sysconfig and
	  * mpActionCost must be set before this call.
	  */
	 public void onLogin(){
		 laddermax=sysconfig.getConfigValue_int("laddermax", 5);
		 pbuildingmaxcount=sysconfig.getConfigValue_int("pbuildingmaxcount", 100);
		 pbuildingcharge=sysconfig.getConfigValue_int("pbuildingcharge", 300);
		 pbuildingmaxtime=sysconfig.getConfigValue_int("pbuildingmaxtime", 1440);
		 occupymaxtime=sysconfig.getConfigValue_int("occupymaxtime", 30);
		 hirecharge=sysconfig.getConfigValue_int("hirecharge", 500);
		 maxcityfight=sysconfig.getConfigValue_int("maxcityfight", 30);
		 challenge_max=sysconfig.getConfigValue_int("challengemax", 30);
		 creatureupmax=sysconfig.getConfigValue_int("creatureupmax", 100);
		 occupybuildingcost=sysconfig.getConfigValue_int("occupybuildingcost", 2000);
		 
		 fightnpc_energy=mpActionCost.get(ActionCost.ID_FIGHT_NPC).getCost();
		 fightplayer_energy=mpActionCost.get(ActionCost.ID_FIGHT_PLAYER).getCost();
		 
		 relogin=false;
		 mpCreatureHpInChallenge.clear();
		 
		 startSynThread();
		 showHomeCityScreenInThread();
	 }
	 
	 public void sendWxMsg(String msg,String url){
		 if(gameEventListener!=null)gameEventListener.onWxMsg(msg,url);
	 }
	 
		/**
		 * Safe to call with no thread running; the field is cleared so startSynThread always
		 * creates a fresh thread.
		 */
		public void stopSynThread()
		{
			if(synthread!=null)synthread.Stop();
			synthread=null;
		}
		
		/**
		 * Stops any previous loop first, so only one sync thread runs, and syncs every 10 seconds.
		 */
		public void startSynThread()
		{
			stopSynThread();
			synthread=new SynThread(10,this);
			synthread.start();
		}
		
		private SynThread synthread;
		/**
		 * Reads the nested animation map under the "human" type; any missing level yields null
		 * through the caught exception.
		 */
		public Animation getCreatureAnimation(String modelid,String status,String direction)
		{
			Animation animation=null;
			try
			{
				animation=mpCreatureAnimation.get("human").get(modelid).get(status).get(direction);
			}catch(Exception e)
			{
				animation=null;
			}
			return animation;
		}
		
		public Map<String,Map<String,Animation>> getCreatureAnimation2(int creatureid)
		{
			String modelid=getCreatureModelID(creatureid);
			if(modelid==null||modelid.length()==0)return null;
			Map<String, Map<String, Animation>> map=null;
			try{
				map =mpCreatureAnimation2.get(modelid);
			}catch(Exception e){
				map=null;
			}
			return map;
		}
		
		/**
		 * Maps the numeric creature type to its name key, then reads that type's animations for
		 * the creature's model, with null when any lookup fails.
		 */
		public Map<String,Map<String,Animation>> getCreatureAnimation(int type,int creatureid)
		{
			String strType=ObjectType.mpCreatureTyp.get(type);
			String modelid=getCreatureModelID(creatureid);
			
			if(modelid==null||modelid.length()==0)return null;
			Map<String, Map<String, Animation>> map=null;
			try{
				map =mpCreatureAnimation.get(strType).get(modelid);
			}catch(Exception e){
				map=null;
			}
			return map;
		}
		
		public Map<String,Animation> getMagicAnimation(String modelid)
		{
			return mpMagicAnimation.get(modelid);
		}

		public Map<String,Animation> getMagicAnimation(int magicid)
		{
			String modelid=getMagicModelID(magicid);
			return modelid==null?null:mpMagicAnimation.get(modelid);
		}
		
		public Map<String,TextureRegion> mpMagicNameImage=new LinkedHashMap<String, TextureRegion>();
		/**
		 * Indexes every UI atlas region whose name starts with "magicname" by its full name and
		 * keeps the "miss" region.
		 */
		private void InitMagicName(){
			mpMagicNameImage.clear();
			TextureAtlas ta=assetmanager.get(screentype+"/ui/ui.atlas", TextureAtlas.class);
			Array<AtlasRegion> array=ta.getRegions();
			for(int i=0;i<array.size;i++)
			{
				AtlasRegion ar=array.get(i);
				if(ar.name.startsWith("magicname")){
					mpMagicNameImage.put(ar.name, ar);
				}else if(ar.name.equals("miss")){
					tr_miss=ar;
				}
			}
		}
		
		
		/**
		 * Groups magic frames by the first part of the region name; every frame goes under "left",
		 * and names with more than one part add a mirrored copy under "right".
		 */
		private void InitMagicAnimation()
			{
			TextureAtlas ta=assetmanager.get(screentype+"/magic/magic.pack", TextureAtlas.class);
			Array<AtlasRegion> array=ta.getRegions();
			Map<String,Map<String,Array<TextureRegion>>> mpMagicTR=new LinkedHashMap<String,Map<String,Array<TextureRegion>>>();
			for(int i=0;i<array.size;i++)
			{
				AtlasRegion ar=array.get(i);
				String[] p=ar.name.split("_");
				if(p.length==0)continue;
				String modelid=p[0];
				Map<String,Array<TextureRegion>> mpInModelid=mpMagicTR.get(modelid);
				if(mpInModelid==null)
				{
					mpInModelid=new LinkedHashMap<String,Array<TextureRegion>>();
					mpMagicTR.put(modelid, mpInModelid);
				}
				
				Array<TextureRegion> arrayInDirection_left=mpInModelid.get("left");
				if(arrayInDirection_left==null){
					arrayInDirection_left=new Array<TextureRegion>();
					mpInModelid.put("left", arrayInDirection_left);
				}
				TextureRegion tr_left=new TextureRegion(ar);
				arrayInDirection_left.add(tr_left);
				
				if(p.length>1)
				{
					Array<TextureRegion> arrayInDirection_right=mpInModelid.get("right");
					if(arrayInDirection_right==null){
						arrayInDirection_right=new Array<TextureRegion>();
						mpInModelid.put("right", arrayInDirection_right);
					}
					TextureRegion tr_right=new TextureRegion(ar);
					tr_right.flip(true, false);
					arrayInDirection_right.add(tr_right);
				}
			}
			mpMagicAnimation.clear();
			for(Map.Entry<String, Map<String,Array<TextureRegion>>> entry:mpMagicTR.entrySet())
			{
				String magicmodel=entry.getKey();
				Map<String,Array<TextureRegion>> mpDirection=entry.getValue();
				Map<String,Animation> mpAnimation=new LinkedHashMap<String,Animation>();
				mpMagicAnimation.put(magicmodel, mpAnimation);
				for(Map.Entry<String, Array<TextureRegion>> en:mpDirection.entrySet()){
					String direction=en.getKey();
					Array<TextureRegion> arrayTR=en.getValue();
					// The frame time is one second divided by the frame count, so every magic
					// animation lasts one second; for example, 10 frames give 0.1 s each.
					Animation animation=new Animation(animation_magic_duration/arrayTR.size, arrayTR);
					mpAnimation.put(direction, animation);
				}
			}
		}
		
		/**
		 * Turns a number into digit images in the chosen colour (0 red, 1 green, 2 orange, 3
		 * yellow, anything else red), padded with zeros to minlen; for example, 7 with minlen 3
		 * gives 0, 0, 7.
		 */
		public List<Image> makeNumberImage(int number,int color,int minlen){
			try{
				List<Image> list=new LinkedList<Image>();
				TextureRegion[] trarray;
				if(color==0)trarray=tr_red;
				else if(color==1) trarray=tr_green;
				else if(color==2) trarray=tr_orange;
				else if(color==3) trarray=tr_yellow;
				else trarray=tr_red;
				String s=String.valueOf(number);
				if(s.length()<minlen){
					for(int i=0;i<minlen-s.length();i++){
						list.add(new Image(trarray[0]));
					}
				}
				for(int i=0;i<s.length();i++){
					char c=s.charAt(i);
					// Subtracting 48, the code of '0', turns a digit character into its array
					// index; a non-digit such as '-' throws and the method returns null.
					list.add(new Image(trarray[c-48]));
				}
				return list;
			}catch(Exception e){
				return null;
			}
		}
		
		/**
		 * Indexes the digit array directly, so numbers outside 0 to 9 throw and yield an empty
		 * drawable.
		 */
		public Drawable getSingleNumberDrawable(int number,int color){
			try{
				Table table=new Table();
				TextureRegion[] trarray;
				if(color==0)trarray=tr_red;
				else if(color==1) trarray=tr_green;
				else if(color==2) trarray=tr_orange;
				else if(color==3) trarray=tr_yellow;
				else trarray=tr_red;
				return new TextureRegionDrawable(trarray[number]);
			}catch(Exception e){
				return new TextureRegionDrawable();
			}
		}
		
		/**
		 * Same digits and padding as makeNumberImage, laid out in one table row; a failure yields
		 * an empty table.
		 */
		public Table makeNumberTable(int number,int color,int minlen){
			try{
				Table table=new Table();
				TextureRegion[] trarray;
				if(color==0)trarray=tr_red;
				else if(color==1) trarray=tr_green;
				else if(color==2) trarray=tr_orange;
				else if(color==3) trarray=tr_yellow;
				else trarray=tr_red;
				String s=String.valueOf(number);
				if(s.length()<minlen){
					for(int i=0;i<minlen-s.length();i++){
						table.add(new Image(trarray[0]));
					}
				}
				for(int i=0;i<s.length();i++){
					char c=s.charAt(i);
					table.add(new Image(trarray[c-48]));
				}
				return table;
			}catch(Exception e){
				return new Table();
			}
		}

	/**
	 * Unloads the given creature models on the render thread after their animations have been
	 * dropped.
	 */
	class UnloadCreature implements Runnable
	{
		private List<String> lstDel;

		public UnloadCreature(List<String> lstDel)
		{
			this.lstDel=lstDel;
		}

		@Override
		public void run() {
			if(lstDel!=null)
			{
				for(int i=0;i<lstDel.size();i++)
				{
					Utils.unloadCreature(assetmanager, lstDel.get(i));
				}
			}
		}
	}

	/**
	 * Opens a new result screen on the render thread when a result is given; a null result does
	 * nothing.
	 */
	class showBattleResultRunnable implements Runnable
	{
		private FightResult fr;
		private Screen screen;

		public showBattleResultRunnable(FightResult fr,Screen screen)
		{
			this.fr=fr;
			this.screen=screen;
		}

		@Override
		public void run() {
			if(fr!=null)setScreen(new BattleResultScreen(GameClient.this, fr, screen));
		}
	}
	
}
