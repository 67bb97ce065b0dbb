/*
 * Runs the hero management screen: a scene2d stage with three tabs for team creatures, magic and
 * equipment, plus modal windows for creature info, level-up, ladder-up, creature strengthening,
 * equipment comparison and attribute reset. The constructor builds every widget once, and show()
 * repaints the tabs from the hero model held by GameClient. User actions arrive as touchUp taps or
 * MyDragListener drags, are checked locally, then sent through NetAdapter with this object as the
 * response listener. handleHttpResponse decodes each reply, moves to the render thread and routes
 * it by message type to an act_http_* handler, which updates the hero model and repaints only the
 * affected cells.
 */
package com.syberel.screen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.prinero.internal.BaseAttribute;
import com.prinero.internal.BattleAI;
import com.prinero.internal.MathTool;
import com.prinero.internal.ObjectType;
import com.prinero.internal.rankexp;
import com.prinero.model.Combine;
import com.prinero.model.Creature;
import com.prinero.model.Equip;
import com.prinero.model.HeroAndCreatureMap;
import com.prinero.model.HeroAndEquipMap;
import com.prinero.model.ObjectAndMagicMap;
import com.prinero.model.ObjectCost;
import com.prinero.model.Resource;
import com.syberel.BagTableCell;
import com.syberel.GameClient;
import com.syberel.NetAdapter;
import com.syberel.actor.AnimationActor;
import com.syberel.actor.BagFrame;
import com.syberel.actor.InfoWindow;
import com.syberel.message.request.CSRequest;
import com.syberel.message.request.ClearPointsReq;
import com.syberel.message.request.CreatureUpReq;
import com.syberel.message.request.LadderUpReq;
import com.syberel.message.request.LevelUpReq;
import com.syberel.message.request.LoadCreatureReq;
import com.syberel.message.request.LoadEquipReq;
import com.syberel.message.request.LoadMagicReq;
import com.syberel.message.request.MoveCreatureInBattleReq;
import com.syberel.message.request.MoveMagicInBattleReq;
import com.syberel.message.request.PointsChangeReq;
import com.syberel.message.request.UnloadCreatureReq;
import com.syberel.message.request.UnloadEquipReq;
import com.syberel.message.request.UnloadMagicReq;
import com.syberel.message.response.ClearPointsRes;
import com.syberel.message.response.CreatureUpRes;
import com.syberel.message.response.LadderUpRes;
import com.syberel.message.response.LevelUpRes;
import com.syberel.message.response.LoadCreatureRes;
import com.syberel.message.response.LoadEquipRes;
import com.syberel.message.response.LoadMagicRes;
import com.syberel.message.response.MoveCreatureInBattleRes;
import com.syberel.message.response.MoveMagicInBattleRes;
import com.syberel.message.response.PointsChangeRes;
import com.syberel.message.response.SCResponse;
import com.syberel.message.response.UnloadCreatureRes;
import com.syberel.message.response.UnloadEquipRes;
import com.syberel.message.response.UnloadMagicRes;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own scene2d InputListener for every tappable widget and as the HTTP callback for
 * every request it sends, so touch routing and reply routing both run through this one object, by
 * actor identity or name and by message type string.
 */
public class HeroInfoScreen2 extends InputListener implements Screen,Net.HttpResponseListener
{
	/**
	 * Paged bag grids for creatures, equipment and magic; each is filled through an
	 * Image-to-BagTableCell map passed to Init and repainted with show().
	 */
	BagFrame bf_creature,bf_equip,bf_magic;

	Button bt_clearpoints,bt_minus,bt_plus;
	TextButton bt_savepoints;
	CheckBox cb_attackm,cb_attackp,cb_defendm,cb_defendp;
	Image img_attackm,img_attackp;
	Image img_belt,img_boots,img_bracer,img_cape,img_chest,img_dec;
	Image img_defendm,img_defendp;
	Image img_hand,img_head,img_necklace,img_pants,img_ring,img_shield,img_shoulder,img_sword;
	Label lb_attackm,lb_attackp,lb_defendm,lb_defendp;
	Label lb_firemagiccount,lb_maxmagiccount,lb_points;
	Table tb_attribute;
	Table tb_creatureInBattle,tb_equip,tb_equipInBattle,tb_magic,tb_magicInBattle,tb_team;

	/**
	 * Default background per team slot, keyed 1..BattleAI.btnet_count_y; filled in the constructor
	 * before initTable_Team reads it.
	 */
	Map<Integer,Drawable> mpCreatureInBattleDefault=new LinkedHashMap<Integer,Drawable>();
	/**
	 * Team slot cells keyed by their cover image. The cell's objectid is the fixed slot seq, not a
	 * creature id, so a touched cover leads to a seq, which leads to a creature.
	 */
	Map<Image,BagTableCell> mpImageToCreatureInBattle=new LinkedHashMap<Image,BagTableCell>();
	/**
	 * Bag creature cells keyed by the image that BagFrame registers; objectid holds the
	 * HeroAndCreatureMap id shown there, or 0 for an empty cell.
	 */
	Map<Image,BagTableCell> mpImageToCreatureInBag=new LinkedHashMap<Image,BagTableCell>();
	
	/**
	 * The same team cells in slot order, so a seq from a server reply maps to index seq-1.
	 */
	List<BagTableCell> lstBtcCreatureInBattle=new LinkedList<BagTableCell>();
		
	Map<Image,BagTableCell> mpImageToMagicInBattle=new LinkedHashMap<Image,BagTableCell>();	//magic in battle
	Map<Image,BagTableCell> mpImageToMagicInBag=new LinkedHashMap<Image,BagTableCell>();	//magic in bag

	/**
	 * Magic slot cells in slot order; index seq-1 gives the cell for slot seq, with six slots
	 * built in initTable_Magic.
	 */
	List<BagTableCell> lstBtcMagicInBattle=new LinkedList<BagTableCell>();

	/**
	 * Floating copy of the dragged icon; the constructor replaces this instance with one sized
	 * from the stage height and adds it to the stage last, so it draws above the tables.
	 */
	Image img_dragging=new Image();
	Image img_touchdown=null;
	/**
	 * Slot cover under the pointer during the current drag. dragFromBagToBattle sets it, dragStop
	 * reads it as the drop target, and it is reset to null at each drag event and after each drop.
	 */
	Image img_enter=null;
	MyDragListener dragListener=new MyDragListener();
	
	/**
	 * Maps each attribute checkbox to its value label. The checkboxes behave as a radio group
	 * (setCheck), and the checked one decides which label the plus and minus buttons change.
	 */
	Map<CheckBox,Label> mpAttribute=new LinkedHashMap<CheckBox,Label>();
	
	/**
	 * Equipment slot stacks keyed by Equip.POSITION_*. Each stack holds icon, edge and rank table
	 * at child indices 0, 1 and 2, which the show and reply handlers cast by index.
	 */
	Map<Integer,Stack> mpEquipImageInBattle=new LinkedHashMap<Integer,Stack>();
	Map<Image,BagTableCell> mpImageToEquipInBag=new LinkedHashMap<Image,BagTableCell>();

	/**
	 * Bag grid shape for the team and magic tabs: 6 columns by 3 visible rows, so 18 cells per
	 * page. The selection windows wrap after 5 items (unitcount_per_row - 1).
	 */
	int unitcount_per_row=6;
	int rowcount_inview=3;
	
	/**
	 * True from touchDown until a drag starts; touchUp opens an info window only while it is still
	 * true, so a drag never also counts as a tap.
	 */
	boolean showenable=false;
	
	Table tb_ladderup_cost=new Table();
	LadderupShowListener ladderupshowlis=new LadderupShowListener();
	
	Table tb_levelup_cost=new Table();
	LevelupShowListener levelupshowlis=new LevelupShowListener();

	/**
	 * Gem, iron or wood price of one strengthening step, read from sysconfig with 50 as fallback.
	 * The +10 and +50 buttons show and check 10 and 50 times this value.
	 */
	int creatureupcost=0;
	int creatureuprate=0;

	/**
	 * Hold-to-repeat timers for the plus and minus buttons: presstime counts up to the one-second
	 * hold threshold, and acttime spaces repeats 0.1 s apart.
	 */
	float presstime=0.0f;
	float acttime=0.0f;
	
	/**
	 * Candidate tables in the level-up and ladder-up pickers mapped to their creatures. A table
	 * counts as picked when its color equals game.equipSelectColor, so the color holds the
	 * selection state.
	 */
	private Map<Table,HeroAndCreatureMap> mpLevelupCreatureShow=new LinkedHashMap<Table,HeroAndCreatureMap>();
	private Map<Table,HeroAndCreatureMap> mpLadderupCreatureShow=new LinkedHashMap<Table,HeroAndCreatureMap>();	
	/**
	 * Creature whose info dialog is open; the level-up, ladder-up and request code all act on it.
	 */
	private HeroAndCreatureMap hcm_select=null;
	/**
	 * Equipment whose bag or slot window is open; bt_load and bt_unload act on it.
	 */
	private HeroAndEquipMap hem_select=null;
	
	GameClient game;
	Sound sound_tick,sound_tabclick,sound_button,sound_openwin,sound_creatureup;
	
	Stage stage;
	Table table;
	Drawable bag_bg,bag_cover,team_inbattle_cover_blank,magic_inbattle_default;
	
	Button bt_team,bt_magic,bt_equip,bt_quit;	
	
	Table tb_view;
	
	Window win_info;
	Window win_info_bag;
	Table tb_equipinfo_inbag;
	Button bt_load;

	Window win_info_battle;
	Table tb_equipinfo_inbattle;
	Button bt_unload;

	Dialog dlg_info_magic;
	
	Dialog dlg_info;
	Table tb_info_right;
	Button bt_ladderup,bt_levelup;

	Image img_creature_bg,img_obj,img_star;
	
	Button bt_creatureup;
	
	Window dlg_ladderup_select;
	Table tb_ladderup_select;
	Button bt_ladderup_ok,bt_ladderup_cancel;

	Window dlg_creatureup;
	Label lb_resource_gem,lb_resource_iron,lb_resource_wood;
	Label lb_creatureup_attack,lb_creatureup_critical,lb_creatureup_hpfactor;
	Table bt_creatureup_attack,bt_creatureup_attack10,bt_creatureup_attack50;
	Table bt_creatureup_critical,bt_creatureup_critical10,bt_creatureup_critical50;
	Table bt_creatureup_hpfactor,bt_creatureup_hpfactor10,bt_creatureup_hpfactor50;
	ProgressBar pb_creatureup;
	Button bt_creatureup_cancel;

	Window dlg_levelup_select;
	Table tb_levelup_select;
	Label lb_level_new,lb_exp_get;
	ProgressBar pb_exp;
	
	Button bt_levelup_ok,bt_levelup_cancel;
	Button bt_clearpoints_ok;
	Dialog dlg_clearpoints;
	
	Dialog dlg_creatureLadderup;
	Button bt_ladderup_wx;
	
	InfoWindow win_wait;

