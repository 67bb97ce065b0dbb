/*
 * Runs the home-city screen of a libGDX client. The constructor builds one scene2d stage of
 * buildings, mines, side buttons and dialogs, and wires the screen itself and a few inner
 * listeners to them. Most actions show the shared wait window and send a request through
 * NetAdapter. The reply comes back in handleHttpResponse, which decodes it, branches on its
 * message type, and posts widget work to the render thread where needed. render keeps indicators
 * and labels in step with the game's hero every frame. Battles start in fightByControl, which
 * either simulates locally and sends the result or hands off to the battle screen.
 */
package com.syberel.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.prinero.internal.BaseAttribute;
import com.prinero.internal.BattleAI;
import com.prinero.internal.BattleAIByControl;
import com.prinero.internal.BattleAction;
import com.prinero.internal.MathTool;
import com.prinero.internal.MessageInfo;
import com.prinero.internal.ObjectType;
import com.prinero.internal.Point;
import com.prinero.internal.ReverseGeo_Result_AddressComp;
import com.prinero.internal.TopListStruct;
import com.prinero.model.ActionCost;
import com.prinero.model.AreaMatch;
import com.prinero.model.Building;
import com.prinero.model.Combine;
import com.prinero.model.Creature;
import com.prinero.model.Equip;
import com.prinero.model.EquipAndEquipAttributeMap;
import com.prinero.model.FightRank;
import com.prinero.model.Hero;
import com.prinero.model.HeroAndCreatureMap;
import com.prinero.model.HeroAndMissionMap;
import com.prinero.model.HeroInfo;
import com.prinero.model.HireInfo;
import com.prinero.model.Mission;
import com.prinero.model.MissionContent;
import com.prinero.model.MissionReward;
import com.prinero.model.ObjectAndMagicMap;
import com.prinero.model.Resource;
import com.syberel.Avatar;
import com.syberel.GameClient;
import com.syberel.NetAdapter;
import com.syberel.ResourceHeader;
import com.syberel.Utils;
import com.syberel.actor.AnimationActor;
import com.syberel.actor.InfoWindow;
import com.syberel.actor.MineTable;
import com.syberel.actor.ParticleActor;
import com.syberel.message.request.CSRequest;
import com.syberel.message.request.GetAnnounceReq;
import com.syberel.message.request.GetFightResultReq;
import com.syberel.message.request.GetHeroForPvpSeqReq;
import com.syberel.message.request.GetHeroReq;
import com.syberel.message.request.GetMatchReq;
import com.syberel.message.request.GetRankListReq;
import com.syberel.message.request.HireInfoReq;
import com.syberel.message.request.MakeBuildingReq;
import com.syberel.message.request.MineCollectReq;
import com.syberel.message.request.MissionCompleteReq;
import com.syberel.message.request.SendMsgReq;
import com.syberel.message.request.TopListReq;
import com.syberel.message.response.FightResult;
import com.syberel.message.response.GetAnnounceRes;
import com.syberel.message.response.GetFightResultRes;
import com.syberel.message.response.GetHeroForPvpSeqRes;
import com.syberel.message.response.GetHeroRes;
import com.syberel.message.response.GetMatchRes;
import com.syberel.message.response.GetRankListRes;
import com.syberel.message.response.HireInfoRes;
import com.syberel.message.response.MakeBuildingRes;
import com.syberel.message.response.MineCollectRes;
import com.syberel.message.response.MissionCompleteRes;
import com.syberel.message.response.SCResponse;
import com.syberel.message.response.TopListRes;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

/**
 * Serves as the screen, as the input listener of the stage and most widgets, and as the HTTP
 * response listener, so most control flow meets in one touchUp and one handleHttpResponse.
 */
public class HomeCityScreen extends InputListener implements Screen, Net.HttpResponseListener {
	GameClient game;
	Stage stage;
	/**
	 * Mission row height in 720-high design units; the constructor rescales it to the real stage
	 * height.
	 */
	int missionunit_height = 120;
	/**
	 * Cells per row in the creature and magic grids; the picker and help dialogs take their width
	 * from it.
	 */
	int countPerRow = 6;
	Drawable dr_gongji;
	Drawable dr_zhanli;
	Drawable dr_caifu;
	
	/**
	 * Column widths shared by list headers and their rows, so a header cell lines up with the
	 * cells below only while both use the same constant.
	 */
	int col_match_seq = 80;
	int col_match_dengji = 60;
	int col_match_junxian = 80;
	int col_match_player = 250;
	int col_match_areaname = 250;
	int col_match_time = 150;
	int col_match_win = 200;
	int col_match_lose = 200;
	int col_match_attack = 150;
	
	Button matchBtn;
	Button toplistBtn;
	Button shopBtn;
	Button fbBtn;
	Button pvpBtn;
	Button taskBtn;
	Button challengeBtn;
	Button outsideBtn;
	Button mailBtn;
	Button shrineBtn;
	Button heroBtn;
	Button bt_help;
	Button announceBtn;
	Button bt_hireinfo;
	Button settingBtn;
	Button minegemBtn;
	Button mineironBtn;
	Button minewoodBtn;
	
	Avatar avatar;
	ResourceHeader resourceHeader;
	Dialog win_mission;
	Window win_city_pvp;
	private Table tb_citypvp_left;
	private Table tb_citypvp_right;
	ProgressBar pb_citypvp;
	Table tb_missionlist;
	Dialog win_toplist;
	Table tb_public;
	/**
	 * Size of the clipped strip the public-message ticker scrolls through; the ticker's start
	 * position and travel distance come from the width.
	 */
	int tb_public_w = 500;
	int tb_public_h = 40;
	TextureRegion tr_pub_head = null;
	AnimationActor aa_pvp;
	Dialog win_config;
	Slider sl_bgvolumn;
	Slider sl_soundvolumn;
	
	Table tb_allcreature;
	Table tb_combine;
	Table tb_allequipset;
	Dialog dlg_help;
	Dialog dlg_creature;
	Table tb_creatureImage;
	Table tb_creatureinfo;
	Dialog win_announce;
	Table tb_announce;
	
	/**
	 * Ticker scroll speed in pixels per second, set in initState and used to turn travel distance
	 * into a duration.
	 */
	float movespeed;
	
	Table tb_body_right;
	Window win_message;
	Table tb_message;
	Table tb_message_world;
	ScrollPane sp_msg;
	TextField tf_to;
	TextArea ta_cont;
	Button bt_send;
	Button bt_cancel;
	
	Dialog win_hero;
	Table tb_toplist;
	
	Dialog win_challenge;
	ProgressBar pb_challenge;
	Label lb_challengecount;
	Label lb_challengeinfo;
	Button bt_challenge;
	Button bt_cancel2;
	
	Button bt_toplist_credits;
	Button bt_toplist_fightpower;
	Button bt_toplist_resource;
	long lminecurtime = 0;
	Label lbVersion;
	Label lb_heroname;
	Label lb_level;
	
	Label lb_fightpower;
	ProgressBar pbExp;
	Label lb_exp_percent;
	Label lb_expmax;
	ProgressBar pbEnergy;
	Label lb_energy;
	Label lb_energymax;
	Label lb_coin;
	Label lb_gem;
	Label lb_wood;
	Label lb_iron;
	Label lb_tower;
	Label lb_tower_info_exp;
	Label lb_tower_info_drop;
	Label lb_fightscore;
	Label lb_fightscore_attack;
	Label lb_fightscore_defend;
	Label lb_fightscore_rank;
	Label lb_attack_p;
	Label lb_attack_m;
	Label lb_defend_p;
	Label lb_defend_m;
	Label lb_curpvpseq;
	
	AnimationActor ani_event_task;
	AnimationActor ani_event_mail;
	AnimationActor ani_finish;

	Dialog dlg_mine;

	Table tb_selectcreatureInHireInfo;
	Table tb_selectmagicInHireInfo;
	/**
	 * Receives the actions of a locally simulated auto battle before its result is sent to the
	 * server.
	 */
	private List<BattleAction> lstActions;
	Table tb_hireinfo_creature1;
	Table tb_hireinfo_creature2;
	Table tb_hireinfo_magic1;
	Table tb_hireinfo_magic2;
	Dialog dlg_hireinfo;
	Table tb_all;
	Dialog dlg_all;
	AnimationActor ani_message;
	/**
	 * One shared listener for every attack button in the city-match list; each button carries its
	 * AreaMatch as user object.
	 */
	AreaMatchListener areaMatchListener = new AreaMatchListener();
	Button bt_quitapp;
	Label lb_reward;
	
	Dialog dlg_quit;
	Dialog dlg_match;
	Label lb_match_win;
	Label lb_match_lose;
	Label lb_match_fightcount;
	Label lb_match_areaname;
	Table tb_match_list;
	CheckBox cb_world;
	Image lb_world;
	Button bt_message;
	TextureRegion tr_bagbg;
	Drawable dr_bagbg;
	Drawable dr_battlebg;
	
	/**
	 * Rank list from the last rank-list reply, keyed by ranking; showPvp reads it later on the
	 * render thread.
	 */
	Map<Integer, HeroInfo> mpRankList;
	Button bt_pvpfight;
	Label lb_pvp_rank;
	Label lb_pvp_score;
	ProgressBar pb_pvpscore;
	Dialog dlg_pvp;
	Table tb_pvp_list;
	Label lb_grabcoin;
	Label lb_lostcoin;
	Button bt_pvp_msg;
	Dialog dlg_pvp_msg;
	Table tb_pvp_msg;
	ScrollPane sp_pvp_msg;
	
	AllUnitListener allUnitListener;
	MsgInputListener msg_listener;
	/**
	 * Energy an NPC challenge fight needs, read once at construction and compared with the hero's
	 * current energy before each challenge request.
	 */
	int fightnpc_energy;
	
	Button bt_allcreature;
	Button bt_combine;
	Button bt_allequipset;
	ParticleActor particleActor_shrine;
	ParticleActor particleActor_challenge;
	ParticleActor particleActor_hero;
	ScrollPane sp_help;
	
	Button bt_hire_start;
	Image img_toplist_credits_fightpower;
	
	MissionListener missionListener;
	Button bt_lastMission;
	Sound sound_openmission;
	Sound sound_openwindow;
	Sound sound_shop;
	
	/**
	 * Reads mine settings from the system config before building widgets, falling back to the
	 * given defaults when a key is missing.
	 */
	public HomeCityScreen(final GameClient game) {
		this.game = game;
		
		minecollectbase = game.sysconfig.getConfigValue_int("minecollectcount", 3);
		minemaxlevel = game.sysconfig.getConfigValue_int("maxbuildinglevel", 3);
		minelevelupcost = game.sysconfig.getConfigValue_int("makebuildingcost", 0);
		minemaxtime = game.sysconfig.getConfigValue_int("minemaxtime", 3);
		// Converts the mine time from minutes to milliseconds: the fallback of 3 gives 3 * 60 *
		// 1000 = 180000.
		lminemaxtime = minemaxtime * 60 * 1000;
		
		// Listening on the stage root lets events that bubble up, such as Back or Escape with no
		// widget handling them, reach keyDown.
		stage = game.makeStage();
		stage.addListener(this);
		dr_gongji = game.getUIDrawable("gongji");
		dr_zhanli = game.getUIDrawable("zhanli");
		dr_caifu = game.getUIDrawable("caifu");
		missionListener = new MissionListener();
		tr_bagbg = game.tr_bagbg;
		dr_bagbg = game.dr_bagbg;
		dr_battlebg = game.dr_showunit;
		// The action-cost map must hold an NPC-fight entry at this point, because getCost is
		// called directly on the lookup result.
		fightnpc_energy = game.getMpActionCost().get(ActionCost.ID_FIGHT_NPC).getCost();
		// Scales the design height to the real stage: a 480-high stage turns 120 into 120 * 480 /
		// 720 = 80.
		missionunit_height = (int)(missionunit_height * stage.getHeight() / 720f);
		
		sound_openmission = game.getSound("openmission");
		sound_openwindow = game.getSound("openwindow");
		sound_shop = game.getSound("shop");
		
		initState();
		msg_listener = new MsgInputListener();
		allUnitListener = new AllUnitListener();
	}
	
