package com.syberel.screen;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.prinero.internal.ObjectType;
import com.prinero.model.Equip;
import com.prinero.model.HeroAndCreatureMap;
import com.prinero.model.HeroAndEquipMap;
import com.prinero.model.ObjectAndMagicMap;
import com.prinero.model.ObjectCost;
import com.prinero.model.Resource;
import com.syberel.BagTableCell;
import com.syberel.GameClient;
import com.syberel.NetAdapter;
import com.syberel.actor.InfoWindow;
import com.syberel.message.request.LadderUpReq;
import com.syberel.message.request.LevelUpReq;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Hero information screen: team, magic and equipment tabs, creature upgrades
 * and attribute points.
 */
public class HeroInfoScreen2 extends InputListener implements Screen, Net.HttpResponseListener {

	Stage stage;
	GameClient game;

	Sound sound_tabclick;
	Sound sound_button;
	Sound sound_openwin;
	Sound sound_creatureup;

	Button bt_team;
	Button bt_magic;
	Button bt_equip;
	Button bt_quit;
	Table tb_team, tb_magic, tb_equip, tb_view;

	/**
	 * Maps each cell image to its bag cell, so a tap on the image can find its object id. The
	 * linked maps keep insertion order.
	 */
	Map<Image, BagTableCell> mpImageToCreatureInBattle = new LinkedHashMap<>();
	Map<Image, BagTableCell> mpImageToCreatureInBag = new LinkedHashMap<>();
	Map<Image, BagTableCell> mpImageToMagicInBattle = new LinkedHashMap<>();
	Map<Image, BagTableCell> mpImageToMagicInBag = new LinkedHashMap<>();
	/**
	 * Equipped slots are keyed by equip position. The value is the Stack that receives the tap.
	 */
	Map<Integer, Stack> mpEquipImageInBattle = new LinkedHashMap<>();
	Map<Image, BagTableCell> mpImageToEquipInBag = new LinkedHashMap<>();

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
	Button bt_ladderup;
	Button bt_levelup;
	Image img_obj;
	Image img_star;
	Button bt_creatureup;

	Window dlg_creatureup;
	Table bt_creatureup_hpfactor;
	Table bt_creatureup_hpfactor10;
	Table bt_creatureup_hpfactor50;
	Table bt_creatureup_attack;
	Table bt_creatureup_attack10;
	Table bt_creatureup_attack50;
	Table bt_creatureup_critical;
	Table bt_creatureup_critical10;
	Table bt_creatureup_critical50;
	ProgressBar pb_creatureup;
	Button bt_creatureup_cancel;

	Dialog dlg_clearpoints;
	Button bt_clearpoints_ok;

	Button bt_clearpoints;
	CheckBox cb_attackp;
	CheckBox cb_attackm;
	CheckBox cb_defendp;
	CheckBox cb_defendm;
	Image img_attackp;
	Image img_attackm;
	Image img_defendp;
	Image img_defendm;
	Label lb_attackp;
	Label lb_attackm;
	Label lb_defendp;
	Label lb_defendm;

	//button for add attribute point
	Button bt_plus;
	Button bt_minus;

	boolean showenable = false;

	TextButton bt_savepoints;

	InfoWindow win_wait;

	private Map<Table, HeroAndCreatureMap> mpLevelupCreatureShow = new LinkedHashMap<>();
	private Map<Table, HeroAndCreatureMap> mpLadderupCreatureShow = new LinkedHashMap<>();
	/**
	 * Set when a creature's info dialog opens. The level-up and ladder-up confirm buttons read it.
	 */
	private HeroAndCreatureMap hcm_select = null;
	/**
	 * Set when an equip info window opens. The load and unload buttons read it.
	 */
	private HeroAndEquipMap hem_select = null;

	Window dlg_levelup_select;

	//for ladderup
	Window dlg_ladderup_select;
	Button bt_ladderup_ok;
	Button bt_ladderup_cancel;
	Button bt_ladderup_wx;

