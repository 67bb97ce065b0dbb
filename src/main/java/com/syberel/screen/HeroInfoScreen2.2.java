package com.syberel.screen;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.prinero.internal.BattleAI;
import com.prinero.internal.ObjectType;
import com.prinero.model.Resource;
import com.syberel.GameClient;
import com.syberel.actor.InfoWindow;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One instance handles stage input, every button and popup, and HTTP responses. Handlers therefore
 * have to tell events apart by their target actor.
 */
public class HeroInfoScreen2 extends InputListener implements Screen, Net.HttpResponseListener {

	Map<Integer, Drawable> mpCreatureInBattleDefault = new LinkedHashMap<>();
	Image img_dragging = new Image();
	int unitcount_per_row = 6;
	Table tb_ladderup_cost = new Table();
	Table tb_levelup_cost = new Table();

	GameClient game;
	Sound sound_tick;
	Sound sound_tabclick;
	Sound sound_button;
	Sound sound_openwin;
	Sound sound_creatureup;

	Stage stage;
	Table table;



	Drawable bag_bg;
	Drawable bag_cover;
	Drawable team_inbattle_cover_blank;
	Drawable magic_inbattle_default;

	//菜单List
	Button bt_team;
	Button bt_magic;
	Button bt_equip;
	Button bt_quit;

	Table tb_view; //左侧表格



	//-----装备相关
	Window win_info;
	Window win_info_bag;
	Table tb_equipinfo_inbag; //综合信息
	Button bt_load;

	Window win_info_battle;
	Table tb_equipinfo_inbattle; //综合信息
	Button bt_unload;


	//------模块信息

	Dialog dlg_info_magic;
	Dialog dlg_info;
	Table tb_info_right; //生物详细信息
	Button bt_ladderup;
	Button bt_levelup;
	Image img_creature_bg;
	Image img_obj; //生物图像
	Image img_star; //生物等级
	Button bt_creatureup; //生物强化

	Window dlg_ladderup_select;
	Table tb_ladderup_select;
	Button bt_ladderup_ok;
	Button bt_ladderup_cancel;


	//升级相关
	//生物强化模块
	Window dlg_creatureup;
	Label lb_resource_gem;
	Label lb_resource_iron;
	Label lb_resource_wood;

	Label lb_creatureup_attack;
	Label lb_creatureup_critical;
	Label lb_creatureup_hpfactor;

	Table bt_creatureup_attack;
	Table bt_creatureup_attack10;
	Table bt_creatureup_attack50;

	Table bt_creatureup_critical;
	Table bt_creatureup_critical10;
	Table bt_creatureup_critical50;

	Table bt_creatureup_hpfactor;
	Table bt_creatureup_hpfactor10;
	Table bt_creatureup_hpfactor50;

	ProgressBar pb_creatureup;
	Button bt_creatureup_cancel;
	int creatureupcost = 0; //强化花费
	int creatureuprate = 0;


	//英雄升级模块
	Window dlg_levelup_select;
	Table tb_levelup_select;
	Label lb_level_new;
	Label lb_exp_get;
	ProgressBar pb_exp;
	Button bt_levelup_ok;
	Button bt_levelup_cancel;
	Button bt_clearpoints_ok; //重置
	Dialog dlg_clearpoints;


	//生物进化界面
	Dialog dlg_creatureLadderup;
	Button bt_ladderup_wx;

	InfoWindow win_wait;