	/**
	 * Builds every widget once; dialogs are filled later by the show and refresh methods, and only
	 * actors added to the stage here are drawn, in the order they are added.
	 */
	private void initState() {
		Group group = new Group();
		Skin skin = game.getSkin();
		
		toplistBtn = new Button(skin, "home_toplistbtn");
		toplistBtn.addListener(this);
		// Positions are given on a 1280 by 720 design and scaled to the stage, so x 320 on a
		// 960-wide stage lands at 240.
		toplistBtn.setPosition(320f * stage.getWidth()  / 1280f,	90f * stage.getHeight() / 720f);
		group.addActor(toplistBtn);
		
		//圣塔
		shrineBtn = new Button(skin, "home_shrine");
		shrineBtn.addListener(this);
		shrineBtn.setPosition(190f * stage.getWidth()  / 1280f,	200f * stage.getHeight() / 720f);
		group.addActor(shrineBtn);
		// Each particle actor takes an effect from the named pool and starts it at once; the
		// shrine sparkle starts hidden, and render shows it only while the hero owns at least one
		// tower.
		particleActor_shrine = new ParticleActor(game.mpParticleEffectPool.get("star").obtain());
		particleActor_shrine.setPosition(shrineBtn.getX() + shrineBtn.getWidth() / 2,	shrineBtn.getY() + 50);
		particleActor_shrine.setVisible(false);
		particleActor_shrine.getEffect().start();
		
		//英雄
		heroBtn = new Button(skin, "home_hero");
		heroBtn.addListener(this);
		heroBtn.setPosition(290f * stage.getWidth()  / 1280f,	440f * stage.getHeight() / 720f);
		group.addActor(heroBtn);
		
		//任务
		taskBtn = new Button(skin, "home_task");
		// The task button gets no position here because it is laid out later inside the right-side
		// column table.
		taskBtn.addListener(this);

		//挑战
		challengeBtn = new Button(skin, "home_challenge");
		challengeBtn.addListener(this);
		challengeBtn.setPosition(970f * stage.getWidth()  / 1280f,	330f * stage.getHeight() / 720f);
		group.addActor(challengeBtn);
		particleActor_challenge = new ParticleActor(game.mpParticleEffectPool.get("bigstar").obtain());
		// The challenge sparkle is made visible or hidden in show() from the hero's daily
		// challenge state.
		particleActor_challenge.setPosition(challengeBtn.getX() + 36,	challengeBtn.getY() + 35);
		particleActor_challenge.getEffect().start();
		
		particleActor_hero = new ParticleActor(game.mpParticleEffectPool.get("blueball").obtain());
		particleActor_hero.setPosition(heroBtn.getX() + 65,	heroBtn.getY() + 30);
		particleActor_hero.getEffect().start();
		
		//副本
		fbBtn = new Button(skin, "home_fb");
		fbBtn.addListener(this);
		fbBtn.setPosition(570f * stage.getWidth()  / 1280f,	420f * stage.getHeight() / 720f);
		group.addActor(fbBtn);
		ParticleActor particleActor_fb = new ParticleActor(game.mpParticleEffectPool.get("bigstar").obtain());
		particleActor_fb.setPosition(fbBtn.getX() + 48,	fbBtn.getY() + 32);
		particleActor_fb.getEffect().start();

		//野外
		outsideBtn = new Button(skin, "home_outside");
		outsideBtn.addListener(this);
		outsideBtn.setPosition(590f * stage.getWidth() / 1280f,	250f * stage.getHeight() / 720f);
		group.addActor(outsideBtn);
		
		//商店
		shopBtn = new Button(skin, "home_shop");
		shopBtn.addListener(this);
		shopBtn.setPosition(860f * stage.getWidth()  / 1280f,	90f * stage.getHeight() / 720f);
		group.addActor(shopBtn);
		ParticleActor particleActor_shop = new ParticleActor(game.mpParticleEffectPool.get("blueball").obtain());
		particleActor_shop.setPosition(shopBtn.getX() + 105, shopBtn.getY() + 32);
		particleActor_shop.getEffect().start();
		
		//PVP
		pvpBtn = new Button(game.getSkin(), "home_pvp");
		pvpBtn.addListener(this);
		pvpBtn.setPosition(600f * stage.getWidth() / 1280f,	40f * stage.getHeight() / 720f);
		ParticleActor particleActor_pvp = new ParticleActor(game.mpParticleEffectPool.get("star").obtain());
		particleActor_pvp.setPosition(pvpBtn.getX() + 79, pvpBtn.getY() + 63);
		particleActor_pvp.getEffect().start();
		group.addActor(pvpBtn);
		// The fight animation over the PvP building is touchable itself and opens the same rank
		// list as the button.
		aa_pvp = new AnimationActor(game.getMagicAnimation("fight").get("left"));
		aa_pvp.addListener(this);
		aa_pvp.setPosition(pvpBtn.getX() + 70,	pvpBtn.getY() + 100, Align.center);
		
		// The door animation over the outside building leads to the map view, like the outside
		// button.
		aa_door = new AnimationActor(game.getMagicAnimation("door").get("left"));
		aa_door.addListener(this);
		aa_door.setPosition(outsideBtn.getX() + 99,	outsideBtn.getY() + 134, Align.center);
		
		Table table = new Table();
		table.setFillParent(true);
		table.setBackground(game.getUIDrawable("bg_main"));
		
		// Mine tables get type 0 for gem, 1 for iron and 2 for wood; the same numbers select
		// building and resource ids in the mine dialog and in the collect reply.
		tb_mine_gem = new MineTable();
		tb_mine_gem.init(game, 0, game.getHero().findBuildingLevel(Building.ID_GERMMINE));
		tb_mine_gem.setPosition(710f * stage.getWidth() / 1280f,	440f * stage.getHeight() / 720f);
		tb_mine_gem.addListener(this);
		tb_mine_gem.setTouchable(Touchable.enabled);
		
		tb_mine_iron = new MineTable();
		tb_mine_iron.init(game, 1, game.getHero().findBuildingLevel(Building.ID_IRONMINE));
		tb_mine_iron.setPosition(830f * stage.getWidth() / 1280f,	450f * stage.getHeight() / 720f);
		tb_mine_iron.addListener(this);
		tb_mine_iron.setTouchable(Touchable.enabled);
		
		tb_mine_wood = new MineTable();
		tb_mine_wood.init(game, 2, game.getHero().findBuildingLevel(Building.ID_LOGGINGCAMP));
		tb_mine_wood.setPosition(425f * stage.getWidth() / 1280f,	285f * stage.getHeight() / 720f);
		tb_mine_wood.addListener(this);
		tb_mine_wood.setTouchable(Touchable.enabled);
		
		group.addActor(tb_mine_gem);
		group.addActor(tb_mine_iron);
		group.addActor(tb_mine_wood);
		// Add order sets draw order: the full-screen background goes first, then the building
		// group, the two animations and the particles on top.
		stage.addActor(table);
		stage.addActor(group);
		stage.addActor(aa_door);
		stage.addActor(aa_pvp);
		
		stage.addActor(particleActor_pvp);
		stage.addActor(particleActor_shrine);
		stage.addActor(particleActor_challenge);
		stage.addActor(particleActor_fb);
		stage.addActor(particleActor_hero);
		stage.addActor(particleActor_shop);
		
		
		// The right column stacks mail, task and city-match buttons; pack sizes it before it is
		// placed at the right edge.
		tb_body_right = new Table();
		bt_help = new Button(game.getSkin(), "home_help");
		bt_help.addListener(this);
		
		mailBtn = new Button(game.getSkin(), "home_mail");
		mailBtn.addListener(this);
		
		matchBtn = new Button(game.getSkin(), "home_cityfight");
		matchBtn.addListener(this);
		
		tb_body_right.add(mailBtn);
		tb_body_right.row();
		tb_body_right.add(taskBtn);
		tb_body_right.row();
		tb_body_right.add(matchBtn);
		tb_body_right.pack();
		// Centres the packed column vertically: a 300-high column on a 720-high stage sits at y
		// (720 - 300) / 2 = 210.
		tb_body_right.setPosition(stage.getWidth() - tb_body_right.getWidth(), (stage.getHeight() - tb_body_right.getHeight()) / 2);
		stage.addActor(tb_body_right);

		Table tb_body_left = new Table();
		announceBtn = new Button(game.getSkin(), "home_announce");
		announceBtn.addListener(this);
		bt_hireinfo = new Button(game.getSkin(), "home_hireinfo");
		bt_hireinfo.addListener(this);
		settingBtn = new Button(game.getSkin(), "home_setting");
		settingBtn.addListener(this);
		tb_body_left.add(announceBtn);
		tb_body_left.row();
		tb_body_left.add(bt_help);
		tb_body_left.row();
		tb_body_left.add(bt_hireinfo);
		tb_body_left.row();
		tb_body_left.add(settingBtn);
		tb_body_left.pack();
		tb_body_left.setPosition(0, (stage.getHeight() - tb_body_left.getHeight()) / 2);
		stage.addActor(tb_body_left);
		
		
		// The announcement dialog shows a header image over a vertically scrolling text table
		// three quarters of the stage in each direction.
		win_announce = new Dialog("", game.getSkin(), "default");
		win_announce.addListener(this);
		win_announce.setMovable(false);
		win_announce.setTouchable(Touchable.enabled);
		win_announce.getContentTable().add(new Image(game.getUITR("gonggao")));
		win_announce.getContentTable().row();
		tb_announce = new Table();
		tb_announce.setBackground(game.getUIDrawable("bg4"));
		ScrollPane sp = new ScrollPane(tb_announce, game.getSkin(), "mission");
		sp.setScrollingDisabled(true,	false);
		win_announce.getContentTable().add(sp).expand().width(stage.getWidth() * 3f / 4)
			.height(stage.getHeight() * 3f / 4f);
		
		win_mission = new Dialog("", game.getSkin(), "mission");
		win_mission.addListener(this);
		win_mission.setMovable(false);
		win_mission.setTouchable(Touchable.enabled);
		// Packed before any content is added, so its styled width is known and can size mission
		// rows at nine tenths of it.
		win_mission.pack();
		tb_missionlist = new Table();
		tb_missionlist.top();
		tb_missionlist.defaults().width(win_mission.getWidth() * 9 / 10).pad(3, 8, 3, 8);
		ScrollPane sp1 = new ScrollPane(tb_missionlist, game.getSkin(), "mission");
		// Scrolling is disabled horizontally and left on vertically, so long lists scroll only up
		// and down.
		sp1.setScrollingDisabled(true,	false);
		win_mission.getContentTable().add(sp1).expand().bottom()
			.height(stage.getHeight() * 3f / 4f);
		
		tb_toplist = new Table();
		tb_toplist.top();
		tb_toplist.setBackground(game.getUIDrawable("bg4"));
		ScrollPane sp11 = new ScrollPane(tb_toplist, game.getSkin(), "mission");
		sp11.setScrollingDisabled(true,	false);
		
		win_toplist = new Dialog("", game.getSkin(), "default");
		win_toplist.addListener(this);
		win_toplist.setMovable(false);
		win_toplist.setTouchable(Touchable.enabled);
		win_toplist.getContentTable().add(new Image(game.getUITR("head_toplist")));
		win_toplist.getContentTable().row();
		Table tb = new Table();
		Table tb2 = new Table();
		tb2.add(new Image(game.getUITR("paiming")));
		tb.add(tb2).width(col_match_seq);
		Table tb21 = new Table();
		tb21.add(new Image(game.getUITR("wanjia")));
		tb.add(tb21).width(col_match_player);
		Table tb22 = new Table();
		tb22.add(new Image(game.getUITR("dengji")));
		tb.add(tb22).width(col_match_dengji);
		Table tb23 = new Table();
		tb23.add(new Image(game.getUITR("diqu")));
		tb.add(tb23).width(col_match_areaname);
		Table tb24 = new Table();
		// The value column's header image is swapped in refreshTopList to match the selected list.
		img_toplist_credits_fightpower = new Image();
		tb24.add(img_toplist_credits_fightpower);
		tb.add(tb24).width(col_match_attack);
		win_toplist.getContentTable().add(tb).top();
		win_toplist.getContentTable().row();
		win_toplist.getContentTable().add(sp11).height(stage.getHeight() * 0.7f);
		
		win_toplist.getContentTable().row();
		Table tb25 = new Table();
		Table tb1 = new Table();
		tb1.setBackground(game.getUIDrawable("bg4"));
		lb_toplist_cur = new Label("", game.ls_medium_yellow2);
		tb1.add(lb_toplist_cur);
		tb25.add(new Image(game.getUITR("dqpm")));
		tb25.add(tb1).width(100).left();
		// Three list toggles: showTopList stores each list's data on its button, so touchUp can
		// switch lists without a new request.
		bt_toplist_credits = new Button(game.getSkin(), "gjpm");
		bt_toplist_credits.addListener(this);
		bt_toplist_fightpower = new Button(game.getSkin(), "zlpm");
		bt_toplist_fightpower.addListener(this);
		bt_toplist_resource = new Button(game.getSkin(), "cfpm");
		bt_toplist_resource.addListener(this);
		tb25.add(bt_toplist_credits).expandX().right();
		tb25.add(bt_toplist_fightpower);
		tb25.add(bt_toplist_resource);
		win_toplist.getContentTable().add(tb25).expandX().fillX();
		
		win_challenge = new Dialog("", game.getSkin(), "challengeinfo");
		// Modal, so the buildings behind cannot be tapped while the challenge dialog is open.
		win_challenge.setModal(true);
		win_challenge.setMovable(false);
		bt_challenge = new Button(game.getSkin(), "mapinfo_fight");
		bt_challenge.addListener(this);
		win_challenge.getContentTable().add(new Image(game.getUITR("tiaozhan")));
		win_challenge.getContentTable().row();
		// The challenge bar runs from 0 to the game's daily maximum, with the count label stacked
		// over it.
		pb_challenge = new ProgressBar(0, game.challenge_max, 1, false, game.getSkin(), "avatar_energy");
		pb_challenge.setAnimateDuration(0.5f);
		lb_challengecount = new Label("", game.ls_medium_yellow);
		Stack stack = new Stack();
		stack.add(pb_challenge);
		Table temp2 = new Table();
		temp2.add(lb_challengecount);
		stack.add(temp2);
		Table temp = new Table();
		temp.add(stack).expandX().fillX();
		Table temp1 = new Table();
		temp1.add(new Label("0", game.ls_medium_yellow2)).left();
		temp1.add(temp).expandX().fillX();
		temp1.add(new Label(""+game.challenge_max, game.ls_medium_yellow2)).right();
		win_challenge.getContentTable().add(temp1).width(300).fillX();
		win_challenge.getContentTable().row();
		win_challenge.getContentTable().add(new Label("每5关有额外资源奖励!", game.getSkin(), "medium_green"));
		win_challenge.getContentTable().row();
		lb_challengeinfo = new Label("", game.getSkin(), "small_red");
		win_challenge.getContentTable().add(lb_challengeinfo);
		win_challenge.getButtonTable().add(bt_challenge);
		// Registered as a dialog button with result false, so the Dialog hides itself when cancel
		// is clicked.
		win_challenge.button(new Button(game.getSkin(), "mapinfo_cancel"), false);
		win_challenge.pack();

		win_hero = new Dialog("", game.getSkin(), "default");
		win_hero.addListener(this);
		win_hero.setMovable(false);
		win_hero.setTouchable(Touchable.enabled);
		
		Table tb_hero_left = new Table();
		win_hero.getContentTable().add(tb_hero_left).left();
		
		Table tb_fightpower = new Table();
		tb_hero_left.add(tb_fightpower);
		tb_fightpower.add(new Label("战力:", game.ls_medium_brown2));
		lb_fightpower = new Label("", game.ls_medium_yellow2);
		tb_fightpower.add(lb_fightpower);
		
		tb_hero_left.row();
		Table tb_hero_left_exp = new Table();
		tb_hero_left.add(tb_hero_left_exp);
		
		lb_level = new Label("", game.getSkin(), "medium_green");
		// Bars are a fifth of the stage width; each value label sits in a table stacked over its
		// bar.
		int progressbg_w = (int)(stage.getWidth()/5);
		Stack stack1 = new Stack();
		// The 0 to 1 range is replaced in showHeroInfo before every showing.
		pbExp = new ProgressBar(0, 1, 1, false, game.getSkin());
		lb_exp_percent = new Label("", game.getSkin(), "medium_yellow");
		lb_expmax = new Label("", game.getSkin(), "medium_green");
		stack1.add(pbExp);
		Table tp = new Table();
		tp.setWidth(progressbg_w);
		tp.add(lb_exp_percent);
		stack1.add(tp);
		pbEnergy = new ProgressBar(0, 1, 1, false, game.getSkin());
		lb_energy= new Label("", game.getSkin(), "medium_yellow");
		lb_energymax = new Label("", game.getSkin(), "medium_green");
		tb_hero_left_exp.add(lb_level);
		tb_hero_left_exp.add(stack1).width(progressbg_w);
		tb_hero_left_exp.add(lb_expmax);
		
		Table tb_hero_left_energy = new Table();
		tb_hero_left.row();
		tb_hero_left.add(tb_hero_left_energy);
		tb_hero_left_energy.add(new Label("能量", game.getSkin(), "medium_green"));
		Stack stack11 = new Stack();
		stack11.add(pbEnergy);
		Table tp1 = new Table();
		tp1.setWidth(progressbg_w);
		tp1.add(lb_energy);
		stack11.add(tp1);
		tb_hero_left_energy.add(stack11).width(progressbg_w);
		tb_hero_left_energy.add(lb_energymax);
		
		Table tb_hero_left_resource = new Table();
		tb_hero_left.row();
		Table ttt = new Table();
		ttt.setBackground(game.getUIDrawable("itembg"));
		ttt.add(new Label("资源数量", game.getSkin(), "medium_orange"));
		ttt.row();
		ttt.add(tb_hero_left_resource);
		tb_hero_left.add(ttt).expandX().fillX();
		lb_coin = new Label("", game.getSkin(), "medium_yellow");
		lb_gem = new Label("", game.getSkin(), "medium_yellow");
		lb_wood = new Label("", game.getSkin(), "medium_yellow");
		lb_iron = new Label("", game.getSkin(), "medium_yellow");
		tb_hero_left_resource.add(game.getResourceImage(Resource.ID_COIN));
		tb_hero_left_resource.add(lb_coin);
		tb_hero_left_resource.add(game.getResourceImage(Resource.ID_GEM));
		tb_hero_left_resource.add(lb_gem);
		tb_hero_left_resource.add(game.getResourceImage(Resource.ID_IRON));
		tb_hero_left_resource.add(lb_iron);
		tb_hero_left_resource.add(game.getResourceImage(Resource.ID_WOOD));
		tb_hero_left_resource.add(lb_wood);
		
		Table tb_hero_left_attribute = new Table();
		Table ttt1 = new Table();
		ttt1.setBackground(game.getUIDrawable("itembg"));
		ttt1.add(new Label("英雄属性", game.getSkin(), "medium_orange"));
		ttt1.row();
		ttt1.add(tb_hero_left_attribute);
		tb_hero_left.row();
		tb_hero_left.add(ttt1).expandX().fillX();
		lb_attack_p = new Label("", game.getSkin(), "medium_yellow");
		lb_attack_m = new Label("", game.getSkin(), "medium_yellow");
		lb_defend_p = new Label("", game.getSkin(), "medium_yellow");
		lb_defend_m = new Label("", game.getSkin(), "medium_yellow");
		tb_hero_left_attribute.add(new Image(game.getUITR("physicalattack")));
		tb_hero_left_attribute.add(lb_attack_p);
		tb_hero_left_attribute.add( new Image(game.getUITR("magicattack")));
		tb_hero_left_attribute.add(lb_attack_m);
		tb_hero_left_attribute.add(new Image(game.getUITR("physicaldefend")));
		tb_hero_left_attribute.add(lb_defend_p);
		tb_hero_left_attribute.add(new Image(game.getUITR("magicdefend")));
		tb_hero_left_attribute.add(lb_defend_m);
		

		Table tb_hero_left_tower = new Table();
		tb_hero_left_tower.setBackground(game.getUIDrawable("itembg"));
		tb_hero_left.row();
		tb_hero_left.add(tb_hero_left_tower).expandX().fillX();
		Table tb_hero_left_tower1 = new Table();
		tb_hero_left_tower.add(tb_hero_left_tower1);
		tb_hero_left_tower1.add(new Label("圣塔", game.ls_medium_blue2));
		tb_hero_left_tower1.add(new Image(game.getUITR("tower_blue_small")));
		lb_tower = new Label("", game.getSkin(), "medium_yellow");
		tb_hero_left_tower1.add(lb_tower);
		tb_hero_left_tower.row();
		Table tb_towerbuff = new Table();
		tb_hero_left_tower.add(tb_towerbuff);
		lb_tower_info_exp = new Label("", game.ls_medium_yellow);
		lb_tower_info_drop = new Label("", game.ls_medium_yellow);
		tb_towerbuff.add(new Label("获得经验+", game.ls_medium_blue2));
		tb_towerbuff.add(lb_tower_info_exp);
		tb_towerbuff.add(new Label("物品掉率+", game.ls_medium_blue2));
		tb_towerbuff.add(lb_tower_info_drop);

		Table tb_hero_left_fightscore = new Table();
		Table ttt2 = new Table();
		ttt2.setBackground(game.getUIDrawable("itembg"));
		ttt2.add(new Label("PVP战绩", game.getSkin(), "medium_orange"));
		ttt2.row();
		ttt2.add(tb_hero_left_fightscore);
		tb_hero_left.row();
		tb_hero_left.add(ttt2).expandX().fillX();
		
		tb_hero_left.row();
		tb_hero_left_fightscore.add(new Label("军衔", game.getSkin(), "medium_green"));
		lb_fightscore_rank = new Label("", game.getSkin(), "medium_yellow");
		tb_hero_left_fightscore.add(lb_fightscore_rank);
		tb_hero_left_fightscore.row();
		tb_hero_left_fightscore.add(new Label("胜利次数", game.getSkin(), "medium_green"));
		lb_fightscore = new Label("", game.getSkin(), "medium_yellow");
		tb_hero_left_fightscore.add(lb_fightscore);
		tb_hero_left_fightscore.row();
		Table tb_fightscore_info = new Table();
		tb_hero_left_fightscore.add(tb_fightscore_info).colspan(4);
		tb_fightscore_info.add(new Label("攻击+", game.getSkin(), "medium_green"));
		lb_fightscore_attack = new Label("", game.getSkin(), "medium_yellow");
		tb_fightscore_info.add(lb_fightscore_attack);
		tb_fightscore_info.add(new Label("防御+", game.getSkin(), "medium_green"));
		lb_fightscore_defend = new Label("", game.getSkin(), "medium_yellow");
		tb_fightscore_info.add(lb_fightscore_defend);
		
		
		// Both sliders write straight to the game's volume settings on every change; settingBtn
		// reloads their values before showing the dialog.
		win_config = new Dialog("", game.getSkin(), "default");
		win_config.addListener(this);
		win_config.setTouchable(Touchable.enabled);
		win_config.getContentTable().add(new Label("背景音乐", game.getSkin(), "medium_remark"));
		sl_bgvolumn = new Slider(0, 1, 0.1f, false, game.getSkin(), "default2");
		sl_bgvolumn.setWidth(400);
		sl_bgvolumn.setHeight(20);
		sl_bgvolumn.setValue(game.getBgmusicVolumn());
		sl_bgvolumn.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				game.setBgmusicVolumn(sl_bgvolumn.getValue());
			}
		});
		sl_soundvolumn = new Slider(0, 1, 0.1f, false, game.getSkin(), "default2");
		sl_soundvolumn.setValue(game.getSoundVolumn());
		sl_soundvolumn.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				game.setSoundVolumn(sl_soundvolumn.getValue());
			}
		});
		win_config.getContentTable().add(sl_bgvolumn).width(stage.getWidth() / 2).height(stage.getHeight() / 8);
		win_config.getContentTable().row();
		win_config.getContentTable().add(new Label("游戏音效", game.getSkin(), "medium_remark"));
		win_config.getContentTable().add(sl_soundvolumn).width(stage.getWidth() / 2).height(stage.getHeight() / 8);
		
		//退出对话框
		dlg_quit = new Dialog("", game.getSkin(), "dialog2");
		// Shown on the first Back or Escape press; its exit button and a second press while it is
		// on the stage both end the app.
		dlg_quit.getContentTable().add(new Label("再按一次back键或者点击确定\n退出游戏", game.getSkin(), "medium_white"));
		bt_quitapp = new TextButton("退出", game.getSkin(), "default");
		bt_quitapp.addListener(this);
		bt_cancel2 = new TextButton("取消", game.getSkin(), "default");
		bt_cancel2.addListener(this);
		dlg_quit.getButtonTable().add(bt_quitapp);
		dlg_quit.getButtonTable().add(bt_cancel2);

		//所有消息窗口
		win_message = new Window("", game.getSkin(), "default2");
		// The message window is a plain Window, not a Dialog, so it is opened and closed by
		// visibility instead of show and hide.
		win_message.setWidth(stage.getWidth() * 0.8f);
		win_message.setHeight(stage.getHeight() * 0.8f);
		win_message.setModal(true);
		win_message.setMovable(false);
		win_message.setTouchable(Touchable.enabled);
		win_message.addListener(this);
		Table tb_msg_head = new Table();
		tf_to = new TextField("", game.getSkin());
		// Recipient names are capped at 12 characters and message text at 256.
		tf_to.setMaxLength(12);
		ta_cont = new TextArea("", game.getSkin());
		ta_cont.setMaxLength(256);

		Table tb_msg_temp = new Table();
		tb_msg_temp.add(new Image(game.getUITR("dui"))).left();
		tb_msg_temp.add(tf_to).expandX().fillX();
		cb_world = new CheckBox("", game.getSkin());
		cb_world.addListener(this);
		// World chat is the default view; the checkbox and its label image both switch which table
		// the scroll pane shows.
		cb_world.setChecked(true);
		lb_world = new Image(game.getUITR("world"));
		lb_world.addListener(this);
		tb_msg_temp.add(cb_world);
		tb_msg_temp.add(lb_world);
		bt_send = new TextButton("发送", game.getSkin());
		bt_send.addListener(this);
		bt_cancel = new TextButton("取消", game.getSkin());
		bt_cancel.addListener(this);
		tb_msg_temp.add(bt_send).right();
		tb_msg_temp.add(bt_cancel).right();
		tb_msg_head.add(tb_msg_temp).expandX().fillX();
		tb_msg_head.row();
		Table tb_msg_temp1 = new Table();
		tb_msg_temp1.add(new Image(game.getUITR("shuo"))).left();
		tb_msg_temp1.add(ta_cont).expandX().fillX();
		tb_msg_head.add(tb_msg_temp1).expandX().fillX();
		win_message.add(tb_msg_head).expandX().fillX().top();
		
		win_message.row();
		// Private messages and world messages keep separate tables, and only one is the scroll
		// pane's widget at a time.
		tb_message = new Table();
		tb_message.setWidth(win_message.getWidth());
		tb_message.setHeight(win_message.getHeight());
		tb_message.defaults().bottom();
		
		tb_message_world = new Table();
		tb_message_world.setWidth(win_message.getWidth());
		tb_message_world.setHeight(win_message.getHeight());
		tb_message_world.defaults().bottom();
		sp_msg = new ScrollPane(tb_message_world, game.getSkin());
		
		win_message.add(sp_msg).expand().fill();
		win_message.setVisible(false);
		win_message.setPosition(stage.getWidth() / 2 - win_message.getWidth() / 2,	stage.getHeight() / 2 - win_message.getHeight() / 2);
		
		bt_message = new TextButton("消息", game.getSkin());
		bt_message.addListener(this);
		bt_message.setPosition(0, 0);
		bt_message.pack();
		stage.addActor(bt_message);
		
		// Flashing indicator next to the message button, shown by render while unread private or
		// world messages exist.
		ani_message = new AnimationActor(game.getMagicAnimation("message").get("left"));
		ani_message.setVisible(false);
		ani_message.setPosition(bt_message.getWidth(), bt_message.getHeight(), Align.center);
		stage.addActor(ani_message);
		

		ani_event_task = new AnimationActor(game.getMagicAnimation("event").get("left"));
		ani_event_task.setVisible(false);
		// Converts the task button's centre from the right column's coordinates to stage
		// coordinates, so it depends on the column being packed and placed above.
		Vector2 stageV = tb_body_right.localToStageCoordinates(new Vector2(taskBtn.getX() + taskBtn.getWidth() / 2, taskBtn.getY() + taskBtn.getHeight() / 2));
		ani_event_task.setPosition(stageV.x - ani_event_task.getWidth() / 2, stageV.y - ani_event_task.getHeight() / 2);
		ani_event_task.setTouchable(Touchable.enabled);
		ani_event_task.addListener(this);
		stage.addActor(ani_event_task);
		
		ani_event_mail = new AnimationActor(game.getMagicAnimation("event2").get("left"));
		ani_event_mail.setVisible(false);
		stageV = tb_body_right.localToStageCoordinates(new Vector2(mailBtn.getX() + mailBtn.getWidth() / 4, mailBtn.getY() + mailBtn.getHeight() * 3 / 4));
		ani_event_mail.setPosition(stageV.x - ani_event_mail.getWidth() / 2, stageV.y - ani_event_mail.getHeight() / 2);
		ani_event_mail.setTouchable(Touchable.enabled);
		ani_event_mail.addListener(this);
		stage.addActor(ani_event_mail);
		
		// The hire dialog has two creature slots and two magic slots; each slot table is
		// touchable, opens a picker, and keeps the chosen entry as its user object.
		dlg_hireinfo = new Dialog("", game.getSkin(), "default");
		dlg_hireinfo.setMovable(false);
		dlg_hireinfo.setTouchable(Touchable.enabled);
		dlg_hireinfo.addListener(this);
		Table tb_hireinfo_left = new Table();
		Table tb_hireinfo_creature = new Table();
		tb_hireinfo_creature1 = new Table();
		tb_hireinfo_creature1.addListener(this);
		tb_hireinfo_creature1.setTouchable(Touchable.enabled);
		tb_hireinfo_creature1.setBackground(dr_battlebg);
		tb_hireinfo_creature2 = new Table();
		tb_hireinfo_creature2.addListener(this);
		tb_hireinfo_creature2.setTouchable(Touchable.enabled);
		tb_hireinfo_creature2.setBackground(dr_battlebg);
		tb_hireinfo_creature.add(tb_hireinfo_creature1);
		tb_hireinfo_creature.add(tb_hireinfo_creature2);
		
		Table tb_hireinfo_magic = new Table();
		tb_hireinfo_magic1 = new Table();
		tb_hireinfo_magic1.setTouchable(Touchable.enabled);
		tb_hireinfo_magic1.addListener(this);
		tb_hireinfo_magic1.setBackground(game.getUIDrawable("backpack-bg"));
		tb_hireinfo_magic2 = new Table();
		tb_hireinfo_magic2.setTouchable(Touchable.enabled);
		tb_hireinfo_magic2.addListener(this);
		tb_hireinfo_magic2.setBackground(game.getUIDrawable("backpack-bg"));
		tb_hireinfo_magic.add(tb_hireinfo_magic1);
		tb_hireinfo_magic.add(tb_hireinfo_magic2);
		
		tb_hireinfo_left.add(new Image(game.getUITR("yongbing")));
		tb_hireinfo_left.row();
		tb_hireinfo_left.add(tb_hireinfo_creature);
		tb_hireinfo_left.row();
		tb_hireinfo_left.add(tb_hireinfo_magic);
		lb_reward = new Label("", game.getSkin(), "medium_white");
		tb_hireinfo_left.row();
		Table tbRow = new Table();
		tbRow.add(new Image(game.getUITR("hirereward")));
		Table t = new Table();
		t.setBackground(game.getUIDrawable("bg4"));
		t.add(lb_reward);
		tbRow.add(t).width(150);
		tbRow.add(new Image(game.getResourceDrawable_Big(Resource.ID_COIN)));
		tb_hireinfo_left.add(tbRow);
		tb_hireinfo_left.row();

		bt_hire_start = new TextButton("", game.getSkin());
		bt_hire_start.add(new Image(game.getUITR("jrbyzuyj")));
		bt_hire_start.addListener(this);
		tb_hireinfo_left.add(bt_hire_start);
		
		dlg_hireinfo.getContentTable().add(tb_hireinfo_left);
		
		dlg_all = new Dialog("", game.getSkin());
		dlg_all.setMovable(false);
		dlg_all.setTouchable(Touchable.enabled);
		dlg_all.addListener(this);
		// The picker is exactly countPerRow bag cells wide: six cells of 80 pixels give 480.
		dlg_all.setWidth(countPerRow * tr_bagbg.getRegionWidth());
		dlg_all.setHeight(stage.getHeight() * 2 / 3);
		tb_all = new Table();
		ScrollPane sp2 = new ScrollPane(tb_all, game.getSkin(), "mission");
		dlg_all.add(sp2).width(dlg_all.getWidth()).height(dlg_all.getHeight()).expand().fill();
		
		//帮助窗口
		dlg_help = new Dialog("", game.getSkin());
		dlg_help.setMovable(false);
		dlg_help.setTouchable(Touchable.enabled);
		dlg_help.addListener(this);
		// The help dialog is one cell wider than the picker.
		dlg_help.setWidth((countPerRow + 1) * game.tr_bagbg.getRegionWidth());
		dlg_help.setHeight(stage.getHeight() * 2 / 3);

		tb_combine = new Table();
		tb_allcreature = new Table();
		tb_allequipset = new Table();
		// The help scroll pane starts on the creature grid; three buttons swap its widget between
		// the three help tables.
		sp_help = new ScrollPane(tb_allcreature, game.getSkin(), "default2");
		bt_allcreature = new TextButton("所有角色", game.getSkin());
		bt_allcreature.addListener(this);
		bt_combine = new TextButton("组合效果", game.getSkin());
		bt_combine.addListener(this);
		bt_allequipset = new TextButton("高级套装", game.getSkin());
		bt_allequipset.addListener(this);
		
		Table tbu = new Table();
		tbu.add(bt_allcreature);
		tbu.add(bt_combine);
		tbu.add(bt_allequipset);
		dlg_help.getContentTable().add(tbu);
		dlg_help.getContentTable().row();
		dlg_help.getContentTable().add(sp_help).width(dlg_help.getWidth()).height(dlg_help.getHeight()).expand().fill();
		
		// The three help tables are filled once here from the game's data.
		initCombine();
		initAllCreature();
		initAllEquipSet();
		
		dlg_creature = new Dialog("", game.getSkin());
		dlg_creature.setMovable(false);
		dlg_creature.setTouchable(Touchable.enabled);
		dlg_creature.addListener(this);
		tb_creatureImage = new Table();
		tb_creatureinfo = new Table();
		tb_creatureImage.setBackground(game.dr_showunit);
		dlg_creature.getContentTable().add(tb_creatureImage);
		dlg_creature.getContentTable().add(tb_creatureinfo);
		
		dlg_match = new Dialog("", game.getSkin());
		dlg_match.setMovable(false);
		dlg_match.setTouchable(Touchable.enabled);
		dlg_match.addListener(this);
		dlg_match.getContentTable().add(new Image(game.getUITR("header_cityfight"))).top();
		dlg_match.getContentTable().row();
		
		Table tb3 = new Table();
		Table tb26 = new Table();
		tb26.add(new Image(game.getUITR("paiming")));
		tb3.add(tb26).width(col_match_seq);
		Table tb27 = new Table();
		tb27.add(new Image(game.getUITR("city")));
		tb3.add(tb27).width(col_match_areaname);
		Table tb28 = new Table();
		tb28.add(new Image(game.getUITR("win")));
		tb3.add(tb28).width(col_match_win);
		Table tb29 = new Table();
		tb29.add(new Image(game.getUITR("lose")));
		tb3.add(tb29).width(col_match_lose);
		Table tb210 = new Table();
		tb210.add(new Image(game.getUITR("jingong")));
		tb3.add(tb210).width(col_match_attack);
		dlg_match.getContentTable().add(tb3).top();
		tb_match_list = new Table();
		tb_match_list.setBackground(game.getUIDrawable("bg4"));
		ScrollPane sp3 = new ScrollPane(tb_match_list, game.getSkin(), "mission");
		sp3.setScrollingDisabled(true,	false);
		dlg_match.getContentTable().row();
		dlg_match.getContentTable().add(sp3).width(900).height(400);
		
		Table tb4 = new Table();
		tb4.defaults().space(6);
		lb_match_win = new Label("", game.ls_medium_yellow);
		lb_match_lose = new Label("", game.ls_medium_yellow);
		lb_match_fightcount = new Label("", game.ls_medium_yellow);
		lb_match_areaname = new Label("", game.ls_medium_yellow);

		tb4.add(new Image(game.getUITR("jtzj"))).left();
		Table tb211 = new Table();
		tb211.setBackground(game.getUIDrawable("bg4"));
		tb211.add(new Image(game.getUITR("win"))).left();
		tb211.add(lb_match_win).expandX().right();
		tb4.add(tb211).width(200);
		Table tb212 = new Table();
		tb212.setBackground(game.getUIDrawable("bg4"));
		tb212.add(new Image(game.getUITR("lose"))).left();
		tb212.add(lb_match_lose).expandX().right();
		tb4.add(tb212).width(200);
		Table tb213 = new Table();
		tb213.setBackground(game.getUIDrawable("bg4"));
		tb213.add(new Image(game.getUITR("jgcs"))).left();
		tb213.add(lb_match_fightcount).expandX().right();
		// The daily attack limit shown after the count comes from config, with a fallback of 30.
		tb213.add(new Label("/"+game.sysconfig.getConfigValue_int("maxcityfight", 30), game.ls_medium_green)).right();
		tb4.add(tb213).width(250).expandX().right();
		dlg_match.getContentTable().row();
		dlg_match.getContentTable().add(tb4).expandX().fillX();
		
		dlg_pvp = new Dialog("", game.getSkin());
		dlg_pvp.setMovable(false);
		dlg_pvp.setTouchable(Touchable.enabled);
		dlg_pvp.addListener(this);
		lb_pvp_rank = new Label("", game.getSkin(), "medium_yellow");
		lb_pvp_score = new Label("", game.ls_small_white);
		pb_pvpscore = new ProgressBar(0, 1, 1, false, game.getSkin(), "avatar_energy");
		pb_pvpscore.setAnimateDuration(0.5f);
		dlg_pvp.getContentTable().add(new Image(game.getUITR("head_pvp")));
		dlg_pvp.getContentTable().row();
		Table tt = new Table();
		Table tt2 = new Table();
		tt2.add(new Image(game.getUITR("paiming")));
		tt.add(tt2).width(col_match_seq);
		Table tt21 = new Table();
		tt21.add(new Image(game.getUITR("wanjia")));
		tt.add(tt21).width(col_match_player);
		Table tt22 = new Table();
		tt22.add(new Image(game.getUITR("dengji")));
		tt.add(tt22).width(col_match_dengji);
		Table tt23 = new Table();
		tt23.add(new Image(game.getUITR("junxian")));
		tt.add(tt23).width(col_match_junxian);
		Table tt24 = new Table();
		tt24.add(new Image(game.getUITR("diqu")));
		tt.add(tt24).width(col_match_areaname);
		dlg_pvp.getContentTable().add(tt).top();
		dlg_pvp.getContentTable().row();
		tb_pvp_list = new Table();
		tb_pvp_list.setBackground(game.getUIDrawable("bg4"));
		ScrollPane sp4 = new ScrollPane(tb_pvp_list, game.getSkin(), "mission");
		sp4.setScrollingDisabled(true,	false);
		dlg_pvp.getContentTable().add(sp4).height(stage.getHeight() * 0.5f).expand().fill();
		dlg_pvp.getContentTable().row();
		Table tb_pvp_head = new Table();
		tb_pvp_head.add(lb_pvp_rank);
		Stack stack12 = new Stack();
		stack12.add(pb_pvpscore);
		Table ttt3 = new Table();
		ttt3.setWidth(200);
		ttt3.add(lb_pvp_score);
		stack12.add(ttt3);
		tb_pvp_head.add(stack12).width(180);
		tb_pvp_head.add(new Image(game.getUITR("nindepaiming"))).expandX().right();
		lb_curpvpseq = new Label("", game.ls_medium_white);
		Table ttt4 = new Table();
		ttt4.setBackground(game.dr_default1);
		ttt4.add(lb_curpvpseq);
		tb_pvp_head.add(ttt4).width(130);
		// The ranked challenge button, handled by act_challenge.
		bt_pvpfight = new TextButton("", game.getSkin(), "toggle");
		bt_pvpfight.add(new AnimationActor(game.getMagicAnimation("fight").get("left")));
		bt_pvpfight.add(new Label("挑战", game.ls_medium_red));
		bt_pvpfight.addListener(this);
		tb_pvp_head.add(bt_pvpfight);
		dlg_pvp.getContentTable().add(tb_pvp_head).expandX().fillX();
		dlg_pvp.getContentTable().row();
		Table ttt5 = new Table();
		ttt5.add(new Image(game.getUITR("grabcoin")));
		Table tttt = new Table();
		tttt.setBackground(game.getUIDrawable("bg4"));
		lb_grabcoin = new Label("", game.ls_medium_yellow2);
		tttt.add(lb_grabcoin).expandX().fillX();
		ttt5.add(tttt).width(120);
		ttt5.add(new Image(game.getUITR("coin")));
		ttt5.add(new Image(game.getUITR("lostcoin"))).spaceLeft(20);
		Table tttt1 = new Table();
		tttt1.setBackground(game.getUIDrawable("bg4"));
		lb_lostcoin = new Label("", game.ls_medium_yellow2);
		tttt1.add(lb_lostcoin).expandX().fillX();
		ttt5.add(tttt1).width(120);
		ttt5.add(new Image(game.getUITR("coin")));
		
		// Opens the log of coin grabs, which the game object fills into the table.
		bt_pvp_msg = new TextButton("抢夺信息", game.getSkin(), "toggle");
		bt_pvp_msg.addListener(this);
		ttt5.add(bt_pvp_msg).expandX().right();
		dlg_pvp.getContentTable().add(ttt5).expandX().fillX();
		
		dlg_pvp_msg = new Dialog("", game.getSkin());
		dlg_pvp_msg.setMovable(false);
		dlg_pvp_msg.setTouchable(Touchable.enabled);
		dlg_pvp_msg.addListener(this);
		dlg_pvp_msg.getContentTable().add(new Image(game.getUITR("header_pvpinfo"))).top();
		dlg_pvp_msg.getContentTable().row();
		tb_pvp_msg = new Table();
		tb_pvp_msg.setBackground(game.getUIDrawable("bg4"));
		sp_pvp_msg = new ScrollPane(tb_pvp_msg, game.getSkin(), "mission");
		sp_pvp_msg.setScrollingDisabled(true,	false);
		dlg_pvp_msg.getContentTable().add(sp_pvp_msg).width(stage.getWidth() * 0.4f).height(stage.getHeight() * 0.7f).expand().fill();
		
		ani_finish = new AnimationActor(game.getMagicAnimation("finish").get("left"));
		// Built once; each completed mission restarts it and adds it to the stage again.
		ani_finish.setPosition(stage.getWidth() / 2 - ani_finish.getWidth() / 2,	stage.getHeight() / 2 - ani_finish.getHeight() / 2);
		
		//头像
		avatar = new Avatar();
		avatar.init(game, stage.getRoot(), 0, 0, this);
		resourceHeader = new ResourceHeader();
		resourceHeader.init(game, stage.getRoot(), 0, 0);
		
		//城市PVP对战窗口
		win_city_pvp = new Window("", game.getSkin());
		win_city_pvp.defaults().space(8);
		win_city_pvp.setModal(true);
		win_city_pvp.setMovable(true);
		win_city_pvp.setVisible(false);
		tb_citypvp_left = new Table();
		tb_citypvp_left.setBackground(game.getUIDrawable("bg4"));
		tb_citypvp_right = new Table();
		tb_citypvp_right.setBackground(game.getUIDrawable("bg4"));
		pb_citypvp = new ProgressBar(0, 5000, 1, false, game.getSkin(), "avatar_energy");
		pb_citypvp.setAnimateDuration(0.5f);
		Table tb_center = new Table();
		tb_center.add(new AnimationActor(game.getMagicAnimation("fight").get("left")));
		tb_center.row();
		tb_center.add(pb_citypvp);
		win_city_pvp.add(tb_citypvp_left);
		win_city_pvp.add(tb_center);
		win_city_pvp.add(tb_citypvp_right);
		stage.addActor(win_city_pvp);
		
		movespeed = 120f;
		Table ttt6 = new Table();
		// Clipping hides ticker text outside the 500 by 40 strip placed at y 620.
		ttt6.setClip(true);
		ttt6.setBackground(game.getUIDrawable("bg4"));
		ttt6.setHeight(tb_public_h);
		ttt6.setWidth(tb_public_w);
		ttt6.setPosition(stage.getWidth() / 2 - ttt6.getWidth() / 2,	620);
		tb_public = new Table();
		ttt6.add(tb_public);
		stage.addActor(ttt6);
		stage.addActor(win_message);
		
		// Shared wait and info window: requests show it with the transfer message, and
		// handleHttpResponse closes it or replaces its text.
		win_wait = new InfoWindow("", game.getSkin(), stage);
		stage.addActor(win_wait);
		
		tr_pub_head = game.getUITR("otherplayer");
		
		// Starts the ticker; each pass schedules the next, so it keeps running from here on.
		refreshPubString();
		
		// The mine dialog's contents and buttons are rebuilt on every mine tap.
		dlg_mine = new Dialog("", game.getSkin());
		dlg_mine.setMovable(false);
		dlg_mine.setTouchable(Touchable.enabled);
		dlg_mine.addListener(this);
	}

	//矿点绘制
	MineTable tb_mine_gem;
	MineTable tb_mine_iron;
	MineTable tb_mine_wood;
	/**
	 * Mine time in milliseconds, derived from minemaxtime in the constructor.
	 */
	long lminemaxtime;
	int minemaxlevel = 0;
	/**
	 * Output per mine level, shown in the mine dialog: with base 3, a level-2 mine shows 6.
	 */
	int minecollectbase = 0;
	int minelevelupcost;
	int minemaxtime;
	
	/**
	 * Rebuilds the ticker text only when the game marks public messages as changed, clearing the
	 * flag first; otherwise it passes null so the current rows scroll again.
	 */
	private void refreshPubString(){
		if (game.publicmsgchange){
			game.publicmsgchange = false;

			final List<String> lstInfo = new LinkedList<String>();
			// Holds the map's lock while copying, so code that locks the same map cannot change it
			// during the loop.
			synchronized(game.mpPublicMsg){
			for(Entry<Integer, MessageInfo> entry : game.mpPublicMsg.entrySet()){
				MessageInfo mi = entry.getValue();
				// Messages with null or empty content are left out of the ticker.
				if (mi.getContent() != null && mi.getContent().length() > 0){
					lstInfo.add(mi.getContent());
				}
			}
			}
			changePublicString(lstInfo);
		} else {
			changePublicString(null);
		}
	}
	
	/**
	 * Runs on the render thread through postRunnable; a non-null list replaces the ticker rows, a
	 * null list keeps the existing ones.
	 */
	private void changePublicString(final List<String> lstInfo){
		Gdx.app.postRunnable(new Runnable(){
			@Override
			public void run() {
				if (lstInfo != null){
					tb_public.clear();
					for (int i=0; i<lstInfo.size(); i++){
						Table t = new Table();
						t.add(new Image(tr_pub_head)).width(tr_pub_head.getRegionWidth());
						Label lb_public = new Label(lstInfo.get(i), game.ls_medium_yellow3);
						t.add(lb_public);
						t.pack();
						tb_public.add(t).spaceRight(20);
					}
					tb_public.pack();
				}
				// Travel covers the strip plus the text: with text 300 wide, the table starts at x
				// 500, moves by -800 to end at -300, and takes 800 / 120 ≈ 6.7 seconds.
				int moveby = (int) (-tb_public_w-tb_public.getWidth());
				// After the pass and a 4-second pause, the last step calls refreshPubString, so
				// the ticker loops and picks up new messages between passes.
				tb_public.addAction(Actions.sequence(Actions.moveTo(tb_public_w, 0),
					Actions.moveBy(moveby, 0, -moveby/movespeed),
					Actions.delay(4),
					Actions.run(new Runnable(){
						@Override
						public void run() {
							refreshPubString();
						}
					})
				));
			}
		});
	}

	/**
	 * Fills one side of the versus window: city, name (green for the own hero, red for others), a
	 * portrait chosen by PvP score and mirrored for the opponent, then each attack or defence
	 * total, base plus equipment, that is above zero.
	 */
	private void initHeroInfoWindow(Table window, Hero hero){
		BaseAttribute equipAttribute = hero.makeEquipAttribute();
		
		window.clear();
		// clear() removes the table's listeners as well as its children, so the screen is added
		// back on each call.
		window.addListener(this);
		String labelstyle;
		if (hero == game.getHero()){
			labelstyle= "medium_green";
		} else {
			labelstyle = "medium_red";
		}
		ReverseGeo_Result_AddressComp location = hero.getLocation();
		if (location != null){
			window.add(new Label(location.getCity(), game.ls_medium_yellow3));
			window.row();
		}
		String heroname = game.getNormalName(hero.getName());
		window.add(new Label(heroname, game.getSkin(), labelstyle));
		window.row();
		TextureRegion tr = game.getPlayerTrByFightScore(hero.getFightscore());
		if (hero != game.getHero()){
			// Copies the region before flipping, so the region returned by the game keeps its
			// orientation.
			TextureRegion tr_right = new TextureRegion(tr);
			tr_right.flip(true, false);
			tr = tr_right;
		}
		
		Image img = new Image(tr);
		window.add(img);
		
		window.row();
		Table tb = new Table();
		window.add(tb);
		Image img1;
		int value;
		String infostyle;
		String info;

		value = hero.getAttackpowerp() + equipAttribute.getAttackppower();
		if (value > 0){
			img1 = new Image(game.getUIDrawable("physicalattack"));
			infostyle = "medium_yellow";
			if (hero.getBuff_attack() == 0){
				info = value+"";
			} else {
				// An active buff appends its percentage and turns the text green; a BUFF_ATTACK of
				// 0.1 would show 120 as "120(+10%)".
				info = value +"(+"+((int)(BattleAI.BUFF_ATTACK*100))+"%)";
				infostyle = "medium_green";
			}
			tb.row();
			tb.add(img1);
			tb.add(new Label(info, game.getSkin(), infostyle));
		}
		
		value = hero.getAttackpowerm() + equipAttribute.getAttackmpower();
		if (value > 0){
			img1 = new Image(game.getUIDrawable("magicattack"));
			infostyle = "medium_yellow";
			if (hero.getBuff_attack() == 0){
				info = value+"";
			} else {
				info = value +"(+"+((int)(BattleAI.BUFF_ATTACK*100))+"%)";
				infostyle = "medium_green";
			}
			tb.row();
			tb.add(img1);
			tb.add(new Label(info, game.getSkin(), infostyle));
		}
		
		value = hero.getDefendpowerp() + equipAttribute.getDefendppower();
		if (value > 0){
			img1 = new Image(game.getUIDrawable("physicaldefend"));
			infostyle = "medium_yellow";
			if (hero.getBuff_defend() == 0){
				info = value+"";
			} else {
				info = value +"(+"+((int)(BattleAI.BUFF_DEFEND*100))+"%)";
				infostyle = "medium_green";
			}
			tb.row();
			tb.add(img1);
			tb.add(new Label(info, game.getSkin(), infostyle));
		}
		
		value = hero.getDefendpowerm() + equipAttribute.getDefendmpower();
		if (value > 0){
			img1 = new Image(game.getUIDrawable("magicdefend"));
			infostyle = "medium_yellow";
			if (hero.getBuff_defend() == 0){
				info = value+"";
			} else {
				info = value +"(+"+((int)(BattleAI.BUFF_DEFEND*100))+"%)";
				infostyle = "medium_green";
			}
			tb.row();
			tb.add(img1);
			tb.add(new Label(info, game.getSkin(), infostyle));
		}
		
		
	}
	
	/**
	 * Lists equipment sets of rank 4 or more, each row showing name, bonuses per number of pieces
	 * worn, member item names and remark; lower ranks are skipped.
	 */
	private void initAllEquipSet(){
		tb_allequipset.clearChildren();
		if (game.mpEquipSet != null){
			Table tbcreature;
			for(Entry<Integer, Equip> entry : game.mpEquipSet.entrySet()){
				Equip equipset = entry.getValue();
				if (equipset.getRank() < 4){
					continue;
				}
				tbcreature = new Table();
				tbcreature.setBackground(game.dr_default2);
				tb_allequipset.add(tbcreature).expandX().fillX();

				tbcreature.add(new Label(equipset.getName(), game.ls_medium_yellow3)).expandX().left();
				Table tb_attribute = new Table();
				EquipAndEquipAttributeMap eea;
				for (int i=0; i<equipset.getLstAttribute().size(); i++){
					eea = equipset.getLstAttribute().get(i);
					// Each bonus reads as a piece count, then the attribute name and value, for
					// example 2 pieces giving +10.
					tb_attribute.add(new Label(eea.getCount()+"件:", game.ls_small_white));
					tb_attribute.add(new Label(eea.getAttribute().getName() + "+"+eea.getEquipattributevalue(), game.ls_small_green));
					tb_attribute.row();
				}
				tbcreature.add(tb_attribute).expandX().left();

				Table tb_subequip = new Table();
				tb_subequip.setBackground(game.dr_default1);
				for(Entry<Integer, String> e2 : equipset.getMpSubEquip().entrySet()){
					tb_subequip.add(new Image(game.getUITR("player")));
					tb_subequip.add(new Label(e2.getValue(), game.ls_small_purple));
					tb_subequip.row();
					
				}
				tbcreature.add(tb_subequip).expandX().left();
				
				tbcreature.add(new Label(equipset.getRemark(), game.ls_medium_blue2));
				
				
				tb_allequipset.row();
			}
			
		}
	}
	
	
	/**
	 * Lays out an icon cell for every creature the game knows, tagging each cell with its Creature
	 * so AllCreatureListener can open a preview.
	 */
	private void initAllCreature(){
		tb_allcreature.clearChildren();
		Table tbcreature;
		AllCreatureListener lis = new AllCreatureListener();
		Creature c;
		
		int index = 0;
		for(Entry<Integer, Creature> entry : game.getMpCreature().entrySet()){
			c = entry.getValue();
			tbcreature = new Table();
			tbcreature.setTouchable(Touchable.enabled);
			tbcreature.addListener(lis);
			tbcreature.setBackground(game.dr_bagbg);
			tbcreature.add(game.getCreatureStaticIconImage(c.getId()));
			tbcreature.setUserObject(c);
			
			tb_allcreature.add(tbcreature);
			index ++;
			// The row breaks after every countPerRow cells: with 6, after the 6th, 12th and so on.
			if (index % countPerRow == 0){
				tb_allcreature.row();
			}
		}
	}
	
	/**
	 * Builds one row per combination: the member creatures' icons on the left and the bonus they
	 * grant on the right.
	 */
	private void initCombine(){
		tb_combine.clearChildren();
		if (game.mpCombine != null){
			Table tbcreature;
			Table tbunit;
			AllCreatureListener lis = new AllCreatureListener();
			for(Entry<Integer, Combine> entry : game.mpCombine.entrySet()){
				Combine combine = entry.getValue();
				tbunit =new Table();
				List<Integer> lst = combine.getLstCreature();
				for (int i=0; i<lst.size(); i++){
					tbcreature = new Table();
					tbcreature.setTouchable(Touchable.enabled);
					tbcreature.addListener(lis);
					// The creature is looked up by id; a cell whose lookup gives null is ignored
					// by the listener.
					tbcreature.setUserObject(game.getMpCreature().get(lst.get(i)));
					tbcreature.setBackground(game.dr_bagbg);
					tbcreature.add(game.getCreatureStaticIconImage(lst.get(i)));
					tbunit.add(tbcreature).left();
				}
				
				String attrname = "";
				String attrvalue = "";
				// Every attribute code but speed is shown as a percentage; speed is shown as a
				// flat value, so a gain of 5 reads +5 and not +5%.
				if (combine.getAttributecode() == Combine.CODE_ATTACK){
					attrname = "攻击";
					attrvalue = "+"+combine.getAttributegain()+"%";
				} else if (combine.getAttributecode() == Combine.CODE_CRITICAL){
					attrname = "暴击";
					attrvalue = "+"+combine.getAttributegain()+"%";
				} else if (combine.getAttributecode() == Combine.CODE_DEFEND){
					attrname = "防御";
					attrvalue = "+"+combine.getAttributegain()+"%";
				} else if (combine.getAttributecode() == Combine.CODE_HIT){
					attrname = "命中";
					attrvalue = "+"+combine.getAttributegain()+"%";
				} else if (combine.getAttributecode() == Combine.CODE_MAGICRESIST){
					attrname = "法术抵抗";
					attrvalue = "+"+combine.getAttributegain()+"%";
				} else if (combine.getAttributecode() == Combine.CODE_MISS){
					attrname = "闪避";
					attrvalue = "+"+combine.getAttributegain()+"%";
				} else if (combine.getAttributecode() == Combine.CODE_SPEED){
					attrname = "速度";
					attrvalue = "+"+combine.getAttributegain();
				}
				
				Table t = new Table();
				t.add(new Label(attrname, game.getSkin(), "medium_blue2"));
				t.add(new Label(attrvalue, game.getSkin(), "medium_yellow"));
				tbunit.add(t).expandX().right();
				tb_combine.add(tbunit).expandX().fillX();
				tb_combine.row();
			}
		}
	}
	
	/**
	 * Opens the help dialog on whichever help table was selected last.
	 */
	private void showCombine(){
		dlg_help.show(stage);
	}
	
	/**
	 * Clears all four slots and the reward, then fills them from the hero's current hire entry; a
	 * hero with no entry gets an empty dialog.
	 */
	private void showHireInfo(){
		HireInfo hi = game.getHero().getHireinfo();
		tb_hireinfo_creature1.clearChildren();
		tb_hireinfo_creature1.setUserObject(null);
		tb_hireinfo_creature2.clearChildren();
		tb_hireinfo_creature2.setUserObject(null);
		tb_hireinfo_magic1.clearChildren();
		tb_hireinfo_magic1.setUserObject(null);
		tb_hireinfo_magic2.clearChildren();
		tb_hireinfo_magic2.setUserObject(null);
		lb_reward.setText("");
		if (hi == null){
			dlg_hireinfo.pack();
			dlg_hireinfo.show(stage);
			return;
		}
		
		String[] p;
		int hcmid;
		int magicid;
		if (hi.getCreatureinfo() != null){
			// Ids are stored comma-separated: "12,15" puts 12 in slot one and 15 in slot two;
			// parts that do not parse, such as those from an empty string, are skipped.
			p = hi.getCreatureinfo().split(",");
			for(int i=0; i<p.length; i++){
				try {
					hcmid = Integer.valueOf(p[i]);
					if (i == 0){
						game.makeTableCreatureInHero(tb_hireinfo_creature1, hcmid);
					} else {
						game.makeTableCreatureInHero(tb_hireinfo_creature2, hcmid);
					}
				} catch (Exception e){}
			}
		}
		if (hi.getMagicinfo() != null){
			p = hi.getMagicinfo().split(",");
			for(int i=0; i<p.length; i++){
				try{
					magicid = Integer.valueOf(p[i]);
					if (i == 0){
						game.makeTableMagicInHero(tb_hireinfo_magic1, magicid);
					} else {
						game.makeTableMagicInHero(tb_hireinfo_magic2, magicid);
					}
				}catch(Exception e){}
			}
		}
		lb_reward.setText(hi.getReward()+"");
		dlg_hireinfo.pack();
		dlg_hireinfo.show(stage);
	}
	
	/**
	 * Closes the listed windows when a press lands outside them; x and y are local to the window,
	 * so x -5 or y above the height counts as outside. It returns true for every press, so touchUp
	 * is delivered.
	 */
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer,
			int button) {
		Actor actor = event.getListenerActor();
		if (actor == win_mission || actor == win_toplist || actor == win_config 
				 || actor == win_hero || actor == win_announce || actor == win_message
				 || actor == dlg_hireinfo || actor == dlg_all || actor == dlg_help
				 || actor == dlg_creature || actor == dlg_pvp || actor == win_challenge
				 || actor == dlg_match || actor == dlg_pvp_msg
				 || actor == dlg_mine){
			int X = (int)x;
			int Y = (int)y;
			if (X < 0 || X > actor.getWidth() || Y < 0 || Y > actor.getHeight()){
				// The message window is a Window and is hidden by visibility; every other listed
				// actor is a Dialog.
				if (actor == win_message){
					actor.setVisible(false);
				} else {
					Dialog dlg = (Dialog)actor;
					dlg.hide();
				}
			}
		}
		return true;
	}
	
	/**
	 * A sequence number of 0 means the hero has no PvP ranking, and the no-ranking text is shown
	 * instead of a number.
	 */
	public void refreshPvpSeq(){
		if (game.getHero().getPvpseq() == 0){
			lb_curpvpseq.setText("无名次");
		} else {
			lb_curpvpseq.setText(""+game.getHero().getPvpseq());
		}
	}

	/**
	 * Per-frame work: syncs indicators with the hero, runs the versus countdown, draws the stage,
	 * then refreshes labels whose data may have changed.
	 */
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		particleActor_shrine.setVisible(game.getHero().getObc_tower() > 0);
		// Mine start times are passed in seconds.
		tb_mine_gem.refreshview(game.getHero().getStartTimeByBuildingID(Building.ID_GERMMINE) / 1000);
		tb_mine_iron.refreshview(game.getHero().getStartTimeByBuildingID(Building.ID_IRONMINE) / 1000);
		tb_mine_wood.refreshview(game.getHero().getStartTimeByBuildingID(Building.ID_LOGGINGCAMP) / 1000);
		
		if (win_city_pvp.isVisible()){
			// At 60 frames per second each frame adds about 16, so the 5000-long bar fills in
			// about 5 seconds; the bar clamps at its maximum, so the value lands on it exactly.
			pb_citypvp.setValue(pb_citypvp.getValue() + (int)(1000 * delta));
			if (pb_citypvp.getValue() == pb_citypvp.getMaxValue()){
				win_city_pvp.setVisible(false);
				// The opponent was stored on the window by act_http_gethero; true marks a city
				// fight, which costs no energy in fightByControl.
				Hero other = (Hero)win_city_pvp.getUserObject();
				fightByControl(other, true);
			}
		}
		ani_event_task.setVisible(game.getHero().checkFinishMission());
		boolean mailevent = false;
		if (game.getHero().getLstNewMail() != null && game.getHero().getLstNewMail().size() > 0){
			mailevent = true;
		}
		ani_event_mail.setVisible(mailevent);
		
		stage.act();
		stage.draw();
		
		if (game.isRelogin()){
			game.showLoginScreen();
		}
		
		// dlg_pvp is on this stage only while it is shown, so its labels are refreshed only while
		// the player can see them.
		if (dlg_pvp.getStage() == stage){
			refreshPvpSeq();
			
			lb_grabcoin.setText(game.getHero().getGrabcoin()+"");
			lb_lostcoin.setText(game.getHero().getLostcoin()+"");
		}
		
		avatar.synInfo(game.getHero());
		resourceHeader.synInfo(game.getHero());

		// New messages are pulled into the tables only while the window is open; otherwise the
		// flags stay set and the indicator keeps flashing.
		if (game.isNewmessage() && win_message.isVisible()){
			game.setNewmessage(false);
			showMessage();
		}
		
		if (game.isNewmessage_world() && win_message.isVisible()){
			game.setNewmessage_world(false);
			showMessage_world();
		}

		ani_message.setVisible(game.isNewmessage() || game.isNewmessage_world());
		
		// While the hire dialog is open, its reward label follows the hero's current hire entry.
		if (dlg_hireinfo.getStage() != null){
			HireInfo hi = game.getHero().getHireinfo();
			if (hi != null){
				lb_reward.setText(""+hi.getReward());
			}
		}
		
	}
	
	@Override
	public void resize(int width, int height) {}
	
	/**
	 * Claims a mission reward: skips releases below the button, buttons without a mission and
	 * buttons already showing the claimed text, then plays a sound and sends a completion request.
	 */
	class MissionListener extends InputListener{

		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			return true;
		}
		
		@Override
		public void touchUp(InputEvent event, float x, float y,
				int pointer, int button) {
			Actor actor = event.getListenerActor();
			// A negative y means the finger was lifted below the button, which cancels the claim.
			if (y < 0) return;
			if (actor.getUserObject() == null) return;
			Mission mission = (Mission)actor.getUserObject();
			if ("已领取".equals(((TextButton)actor).getText().toString())) return;
			int missionid = mission.getId();
			bt_lastMission = (Button)actor;
			sound_openmission.play(game.getSoundVolumn());
			win_wait.showMsg(GameClient.msg_transfering, false);
			MissionCompleteReq req = new MissionCompleteReq();
			req.setMissionid(missionid);
			req.setLi(game.getLoginid());
			req.setPi(game.getHero().getId());
			NetAdapter.sendMsg(req, HomeCityScreen.this);
		}
		
		
	}
	
	/**
	 * Appends one mission block: a name tagged when the type is 1 or 2, its targets with progress,
	 * its rewards, and a claim button only when the status is 1.
	 */
	private void addMissionToTable(HeroAndMissionMap hmm){
		Table tb_unit = new Table();
		tb_unit.left();
		tb_unit.setBackground(game.getSkin().getDrawable("taskblock-bg"));
		tb_missionlist.row();
		tb_missionlist.add(tb_unit);
		
		Table tb_des = new Table();
		tb_des.left();
		tb_unit.add(tb_des).left();
		String missionname = hmm.getMission().getName();
		if (hmm.getMission().getType() == 1 || hmm.getMission().getType() == 2){
			missionname = "[日常]"+missionname;
		}
		Label lb_name = new Label(missionname, game.getSkin(), "mission_name");
		tb_des.add(lb_name).expand().left();
		
		tb_des.row();
		List<MissionContent> lstContent = hmm.getLstContent();
		boolean hascontent = false;
		Table tb_content = new Table();
		tb_content.add(new Label("[目标]", game.getSkin(), "medium_remark"));
		MissionContent mc;
		int objecttype;
		int objectid;
		if (lstContent != null){
			for (int i=0; i<lstContent.size(); i++){
				hascontent = true;
				mc = lstContent.get(i);
				objecttype = mc.getObjecttype();
				objectid = mc.getObjectid();
				if (objecttype == ObjectType.TYPE_CREATURE){
					tb_content.add(new Image(game.getCreatureInBagDrawble(objectid)));
					// Progress reads as the target count with the current count in brackets, for
					// example x5(3).
					tb_content.add(new Label("x"+mc.getCount() + "("+mc.getCurcount() + ")", game.getSkin(), "medium_remark"));
				} else if (objecttype == ObjectType.TYPE_BUILDING && objectid == Building.ID_TOWER){
					tb_content.add(new Image(game.getUITR("tower_blue_small")));
					tb_content.add(new Label("x"+mc.getCount() + "("+mc.getCurcount() + ")", game.getSkin(), "medium_remark"));
				} else if (objecttype == ObjectType.TYPE_RESOURCE){
					tb_content.add(game.getResourceImage(objectid));
					tb_content.add(new Label("x"+mc.getCount() + "("+mc.getCurcount() + ")", game.getSkin(), "medium_remark"));
				} else {
					tb_content.add(new Label(game.getObjectName(objecttype, objectid) + "x"+mc.getCount() + "("+mc.getCurcount() + ") ", game.getSkin(), "medium_remark"));
				}
			}
		}
		if (hascontent){
			tb_des.add(tb_content).expand().left();
			tb_des.row();
		}
		Table tb_reward = new Table();
		List<MissionReward> lstReward = hmm.getMission().getLstReward();
		Label lb_reward = new Label("[奖励]", game.getSkin(), "mission_reward");
		tb_reward.add(lb_reward);
		MissionReward mr;
		if (lstReward != null){
			for (int i=0; i<lstReward.size(); i++){
				mr = lstReward.get(i);
				objecttype = mr.getObjecttype();
				objectid = mr.getObjectid();
				if (objecttype == ObjectType.TYPE_EXP){
					tb_reward.add(new Label("经验", game.ls_medium_yellow));
				} else if (objecttype == ObjectType.TYPE_CREDITS){
					tb_reward.add(new Label("功绩", game.ls_medium_yellow));
				} else if (objecttype == ObjectType.TYPE_CREATURE){
					tb_reward.add(new Image(game.getCreatureInBagDrawble(objectid)));
				} else {
					tb_reward.add(game.getObjectImage(objecttype, objectid));
				}
				String countDes = "";
				// A negative reward count is shown as the fill-up text; mission completion
				// likewise sets energy to its maximum for a negative energy count.
				if (mr.getCount() < 0) {
					countDes = "加满 ";
				} else {
					countDes += "x"+mr.getCount();
				}
				tb_reward.add(new Label(countDes, game.getSkin(), "mission_reward")).spaceRight(8);
			}
		}
		tb_des.add(tb_reward).expand().left();
		if (hmm.getStatus() == 1){
			Button b = new TextButton("领取", game.getSkin());
			b.setUserObject(hmm.getMission());
			b.addListener(missionListener);
			tb_unit.add(b).expand().right();
		}
	}
	
	/**
	 * Rebuilds the mission list grouped by type in ascending order, skipping status 2 entries.
	 */
	private void refreshMission() {
		tb_missionlist.clear();
		HeroAndMissionMap hmm;
		
		Map<Integer, HeroAndMissionMap> mpMission = game.getHero().getMpMission();
		if (mpMission != null){
			int index;
			List<HeroAndMissionMap> lst;
			TreeMap<Integer, List<HeroAndMissionMap>> mpSortedMission = new TreeMap<Integer, List<HeroAndMissionMap>>();
			for (Entry<Integer, HeroAndMissionMap> entry : mpMission.entrySet()){
				hmm = entry.getValue();
				if (hmm.getStatus() == 2){
					continue;
				}
				index = hmm.getMission().getType();
				if (hmm.getMission().getType() == 0){
					// Type 0 is mapped to the largest key so those missions come last: types 2, 0,
					// 1 list as 1, 2, then 0.
					index = Integer.MAX_VALUE;
				}
				lst = mpSortedMission.get(index);
				if (lst == null){
					lst = new LinkedList<HeroAndMissionMap>();
					mpSortedMission.put(index, lst);
				}
				lst.add(hmm);
			}
			for (Entry<Integer, List<HeroAndMissionMap>> entry : mpSortedMission.entrySet()){
				lst = entry.getValue();
				for (int i=0; i<lst.size(); i++){
					addMissionToTable(lst.get(i));
				}
			}
		}
	}
	
	private int getTypeOfToplist(Actor actor){
		// Maps the pressed list toggle to the list type: credits 0, fight power 1, anything else
		// 2.
		return actor == bt_toplist_credits ? 0 : actor == bt_toplist_fightpower ? 1 : 2;
	}
	
	/**
	 * Starts a city fight from the match list after three checks, in order: the target city's
	 * score, at least one creature selected, and the daily attack limit.
	 */
	class AreaMatchListener extends InputListener{

		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			return true;
		}
		
		@Override
		public void touchUp(InputEvent event, float x, float y,
				int pointer, int button) {
			Actor actor = event.getListenerActor();
			if (y < 0) return;
			if (actor.getUserObject() == null) return;
			AreaMatch am = (AreaMatch)actor.getUserObject();
			// An area whose score is below -5 is refused, with the white-flag message.
			if (am.makeScore() < -5){
				win_wait.showMsg("城市已挂白旗，免战！", true);
			} else if (game.getHero().getMpHeroAndCreature_selected() == null || game.getHero().getMpHeroAndCreature_selected().size() == 0){
				win_wait.showMsg("没有装备任何生物", true);
			} else if (game.getHero().getCityfightcount() >= game.maxcityfight){
				win_wait.showMsg("当天进攻已达最大"+game.maxcityfight+"次!\r\n明天再努力!!!", true);
			} else {
				win_wait.showMsg(GameClient.msg_transfering, false);
				// The request carries the area name; act_http_gethero treats a reply with a
				// non-empty area name as a city fight.
				GetHeroReq req = new GetHeroReq();
				req.setLi(game.getLoginid());
				req.setAreaname(am.getAreaname());
				req.setPi(game.getHero().getId());
				req.setHerotype(Hero.TYPE_PLAYER);
				NetAdapter.sendMsg(req, HomeCityScreen.this);
			}
		}
		
		
	}

	/**
	 * Stores all three lists on their toggles and shows the credits list first, with its toggle
	 * checked.
	 */
	private void showTopList(TopListRes mcr) {
		bt_toplist_credits.setUserObject(mcr.getTls_cr());
		bt_toplist_credits.setChecked(true);
		bt_toplist_fightpower.setUserObject(mcr.getTls_fp());
		bt_toplist_fightpower.setChecked(false);
		bt_toplist_resource.setUserObject(mcr.getTls_rs());
		bt_toplist_resource.setChecked(false);
		refreshTopList(mcr.getTls_cr().mpTopList, mcr.getTls_cr().cur, 0);
	}
	
	Label lb_toplist_cur;
	/**
	 * Fills the top list for one type: medal images for ranks 1 to 3, numbers after, then name,
	 * level, area and the value of the chosen type.
	 */
	private void refreshTopList(Map<Integer, HeroInfo> mpTopList, int cur, int type){
		Table t1, t2, t3, t4;
		tb_toplist.clear();
		if (type == 0){
			img_toplist_credits_fightpower.setDrawable(dr_gongji);
		} else if (type == 1){
			img_toplist_credits_fightpower.setDrawable(dr_zhanli);
		} else {
			img_toplist_credits_fightpower.setDrawable(dr_caifu);
		}
		for(Entry<Integer, HeroInfo> entry : mpTopList.entrySet()){
			Table t = new Table();
			HeroInfo hi = entry.getValue();
			// A new row starts before every key above 1, which lays rows out correctly when the
			// keys start at 1.
			if (entry.getKey() > 1){
				tb_toplist.row();
			}
			Actor a;
			if (entry.getKey() == 1){
				a = new Image(game.getUIDrawable("first"));
			} else if (entry.getKey() == 2){
				a = new Image(game.getUIDrawable("second"));
			} else if (entry.getKey() == 3){
				a = new Image(game.getUIDrawable("third"));
			} else {
				a = new Label(""+String.valueOf(entry.getKey()), game.getSkin(), "medium_white");
			}
			t.add(a);
			tb_toplist.add(t).width(col_match_seq);

			String heroname = hi.getName();
			// Names over 12 characters are cut: a 15-character name shows its first 12 followed by
			// "...".
			if (heroname.length() > 12){
				heroname = heroname.substring(0,12) + "...";
			}
			t1 = new Table();
			t1.add(new Label(heroname, game.findLabelStyleByScore(hi.getFightscore())));
			tb_toplist.add(t1).width(col_match_player);

			t2 = new Table();
			t2.add(new Label(hi.getRank()+"", game.ls_medium_yellow2));
			tb_toplist.add(t2).width(col_match_dengji);

			String areaName = game.getLocationName(hi.getLocation());
			if (areaName.length() > 12){
				areaName = areaName.substring(0,12) + "...";
			}
			t3 = new Table();
			t3.add(new Label(areaName, game.ls_medium_blue2));
			tb_toplist.add(t3).width(col_match_areaname);
			
			String temp;
			if (type == 0){
				temp = hi.getCredits()+"";
			} else if (type == 1){
				temp = hi.getFightpower()+"";
			} else {
				temp = game.getNormalNumber(hi.getCoin())+"";
			}
			t4 = new Table();
			t4.add(new Label(temp, game.ls_medium_yellow2));
			tb_toplist.add(t4).width(col_match_attack);
		}
		lb_toplist_cur.setText(""+cur);
	}
	
	/**
	 * Each act_ method below follows the same pattern: show the wait window, send a request, and
	 * handle the reply in handleHttpResponse under the matching message type.
	 */
	private void act_toplist(){
		win_wait.showMsg(GameClient.msg_transfering, false);
		TopListReq req = new TopListReq();
		req.setLi(game.getLoginid());
		req.setPi(game.getHero().getId());
		NetAdapter.sendMsg(req, HomeCityScreen.this);
	}
	
	private void act_announce(){
		win_wait.showMsg(GameClient.msg_transfering, false);
		GetAnnounceReq req = new GetAnnounceReq();
		NetAdapter.sendMsg(req, HomeCityScreen.this);
	}
	
	/**
	 * Fills the shared picker with magic, leaving out the ids in mpExcept, and shows it.
	 */
	private void showAllMagic(Map<Integer, Integer> mpExcept){
		game.showAllMagic(tb_all, countPerRow, mpExcept, allUnitListener);
		dlg_all.show(stage);
	}

	private void showAllCreature(Map<Integer, Integer> mpExcept){
		game.showAllCreature(tb_all, countPerRow, mpExcept, allUnitListener);
		dlg_all.show(stage);
	}
	
	/**
	 * Shows the announcement start time broken into its fields, then the content with each
	 * semicolon turned into a line break.
	 */
	private void showAnnounce(Date starttime, String content){
		tb_announce.clear();
		Calendar ca = Calendar.getInstance();
		ca.setTime(starttime);
		// Calendar months start at 0, hence the +1: January shows as 1.
		String s = ca.get(Calendar.YEAR)+"年"+(ca.get(Calendar.MONTH) + 1)+"月"+ca.get(Calendar.DAY_OF_MONTH)+"日"+ca.get(Calendar.HOUR_OF_DAY)+"时"+ca.get(Calendar.MINUTE)+"分";
		tb_announce.add(new Label(s, game.getSkin(), "medium_green")).expandX().left();
		tb_announce.row();
		
		s=content.replace(';', '\n');
		tb_announce.add(new Label(s, game.getSkin(), "medium_remark")).expand().top();
		win_announce.show(stage);
	}
	
	class ShowPvpRunnable implements Runnable{
		@Override
		public void run() {
			showPvp();
		}
	}
	
	/**
	 * Replies to a message row: a tap prefills the recipient field with the sender's name and
	 * clears the text area.
	 */
	class MsgInputListener extends InputListener{
		boolean showflag = true;
		int lastx = 0;
		int lasty = 0;
		
		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			lastx = (int)x;
			lasty = (int)y;
			return true;
		}
		
		@Override
		public void touchUp(InputEvent event, float x, float y,
				int pointer, int button) {
			int i = (int)x;
			int nowy = (int)y;
			// A vertical move of more than half the row height counts as a scroll, not a tap: on a
			// 40-high row, moving more than 20 is ignored.
			if (Math.abs(nowy-lasty) > event.getListenerActor().getHeight()/2){
				//拖动太大
				return;
			}
			
			MessageInfo mi = (MessageInfo)event.getListenerActor().getUserObject();
			if (mi == null) return;
			// Tapping one of the hero's own messages does nothing.
			if (game.getHero().getName().equals(mi.getFromhero())) return;
			showSendWindow(mi.getFromhero());
		}
	}
	
	/**
	 * Shows a preview of a creature as it would be at level 1, built from a fresh map entry with
	 * attributes computed for that level.
	 */
	class AllCreatureListener extends InputListener{

		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			return true;
		}
		
		@Override
		public void touchUp(InputEvent event, float x, float y,
				int pointer, int button) {
			Actor actor = event.getListenerActor();
			if (y < 0) return;
			Creature c = (Creature)actor.getUserObject();
			if (c != null){
				tb_creatureImage.clear();
				tb_creatureImage.add(new Image(game.getCreatureInBattleDrawble(c.getId())));
				HeroAndCreatureMap hcm = new HeroAndCreatureMap();
				hcm.setCreature(c);
				hcm.setLevel(1);
				hcm.initCreatureAttribute();
				
				game.refreshWinCreatureInfo(tb_creatureinfo, hcm);
				dlg_creature.show(stage);
			}
		}
	}
	
	/**
	 * Puts the picked creature or magic into the hire slot remembered when the picker was opened,
	 * then closes the picker; with no slot remembered it returns early and the picker stays open.
	 */
	class AllUnitListener extends InputListener{
		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			return true;
		}
		
		@Override
		public void touchUp(InputEvent event, float x, float y,
				int pointer, int button) {
			Actor actor = event.getListenerActor();
			if (y < 0) return;
			if (actor.getUserObject() == null) return;
			
			game.sound_load.play(game.getSoundVolumn());

			if (actor.getUserObject() instanceof HeroAndCreatureMap){
				HeroAndCreatureMap hcm = (HeroAndCreatureMap)actor.getUserObject();
				if (tb_selectcreatureInHireInfo == null){
					return;
				}
				game.makeTableCreatureInHero(tb_selectcreatureInHireInfo, hcm);
			} else if (actor.getUserObject() instanceof ObjectAndMagicMap){
				ObjectAndMagicMap omm = (ObjectAndMagicMap)actor.getUserObject();
				if (tb_selectmagicInHireInfo == null){
					return;
				}
				game.makeTableMagicInHero(tb_selectmagicInHireInfo, omm.getFkmagicid());
			}
			dlg_all.hide();
		}
	}
	
	private void act_match(){
		win_wait.showMsg(GameClient.msg_transfering, false);
		GetMatchReq req = new GetMatchReq();
		req.setLi(game.getLoginid());
		req.setPi(game.getHero().getId());
		NetAdapter.sendMsg(req, HomeCityScreen.this);
	}
	
	/**
	 * Carries the sorted match map to the render thread, where the list is rebuilt and the dialog
	 * shown.
	 */
	class ShowAreaMatchRunnable implements Runnable{
		private Map<String, AreaMatch> mpAm;
		public ShowAreaMatchRunnable(Map<String, AreaMatch> mpAm){
			this.mpAm = mpAm;
		}
		@Override
		public void run() {
			refreshMatch_am(mpAm);
			dlg_match.show(stage);
		}
	}
		
	/**
	 * Rebuilds the PvP dialog from mpRankList: header with the hero's rank and score, then one row
	 * per ranked player with name, level, military rank and area.
	 */
	private void showPvp(){
		Table t1, t2, t3, t4;
		FightRank fr = game.findFightRankByScore(game.getHero().getFightscore());
		refreshPvpHead(fr);
		tb_pvp_list.clear();
		
		int index = 0;
		if (mpRankList != null){
			for(Entry<Integer, HeroInfo> entry : mpRankList.entrySet()){
				index++;
				if (index > 1){
					tb_pvp_list.row();
				}
				HeroInfo hi = entry.getValue();
				FightRank fr2 = game.findFightRankByScore(hi.getFightscore());
				
				String heroname = hi.getName();
				// Player names are cut at 10 characters here, areas at 12.
				if (heroname.length() > 10){
					heroname = heroname.substring(0,10) + "...";
				}
				String areaName = game.getLocationName(hi.getLocation());
				if (areaName.length() > 12){
					areaName = areaName.substring(0,12) + "...";
				}
				Label.LabelStyle ls_name = game.findLabelStyleByFightRank(fr2.getRank());
				// Only the last row expands vertically with its cells at the top, which pushes all
				// rows to the top of the scroll area.
				if (index == mpRankList.size()) {
					Table t = new Table();
					t.add(new Label(""+String.valueOf(entry.getKey()), game.getSkin(), "medium_white"));
					tb_pvp_list.add(t).width(col_match_seq).expandY().top();

					t1 = new Table();
					t1.add(new Label(heroname, ls_name));
					tb_pvp_list.add(t1).width(col_match_player).expandY().top();

					t2 = new Table();
					t2.add(new Label(hi.getRank()+"", game.getSkin(), "medium_yellow"));
					tb_pvp_list.add(t2).width(col_match_dengji).expandY().top();

					t3 = new Table();
					t3.add(new Label(fr2.getName(), game.findLabelStyleByFightRank(fr2.getRank())));
					tb_pvp_list.add(t3).width(col_match_junxian).expandY().top();
					
					t4 = new Table();
					t4.add(new Label(areaName, game.getSkin(), "medium_blue2"));
					tb_pvp_list.add(t4).width(col_match_areaname).expandY().top();
				} else {
					Table t = new Table();
					t.add(new Label(""+String.valueOf(entry.getKey()), game.getSkin(), "medium_white"));
					tb_pvp_list.add(t).width(col_match_seq);

					t1 = new Table();
					t1.add(new Label(heroname, ls_name));
					tb_pvp_list.add(t1).width(col_match_player);

					t2 = new Table();
					t2.add(new Label(hi.getRank()+"", game.getSkin(), "medium_yellow"));
					tb_pvp_list.add(t2).width(col_match_dengji);

					t3 = new Table();
					t3.add(new Label(fr2.getName(), game.findLabelStyleByFightRank(fr2.getRank())));
					tb_pvp_list.add(t3).width(col_match_junxian);
					
					t4 = new Table();
					t4.add(new Label(areaName, game.getSkin(), "medium_blue2"));
					tb_pvp_list.add(t4).width(col_match_areaname);
				}
			}
		}
		dlg_pvp.show(stage);
	}
	
	private void act_pvp(){
		win_wait.showMsg(GameClient.msg_transfering, false);
		GetRankListReq req = new GetRankListReq();
		req.setLi(game.getLoginid());
		req.setPi(game.getHero().getId());
		NetAdapter.sendMsg(req, HomeCityScreen.this);
	}
	
	/**
	 * Prefills the recipient and clears the text for a reply.
	 */
	private void showSendWindow(String tohero){
		tf_to.setText(tohero);
		ta_cont.setText("");
	}
	
	/**
	 * Fills and shows the hero panel: level, experience, energy, resources, tower bonuses, PvP
	 * rank and attack and defence totals including equipment.
	 */
	private void showHeroInfo(){
		lb_fightpower.setText(""+game.getFightPower());
		lb_level.setText("Lv"+game.getHero().getRank());
		lb_exp_percent.setText(""+game.getHero().getExp());
		lb_expmax.setText(""+game.getHero().getLevelupexp());
		lb_energy.setText(""+game.getHero().getEnergycur());
		lb_energymax.setText(""+game.getHero().getEnergymax());
		lb_coin.setText(""+game.getHero().findResourceByID(Resource.ID_COIN));
		lb_gem.setText(""+game.getHero().findResourceByID(Resource.ID_GEM));
		lb_wood.setText(""+game.getHero().findResourceByID(Resource.ID_WOOD));
		lb_iron.setText(""+game.getHero().findResourceByID(Resource.ID_IRON));
		
		pbExp.setRange(0f, game.getHero().getLevelupexp());
		// Setting 0 before the real value makes the bar animate up toward it each time the panel
		// opens.
		pbExp.setValue(0);
		pbExp.setAnimateDuration(0.7f);
		pbExp.setAnimateInterpolation(Interpolation.exp5);
		pbExp.setValue((float)game.getHero().getExp());
		pbEnergy.setRange(0, game.getHero().getEnergymax());
		pbEnergy.setValue(0);
		pbEnergy.setAnimateDuration(0.7f);
		pbEnergy.setAnimateInterpolation(Interpolation.exp5);
		pbEnergy.setValue(game.getHero().getEnergycur());
		
		lb_tower.setText("x"+game.getHero().getObc_tower());
		// The bonus is per tower: a per-tower rate of 0.05 with 3 towers would show 15%.
		int expflag = (int)(ObjectType.expflagpertower * 100 * game.getHero().getObc_tower());
		int dropflag = (int)(ObjectType.dropflagpertower * 100 * game.getHero().getObc_tower());
		lb_tower_info_drop.setText(dropflag+"%");
		lb_tower_info_exp.setText(expflag+"%");
		FightRank fr = game.findFightRankByScore(game.getHero().getFightscore());
		// With no rank above the current one, the top-rank text replaces the next score.
		FightRank fr_next = game.findFightRankByRank(fr.getRank() + 1);
		String nextScore;
		if (fr_next == null){
			nextScore = "最大";
		} else {
			nextScore = "" +fr_next.getScore();
		}
		lb_fightscore.setText(game.getHero().getFightscore()+"/"+nextScore);
		lb_fightscore_rank.setStyle(game.findLabelStyleByFightRank(fr.getRank()));
		lb_fightscore_rank.setText(fr.getName());
		lb_fightscore_attack.setText(fr.getAttackgain() + "%");
		lb_fightscore_defend.setText(fr.getDefendgain() + "%");
		
		BaseAttribute equipAttribute = game.getHero().makeEquipAttribute();
		lb_attack_p.setText(""+(game.getHero().getAttackpowerp() + equipAttribute.getAttackppower()));
		lb_attack_m.setText(""+(game.getHero().getAttackpowerm() + equipAttribute.getAttackmpower()));
		lb_defend_p.setText(""+(game.getHero().getDefendpowerp() + equipAttribute.getDefendppower()));
		lb_defend_m.setText(""+(game.getHero().getDefendpowerm() + equipAttribute.getDefendmpower()));
		
		win_hero.show(stage);
	}
	
	/**
	 * Builds a hire entry from the filled slots and sends it; empty slots are left out.
	 */
	private void act_hire_start(){
		HeroAndCreatureMap hcm1 = (HeroAndCreatureMap)tb_hireinfo_creature1.getUserObject();
		HeroAndCreatureMap hcm2 = (HeroAndCreatureMap)tb_hireinfo_creature2.getUserObject();
		ObjectAndMagicMap omm1 = (ObjectAndMagicMap)tb_hireinfo_magic1.getUserObject();
		ObjectAndMagicMap omm2 = (ObjectAndMagicMap)tb_hireinfo_magic2.getUserObject();
		String creatureinfo = "";
		// Ids are joined with commas: creatures 12 and 15 give "12,15", only slot two filled gives
		// "15", none gives an empty string.
		if (hcm1 != null){
			creatureinfo = ""+hcm1.getId();
		}
		if (hcm2 != null){
			if (creatureinfo.length() > 0){
				creatureinfo += ",";
			}
			creatureinfo += hcm2.getId();
		}
		String magicinfo = "";
		if (omm1 != null){
			magicinfo = ""+omm1.getFkmagicid();
		}
		if (omm2 != null){
			if (magicinfo.length() > 0){
				magicinfo += ",";
			}
			magicinfo += omm2.getFkmagicid();
		}
		HireInfo hi = new HireInfo();
		hi.setCreatureinfo(creatureinfo);
		hi.setFkheroid(game.getHero().getId());
		hi.setMagicinfo(magicinfo);
		// The entry goes out with reward 0 and the current time as its start; the reply's entry
		// then replaces the hero's hire entry.
		hi.setReward(0);
		hi.setStarttime(new Date());
		win_wait.showMsg(GameClient.msg_transfering, false);
		HireInfoReq req = new HireInfoReq();
		req.setLi(game.getLoginid());
		req.setPi(game.getHero().getId());
		req.setHi(hi);
		NetAdapter.sendMsg(req, HomeCityScreen.this);
	}
	

	/**
	 * Checks energy, selected creatures and ranking before asking the server for a PvP opponent.
	 */
	private void act_challenge(){
		// Stores the ranked-fight cost for fightByControl, which charges it only to non-city,
		// non-random fights.
		energycost = game.getMpActionCost().get(ActionCost.ID_FIGHT_PLAYER).getCost();
		if (energycost > game.getHero().getEnergycur()){
			win_wait.showMsg("剩余能量不足", true);
		} else if (game.getHero().getMpHeroAndCreature_selected() == null || game.getHero().getMpHeroAndCreature_selected().size() == 0){
			win_wait.showMsg("没有装备任何生物", true);
		} else if (game.getHero().getPvpseq() == 1){
			win_wait.showMsg("独孤求败！！", true);
		} else {
			win_wait.showMsg(GameClient.msg_transfering, false);
			GetHeroForPvpSeqReq req = new GetHeroForPvpSeqReq();
			req.setLi(game.getLoginid());
			req.setPi(game.getHero().getId());
			NetAdapter.sendMsg(req, HomeCityScreen.this);
		}
	}
	
	/**
	 * Hands input to this stage, resumes the music, and refreshes the PvP sequence, challenge bar
	 * and city-match summary.
	 */
	@Override
	public void show() {
		Gdx.input.setInputProcessor(stage);
		game.sound_main.play();
		refreshPvpSeq();
		
		setChallengeInfo(true);
		
		lb_match_fightcount.setText(""+game.getHero().getCityfightcount());
		ReverseGeo_Result_AddressComp location = game.getHero().getLocation();
		if (location != null){
			lb_match_areaname.setText(location.getCity());
		}
		if (game.getHero().getMr() != null){
			lb_match_win.setText(""+game.getHero().getMr().getWin());
			lb_match_lose.setText(""+game.getHero().getMr().getLose());
		} else {
			lb_match_win.setText("0");
			lb_match_lose.setText("0");
		}
		// The challenge sparkle shows on a new day; otherwise it stays hidden below rank 10 and
		// shows at rank 10 or more only while the challenge flag is 0.
		if (MathTool.isNewDay(game.getHero().getChallengetime())){
			particleActor_challenge.setVisible(true);
		} else {
			if (game.getHero().getRank() < 10){
				particleActor_challenge.setVisible(false);
			} else {
				if (MathTool.isNewDay(game.getHero().getChallengetime())){
					particleActor_challenge.setVisible(true);
				} else {
					if (game.getHero().getChallengeflag() == 0){
						//还未开始，显示光效画面
						particleActor_challenge.setVisible(true);
					} else {
						particleActor_challenge.setVisible(false);
					}
				}
			}
		}
	}

	@Override
	public void hide() {
		// Closes the message window so it starts closed when the screen returns.
		game.sound_main.pause();
		win_message.setVisible(false);
	}

	@Override
	public void pause() {
		game.sound_main.pause();
	}

	@Override
	public void resume() {
		game.sound_main.play();
	}

	@Override
	public void dispose() {
		// Disposes the stage only.
		stage.dispose();
	}
	
	InfoWindow win_wait;

	/**
	 * Central click dispatcher for every widget this screen listens on: it compares the listener
	 * actor with the fields and runs the matching branch.
	 */
	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer,
			int button) {
		Actor actor = event.getListenerActor();
		if (actor == null) return;
		if (actor == heroBtn){
			sound_openwindow.play(game.getSoundVolumn());
			game.showHeroInfoScreen();
		} else if (actor == tb_mine_gem || actor==tb_mine_iron || actor==tb_mine_wood){
			// Builds the mine dialog: the current level with its output, the next level and an
			// upgrade button below the maximum level, and a collect button when the mine can
			// collect.
			MineTable mt = (MineTable)actor;
			dlg_mine.getContentTable().clearChildren();
			dlg_mine.getButtonTable().clearChildren();
			Image img_from = new Image(mt.img.getDrawable());
			Table t = new Table();
			t.add(img_from);
			t.row();
			// Output shown is base times level: base 3 at level 2 gives +6.
			t.add(new Label("Lv"+mt.level+" 产量+"+(minecollectbase*mt.level), game.ls_small_yellow2));
			dlg_mine.getContentTable().add(t);
			if (mt.level < minemaxlevel){
				Image img_to = new Image(game.getMineDrawableByTypeAndLevel(mt.type, mt.level+1));
				Table t1 = new Table();
				t1.add(img_to);
				t1.row();
				t1.add(new Label("Lv"+(mt.level+1)+" 产量+"+(minecollectbase*(mt.level+1)), game.ls_small_yellow2));
				dlg_mine.getContentTable().add(new Image(game.getUITR("arrow")));
				dlg_mine.getContentTable().add(t1);
				
				
				int coin = game.getHero().findResourceByID(Resource.ID_COIN);
				Label.LabelStyle ls; 
				// The price turns red when the hero's coin is below the cost; the build listener
				// checks rank, not coin.
				if (coin >= minelevelupcost){
					ls = game.ls_medium_yellow2;
				} else {
					ls = game.ls_medium_red;
				}
				String s;
				// A level-0 mine shows the build image, any other level the upgrade image.
				if (mt.level == 0){
					s = "jianzao";
				} else {
					s = "shengji";
				}
				Button bt_mine_build = new TextButton("", game.getSkin(), "toggle");
				int buildingid;
				if (mt.type == 0){
					buildingid = Building.ID_GERMMINE;
				} else if (mt.type == 1){
					buildingid = Building.ID_IRONMINE;
				} else {
					buildingid = Building.ID_LOGGINGCAMP;
				}
				bt_mine_build.setUserObject(buildingid);
				bt_mine_build.addListener(new MineBuildListener());
				bt_mine_build.add(new Image(game.getUITR(s)));
				bt_mine_build.add(new Image(game.getUITR("coin")));
				bt_mine_build.add(new Label(""+minelevelupcost, ls));
				dlg_mine.getButtonTable().add(bt_mine_build);
			}
			if (mt.canCollect()){
				Button bt_mine_get = new TextButton("", game.getSkin(), "toggle");
				bt_mine_get.setUserObject(mt.type);
				bt_mine_get.addListener(new MineCollectListener());
				bt_mine_get.add(new Image(game.getUITR("shouji")));
				int resourceid;
				if (mt.type == 0){
					resourceid = Resource.ID_GEM;
				} else if (mt.type == 1){
					resourceid = Resource.ID_IRON;
				} else {
					resourceid = Resource.ID_WOOD;
				}
				bt_mine_get.add(game.getResourceImage(resourceid));
				bt_mine_get.add(new Label(""+(minecollectbase * mt.level), game.ls_medium_yellow2));
				dlg_mine.getButtonTable().add(bt_mine_get);
			}
			dlg_mine.show(stage);
			// The tapped mine table is stored on the dialog as its user object.
			dlg_mine.setUserObject(actor);
		} else if (actor == shrineBtn){
			win_wait.showMsg("未开放，请等待!", true);
		} else if (actor == toplistBtn){
			sound_openmission.play(game.getSoundVolumn());
			act_toplist();
		} else if (actor == bt_pvp_msg){
			game.showMessage_pvp(tb_pvp_msg, sp_pvp_msg);
			dlg_pvp_msg.show(stage);
		} else if (actor == lb_world || actor == cb_world){
			// A tap on the label image flips the checkbox here; for a tap on the checkbox, its
			// checked state is read as it stands when this branch runs.
			if (actor == lb_world){
				cb_world.setChecked(!cb_world.isChecked());
			}
			if (cb_world.isChecked()){
				sp_msg.setWidget(tb_message_world);
			} else {
				sp_msg.setWidget(tb_message);
			}
		} else if (actor == avatar.getTb_avatar()){
			sound_openwindow.play(game.getSoundVolumn());
			showHeroInfo();
		} else if (actor == aa_pvp || actor == pvpBtn){
			sound_openwindow.play(game.getSoundVolumn());
			act_pvp();
		} else if (actor == aa_door || actor == outsideBtn){
			// Leaving for the map needs a game event listener; the main music is paused and the
			// outer music started before the map view opens.
			if (game.getGameEventListener() != null){
				game.sound_main.pause();
				game.sound_outer.play();
				game.getGameEventListener().onShowMapView(0); 
			}
		} else if (actor == announceBtn){
			sound_openmission.play(game.getSoundVolumn());
			act_announce();
		} else if (actor == shopBtn){
			sound_shop.play(game.getSoundVolumn());
			game.showShopScreen();
		} else if (actor == fbBtn){
			sound_openwindow.play(game.getSoundVolumn());
			game.showFbScreen();
		} else if (actor == matchBtn){
			sound_openwindow.play(game.getSoundVolumn());
			// The top list is hidden before the city-match request goes out.
			win_toplist.hide();
			act_match();
		} else if (actor == bt_help){
			sound_openmission.play(game.getSoundVolumn());
			showCombine();
		} else if (actor == bt_combine){
			sp_help.setWidget(tb_combine);
		} else if (actor == bt_allcreature){
			sp_help.setWidget(tb_allcreature);
		} else if (actor == bt_allequipset){
			sp_help.setWidget(tb_allequipset);
		} else if (actor == bt_message){
			sound_openwindow.play(game.getSoundVolumn());
			// Opening or closing the window clears the private-message flag.
			game.setNewmessage(false);
			if (win_message.isVisible()){
				win_message.setVisible(false);
			} else {
				showMessageDlg();
			}
		} else if (actor == taskBtn || actor == ani_event_task){
			sound_openmission.play(game.getSoundVolumn());
			refreshMission();
			win_mission.show(stage);
		} else if (actor == settingBtn){
			sound_openwindow.play(game.getSoundVolumn());
			sl_bgvolumn.setValue(game.getBgmusicVolumn());
			sl_soundvolumn.setValue(game.getSoundVolumn());
			win_config.show(stage);
		} else if (actor == mailBtn || actor == ani_event_mail){
			sound_openwindow.play(game.getSoundVolumn());
			game.showMailScreen();
		} else if (actor == bt_cancel){
			win_message.setVisible(false);
		}else if (actor == bt_send){
			Gdx.input.setOnscreenKeyboardVisible(false);
			// Private mode needs a recipient; world mode sends with an empty recipient.
			if (sp_msg.getWidget() == tb_message && tf_to.getText().isEmpty()){
				return;
			}
			if (ta_cont.getText().isEmpty()) return;
			
			// Sending to the hero's own name is ignored.
			if (tf_to.getText().equals(game.getHero().getName())) return;
			MessageInfo mi = new MessageInfo();
			mi.setContent(ta_cont.getText());
			mi.setFromhero(game.getHero().getName());
			mi.setSendtime(System.currentTimeMillis());
			if (sp_msg.getWidget() == tb_message){
				mi.setTohero(tf_to.getText());
			} else {
				mi.setTohero("");
			}
			mi.setType(ObjectType.MSG_ID_TEXT);
			List<MessageInfo> lstMi = new LinkedList<MessageInfo>();
			lstMi.add(mi);
			// The message is added to the local list before the request is sent; the send reply
			// only clears the text area.
			if (sp_msg.getWidget() == tb_message){
				game.addMessage(lstMi);
			} else {
				game.addMessage_world(lstMi);
			}
			win_wait.showMsg(GameClient.msg_transfering, false);
			SendMsgReq req = new SendMsgReq();
			req.setLi(game.getLoginid());
			req.setPi(game.getHero().getId());
			req.setMi(mi);
			NetAdapter.sendMsg(req, HomeCityScreen.this);
		} else if (actor == bt_hireinfo){
			sound_openwindow.play(game.getSoundVolumn());
			showHireInfo();
		} else if (actor == bt_pvpfight){
			act_challenge();
		} else if (actor == bt_hire_start){
			act_hire_start();
		} else if (actor == tb_hireinfo_creature1 || actor == tb_hireinfo_creature2){
			sound_openwindow.play(game.getSoundVolumn());
			// Remembers the tapped slot so AllUnitListener knows where to put the pick.
			tb_selectcreatureInHireInfo = (Table)actor;
			// Creatures already in either slot are left out of the picker, so one creature cannot
			// fill both.
			Map<Integer, Integer> mpExcept = new LinkedHashMap<Integer, Integer>();
			if (tb_hireinfo_creature1.getUserObject() != null){
				HeroAndCreatureMap hcm = (HeroAndCreatureMap)tb_hireinfo_creature1.getUserObject();
				mpExcept.put(hcm.getId(), 0);
			}
			if (tb_hireinfo_creature2.getUserObject() != null){
				HeroAndCreatureMap hcm = (HeroAndCreatureMap)tb_hireinfo_creature2.getUserObject();
				mpExcept.put(hcm.getId(), 0);
			}
			showAllCreature(mpExcept);
		} else if (actor == tb_hireinfo_magic1 || actor == tb_hireinfo_magic2){
			sound_openwindow.play(game.getSoundVolumn());
			tb_selectmagicInHireInfo = (Table)actor;
			Map<Integer, Integer> mpExcept = new LinkedHashMap<Integer, Integer>();
			if (tb_hireinfo_magic1.getUserObject() != null){
				ObjectAndMagicMap omm = (ObjectAndMagicMap)tb_hireinfo_magic1.getUserObject();
				mpExcept.put(omm.getFkmagicid(), 0);
			}
			if (tb_hireinfo_magic2.getUserObject() != null){
				ObjectAndMagicMap omm = (ObjectAndMagicMap)tb_hireinfo_magic2.getUserObject();
				mpExcept.put(omm.getFkmagicid(), 0);
			}
			showAllMagic(mpExcept);
		} else if (actor == bt_quitapp){
			Gdx.app.exit();
		} else if (actor == bt_cancel2){
			dlg_quit.hide();
		} else if (actor == bt_challenge){
			if (fightnpc_energy > game.getHero().getEnergycur()){
				win_wait.showMsg("能量不足", true);
			} else {
				// On the same day, a negative flag or a flag at the maximum ends the challenge; on
				// a new day the stored creature HP from earlier challenge fights is cleared.
				if (!MathTool.isNewDay(game.getHero().getChallengetime())){
					if (game.getHero().getChallengeflag() < 0 || game.getHero().getChallengeflag() >= game.challenge_max){
						win_wait.showMsg("当日挑战已经结束!", true);
						return;
					}
				} else {
					game.mpCreatureHpInChallenge.clear();
				}
				win_wait.showMsg(GameClient.msg_transfering, false);
				GetHeroReq req = new GetHeroReq();
				req.setLi(game.getLoginid());
				req.setPi(game.getHero().getId());
				// A random NPC opponent; act_http_gethero routes it to fightByControl, where
				// random opponents cost no energy and their HP comes from the challenge map.
				req.setRandom(true);
				req.setHerotype(Hero.TYPE_NPC);
				NetAdapter.sendMsg(req, HomeCityScreen.this);
			}
		} else if (actor == challengeBtn){
			sound_openwindow.play(game.getSoundVolumn());
			if (game.getHero().getRank() < 10){
				win_wait.showMsg("至少需要10级,加油吧!", true);
			} else {
				// Today's run being over (ended, or at the maximum) means the button loses its
				// listeners and cannot start a fight. Otherwise this screen is added back as its listener.
				if (!MathTool.isNewDay(game.getHero().getChallengetime()) && (game.getHero().getChallengeflag() < 0 || game.getHero().getChallengeflag() >= game.challenge_max)){
					lb_challengeinfo.setText("今日挑战结束！");
					setChallengeInfo(false);
					bt_challenge.clearListeners();
				} else {
					bt_challenge.addListener(this);
					setChallengeInfo(true);
				}
				win_challenge.pack();
				win_challenge.show(stage);
			}
		} else if (actor == bt_toplist_credits || actor == bt_toplist_fightpower || actor == bt_toplist_resource){
			TopListStruct tl = (TopListStruct)actor.getUserObject();
			if (tl != null){
				Button bt = (Button)actor;
				bt.setChecked(true);
				if (bt == bt_toplist_credits){
					bt_toplist_fightpower.setChecked(false);
					bt_toplist_resource.setChecked(false);
				} else if (bt == bt_toplist_fightpower){
					bt_toplist_credits.setChecked(false);
					bt_toplist_resource.setChecked(false);
				} else {
					bt_toplist_credits.setChecked(false);
					bt_toplist_fightpower.setChecked(false);
				}
				final Map<Integer, HeroInfo> mpTopList = tl.mpTopList;
				final int cur = tl.cur;
				final int type = getTypeOfToplist(actor);
				Gdx.app.postRunnable(new Runnable(){
					@Override
					public void run() {
						refreshTopList(mpTopList, cur, type);
					}
				});
			}
		}
	}
	
	/**
	 * Sets the challenge bar and count from the flag's absolute value, 0 on a new day; with
	 * updateinfo it also sets the info text, which for a negative flag is the ended message.
	 */
	private void setChallengeInfo(boolean updateinfo){
		// A negative flag marks an ended run but keeps its count: -7 shows 7 with the ended text.
		int challengecount = Math.abs(game.getHero().getChallengeflag());
		if (MathTool.isNewDay(game.getHero().getChallengetime())){
			challengecount = 0;
			if (updateinfo){
				lb_challengeinfo.setText("[取消]将会结束今天的挑战机会！");
			}
		} else if (updateinfo){
			if (game.getHero().getChallengeflag() < 0){
				lb_challengeinfo.setText("今日挑战结束！");
			} else {
				lb_challengeinfo.setText("[取消]将会结束今天的挑战机会！");
			}
		}
		pb_challenge.setValue(challengecount);
		lb_challengecount.setText(""+challengecount);
	}
	
	private void showPvpDlg(){
		Gdx.app.postRunnable(new ShowPvpRunnable());
	}
	
	/**
	 * Turns a fight time into the remaining wait: with a span of 3600000 and a fight 1000000 ms
	 * ago, 2600 seconds are formatted; time 0 or no time left gives the accept-fight text.
	 */
	private String makePvpTimeString(long fighttime){
		String remaintime = "";
		if (fighttime == 0){
			remaintime = "迎战";
		} else {
			long lremain = ObjectType.maxpvpspantime - (System.currentTimeMillis() - fighttime);
			if (lremain <= 0){
				remaintime = "迎战";
			} else {
				remaintime = Utils.makeTimeString((int)(lremain / 1000));
			}
		}
		return remaintime;
	}
	
	/**
	 * Shows the hero's military rank and score toward the next rank; at the top rank the bar is
	 * set to its full range.
	 */
	public void refreshPvpHead(FightRank fr){
		FightRank fr_next = game.findFightRankByRank(fr.getRank() + 1);
		String nextScore;
		if (fr_next == null){
			nextScore = "最大";
		} else {
			nextScore = ""+fr_next.getScore();
		}
		lb_pvp_rank.setStyle(game.findLabelStyleByFightRank(fr.getRank()));
		lb_pvp_rank.setText(fr.getName());
		lb_pvp_score.setText(game.getHero().getFightscore() +"/" + nextScore);
		if (fr_next == null){
			pb_pvpscore.setRange(0f, fr.getScore());
			pb_pvpscore.setValue(fr.getScore());
		} else {
			pb_pvpscore.setRange(0f, fr_next.getScore());
			pb_pvpscore.setValue((float)game.getHero().getFightscore());
		}
	}
			
	/**
	 * Rebuilds the city-match list with row numbers from 1; attack buttons are hidden for the
	 * hero's own city and for cities whose score is below -10.
	 */
	public void refreshMatch_am(Map<String, AreaMatch> mpAm){
		Table t, t1;
		tb_match_list.clear();
		int index = 1;
		ReverseGeo_Result_AddressComp location = game.getHero().getLocation();
		String areaname = "";
		if (location != null){
			areaname = location.getCity();
		}
		for(Entry<String, AreaMatch> entry : mpAm.entrySet()){
			AreaMatch am = entry.getValue();
			t1 = new Table();
			AnimationActor aa = new AnimationActor(game.getMagicAnimation("fight").get("left"));
			t1.add(aa);
			t1.addListener(areaMatchListener);
			t1.setUserObject(am);
			
			Label.LabelStyle ls_areaname = game.ls_medium_yellow2;
			// The hero's own city is drawn green and cannot be attacked.
			if (am.getAreaname().compareTo(areaname) == 0){
				ls_areaname = game.ls_medium_green;
				t1.setVisible(false);
			}
			if (am.makeScore() < -10){
				ls_areaname = game.ls_medium_yellow;
				t1.setVisible(false);
			}
			// Only the last row expands vertically with top alignment, which keeps the rows at the
			// top of the scroll pane.
			if (index == mpAm.size()) {
				t = new Table();
				t.add(new Label(""+index, game.ls_medium_yellow2));
				tb_match_list.add(t).width(col_match_seq).expandY().top();

				Table t2 = new Table();
				t2.add(new Label(am.getAreaname(), ls_areaname));
				tb_match_list.add(t2).width(col_match_areaname).expandY().top();

				Table t3 = new Table();
				t3.add(new Label(am.getWin()+"", game.ls_medium_yellow2));
				tb_match_list.add(t3).width(col_match_win).expandY().top();

				Table t4 = new Table();
				t4.add(new Label(am.getLose()+"", game.ls_medium_yellow2));
				tb_match_list.add(t4).width(col_match_lose).expandY().top();
				tb_match_list.add(t1).width(col_match_attack).expandY().top();
			} else {
				t = new Table();
				t.add(new Label(""+index, game.ls_medium_yellow2));
				tb_match_list.add(t).width(col_match_seq);

				Table t2 = new Table();
				t2.add(new Label(am.getAreaname(), ls_areaname));
				tb_match_list.add(t2).width(col_match_areaname);

				Table t3 = new Table();
				t3.add(new Label(am.getWin()+"", game.ls_medium_yellow2));
				tb_match_list.add(t3).width(col_match_win);

				Table t4 = new Table();
				t4.add(new Label(am.getLose()+"", game.ls_medium_yellow2));
				tb_match_list.add(t4).width(col_match_lose);
				tb_match_list.add(t1).width(col_match_attack);
			}
			index++;
			tb_match_list.row();
		}
	}
	
	/**
	 * Passed to every new BattleAIByControl and cleared at the start of each fightByControl; its
	 * contents come from the AI.
	 */
	Map<Integer, HeroAndCreatureMap> newRandomHcm = new LinkedHashMap<Integer, HeroAndCreatureMap>();
	/**
	 * Ranked fight cost set by act_challenge; read by fightByControl.
	 */
	int energycost;

	@Override
	public boolean keyDown(InputEvent event, int keycode) {
		// Back or Escape first closes the showing window the event was delivered to, and goes no
		// further; a hidden window that keeps the focus leaves the key to the stage. Otherwise the
		// first press opens the quit dialog and a second press while it is on the stage exits.
		if (keycode == Keys.BACK || keycode == Keys.ESCAPE){
			if (event.getListenerActor() instanceof Window){
				if (!event.getListenerActor().isVisible())
					return false;
				if (event.getListenerActor() instanceof Dialog){
					Dialog dlg = (Dialog)event.getListenerActor();
					dlg.hide();
				} else {
					event.getListenerActor().setVisible(false);
				}
				event.stop();
				return true;
			}
			if (dlg_quit.getStage() == stage){
				Gdx.app.log("key", "back2");
				Gdx.app.exit();
			} else {
				Gdx.app.log("key", "back1");
				dlg_quit.show(stage);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Orders areas by score, highest first, keeping the source order among equal scores: scores 3,
	 * -2, 3 come out as the two 3s in source order, then -2.
	 */
	public Map<String, AreaMatch> sortAm(Map<String, AreaMatch> mpSrc){
		TreeMap<Integer, Map<String, AreaMatch>> tm = new TreeMap<Integer, Map<String, AreaMatch>>(new DescIntegerComparator());
		int score;
		if (mpSrc != null){
			for(Entry<String, AreaMatch> entry : mpSrc.entrySet()){
				AreaMatch am = entry.getValue();
				score = am.makeScore();
				Map<String, AreaMatch> mp = tm.get(score);
				if (mp == null){
					mp = new LinkedHashMap<String, AreaMatch>();
					tm.put(score, mp);
				}
				// Each bucket is keyed by area name, so a later area with the same name and score
				// replaces the earlier one.
				mp.put(am.getAreaname(), am);
			}
		}
		Map<String, AreaMatch> mpAm = new LinkedHashMap<String, AreaMatch>();
		for(Entry<Integer, Map<String, AreaMatch>> entry : tm.entrySet()){
			mpAm.putAll(entry.getValue());
		}
		return mpAm;
	}
	
	/**
	 * Builds or upgrades a mine to the next level: level 0 needs rank 15 and level 1 needs rank 30
	 * before the request is sent.
	 */
	class MineBuildListener extends InputListener{
		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			return true;
		}
		@Override
		public void touchUp(InputEvent event, float x, float y,
				int pointer, int button) {
			Actor actor = event.getListenerActor();
			if (y < 0) return;
			if (actor.getUserObject() == null) return;
			dlg_mine.hide();
			int value = (Integer)actor.getUserObject();
			int buildinglevel = game.getHero().findBuildingLevel(value);
			if (buildinglevel == 0 && game.getHero().getRank() < 15){
				win_wait.showMsg("15级才能建造1级矿，加油！", true);
			} else if (buildinglevel == 1 && game.getHero().getRank() < 30){
				win_wait.showMsg("30级才能建造2级矿，再加油！", true);
			} else {
				game.sound_build.play(game.getSoundVolumn());
				win_wait.showMsg(GameClient.msg_transfering, false);
				MakeBuildingReq req = new MakeBuildingReq();
				req.setBuildingid(value);
				req.setLevel(game.getHero().findBuildingLevel(value) + 1);
				req.setLi(game.getLoginid());
				req.setPi(game.getHero().getId());
				NetAdapter.sendMsg(req, HomeCityScreen.this);
			}
		}
	}

	/**
	 * Sends a collect request carrying the mine type 0, 1 or 2 stored on the button.
	 */
	class MineCollectListener extends InputListener{
		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			return true;
		}
		@Override
		public void touchUp(InputEvent event, float x, float y,
				int pointer, int button) {
			Actor actor = event.getListenerActor();
			if (y < 0) return;
			if (actor.getUserObject() == null) return;
			dlg_mine.hide();
			int value = (Integer)actor.getUserObject();
			win_wait.showMsg(GameClient.msg_transfering, false);
			MineCollectReq req = new MineCollectReq();
			req.setType(value);
			req.setLi(game.getLoginid());
			req.setPi(game.getHero().getId());
			NetAdapter.sendMsg(req, HomeCityScreen.this);
		}
	}
	
	/**
	 * Orders integers from high to low: compare(3, 7) gives 4, so 7 sorts before 3.
	 */
	class DescIntegerComparator implements Comparator<Integer>{
		@Override
		public int compare(Integer o1, Integer o2) {
			return o2 - o1;
		}
	}

	@Override
	public void cancelled() {
		// A cancelled request is reported the same way as a failed one.
		failed(null);
	}
	
	/**
	 * Reloads both message tables before opening the window.
	 */
	private void showMessageDlg(){
		showMessage_world();
		showMessage();
		win_message.setVisible(true);
	}
	
	private void showMessage(){
		List<MessageInfo> lstMi = game.getMessage();
		// showMessage also opens the window, which showMessageDlg relies on.
		game.showMessage(lstMi, tb_message, sp_msg, msg_listener);
		win_message.setVisible(true);
	}

	private void showMessage_world(){
		List<MessageInfo> lstMi = game.getMessage_world();
		game.showMessage(lstMi, tb_message_world, sp_msg, msg_listener);
	}

	AnimationActor aa_door;
	
	//挑战模式
	private void act_http_gethero_pvp(String msg) {
		try {
			GetHeroForPvpSeqRes res = NetAdapter.gson.fromJson(msg, GetHeroForPvpSeqRes.class);
			Hero hero = res.getRetHero();
			if (hero == null){
				win_wait.showMsg("没有可挑战玩家", true);
			} else {
				fightByControl(hero, false);
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets up a battle AI against the opponent, then either runs it at once and sends the result,
	 * or opens the battle screen.
	 */
	private void fightByControl(Hero objhero, boolean city){
		newRandomHcm.clear();
		FightRank fr_hero = game.findFightRankByScore(game.getHero().getFightscore());
		FightRank fr_obj = null;
		// Opponent rank and random obstacles are set only for player opponents; NPCs get null for
		// both.
		if (objhero.getType() == Hero.TYPE_PLAYER){
			fr_obj = game.findFightRankByScore(objhero.getFightscore());
		}
		BattleAIByControl ai;
		List<Point> lstBlocks = null;
		if (objhero.getType() == Hero.TYPE_PLAYER){
			lstBlocks = game.getRandomBlock();
		}
		int ec = energycost;
		// City fights and random challenge opponents cost no energy; only ranked fights pass the
		// cost.
		if (city || objhero.isForrandom()){
			ec = 0;
		}
		ai = new BattleAIByControl(game.getHero(), objhero, game.getHero().getId(), 
				game.getMpCreatureForRandom(), newRandomHcm, ec,
				fr_hero, fr_obj, null, game.mpCreatureToCombine,
				lstBlocks);
		
		// With auto battle on and a non-random opponent, the whole fight is stepped locally and
		// the result is sent; the reply opens the result screen.
		if (!objhero.isForrandom() && game.getAutoBattle()){
			win_wait.showMsg(GameClient.msg_transfering, false);
			ai.setAuto(true);
			ai.InitControl();
			lstActions = new LinkedList<BattleAction>();
			ai.stepBattleAction(lstActions);
			GetFightResultReq req = ai.makeSynFightResult(game.getLoginid(), game.getHero().getId(), 0, 0, 0, city);
			NetAdapter.sendMsg(req, HomeCityScreen.this);
		} else {
			if (objhero.isForrandom()){
				//初始化挑战模式怪血量
				ai.initHp(0, game.mpCreatureHpInChallenge);
			}
			// Every other case, including challenge fights, runs in the battle screen.
			game.showBattleScreenInThread(game.getHero(), null, this, ai, 0, false, 0, null, city, 0);
		}
	}

	/**
	 * Opens the result screen for the fight result the server returned.
	 */
	private void act_http_getfightresult(String msg) {
		try {
			GetFightResultRes res = NetAdapter.gson.fromJson(msg, GetFightResultRes.class);
			game.showBattleResultScreen(res.getFr(), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A reply with a non-empty area name is a city fight; with auto battle on it runs the versus
	 * countdown first, otherwise the fight starts at once.
	 */
	private void act_http_gethero(String msg) {
		try {
			GetHeroRes res = NetAdapter.gson.fromJson(msg, GetHeroRes.class);
			final Hero hero = res.getRetHero();
			if (hero != null){
				boolean city = false;
				if (res.getAreaname() != null && res.getAreaname().length() > 0){
					city = true;
				}
				if (city && game.getAutoBattle()){
					// The versus window is set up on the render thread: the bar is reset without
					// animation, the opponent stored, and the window centred and brought to front.
					Gdx.app.postRunnable(new Runnable(){
						@Override
						public void run() {
					initHeroInfoWindow(tb_citypvp_left, game.getHero());
					initHeroInfoWindow(tb_citypvp_right, hero);
					pb_citypvp.setAnimateDuration(0);
					pb_citypvp.setValue(0);
					pb_citypvp.setAnimateDuration(0.5f);
					win_city_pvp.setUserObject(hero);
					win_city_pvp.pack();
					win_city_pvp.setPosition(stage.getWidth() / 2 - win_city_pvp.getWidth() / 2,	stage.getHeight() / 2 - win_city_pvp.getHeight() / 2);
					win_city_pvp.toFront();
					win_city_pvp.setVisible(true);
						}
					});
				} else {
					fightByControl(hero, city);
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the hero's hire entry with the one from the reply.
	 */
	private void act_http_hireinfo(String msg) {
		game.sound_hire.play(game.getSoundVolumn());
		HireInfoRes res = NetAdapter.gson.fromJson(msg, HireInfoRes.class);
		game.getHero().setHireinfo(res.getHi());
		win_wait.showMsg("佣兵信息发布成功", true);
	}

	/**
	 * Keeps the rank list and shows the PvP dialog on the render thread.
	 */
	private void act_http_getranklist(String msg) {
		GetRankListRes res = NetAdapter.gson.fromJson(msg, GetRankListRes.class);
		mpRankList = res.getMpRankList();
		showPvpDlg();
	}
		
	/**
	 * Runs on the render thread through MissionCompleteRunnable: removes the finished mission,
	 * applies its rewards to the local hero, floats a reward panel, adds new missions and
	 * refreshes the list.
	 */
	private void act_http_missioncomplete(String msg) {
		MissionCompleteRes mcr = NetAdapter.gson.fromJson(msg, MissionCompleteRes.class);
		// A mission already removed returns null, leaving only the finish animation to play.
		HeroAndMissionMap hmm = game.getHero().getMpMission().remove(mcr.getMissionid());
		if (hmm != null){
			List<MissionReward> lstReward = hmm.getMission().getLstReward();
			MissionReward reward;
			
			if (lstReward != null){
				Table tb_rewardAll = new Table();
				tb_rewardAll.defaults().space(5);
				for (int i=0; i<lstReward.size(); i++){
					reward = lstReward.get(i);
					if (reward.getObjecttype() == ObjectType.TYPE_RESOURCE){
						//资源
						game.playResourceSound(reward.getObjectid());
						if (reward.getObjectid() == Resource.ID_ENERGY){
							Table tb_reward = new Table();
							tb_rewardAll.add(tb_reward);
							tb_rewardAll.row();
							
							tb_reward.add(new Image(game.getResourceDrawable_Big(Resource.ID_ENERGY)));
							// A negative count fills energy to its maximum instead of adding.
							if (reward.getCount() < 0){
								game.getHero().setEnergycur(game.getHero().getEnergymax());
								tb_reward.add(new Label("加满", game.getSkin(), "medium_yellow"));
							} else {
								game.getHero().addEnergy(reward.getCount());
								tb_reward.add(new Label("x"+reward.getCount(), game.getSkin(), "medium_yellow"));
							}
						} else {
							Table tb_reward = new Table();
							tb_rewardAll.add(tb_reward);
							tb_rewardAll.row();
							
							game.getHero().addResource(reward.getObjectid(), reward.getCount());
							tb_reward.add(new Image(game.getResourceDrawable_Big(reward.getObjectid())));
							tb_reward.add(new Label("x"+reward.getCount(), game.getSkin(), "medium_yellow"));
						}
					} else if (reward.getObjecttype() == ObjectType.TYPE_EQUIP){
						//装备
						game.getHero().addEquip(reward.getEquip(), 1);
						
						Table tb_reward = new Table();
						tb_rewardAll.add(tb_reward);
						tb_rewardAll.row();
						tb_reward.add(new Image(game.getEquipStaticIconTR(reward.getEquip().getId())));
					} else if (reward.getObjecttype() == ObjectType.TYPE_CREATURE){
						//生物-直接加入背包
						game.getHero().addCreatureToBag(mcr.getMpCreatureIDToHcmID().get(reward.getObjectid()), game.getMpCreature().get(reward.getObjectid()));
						
						Table tb_reward = new Table();
						tb_rewardAll.add(tb_reward);
						tb_rewardAll.row();
						tb_reward.add(game.getCreatureStaticIconImage(reward.getObjectid()));
					} else if (reward.getObjecttype() == ObjectType.TYPE_MAGIC){
						//魔法
						game.getHero().addMagic(game.getMpMagic().get(reward.getObjectid()));
						
						Table tb_reward = new Table();
						tb_rewardAll.add(tb_reward);
						tb_rewardAll.row();
						tb_reward.add(game.getMagicStaticIconImage(reward.getObjectid()));
					} else if (reward.getObjecttype() == ObjectType.TYPE_EXP){
						int oldrank = game.getHero().getRank();
						// Below the maximum level the reply's level-up attributes are applied; at
						// the maximum the experience becomes coin.
						if (oldrank < ObjectType.maxlevel){
							//升级
							game.getHero().synLevelUpAttribute(mcr.getLevelupAttribute());
							
							Table tb_reward = new Table();
							tb_rewardAll.add(tb_reward);
							tb_rewardAll.row();
							tb_reward.add(new Label("经验x"+reward.getCount(), game.getSkin(), "medium_yellow")); 
						} else {
							//转成金币
							int exptocoin = (int)(reward.getCount() * ObjectType.exptocoin);
							game.getHero().addResource(Resource.ID_COIN, exptocoin);
							
							Table tb_reward = new Table();
							tb_rewardAll.add(tb_reward);
							tb_rewardAll.row();
							tb_reward.add(new Label("额外", game.getSkin(), "medium_red"));
							tb_reward.add(new Image(game.getResourceDrawable_Big(Resource.ID_COIN)));
							tb_reward.add(new Label("x"+exptocoin, game.getSkin(), "medium_yellow"));
						}
					}
				}
				tb_rewardAll.pack();
				tb_rewardAll.setPosition(stage.getWidth() / 2 - tb_rewardAll.getWidth() / 2,	stage.getHeight() / 2 - tb_rewardAll.getHeight() / 2);
				stage.addActor(tb_rewardAll);
				// The panel rises 80 units per 480 of stage height over one second, 120 on a
				// 720-high stage, and is then removed.
				tb_rewardAll.addAction(Actions.sequence(Actions.moveBy(0, 80*stage.getHeight()/480, 1), Actions.removeActor()));
			} 

			Map<Integer, Mission> mpNewMission = mcr.getMpNewMission();
			if (mpNewMission != null){
				Mission mission;
				Table tb_newmission = new Table();
				for (Entry<Integer, Mission> entry : mpNewMission.entrySet()){
					//新任务
					mission = entry.getValue();
					// New missions are added with status 0.
					game.getHero().addMission(mission, 0);
					tb_newmission.add(new Label("新任务:", game.getSkin(), "medium_red"));
					tb_newmission.add(new Label(mission.getName(), game.getSkin(), "medium_yellow"));
					tb_newmission.row();
				}
				tb_newmission.pack();
				tb_newmission.setPosition(stage.getWidth() / 2 - tb_newmission.getWidth() / 2,	stage.getHeight() / 2 - tb_newmission.getHeight());
				tb_newmission.addAction(Actions.sequence(Actions.fadeIn(0.3f), Actions.delay(1), Actions.fadeOut(0.7f), Actions.removeActor()));
				stage.addActor(tb_newmission);
			}
			refreshMission();
		}
		
		// The finish animation restarts from its first frame and is removed after the game's magic
		// animation duration.
		ani_finish.ClearTime();
		ani_finish.setPosition(stage.getWidth() / 2 - ani_finish.getWidth() / 2,	stage.getHeight() *2/ 3 - ani_finish.getHeight() / 2);
		ani_finish.addAction(Actions.sequence(Actions.delay(game.animation_magic_duration), Actions.removeActor()));
		stage.addActor(ani_finish);
	}

	/**
	 * Stores the built or upgraded mine in the hero's buildings, sets coin to the remainder from
	 * the reply, and updates the matching mine table's level.
	 */
	private void act_http_minebuild(String msg) {
		game.sound_build.stop();
		game.sound_okevent.play(game.getSoundVolumn());
		MakeBuildingRes res = NetAdapter.gson.fromJson(msg, MakeBuildingRes.class);
		game.getHero().getMpBuilding().put(res.getHbm().getFkbuildingid(), res.getHbm());
		game.getHero().setResourceCount(Resource.ID_COIN, res.getRemain());
		
		MineTable t;
		if (res.getHbm().getFkbuildingid() == Building.ID_GERMMINE){
			t = tb_mine_gem;
		} else if (res.getHbm().getFkbuildingid() == Building.ID_IRONMINE){
			t = tb_mine_iron;
		} else if (res.getHbm().getFkbuildingid() == Building.ID_LOGGINGCAMP){
			t = tb_mine_wood;
		} else {
			return;
		}
		t.changeLevel(res.getHbm().getLevel());
	}

	class MissionCompleteRunnable implements Runnable{
		private String msg;
		public MissionCompleteRunnable(String msg){
			this.msg = msg;
		}

		@Override
		public void run() {
			try {
				act_http_missioncomplete(msg);
			} catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sorts the areas on the calling thread and posts only the widget work.
	 */
	private void act_http_getmatch(String msg) {
		GetMatchRes res = NetAdapter.gson.fromJson(msg, GetMatchRes.class);
		Map<String, AreaMatch> mpAm = sortAm(res.getMpAm());
		Gdx.app.postRunnable(new ShowAreaMatchRunnable(mpAm));
	}
	
	/**
	 * Sets the resource count and mine start time from the reply, plays the resource sound, and
	 * floats the collected amount from the mine's centre.
	 */
	private void act_http_minecollect(String msg) {
		MineCollectRes res = NetAdapter.gson.fromJson(msg, MineCollectRes.class);
		int resourceid;
		int buildingid;
		Table tmine;
		if (res.getType() == 0){
			resourceid = Resource.ID_GEM;
			buildingid = Building.ID_GERMMINE;
			tmine = tb_mine_gem;
		} else if (res.getType() == 1){
			resourceid = Resource.ID_IRON;
			buildingid = Building.ID_IRONMINE;
			tmine = tb_mine_iron;
		} else if (res.getType() == 2){
			resourceid = Resource.ID_WOOD;
			buildingid = Building.ID_LOGGINGCAMP;
			tmine = tb_mine_wood;
		} else {
			return;
		}
		game.getHero().setResourceCount(resourceid, res.getCur());
		game.getHero().updateStartTimeByBuildingID(buildingid, new Date(res.getTime()));
		game.playResourceSound(resourceid);

		Table tb = new Table();
		Image img_resource = game.getResourceImage(resourceid);
		Label collectresult = new Label("+"+res.getCollect(), game.getSkin(), "medium_red");
		tb.add(img_resource);
		tb.add(collectresult);
		tb.pack();
		// The runnable positions the panel again, centred on the mine, when it runs on the render
		// thread.
		tb.setX(tmine.getX(Align.center));
		tb.setY(tmine.getY(Align.center));
		MessageShowRunnable r = new MessageShowRunnable(tb, tmine.getX(Align.center), tmine.getY(Align.center));
		Gdx.app.postRunnable(r);
	}
	
	/**
	 * Adds a floating actor on the render thread at a centre point, moves it up and removes it.
	 */
	class MessageShowRunnable implements Runnable{
		private Actor showActor;
		private float x;
		private float y;
		
		public MessageShowRunnable(Actor showActor, float x, float y){
			this.showActor = showActor;
			this.x = x;
			this.y = y;
		}
		@Override
		public void run() {
			showActor.setPosition(x, y, Align.center);
			// The rise is 50 units per 480 of stage height: 75 on a 720-high stage.
			showActor.addAction(Actions.sequence(Actions.moveBy(0, 50*stage.getHeight()/480, 1), Actions.removeActor()));
			stage.addActor(showActor);
		}
	}
	
	/**
	 * Decompresses the reply, closes the wait window, and branches on the message type; each
	 * branch parses the reply again into its own response class.
	 */
	@Override
	public void handleHttpResponse(Net.HttpResponse httpResponse) {
		byte[] buff = httpResponse.getResult();
		String ret = NetAdapter.decompress(buff);
		// An empty or undecodable body shows the network error and nothing is dispatched.
		if (ret == null || ret.length() == 0){
			win_wait.showMsg(GameClient.msg_neterror, true);
		} else {
			// Closed before dispatch so each branch can open it again with its own message.
			win_wait.close();
			try{
				SCResponse res = NetAdapter.gson.fromJson(ret, SCResponse.class);
				int value = res.getRet();
				String retmsgtype = res.getRetmsgtype();
				if (value == SCResponse.TYPE_RET_ERROR){
					String reason = res.getReason();
					// A server error without a reason falls back to a fixed text.
					if (reason == null || reason.length() == 0){
						reason = "服务器错误";
					}
					win_wait.showMsg(reason, true);
					Gdx.app.log("error", reason);
				} else if (retmsgtype.equalsIgnoreCase(CSRequest.TYPE_MISSION_COMPLETE)){
					// Mission completion is applied only on an OK result.
					if (value == SCResponse.TYPE_RET_OK){
						Gdx.app.postRunnable(new MissionCompleteRunnable(ret));
					}
				} else if (retmsgtype.equalsIgnoreCase(CSRequest.TYPE_SENDMSG)){
					ta_cont.setText("");
				} else if (retmsgtype.equalsIgnoreCase(CSRequest.TYPE_TOPLIST)){
					if (value == SCResponse.TYPE_RET_OK){
						final TopListRes mcr = NetAdapter.gson.fromJson(ret, TopListRes.class);
						Gdx.app.postRunnable(new Runnable(){
							@Override
							public void run() {
								showTopList(mcr);
								win_toplist.show(stage);
							}
						});
					}
				} else if (retmsgtype.equalsIgnoreCase(CSRequest.TYPE_GETANNOUNCE)){
					if (value == SCResponse.TYPE_RET_OK){
						GetAnnounceRes r = NetAdapter.gson.fromJson(ret, GetAnnounceRes.class);
						showAnnounce(r.getStarttime(), r.getContent());
					}
				} else if (retmsgtype.equalsIgnoreCase(CSRequest.TYPE_GETHERO)){
					act_http_gethero(ret);
				} else if (retmsgtype.equalsIgnoreCase(CSRequest.TYPE_GETHEROFORPVP)){
					act_http_gethero_pvp(ret);
				} else if (retmsgtype.equalsIgnoreCase(CSRequest.TYPE_GETFIGHTRESULT)){
					act_http_getfightresult(ret);
				} else if (retmsgtype.equalsIgnoreCase(CSRequest.TYPE_FIGHT)){
					try{
						FightResult fr = NetAdapter.gson.fromJson(ret, FightResult.class);
						// A fight reply with no actions just closes the wait window.
						if (fr.getLstBattleAction() == null || fr.getLstBattleAction().size() == 0){
							win_wait.close();
						} else {
							// With auto battle on the result screen opens directly; otherwise the
							// battle is replayed with the returned actions.
							if (game.getAutoBattle()){
								game.showBattleResultScreen(fr, this);
							} else {
								game.showBattleScreenInThread(game.getHero(), fr, this, null, fr.getFbid(), true, 0, null, false, 0);
							}
						}
					} catch (Exception e){
						e.printStackTrace();
						win_wait.close();
					}
				} else if (retmsgtype.equalsIgnoreCase(CSRequest.TYPE_HIREINFO)){
					act_http_hireinfo(ret);
				} else if (retmsgtype.equalsIgnoreCase(CSRequest.TYPE_GETRANKLIST)){
					act_http_getranklist(ret);
				} else if (retmsgtype.equalsIgnoreCase(CSRequest.TYPE_GETMATCH)){
					act_http_getmatch(ret);
				} else if (retmsgtype.equalsIgnoreCase(CSRequest.TYPE_MINECOLLECT)){
					act_http_minecollect(ret);
				} else if (retmsgtype.equalsIgnoreCase(CSRequest.TYPE_MAKEBUILDING)){
					act_http_minebuild(ret);
				}
			} catch(Exception e){
				e.printStackTrace();
				win_wait.showMsg(GameClient.msg_neterror, true);
			}
		}
	}

	@Override
	public void failed(Throwable t) {
		win_wait.showMsg(GameClient.msg_neterror, true);
	}
}