	Button bt_levelup_ok;
	Button bt_levelup_cancel;

	/**
	 * Cost of a single creature-up step. The batch buttons multiply it by 10 or 50.
	 */
	int creatureupcost = 0;
	/**
	 * presstime is how long plus or minus has been held. Above 1, a release applies no extra step.
	 */
	float presstime = 0;
	float acttime = 0;

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		Actor actor = event.getListenerActor();
		win_info.setVisible(false);
		if (x < 0 || x > actor.getWidth() || y < 0 || y > actor.getHeight()) {
			return;
		}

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

			// A visible progress bar means an upgrade is already running, so a second press is
			// ignored until it finishes.
			if (pb_creatureup.isVisible()) {//已经在进行
				return;
			}

			if (game.getHero().findResourceByID(Resource.ID_GEM) < creatureupcost) {
				win_wait.showMsg("宝石资源不足" + creatureupcost, true);
				return;
			}

			sound_creatureup.play(game.getSoundVolumn());
			pb_creatureup.setValue(0);
			// The bar's user object encodes the request: the units digit picks the attribute (0
			// attack, 1 critical rate, 2 hp factor) and the rest picks the batch (0 for one step,
			// 10 or 50). Attack x10 is 10, critical x50 is 51.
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

			// The batch costs creatureupcost times the batch size. With creatureupcost 20, ten
			// attack steps need 200 gems. The gems are only checked here, not taken.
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