	/**
	 * Builds every widget and window once, adds the modal ones hidden to the stage, and registers
	 * this object as listener on each tappable actor. Later refreshes reuse these actors and only
	 * change drawables, texts and visibility.
	 */
	public HeroInfoScreen2(final GameClient game) {

		this.game = game;
		sound_tick = game.getSound("tick");
		sound_tabclick = game.getSound("tabclick");
		sound_button = game.getSound("button");
		sound_openwin = game.getSound("openwindow");
		sound_creatureup = game.getSound("creatureup");

		//主界面

		stage = game.makeStage();
		// The stage-level listener receives keyDown, so Back and Escape work on any tab.
		stage.addListener(this);


		// One default slot background per seq, looked up by the skin names team-1, team-2 and so
		// on.
		for (int i = 1; i <= BattleAI.btnet_count_y; i++) {
			mpCreatureInBattleDefault.put(i,
					game.getSkin().getDrawable("team-" + i));
		}


		table = new Table();
		table.top();
		table.setFillParent(true);
		stage.addActor(table);

		// These drawables must be set before the initTable_* calls below, which copy them into the
		// cells they create.
		bag_bg = game.dr_bagbg;
		bag_cover = game.getSkin().getDrawable("blank"); //装备选择界面的装备未选择是的背景
		team_inbattle_cover_blank = game.getSkin()
				.getDrawable("team_inbattle_blank");
		magic_inbattle_default = game.getSkin().getDrawable("spelldefault");

		//右侧菜单列表
		Table heroBtnList = new Table();
		heroBtnList.debug();
		heroBtnList.left();
		bt_team = new Button(game.getSkin(), "tab_team");
		bt_team.addListener(this);
		bt_magic = new Button(game.getSkin(), "tab_magic");
		bt_magic.addListener(this);
		bt_equip = new Button(game.getSkin(), "tab_equip");
		bt_equip.addListener(this);
		bt_quit = new Button(game.getSkin(), "tab_quit");
		bt_quit.addListener(this);

		heroBtnList.add(bt_team);
		heroBtnList.row();
		heroBtnList.add(bt_magic);
		heroBtnList.row();
		heroBtnList.add(bt_equip);
		heroBtnList.row();
		heroBtnList.add(bt_quit).expand().bottom();



		//左侧背景
		tb_view = new Table();
		tb_view.defaults().pad(10);
		tb_view.setBackground(game.getSkin().getDrawable("bg"));
		// Scales the content width from a 1280-wide layout: on a 1920-wide stage the view gets
		// 1165*1920/1280 = 1747.5 px.
		table.add(tb_view).width(1165*stage.getWidth()/1280).expandY();
		table.add(heroBtnList).fillX().left();



		// Each call builds its own tab table; tb_view later holds one of them at a time, swapped
		// by the tab buttons in touchUp.
		initTable_Team();
		initTable_Magic();
		initTable_Equip();


		// 64 px is scaled from a 720-high layout, so the floating icon is 96 px on a 1080-high
		// stage.
		img_dragging = new Image();
		img_dragging.setVisible(false);
		img_dragging.setWidth(64*stage.getHeight()/720);
		img_dragging.setHeight(64*stage.getHeight()/720);
		// Added after the main table so it draws on top during a drag.
		stage.addActor(img_dragging);


		// Spacing scaled the same way: 6*1080/720 = 9 on a 1080-high stage, cut to int.
		int space=(int)(6*stage.getHeight()/720);

		//装备信息窗口
		win_info = new Window("", game.getSkin(), "default2");
		// Small tooltip window for the attribute icons: touchDown fills it through
		// game.initObjectInfoWindow, and every touchUp hides it.
		win_info.defaults().space(space).left();
		win_info.setVisible(false);
		stage.addActor(win_info);

		//背包装备选择弹窗
		win_info_bag = new Window("", game.getSkin(), "default2");
		// Modal window for a bag item. touchDown closes it when a touch lands outside it, and its
		// load button equips hem_select.
		win_info_bag.setModal(true);
		win_info_bag.setMovable(false);
		win_info_bag.addListener(this);
		win_info_bag.setTouchable(Touchable.enabled);
		win_info_bag.setVisible(false);
		tb_equipinfo_inbag = new Table();
		tb_equipinfo_inbag.defaults().space(space);
		tb_equipinfo_inbag.defaults().left();
		win_info_bag.add(tb_equipinfo_inbag);
		win_info_bag.row();
		bt_load = new TextButton("装备", game.getSkin(), "default");
		bt_load.addListener(this);
		win_info_bag.add(bt_load);

		stage.addActor(win_info_bag);

		//已装备卸载选择弹窗
		win_info_battle = new Window("", game.getSkin(), "default2");
		// Window for an equipped item. It is shown alone with its unload button, or beside
		// win_info_bag without that button as the other half of a comparison.
		win_info_battle.setModal(true);
		win_info_battle.setMovable(false);
		win_info_battle.addListener(this);
		win_info_battle.setTouchable(Touchable.enabled);
		win_info_battle.setVisible(false);
		tb_equipinfo_inbattle = new Table();
		tb_equipinfo_inbattle.defaults().space(space).left();
		win_info_battle.add(tb_equipinfo_inbattle);
		win_info_battle.row();
		bt_unload = new TextButton("卸载", game.getSkin(), "default");
		bt_unload.addListener(this);
		win_info_battle.add(bt_unload);

		stage.addActor(win_info_battle);



		//魔法模块说明弹窗
		dlg_info_magic = new Dialog("", game.getSkin(), "default");
		// Info dialog for a magic; both magic tap cases fill its content table and show it, and a
		// touch outside hides it.
		dlg_info_magic.addListener(this);
		dlg_info_magic.setTouchable(Touchable.enabled);

		//生物和英雄,魔法模块信息窗口
		dlg_info = new Dialog("", game.getSkin(), "default");
		// Creature info dialog. The left column holds the portrait with its star count and the
		// level-up, ladder-up and strengthen buttons; the right column is filled by
		// game.initObjectInfoWindow and refreshed after each upgrade.
		dlg_info.addListener(this);
		dlg_info.setTouchable(Touchable.enabled);
		Table tb_info_left = new Table();
		tb_info_right = new Table();
		dlg_info.getContentTable().add(tb_info_left).left();
		dlg_info.getContentTable().add(tb_info_right).expand().fill();
		bt_ladderup = new Button(game.getSkin(), "mapinfo_ladderup");
		bt_ladderup.addListener(this);
		bt_levelup = new Button(game.getSkin(), "mapinfo_levelup");
		bt_levelup.addListener(this);

		//生物等级升级
		{


			Stack stack=new Stack();
			img_creature_bg=new Image(game.tr_teambg);
			stack.add(img_creature_bg);
			Table tb=new Table();
			stack.add(tb);

			img_obj = new Image();
			tb.add(img_obj).expand();
			tb.row();
			Table tb_star=new Table();
			img_star=new Image();
			// The star count starts at 0 and is set to the creature's ladder when the dialog
			// opens.
			img_star.setDrawable(game.getSingleNumberDrawable(0,3));

			tb_star.add(img_star);
			tb_star.add(new Image(game.getUITR("star")));
			tb.add(tb_star).bottom();

			tb_info_left.add(stack).expand();



			tb_info_left.row();
			tb_info_left.add(bt_levelup);

		}
		//生物进化
		{



			tb_info_left.row();
			tb_info_left.add(bt_ladderup);

		}
		//生物强化
		{


			bt_creatureup = new Button(game.getSkin(), "mapinfo_creatureup");
			bt_creatureup.addListener(this);


			tb_info_left.row();
			tb_info_left.add(bt_creatureup);


		}


		//选择生物以做进化材料的界面
		dlg_ladderup_select = new Window("", game.getSkin(), "default2");
		// Picker for ladder-up material creatures, hidden until act_ladderup fills it and slides
		// dlg_info aside.
		dlg_ladderup_select.setModal(true);
		dlg_ladderup_select.setMovable(false);
		dlg_ladderup_select.setVisible(false);

		stage.addActor(dlg_ladderup_select);
		// Six team backgrounds wide; the scroll pane inside is five cells wide, matching the row
		// wrap after five candidates.
		dlg_ladderup_select.setWidth(unitcount_per_row
				* game.tr_teambg.getRegionWidth());
		tb_ladderup_select = new Table();
		ScrollPane sp = new ScrollPane(tb_ladderup_select, game.getSkin(),
				"default");
		sp.setScrollingDisabled(true, false); // 关闭横向滚动
		Table tb_content=new Table();
		tb_content.defaults().space(6);
		dlg_ladderup_select.add(tb_content).expand().fill();
		tb_content.add(new Label("请选择"+ObjectType.ladder_count+"个消耗的生物", game.getSkin(), "medium_green"));
		tb_content.row();
		tb_content.add(sp).width(
				(unitcount_per_row - 1) * game.tr_teambg.getRegionWidth()).height(game.tr_teambg.getRegionHeight()*1.7f);
		tb_content.row();

		tb_ladderup_cost=new Table();
		Table tb_temp=new Table();
		tb_temp.add(new Label("需要资源", game.getSkin(), "medium_yellow"));
		tb_temp.add(tb_ladderup_cost);
		tb_content.add(tb_temp);

		bt_ladderup_ok = new Button(game.getSkin(), "mapinfo_ladderup");
		bt_ladderup_ok.addListener(this);

		Table tb2=new Table();
		tb2.defaults().space(6);
		dlg_ladderup_select.row();
		dlg_ladderup_select.add(tb2);
		tb2.add(bt_ladderup_ok);
		bt_ladderup_cancel = new Button(game.getSkin(),"mapinfo_cancel");
		bt_ladderup_cancel.addListener(this);
		tb2.add(bt_ladderup_cancel);


		//生物强化模块
		dlg_creatureup = new Window("", game.getSkin(), "default2");
		// Strengthening window. The head shows gem, iron and wood stock, the body has one row per
		// stat with +1, +10 and +50 buttons, and the bottom has the timed progress bar and cancel.
		dlg_creatureup.setModal(true);
		dlg_creatureup.setMovable(false);
		dlg_creatureup.setVisible(false);

		stage.addActor(dlg_creatureup);

		//头部
		Table tb_creatureup_head = new Table();

		dlg_creatureup.add(tb_creatureup_head);
		dlg_creatureup.row();


		lb_resource_gem = new Label("", game.ls_small_yellow2);
		tb_creatureup_head.add(game.getResourceImage(Resource.ID_GEM));
		Table ts= new Table();
		ts.setBackground(game.dr_default1);
		ts.add(lb_resource_gem);
		tb_creatureup_head.add(ts).width(150);

		lb_resource_iron = new Label("", game.ls_small_yellow2);
		Table ts1= new Table();
		ts1.setBackground(game.dr_default1);
		ts1.add(lb_resource_iron);
		tb_creatureup_head.add(game.getResourceImage(Resource.ID_IRON));
		tb_creatureup_head.add(ts1).width(150);

		lb_resource_wood = new Label("", game.ls_small_yellow2);
		Table ts2= new Table();
		ts2.setBackground(game.dr_default1);
		ts2.add(lb_resource_wood);
		tb_creatureup_head.add(game.getResourceImage(Resource.ID_WOOD));
		tb_creatureup_head.add(ts2).width(150);


		//身体部分
		{
			Table tb_creatureup_body = new Table();
			dlg_creatureup.add(tb_creatureup_body).expand().fill();

			lb_creatureup_attack = new Label("", game.ls_medium_green);
			lb_creatureup_critical = new Label("", game.ls_medium_green);
			lb_creatureup_hpfactor = new Label("", game.ls_medium_green);


			// With the fallback of 50, the +1, +10 and +50 buttons show costs of 50, 500 and 2500.
			creatureupcost =game.sysconfig.getConfigValue_int("creatureupcost", 50);
			creatureuprate =game.sysconfig.getConfigValue_int("creatureuprate", 50);

			//************************攻击系数***********************************
			// ****强化1次
			bt_creatureup_attack = new Table();
			// Tables with a background stand in for buttons. Tables default to childrenOnly touch,
			// so enabling touch lets the listener on the table itself receive the tap that touchUp
			// matches by identity.
			bt_creatureup_attack.setBackground(game.dr_default2);
			bt_creatureup_attack.setTouchable(Touchable.enabled);
			bt_creatureup_attack.addListener(this);
			Label lb_1 = new Label("+1 ", game.ls_medium_blue2);
			// Endless fade in, hold, fade out: a 1.5 s blink on the step label.
			lb_1.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.5f), Actions.delay(0.5f), Actions.fadeOut(0.5f))));
			bt_creatureup_attack.add(lb_1).colspan(2);
			bt_creatureup_attack.row();
			bt_creatureup_attack.add(game
					.getResourceImage(Resource.ID_GEM));
			bt_creatureup_attack.add(new Label("-" + creatureupcost,
					game.ls_medium_white));

			// ****强化10次
			bt_creatureup_attack10 = new Table();
			bt_creatureup_attack10.setBackground(game.dr_default2);
			bt_creatureup_attack10.setTouchable(Touchable.enabled);
			bt_creatureup_attack10.addListener(this);
			Label lb_10 = new Label("+10 ", game.ls_medium_blue2);
			lb_10.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.5f), Actions.delay(0.5f), Actions.fadeOut(0.5f))));
			bt_creatureup_attack10.add(lb_10).colspan(2);
			bt_creatureup_attack10.row();
			bt_creatureup_attack10.add(game
					.getResourceImage(Resource.ID_GEM));
			bt_creatureup_attack10.add(new Label("-" + creatureupcost * 10,
					game.ls_medium_white));

			// ****强化50次
			bt_creatureup_attack50 = new Table();
			bt_creatureup_attack50.setBackground(game.dr_default2);
			bt_creatureup_attack50.setTouchable(Touchable.enabled);
			bt_creatureup_attack50.addListener(this);
			Label lb_50 = new Label("+50 ", game.ls_medium_blue2);
			lb_50.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.5f), Actions.delay(0.5f), Actions.fadeOut(0.5f))));
			bt_creatureup_attack50.add(lb_50).colspan(2);
			bt_creatureup_attack50.row();
			bt_creatureup_attack50.add(game
					.getResourceImage(Resource.ID_GEM));
			bt_creatureup_attack50.add(new Label("-" + creatureupcost * 50,
					game.ls_medium_white));

			//************************暴击系数***********************************
			// ****强化1次
			bt_creatureup_critical = new Table();
			// Critical rows are paid in iron and the hp rows below in wood; touchUp checks the
			// same resource before starting the bar.
			bt_creatureup_critical.setBackground(game.dr_default2);
			bt_creatureup_critical.setTouchable(Touchable.enabled);
			bt_creatureup_critical.addListener(this);
			Label lb_11 = new Label("+1 ", game.ls_medium_blue2);
			lb_11.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.5f), Actions.delay(0.5f), Actions.fadeOut(0.5f))));
			bt_creatureup_critical.add(lb_11).colspan(2);
			bt_creatureup_critical.row();
			bt_creatureup_critical.add(game
					.getResourceImage(Resource.ID_IRON));
			bt_creatureup_critical.add(new Label("-" + creatureupcost,
					game.ls_medium_white));

			// ****强化10次
			bt_creatureup_critical10 = new Table();
			bt_creatureup_critical10.setBackground(game.dr_default2);
			bt_creatureup_critical10.setTouchable(Touchable.enabled);
			bt_creatureup_critical10.addListener(this);
			Label lb_101 = new Label("+10 ", game.ls_medium_blue2);
			lb_101.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.5f), Actions.delay(0.5f), Actions.fadeOut(0.5f))));
			bt_creatureup_critical10.add(lb_101).colspan(2);
			bt_creatureup_critical10.row();
			bt_creatureup_critical10.add(game
					.getResourceImage(Resource.ID_IRON));
			bt_creatureup_critical10.add(new Label("-" + creatureupcost * 10,
					game.ls_medium_white));

			// ****强化50次
			bt_creatureup_critical50 = new Table();
			bt_creatureup_critical50.setBackground(game.dr_default2);
			bt_creatureup_critical50.setTouchable(Touchable.enabled);
			bt_creatureup_critical50.addListener(this);
			Label lb_501 = new Label("+50 ", game.ls_medium_blue2);
			lb_501.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.5f), Actions.delay(0.5f), Actions.fadeOut(0.5f))));
			bt_creatureup_critical50.add(lb_501).colspan(2);
			bt_creatureup_critical50.row();
			bt_creatureup_critical50.add(game
					.getResourceImage(Resource.ID_IRON));
			bt_creatureup_critical50.add(new Label("-" + creatureupcost * 50,
					game.ls_medium_white));

			//************************生命系数***********************************
			// ****强化1次
			bt_creatureup_hpfactor = new Table();
			bt_creatureup_hpfactor.setBackground(game.dr_default2);
			bt_creatureup_hpfactor.setTouchable(Touchable.enabled);
			bt_creatureup_hpfactor.addListener(this);
			Label lb_12 = new Label("+1 ", game.ls_medium_blue2);
			lb_12.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.5f), Actions.delay(0.5f), Actions.fadeOut(0.5f))));
			bt_creatureup_hpfactor.add(lb_12).colspan(2);
			bt_creatureup_hpfactor.row();
			bt_creatureup_hpfactor.add(game
					.getResourceImage(Resource.ID_WOOD));
			bt_creatureup_hpfactor.add(new Label("-" + creatureupcost,
					game.ls_medium_white));

			// ****强化10次
			bt_creatureup_hpfactor10 = new Table();
			bt_creatureup_hpfactor10.setBackground(game.dr_default2);
			bt_creatureup_hpfactor10.setTouchable(Touchable.enabled);
			bt_creatureup_hpfactor10.addListener(this);
			Label lb_102 = new Label("+10 ", game.ls_medium_blue2);
			lb_102.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.5f), Actions.delay(0.5f), Actions.fadeOut(0.5f))));
			bt_creatureup_hpfactor10.add(lb_102).colspan(2);
			bt_creatureup_hpfactor10.row();
			bt_creatureup_hpfactor10.add(game
					.getResourceImage(Resource.ID_WOOD));
			bt_creatureup_hpfactor10.add(new Label("-" + creatureupcost * 10,
					game.ls_medium_white));

			// ****强化50次
			bt_creatureup_hpfactor50 = new Table();
			bt_creatureup_hpfactor50.setBackground(game.dr_default2);
			bt_creatureup_hpfactor50.setTouchable(Touchable.enabled);
			bt_creatureup_hpfactor50.addListener(this);
			Label lb_502 = new Label("+50 ", game.ls_medium_blue2);
			lb_502.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.5f), Actions.delay(0.5f), Actions.fadeOut(0.5f))));
			bt_creatureup_hpfactor50.add(lb_502).colspan(2);
			bt_creatureup_hpfactor50.row();
			bt_creatureup_hpfactor50.add(game
					.getResourceImage(Resource.ID_WOOD));
			bt_creatureup_hpfactor50.add(new Label("-" + creatureupcost * 50,
					game.ls_medium_white));

			//------------------------------------
			Table tb_creatureup_body_unit = new Table();
			tb_creatureup_body_unit.add(new Label("攻击+", game.ls_medium_yellow));
			tb_creatureup_body_unit.add(lb_creatureup_attack);
			tb_creatureup_body_unit.add(new Label("%", game.ls_medium_green));
			tb_creatureup_body_unit.add(bt_creatureup_attack);
			tb_creatureup_body_unit.add(bt_creatureup_attack10);
			tb_creatureup_body_unit.add(bt_creatureup_attack50);
			tb_creatureup_body.add(tb_creatureup_body_unit).expandX().fillX();

			tb_creatureup_body.row();
			Table tb_creatureup_body_unit1 = new Table();
			tb_creatureup_body_unit1.add(new Label("暴击+", game.ls_medium_yellow));
			tb_creatureup_body_unit1.add(lb_creatureup_critical);
			tb_creatureup_body_unit1.add(new Label("%", game.ls_medium_green));
			tb_creatureup_body_unit1.add(bt_creatureup_critical);
			tb_creatureup_body_unit1.add(bt_creatureup_critical10);
			tb_creatureup_body_unit1.add(bt_creatureup_critical50);
			tb_creatureup_body.add(tb_creatureup_body_unit1).expandX().fillX();

			tb_creatureup_body.row();
			Table tb_creatureup_body_unit2 = new Table();
			tb_creatureup_body_unit2.add(new Label("生命+", game.ls_medium_yellow));
			tb_creatureup_body_unit2.add(lb_creatureup_hpfactor);
			tb_creatureup_body_unit2.add(new Label("%", game.ls_medium_green));
			tb_creatureup_body_unit2.add(bt_creatureup_hpfactor);
			tb_creatureup_body_unit2.add(bt_creatureup_hpfactor10);
			tb_creatureup_body_unit2.add(bt_creatureup_hpfactor50);
			tb_creatureup_body.add(tb_creatureup_body_unit2).expandX().fillX();

		}

		//底部部分
		{
			Table tb_creatureup_bottom = new Table();
			// Range 0..3000, filled by render at 1000 per second, so a strengthening request is
			// sent about 3 s after a tap; the bar's userObject carries the request type.
			pb_creatureup = new ProgressBar(0, 3000, 1, false, game.getSkin());
			pb_creatureup.setAnimateDuration(0.3f);
			pb_creatureup.setVisible(false);
			tb_creatureup_bottom.add(pb_creatureup).expandX().fillX();
			bt_creatureup_cancel= new Button(game.getSkin(),
					"mapinfo_cancel");
			bt_creatureup_cancel.addListener(this);
			tb_creatureup_bottom.row();
			tb_creatureup_bottom.add(bt_creatureup_cancel);

			dlg_creatureup.row();
			dlg_creatureup.add(tb_creatureup_bottom).expandX().fillX();
		}






		//英雄升级界面
		dlg_levelup_select = new Window("", game.getSkin(), "default2");
		// Level-up picker. The head previews the gained exp, new level and progress bar, the body
		// lists candidate creatures, and the footer shows the coin cost.
		dlg_levelup_select.setModal(true);
		dlg_levelup_select.setMovable(false);
		dlg_levelup_select.setVisible(false);

		stage.addActor(dlg_levelup_select);
		dlg_levelup_select
				.setWidth(unitcount_per_row * game.tr_teambg.getRegionWidth());
		tb_levelup_select = new Table();
		ScrollPane sp1 = new ScrollPane(tb_levelup_select, game.getSkin(),
				"default");
		sp1.setScrollingDisabled(true, false); // 关闭横向滚动

		{
			Table tb_head=new Table();
			lb_level_new=new Label("", game.getSkin(), "medium_yellow");
			lb_exp_get=new Label("0", game.getSkin(), "medium_yellow");
			tb_head.add(new Label("获得经验:", game.getSkin(), "medium_remark"));
			tb_head.add(lb_exp_get).spaceRight(10);
			tb_head.add(new Label("等级:", game.getSkin(), "medium_remark"));
			
			Table tb_exp=new Table();
			tb_head.add(tb_exp);
			tb_exp.add(lb_level_new);
			// Placeholder range until act_levelup sets it to the creature's levelupexp.
			pb_exp = new ProgressBar(0, 1, 1, false, game.getSkin());
			tb_exp.add(pb_exp);
			
			Table tb_content1=new Table();
			tb_content1.defaults().space(6);
			dlg_levelup_select.add(tb_content1).expand().fill();
			tb_content1.add(tb_head);
			tb_content1.row();
			tb_content1.add(new Label("请选择需要消耗的生物", game.getSkin(), "medium_green"));
			tb_content1.row();
			tb_content1.add(sp1).width(
					(unitcount_per_row - 1) * game.tr_teambg.getRegionWidth()).height(game.tr_teambg.getRegionHeight()*1.7f);
			tb_content1.row();
			tb_levelup_cost=new Table();
			Table tb_temp1=new Table();
			tb_temp1.add(new Label("需要资源", game.getSkin(), "medium_yellow"));
			tb_temp1.add(tb_levelup_cost);
			tb_content1.add(tb_temp1);
			
			bt_levelup_ok = new Button(game.getSkin(), "mapinfo_levelup");
			bt_levelup_ok.addListener(this);
			bt_levelup_cancel = new Button(game.getSkin(), "mapinfo_cancel");
			bt_levelup_cancel.addListener(this);
			
			Table tb21=new Table();
			tb21.defaults().space(6);
			
			tb21.add(bt_levelup_ok);
			tb21.add(bt_levelup_cancel);
			dlg_levelup_select.row();
			dlg_levelup_select.add(tb21);
		}



		//重置属性
		bt_clearpoints_ok = new Button(game.getSkin(), "mapinfo_ok");
		// Reset confirmation. The coin balance is checked before this dialog opens, and the
		// request goes out only after ok.
		bt_clearpoints_ok.addListener(this);
		dlg_clearpoints = new Dialog("", game.getSkin(), "default");
		dlg_clearpoints.setMovable(false);
		dlg_clearpoints.setTouchable(Touchable.enabled);
		dlg_clearpoints.addListener(this);
		dlg_clearpoints.getContentTable().add(
				new Label("重置属性消耗" + ObjectType.clearpointscoin + "金币",
						game.ls_medium_yellow));
		dlg_clearpoints.getButtonTable().add(bt_clearpoints_ok);

		//生物精灵进化
		dlg_creatureLadderup= new Dialog("", game.getSkin(), "default");
		// Result dialog after a level-up or ladder-up, filled by refreshCreatureInfoRunnable; its
		// share button reads the creature from the dialog's userObject.
		dlg_creatureLadderup.setMovable(false);
		dlg_creatureLadderup.setTouchable(Touchable.enabled);
		dlg_creatureLadderup.addListener(this);
		bt_ladderup_wx=new TextButton("分享", game.getSkin());
		bt_ladderup_wx.addListener(this);
		dlg_creatureLadderup.button(bt_ladderup_wx, Boolean.valueOf(true));





		// Shared busy and message window. Request paths show it before sending, and
		// handleHttpResponse closes it when the reply is processed.
		win_wait = new InfoWindow("", game.getSkin(), stage);
		stage.addActor(win_wait);
	}

    /**
     * Builds the attribute panel: unspent points with plus, minus, save and reset buttons, then
     * four rows of checkbox, icon and value label. Icons and labels get this listener too, so
     * tapping them checks their box in touchUp and shows the tooltip in touchDown.
     */
    private void initTable_Equip_Attribute() {
        tb_attribute = new Table();

        Table temp = new Table();
        Label lb_points_k = new Label("点数: ", game.getSkin());
        lb_points = new Label("", game.getSkin());
        bt_plus = new Button(game.getSkin(), "plus");
        bt_plus.addListener(this);
        bt_minus = new Button(game.getSkin(), "minus");
        bt_minus.addListener(this);
        bt_savepoints = new TextButton("保存", game.getSkin(), "toggle-medium");
        bt_savepoints.addListener(this);
        bt_clearpoints = new TextButton("重置", game.getSkin(), "toggle-medium");
        bt_clearpoints.addListener(this);
        temp.add(lb_points_k);
        temp.add(lb_points).spaceRight(10);
        temp.add(bt_plus).spaceRight(10);
        temp.add(bt_minus).spaceRight(10);
        temp.add(bt_savepoints);
        temp.add(bt_clearpoints);

        tb_attribute.add(temp).spaceBottom(20);
        tb_attribute.row();
        cb_attackp = new CheckBox("", game.getSkin());
        cb_attackp.addListener(this);
        cb_attackm = new CheckBox("", game.getSkin());
        cb_attackm.addListener(this);
        cb_defendp = new CheckBox("", game.getSkin());
        cb_defendp.addListener(this);
        cb_defendm = new CheckBox("", game.getSkin());
        cb_defendm.addListener(this);
        lb_attackp = new Label("", game.getSkin());
        lb_attackp.addListener(this);
        lb_attackm = new Label("", game.getSkin());
        lb_attackm.addListener(this);
        lb_defendp = new Label("", game.getSkin());
        lb_defendp.addListener(this);
        lb_defendm = new Label("", game.getSkin());
        lb_defendm.addListener(this);
        mpAttribute.put(cb_attackp, lb_attackp);
        mpAttribute.put(cb_attackm, lb_attackm);
        mpAttribute.put(cb_defendp, lb_defendp);
        mpAttribute.put(cb_defendm, lb_defendm);
        img_attackp = new Image(game.getUITR("physicalattack")); // 物攻
        img_attackp.addListener(this);
        img_attackm = new Image(game.getUITR("magicattack")); // 法攻
        img_attackm.addListener(this);
        img_defendp = new Image(game.getUITR("physicaldefend")); // 物防
        img_defendp.addListener(this);
        img_defendm = new Image(game.getUITR("magicdefend")); // 法防
        img_defendm.addListener(this);

        Table t = new Table();
        t.add(cb_attackp);
        t.add(img_attackp);
        t.add(lb_attackp).spaceRight(40);

        t.add(cb_defendp);
        t.add(img_defendp);
        t.add(lb_defendp).spaceBottom(10);
        t.row();
        t.add(cb_attackm);
        t.add(img_attackm);
        t.add(lb_attackm).spaceRight(40);
        t.add(cb_defendm);
        t.add(img_defendm);
        t.add(lb_defendm);
        tb_attribute.add(t);
    }

    // 初始化战斗人物的单个装备
    private Stack initequipinbattle(int pos, String strpos) {
        // Builds one equipment slot stack and registers it under pos. Children are added as icon,
        // edge, then rank table, and other methods read them back by index 0, 1 and 2, so this
        // order must not change.
        Image img_equip = new Image(game.getUITR(strpos)); // 装备背景
        Image img_edge = new Image(); // 装备边框
        Stack stack = new Stack();
        stack.setName("equip-inbattle");
        stack.add(img_equip);
        stack.add(img_edge);

        // 装备标签
        Label lb = new Label("", game.getSkin(), "small_white");
        Table tb = new Table();
        tb.add(lb).expand().right().bottom();
        stack.add(tb);
        lb.setPosition(0, 0);

        mpEquipImageInBattle.put(pos, stack);
        return stack;
    }

    /**
     * Lays out 14 slots on a 4-column grid: five rows with a slot at each end and two empty
     * spacers between, then a bottom row of bracer, sword, shield and dec.
     */
    private void initTable_Equip_InBattle() {
        tb_equipInBattle = new Table();
        tb_equipInBattle.defaults().space(8 * stage.getHeight() / 720);
        tb_equipInBattle.setBackground(game.getSkin().getDrawable("hero-leftbg"));

        img_head = new Image(game.getUITR("head"));

        // 头部装备
        initequipinbattle(Equip.POSITION_HEAD, "head");
        // 项链装备
        initequipinbattle(Equip.POSITION_NECKLACE, "necklace");
        // 肩部装备
        initequipinbattle(Equip.POSITION_SHOULDER, "shoulder");
        // 披风装备
        initequipinbattle(Equip.POSITION_CAPE, "cape");
        // 胸甲装备
        initequipinbattle(Equip.POSITION_CHEST, "chest");
        // 护腕装备
        initequipinbattle(Equip.POSITION_BRACER, "bracer");
        // 武器装备
        initequipinbattle(Equip.POSITION_SWORD, "sword");
        // 盾牌装备
        initequipinbattle(Equip.POSITION_SHIELD, "shield");
        // 饰品装备
        initequipinbattle(Equip.POSITION_DEC, "dec");
        // 戒指装备
        initequipinbattle(Equip.POSITION_RING, "ring");
        // 鞋子装备
        initequipinbattle(Equip.POSITION_BOOTS, "boots");
        // 腿甲装备
        initequipinbattle(Equip.POSITION_PANTS, "pants");
        // 腰带装备
        initequipinbattle(Equip.POSITION_BELT, "belt");
        // 手部
        initequipinbattle(Equip.POSITION_HAND, "hand");
        // 为装备格添加点击和拖动监听
        for (Map.Entry<Integer, Stack> entry : mpEquipImageInBattle.entrySet()) {
            // Each stack gets both the tap listener and the drag listener; MyDragListener tells
            // stacks from images with instanceof.
            entry.getValue().addListener(this);
            entry.getValue().addListener(dragListener);
        }

        // 添加到装备对象到最顶层中tb_equipInBattle
        int equipimg_w = (int) img_head.getWidth();
        int equipimg_h = (int) img_head.getHeight();

        // img_head is not placed in the grid; it only supplies the size of the spacer cells.
        tb_equipInBattle.add(mpEquipImageInBattle.get(Equip.POSITION_HEAD)); // 头部装备
        tb_equipInBattle.add().width(equipimg_w).height(equipimg_h);
        tb_equipInBattle.add().width(equipimg_w).height(equipimg_h);
        tb_equipInBattle.add(mpEquipImageInBattle.get(Equip.POSITION_HAND)).row(); // 手部装备

        tb_equipInBattle.add(mpEquipImageInBattle.get(Equip.POSITION_NECKLACE)); // 项链装备
        tb_equipInBattle.add().width(equipimg_w).height(equipimg_h);
        tb_equipInBattle.add().width(equipimg_w).height(equipimg_h);
        tb_equipInBattle.add(mpEquipImageInBattle.get(Equip.POSITION_BELT)).row(); // 腰带装备

        tb_equipInBattle.add(mpEquipImageInBattle.get(Equip.POSITION_SHOULDER)); // 肩部装备
        tb_equipInBattle.add().width(equipimg_w).height(equipimg_h);
        tb_equipInBattle.add().width(equipimg_w).height(equipimg_h);
        tb_equipInBattle.add(mpEquipImageInBattle.get(Equip.POSITION_PANTS)).row(); // 腿甲装备

        tb_equipInBattle.add(mpEquipImageInBattle.get(Equip.POSITION_CAPE)); // 披风装备
        tb_equipInBattle.add().width(equipimg_w).height(equipimg_h);
        tb_equipInBattle.add().width(equipimg_w).height(equipimg_h);
        tb_equipInBattle.add(mpEquipImageInBattle.get(Equip.POSITION_BOOTS)).row(); // 靴子装备

        tb_equipInBattle.add(mpEquipImageInBattle.get(Equip.POSITION_CHEST)); // 胸部装备
        tb_equipInBattle.add().width(equipimg_w).height(equipimg_h);
        tb_equipInBattle.add().width(equipimg_w).height(equipimg_h);
        tb_equipInBattle.add(mpEquipImageInBattle.get(Equip.POSITION_RING)).row(); // 戒指装备

        tb_equipInBattle.add(mpEquipImageInBattle.get(Equip.POSITION_BRACER)); // 护腕装备
        tb_equipInBattle.add(mpEquipImageInBattle.get(Equip.POSITION_SWORD)); // 武器装备
        tb_equipInBattle.add(mpEquipImageInBattle.get(Equip.POSITION_SHIELD)); // 盾牌装备
        tb_equipInBattle.add(mpEquipImageInBattle.get(Equip.POSITION_DEC));
    }

    // 初始化背包对象
    private void initTable_Equip_InBag(Table t) {
        // 背包对象
        int countperrow = 5; // 一行的格子数量
        int rows = 3; // 显示行数
        int countperframe = countperrow * rows;
        // The equipment bag uses its own 5x3 grid. Pages round up: with 40 item slots, 40/15 = 2
        // plus 1 for the remainder of 10 gives 3 pages.
        int frames = game.getHero().getMaxitemcount() / countperframe
                + ((game.getHero().getMaxitemcount() % countperframe > 0 ? 1 : 0));
        // 创建BagFrame
        bf_equip = new BagFrame(game.getSkin(), null, "backpack-bg", "blank", countperrow, rows,
                frames, this, dragListener);
        bf_equip.Init(mpImageToEquipInBag, "equip-inbag", ObjectType.TYPE_EQUIP);
        bf_equip.addParent(t);
    }

    // 初始化装备对象
    private void initTable_Equip() {
        tb_equip = new Table(); // 初始化装备界面
        tb_equip.top();

        // 初始化属性对象
        initTable_Equip_Attribute();

        // 初始化战斗人物装备对象
        initTable_Equip_InBattle();
        // 添加到装备对象到最顶层中tb_equip
        tb_equip.add(tb_equipInBattle);

        // 右侧容器：属性表和背包
        Table t = new Table();
        tb_equip.add(t); // 添加到装备对象到最顶层中tb_equip中
        // 装备属性表对象
        t.add(tb_attribute).spaceBottom(10);

        t.row();
        // 加载背包对象到t里面
        initTable_Equip_InBag(t);
    }

    // 初始化魔法对象
    private void initTable_Magic() {
        // Magic tab: six fixed slots, a count line, then a paged bag. The slot lists are cleared
        // first so a repeat call keeps no cells from an older build.
        tb_magic = new Table(); // 初始化魔法对象
        tb_magic.top();

        // 初始化战斗人物魔法对象
        tb_magicInBattle = new Table();
        lstBtcMagicInBattle.clear();
        mpImageToMagicInBattle.clear();
        // Slots 1..6. objectid stores the slot seq, which showTable_Magic_InBattle and the move
        // and load replies match against ObjectAndMagicMap.getSeq.
        for (int i = 1; i <= 6; i++) {
            Image img_cover = new Image(bag_cover);
            img_cover.setName("magic-inbattle");

            BagTableCell btc = new BagTableCell();
            btc.img_bg = new Image(bag_bg);
            btc.img_object = new Image(magic_inbattle_default);
            btc.lb_des = new Label("", game.getSkin(), "small_yellow");
            btc.objectid = i;
            btc.objecttype = ObjectType.TYPE_MAGIC;

            mpImageToMagicInBattle.put(img_cover, btc);
            lstBtcMagicInBattle.add(btc);
            addCellImageToTable(tb_magicInBattle, btc, img_cover);
        }

        // 添加到魔法对象到最顶层中tb_magic
        tb_magic.add(tb_magicInBattle);
        tb_magic.row();
        Table tb_temp = new Table();
        tb_temp.add(new Label("装备数量:", game.getSkin(), "medium_green"));
        // The selected-magic map may be null before any magic is loaded; 0 is shown then.
        int selectmagiccount = 0;
        if (game.getHero().getMpMagic_selected() != null)
            selectmagiccount = game.getHero().getMpMagic_selected().size();
        lb_maxmagiccount =
                new Label(selectmagiccount + "/" + game.getHero().getMaxmagicinbattlecount(),
                        game.getSkin(), "medium_remark");
        tb_temp.add(lb_maxmagiccount).padRight(6);

        tb_temp.add(new Label("每轮释放法术数量:", game.getSkin(), "medium_green"));
        lb_firemagiccount = new Label(game.getHero().getFiremagiccount() + "", game.getSkin(),
                "medium_remark");
        tb_temp.add(lb_firemagiccount).padLeft(6);
        tb_temp.add(new Label("次(40级升为2次)", game.getSkin(), "medium_remark"));
        tb_magic.add(tb_temp);
        tb_magic.row();

        // 加载背包对象到tb_magic里面
        int countperframe = unitcount_per_row * rowcount_inview;
        // Round-up page count: maxitemcount 40 over 18 cells is 2 pages plus 1 for the remaining
        // 4.
        int frames = game.getHero().getMaxitemcount() / countperframe
                + ((game.getHero().getMaxitemcount() % countperframe > 0 ? 1 : 0));
        // 创建BagFrame
        bf_magic =
                new BagFrame(game.getSkin(), null, "backpack-bg", "blank", unitcount_per_row,
                        rowcount_inview, frames, this, dragListener);
        bf_magic.Init(mpImageToMagicInBag, "magic-inbag", ObjectType.TYPE_MAGIC);
        bf_magic.addParent(tb_magic);
    }

    // 初始化队伍对象
    private void initTable_Team() {
        // Team tab: one slot cell per seq with level bar and stars, a blinking hint, and a paged
        // creature bag. Maps and list are cleared first so a repeat call does not keep cells from
        // an older build.
        mpImageToCreatureInBattle.clear();
        mpImageToCreatureInBag.clear();
        lstBtcCreatureInBattle.clear();
        tb_team = new Table(); // 初始化队伍界面
        tb_team.top(); // 设置对齐方式

        // 初始化战斗人物队伍对象
        tb_creatureInBattle = new Table();

        for (int i = 1; i <= BattleAI.btnet_count_y; i++) {
            Image img_bg = new Image(mpCreatureInBattleDefault.get(i));
            Image img_creature = new Image();
            Label lb = new Label("", game.getSkin(), "small_yellow");
            Image img_cover = new Image(team_inbattle_cover_blank);
            img_cover.setName("creature-inbattle");

            // tb_combine, img_starcount and pb are only set for team cells, so only these get
            // combo badges, stars and a level bar in addCellImageToTable.
            BagTableCell btc = new BagTableCell();
            btc.img_object = img_creature;
            btc.lb_des = lb;
            btc.objectid = i;
            btc.objecttype = ObjectType.TYPE_CREATURE;
            btc.img_bg = img_bg;
            btc.tb_combine = new Table();
            btc.img_starcount = new Image();
            // 初始化升级进度条对象
            btc.pb = new ProgressBar(0, 100, 1, false, game.getSkin());
            btc.pb.setVisible(false);
            btc.pb.setAnimateDuration(0.6f);

            mpImageToCreatureInBattle.put(img_cover, btc);
            lstBtcCreatureInBattle.add(btc);
            addCellImageToTable(tb_creatureInBattle, btc, img_cover);
        }

        // 包下内容
        tb_creatureInBattle.pack();

        // 添加到队伍对象到最顶层中tb_team
        tb_team.add(tb_creatureInBattle);
        tb_team.row();
        Label l = new Label("请拖动到战斗位置", game.getSkin(), "medium_green");
        tb_team.add(l);
        // fadeIn(数值) 渐显
        // fadeOut(数值) 渐隐
        // forever(动作) 永远执行一个动作
        // sequence(动作1..n) 动作序列
        // delay(数值) 延迟
        l.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.5f), Actions.delay(0.5f),
                Actions.fadeOut(0.5f))));
        tb_team.row();

        // 加载背包对象到tb_team里面
        int countperframe = unitcount_per_row * rowcount_inview;
        int frames = game.getHero().getMaxitemcount() / countperframe
                + ((game.getHero().getMaxitemcount() % countperframe > 0 ? 1 : 0));
        // 创建BagFrame
        bf_creature =
                new BagFrame(game.getSkin(), null, "backpack-bg", "blank", unitcount_per_row,
                        rowcount_inview, frames, this, dragListener);
        bf_creature.Init(mpImageToCreatureInBag, "creature-inbag", ObjectType.TYPE_CREATURE);
        bf_creature.addParent(tb_team);
        tb_team.pack();
    }

    /**
     * Stacks one cell as background, content, then cover. Content is the icon with an optional
     * combo overlay, an optional star row, and the label over a level bar when btc.pb exists. The
     * cover is added last so it lies on top and receives taps and drags; this is why the listeners
     * and the name go on the cover, and why dragStop finds the grid table as the cover's
     * grandparent.
     */
    private void addCellImageToTable(Table tb, BagTableCell btc, Image img_cover) {
        // 背景、内容表和覆盖图依次叠放
        Stack stack = new Stack();
        stack.add(btc.img_bg);

        Table tb_cell = new Table();
        stack.add(tb_cell);

        Stack stack2 = new Stack();
        Table t1 = new Table();
        t1.add(btc.img_object);
        stack2.add(t1);

        Table temp = new Table();
        temp.setWidth(btc.img_object.getWidth());
        temp.setHeight(btc.img_object.getHeight());
        if (btc.tb_combine != null) {
            temp.add(btc.tb_combine).expand().fill();
            stack2.add(temp);
        }

        tb_cell.add(stack2).expand().fill();
        if (btc.img_starcount != null) {
            tb_cell.row();
            Table temp2 = new Table();
            temp2.add(btc.img_starcount);
            temp2.add(new Image(game.dr_star));
            tb_cell.add(temp2);
        }
        tb_cell.row();
        if (btc.pb != null) {
            Stack s = new Stack();
            s.add(btc.pb);

            Table t = new Table();
            t.add(btc.lb_des);
            s.add(t);
            tb_cell.add(s).expandX().fillX().expandY().bottom();
        } else {
            tb_cell.add(btc.lb_des);
        }

        img_cover.addListener(this);
        img_cover.addListener(dragListener);
        stack.add(img_cover);
        tb.add(stack);
    }

    /**
     * Besides drawing, each frame drives two timers: the strengthening bar, which sends
     * CreatureUpReq once full, and hold-to-repeat for the point buttons.
     */
    @Override
    public void render(float delta) {
        // clear the screen ready for next set of images to be drawn
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act();
        stage.draw();
        // When the game flags a relogin, the screen switches to the login screen right after this
        // frame is drawn.
        if (game.isRelogin()) {
            game.showLoginScreen();
        }

        if (pb_creatureup.isVisible()) {
            // Adds 1000 per second; at 60 fps that is about 16.7 per frame, reaching 3000 in about
            // 3 s.
            pb_creatureup.setValue(pb_creatureup.getValue() + 1000 * delta);
            if (pb_creatureup.getValue() >= pb_creatureup.getMaxValue()) {
                HeroAndCreatureMap hcm = (HeroAndCreatureMap) dlg_creatureup.getUserObject();
                // Without a creature in the window the bar stays full and visible, and this return
                // also skips the hold-to-repeat block for this frame.
                if (hcm == null)
                    return;
                win_wait.showMsg(GameClient.msg_transfering, false);

                // 重置进度条
                pb_creatureup.setVisible(false);
                // Hiding and zeroing the bar before sending lets the strengthening buttons work
                // again, since they refuse while it is visible.
                pb_creatureup.setValue(0);

                CreatureUpReq req = new CreatureUpReq();
                req.setLi(game.getLoginid());
                req.setPi(game.getHero().getId());
                req.setHcmid(hcm.getId());
                // The type comes from the tapped button: 0, 10, 50 for attack, 1, 11, 51 for
                // critical, 2, 12, 52 for hp; act_http_creatureup reads the stat back as type %
                // 10.
                req.setType((Integer) pb_creatureup.getUserObject());
                NetAdapter.sendMsg(req, this);
            }
        }

        // 长按加减点按钮时连续触发
        if (bt_plus.isPressed() || bt_minus.isPressed()) {
            // Once a button has been held for over 1 s, a point change fires every 0.1 s (acttime
            // resets each time), with a click sound each time.
            if (presstime < 1)
                presstime += delta;
            if (presstime > 1) {
                acttime += delta;
                if (acttime > 0.1f) {
                    acttime = 0;
                    sound_button.play(game.getSoundVolumn());
                    if (bt_plus.isPressed())
                        act_changepoint(bt_plus);
                    else
                        act_changepoint(bt_minus);
                }
            }
        }
    }

    @Override
    public void resize(int width, int height) {

    }

    private void showTable_Equip() {
        // 刷新属性对象
        showTable_Equip_Attribute();

        // 刷新战斗人物装备对象
        showTable_Equip_InBattle();

        // 刷新背包对象
        showTable_Equip_InBag();
    }

	/**
	 * Formats total power with the hero's own share in brackets: hero 20 and equip 10 give
	 * "30(20)", while hero 0 gives just the equip value. pointsChange and getAttributeAddedPoint
	 * later append and parse a "+n" suffix of pending points.
	 */
	private String makeAttributeDes(int hero_power, int equip_power)
	{
		String des="" + (hero_power + equip_power);
		if(hero_power > 0)
		{
			des += "(" + hero_power + ")";
		}
		return des;
	}

	/**
	 * Repaints each slot from getMpEquipOn. An empty slot gets its position placeholder, no edge,
	 * no rank and the name "pos=0"; a filled one gets icon, edge chosen from rank and whether
	 * equipsetid is above 0, userank and the name "pos=equipid". The "=0" suffix is how taps and
	 * drags detect an empty slot.
	 */
	private void showTable_Equip_InBattle() {
	
		Map<Integer, HeroAndEquipMap> lstOn = game.getHero().getMpEquipOn();

		for (Map.Entry<Integer, Stack> entry : mpEquipImageInBattle.entrySet()) {

			int pos = entry.getKey();
			Stack stack = entry.getValue();
			Image equipImg = (Image) stack.getChildren().get(0);
			Image edgeImg = (Image) stack.getChildren().get(1);
			Table tb = (Table) stack.getChildren().get(2);
			Label lbRank = (Label) tb.getChildren().get(0);

			HeroAndEquipMap hem = lstOn.get(pos);
			String strPos = Equip.mpPosition.get(pos);
			if (hem == null) {
				equipImg.setDrawable(game.getSkin().getDrawable(strPos));
				edgeImg.setDrawable(null);
				equipImg.setName(pos + "=0");
				lbRank.setText("");
			} else {
				lbRank.setText(hem.getEquip().getUserank() + "");
				equipImg.setDrawable(game.getEquipStaticIconDrawable(hem.getFkequipid()));
				equipImg.setName(pos + "=" + hem.getFkequipid());
				edgeImg.setDrawable(game.getEquipEdgeDrawable(hem.getEquip().getRank(),
						hem.getEquip().getEquipsetid() > 0));
			}
			equipImg.setColor(game.nullColor);
		}

	}

	/**
	 * Fills bag cells in order from the sorted off-body list, stopping when either runs out, so
	 * items beyond the cell count are not shown. Remaining cells are blanked with objectid 0,
	 * which addEquipToBagTable treats as free.
	 */
	private void showTable_Equip_InBag()
	{
		Object[] array = mpImageToEquipInBag.values().toArray();
		Map<Integer, HeroAndEquipMap> mpEquipInBag = game.getHero().getMpEquipOff();
		if (mpEquipInBag == null) {
			mpEquipInBag = new LinkedHashMap<Integer, HeroAndEquipMap>();
		}

		List<HeroAndEquipMap> lstEquipInBag;
		lstEquipInBag = game.getSortedEquipInBag(mpEquipInBag);
		int i = 0, j;
		// Both indexes advance together, so j ends at the first unfilled cell.
		for (i = 0, j = 0; i < lstEquipInBag.size() && j <= array.length - 1; i++, j++) {
			HeroAndEquipMap hem = lstEquipInBag.get(i);
			BagTableCell btc = (BagTableCell) array[j];
			Image img = btc.img_object;
			img.setName("equipinbag-" + hem.getFkequipid());
			img.setDrawable(game.getEquipStaticIconDrawable(hem.getFkequipid()));
			btc.img_edge.setDrawable(game.getEquipEdgeDrawable(hem.getEquip().getRank(),
					hem.getEquip().getEquipsetid() > 0));
			btc.count =hem.getCount();
			btc.lb_des.setText(hem.getCount() + "");
			btc.lb_userank.setText(hem.getEquip().getUserank() + "");
			btc.objectid = hem.getFkequipid();
			
		}

		if (j < array.length) {
			for (i = j; i < array.length; i++) {
				BagTableCell btc = (BagTableCell) array[i];
				Image img = btc.img_object;
				img.setName("equipinbag-null");
				img.setDrawable(null);
				btc.img_edge.setDrawable(null);
				btc.objectid=0;
				btc.lb_des.setText("");
				btc.lb_userank.setText("");
			}
		}

		bf_equip.show();
	}

	/**
	 * Shows unspent points and the four totals built by makeAttributeDes; rewriting the labels
	 * also drops any unsaved "+n" allocations.
	 */
	private void showTable_Equip_Attribute()
	{
		lb_points.setText(""+game.getHero().getPoints());
		BaseAttribute equipAttribute = game.getHero().makeEquipAttribute();
		String des = "";
		des = makeAttributeDes(game.getHero().getAttackpowerp(),equipAttribute.getAttackppower());
		lb_attackp.setText(des);
		des = makeAttributeDes(game.getHero().getAttackpowerm(),equipAttribute.getAttackmpower());
		lb_attackm.setText(des);
		des = makeAttributeDes(game.getHero().getDefendpowerp(),equipAttribute.getDefendppower());
		lb_defendp.setText(des);
		des = makeAttributeDes(game.getHero().getDefendpowerm(),equipAttribute.getDefendmpower());
		lb_defendm.setText(des);
	}

	/**
	 * For each slot, scans the selected magic for an entry whose seq equals the slot's objectid
	 * and shows its icon and level; otherwise shows the default drawable. The level label is
	 * written only when a match is found.
	 */
	private void showTable_Magic_InBattle()
	{
		Map<Integer,ObjectAndMagicMap> mpMagicInBattle = game.getHero().getMpMagic_selected();
		for (Map.Entry<Image, BagTableCell> entry : mpImageToMagicInBattle.entrySet()) {
			BagTableCell btc = entry.getValue();
			int seq = btc.objectid;
			Image img = btc.img_object;
			
			if (mpMagicInBattle != null)
			{
				boolean find = false;
				for(Map.Entry<Integer,ObjectAndMagicMap> entry2:mpMagicInBattle.entrySet())
				{
					ObjectAndMagicMap omm = entry2.getValue();
					if(omm.getSeq() == seq)
					{
						img.setDrawable(game.getMagicIconDrawable(omm.getFkmagicid()));
						find = true;
						btc.lb_des.setText("Lv"+omm.makeLevel());
						break;
					}
				}
				if(!find)
				{
					img.setDrawable(magic_inbattle_default);
				}
			} else {
				img.setDrawable(magic_inbattle_default);
			}
		}
	}

	/**
	 * Fills bag cells in the bag map's own iteration order, unsorted, and blanks the rest.
	 * objectid becomes getFkmagicid, which the tap and drag handlers pass on.
	 */
	private void showTable_Magic_InBag()
	{
		Object[] array = mpImageToMagicInBag.values().toArray();
		Map<Integer,ObjectAndMagicMap> mpMagicInBag = game.getHero().getMpMagic_inbag();
		if(mpMagicInBag == null)
		{
			mpMagicInBag = new LinkedHashMap<Integer, ObjectAndMagicMap>();
		}
		
		int i = 0;
		for(Map.Entry<Integer, ObjectAndMagicMap> entry2: mpMagicInBag.entrySet())
		{
			if(i > array.length-1)break;
			ObjectAndMagicMap omm = entry2.getValue();
			BagTableCell btc = (BagTableCell) array[i];
			Image img = btc.img_object;
			img.setName("magicinbag-" + String.valueOf(entry2.getKey()));
			img.setDrawable(game.getMagicIconDrawable(omm.getFkmagicid()));
			btc.lb_des.setText("Lv"+omm.makeLevel());
			btc.objectid= omm.getFkmagicid();
			i ++;
		}
		
		if (i < array.length) {
			for (int j = i; j < array.length; j++) {
				BagTableCell btc = (BagTableCell) array[j];
				Image img = btc.img_object;
				img.setName("magicinbag-null");
				img.setDrawable(null);
				btc.lb_des.setText("");
				btc.objectid=0;
			}
		}
		
		bf_magic.show();
	}

	private void showTable_Magic()
	{
		
		showTable_Magic_InBattle();
		int magiccount = 0;
		if(game.getHero().getMpMagic_selected() != null)
		{
			magiccount = game.getHero().getMpMagic_selected().size();
		}
		lb_maxmagiccount.setText(magiccount+ "/" + game.getHero().getMaxmagicinbattlecount());
		lb_firemagiccount.setText(game.getHero().getFiremagiccount() + "");
		showTable_Magic_InBag();
	}

	private void showStar(BagTableCell btc)
	{
	}

	/**
	 * Repaints team cells by slot seq and bag cells from the sorted bag list. Bag cells receive
	 * the HeroAndCreatureMap id as objectid, creatures beyond the cell count are not drawn, and
	 * leftover cells are set to 0.
	 */
	private void showTable_Team() {

		Map<Integer, HeroAndCreatureMap> mpCreatureSelected = game.getHero().getMpHeroAndCreature_selected();
		for (Map.Entry<Image, BagTableCell> entry : mpImageToCreatureInBattle.entrySet()) {
			BagTableCell btc = entry.getValue();
			int seq = btc.objectid;
			Image img = btc.img_object;

			
			// A slot counts as filled only when the selected map exists and has an entry at this
			// seq.
			if (mpCreatureSelected != null && mpCreatureSelected.get(seq)!=null) {
				
					HeroAndCreatureMap hcm = mpCreatureSelected.get(seq);
					img.setDrawable(game.getCreatureInBattleDrawble(hcm.getFkcreatureid()));
					btc.lb_des.setText(makeLvString(hcm));
					
					btc.img_starcount.setDrawable(game.getSingleNumberDrawable(hcm.getLadder(), 3));
					btc.pb.setVisible(true);
					// The bar range is 0..100, so exp 45 of levelupexp 120 sets 37.5.
					btc.pb.setValue(hcm.getExp() * 100f / hcm.getLevelupexp());
			} else {
				img.setDrawable(null);
				btc.lb_des.setText("");
				btc.pb.setVisible(false);
				btc.pb.setValue(0);
				btc.img_starcount.setDrawable(game.getSingleNumberDrawable(0, 3));
			}
			
			
			showStar(btc);
		}

		Map<Integer, HeroAndCreatureMap> mpCreatureInBag = game.getHero().getMpHeroAndCreature_inbag();
		if (mpCreatureInBag == null) {
			mpCreatureInBag = new LinkedHashMap<Integer, HeroAndCreatureMap>();
		}

		int i = 0;
		int j = 0;

		List<HeroAndCreatureMap> lstCreatureInBag;
		lstCreatureInBag = game.getSortedCreature(mpCreatureInBag);

		Object[] array = mpImageToCreatureInBag.values().toArray();

		// Same lockstep fill as the equipment bag: j stops at the first cell with no creature.
		for (i = 0, j = 0; i < lstCreatureInBag.size() && j <= array.length - 1; i++, j++) {
			HeroAndCreatureMap hcm = lstCreatureInBag.get(i);
			BagTableCell btc = (BagTableCell) array[j];
			btc.img_object.setDrawable(game.getCreatureInBagDrawble(hcm.getFkcreatureid()));
			btc.lb_des.setText(makeLvString(hcm));
			btc.objectid = hcm.getId();
		}

		if (j < array.length) {
			for (i = j; i < array.length; i++) {
				BagTableCell btc = (BagTableCell) array[i];
				btc.img_object.setDrawable(null);
				btc.lb_des.setText("");
				btc.objectid = 0;
			}
		}

		bf_creature.show();

	}

	/**
	 * Works out combo bonuses for the team in two passes. First, for every combo that any team
	 * creature belongs to, it collects the distinct creature ids present. A combo is active only
	 * when that set is as large as its creature list. Each team member in an active combo then
	 * gains attributegain under the combo's attribute code, summed per member and keyed by slot
	 * seq. Example: a combo of A and B giving attack 5, with A at seq 1 and B at seq 3, yields
	 * {1:{attack:5}, 3:{attack:5}}; a second attack combo on A raises seq 1 to 10.
	 */
	private Map<Integer, Map<Integer,Integer>> findAllCombine(Map<Integer, HeroAndCreatureMap> mpTeam)
	{
		// Returns null when no combo table is loaded; showCombineBuff then leaves the existing
		// badges.
		if(game.mpCreatureToCombine==null)return null;
		Map<Integer, Map<Integer,Integer>> mpHcmToCombine = new LinkedHashMap<Integer,Map<Integer,Integer>>();
		Map<Combine,Map<Integer,Integer>> mpCombineInTeam = new LinkedHashMap<Combine, Map<Integer,Integer>>();
		
		
		for(Map.Entry<Integer, HeroAndCreatureMap> e:mpTeam.entrySet())
		{
			HeroAndCreatureMap hcm = e.getValue();
			Creature creature = hcm.getCreature();
			
			Map<Integer,Combine> mpCombineInCreature = game.mpCreatureToCombine.get(creature.getId());
			if(mpCombineInCreature != null)
			{
				for(Map.Entry<Integer, Combine> entry:mpCombineInCreature.entrySet())
				{
					Map<Integer,Integer> mp = mpCombineInTeam.get(entry.getValue());
					if(mp == null)
					{
						mp = new LinkedHashMap<Integer, Integer>();
						mpCombineInTeam.put(entry.getValue(), mp);
					}
					// Used as a set: the value is never read, and two copies of one creature count
					// once.
					mp.put(creature.getId(), 0);
				}
			}
		}

		
		// 计算所有满足的组合
		for(Map.Entry<Combine, Map<Integer, Integer>> entry:mpCombineInTeam.entrySet())
		{
			Combine c = entry.getKey();
			Map<Integer,Integer> mpCreatureInCombine = entry.getValue();
			
			if(c.getLstCreature().size() != mpCreatureInCombine.size())continue;
			
			for(Map.Entry<Integer, HeroAndCreatureMap> e:mpTeam.entrySet())
			{
				HeroAndCreatureMap hcm = e.getValue();
				int creatureid = hcm.getFkcreatureid();
				if(mpCreatureInCombine.containsKey(creatureid))
				{
					Map<Integer,Integer> mpCombineInCreature = mpHcmToCombine.get(hcm.getSeq());
					if(mpCombineInCreature == null)
					{
						mpCombineInCreature = new LinkedHashMap<Integer, Integer>();
						mpHcmToCombine.put(hcm.getSeq(), mpCombineInCreature);
					}
					Integer sum = mpCombineInCreature.get(c.getAttributecode());
					if(sum==null)sum=0;
					sum += c.getAttributegain();
					mpCombineInCreature.put(c.getAttributecode(), sum);
					
				}
			}
		}
		
		return mpHcmToCombine;
	}

	/**
	 * Rebuilds the combo badges on every team cell. Each cell's badge table is cleared, then one
	 * label per known code (attack, defend, critical, speed) is stacked; other codes are skipped.
	 * Replies that change the team post this to run after their own cell updates.
	 */
	private void showCombineBuff()
	{
		Map<Integer, HeroAndCreatureMap> mpTeam = game.getHero().getMpHeroAndCreature_selected();
		
		Map<Integer, Map<Integer,Integer>> mpHcmToCombine = findAllCombine(mpTeam);
		
		if(mpHcmToCombine == null)return;

		// 显示已有的组合情况
		for (Map.Entry<Image, BagTableCell> entry : mpImageToCreatureInBattle.entrySet()) {
			BagTableCell btc = entry.getValue();
			Image img_object = btc.img_object;
			Table tb = btc.tb_combine;
			
			tb.clear();
			
			int seq = btc.objectid;
			
			Map<Integer,Integer> mpCombineInCreature = mpHcmToCombine.get(seq);
			
			if(mpCombineInCreature != null)
			{
				for(Map.Entry<Integer, Integer> e2:mpCombineInCreature.entrySet())
				{
					int code = e2.getKey();
					int value = e2.getValue();
					String name="";
					
					if(code==Combine.CODE_ATTACK)
					{
						name = "攻击";
					}
					else if(code==Combine.CODE_DEFEND)
					{
						name = "防御";
					}
					else if(code==Combine.CODE_CRITICAL)
					{
						name = "暴击";
					}
					else if(code==Combine.CODE_SPEED)
					{
						name = "速度";
					}
					else
					{
						continue;
					}
					
					Table t = new Table();
					t.setBackground(game.getUIDrawable("cell_attackbg"));
					Label lb = new Label(name + "+" + value + "",game.ls_small_green);
					t.add(lb);
					tb.add(t).expandY().bottom();
					tb.row();
				}
			}
		}
		
		
	}

	/**
	 * Runs on each switch to this screen: takes input, repaints all three tabs from the hero
	 * model, and opens on the team tab with fresh combo badges.
	 */
	@Override
	public void show() {
		Gdx.input.setInputProcessor(stage);

		showTable_Team();
		showTable_Magic();
		showTable_Equip();
		
		bt_team.setChecked(true);
		bt_equip.setChecked(false);
		bt_magic.setChecked(false);
		
		tb_view.clear();
		tb_view.add(tb_team);
		
		showCombineBuff();
	}

	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		stage.dispose();
	}

	/**
	 * Decodes a reply to any request this screen sent. An empty or null body shows the network
	 * error. Otherwise a posted Runnable runs on the render thread: it closes the wait window,
	 * shows the server reason on error, and routes by retmsgtype to one handler. An exception
	 * there, parse errors included, goes to failed, which marks the hero for resync.
	 */
	@Override
	public void handleHttpResponse(Net.HttpResponse httpResponse) {
		byte[] buff = httpResponse.getResult();
		final String ret = NetAdapter.decompress(buff);
		if (ret == null || ret.length() == 0) {
			win_wait.showMsg(GameClient.msg_neterror, true);
			return;
		}
		Gdx.app.postRunnable(new Runnable() {
		@Override
		public void run() {
		win_wait.close();
		try {
			SCResponse res = NetAdapter.gson.fromJson(ret, SCResponse.class);
			int value = res.getRet();
			if (value == SCResponse.TYPE_RET_ERROR) {

				if (res.getReason() != null && res.getReason().length()>0) {
					win_wait.showMsg(res.getReason(), true);
				} else {
					win_wait.showMsg("传输错误", true);
				}
			} else {
				String retmsgtype = res.getRetmsgtype();
				// Each branch expects ret to parse as that type's response class; an unlisted type
				// is ignored after the wait window closes.
				if (retmsgtype.equalsIgnoreCase(CSRequest.TYPE_CREATURE_LOAD)) {
					act_http_loadcreature(ret);
				} 
				else if (retmsgtype.equalsIgnoreCase( CSRequest.TYPE_CREATURE_UNLOAD)) { // 卸载
					act_http_unloadcreature(ret);
				} else if (retmsgtype.equalsIgnoreCase(CSRequest.TYPE_MAGIC_UNLOAD)) {
					act_http_unloadmagic(ret);
				} else if (retmsgtype.equalsIgnoreCase(CSRequest.TYPE_MAGIC_LOAD)) {
					act_http_loadmagic(ret);
				} 
				else if (retmsgtype.equalsIgnoreCase(CSRequest.TYPE_POINTSCHANGE)) {
					act_http_pointschange(ret);
				} else if (retmsgtype.equalsIgnoreCase(CSRequest.TYPE_EQUIP_LOAD)) {
					act_http_loadequip(ret);
				} else if (retmsgtype.equalsIgnoreCase(CSRequest.TYPE_EQUIP_UNLOAD)) {
					act_http_unloadequip(ret);
				}  else if (retmsgtype.equalsIgnoreCase(CSRequest.TYPE_CREATURE_MOVEINBATTLE)) {
					act_http_movecreatureinbattle(ret);
				} else if (retmsgtype.equalsIgnoreCase(CSRequest.TYPE_MAGIC_MOVEINBATTLE)) {
					act_http_movemagicinbattle(ret);
				} 
				else if (retmsgtype.equalsIgnoreCase(CSRequest.TYPE_LADDERUP)) {
					act_http_ladderup(ret);
				}
				else if (retmsgtype.equalsIgnoreCase(CSRequest.TYPE_LEVELUP)) {
					act_http_levelup(ret);
				}
				else if (retmsgtype.equalsIgnoreCase(CSRequest.TYPE_CLEARPOINTS)) {
					act_http_clearpoints(ret);
				}
				else if (retmsgtype.equalsIgnoreCase(CSRequest.TYPE_CREATUREUP)) {
					act_http_creatureup(ret);
				}

			}
		} catch (Exception e) {
			failed(e);
		}
		}
		});

	}

	/**
	 * Handles transport failures, cancellation and exceptions in several handlers; besides the
	 * message it flags the hero with setNeedSyn(true).
	 */
	@Override
	public void failed(Throwable t) {
		win_wait.showMsg(GameClient.msg_neterror, true);
		game.getHero().setNeedSyn(true);
	}

	/**
	 * Returning true is required for scene2d to deliver touchUp to this listener. Besides closing
	 * windows touched outside, it fills the attribute tooltip at press time and sets showenable,
	 * so a later drag can cancel the tap.
	 */
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		Actor actor=event.getListenerActor();
		String name = actor.getName();
		showenable=true;
		// These windows carry this listener, so x and y are local to the window; any point outside
		// 0..width and 0..height is a touch outside.
		if(actor==dlg_info||actor==dlg_info_magic||actor==win_info_bag|| actor==win_info_battle ||actor==dlg_clearpoints||actor==dlg_creatureLadderup)
		{
			// a touch outside the window closes it
			int X=(int)x;
			int Y=(int)y;
			if(X<0||X>actor.getWidth()||Y<0||Y>actor.getHeight())
			{
				// The bag and equipped windows may be shown side by side for comparison. A touch
				// outside one hides it, and hides the other too unless the touch, converted to
				// stage space by adding the window position, falls inside that other window.
				if(actor==win_info_bag)
				{
					win_info_bag.setVisible(false);
					int x_instage=(int)(X+actor.getX());
					int y_instage=(int)(Y+actor.getY());
					if( x_instage<win_info_battle.getX() || x_instage>win_info_battle.getX()+win_info_battle.getWidth() ||
							y_instage<win_info_battle.getY() || y_instage>win_info_battle.getY()+win_info_battle.getHeight() )
					{
						win_info_battle.setVisible(false);
					}
				}
				else if(actor==win_info_battle)
				{
					win_info_battle.setVisible(false);
					int x_instage=(int)(X+actor.getX());
					int y_instage=(int)(Y+actor.getY());
					if( x_instage<win_info_bag.getX() || x_instage>win_info_bag.getX()+win_info_bag.getWidth() ||
							y_instage<win_info_bag.getY() || y_instage>win_info_bag.getY()+win_info_bag.getHeight() )
					{
						win_info_bag.setVisible(false);
					}
				}
				else
				{
					((Dialog)actor).hide();
				}
				
			}
		}
		else if(!"creature-inbag".equals(name)&&!"creature-inbattle".equals(name)&&!"equip-inbattle".equals(name)&&!"equip-inbag".equals(name)&&!"magic-inbattle".equals(name)&&!"magic-inbag".equals(name))
		{
			// Slot and bag names are excluded above, so only the attribute icons and value labels
			// reach these tooltip cases.
			if(actor==img_attackm||actor==lb_attackm)
			{
				game.initObjectInfoWindow(win_info, actor, "法术攻击", null, null, true, (int)stage.getHeight());
			}
			else if(actor==img_attackp||actor==lb_attackp)
			{
				game.initObjectInfoWindow(win_info, actor, "物理攻击", null, null, true, (int)stage.getHeight());
			}
			else if(actor==img_defendp||actor==lb_defendp)
			{
				game.initObjectInfoWindow(win_info, actor, "物理防御", null, null, true, (int)stage.getHeight());
			}
			else if(actor==img_defendm||actor==lb_defendm)
			{
				game.initObjectInfoWindow(win_info, actor, "法术防御", null, null, true, (int)stage.getHeight());
			}
		}
		return true;
	}

	/**
	 * Makes the four attribute checkboxes behave as a radio group: when cb is checked all others
	 * are unchecked. Unchecking leaves none checked, and plus and minus then do nothing.
	 */
	private void setCheck(CheckBox cb)
	{
		sound_tick.play(game.getSoundVolumn());
		if(cb.isChecked())
		{
			for(Map.Entry<CheckBox, Label> en:mpAttribute.entrySet())
			{
				if(en.getKey()!=cb)
				{
					en.getKey().setChecked(false);
				}
			}
		}
	}

	/**
	 * Opens the level-up picker for hcm_select. At the maximum level it closes the info dialog
	 * with a message. Otherwise it lists every bag creature except the selected one (compared by
	 * reference) and, if any exist, slides dlg_info to x = 0 over 0.5 s, then shows the picker to
	 * its right, centred, with the exp bar reset to the creature's current state.
	 */
	private void act_levelup()
	{
		if(hcm_select!=null)
		{
			if(hcm_select.getLevel()== ObjectType.maxlevel)
			{
				dlg_info.hide();
				win_wait.showMsg("已经到最大级!", true);
			}
			else
			{
				tb_levelup_select.clear();
				mpLevelupCreatureShow.clear();
				Map<Integer,HeroAndCreatureMap> mpCreatureInBag=game.getHero().getMpHeroAndCreature_inbag();
				if(mpCreatureInBag!=null)
				{
					int i=0;
					HeroAndCreatureMap hcm;
					List<HeroAndCreatureMap> lst=game.getSortedCreature(mpCreatureInBag);
					for(int j=0;j<lst.size();j++)
					{
						hcm=lst.get(j);
						if(hcm!=hcm_select)
						{
							Table tb=game.makeCreatureShowTable(hcm);
							tb.setTouchable(Touchable.enabled);
							tb.addListener(levelupshowlis);
							tb_levelup_select.add(tb);
							// (i+1) % 5 breaks a row after the 5th, 10th and later candidates; i
							// counts only added tables, so the skipped creature leaves no gap.
							if( (i+1)%(unitcount_per_row-1)==0)
							{
								tb_levelup_select.row();
							}
							mpLevelupCreatureShow.put(tb, hcm);
							i++;
						}
					}
				}
				if(mpCreatureInBag!=null && mpCreatureInBag.size()!=0 && mpLevelupCreatureShow.size()!=0)
				{
					// The picker is positioned inside the RunnableAction so it uses dlg_info's x
					// after the slide and its own packed size.
					dlg_info.addAction(Actions.sequence(Actions.moveTo(0, dlg_info.getY(), 0.5f,Interpolation.exp10),new RunnableAction(){
						@Override
						public void run()
						{
							dlg_levelup_select.toFront();
							lb_exp_get.setText("0");
							lb_level_new.setText("Lv"+hcm_select.getLevel());
							pb_exp.setRange(0, hcm_select.getLevelupexp());
							pb_exp.setAnimateDuration(1);
							pb_exp.setValue(hcm_select.getExp());
							dlg_levelup_select.pack();
							dlg_levelup_select.setPosition(dlg_info.getX()+dlg_info.getWidth(), stage.getHeight()/2f-dlg_levelup_select.getHeight()/2f);
							dlg_levelup_select.setVisible(true);
			            }}));					
				}
			}
			
		}
	}

	/**
	 * Opens the ladder-up picker after three checks: ladder below game.laddermax, level at least
	 * mpLadderRank for the current ladder, and at least ladder_count other creatures with the same
	 * creature id and ladder. Cost rows show each base cost times ladder+1, green when affordable
	 * and red when not; the candidates are exactly those matching creatures.
	 */
	private void act_ladderup()
	{
		if(hcm_select!=null)
		{
			if(hcm_select.getLadder()>=game.laddermax)
			{
				win_wait.showMsg("已经进化到最大级!", true);
			}
			else
			{
				Integer needrank = ObjectType.mpLadderRank.get(hcm_select.getLadder());
				// A ladder with no mpLadderRank entry takes the else branch with the level
				// message.
				if(needrank!=null && hcm_select.getLevel()>=needrank)
				{	
					List<HeroAndCreatureMap> lstSameCreature = game.getHero().findCreatureByCreatureID(hcm_select.getFkcreatureid());
					List<HeroAndCreatureMap> lstDelCreature=new LinkedList<HeroAndCreatureMap>();
					int i;
					for(i=0;i<lstSameCreature.size();i++)
					{
						HeroAndCreatureMap hcm = lstSameCreature.get(i);
						if(hcm.getId()!=hcm_select.getId() && hcm.getLadder()== hcm_select.getLadder())
						{
							lstDelCreature.add(hcm);
						}
					}

					if(lstDelCreature.size()< ObjectType.ladder_count)
					{
						win_wait.showMsg("需要"+ObjectType.ladder_count+"个同星级生物!", true);
					}
					else
					{
						List<ObjectCost> lstCost = game.getMpActionCostResource().get(ObjectType.ACTION_ID_LADDERUP_BASE);
						if(lstCost==null)
						{
							win_wait.showMsg("系统错误!", true);							
						}
						else
						{
							tb_ladderup_cost.clear();
							for(i=0;i<lstCost.size();i++)
							{
								ObjectCost oc = lstCost.get(i);
								tb_ladderup_cost.add(game.getResourceImage(oc.getFkresourceid())).padLeft(8);
								// The cost grows with the target ladder: a base count of 100 at
								// ladder 2 shows x300, and bt_ladderup_ok checks the same factor
								// through canPay.
								int costcount=oc.getCount() * (hcm_select.getLadder()+1);
								if (game.getHero().findResourceByID(oc.getFkresourceid()) >=costcount) 
								{
									tb_ladderup_cost.add(new Label("x"+costcount,game.getSkin(),"medium_green"));
								} 
								else 
								{
									tb_ladderup_cost.add(new Label("x"+costcount,game.getSkin(),"medium_red"));
								}
							}
							tb_ladderup_select.clear();
							mpLadderupCreatureShow.clear();
							for(i=0;i<lstDelCreature.size();i++)
							{
								HeroAndCreatureMap hcm = lstDelCreature.get(i);
								Table tb=game.makeCreatureShowTable(hcm);
								tb.setTouchable(Touchable.enabled);
								tb.addListener(ladderupshowlis);
								tb_ladderup_select.add(tb);
								if( (i+1)%(unitcount_per_row-1)==0)
								{
									tb_ladderup_select.row();
								}
								mpLadderupCreatureShow.put(tb, hcm);
							}
							dlg_info.addAction(Actions.sequence(Actions.moveTo(0, dlg_info.getY(), 0.5f,Interpolation.exp10),new RunnableAction(){
								@Override
								public void run()
								{
									dlg_ladderup_select.toFront();
									dlg_ladderup_select.pack();
									dlg_ladderup_select.setPosition(dlg_info.getX()+dlg_info.getWidth(), stage.getHeight()/2f-dlg_ladderup_select.getHeight()/2f);
									dlg_ladderup_select.setVisible(true);
					            }}));	
						}
					}
				}
				else
				{
					win_wait.showMsg("至少需要等级"+needrank+"!", true);
				}
			}
			
		}
	}

	/**
	 * Slides dlg_info left, then fills the strengthening window with current gem, iron and wood
	 * stock and the creature's three values. It stores hcm as the window's userObject, which the
	 * stat buttons and render read. Critical is shown doubled, matching the doubled percent in the
	 * success message.
	 */
	private void act_creatureup(final HeroAndCreatureMap hcm)
	{
		if(hcm!=null)
		{
			dlg_info.addAction(Actions.sequence(Actions.moveTo(0, dlg_info.getY(), 0.5f,Interpolation.exp10),new RunnableAction(){
				@Override
				public void run()
				{
					lb_resource_gem.setText(""+game.getHero().findResourceByID(Resource.ID_GEM));
					lb_resource_iron.setText(""+game.getHero().findResourceByID(Resource.ID_IRON));
					lb_resource_wood.setText(""+game.getHero().findResourceByID(Resource.ID_WOOD));
					lb_creatureup_attack.setText(""+hcm.getAttack());
					lb_creatureup_critical.setText(""+(hcm.getCriticalrate()*2));
					lb_creatureup_hpfactor.setText(""+hcm.getHpfactor());
					dlg_creatureup.setUserObject(hcm);
					dlg_creatureup.toFront();
					dlg_creatureup.pack();
					dlg_creatureup.setPosition(dlg_info.getX()+dlg_info.getWidth(), stage.getHeight()/2f-dlg_creatureup.getHeight()/2f);
					dlg_creatureup.setVisible(true);
	            }}));		
		}
	}

	/**
	 * No confirmation here: bt_clearpoints already checked the coin balance, and bt_clearpoints_ok
	 * leads here.
	 */
	private void act_clearpoints()
	{
		win_wait.showMsg(GameClient.msg_transfering, false);
		ClearPointsReq req=new ClearPointsReq();
		req.setLi(game.getLoginid());
		req.setPi(game.getHero().getId());
		NetAdapter.sendMsg(req, this);
	}

	/**
	 * Moves one point into (plus) or out of (minus) the checked attribute; type 0 means add and 1
	 * means subtract. Nothing happens when no checkbox is checked.
	 */
	private void act_changepoint(Actor actor)
	{
		sound_button.play(game.getSoundVolumn());
		Label label = getChecked();
		if(label!=null)
		{
			pointsChange(label, actor==bt_plus? 0 : 1);
		}
	}

	/**
	 * Routes taps first by actor identity, then by actor name for bag and slot cells. Every
	 * release hides the attribute tooltip. A release outside the actor's bounds cancels the tap,
	 * and for plus and minus it also resets the hold timers.
	 */
	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		Actor actor = event.getListenerActor();
		win_info.setVisible(false);
		if (x < 0 || x > actor.getWidth() || y < 0 || y > actor.getHeight()) {
			if (actor == bt_plus || actor == bt_minus) {
				presstime = 0;
				acttime = 0;
			}
			return;
		}

		// A tab switch swaps the single child of tb_view; the tab tables keep their state and are
		// not rebuilt.
		if (actor == bt_team) {
			sound_tabclick.play(game.getSoundVolumn());
			tb_view.clear();
			tb_view.add(tb_team);
			bt_team.setChecked(true);
			bt_equip.setChecked(false);
			bt_magic.setChecked(false);
		} else if (actor == bt_magic) {
			sound_tabclick.play(game.getSoundVolumn());
			tb_view.clear();
			tb_view.add(tb_magic);
			bt_team.setChecked(false);
			bt_equip.setChecked(false);
			bt_magic.setChecked(true);
		} else if (actor == bt_equip) {
			sound_tabclick.play(game.getSoundVolumn());
			tb_view.clear();
			tb_view.add(tb_equip);
			bt_team.setChecked(false);
			bt_equip.setChecked(true);
			bt_magic.setChecked(false);
		} else if (actor == bt_creatureup_attack) {
			HeroAndCreatureMap hcm = (HeroAndCreatureMap) dlg_creatureup.getUserObject();
			if (hcm == null) {
				return;
			}

			if (hcm.getAttack() == game.creatureupmax) {
				win_wait.showMsg("已达到最大值", true);
				return;
			}

			if (pb_creatureup.isVisible()) {//已经在进行
				return;
			}

			if (game.getHero().findResourceByID(Resource.ID_GEM) < creatureupcost) {
				win_wait.showMsg("宝石资源不足" + creatureupcost, true);
				return;
			}

			sound_creatureup.play(game.getSoundVolumn());
			pb_creatureup.setValue(0);
			// Type 0 is one attack step; the codes for the other buttons follow the same
			// stat-in-units-digit scheme.
			pb_creatureup.setUserObject(new Integer(0));
			pb_creatureup.setVisible(true);
			return;
		} else if (actor == bt_creatureup_attack10) {
			HeroAndCreatureMap hcm = (HeroAndCreatureMap) dlg_creatureup.getUserObject();
			if (hcm == null) {
				return;
			}

			if (hcm.getAttack() == game.creatureupmax) {
				win_wait.showMsg("已达到最大值", true);
				return;
			}

			if (pb_creatureup.isVisible()) {//已经在进行
				return;
			}

			if (game.getHero().findResourceByID(Resource.ID_GEM) < creatureupcost * 10) {
				win_wait.showMsg("宝石资源不足" + creatureupcost * 10, true);
				return;
			}

			sound_creatureup.play(game.getSoundVolumn());
			pb_creatureup.setValue(0);
			pb_creatureup.setUserObject(new Integer(10));
			pb_creatureup.setVisible(true);
			return;
		} else if (actor == bt_creatureup_attack50) {
			HeroAndCreatureMap hcm = (HeroAndCreatureMap) dlg_creatureup.getUserObject();
			if (hcm == null) {
				return;
			}

			if (hcm.getAttack() == game.creatureupmax) {
				win_wait.showMsg("已达到最大值", true);
				return;
			}

			if (pb_creatureup.isVisible()) {//已经在进行
				return;
			}

			if (game.getHero().findResourceByID(Resource.ID_GEM) < creatureupcost * 50) {
				win_wait.showMsg("宝石资源不足" + creatureupcost * 50, true);
				return;
			}

			sound_creatureup.play(game.getSoundVolumn());
			pb_creatureup.setValue(0);
			pb_creatureup.setUserObject(new Integer(50));
			pb_creatureup.setVisible(true);
			return;
		} else if (actor == bt_creatureup_critical) {
			HeroAndCreatureMap hcm = (HeroAndCreatureMap) dlg_creatureup.getUserObject();
			if (hcm == null) {
				return;
			}

			if (hcm.getCriticalrate() == game.creatureupmax) {
				win_wait.showMsg("已达到最大值", true);
				return;
			}

			if (pb_creatureup.isVisible()) {//已经在进行
				return;
			}

			if (game.getHero().findResourceByID(Resource.ID_IRON) < creatureupcost) {
				win_wait.showMsg("矿石资源不足" + creatureupcost, true);
				return;
			}
			sound_creatureup.play(game.getSoundVolumn());
			pb_creatureup.setValue(0);
			pb_creatureup.setUserObject(new Integer(1));
			pb_creatureup.setVisible(true);
			return;
		} else if (actor == bt_creatureup_critical10) {
			HeroAndCreatureMap hcm = (HeroAndCreatureMap) dlg_creatureup.getUserObject();
			if (hcm == null) {
				return;
			}

			if (hcm.getCriticalrate() == game.creatureupmax) {
				win_wait.showMsg("已达到最大值", true);
				return;
			}

			if (pb_creatureup.isVisible()) {//已经在进行
				return;
			}

			if (game.getHero().findResourceByID(Resource.ID_IRON) < creatureupcost * 10) {
				win_wait.showMsg("矿石资源不足" + creatureupcost * 10, true);
				return;
			}
			sound_creatureup.play(game.getSoundVolumn());
			pb_creatureup.setValue(0);
			pb_creatureup.setUserObject(new Integer(11));
			pb_creatureup.setVisible(true);
			return;
		} else if (actor == bt_creatureup_critical50) {
			HeroAndCreatureMap hcm = (HeroAndCreatureMap) dlg_creatureup.getUserObject();
			if (hcm == null) {
				return;
			}

			if (hcm.getCriticalrate() == game.creatureupmax) {
				win_wait.showMsg("已达到最大值", true);
				return;
			}

			if (pb_creatureup.isVisible()) {//已经在进行
				return;
			}

			if (game.getHero().findResourceByID(Resource.ID_IRON) < creatureupcost * 50) {
				win_wait.showMsg("矿石资源不足" + creatureupcost * 50, true);
				return;
			}
			sound_creatureup.play(game.getSoundVolumn());
			pb_creatureup.setValue(0);
			pb_creatureup.setUserObject(new Integer(51));
			pb_creatureup.setVisible(true);
			return;
		} else if (actor == bt_creatureup_hpfactor) {
			HeroAndCreatureMap hcm = (HeroAndCreatureMap) dlg_creatureup.getUserObject();
			if (hcm == null) {
				return;
			}

			if (hcm.getHpfactor() == game.creatureupmax) {
				win_wait.showMsg("已达到最大值", true);
				return;
			}

			if (pb_creatureup.isVisible()) {//已经在进行
				return;
			}

			if (game.getHero().findResourceByID(Resource.ID_WOOD) < creatureupcost) {
				win_wait.showMsg("木材资源不足" + creatureupcost, true);
				return;
			}
			sound_creatureup.play(game.getSoundVolumn());
			pb_creatureup.setValue(0);
			pb_creatureup.setUserObject(new Integer(2));
			pb_creatureup.setVisible(true);
			return;
		} else if (actor == bt_creatureup_hpfactor10) {
			HeroAndCreatureMap hcm = (HeroAndCreatureMap) dlg_creatureup.getUserObject();
			if (hcm == null) {
				return;
			}

			if (hcm.getHpfactor() == game.creatureupmax) {
				win_wait.showMsg("已达到最大值", true);
				return;
			}

			if (pb_creatureup.isVisible()) {//已经在进行
				return;
			}

			if (game.getHero().findResourceByID(Resource.ID_WOOD) < creatureupcost * 10) {
				win_wait.showMsg("木材资源不足" + creatureupcost * 10, true);
				return;
			}
			sound_creatureup.play(game.getSoundVolumn());
			pb_creatureup.setValue(0);
			pb_creatureup.setUserObject(new Integer(12));
			pb_creatureup.setVisible(true);
			return;
		} else if (actor == bt_creatureup_hpfactor50) {
			HeroAndCreatureMap hcm = (HeroAndCreatureMap) dlg_creatureup.getUserObject();
			if (hcm == null) {
				return;
			}

			if (hcm.getHpfactor() == game.creatureupmax) {
				win_wait.showMsg("已达到最大值", true);
				return;
			}

			if (pb_creatureup.isVisible()) {//已经在进行
				return;
			}

			if (game.getHero().findResourceByID(Resource.ID_WOOD) < creatureupcost * 50) {
				win_wait.showMsg("木材资源不足" + creatureupcost * 50, true);
				return;
			}
			sound_creatureup.play(game.getSoundVolumn());
			pb_creatureup.setValue(0);
			pb_creatureup.setUserObject(new Integer(52));
			pb_creatureup.setVisible(true);
			return;
		} else if (actor == bt_clearpoints) {
			sound_button.play(game.getSoundVolumn());
			if (game.getHero().findResourceByID(Resource.ID_COIN) < ObjectType.clearpointscoin) {
				win_wait.showMsg("金币不足" + ObjectType.clearpointscoin, true);
				return;
			}
			dlg_clearpoints.show(stage);
			return;
		} else if (actor == bt_clearpoints_ok) {
			sound_button.play(game.getSoundVolumn());
			dlg_clearpoints.hide();
			act_clearpoints();
			return;
		} else if (actor == bt_creatureup_cancel) {
			sound_button.play(game.getSoundVolumn());
			dlg_creatureup.setVisible(false);
			// Hides the window and slides dlg_info back to the horizontal centre over 0.5 s,
			// undoing the slide from act_creatureup.
			dlg_info.addAction(
					Actions.moveTo(stage.getWidth() / 2 - dlg_info.getWidth() / 2, dlg_info.getY(), 0.5f, Interpolation.exp10));
			return;
		} else if (actor == bt_ladderup_wx) {
			sound_button.play(game.getSoundVolumn());
			HeroAndCreatureMap hcm = (HeroAndCreatureMap) dlg_creatureLadderup.getUserObject();
			// The share message tells of the creature the result dialog shows. This branch has no
			// return, so it goes on to the name lookup below.
			if (hcm != null) {
				String msg = "我的" + hcm.getCreature().getName() + "进化到了" + hcm.getLadder() + "星级，能力大幅度提高了!!";
				game.sendWxMsg(msg, "");
			}
		} else if (actor == cb_attackp || actor == cb_attackm || actor == cb_defendp || actor == cb_defendm) {

			// Tapping a checkbox, or an icon or value label below, leaves that attribute as the
			// only one checked.
			CheckBox cb = (CheckBox) actor;
			setCheck(cb);
		} else if (actor == img_attackm || actor == lb_attackm) {
			cb_attackm.setChecked(true);
			setCheck(cb_attackm);
		} else if (actor == img_attackp || actor == lb_attackp) {
			cb_attackp.setChecked(true);
			setCheck(cb_attackp);
		} else if (actor == img_defendp || actor == lb_defendp) {
			cb_defendp.setChecked(true);
			setCheck(cb_defendp);
		} else if (actor == img_defendm || actor == lb_defendm) {
			cb_defendm.setChecked(true);
			setCheck(cb_defendm);
		} else if (actor == bt_plus || actor == bt_minus) {
			if (presstime > 1) {//已经没动作了
				presstime = 0;
				acttime = 0;
				return;
			}
			presstime = 0;
			acttime = 0;
			act_changepoint(actor);
		} else if (actor == bt_savepoints) {
			sound_button.play(game.getSoundVolumn());
			act_savepoint();
		} else if (actor == bt_quit) {
			game.showHomeCityScreenInThread();
		} else if (actor == bt_levelup) {
			sound_button.play(game.getSoundVolumn());

			if (game.getHero().getMpHeroAndCreature_inbag() == null || game.getHero().getMpHeroAndCreature_inbag().size() == 0) {
				return;
			}

			act_levelup();
			return;

		} else if (actor == bt_ladderup) {
			sound_button.play(game.getSoundVolumn());
			act_ladderup();
			return;
		} else if (actor == bt_creatureup) {
			sound_button.play(game.getSoundVolumn());

			// The creature comes from dlg_info's userObject, set when the info dialog opened.
			HeroAndCreatureMap hcm = (HeroAndCreatureMap) dlg_info.getUserObject();
			act_creatureup(hcm);
			return;
		} else if (actor == bt_levelup_cancel) {
			sound_button.play(game.getSoundVolumn());
			dlg_levelup_select.setVisible(false);
			dlg_info.addAction(
					Actions.moveTo(stage.getWidth() / 2 - dlg_info.getWidth() / 2, dlg_info.getY(), 0.5f, Interpolation.exp10));
			return;

		} else if (actor == bt_levelup_ok) {
			sound_button.play(game.getSoundVolumn());

			// Picked candidates are the tables whose color equals equipSelectColor.
			List<Integer> lstHcmid = new LinkedList<>();
			for (Map.Entry<Table, HeroAndCreatureMap> entry : mpLevelupCreatureShow.entrySet()) {
				if (entry.getKey().getColor().equals(game.equipSelectColor)) {
					lstHcmid.add(entry.getValue().getId());
				}
			}

			if (lstHcmid.size() == 0) {//no selected
				return;
			}

			// The cost is levelup_cost times the sum of picked levels: picking a Lv3 and a Lv5
			// costs 8 times levelup_cost.
			int cost = makeLevelUpCost();
			if (game.getHero().findResourceByID(Resource.ID_COIN) < cost) {
				win_wait.showMsg("你的金币不足,请检查!", true);
				return;
			}

			win_wait.showMsg(GameClient.msg_transfering, false);
			LevelUpReq req = new LevelUpReq();
			req.setLi(game.getLoginid());
			req.setPi(game.getHero().getId());
			req.setHcmid_obj(hcm_select.getId());
			req.setLstHcmid(lstHcmid);
			NetAdapter.sendMsg(req, this);
			return;
		} else if (actor == bt_ladderup_cancel) {
			sound_button.play(game.getSoundVolumn());
			dlg_ladderup_select.setVisible(false);
			dlg_info.addAction(
					Actions.moveTo(stage.getWidth() / 2 - dlg_info.getWidth() / 2, dlg_info.getY(), 0.5f, Interpolation.exp10));
			return;
		} else if (actor == bt_ladderup_ok) {
			sound_button.play(game.getSoundVolumn());
			//check resource
			List<ObjectCost> lstCost = game.getMpActionCostResource().get(ObjectType.ACTION_ID_LADDERUP_BASE);
			// With no cost list, the local check is skipped and the request is sent anyway.
			if (null != lstCost) {
				if (!game.getHero().canPay(lstCost, hcm_select.getLadder() + 1)) {
					win_wait.showMsg("你的资源不足,请检查!", true);
					return;
				}
			}
			//create request
			win_wait.showMsg(GameClient.msg_transfering, false);
			LadderUpReq req = new LadderUpReq();
			req.setLi(game.getLoginid());
			req.setPi(game.getHero().getId());
			req.setHcmid_obj(hcm_select.getId());
			List<Integer> lstHcmid = new LinkedList<>();
			for (Map.Entry<Table, HeroAndCreatureMap> entry : mpLadderupCreatureShow.entrySet()) {
				if (entry.getKey().getColor().equals(game.equipSelectColor)) {
					lstHcmid.add(entry.getValue().getId());
				}
			}
			req.setLstHcmid(lstHcmid);
			NetAdapter.sendMsg(req, this);
			return;
		} else if (actor == bt_load) {
			win_info_bag.setVisible(false);
			win_info_battle.setVisible(false);
			Equip equipinbag = hem_select.getEquip();
			if (null != equipinbag) {
				if (equipinbag.getUserank() > game.getHero().getRank()) {

					win_wait.showMsg("英雄等级不够", true);
				} else {
					act_load_equip(hem_select.getFkequipid());
				}
			}
			return;
		} else if (actor == bt_unload) {
			win_info_battle.setVisible(false);
			act_unload_equip(hem_select.getEquip().getPosition());
			return;
		}

		// Only named cell actors reach this point; unnamed actors and taps that turned into drags
		// stop here.
		String name = actor.getName();
		if (name == null) {
			return;
		}

		if (showenable == false) {
			return;
		}

		//show info now
		if ("creature-inbag".equals(name)) {
			// Bag creature: btc.objectid is the HeroAndCreatureMap id. The level-up button shows
			// only below ObjectType.maxlevel.
			BagTableCell btc = mpImageToCreatureInBag.get(actor);
			if (btc == null) {
				return;
			}

			//init and show
			sound_openwin.play(game.getSoundVolumn());
			HeroAndCreatureMap hcm = game.getHero().getMpHeroAndCreature_inbag().get(btc.objectid);
			if (hcm == null) {
				return;
			}

			hcm_select = hcm;
			bt_levelup.setVisible(hcm.getLevel() < ObjectType.maxlevel);
			img_obj.setDrawable(game.getCreatureInBattleDrawble(hcm.getFkcreatureid()));
			img_star.setDrawable(game.getSingleNumberDrawable(hcm.getLadder(), 3));
			game.initObjectInfoWindow(tb_info_right, btc.img_object, hcm, null, null, false, (int) stage.getHeight());
			dlg_info.setUserObject(hcm);
			dlg_info.show(stage);
		} else if ("creature-inbattle".equals(name)) {
			BagTableCell btc = mpImageToCreatureInBattle.get(actor);
			if (btc == null) {
				return;
			}

			//init and show
			sound_openwin.play(game.getSoundVolumn());
			HeroAndCreatureMap hcm = game.getHero().findSelectedCreatureBySeq(btc.objectid);
			if (hcm == null) {
				return;
			}

			hcm_select = hcm;
			bt_levelup.setVisible(hcm.getLevel() < ObjectType.maxlevel);
			img_obj.setDrawable(game.getCreatureInBattleDrawble(hcm.getFkcreatureid()));
			img_star.setDrawable(game.getSingleNumberDrawable(hcm.getLadder(), 3));
			game.initObjectInfoWindow(tb_info_right, btc.img_object, hcm, null, null, false, (int) stage.getHeight());
			dlg_info.setUserObject(hcm);
			dlg_info.show(stage);

		} else if ("magic-inbag".equals(name)) {
			BagTableCell btc = mpImageToMagicInBag.get(actor);
			if (btc == null) {
				return;
			}

			//init and show
			sound_openwin.play(game.getSoundVolumn());
			ObjectAndMagicMap omm = game.getHero().getMpMagic_inbag().get(btc.objectid);
			if (omm == null) {
				return;
			}

			game.initObjectInfoWindow(dlg_info_magic.getContentTable(), btc.img_object, omm, null, null, false,
					(int) stage.getHeight());
			dlg_info_magic.show(stage);
		} else if ("magic-inbattle".equals(name)) {
			BagTableCell btc = mpImageToMagicInBattle.get(actor);
			if (btc == null) {
				return;
			}

			//init and show
			sound_openwin.play(game.getSoundVolumn());
			ObjectAndMagicMap omm = game.getHero().findMagicInSelectedBySeq(btc.objectid);
			if (omm == null) {
				return;
			}

			game.initObjectInfoWindow(dlg_info_magic.getContentTable(), btc.img_object, omm, null, null, false,
					(int) stage.getHeight());
			dlg_info_magic.show(stage);

		} else if ("equip-inbattle".equals(name)) {
			// The actor is the slot stack; its icon's name ends in "=0" when the slot is empty.
			// The position is found by scanning for this stack, and 0 means it is not a registered
			// slot.
			name = ((Stack) actor).getChildren().get(0).getName();
			if (name.endsWith("=0")) {
				return;
			}

			sound_openwin.play(game.getSoundVolumn());
			//show info of equip in battle
			int pos = 0;
			Image equipImg = null;
			for (Map.Entry<Integer, Stack> entry : mpEquipImageInBattle.entrySet()) {
				if (entry.getValue() == actor) {
					pos = entry.getKey();
					equipImg = (Image) entry.getValue().getChildren().get(0);
					break;
				}
			}

			if (pos == 0) {
				return;
			}

			HeroAndEquipMap hmm = game.getHero().getMpEquipOn().get(pos);
			if (hmm != null) {
				game.initObjectInfoWindow(tb_equipinfo_inbattle, equipImg, hmm.getEquip(), null, null, false,
						(int) stage.getHeight());
			}

			hem_select = hmm;
			win_info_battle.pack();
			win_info_battle.setPosition(stage.getWidth() / 2 - win_info_battle.getWidth() / 2,
					stage.getHeight() / 2 - win_info_battle.getHeight() / 2);
			bt_unload.setVisible(true);
			win_info_battle.setVisible(true);
		} else if ("equip-inbag".equals(name)) {
			BagTableCell btc = mpImageToEquipInBag.get(actor);
			if (btc == null) {
				return;
			}

			//init and show
			sound_openwin.play(game.getSoundVolumn());
			HeroAndEquipMap hem = game.getHero().getMpEquipOff().get(btc.objectid);
			if (hem == null) {
				return;
			}

			hem_select = hem;
			Equip equip_off = hem.getEquip();
			Equip equip_on = null;
			if (game.getHero().getMpEquipOn() != null) {
				HeroAndEquipMap hem_on = game.getHero().getMpEquipOn().get(equip_off.getPosition());
				if (null != hem_on) {
					equip_on = hem_on.getEquip();

				}
			}

			game.initObjectInfoWindow(tb_equipinfo_inbag, btc.img_object, equip_off, tb_equipinfo_inbattle, equip_on, false,
					(int) stage.getHeight());
			win_info_bag.pack();
			win_info_battle.pack();
			// With nothing worn at that position the bag window opens alone and centred. Otherwise
			// the bag window sits right of centre and the worn item's window to its left, with its
			// unload button hidden, for comparison.
			if (equip_on == null) {
				//only one window to show
				win_info_bag.setPosition(stage.getWidth() / 2 - win_info_bag.getWidth() / 2,
						stage.getHeight() / 2 - win_info_bag.getHeight() / 2);
				win_info_bag.setVisible(true);
				win_info_battle.setVisible(false);
			} else {
				win_info_bag.setPosition(stage.getWidth() / 2, stage.getHeight() / 2 - win_info_bag.getHeight() / 2);
				win_info_bag.setVisible(true);
				win_info_battle.setPosition(stage.getWidth() / 2 - win_info_battle.getWidth(),
						stage.getHeight() / 2 - win_info_battle.getHeight() / 2);
				bt_unload.setVisible(false);
				win_info_battle.setVisible(true);
			}
		}

	}

	/**
	 * Sends the new allocation only when the shown points differ from the hero's stored points.
	 * Each attribute sent is the hero's base value plus the pending "+n" read back from its label,
	 * and the critical values are sent unchanged. The reply updates the hero through
	 * act_http_pointschange.
	 */
	private void act_savepoint() {
		// lb_points holds the unspent count after pending changes, as pointsChange left it.
		int newPoint = Integer.valueOf("" + lb_points.getText());
		if (newPoint != game.getHero().getPoints()) {
			PointsChangeReq vat = new PointsChangeReq();
			vat.setLi(game.getLoginid());
			vat.setPi(game.getHero().getId());
			int addpoint = 0;

			addpoint = getAttributeAddedPoint(lb_attackp.getText().toString());
			vat.setAttackpowerp(game.getHero().getAttackpowerp() + addpoint);

			addpoint = getAttributeAddedPoint(lb_attackm.getText().toString());
			vat.setAttackpowerm(game.getHero().getAttackpowerm() + addpoint);

			addpoint = getAttributeAddedPoint(lb_defendm.getText().toString());
			vat.setDefendpowerm(game.getHero().getDefendpowerm() + addpoint);

			addpoint = getAttributeAddedPoint(lb_defendp.getText().toString());
			vat.setDefendpowerp(game.getHero().getDefendpowerp() + addpoint);

			vat.setCriticalrate(game.getHero().getCriticalrate());
			vat.setCriticalbonus(game.getHero().getCriticalbonus());

			vat.setPoints(newPoint);

			NetAdapter.sendMsg(vat, this);

			win_wait.showMsg(GameClient.msg_transfering, false);
		}
	}

	/**
	 * Returns n from a label such as "30(20)+3", or 0 when there is no "+" part; the split escapes
	 * + because it is a regex metacharacter.
	 */
	private int getAttributeAddedPoint(String origin) {
		String[] array = origin.split("\\+");
		int value = 0;
		if (array.length == 2) {
			value = Integer.valueOf(array[1]);
		}
		return value;
	}

	private Label getChecked() {
		for (Map.Entry<CheckBox, Label> item : mpAttribute.entrySet()) {
			CheckBox cb = item.getKey();
			if (cb.isChecked()) {
				return item.getValue();
			}
		}
		return null;
	}

	/**
	 * Asks the server to move magic between two slots; the local swap waits for the reply in
	 * act_http_movemagicinbattle.
	 */
	private void act_changeseq_magic(int from_seq, int to_seq) {
		Gdx.app.log("action", "act_changeseq_magic " + from_seq + " " + to_seq);

		win_wait.showMsg(GameClient.msg_transfering, false);

		MoveMagicInBattleReq move = new MoveMagicInBattleReq();
		move.setLi(game.getLoginid());
		move.setPi(game.getHero().getId());
		move.setFrom_seq(from_seq);
		move.setTo_seq(to_seq);
		NetAdapter.sendMsg(move, this);
	}

	/**
	 * Same for creatures; act_http_movecreatureinbattle swaps the cells once the server agrees.
	 */
	private void act_changeseq_creature(int from_seq, int to_seq) {
		win_wait.showMsg(GameClient.msg_transfering, false);

		MoveCreatureInBattleReq move = new MoveCreatureInBattleReq();
		move.setLi(game.getLoginid());
		move.setPi(game.getHero().getId());
		move.setFrom_seq(from_seq);
		move.setTo_seq(to_seq);
		NetAdapter.sendMsg(move, this);
	}

	/**
	 * Blocks locally only when the target slot is empty and the team is already at
	 * getMaxcreaturecount. Dropping onto a filled slot swaps creatures, so it always goes to the
	 * server.
	 */
	private void act_load_creature(int from_id, int to_seq) {
		if (game.getHero().getMpHeroAndCreature_selected() != null
				&& game.getHero().getMpHeroAndCreature_selected().get(to_seq) == null) {
			if (game.getHero().getMpHeroAndCreature_selected().size() >= game
					.getHero().getMaxcreaturecount()) {
				Gdx.app.log("loadcreature", "error:more than max");

				return;
			}
		}

		win_wait.showMsg(GameClient.msg_transfering, false);

		LoadCreatureReq load = new LoadCreatureReq();
		load.setLi(game.getLoginid());
		load.setPi(game.getHero().getId());
		load.setFrom_id(from_id);
		load.setTo_seq(to_seq);
		NetAdapter.sendMsg(load, this);
	}

	/**
	 * Refuses when the bag is already at getMaxitemcount, since the unloaded creature needs a free
	 * bag cell.
	 */
	private void act_unload_creature(int from_seq) {
		Gdx.app.log("action", "act_unload_creature " + from_seq);
		if (game.getHero().getMpHeroAndCreature_inbag() != null) {
			if (game.getHero().getMpHeroAndCreature_inbag().size() >= game
					.getHero().getMaxitemcount()) {
				Gdx.app.log("unloadcreature", "error:more than max "
						+ game.getHero().getMaxitemcount());

				return;
			}
		}

		win_wait.showMsg(GameClient.msg_transfering, false);

		UnloadCreatureReq unload = new UnloadCreatureReq();
		unload.setLi(game.getLoginid());
		unload.setPi(game.getHero().getId());
		unload.setFrom_seq(from_seq);
		NetAdapter.sendMsg(unload, this);
	}

	/**
	 * Applies a load. It reads the creature already in the target slot before loadCreature
	 * replaces it, paints the moved creature into the slot cell, removes it from its bag cell, and
	 * puts any displaced creature in the first empty bag cell. Combo badges are rebuilt in a
	 * posted Runnable.
	 */
	private void act_http_loadcreature(String msg) {
		try {
			game.sound_load.play(game.getSoundVolumn());
			LoadCreatureRes res = NetAdapter.gson.fromJson(msg,
					LoadCreatureRes.class);
			// creature currently in the target seq, if any
			HeroAndCreatureMap to_hcm = game.getHero().findSelectedCreatureBySeq(
					res.getTo_seq());

			HeroAndCreatureMap from_hcm = game.getHero().loadCreature(
					res.getFrom_id(), res.getTo_seq());

			BagTableCell btc = lstBtcCreatureInBattle.get(res.getTo_seq() - 1);
			btc.img_object
					.setDrawable(game.getCreatureInBattleDrawble(from_hcm
							.getFkcreatureid()));

			delCreatureFromBagTable(from_hcm);

			if (to_hcm != null) {
				addCreatureToBagTable(to_hcm);
			}
			// level
			btc.lb_des.setText(makeLvString(from_hcm));

			// Long arithmetic gives a whole percent: exp 45 of 120 gives 4500/120 = 37.
			btc.pb.setValue(from_hcm.getExp() * 100L / from_hcm.getLevelupexp());
			btc.pb.setVisible(true);

			// star
			btc.img_starcount.setDrawable(game.getSingleNumberDrawable(
					from_hcm.getLadder(), 3));

			showStar(btc);

			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					showCombineBuff();
				};
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * After the hero model moves the creature, swaps icon, level text, bar value and star image
	 * between the two slot cells.
	 */
	private void act_http_movecreatureinbattle(String msg) {
		try {
			MoveCreatureInBattleRes res = NetAdapter.gson.fromJson(msg,
					MoveCreatureInBattleRes.class);

			game.getHero().moveCreatureInBattle(res.getFrom_seq(),
					res.getTo_seq());

			BagTableCell from_btc = lstBtcCreatureInBattle.get(res
					.getFrom_seq() - 1);
			BagTableCell to_btc = lstBtcCreatureInBattle.get(res.getTo_seq() - 1);
			Drawable temp = from_btc.img_object.getDrawable();
			from_btc.img_object.setDrawable(to_btc.img_object.getDrawable());
			to_btc.img_object.setDrawable(temp);

			String lvstring = from_btc.lb_des.getText().toString();
			from_btc.lb_des.setText(to_btc.lb_des.getText());
			to_btc.lb_des.setText(lvstring);

			// value to pb
			int ratio = (int) from_btc.pb.getValue();
			// If the target slot was empty, the source label is now empty and its bar is hidden;
			// the target now holds the moved creature, so its bar is always shown.
			if (from_btc.lb_des.getText().length() == 0) {
				from_btc.pb.setVisible(false);
			}
			from_btc.pb.setValue(to_btc.pb.getValue());

			to_btc.pb.setVisible(true);
			to_btc.pb.setValue(ratio);

			Drawable tempcount = from_btc.img_starcount.getDrawable();
			from_btc.img_starcount.setDrawable(to_btc.img_starcount.getDrawable());
			to_btc.img_starcount.setDrawable(tempcount);

			// show star
			showStar(from_btc);
			showStar(to_btc);

			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					showCombineBuff();
				};
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Acts only when unloadCreature returns the creature; then the slot is blanked and the
	 * creature takes the first empty bag cell.
	 */
	private void act_http_unloadcreature(String msg) {
		try {
			game.sound_unload.play(game.getSoundVolumn());
			UnloadCreatureRes res = NetAdapter.gson.fromJson(msg,
					UnloadCreatureRes.class);
			HeroAndCreatureMap from_hcm = game.getHero().unloadCreature(
					res.getFrom_seq());
			if (from_hcm != null) {
				BagTableCell btc = lstBtcCreatureInBattle.get(res.getFrom_seq() - 1);
				btc.img_object.setDrawable(null);

				addCreatureToBagTable(from_hcm);

				btc.lb_des.setText("");
				btc.pb.setValue(0);
				btc.pb.setVisible(false);
				btc.img_starcount.setDrawable(game.getSingleNumberDrawable(0,
						3));

				showStar(btc);

				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						showCombineBuff();
					};
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the server's accepted attribute values, critical values and remaining points into the
	 * hero, then repaints the panel, which drops the "+n" markers.
	 */
	private void act_http_pointschange(String msg) {
		try {
			PointsChangeRes res = NetAdapter.gson.fromJson(msg,
					PointsChangeRes.class);
			game.getHero().setAttackpowerm(res.getAttackm());
			game.getHero().setAttackpowerp(res.getAttackp());
			game.getHero().setDefendpowerm(res.getDefendm());
			game.getHero().setDefendpowerp(res.getDefendp());

			game.getHero().setCriticalbonus(res.getCriticalbonus());
			game.getHero().setCriticalrate(res.getCriticalrate());

			game.getHero().setPoints(res.getPoints());

			showTable_Equip_Attribute();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the item's position and any item worn there before moveOffToOnByEquipID changes the
	 * maps. It then repaints the slot, takes one from the bag cell, and returns the replaced item
	 * to the bag.
	 */
	private void act_http_loadequip(String msg) {
		try {
			game.sound_load.play(game.getSoundVolumn());
			LoadEquipRes res = NetAdapter.gson.fromJson(msg, LoadEquipRes.class);
			int equipid = res.getEquipid();
			HeroAndEquipMap equipInBag = game.getHero().getMpEquipOff()
					.get(equipid);
			int pos = equipInBag.getEquip().getPosition();
			HeroAndEquipMap equipInBattle = null;
			if (game.getHero().getMpEquipOn() != null) {
				equipInBattle = game.getHero().getMpEquipOn().get(pos);
			}

			// change
			HeroAndEquipMap newOn = game.getHero().moveOffToOnByEquipID(
					equipid);
			// new equip on

			if (newOn != null) {
				// change image icon
				int position = newOn.getEquip().getPosition();
				Image equipImg = (Image) mpEquipImageInBattle.get(position)
						.getChildren().get(0);

				equipImg.setDrawable(game.getEquipStaticIconDrawable(equipid));
				equipImg.setName(position + "=" + equipid);

				// change image edge
				Image edgeImg = (Image) mpEquipImageInBattle.get(position)
						.getChildren().get(1);

				edgeImg.setDrawable(game.getEquipEdgeDrawable(newOn.getEquip()
						.getRank(), newOn.getEquip().getEquipsetid() > 0));

				// change rank
				Table tb = (Table) mpEquipImageInBattle.get(position)
						.getChildren().get(2);
				Label lbRank = (Label) tb.getChildren().get(0);
				lbRank.setText("" + newOn.getEquip().getUserank());

				// remove from equip bag
				delEquipFromBagTable(equipid);

				if (equipInBattle != null) {
					addEquipToBagTable(equipInBattle.getFkequipid(),
							equipInBattle.getEquip().getRank(), equipInBattle
									.getEquip().getEquipsetid());
				}
			}

			showTable_Equip_Attribute();

		} catch (Exception e) {
			failed(e);
		}
	}

	/**
	 * Resets the slot at the returned position to its placeholder and "pos=0" name, moves the
	 * entry back to the off-body map, and adds it to the bag grid.
	 */
	private void act_http_unloadequip(String msg) {
		try {
			game.sound_unload.play(game.getSoundVolumn());
			UnloadEquipRes uer = NetAdapter.gson.fromJson(msg,
					UnloadEquipRes.class);
			int pos = uer.getPos();
			// position number to string
			String strPos = Equip.mpPosition.get(pos);
			Stack stack = mpEquipImageInBattle.get(pos);
			if (stack != null) {
				Image equipInBattle = (Image) stack.getChildren().get(0);
				if (equipInBattle != null) {
					equipInBattle.setDrawable(game.getSkin().getDrawable(
							strPos));
					equipInBattle.setName(pos + "=0");
					((Image) stack.getChildren().get(1)).setDrawable(null);
					Table tb = (Table) stack.getChildren().get(2);
					((Label) tb.getChildren().get(0)).setText("");

					HeroAndEquipMap hemMove = null;
					// move row from selected map to bag map
					hemMove = game.getHero().moveOnToOffByPosition(pos);
					addEquipToBagTable(hemMove.getFkequipid(), hemMove
							.getEquip().getRank(), hemMove.getEquip()
							.getEquipsetid());

					showTable_Equip_Attribute();
				}
			}
		} catch (Exception e) {
			failed(e);
		}
	}

	/**
	 * Stacks onto the bag cell already showing equipid by refreshing its count from getMpEquipOff;
	 * otherwise fills the first cell with objectid 0 and count 1. It must run after the hero model
	 * holds the item, because it reads the item back from there.
	 */
	private void addEquipToBagTable(int equipid, int rank, int equipsetid) {
		boolean find = false;
		for (Map.Entry<Image, BagTableCell> item : mpImageToEquipInBag.entrySet()) {
			BagTableCell btc = item.getValue();
			if (btc.objectid == equipid) {
				find = true;
				HeroAndEquipMap hem = game.getHero().getMpEquipOff()
						.get(equipid);
				btc.lb_des.setText("" + hem.getCount());
				btc.lb_userank.setText("" + hem.getEquip().getUserank());
				break;
			}
		}

		if (!find) {
			// put it into the first empty cell
			for (Map.Entry<Image, BagTableCell> item : mpImageToEquipInBag
					.entrySet()) {
				BagTableCell btc = item.getValue();
				if (btc.objectid == 0) {
					btc.img_object.setDrawable(game
							.getEquipStaticIconDrawable(equipid));
					btc.img_edge.setDrawable(game.getEquipEdgeDrawable(rank,
							equipsetid > 0));
					btc.objectid = equipid;
					btc.lb_des.setText("1");
					btc.count = 1;
					HeroAndEquipMap hem = game.getHero().getMpEquipOff()
							.get(equipid);
					btc.lb_userank.setText("" + hem.getEquip().getUserank());

					break;
				}
			}
		}
	}

	/**
	 * Updates the bag cell showing equipid after the hero model has lost one: the cell is blanked
	 * when the item is gone or its count is 0, and otherwise keeps showing the new count.
	 */
	private void delEquipFromBagTable(int equipid) {
		for (Map.Entry<Image, BagTableCell> item : mpImageToEquipInBag.entrySet()) {
			BagTableCell btc = item.getValue();
			if (btc.objectid == equipid) {
				HeroAndEquipMap hem = null;
				if (game.getHero().getMpEquipOff() != null) {
					hem = game.getHero().getMpEquipOff().get(equipid);
				}

				if (hem == null || hem.getCount() == 0) {
					btc.img_object.setDrawable(null);
					btc.objectid = 0;
					btc.lb_des.setText("");
					btc.img_edge.setDrawable(null);
					btc.lb_userank.setText("");
				} else {
					btc.lb_des.setText("" + hem.getCount());
					btc.lb_userank.setText("" + hem.getEquip().getUserank());
				}
				// find, skip
				break;
			}
		}
	}

	private String makeLvString(HeroAndCreatureMap hcm) {
		return "Lv" + hcm.getLevel();
	}

	/**
	 * Applies a strengthening result. The stat is type % 10, so 51 % 10 = 1 means iron and
	 * critical. The remaining resource is shown and stored; uptimes 0 is a failed roll, and
	 * otherwise the new value goes into the creature and the window. Attack and hp also re-run
	 * initCreatureAttribute. Layout is redone later, with dlg_info pinned at x = 0 and the
	 * strengthening window to its right.
	 */
	private void act_http_creatureup(String msg) {
		try {
			CreatureUpRes res = NetAdapter.gson.fromJson(msg,
					CreatureUpRes.class);

			int rtype = res.getType() % 10;

			int resourceid = 0;
			Label lb = null;

			if (rtype == 0) {
				// gem
				resourceid = Resource.ID_GEM;
				lb = lb_resource_gem;
			} else if (rtype == 1) {
				// iron
				resourceid = Resource.ID_IRON;
				lb = lb_resource_iron;
			} else if (rtype == 2) {
				// wood
				resourceid = Resource.ID_WOOD;
				lb = lb_resource_wood;
			} else {
				return;
			}

			game.playResourceSound(resourceid);

			lb.setText("" + res.getRemain());
			game.getHero().setResourceCount(resourceid, res.getRemain());

			if (res.getUptimes() == 0) {
				game.sound_failevent.play(game.getSoundVolumn());
				win_wait.showMsg("强化失败:(", true);
			} else {
				game.sound_okevent.play(game.getSoundVolumn());
				final int hcmid = res.getHcmid();
				int curvalue = res.getCurvalue();
				final HeroAndCreatureMap hcm = game.getHero().findCreatureByID(
						hcmid);

				if (rtype == 0) {
					win_wait.showMsg("成功，攻击+" + res.getUptimes() + "%", true);
					hcm.setAttack(curvalue);
					hcm.initCreatureAttribute();

					lb_creatureup_attack.setText("" + curvalue);
				} else if (rtype == 1) {
					// Critical is displayed doubled, as in act_creatureup.
					win_wait.showMsg("成功，暴击+" + (res.getUptimes() * 2) + "%",
							true);
					hcm.setCriticalrate(curvalue);

					// show
					lb_creatureup_critical.setText("" + (curvalue * 2));
				} else if (rtype == 2) {
					win_wait.showMsg("成功，生命+" + res.getUptimes() + "%", true);
					hcm.setHpfactor(curvalue);
					hcm.initCreatureAttribute();

					// show
					lb_creatureup_hpfactor.setText("" + curvalue);
				}

				// Refreshing after the labels change lets pack() size both windows to their new
				// content before they are placed.
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						game.refreshWinCreatureInfo(tb_info_right, hcm);

						dlg_info.pack();
						dlg_info.setPosition(0, stage.getHeight() / 2
								- dlg_info.getHeight() / 2);

						dlg_creatureup.pack();
						dlg_creatureup.setPosition(dlg_info.getX()
								+ dlg_info.getWidth(),
								stage.getHeight() / 2
										- dlg_creatureup.getHeight() / 2);

					};
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the reset attributes, remaining coin and points; the repaint is posted to a later
	 * frame.
	 */
	private void act_http_clearpoints(String msg){
		try {
			ClearPointsRes res = NetAdapter.gson.fromJson(msg,
					ClearPointsRes.class);
			game.getHero().setAttackpowerm(res.getAttackpowerm());
			game.getHero().setAttackpowerp(res.getAttackpowerp());
			game.getHero().setDefendpowerp(res.getDefendpowerp());
			game.getHero().setDefendpowerm(res.getDefendpowerm());
			game.getHero().setResourceCount(Resource.ID_COIN, res.getCoin());
			game.getHero().setPoints(res.getPoints());
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					showTable_Equip_Attribute();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

/**
 * Plays a level-up animation centred on the portrait and delays the model change until it has
 * played for animation_magic_duration. The delayed action hides the picker, slides dlg_info back
 * to centre, deletes the consumed creatures, snapshots the creature, applies the new exp, level
 * and levelupexp, repaints the team, then shows the before-and-after dialog. A parse error here
 * surfaces in the catch of handleHttpResponse.
 */
private void act_http_levelup(String msg){
		
		game.sound_heal.play(game.getSoundVolumn());
		AnimationActor aa = new AnimationActor(game.getMagicAnimation("ladderup").get("left"));
		LevelUpRes res = NetAdapter.gson.fromJson(msg,
				LevelUpRes.class);
		RunnableAction ar = new RunnableAction() {
			@Override
			public void run() {
				try {
					dlg_levelup_select.setVisible(false);
					
					dlg_info.addAction(Actions.moveTo(stage.getWidth()/2-dlg_info.getWidth()/2, dlg_info.getY(), 0.5f,Interpolation.exp10));
					
					HeroAndCreatureMap hcm = game.getHero()
							.findCreatureByID(res.getHcmobjid());
					if (hcm != null) {
						// Consumed creatures are removed from the hero before the stats change, so
						// showTable_Team no longer lists them.
						for (int i = 0; i < res.getLstHcmid().size(); i++) {
							int hcm_del = res.getLstHcmid().get(i);
							game.getHero().delCreatureByID(hcm_del);
						}
						// Snapshot taken before the change so the result dialog can show old
						// against new values.
						HeroAndCreatureMap old = hcm.copyObject();
						hcm.setExp(res.getExp());
						hcm.setLevel(res.getLevel());
						hcm.setLevelupexp(res.getLevelupexp());
						hcm.initCreatureAttribute();
						if(res.getMpResource()!=null)
							game.getHero().setMpResource(res.getMpResource());
						
						showTable_Team();
						game.sound_okevent.play(game.getSoundVolumn());
						Gdx.app.postRunnable(new refreshCreatureInfoRunnable(old,hcm));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Delay, then apply the change, then remove the animation actor from the stage.
		aa.addAction(Actions.sequence(Actions.delay(game.animation_magic_duration),ar,Actions.removeActor()));
		// Converts the portrait's centre into stage coordinates, because the animation is added
		// directly to the stage.
		Vector2 v = img_creature_bg.localToStageCoordinates(new Vector2(img_creature_bg.getX(Align.center),img_creature_bg.getY(Align.center)));
		aa.setPosition(v.x, v.y, Align.center);
		stage.addActor(aa);
		
		
	}

	/**
	 * Same flow as level-up with the ladder-up animation; here the ladder is set before the
	 * consumed creatures are deleted.
	 */
	private void act_http_ladderup(String msg){
		
		game.sound_ladderup.play(game.getSoundVolumn());
		AnimationActor aa = new AnimationActor(game.getMagicAnimation("ladderup2").get("left"));
		LadderUpRes res = NetAdapter.gson.fromJson(msg,
				LadderUpRes.class);
		RunnableAction ar = new RunnableAction() {
			@Override
			public void run() {
				try {
					dlg_ladderup_select.setVisible(false);
					dlg_info.addAction(Actions.moveTo(stage.getWidth()/2-dlg_info.getWidth()/2, dlg_info.getY(), 0.5f,Interpolation.exp10));
					HeroAndCreatureMap hcm = game.getHero()
							.findCreatureByID(res.getHcmobjid());
					if (hcm != null) {
						HeroAndCreatureMap old = hcm.copyObject();
						hcm.setLadder(res.getLadder());
						hcm.initCreatureAttribute();
						for (int i = 0; i < res.getLstHcmid().size(); i++) {
							int hcm_del = res.getLstHcmid().get(i);
							game.getHero().delCreatureByID(hcm_del);
						}
						if(res.getMpResource()!=null)
							game.getHero().setMpResource(res.getMpResource());
						showTable_Team();
						game.sound_okevent.play(game.getSoundVolumn());
						Gdx.app.postRunnable(new refreshCreatureInfoRunnable(old,hcm));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		aa.addAction(Actions.sequence(Actions.delay(game.animation_magic_duration),ar,Actions.removeActor()));
		Vector2 v = img_creature_bg.localToStageCoordinates(new Vector2(img_creature_bg.getX(Align.center),img_creature_bg.getY(Align.center)));
		aa.setPosition(v.x, v.y, Align.center);
		stage.addActor(aa);
		
		
	}

	/**
	 * Swaps only icon and level text between the two magic slot cells.
	 */
	private void act_http_movemagicinbattle(String msg){
		try{
			MoveMagicInBattleRes res = NetAdapter.gson.fromJson(msg,
					MoveMagicInBattleRes.class);
			game.getHero().moveMagicInBattle(res.getFrom_seq(),res.getTo_seq());
			BagTableCell from_btc = lstBtcMagicInBattle.get(res.getFrom_seq()-1);
			BagTableCell to_btc = lstBtcMagicInBattle.get(res.getTo_seq()-1);
			Drawable temp = from_btc.img_object.getDrawable();
			from_btc.img_object.setDrawable(to_btc.img_object.getDrawable());
			to_btc.img_object.setDrawable(temp);
			
			String lvstring = from_btc.lb_des.getText().toString();
			from_btc.lb_des.setText(to_btc.lb_des.getText());
			to_btc.lb_des.setText(lvstring);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void act_http_unloadmagic(String msg){
		try{
			game.sound_unload.play(game.getSoundVolumn());
			UnloadMagicRes res = NetAdapter.gson.fromJson(msg,
					UnloadMagicRes.class);
			int magicid = res.getMagicid();
			// Looked up before unloadMagic, because the slot seq is still needed after the entry
			// leaves the selected map.
			ObjectAndMagicMap omm = game.getHero().getMpMagic_selected().get(magicid);
			int seq = omm.getSeq();
			game.getHero().unloadMagic(magicid);
			BagTableCell btc = lstBtcMagicInBattle.get(seq-1);
			Image img = btc.img_object;
			img.setDrawable(magic_inbattle_default);
			btc.lb_des.setText("");
			
			int magiccount =0;
			if(game.getHero().getMpMagic_selected()!=null){
				magiccount = game.getHero().getMpMagic_selected().size();
			}
			lb_maxmagiccount.setText(""+magiccount+"/"+game.getHero().getMaxmagicinbattlecount());
			
			addMagicToBagTable(omm);
		}catch(Exception e){
			failed(e);
		}
	}

	private void act_http_loadmagic(String msg){
		try{
			game.sound_load.play(game.getSoundVolumn());
			LoadMagicRes lmr = NetAdapter.gson.fromJson(msg,
					LoadMagicRes.class);
			int magicid = lmr.getMagicid();
			int seq = lmr.getSeq();
			
			// magic currently in the target slot, moved back to the bag if present
			ObjectAndMagicMap to_omm = game.getHero().findMagicInSelectedBySeq(seq);
			// loadMagic returns the moved magic with its new seq; on null nothing is repainted.
			ObjectAndMagicMap from_omm = game.getHero().loadMagic(magicid,lmr.getSeq());
			
			if(from_omm!=null){
				delMagicFromBagTable(magicid);
				BagTableCell btc = lstBtcMagicInBattle.get(from_omm.getSeq()-1);
				Image img = btc.img_object;
				btc.lb_des.setText("Lv"+from_omm.makeLevel());
				img.setDrawable(game.getMagicIconDrawable(magicid));
			
				if(to_omm!=null){
					addMagicToBagTable(to_omm);
				}
				
				int magiccount =0;
				if(game.getHero().getMpMagic_selected()!=null){
					magiccount = game.getHero().getMpMagic_selected().size();
				}
				lb_maxmagiccount.setText(""+magiccount+"/"+game.getHero().getMaxmagicinbattlecount());
			}
		}catch(Exception e){
			failed(e);
			
		}
	}

	/**
	 * Refuses only when the target slot is empty and the selected count is at
	 * getMaxmagicinbattlecount; dropping onto a filled slot swaps.
	 */
	private void act_load_magic(int magicid,int seq){
		if (game.getHero().getMpMagic_selected() != null
				&& game.getHero().findMagicInSelectedBySeq(seq) ==null
				&&game.getHero().getMpMagic_selected().size()>=game.getHero().getMaxmagicinbattlecount()){
			Gdx.app.log("loadmagic", "error:more than max " + game.getHero().getMaxmagicinbattlecount());
			return;
		}
		win_wait.showMsg(GameClient.msg_transfering,false);
		LoadMagicReq ler = new LoadMagicReq();
		ler.setMagicid(magicid);
		ler.setLi(game.getLoginid());
		ler.setPi(game.getHero().getId());
		ler.setSeq(seq);
		NetAdapter.sendMsg(ler, this);
	}

	/**
	 * Refuses when the bag map is already at getMaxitemcount, since the magic needs a bag cell.
	 */
	private void act_unload_magic(int magicid){
		if (game.getHero().getMpMagic_inbag() != null
				&& game.getHero().getMpMagic_inbag().size() >= game.getHero().getMaxitemcount()) {
			Gdx.app.log("unloadmagic", "error:more than max " + game.getHero().getMaxitemcount());
			return;
		}
		win_wait.showMsg(GameClient.msg_transfering,false);
		UnloadMagicReq uer = new UnloadMagicReq();
		uer.setMagicid(magicid);
		uer.setLi(game.getLoginid());
		uer.setPi(game.getHero().getId());
		NetAdapter.sendMsg(uer,this);
	}

	/**
	 * Places the magic in the first bag cell whose objectid is 0, ending with its level as the
	 * label.
	 */
	private void addMagicToBagTable(ObjectAndMagicMap omm) {
		for (Map.Entry<Image, BagTableCell> entry : mpImageToMagicInBag
				.entrySet()) {
			BagTableCell btc = entry.getValue();
			if (btc.objectid != 0)
				continue;

			btc.img_object.setDrawable(game.getMagicIconDrawable(omm.getFkmagicid()));
			btc.objectid = omm.getFkmagicid();
			btc.lb_des.setText(omm.getProficiency() + "/"
					+ ObjectAndMagicMap.maxproficiency);
			btc.lb_des.setText("Lv"+omm.makeLevel());
			break;
		}
	}

	private void delMagicFromBagTable(int magicid) {
		for (Map.Entry<Image, BagTableCell> entry : mpImageToMagicInBag
				.entrySet()) {
			BagTableCell btc = entry.getValue();
			if (btc.objectid != magicid)
				continue;
			btc.img_object.setDrawable(null);
			btc.objectid = 0;
			btc.lb_des.setText("");
			break;
		}
	}

	/**
	 * Puts the creature in the first bag cell whose objectid is 0; objectid becomes its id.
	 */
	private void addCreatureToBagTable(HeroAndCreatureMap to_hcm) {
		for (Map.Entry<Image, BagTableCell> entry : mpImageToCreatureInBag
				.entrySet()) {
			BagTableCell btc = entry.getValue();
			if (btc.objectid != 0)
				continue;

			btc.img_object.setDrawable(game
					.getCreatureInBagDrawble(to_hcm.getFkcreatureid()));
			btc.objectid = to_hcm.getId();
			btc.lb_des.setText(makeLvString(to_hcm));
			break;
		}
	}

	/**
	 * Blanks the bag cell whose objectid equals the creature's id.
	 */
	private void delCreatureFromBagTable(HeroAndCreatureMap from_hcm) {
		for (Map.Entry<Image, BagTableCell> entry : mpImageToCreatureInBag
				.entrySet()) {
			BagTableCell btc = entry.getValue();
			if (btc.objectid != from_hcm.getId())
				continue;

			btc.img_object.setDrawable(null);
			btc.objectid = 0;
			btc.lb_des.setText("");
			break;
		}
	}

	private void act_load_equip(int equipid){
		win_wait.showMsg(GameClient.msg_transfering,false);
		LoadEquipReq ler = new LoadEquipReq();
		ler.setEquipid(equipid);
		ler.setLi(game.getLoginid());
		ler.setPi(game.getHero().getId());
		NetAdapter.sendMsg(ler, this);
	}

	/**
	 * Refuses without a message when the off-body map is at getMaxitemcount.
	 */
	private void act_unload_equip(int pos){
		if (game.getHero().getMpEquipOff() != null
				&& game.getHero().getMpEquipOff().size() >= game.getHero().getMaxitemcount()) {
			return;
		} else {
			win_wait.showMsg(GameClient.msg_transfering,false);
			UnloadEquipReq uer = new UnloadEquipReq();
			uer.setPosition(pos);
			uer.setLi(game.getLoginid());
			uer.setPi(game.getHero().getId());
			NetAdapter.sendMsg(uer,this);
		}
	}

	/**
	 * Moves the floating icon for any drag and highlights the drop target. The icon keeps the grab
	 * point under the finger: a 100-wide cell grabbed at x 50 with a 64-wide icon draws it 32 px
	 * left of the pointer. With a target map, each cell other than the source is tinted while the
	 * pointer is inside it and becomes img_enter, and the others are reset. An empty source cell
	 * hides the icon.
	 */
	void dragFromBagToBattle(Image img_cover, BagTableCell btc, Vector2 v2,
			float touchx, float touchy,
			Map<Image, BagTableCell> mpActorInBattle) {
		if (btc.objectid == 0) {
			img_dragging.setVisible(false);
		} else {
			img_dragging.setDrawable(btc.img_object.getDrawable());
			img_dragging.setPosition(
					v2.x - touchx / img_cover.getWidth()
							* img_dragging.getWidth(),
					v2.y - touchy / img_cover.getHeight()
							* img_dragging.getHeight());
			img_dragging.setVisible(true);
			if (mpActorInBattle != null) {
				for (Map.Entry<Image, BagTableCell> entry : mpActorInBattle
						.entrySet()) {
					Image img_inbattle = entry.getKey();
					if (entry.getValue() == btc)
						continue;
					Vector2 v2_inbattle = img_inbattle
							.localToStageCoordinates(new Vector2(0f, 0));
					if (v2.x > v2_inbattle.x
							&& v2.x < v2_inbattle.x + img_inbattle.getWidth()
							&& v2.y > v2_inbattle.y
							&& v2.y < v2_inbattle.y + img_inbattle.getHeight()) {
						img_enter = img_inbattle;
						entry.getValue().img_bg.setColor(game.equipSelectColor);
					} else {
						entry.getValue().img_bg.setColor(game.nullColor);
					}
				}
			}
		}
	}

	/**
	 * Moves one unspent point to or from a label's pending "+n" part. Adding stops when base plus
	 * pending reaches maxheroattribute or no points remain, and subtracting stops at 0 pending.
	 * Example: label "30(20)" with 5 points; add gives "30(20)+1" and 4, subtract then gives
	 * "30(20)" and 5, and a second subtract changes nothing. Points live only in the labels until
	 * act_savepoint.
	 */
	private synchronized void pointsChange(Label pointsItem, int type) {
		int itempoint;
		String[] p = pointsItem.getText().toString().split("\\+");
		if (p.length == 2) {
			itempoint = Integer.valueOf(p[1]);
		} else {
			itempoint = 0;
		}
		int heroattribute = 0;
		if (pointsItem == lb_attackp) {
			heroattribute = game.getHero().getAttackpowerp();
		} else if (pointsItem == lb_attackm) {
			heroattribute = game.getHero().getAttackpowerm();
		} else if (pointsItem == lb_defendp) {
			heroattribute = game.getHero().getDefendpowerp();
		} else if (pointsItem == lb_defendm) {
			heroattribute = game.getHero().getDefendpowerm();
		}

		if (type == 0) {// add
			if ((heroattribute + itempoint) >= ObjectType.maxheroattribute)
				return;
			// The unspent count is read back from the label, not from the hero model.
			int points = Integer.valueOf("" + lb_points.getText());
			if (points == 0)
				return;
			points--;
			lb_points.setText("" + points);
			itempoint++;
		} else {// sub
			if (itempoint == 0)
				return;
			itempoint--;
			int points = Integer.valueOf("" + lb_points.getText());
			points++;
			lb_points.setText("" + points);
		}

		if (itempoint > 0) {
			pointsItem.setText(p[0] + "+" + itempoint);
		} else {
			pointsItem.setText(p[0]);
		}
	}

	/**
	 * Exp from the picked candidates is exp_base times the sum of their levels; the local named
	 * rank holds that level sum.
	 */
	private int makeLevelUpExp(){
		int rank = 0;
		for(Map.Entry<Table, HeroAndCreatureMap> entry:mpLevelupCreatureShow.entrySet()){
			if(entry.getKey().getColor().equals(game.equipSelectColor)){
				rank += entry.getValue().getLevel();
			}
		}
		return ObjectType.exp_base*rank;
	}

	private int makeLevelUpCost(){
		int rank = 0;
		for(Map.Entry<Table, HeroAndCreatureMap> entry:mpLevelupCreatureShow.entrySet()){
			if(entry.getKey().getColor().equals(game.equipSelectColor)){
				rank += entry.getValue().getLevel();
			}
		}
		return ObjectType.levelup_cost*rank;
	}

	/**
	 * Back, Escape and Del all leave for the home city screen; other keys are not consumed.
	 */
	@Override
	public boolean keyDown(InputEvent event, int keycode) {
		if(keycode==Input.Keys.BACK||keycode==Input.Keys.ESCAPE||keycode==Input.Keys.DEL){
			game.showHomeCityScreenInThread();
			return true;
		}
		return false;
	}

	@Override
	public void cancelled() {
		failed(null);
	}

	/**
	 * Toggles a candidate's pick by color on release; a new pick is allowed only while fewer than
	 * ladder_count are picked.
	 */
	class LadderupShowListener extends InputListener{
		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			return true;
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer,
				int button) {
			// A release below the table (y < 0) is ignored, as the level-up listener does for a
			// slide.
			if(y<0)
				return;
			Actor actor = event.getListenerActor();
			if(actor.getColor().equals(game.equipSelectColor)){
				actor.setColor(game.nullColor);
			}else{
				int selectsize = 0;
				// Counts the current picks across all candidates to enforce the ladder_count
				// limit.
				for(Map.Entry<Table, HeroAndCreatureMap> entry:mpLadderupCreatureShow.entrySet()){
					if(entry.getKey().getColor().equals(game.equipSelectColor)){
						selectsize++;
					}
				}
				if(selectsize<ObjectType.ladder_count){
					actor.setColor(game.equipSelectColor);
				}
			}
		}

		@Override
		public void touchDragged(InputEvent event, float x, float y, int pointer) {
		}
		
	}

	/**
	 * Drives all drags. drag moves the floating icon and finds a drop target. dragStop acts by
	 * source cell name: creatures and magic load from bag to the slot under the pointer, move
	 * between slots, or unload when released below the source cell (y < 0); equipment loads or
	 * unloads after moving more than 10 px, wherever it is dropped.
	 */
	class MyDragListener extends DragListener {

		@Override
		public void dragStart(InputEvent event, float x, float y, int pointer) {
		}

		@Override
		public void drag(InputEvent event, float x, float y, int pointer) {
			// Cancels the tap, so touchUp will not also open an info window.
			showenable=false;
			Actor a = event.getListenerActor();
			Image img=null;
			if( a instanceof Image){
				img=(Image)a;
			}else if(a instanceof Stack){
				// Equipment slots are stacks, and their icon is child 0.
				Stack stk=(Stack)a;
				img=(Image)stk.getChildren().get(0) ;
			}
			Vector2 v2=new Vector2(x,y);
			v2=a.localToStageCoordinates(v2);
			// Cleared here so only a cell under the pointer at this event counts as the target.
			img_enter=null;

			String name=a.getName();
			if("creature-inbag".equals(name)){
				BagTableCell btc=mpImageToCreatureInBag.get(img);
				dragFromBagToBattle(img, btc ,v2 ,getTouchDownX(),getTouchDownY(), mpImageToCreatureInBattle);
			}else if("creature-inbattle".equals(name)){
				BagTableCell btc=mpImageToCreatureInBattle.get(a);
				int seq=btc.objectid;
				HeroAndCreatureMap hcm=game.getHero().getMpHeroAndCreature_selected().get(seq);
				if(hcm==null){
					img_dragging.setVisible(false);
				}else{
					dragFromBagToBattle(img, btc ,v2 ,getTouchDownX(),getTouchDownY(), mpImageToCreatureInBattle);
				}
			}else if("magic-inbattle".equals(name)){
				BagTableCell btc=mpImageToMagicInBattle.get(a);
				int seq=btc.objectid;
				ObjectAndMagicMap omm=game.getHero().findMagicInSelectedBySeq(seq);
				if(omm==null){
					img_dragging.setVisible(false);
				}else{
					dragFromBagToBattle(img, btc ,v2 ,getTouchDownX(),getTouchDownY(), mpImageToMagicInBattle);
				}
			}else if("magic-inbag".equals(name)){
				dragFromBagToBattle(img, mpImageToMagicInBag.get(img) ,v2 ,getTouchDownX(),getTouchDownY(), mpImageToMagicInBattle);
			}else if("equip-inbag".equals(name)){
				dragFromBagToBattle(img, mpImageToEquipInBag.get(img) ,v2 ,getTouchDownX(),getTouchDownY(), null);
			}else if("equip-inbattle".equals(name)){
				Actor icon=((Stack)a).getChildren().get(0);
				if(icon.getName().endsWith("=0")){
					// the pos has no equip
					img_dragging.setVisible(false);
					return ;
				}
				img_dragging.setDrawable(img.getDrawable());
				img_dragging.setPosition(v2.x-getTouchDownX()/a.getWidth()*img_dragging.getWidth(), 
					v2.y-getTouchDownY()/a.getHeight()*img_dragging.getHeight());
				img_dragging.setVisible(true);
			}
		}

		@Override
		public void dragStop(InputEvent event, float x, float y, int pointer) {
			img_dragging.setVisible(false);
			Actor a=event.getListenerActor();
			String name=a.getName();
			if("creature-inbag".equals(name)){
				BagTableCell btc=mpImageToCreatureInBag.get(a);
				if(btc.objectid==0){return ;}
				// The cover sits in a cell stack inside the grid table, so a grandparent of
				// tb_creatureInBattle means the target is a team slot.
				if(img_enter!=null && img_enter.getParent().getParent()==tb_creatureInBattle){
					int hcmid=btc.objectid;
					BagTableCell btcInbattle=mpImageToCreatureInBattle.get(img_enter);
					int seq=btcInbattle.objectid;
					btcInbattle.img_bg.setColor(game.nullColor);
					act_load_creature(hcmid, seq);
				}
			}else if("creature-inbattle".equals(name)){
				// Released below the source cell in its local coordinates: unload to the bag.
				if(y<0){
					int seq=mpImageToCreatureInBattle.get(a).objectid;
					HeroAndCreatureMap hcm=game.getHero().findSelectedCreatureBySeq(seq);
					if(hcm==null){return ;}
					act_unload_creature(seq);
				}else{
					BagTableCell btc=mpImageToCreatureInBattle.get(a);
					if(btc.objectid==0){return ;}
					if(img_enter!=null && img_enter.getParent().getParent()==tb_creatureInBattle){
						BagTableCell btcInbattle=mpImageToCreatureInBattle.get(img_enter);
						int seq=btcInbattle.objectid;
						btcInbattle.img_bg.setColor(game.nullColor);
						act_changeseq_creature(btc.objectid,seq);
					}
				}
			}else if("magic-inbag".equals(name)){
				BagTableCell btc=mpImageToMagicInBag.get(a);
				if(btc.objectid==0){return ;}
				if(img_enter!=null && img_enter.getParent().getParent()==tb_magicInBattle){
					int magicid=btc.objectid;
					BagTableCell btcInbattle=mpImageToMagicInBattle.get(img_enter);
					int seq=btcInbattle.objectid;
					btcInbattle.img_bg.setColor(game.nullColor);
					act_load_magic(magicid,seq);
				}
			}else if("magic-inbattle".equals(name)){
				if(y<0){
					Integer Ivalue = mpImageToMagicInBattle.get(a).objectid;
					ObjectAndMagicMap omm=game.getHero().findMagicInSelectedBySeq(Ivalue);
					if(omm==null){return ;}
					act_unload_magic(omm.getFkmagicid());
				}else{
					int from_seq=mpImageToMagicInBattle.get(a).objectid;
					if(img_enter!=null && img_enter.getParent().getParent()==tb_magicInBattle){
						BagTableCell btcInbattle=mpImageToMagicInBattle.get(img_enter);
						int to_seq=btcInbattle.objectid;
						btcInbattle.img_bg.setColor(game.nullColor);
						act_changeseq_magic(from_seq,to_seq);
					}
				}
			}else if("equip-inbag".equals(name)){
				Image img=(Image)a;
				
				// Equipment ignores the drop target; any release more than 10 px from touch-down
				// on either axis counts.
				if(Math.abs(getTouchDownX()-x)>10.0f || Math.abs(getTouchDownY()-y)>10.0f){
					BagTableCell btc=mpImageToEquipInBag.get(img);
					int equipid=btc.objectid;
					if(equipid==0){
						return ;
					}
					
					HeroAndEquipMap hem=game.getHero().findEquipInBag(equipid);
					if(hem==null){return ;}
					Equip equipinbag=hem.getEquip();
					if(equipinbag==null){return ;}
					if(equipinbag.getUserank()>game.getHero().getRank()){
						win_wait.showMsg("英雄等级不够", true);
						return ;
					}else{
						act_load_equip(equipid);
					}
				}
			}else if("equip-inbattle".equals(name)){
				Actor icon=((Stack)a).getChildren().get(0);
				if(icon.getName().endsWith("=0")){
					// the pos has no equip
					return ;
				}
				
				if(Math.abs(getTouchDownX()-x)>10.0f || Math.abs(getTouchDownY()-y)>10.0f){
					int pos=0;
					for(Map.Entry<Integer, Stack> entry:mpEquipImageInBattle.entrySet()){
						if(entry.getValue()==a){
							pos=entry.getKey();
							break;
						}
					}
					if(pos==0){return ;}
					act_unload_equip(pos);
				}
			}
			img_enter=null;
		}
		
	}

	/**
	 * Toggles a candidate with no limit on the count, then refreshes the preview: coin cost,
	 * gained exp, and the level and bar that MathTool.countRank gives from the selected creature's
	 * level and exp plus the gain.
	 */
	class LevelupShowListener extends InputListener{
		int touchy;

		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			return true;
		}

		@Override
		public void touchDragged(InputEvent event, float x, float y, int pointer) {
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			Actor ctrl=event.getListenerActor();
			// A release below the table counts as a slide, not a pick.
			if(y<0){/*滑动*/return;}
			if(ctrl.getColor().equals(game.equipSelectColor)){
				ctrl.setColor(game.nullColor);
			}else{
				ctrl.setColor(game.equipSelectColor);
			}
			
			// 计算所需来的费用和经验。
			int cost=makeLevelUpCost();
			int exp=makeLevelUpExp();
			
			
			
			tb_levelup_cost.clear();
			
			tb_levelup_cost.add(game.getResourceImage(Resource.ID_COIN));
			tb_levelup_cost.add(new Label("x"+cost, game.getSkin(), "medium_yellow"));
			// Preview only; the hero model changes when act_http_levelup applies the server reply.
			rankexp re=MathTool.countRank(hcm_select.getLevel(), hcm_select.getExp(), exp);
			lb_exp_get.setText(""+exp);
			lb_level_new.setText("Lv"+re.rank);
			pb_exp.setRange(0, re.levelupexp);
			pb_exp.setValue(re.exp);
		}
	}

	/**
	 * Fills and shows the result dialog after a level-up or ladder-up, comparing a snapshot taken
	 * before the change with the updated creature. It is posted with postRunnable so it runs after
	 * the team repaint.
	 */
	class refreshCreatureInfoRunnable implements Runnable{
		HeroAndCreatureMap oldhcm;
		HeroAndCreatureMap newhcm;
		public refreshCreatureInfoRunnable(HeroAndCreatureMap oldhcm,HeroAndCreatureMap newhcm) {
			this.oldhcm=oldhcm;
			this.newhcm=newhcm;
		}
		@Override
		public void run() {
			// The portrait's star count changes only on a ladder-up.
			if(oldhcm.getLadder()!=newhcm.getLadder()){
				img_star.setDrawable(game.getSingleNumberDrawable(newhcm.getLadder(),3));
			}
			game.refreshWinCreatureInfo(tb_info_right, newhcm);
			dlg_info.pack();
			
			TextureRegion tr_arrow=game.getUITR("arrow");
			dlg_creatureLadderup.setUserObject(newhcm);
			dlg_creatureLadderup.getContentTable().clear();
			Table tbhead=new Table();
			tbhead.add(new Image(game.getCreatureInBagDrawble(newhcm.getFkcreatureid())));
			tbhead.add(new Label("Lv"+newhcm.getLevel()+" "+newhcm.getCreature().getName(), game.getSkin(),"medium_white"));
			// One star image per ladder.
			for(int i=0;i<newhcm.getLadder();i++){
				tbhead.add(new Image(game.getUITR("star")));
			}
			dlg_creatureLadderup.getContentTable().add(tbhead);
			dlg_creatureLadderup.getContentTable().row();
			Table tbbody=new Table();
			dlg_creatureLadderup.getContentTable().add(tbbody).expand().fill();
			//生命
			tbbody.add(new Label("生命",game.getSkin(),"medium_yellow"));
			Table tbcont=new Table();
			tbcont.add(new Label(oldhcm.getHp()+"",game.getSkin(),"medium_white"));
			tbcont.add(new Image(tr_arrow));
			tbcont.add(new Label(newhcm.getHp()+"",game.getSkin(),"medium_green"));
			tbbody.add(tbcont);
			tbbody.row();
			
			//再根据有没有物理，魔法，还有治疗来显示
			if(oldhcm.getAttackpmin()>0){
				// Physical rows appear only when the old minimum physical attack is positive.
				tbbody.add(new Label("最小物理伤害",game.ls_medium_yellow));
				Table tbcont1=new Table();
				tbcont1.add(new Label(oldhcm.getAttackpmin()+"",game.ls_medium_white));
				tbcont1.add(new Image(tr_arrow));
				tbcont1.add(new Label(newhcm.getAttackpmin()+"",game.ls_medium_green));
				tbbody.add(tbcont1);
				tbbody.row();
				
				tbbody.add(new Label("最大物理伤害",game.ls_medium_yellow));
				Table tbcont2=new Table();
				tbcont2.add(new Label(oldhcm.getAttackpmax()+"",game.ls_medium_white));
				tbcont2.add(new Image(tr_arrow));
				tbcont2.add(new Label(newhcm.getAttackpmax()+"",game.ls_medium_green));
				tbbody.add(tbcont2);
				tbbody.row();
			}
			// The sign of attackmmin picks the rows: 0 shows none, a positive value shows spell
			// damage, and a negative value shows healing, with values shown as absolute.
			if(oldhcm.getAttackmmin()==0){
			}else if(oldhcm.getAttackmmin()>0){
				tbbody.add(new Label("最小法术伤害",game.ls_medium_yellow));
				Table tbcont1=new Table();
				tbcont1.add(new Label(Math.abs(oldhcm.getAttackmmin())+"",game.ls_medium_white));
				tbcont1.add(new Image(tr_arrow));
				tbcont1.add(new Label(Math.abs(newhcm.getAttackmmin())+"",game.ls_medium_green));
				tbbody.add(tbcont1);
				tbbody.row();
				
				tbbody.add(new Label("最大法术伤害",game.ls_medium_yellow));
				Table tbcont2=new Table();
				tbcont2.add(new Label(Math.abs(oldhcm.getAttackmmax())+"",game.ls_medium_white));
				tbcont2.add(new Image(tr_arrow));
				tbcont2.add(new Label(Math.abs(newhcm.getAttackmmax())+"",game.ls_medium_green));
				tbbody.add(tbcont2);
				tbbody.row();
			}else{
				tbbody.add(new Label("最小治疗量",game.ls_medium_yellow));
				Table tbcont1=new Table();
				tbcont1.add(new Label(Math.abs(oldhcm.getAttackmmin())+"",game.ls_medium_white));
				tbcont1.add(new Image(tr_arrow));
				tbcont1.add(new Label(Math.abs(newhcm.getAttackmmin())+"",game.ls_medium_green));
				tbbody.add(tbcont1);
				tbbody.row();
				
				tbbody.add(new Label("最大治疗量",game.ls_medium_yellow));
				Table tbcont2=new Table();
				tbcont2.add(new Label(Math.abs(oldhcm.getAttackmmax())+"",game.ls_medium_white));
				tbcont2.add(new Image(tr_arrow));
				tbcont2.add(new Label(Math.abs(newhcm.getAttackmmax())+"",game.ls_medium_green));
				tbbody.add(tbcont2);
				tbbody.row();
			}
			// Shown after dlg_info is packed, so the share dialog opens over the refreshed info
			// window.
			dlg_creatureLadderup.show(stage);
		}
		
	}
}