	public HeroInfoScreen2(final GameClient game) {

		this.game = game;
		sound_tick = game.getSound("tick");
		sound_tabclick = game.getSound("tabclick");
		sound_button = game.getSound("button");
		sound_openwin = game.getSound("openwindow");
		sound_creatureup = game.getSound("creatureup");

		//主界面

		stage = game.makeStage();
		// This is registered on the stage and also on individual actors. A single touch can reach
		// this listener once through the actor and again through the stage.
		stage.addListener(this);


		// Keys run from 1 to btnet_count_y inclusive. The skin must hold team-1 through team-N, or
		// the drawable lookup fails. LinkedHashMap keeps iteration in key order.
		for (int i = 1; i <= BattleAI.btnet_count_y; i++) {
			mpCreatureInBattleDefault.put(i,
					game.getSkin().getDrawable("team-" + i));
		}


		table = new Table();
		table.top();
		table.setFillParent(true);
		stage.addActor(table);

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
		// The view width is scaled from a 1280-wide layout. At 1280 it is 1165, and at 1920 it is
		// 1747.5.
		table.add(tb_view).width(1165*stage.getWidth()/1280).expandY();
		table.add(heroBtnList).fillX().left();



		initTable_Team();
		initTable_Magic();
		initTable_Equip();


		// The dragging image is added to the stage after the main table, so it draws above the tab
		// content. It is added before the popup windows, so those windows draw above it.
		img_dragging = new Image();
		img_dragging.setVisible(false);
		// Both sides scale by stage height so the image stays square: 64 at a height of 720, 96 at
		// 1080.
		img_dragging.setWidth(64*stage.getHeight()/720);
		img_dragging.setHeight(64*stage.getHeight()/720);
		stage.addActor(img_dragging);


		// The gap is scaled from 6 at 720 and truncated to int: 9 at 1080, 8 at 1000.
		int space=(int)(6*stage.getHeight()/720);

		//装备信息窗口
		win_info = new Window("", game.getSkin(), "default2");
		win_info.defaults().space(space).left();
		win_info.setVisible(false);
		stage.addActor(win_info);

		//背包装备选择弹窗
		win_info_bag = new Window("", game.getSkin(), "default2");
		// While visible, a modal window blocks input to actors beneath it. Every popup starts
		// hidden and has to be made visible explicitly.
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
		dlg_info_magic.addListener(this);
		dlg_info_magic.setTouchable(Touchable.enabled);

		//生物和英雄,魔法模块信息窗口
		dlg_info = new Dialog("", game.getSkin(), "default");
		dlg_info.addListener(this);
		dlg_info.setTouchable(Touchable.enabled);
		Table tb_info_left = new Table();
		tb_info_right = new Table();
		dlg_info.getContentTable().add(tb_info_left).left();
		// The right detail table takes all remaining space, while the left column keeps its
		// natural width.
		dlg_info.getContentTable().add(tb_info_right).expand().fill();
		bt_ladderup = new Button(game.getSkin(), "mapinfo_ladderup");
		bt_ladderup.addListener(this);
		bt_levelup = new Button(game.getSkin(), "mapinfo_levelup");
		bt_levelup.addListener(this);

		//生物等级升级
		{


			// The Stack layers its children in add order: the portrait background first, then the
			// creature image with the star row above it.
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
			img_star.setDrawable(game.getSingleNumberDrawable(0,3));

			tb_star.add(img_star);
			tb_star.add(new Image(game.getUITR("star")));
			tb.add(tb_star).bottom();

			// The left column stacks the portrait, then the level-up, ladder-up and enhance
			// buttons, in that row order.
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
		dlg_ladderup_select.setModal(true);
		dlg_ladderup_select.setMovable(false);
		dlg_ladderup_select.setVisible(false);

		stage.addActor(dlg_ladderup_select);
		// The popup is six portrait widths wide. The scroll area inside is one less
		// (unitcount_per_row - 1), which leaves room for the window frame and scrollbar. With
		// 100-wide portraits that is 600 and 500.
		dlg_ladderup_select.setWidth(unitcount_per_row
				* game.tr_teambg.getRegionWidth());
		tb_ladderup_select = new Table();
		ScrollPane sp = new ScrollPane(tb_ladderup_select, game.getSkin(),
				"default");
		sp.setScrollingDisabled(true, false); // 关闭横向滚动
		Table tb_content=new Table();
		tb_content.defaults().space(6);
		dlg_ladderup_select.add(tb_content).expand().fill();
		// The number of required creatures in this prompt comes from ObjectType.ladder_count and
		// is fixed when the screen is built.
		tb_content.add(new Label("请选择"+ObjectType.ladder_count+"个消耗的生物", game.getSkin(), "medium_green"));
		tb_content.row();
		tb_content.add(sp).width(
				(unitcount_per_row - 1) * game.tr_teambg.getRegionWidth()).height(game.tr_teambg.getRegionHeight()*1.7f);
		tb_content.row();

		// This replaces the table created by the field initializer. Only this instance is in the
		// layout, so cost content has to go into the field after construction.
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


			// Both values come from sysconfig and fall back to 50 when no value is configured.
			creatureupcost =game.sysconfig.getConfigValue_int("creatureupcost", 50);
			creatureuprate =game.sysconfig.getConfigValue_int("creatureuprate", 50);

			//************************攻击系数***********************************
			// ****强化1次
			bt_creatureup_attack = new Table();
			bt_creatureup_attack.setBackground(game.dr_default2);
			// Table defaults to Touchable.childrenOnly, so without this the cell background would
			// not receive clicks and this shared listener would miss taps outside the label and
			// icon. The same applies to the other eight buttons built as tables.
			bt_creatureup_attack.setTouchable(Touchable.enabled);
			bt_creatureup_attack.addListener(this);
			Label lb_1 = new Label("+1 ", game.ls_medium_blue2);
			// Blinks on a 1.5 s cycle: 0.5 s fade in, 0.5 s hold, 0.5 s fade out, repeated
			// forever. The label starts fully opaque, so the first fade-in shows no change.
			lb_1.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.5f), Actions.delay(0.5f), Actions.fadeOut(0.5f))));
			bt_creatureup_attack.add(lb_1).colspan(2);
			bt_creatureup_attack.row();
			// Attack costs gems, critical costs iron and life costs wood, matching the gem, iron,
			// wood order of the header counters.
			bt_creatureup_attack.add(game
					.getResourceImage(Resource.ID_GEM));
			// Cost labels are built once from creatureupcost. With the default 50 they read -50,
			// -500 and -2500. A later change to creatureupcost does not update them.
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
			// The range is 0 to 3000 in steps of 1, and value changes animate over 0.3 s. The bar
			// stays hidden until an enhancement shows it.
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
			// With range 0..1 and step 1, the bar shows only empty or full until its range is
			// changed.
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
			// Same as tb_ladderup_cost: this replaces the field-initializer table, and only this
			// one is displayed.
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
		bt_clearpoints_ok.addListener(this);
		dlg_clearpoints = new Dialog("", game.getSkin(), "default");
		dlg_clearpoints.setMovable(false);
		dlg_clearpoints.setTouchable(Touchable.enabled);
		dlg_clearpoints.addListener(this);
		// The coin cost shown is read from ObjectType.clearpointscoin once, at construction.
		dlg_clearpoints.getContentTable().add(
				new Label("重置属性消耗" + ObjectType.clearpointscoin + "金币",
						game.ls_medium_yellow));
		// This button is added straight to the button table, not through button(), so it carries
		// no result object. Its click reaches only this screen's listener.
		dlg_clearpoints.getButtonTable().add(bt_clearpoints_ok);

		//生物精灵进化
		dlg_creatureLadderup= new Dialog("", game.getSkin(), "default");
		dlg_creatureLadderup.setMovable(false);
		dlg_creatureLadderup.setTouchable(Touchable.enabled);
		dlg_creatureLadderup.addListener(this);
		bt_ladderup_wx=new TextButton("分享", game.getSkin());
		bt_ladderup_wx.addListener(this);
		// Clicking this button passes true to the dialog's result handling, and the dialog then
		// hides unless cancel is called there.
		dlg_creatureLadderup.button(bt_ladderup_wx, Boolean.valueOf(true));





		// Added to the stage last, so the wait window draws above every window created earlier in
		// this constructor.
		win_wait = new InfoWindow("", game.getSkin(), stage);
		stage.addActor(win_wait);
	}

}