			// Critical rate upgrades are paid in iron, attack in gems and hp factor in wood.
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
			// Coins are checked before the confirm dialog is shown. The OK button does not check
			// them again.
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
			// Cancelling slides the info dialog back to the horizontal centre of the stage over
			// half a second. The level-up and ladder-up cancels do the same.
			dlg_info.addAction(
					Actions.moveTo(stage.getWidth() / 2 - dlg_info.getWidth() / 2, dlg_info.getY(), 0.5f, Interpolation.exp10));
			return;
		} else if (actor == bt_ladderup_wx) {
			sound_button.play(game.getSoundVolumn());
			HeroAndCreatureMap hcm = (HeroAndCreatureMap) actor.getUserObject();
			// The share message needs the creature set as this button's user object. This branch
			// has no return, so it goes on to the name lookup below.
			if (hcm != null) {
				String msg = "我的" + hcm.getCreature().getName() + "进化到了" + hcm.getLadder() + "星级，能力大幅度提高了!!";
				game.sendWxMsg(msg, "");
			}
		} else if (actor == cb_attackp || actor == cb_attackm || actor == cb_defendp || actor == cb_defendm) {

			CheckBox cb = (CheckBox) actor;
			setCheck(cb);
		} else if (actor == img_attackm || actor == lb_attackm) {
			// Tapping an attribute's icon or label checks its box and then applies the same
			// handling as tapping the box.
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
			// presstime over 1 counts as a hold. The release then only resets both timers and
			// applies no step. A shorter press applies exactly one step.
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

			// The level-up selection is drawn from the bag creatures. An empty or absent bag makes
			// the button do nothing.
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

			// A creature counts as selected when its table's colour equals game.equipSelectColor.
			// The maps are linked, so ids go out in display order.
			List<Integer> lstHcmid = new LinkedList<>();
			for (Map.Entry<Table, HeroAndCreatureMap> entry : mpLevelupCreatureShow.entrySet()) {
				if (entry.getKey().getColor().equals(game.equipSelectColor)) {
					lstHcmid.add(entry.getValue().getId());
				}
			}

			// Nothing selected returns without a message or a request.
			if (lstHcmid.size() == 0) {//no selected
				return;
			}

			int cost = makeLevelUpCost();
			if (game.getHero().findResourceByID(Resource.ID_COIN) < cost) {
				win_wait.showMsg("你的金币不足,请检查!", true);
				return;
			}

			win_wait.showMsg(GameClient.msg_transfering, false);
			LevelUpReq req = new LevelUpReq();
			req.setLi(game.getLoginid());
			req.setPi(game.getHero().getId());
			// hcm_select is the creature whose info dialog was last opened from the team tab.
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
			// With no cost entry for the ladder-up action, the resource check is skipped and the
			// request is still sent.
			if (null != lstCost) {
				// The base cost is scaled by the next ladder. A creature at ladder 2 must afford
				// the list with factor 3.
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
			// Unlike level-up, an empty selection is still sent.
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
				// An item whose use rank is above the hero's rank is refused here, before any
				// request.
				if (equipinbag.getUserank() > game.getHero().getRank()) {

					win_wait.showMsg("英雄等级不够", true);
				} else {
					act_load_equip(hem_select.getFkequipid());
				}
			}
			return;
		} else if (actor == bt_unload) {
			win_info_battle.setVisible(false);
			// hem_select was set when the equipped item's info window was opened.
			act_unload_equip(hem_select.getEquip().getPosition());
			return;
		}

		// Branches above that do not return reach this point. The lookups below only act on the
		// named image cells.
		String name = actor.getName();
		if (name == null) {
			return;
		}

		// While showenable is false, taps on cells open no info windows.
		if (showenable == false) {
			return;
		}

		//show info now
		if ("creature-inbag".equals(name)) {
			BagTableCell btc = mpImageToCreatureInBag.get(actor);
			if (btc == null) {
				return;
			}

			//init and show
			sound_openwin.play(game.getSoundVolumn());
			// Bag cells keep the key into the bag map. Battle cells keep a sequence number that
			// findSelectedCreatureBySeq resolves.
			HeroAndCreatureMap hcm = game.getHero().getMpHeroAndCreature_inbag().get(btc.objectid);
			if (hcm == null) {
				return;
			}

			hcm_select = hcm;
			// The level-up button is hidden once the creature reaches ObjectType.maxlevel.
			bt_levelup.setVisible(hcm.getLevel() < ObjectType.maxlevel);
			img_obj.setDrawable(game.getCreatureInBattleDrawble(hcm.getFkcreatureid()));
			img_star.setDrawable(game.getSingleNumberDrawable(hcm.getLadder(), 3));
			game.initObjectInfoWindow(tb_info_right, btc.img_object, hcm, null, null, false, (int) stage.getHeight());
			// The dialog keeps the creature so the creature-up button can read it back.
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
			// An equipped slot is a Stack whose first child is the equip image. A first child
			// named with the suffix "=0" opens nothing.
			name = ((Actor) ((Stack) actor).getChildren().get(0)).getName();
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

			// Position 0 means the stack was not found among the equipped slots, so nothing is
			// shown.
			if (pos == 0) {
				return;
			}

			HeroAndEquipMap hmm = game.getHero().getMpEquipOn().get(pos);
			if (hmm != null) {
				game.initObjectInfoWindow(tb_equipinfo_inbattle, equipImg, hmm.getEquip(), null, null, false,
						(int) stage.getHeight());
			}

			// hem_select is updated even when no item is equipped at that position.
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
			// The bag item is compared with whatever is equipped in the same position, when there
			// is one.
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
			if (equip_on == null) {
				//only one window to show
				win_info_bag.setPosition(stage.getWidth() / 2 - win_info_bag.getWidth() / 2,
						stage.getHeight() / 2 - win_info_bag.getHeight() / 2);
				win_info_bag.setVisible(true);
				win_info_battle.setVisible(false);
			} else {
				// For a comparison, the bag item sits right of centre and the equipped item left
				// of it. Unequipping is hidden while comparing.
				win_info_bag.setPosition(stage.getWidth() / 2, stage.getHeight() / 2 - win_info_bag.getHeight() / 2);
				win_info_bag.setVisible(true);
				win_info_battle.setPosition(stage.getWidth() / 2 - win_info_battle.getWidth(),
						stage.getHeight() / 2 - win_info_battle.getHeight() / 2);
				bt_unload.setVisible(false);
				win_info_battle.setVisible(true);
			}
		}

	}

}
