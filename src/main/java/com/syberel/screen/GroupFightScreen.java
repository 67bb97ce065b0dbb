/*
 * Runs the group-fight setup screen, where the player picks two creatures and two magics and hires
 * up to two allies before fighting the NPC at `game.groupfight_asp`. `show()` resets the hires,
 * restores the saved slot picks from preferences and fills in the hero's stats plus equipment. The
 * invite button opens a hire list; ticks go into `mpSelectHhi`, and the confirm button copies them
 * into `mpConfirmedHhi`, charges the coin display and adds the allies' stats to the group totals.
 * The fight button builds a `GroupHero` from the confirmed hires and the slot picks. It then
 * either plays the battle locally and asks the server for the result, or opens the battle screen.
 * Every HTTP reply comes back to `handleHttpResponse`, which routes it by message type.
 */
package com.syberel.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.prinero.internal.BaseAttribute;
import com.prinero.internal.BattleAIByControl;
import com.prinero.internal.BattleAction;
import com.prinero.internal.CreatureHireInfo;
import com.prinero.internal.HeroHireInfo;
import com.prinero.internal.MagicHireInfo;
import com.prinero.internal.Point;
import com.prinero.model.AtlasSpawnPoint;
import com.prinero.model.FightRank;
import com.prinero.model.GroupHero;
import com.prinero.model.Hero;
import com.prinero.model.HeroAndCreatureMap;
import com.prinero.model.HeroInfo;
import com.prinero.model.ObjectAndMagicMap;
import com.prinero.model.Resource;
import com.syberel.GameClient;
import com.syberel.NetAdapter;
import com.syberel.actor.InfoWindow;
import com.syberel.message.request.CSRequest;
import com.syberel.message.request.GetFightResultReq;
import com.syberel.message.request.GetHeroReq;
import com.syberel.message.request.GetHireListReq;
import com.syberel.message.response.FightResult;
import com.syberel.message.response.GetFightResultRes;
import com.syberel.message.response.GetHeroRes;
import com.syberel.message.response.GetHireListRes;
import com.syberel.message.response.SCResponse;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GroupFightScreen extends InputListener implements Screen,Net.HttpResponseListener {
	private GameClient game;
	private Stage stage;
	
	Button btn_quit;

	Table rootTable;
	
	/**
	 * Hero base stats plus equipment bonuses, recomputed on each `show()`. `act_hireselect` starts
	 * its group totals from these, so they must be set before any hire is confirmed.
	 */
	private int attackp,attackm,defendp,defendm,critical,criticalbonus;
	
	/**
	 * Working selection in the hire window, keyed by hero id. It is reset from `mpConfirmedHhi`
	 * each time the list opens, so unconfirmed ticks are thrown away.
	 */
	private Map<Integer,HeroHireInfo> mpSelectHhi;
	/**
	 * Allies that were actually hired. Only these join the `GroupHero` built for the fight;
	 * `show()` empties it.
	 */
	private Map<Integer,HeroHireInfo> mpConfirmedHhi = new LinkedHashMap<Integer,HeroHireInfo>();
	
	private Label lb_groupheroname,lb_groupenergy,lb_groupcoin;
	private Image img_grouphero;
	private Button bt_invite,bt_groupfight;

	Button bt_back;

	private Label lb_groupattackp,lb_groupattackm,lb_groupdefendp,lb_groupdefendm;
	private Table tbgrouphire;
	
	private Table tb_creatureInGroup1,tb_creatureInGroup2;
	private Table tb_magicInGroup1,tb_magicInGroup2;
	
	private Label lb_heroattackp,lb_heroattackm,lb_herodefendp,lb_herodefendm;
	
	Window dlg_creatureInbattle,dlg_magicInbattle;
	Table tb_allcreature,tb_allmagic;
	
	Table tb_selectcreatureInGroup,tb_selectmagicInGroup;
	
	CreatureInBattleListener creatureInBattleListener = new CreatureInBattleListener(); 
	MagicInBattleListener magicInBattleListener = new MagicInBattleListener();
	HireListUnitListener hireListUnitListener = new HireListUnitListener();
	
	CreatureInGroupBattleListener creatureInGroupBattleListener;
	MagicInGroupBattleListener magicInGroupBattleListener;
	
	/**
	 * Cells per row in the creature and magic pick dialogs, which also sets their width: one cell
	 * region times (countperrow+1).
	 */
	private int countperrow = 6;
	/**
	 * Handed to `BattleAIByControl` and cleared before each fight, so entries never carry over
	 * from an earlier battle.
	 */
	private Map<Integer,HeroAndCreatureMap> newRandomHcm = new LinkedHashMap<Integer,HeroAndCreatureMap>();
	
	/**
	 * Cached hire list keyed by hero id. It is kept across `show()` calls, and `act_hirelist`
	 * reuses it for up to five minutes.
	 */
	Map<Integer,HeroHireInfo> mpHeroHireInfo;
	/**
	 * Receives the actions of an auto battle played out locally by `stepBattleAction`.
	 */
	private List<BattleAction> lstActions;
	
	Window win_hireinfo;
	Table tb_hireinfo;
	Label lb_curselectsize;
	Button bt_hireselect;
	/**
	 * Millis of the last hire-list reply; starts at 0, so the first invite always asks the server.
	 */
	long hireinfoRefreshTime;
	
	/**
	 * Busy or message overlay, opened before each request and closed when its reply is handled or
	 * fails.
	 */
	InfoWindow win_wait;
	/**
	 * Toggles a hire row's tick and keeps `mpSelectHhi` in step with it, refusing a third pick.
	 */
	class HireListUnitListener extends InputListener {
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			return true;
		}
		
		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			Actor actor = event.getListenerActor();
			// A release below the actor's bottom edge is ignored, so dragging down off a row
			// doesn't change the pick.
			if (y<0)
				return;
			
			CheckBox cb = null;
			// A row table carries its CheckBox as user object; since the box is disabled, the row
			// flips it here by hand.
			if (actor instanceof CheckBox)
				cb = (CheckBox) actor;
			else if (actor instanceof Table) {
				cb = (CheckBox) actor.getUserObject();
				cb.setChecked(!cb.isChecked());
			}
			if (cb!=null) {
				if (cb.isChecked()) {
					// Cap of two allies: with two already picked, a third tick is undone at once
					// and the count stays at 2.
					if (mpSelectHhi.size()>=2)
						cb.setChecked(false);
					else {
						HeroHireInfo hhi = (HeroHireInfo) cb.getUserObject();
						// The hire info lives on the CheckBox; without it there is no id to key
						// the selection by.
						if (hhi==null)
							return;
						mpSelectHhi.put(hhi.getHeroInfo().getId(), hhi);						
					}
				}
				else {
					HeroHireInfo hhi = (HeroHireInfo) cb.getUserObject();
					if (hhi==null)
						return;
					mpSelectHhi.remove(hhi.getHeroInfo().getId());
				}
				// Refreshes the "n" of the "n / 2" counter at the foot of the hire window.
				lb_curselectsize.setText(""+mpSelectHhi.size());
			}
		}
	}
	
	/**
	 * Handles a tap on a magic in the pick dialog: fills the slot that opened the dialog, saves
	 * the choice and closes the dialog.
	 */
	class MagicInBattleListener extends InputListener {
		
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			return true;
		}
		
		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			if (y<0)
				return;
			
			Actor actor = event.getListenerActor();
			
			ObjectAndMagicMap omm = (ObjectAndMagicMap) actor.getUserObject();
			// `tb_selectmagicInGroup` was set by `MagicInGroupBattleListener` when the dialog
			// opened, so the pick goes to that slot.
			game.makeTableMagicInHero(tb_selectmagicInGroup, omm);
			
			int index;
			// The slot's identity picks the preference key: slot 1 writes "magic1", any other slot
			// writes "magic2".
			if (tb_selectmagicInGroup==tb_magicInGroup1)
				index = 1;
			else
				index = 2;
			// Saved by magic id and read back by `show()`, so the choice survives leaving the
			// screen; flushing writes it at once.
			game.getPreferences().putInteger("magic"+index, omm.getFkmagicid());
			game.getPreferences().flush();
			
			dlg_magicInbattle.setVisible(false);			
		}
	}
	
	/**
	 * Creature twin of `MagicInBattleListener`. It saves the creature map id under "creature1" or
	 * "creature2", which `show()` later reads back with `findCreatureByID`.
	 */
	class CreatureInBattleListener extends InputListener {
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			return true;
		}
		
		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			if (y<0)
				return;
			
			Actor actor = event.getListenerActor();
			
			HeroAndCreatureMap hcm = (HeroAndCreatureMap) actor.getUserObject();
			game.makeTableCreatureInHero(tb_selectcreatureInGroup, hcm);
			
			int index;
			if (tb_selectcreatureInGroup==tb_creatureInGroup1)
				index = 1;
			else
				index = 2;
			game.getPreferences().putInteger("creature"+index, hcm.getId());
			game.getPreferences().flush();
			
			dlg_creatureInbattle.setVisible(false);			
		}
	}
	
	/**
	 * Tapping a creature slot remembers it as the target and opens the creature dialog with both
	 * slots' current ids passed along.
	 */
	class CreatureInGroupBattleListener extends InputListener {
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			return true;
		}
		
		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			Actor actor = event.getListenerActor();
			
			// Must be set before the dialog opens, because `CreatureInBattleListener` writes into
			// whichever table is stored here.
			tb_selectcreatureInGroup = (Table) actor;
			
			// Only the keys matter; each value is 0. An empty slot has no user object and adds
			// nothing, so with both slots empty the map is empty.
			Map<Integer,Integer> mpExcept = new LinkedHashMap<Integer,Integer>();
			
			if (tb_creatureInGroup1.getUserObject()!=null) {
				HeroAndCreatureMap hcm = (HeroAndCreatureMap) tb_creatureInGroup1.getUserObject();
				mpExcept.put(hcm.getId(), 0);
			}
			if (tb_creatureInGroup2.getUserObject()!=null) {
				HeroAndCreatureMap hcm = (HeroAndCreatureMap) tb_creatureInGroup2.getUserObject();
				mpExcept.put(hcm.getId(), 0);
			}
			
			showAllCreature(mpExcept);
		}
	}
	
	/**
	 * Magic counterpart of `CreatureInGroupBattleListener`. The slot magics are keyed by magic id
	 * rather than by map id.
	 */
	class MagicInGroupBattleListener extends InputListener {
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			return true;
		}
		
		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			Actor actor = event.getListenerActor();
			
			tb_selectmagicInGroup = (Table) actor;
			
			Map<Integer,Integer> mpExcept = new LinkedHashMap<Integer,Integer>();
			
			if (tb_magicInGroup1.getUserObject()!=null) {
				ObjectAndMagicMap omm = (ObjectAndMagicMap) tb_magicInGroup1.getUserObject();
				mpExcept.put(omm.getFkmagicid(), 0);
			}
			if (tb_magicInGroup2.getUserObject()!=null) {
				ObjectAndMagicMap omm = (ObjectAndMagicMap) tb_magicInGroup2.getUserObject();
				mpExcept.put(omm.getFkmagicid(), 0);
			}
			showAllMagic(mpExcept);
		}
	}
	
	/**
	 * Builds every widget once: a header row with hero, energy, coin and the three buttons, a
	 * group-stat row, and a body with the team slots and hired allies. It also builds the three
	 * hidden modal windows and the wait overlay. `show()` fills in the values later.
	 */
	public GroupFightScreen(GameClient game) {
		this.game = game;
		
		mpHeroHireInfo = new LinkedHashMap<Integer,HeroHireInfo>();
		
		creatureInGroupBattleListener = new CreatureInGroupBattleListener();
		magicInGroupBattleListener = new MagicInGroupBattleListener();
		
		stage = game.makeStage();
		// The screen also listens on the stage root, so `touchDown` sees taps that land on no
		// button.
		stage.addListener(this);
		
		rootTable = new Table();
		rootTable.setFillParent(true);
		stage.addActor(rootTable);
		
		mpSelectHhi = new LinkedHashMap<Integer,HeroHireInfo>();
		
		Drawable drunit = game.getUIDrawable("bt_bg");
		
		Table tb_group_head = new Table();
		lb_groupheroname = new Label("",game.ls_medium_yellow3);
		lb_groupenergy = new Label("",game.ls_medium_green);
		lb_groupcoin = new Label("",game.ls_medium_green);
		img_grouphero = new Image();
		tb_group_head.setBackground(game.getUIDrawable("bt_bg"));
		tb_group_head.add(img_grouphero);
		tb_group_head.add(lb_groupheroname).padRight(18);
		tb_group_head.add(new Image(game.getUITR("zhandouxiaohao"))).expandX().right();
		tb_group_head.add(new Image(game.getUITR("energy")));
		Table energyBox = new Table();
		energyBox.setBackground(game.dr_default1);
		energyBox.add(lb_groupenergy);
		tb_group_head.add(energyBox).width(100).spaceRight(10);
		tb_group_head.add(new Image(game.getUITR("coin")));
		Table coinBox = new Table();
		coinBox.setBackground(game.dr_default1);
		coinBox.add(lb_groupcoin);
		tb_group_head.add(coinBox).width(100);
		rootTable.add(tb_group_head).expandX().fillX().expandY().top();

		bt_invite = new TextButton("雇佣盟友", game.getSkin(),"default");
		bt_invite.addListener(this);
		bt_groupfight = new TextButton("进入战斗", game.getSkin(),"default");
		bt_groupfight.addListener(this);
		
		bt_back = new TextButton("退出战斗", game.getSkin(), "default");
		bt_back.addListener(this);
		
		// The three buttons share this listener; `touchUp` tells them apart by comparing the
		// listener actor.
		tb_group_head.add(bt_invite);
		tb_group_head.add(bt_groupfight);
		tb_group_head.add(bt_back);
		
		rootTable.row();
		Table tb_group_attribute = new Table();
		tb_group_attribute.setBackground(game.getUIDrawable("bt_bg"));
		tb_group_attribute.add(new Image(game.getUITR("groupattribute")));
		rootTable.add(tb_group_attribute).expandX().fillX();
		
		rootTable.row();
		Table tb_group_body = new Table();
		tb_group_body.setBackground(game.getUIDrawable("bt_bg"));
		rootTable.add(tb_group_body).expand().fill();
		
		lb_groupattackp = new Label("", game.ls_medium_white);
		lb_groupattackm = new Label("", game.ls_medium_white);
		lb_groupdefendp = new Label("", game.ls_medium_white);
		lb_groupdefendm = new Label("", game.ls_medium_white);
		
		Table attackpBox = new Table();
		attackpBox.setBackground(game.dr_default1);
		attackpBox.add(lb_groupattackp);
		tb_group_attribute.add(new Image(game.getUIDrawable("physicalattack")));
		tb_group_attribute.add(attackpBox).width(100);
		
		Table attackmBox = new Table();
		attackmBox.setBackground(game.dr_default1);
		attackmBox.add(lb_groupattackm);
		tb_group_attribute.add(new Image(game.getUIDrawable("magicattack")));
		tb_group_attribute.add(attackmBox).width(100);
		
		Table defendpBox = new Table();
		defendpBox.setBackground(game.dr_default1);
		defendpBox.add(lb_groupdefendp);
		tb_group_attribute.add(new Image(game.getUIDrawable("physicaldefend")));
		tb_group_attribute.add(defendpBox).width(100);
		
		Table defendmBox = new Table();
		defendmBox.setBackground(game.dr_default1);
		defendmBox.add(lb_groupdefendm);
		tb_group_attribute.add(new Image(game.getUIDrawable("magicdefend")));
		tb_group_attribute.add(defendmBox).width(100);

		////////////////////body////////////		
		Table tbgroup1 = new Table();
		tbgroup1.setBackground(drunit);
		
		tbgrouphire = new Table();
		tb_group_body.add(tbgroup1);
		tb_group_body.add(tbgrouphire);		
		
		/// 出战队伍 >>
		tbgroup1.add(new Label("出战队伍", game.ls_medium_green));
		
		tbgroup1.row();
		Table tbgroupbody = new Table();
		Table tbgroupleft = new Table();
		Table tbgroupright = new Table();
		tbgroupbody.add(tbgroupleft);
		tbgroupbody.add(tbgroupright);
		tbgroup1.add(tbgroupbody);
		
		Table tb_creatureInbattle = new Table();
		Table tb_magicInbattle = new Table();
		tbgroupleft.add(tb_creatureInbattle);
		tbgroupleft.row();
		tbgroupleft.add(tb_magicInbattle);
		
		///小生物
		tb_creatureInGroup1 = new Table();
		// Tables don't take touches by default, so each slot enables them to reach
		// `creatureInGroupBattleListener`.
		tb_creatureInGroup1.setTouchable(Touchable.enabled);
		tb_creatureInGroup1.addListener(creatureInGroupBattleListener);
		tb_creatureInGroup1.setBackground(game.dr_showunit);

		tb_creatureInGroup2 = new Table();
		tb_creatureInGroup2.setTouchable(Touchable.enabled);
		tb_creatureInGroup2.addListener(creatureInGroupBattleListener);
		tb_creatureInGroup2.setBackground(game.dr_showunit);
		tb_creatureInbattle.add(tb_creatureInGroup1);
		tb_creatureInbattle.add(tb_creatureInGroup2);
		
		///小魔法
		tb_magicInGroup1 = new Table();
		tb_magicInGroup1.setTouchable(Touchable.enabled);
		tb_magicInGroup1.addListener(magicInGroupBattleListener);
		tb_magicInGroup1.setBackground(game.dr_bagbg);

		tb_magicInGroup2 = new Table();
		tb_magicInGroup2.setTouchable(Touchable.enabled);
		tb_magicInGroup2.addListener(magicInGroupBattleListener);
		tb_magicInGroup2.setBackground(game.dr_bagbg);
		
		tb_magicInbattle.add(tb_magicInGroup1);
		tb_magicInbattle.add(tb_magicInGroup2);
		
		tbgroupright.add(new Image(game.getUIDrawable("physicalattack")));
		lb_heroattackp = new Label("", game.ls_medium_white);
		tbgroupright.add(lb_heroattackp);
		tbgroupright.row();
		
		tbgroupright.add(new Image(game.getUIDrawable("magicattack")));
		lb_heroattackm = new Label("", game.ls_medium_white);
		tbgroupright.add(lb_heroattackm);
		tbgroupright.row();
		
		tbgroupright.add(new Image(game.getUIDrawable("physicaldefend")));
		lb_herodefendp = new Label("", game.ls_medium_white);
		tbgroupright.add(lb_herodefendp);
		tbgroupright.row();
		
		tbgroupright.add(new Image(game.getUIDrawable("magicdefend")));
		lb_herodefendm = new Label("", game.ls_medium_white);
		tbgroupright.add(lb_herodefendm);
		
		// Both pick dialogs are added to the stage after `rootTable`, so they draw above it.
		initDlg_CreatureInbattle();
		initDlg_MagicInbattle();

		// The hire window is modal and also listens to this screen, so a tap outside it reaches
		// `touchDown` and hides it.
		win_hireinfo = new Window("", game.getSkin());
		win_hireinfo.setVisible(false);
		win_hireinfo.setModal(true);
		win_hireinfo.setMovable(false);
		win_hireinfo.setTouchable(Touchable.enabled);
		win_hireinfo.addListener(this);
		
		Table tt = new Table();
		tt.add(new Image(game.getUITR("yongbingbingying")));
		win_hireinfo.add(tt).top();
		win_hireinfo.row();
		
		tb_hireinfo = new Table();
		ScrollPane sp2 = new ScrollPane(tb_hireinfo, game.getSkin(), "mission");
		Table ts = new Table();
		ts.setBackground(game.getUIDrawable("bt_bg"));
		ts.add(sp2).expand().fill();
		Table tt1 = new Table();
		tt1.add(ts).expand().fill();
		win_hireinfo.add(tt1).height(450).expand().fill();
		win_hireinfo.row();
		
		Table tbottom = new Table();
		win_hireinfo.add(tbottom).expandX().fillX();
		lb_curselectsize = new Label("",game.ls_medium_white);
		
		bt_hireselect = new TextButton("确定选择", game.getSkin(),"toggle");
		bt_hireselect.addListener(this);
		
		tbottom.add(new Label("已选择盟友",game.ls_medium_yellow));		
		tbottom.add(lb_curselectsize);
		tbottom.add(new Label("/",game.ls_medium_white));
		// Fixed upper bound shown beside the count, matching the two-ally cap in
		// `HireListUnitListener`.
		tbottom.add(new Label("2",game.ls_medium_green));
		tbottom.add(bt_hireselect).expandX().right();
		// This first centring uses the unpacked size; `showHireInfoList` centres it again after
		// packing.
		win_hireinfo.setPosition(stage.getWidth()/2-win_hireinfo.getWidth()/2,stage.getHeight()/2-win_hireinfo.getHeight()/2);
		stage.addActor(win_hireinfo);
		
		win_wait = new InfoWindow("", game.getSkin(),stage);
		stage.addActor(win_wait);		
	}

	private void initDlg_CreatureInbattle() {
		dlg_creatureInbattle = new Window("", game.getSkin(),"default");
		dlg_creatureInbattle.setVisible(false);
		stage.addActor(dlg_creatureInbattle);
		dlg_creatureInbattle.setTouchable(Touchable.enabled);
		dlg_creatureInbattle.addListener(this);
		dlg_creatureInbattle.setModal(true);
		dlg_creatureInbattle.setMovable(false);
		
		// For example, a 90-pixel cell region with six per row gives a 630-pixel-wide dialog; the
		// height is two thirds of the stage.
		dlg_creatureInbattle.setWidth(game.tr_teambg.getRegionWidth()*(countperrow+1));
		dlg_creatureInbattle.setHeight(stage.getHeight()*2/3);
		
		dlg_creatureInbattle.setPosition(stage.getWidth()/2-dlg_creatureInbattle.getWidth()/2,
				stage.getHeight()/2-dlg_creatureInbattle.getHeight()/2);
		
		tb_allcreature = new Table();
		ScrollPane sp = new ScrollPane(tb_allcreature, game.getSkin(), "mission");
		dlg_creatureInbattle.add(sp).width(dlg_creatureInbattle.getWidth()).height(dlg_creatureInbattle.getHeight()).expand().fill();
	}
	
	/**
	 * Rebuilds the hire window from `mpHeroHireInfo`, one row per hero, with level, name, stats,
	 * creatures and magics, and shows it centred.
	 */
	private void showHireInfoList() {
		tb_hireinfo.clear();
		// The selection restarts from the confirmed hires, so the counter and ticks match what is
		// actually hired.
		mpSelectHhi.clear();
		mpSelectHhi.putAll(mpConfirmedHhi);
		lb_curselectsize.setText(""+mpSelectHhi.size());
		
		for (Map.Entry<Integer, HeroHireInfo> entry : mpHeroHireInfo.entrySet()) {
			HeroHireInfo hhi = entry.getValue();
			
			Table tbUnit = new Table();
			tbUnit.setTouchable(Touchable.enabled);
			tbUnit.addListener(hireListUnitListener);
			tbUnit.setBackground(game.getUIDrawable("itembg"));
			tbUnit.defaults().space(6).left();
			
			String heroname = game.getNormalName(hhi.getHeroInfo().getName());
			tbUnit.add(new Label("Lv"+hhi.getHeroInfo().getRank(), game.ls_medium_yellow2)).left();
			tbUnit.add(new Label(heroname, game.findLabelStyleByScore(hhi.getHeroInfo().getFightscore()))).left();
			
			Table tb_attribute = new Table();
			tb_attribute.add(new Image(game.getUITR("physicalattack")));
			tb_attribute.add(new Label(""+hhi.getAttackpowerp(), game.ls_small_white));
			tb_attribute.add(new Image(game.getUITR("magicattack")));
			tb_attribute.add(new Label(""+hhi.getAttackpowerm(), game.ls_small_white));
			
			tb_attribute.row();
			tb_attribute.add(new Image(game.getUITR("physicaldefend")));
			tb_attribute.add(new Label(""+hhi.getDefendpowerp(), game.ls_small_white));
			tb_attribute.add(new Image(game.getUITR("magicdefend")));
			tb_attribute.add(new Label(""+hhi.getDefendpowerm(), game.ls_small_white));
			
			tbUnit.add(tb_attribute).expandX().right();
			
			Table tb = new Table();
			tbUnit.add(tb);
			
			// Creature and magic slots of a hired hero may be null; only the filled ones get a
			// cell.
			CreatureHireInfo chi = hhi.getC1();
			if (chi!=null) {
				tb.add(game.makeCreatureBagTable(chi.getId(),chi.getLevel(),chi.getLadder()));
			}
			chi = hhi.getC2();
			if (chi!=null) {
				tb.add(game.makeCreatureBagTable(chi.getId(),chi.getLevel(),chi.getLadder()));
			}
			MagicHireInfo mhi = hhi.getM1();
			if (mhi!=null) {
				Table tbmagic = new Table();
				tbmagic.setBackground(game.dr_bagbg);
				game.makeTableMagicInHero(tbmagic, mhi);
				tb.add(tbmagic);
			}
			mhi = hhi.getM2();
			if (mhi!=null) {
				Table tbmagic = new Table();
				tbmagic.setBackground(game.dr_bagbg);
				game.makeTableMagicInHero(tbmagic, mhi);
				tb.add(tbmagic);
			}
			
			CheckBox cb = new CheckBox("", game.getSkin());
			// The check state comes from the selection, which starts from the hired allies, so
			// reopening the list shows those and drops picks that were never hired.
			cb.setChecked(mpSelectHhi.containsKey(hhi.getHeroInfo().getId()));
			cb.setUserObject(hhi);
			// Disabled so that the box does not toggle on its own click; the touch bubbles to the
			// row's listener, which does the toggling.
			cb.setDisabled(true);
			tbUnit.setUserObject(cb);			
			tbUnit.add(cb);
			
			tb_hireinfo.add(tbUnit).expandX().fillX();
			
			tb_hireinfo.row();
		}
		
		// Packing sizes the window to its rows before centring; without it the position would use
		// stale dimensions.
		win_hireinfo.pack();
		win_hireinfo.setPosition(stage.getWidth()/2-win_hireinfo.getWidth()/2, stage.getHeight()/2-win_hireinfo.getHeight()/2);
		win_hireinfo.toFront();
		win_hireinfo.setVisible(true);
	}
	
	/**
	 * Builds the attacking side: the player's hero id, each confirmed ally with its creatures and
	 * magics, then the player's own hero with the slot picks.
	 */
	private void fightByControl_groupfight(Hero objhero,int energycost,int spawnpointid) {
		GroupHero groupHero = new GroupHero();
		groupHero.setId(game.getHero().getId());
		for (Map.Entry<Integer, HeroHireInfo> entry : mpConfirmedHhi.entrySet()) {
			HeroHireInfo hhi = entry.getValue();
			groupHero.addHeroHireInfo(hhi,game.getMpCreature(),game.getMpMagic());
		}		
		// Slot maps are keyed 1 and 2 by slot position; an empty slot leaves its key out.
		Map<Integer,Integer> mpSelectedCreature = new LinkedHashMap<Integer,Integer>();
		HeroAndCreatureMap hcm1 = (HeroAndCreatureMap) tb_creatureInGroup1.getUserObject();
		if (hcm1!=null)
			mpSelectedCreature.put(1,hcm1.getId());
		HeroAndCreatureMap hcm2 = (HeroAndCreatureMap) tb_creatureInGroup2.getUserObject();
		if (hcm2!=null)
			mpSelectedCreature.put(2,hcm2.getId());
		Map<Integer,Integer> mpSelectedMagic = new LinkedHashMap<Integer,Integer>();
		ObjectAndMagicMap omm1 = (ObjectAndMagicMap) tb_magicInGroup1.getUserObject();
		if (omm1!=null)
			mpSelectedMagic.put(1,omm1.getFkmagicid());
		ObjectAndMagicMap omm2 = (ObjectAndMagicMap) tb_magicInGroup2.getUserObject();
		if (omm2!=null)
			mpSelectedMagic.put(2,omm2.getFkmagicid());
		groupHero.addHero(game.getHero(),mpSelectedCreature,mpSelectedMagic);
		
		// Group fights pass 0 as the occupy spawn-point id.
		fightByControl(groupHero,objhero,energycost,spawnpointid,0);
	}

	/**
	 * Sets up the battle AI and either plays it out here (auto battle) or opens the battle screen.
	 * In both cases the spawn point and occupy id travel on to the result request.
	 */
	private void fightByControl(Hero attackhero,Hero objhero,int energycost,int spawnpointid,int occupyaspid) {	

		// Cleared first so the AI starts with an empty map for this fight.
		newRandomHcm.clear();
		FightRank fr_hero = game.findFightRankByScore(game.getHero().getFightscore());
		FightRank fr_obj = null;
		List<Point> lstBlocks = null;
		// Fight ranks and random blocks depend on the opponent: an NPC gets no rank of its own
		// (null). Because a group attack always passes a `GroupHero`, blocks are always drawn
		// here.
		if (objhero.getType()==Hero.TYPE_PLAYER) {
			fr_obj = game.findFightRankByScore(objhero.getFightscore());
			lstBlocks = game.getRandomBlock();
		}
		if (attackhero instanceof GroupHero) {
			lstBlocks = game.getRandomBlock();
		}
		
		Hero mainHero = game.getHero();
		// A null attacker falls back to the logged-in hero.
		if (attackhero!=null)
			mainHero = attackhero;
		BattleAIByControl ai = new BattleAIByControl(mainHero,objhero,
				mainHero.getId(),
				game.getMpCreatureForRandom(),
				newRandomHcm,
				energycost,fr_hero,fr_obj,null,
				game.mpCreatureToCombine,
				lstBlocks);
		// Auto battle: the whole battle is stepped at once into `lstActions`.
		if (game.getAutoBattle()) {
			ai.setAuto(true);
			ai.InitControl();
			lstActions = new LinkedList<BattleAction>();
			ai.stepBattleAction(lstActions);
			// A lost NPC fight goes straight to the result screen with only the winner id set, and
			// no request is sent.
			if (objhero.getType()==Hero.TYPE_NPC) {
				if (ai.isWin() == false) {
					FightResult fr = new FightResult();
					fr.setWinHeroid(ai.getWinid());
					game.showBattleResultScreen(fr,this);
					return;
				}
			}
			// The result request carries the locally computed outcome. Its reply arrives as
			// `TYPE_GETFIGHTRESULT` and opens the result screen.
			win_wait.showMsg(GameClient.msg_transfering, false);
			GetFightResultReq req = ai.makeSynFightResult(game.getLoginid(), game.getHero().getId(), 0, spawnpointid, 0, false);
			req.setOccupyaspid(occupyaspid);
			NetAdapter.sendMsg(req, this);
		}
		else {
			game.showBattleScreenInThread(mainHero,null,this,ai,0,false,spawnpointid,null,false,occupyaspid);
		}
	}
	
	/**
	 * Stores the hire list and opens the hire window; `handleHttpResponse` closes the wait overlay
	 * afterwards.
	 */
	private void act_http_gethirelist(String msg) {
		try {
			// The timestamp is taken before parsing, so a failed parse still starts a new
			// five-minute cache window.
			hireinfoRefreshTime = System.currentTimeMillis(); 
			GetHireListRes res = NetAdapter.gson.fromJson(msg, GetHireListRes.class);
			// A reply with a null list keeps the old cache but still opens the window.
			if (res.getLst()!=null) {
				mpHeroHireInfo.clear();
				for (int i=0;i<res.getLst().size();i++) {
					HeroHireInfo hhi = res.getLst().get(i);
					mpHeroHireInfo.put(hhi.getHeroInfo().getId(), hhi);
				}
			}
			showHireInfoList();			
		}
		catch (Exception e) {
			e.printStackTrace();
			win_wait.close();
		}
	}
	
	/**
	 * An NPC opponent is cached so the next group fight skips this request. A null hero starts no
	 * fight, and the caller has already closed the wait window.
	 */
	private void act_http_gethero(String msg) {
		try {
			GetHeroRes res = NetAdapter.gson.fromJson(msg, GetHeroRes.class);
			Hero hero = res.getRetHero();
			if (hero!=null) {
				if (hero.getType()==Hero.TYPE_NPC) {
					game.addNpcHero(hero);
				}
				// Uses the spawn id echoed in the reply, which `act_groupfight` put in the
				// request.
				fightByControl_groupfight(hero,game.energy_group,res.getSpid());
			}			
		}
		catch(Exception e) {
			e.printStackTrace();
			win_wait.close();
		}
	}
	
	/**
	 * The result screen replaces this one. The wait overlay is only closed here when parsing
	 * fails.
	 */
	private void act_http_getfightresult(String msg) {
		try {
			GetFightResultRes res = NetAdapter.gson.fromJson(msg, GetFightResultRes.class);
			game.showBattleResultScreen(res.getFr(),this);
		}
		catch (Exception e) {
			e.printStackTrace();
			win_wait.close();
		}
	}
	
	/**
	 * Ignores replies once another screen is active. An empty body or a server error ends in a
	 * closed overlay or an error message; success dispatches on the reply type. Hero and
	 * fight-result replies return early; the rest reach the shared close.
	 */
	@Override
	public void handleHttpResponse(Net.HttpResponse httpResponse) {
		if (game.getScreen()!=this) {
			return;
		}
		
		byte[] buff = httpResponse.getResult();
		String ret = NetAdapter.decompress(buff);
		if (ret==null || ret.length()==0) {
			win_wait.close();
			return;
		}
		
		try {
			SCResponse res = NetAdapter.gson.fromJson(ret, SCResponse.class);
			
			int value = res.getRet();
			if (value == SCResponse.TYPE_RET_ERROR) {
				if (res.getReason()!=null)
					win_wait.showMsg("服务器错误:"+res.getReason(),true);
				else
					win_wait.showMsg("服务器错误",true);
			}
			else {
				String retmsgtype = res.getRetmsgtype();
				// The overlay is closed before starting the fight, because an auto battle opens it
				// again for its own request.
				if (retmsgtype.equalsIgnoreCase(CSRequest.TYPE_GETHERO)) {
					win_wait.close();
					act_http_gethero(ret);
					return;
				}
				else if (retmsgtype.equalsIgnoreCase(CSRequest.TYPE_GETHIRELIST)) {
					act_http_gethirelist(ret);
				}
				else if (retmsgtype.equalsIgnoreCase(CSRequest.TYPE_GETFIGHTRESULT)) {
					act_http_getfightresult(ret);					
					return;
				}
				// Reached by hire-list replies and by any unmatched type. A null type throws
				// inside the try and is closed by the catch instead.
				win_wait.close();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			win_wait.close();
		}		
	}

	@Override
	public void failed(Throwable t) {
		if (game.getScreen()!=this) {
			return;
		}
		win_wait.showMsg(GameClient.msg_neterror,true);
	}

	@Override
	public void cancelled() {
		failed(null);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act();
		stage.draw();
		
		// Checked after drawing, so the frame is still drawn before switching to the login screen.
		if (game.isRelogin())
			game.showLoginScreen();
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(stage);
		
		BaseAttribute equipAttribute = game.getHero().makeEquipAttribute();
		
		// Each stat is the hero value plus equipment, e.g. 120 base and 30 from gear shows 150.
		// Group labels start equal to hero labels until allies are hired.
		attackp = game.getHero().getAttackpowerp() + equipAttribute.getAttackppower();
		attackm = game.getHero().getAttackpowerm() + equipAttribute.getAttackmpower();
		defendp = game.getHero().getDefendpowerp() + equipAttribute.getDefendppower();
		defendm = game.getHero().getDefendpowerm() + equipAttribute.getDefendmpower();
		critical = game.getHero().getCriticalrate() + equipAttribute.getCriticalrate();
		criticalbonus = game.getHero().getCriticalbonus() + equipAttribute.getCriticalbonus();
		
		// Clears any overlay, dialog or hire state left from a previous visit.
		win_wait.close();
		
		dlg_creatureInbattle.setVisible(false);
		dlg_magicInbattle.setVisible(false);
		
		lb_groupcoin.setText("0");
		
		// Slot picks are restored from preferences, defaulting to id 0 when none was saved.
		int hcmid = game.getPreferences().getInteger("creature1",0);
		HeroAndCreatureMap hcm = game.getHero().findCreatureByID(hcmid);
		game.makeTableCreatureInHero(tb_creatureInGroup1, hcm);
		
		hcmid = game.getPreferences().getInteger("creature2",0);
		hcm = game.getHero().findCreatureByID(hcmid);		
		game.makeTableCreatureInHero(tb_creatureInGroup2, hcm);
		
		int magicid = game.getPreferences().getInteger("magic1",0);
		game.makeTableMagicInHero(tb_magicInGroup1,magicid);
		magicid = game.getPreferences().getInteger("magic2",0);
		game.makeTableMagicInHero(tb_magicInGroup2,magicid);
		
		// The fight button carries the target spawn point; `touchUp` reads it back when tapped.
		bt_groupfight.setUserObject(game.groupfight_asp);
		tbgrouphire.clear();
		lb_groupattackp.setText(""+attackp);
		lb_groupattackm.setText(""+attackm);
		lb_groupdefendp.setText(""+defendp);
		lb_groupdefendm.setText(""+defendm);
		
		lb_heroattackp.setText(""+attackp);
		lb_heroattackm.setText(""+attackm);
		lb_herodefendp.setText(""+defendp);
		lb_herodefendm.setText(""+defendm);
		
		lb_groupenergy.setText(""+game.energy_group);
		
		// The NPC's name and portrait are set only when the atlas knows this object id; otherwise
		// the previous values stay.
		HeroInfo heroInfo = game.getMpNpcHeroInAtlas().get(game.groupfight_asp.getFkobjectid());
		if (heroInfo!=null) {			
			lb_groupheroname.setText(heroInfo.getName());
			img_grouphero.setDrawable(game.getHeroDrawableInDlg(game.groupfight_asp.getFkobjectid()));
		}
		
		mpSelectHhi.clear();
		mpConfirmedHhi.clear();
	}
	
	@Override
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
	 * Fills the creature grid through the game and raises the dialog above the other windows
	 * before showing it.
	 */
	private void showAllCreature(Map<Integer,Integer> mpExcept) {
		game.showAllCreature(tb_allcreature, countperrow,mpExcept,creatureInBattleListener);		
		dlg_creatureInbattle.toFront();
		dlg_creatureInbattle.setVisible(true);
	}
	
	private void showAllMagic(Map<Integer,Integer> mpExcept) {
		game.showAllMagic(tb_allmagic, countperrow,mpExcept,magicInBattleListener);		
		dlg_magicInbattle.toFront();
		dlg_magicInbattle.setVisible(true);
	}
	
	private void initDlg_MagicInbattle() {
		dlg_magicInbattle = new Window("", game.getSkin(),"default");
		dlg_magicInbattle.setVisible(false);
		dlg_magicInbattle.setTouchable(Touchable.enabled);
		dlg_magicInbattle.addListener(this);
		stage.addActor(dlg_magicInbattle);
		dlg_magicInbattle.setModal(true);
		dlg_magicInbattle.setMovable(false);
		
		// Sized like the creature dialog but from the bag cell width. Its scroll pane takes no
		// explicit size and fills by expand.
		dlg_magicInbattle.setWidth(game.tr_bagbg.getRegionWidth()*(countperrow+1));
		dlg_magicInbattle.setHeight(stage.getHeight()*2/3);
		
		dlg_magicInbattle.setPosition(stage.getWidth()/2-dlg_magicInbattle.getWidth()/2,
				stage.getHeight()/2-dlg_magicInbattle.getHeight()/2);
		
		tb_allmagic = new Table();
		ScrollPane sp = new ScrollPane(tb_allmagic, game.getSkin(), "mission");
		dlg_magicInbattle.add(sp).expand().fill();
	}
	
	/**
	 * Reuses the cached list when it is under six whole minutes old and not empty; otherwise it
	 * requests a fresh one.
	 */
	private void act_hirelist() {
		// Integer division truncates, so 5 min 59 s gives 5 and reuses the cache; 6 min refetches.
		int minutes = (int) ((System.currentTimeMillis() - hireinfoRefreshTime)/1000/60);
		if (minutes <= 5 && mpHeroHireInfo.size()!=0) {
			showHireInfoList();
			return;
		}
		
		win_wait.showMsg(GameClient.msg_transfering, false);
		GetHireListReq req = new GetHireListReq();
		req.setLi(game.getLoginid());
		req.setPi(game.getHero().getId());
		NetAdapter.sendMsg(req, this);		
	}
	
	/**
	 * Uses the cached NPC hero when there is one. Otherwise it requests the hero, flagged as a
	 * group fight; the reply goes through `act_http_gethero`, which caches it and starts the
	 * fight.
	 */
	private void act_groupfight(int spid,int heroid) {
		Hero objhero = game.getNpcHero(heroid);
		if (objhero==null) {
			win_wait.showMsg(GameClient.msg_transfering, false);
			GetHeroReq req = new GetHeroReq();
			req.setLi(game.getLoginid());
			req.setPi(game.getHero().getId());
			req.setHeroid(heroid);
			req.setSpid(spid);
			req.setHerotype(Hero.TYPE_NPC);
			req.setGroupfight(true);
			NetAdapter.sendMsg(req,this);
			return;
		}
		fightByControl_groupfight(objhero,game.energy_group,spid);
	}
	
	/**
	 * Builds the card for one confirmed ally: level and name on top, creatures over magics on the
	 * left, and four stats on the right.
	 */
	private Table makeHireInfoTable(HeroHireInfo hhi) {
		Table tb_hireinfo_right = new Table();
		tb_hireinfo_right.defaults().space(6);
		tb_hireinfo_right.setBackground(game.getUIDrawable("bt_bg"));
		
		Table tbTemp1 = new Table();
		Table tbTemp2 = new Table();
		
		Table tt = new Table();
		tt.add(new Label("Lv"+hhi.getHeroInfo().getRank()+" "+game.getNormalName(hhi.getHeroInfo().getName()), game.getSkin(), "medium_remark"));
		
		tb_hireinfo_right.add(tt).colspan(2);
		
		tb_hireinfo_right.row();
		tb_hireinfo_right.add(tbTemp1);
		tb_hireinfo_right.add(tbTemp2);
		
		Table tc = new Table();
		Table tm = new Table();	
		tbTemp1.add(tc);
		tbTemp1.row();
		tbTemp1.add(tm);
		
		Table tb_creature1 = new Table();
		Table tb_creature2 = new Table();
		tb_creature1.setBackground(game.dr_showunit);
		tb_creature2.setBackground(game.dr_showunit);
		game.makeTableCreatureInHero(tb_creature1, hhi.getC1());
		game.makeTableCreatureInHero(tb_creature2, hhi.getC2());
		tc.add(tb_creature1);
		tc.add(tb_creature2);
		
		Table tb_magic1 = new Table();
		Table tb_magic2 = new Table();
		tb_magic1.setBackground(game.dr_bagbg);
		tb_magic2.setBackground(game.dr_bagbg);
		game.makeTableMagicInHero(tb_magic1, hhi.getM1());
		game.makeTableMagicInHero(tb_magic2,hhi.getM2());
		
		tm.add(tb_magic1);
		tm.add(tb_magic2);
		
		Label lb_attackp = new Label(""+hhi.getAttackpowerp(), game.getSkin(),"medium_white");
		Label lb_attackm = new Label(""+hhi.getAttackpowerm(), game.getSkin(),"medium_white");
		
		Label lb_defendp = new Label(""+hhi.getDefendpowerp(), game.getSkin(),"medium_white");
		Label lb_defendm = new Label(""+hhi.getDefendpowerm(), game.getSkin(),"medium_white");
		tbTemp2.add(new Image(game.getUIDrawable("physicalattack")));
		tbTemp2.add(lb_attackp);
		tbTemp2.row();
		
		tbTemp2.add(new Image(game.getUIDrawable("magicattack")));
		tbTemp2.add(lb_attackm);
		tbTemp2.row();
		
		tbTemp2.add(new Image(game.getUIDrawable("physicaldefend")));
		tbTemp2.add(lb_defendp);
		tbTemp2.row();
		
		tbTemp2.add(new Image(game.getUIDrawable("magicdefend")));
		tbTemp2.add(lb_defendm);
		
		// Packed so the card has its size before `tbgrouphire` lays it out.
		tb_hireinfo_right.pack();
		return tb_hireinfo_right;
	}
	
	/**
	 * Confirms the working selection, charges the coin display and updates the group totals; with
	 * too few coins nothing changes and the window stays open.
	 */
	private void act_hireselect() {
		// Cost is picks times the configured "hirecharge" (500 if unset). For example, two allies
		// cost 1000 coins.
		int coin = mpSelectHhi.size() * game.sysconfig.getConfigValue_int("hirecharge", 500);
		if (coin > game.getHero().findResourceByID(Resource.ID_COIN)) {
			win_wait.showMsg("金币不足"+coin, true);
			return;
		}
		
		// The confirmed set is replaced wholesale, so allies untied in the window are dropped.
		mpConfirmedHhi.clear();
		mpConfirmedHhi.putAll(mpSelectHhi);
		tbgrouphire.clear();
		lb_groupcoin.setText(""+coin);
		
		// Totals start from the hero's own stats. For example, attack 150 with allies of 80 and 50
		// shows 280.
		int all_attackp = attackp;
		int all_attackm = attackm;
		int all_defendp = defendp;
		int all_defendm = defendm;
		int all_critical = critical;
		int all_criticalbonus = criticalbonus;
		for (Map.Entry<Integer, HeroHireInfo> entry : mpSelectHhi.entrySet()) {
			tbgrouphire.add(makeHireInfoTable(entry.getValue()));
			
			all_attackp += entry.getValue().getAttackpowerp();
			all_attackm += entry.getValue().getAttackpowerm();
			all_defendp += entry.getValue().getDefendpowerp();
			all_defendm += entry.getValue().getDefendpowerm();
			// Critical rate takes the highest value, while the other stats are summed.
			if (entry.getValue().getCriticalrate()>all_critical)
				all_critical = entry.getValue().getCriticalrate();
			all_criticalbonus += entry.getValue().getCriticalbonus();
		}
		
		lb_groupattackp.setText(""+all_attackp);
		lb_groupattackm.setText(""+all_attackm);
		lb_groupdefendp.setText(""+all_defendp);
		lb_groupdefendm.setText(""+all_defendm);
		
		win_hireinfo.setVisible(false);
	}
	
	/**
	 * For the three modal windows, returns false and hides the window when the touch is outside
	 * its bounds. For other actors it returns true, so `touchUp` follows.
	 */
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		boolean consumed = false;
		Actor actor = event.getListenerActor();
		if (actor==dlg_magicInbattle || actor==dlg_creatureInbattle || actor==win_hireinfo) {
			int X = (int) x;
			int Y = (int) y;
			// Local coordinates outside 0..width or 0..height mean the tap fell outside the
			// window; modal windows still receive such taps.
			if (X<0 || X>actor.getWidth() ||
					Y<0 || Y>actor.getHeight())
				actor.setVisible(false);
		}
		else {
			consumed = true;
		}
		
		return consumed;
	}
	
	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		if (event.getListenerActor()==btn_quit) {			
			game.sound_openwindow.play(game.getSoundVolumn());
			game.showHomeCityScreenInThread();
		}
		else if (event.getListenerActor()==bt_invite) {
			act_hirelist();
		}
		else if (event.getListenerActor()==bt_back) {
			if (game.getGameEventListener()!=null) {				
				game.getGameEventListener().onShowMapView(1);
				game.showHomeCityScreen();
				game.sound_main.pause();
			} else {
				game.showHomeCityScreenInThread();
			}
		}
		else if (event.getListenerActor()==bt_groupfight) {
			// Null when `show()` found no spawn point, in which case the tap does nothing.
			AtlasSpawnPoint asp = (AtlasSpawnPoint) event.getListenerActor().getUserObject();
			if(asp!=null)
				act_groupfight(asp.getId(),asp.getFkobjectid());
		}
		else if (event.getListenerActor()==bt_hireselect) {
			act_hireselect();
		}		
	}
	
	/**
	 * Escape or Back leaves the screen the same way as the back button.
	 */
	@Override
	public boolean keyDown(InputEvent event, int keycode) {
		if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
			if (game.getGameEventListener()!=null) {				
				game.getGameEventListener().onShowMapView(1);
				game.showHomeCityScreen();
				game.sound_main.pause();
			} else {
				game.showHomeCityScreenInThread();
			}
			// A focused window and the stage both hear the key; it acts once.
			event.stop();
		}
		// Every key is reported as handled, not only the two exit keys.
		return true;
	}

}
