package com.syberel.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.prinero.model.Equip;
import com.prinero.model.HeroAndCreatureMap;
import com.prinero.model.HeroAndEquipMap;
import com.prinero.model.Resource;
import com.syberel.BagTableCell;
import com.syberel.GameClient;
import com.syberel.NetAdapter;
import com.syberel.actor.InfoWindow;
import com.syberel.message.request.LoadCreatureReq;
import com.syberel.message.request.MoveCreatureInBattleReq;
import com.syberel.message.request.MoveMagicInBattleReq;
import com.syberel.message.request.PointsChangeReq;
import com.syberel.message.request.UnloadCreatureReq;
import com.syberel.message.response.CreatureUpRes;
import com.syberel.message.response.LoadCreatureRes;
import com.syberel.message.response.LoadEquipRes;
import com.syberel.message.response.MoveCreatureInBattleRes;
import com.syberel.message.response.PointsChangeRes;
import com.syberel.message.response.UnloadCreatureRes;
import com.syberel.message.response.UnloadEquipRes;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Screen for a hero's points, creatures and equipment; it sends requests through NetAdapter, and
 * the act_http_* handlers apply each server response to the hero model and then to the widgets.
 */
public class HeroInfoScreen2 extends InputListener implements Screen,
		Net.HttpResponseListener {
	InfoWindow win_wait;
	GameClient game;

	Label lb_attackp;
	Label lb_attackm;
	Label lb_defendp;
	Label lb_defendm;
	Map<CheckBox, Label> mpAttribute = new LinkedHashMap<>();
	// middle
	Label lb_points;

	// bottom
	List<BagTableCell> lstBtcCreatureInBattle = new LinkedList<>();

	Map<Integer, Stack> mpEquipImageInBattle = new LinkedHashMap<>();

	Map<Image, BagTableCell> mpImageToEquipInBag = new LinkedHashMap<>();

	Dialog dlg_info;
	// dialog
	Window dlg_creatureup;
	Label lb_resource_wood;
	Label lb_resource_iron;
	Label lb_resource_gem;
	Label lb_creatureup_hpfactor;
	Label lb_creatureup_critical;
	Label lb_creatureup_attack;
	// table at right of info dialog
	Table tb_info_right;
	Stage stage;

	private void act_savepoint() {
		// The points label must hold a plain integer, or this throws NumberFormatException. A
		// request is sent only when the value differs from the hero's stored points.
		int newPoint = Integer.valueOf("" + lb_points.getText());
		if (newPoint != game.getHero().getPoints()) {
			PointsChangeReq vat = new PointsChangeReq();
			vat.setLi(game.getLoginid());
			vat.setPi(game.getHero().getId());
			int addpoint = 0;

			// Attribute labels carry pending additions as "base+N". The stored value plus N is
			// sent, so "12+3" adds 3 and "12" adds 0.
			addpoint = getAttributeAddedPoint(lb_attackp.getText().toString());
			vat.setAttackpowerp(game.getHero().getAttackpowerp() + addpoint);

			addpoint = getAttributeAddedPoint(lb_attackm.getText().toString());
			vat.setAttackpowerm(game.getHero().getAttackpowerm() + addpoint);

			addpoint = getAttributeAddedPoint(lb_defendm.getText().toString());
			vat.setDefendpowerm(game.getHero().getDefendpowerm() + addpoint);

			addpoint = getAttributeAddedPoint(lb_defendp.getText().toString());
			vat.setDefendpowerp(game.getHero().getDefendpowerp() + addpoint);

			// Critical values are sent back unchanged.
			vat.setCriticalrate(game.getHero().getCriticalrate());
			vat.setCriticalbonus(game.getHero().getCriticalbonus());

			vat.setPoints(newPoint);

			NetAdapter.sendMsg(vat, this);

			win_wait.showMsg(GameClient.msg_transfering, false);
		}
	}

	private int getAttributeAddedPoint(String origin) {
		// The plus sign is escaped because split takes a regex. Only exactly two parts yield a
		// value: "12+" splits to one part and gives 0, while a non-numeric suffix throws.
		String[] array = origin.split("\\+");
		int value = 0;
		if (array.length == 2) {
			value = Integer.valueOf(array[1]);
		}
		return value;
	}

	/**
	 * Returns the label of the first checked box in insertion order, or null when none is checked.
	 */
	private Label getChecked() {
		for (Map.Entry<CheckBox, Label> item : mpAttribute.entrySet()) {
			CheckBox cb = item.getKey();
			if (cb.isChecked()) {
				return item.getValue();
			}
		}
		return null;
	}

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

	private void act_changeseq_creature(int from_seq, int to_seq) {
		win_wait.showMsg(GameClient.msg_transfering, false);

		MoveCreatureInBattleReq move = new MoveCreatureInBattleReq();
		move.setLi(game.getLoginid());
		move.setPi(game.getHero().getId());
		move.setFrom_seq(from_seq);
		move.setTo_seq(to_seq);
		NetAdapter.sendMsg(move, this);
	}

	private void act_load_creature(int from_id, int to_seq) {
		// The limit applies only when the target seq is empty; loading onto an occupied seq swaps
		// creatures, so the selected count does not grow. A null map skips the check.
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

	private void act_unload_creature(int from_seq) {
		Gdx.app.log("action", "act_unload_creature " + from_seq);
		if (game.getHero().getMpHeroAndCreature_inbag() != null) {
			// Unloading is refused while the bag is at the max item count, because the creature
			// would need a bag slot; a null bag map skips the check.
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

			// Seqs are 1-based, so seq n maps to list index n-1.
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

			// 100L forces long arithmetic so exp*100 cannot overflow an int; exp 30 with
			// levelupexp 120 gives 25. A levelupexp of 0 throws and is caught below.
			btc.pb.setValue(from_hcm.getExp() * 100L / from_hcm.getLevelupexp());
			btc.pb.setVisible(true);

			// star
			btc.img_starcount.setDrawable(game.getSingleNumberDrawable(
					from_hcm.getLadder(), 3));

			showStar(btc);

			// Posted so the buff display is rebuilt on the render thread after this frame's widget
			// changes.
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

	private void act_http_unloadcreature(String msg) {
		try {
			game.sound_unload.play(game.getSoundVolumn());
			UnloadCreatureRes res = NetAdapter.gson.fromJson(msg,
					UnloadCreatureRes.class);
			HeroAndCreatureMap from_hcm = game.getHero().unloadCreature(
					res.getFrom_seq());
			// A null result means nothing was at that seq, and the cell is left as it is.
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

	private void act_http_loadequip(String msg) {
		try {
			game.sound_load.play(game.getSoundVolumn());
			LoadEquipRes res = NetAdapter.gson.fromJson(msg, LoadEquipRes.class);
			int equipid = res.getEquipid();
			// Both lookups must happen before moveOffToOnByEquipID: the bag entry supplies the
			// position, and the occupant at that position is displaced by the move.
			HeroAndEquipMap equipInBag = (HeroAndEquipMap) game.getHero().getMpEquipOff()
					.get(equipid);
			int pos = equipInBag.getEquip().getPosition();
			HeroAndEquipMap equipInBattle = null;
			if (game.getHero().getMpEquipOn() != null) {
				equipInBattle = (HeroAndEquipMap) game.getHero().getMpEquipOn().get(pos);
			}

			// change
			HeroAndEquipMap newOn = game.getHero().moveOffToOnByEquipID(
					equipid);
			// new equip on

			if (newOn != null) {
				// change image icon
				int position = newOn.getEquip().getPosition();
				// Each stack holds the icon at child 0, the edge at child 1 and a table at child 2
				// whose first child is the rank label; the unload handler relies on the same
				// layout.
				Image equipImg = (Image) mpEquipImageInBattle.get(position)
						.getChildren().get(0);

				equipImg.setDrawable(game.getEquipStaticIconDrawable(equipid));
				// The name encodes "position=equipid"; unloading resets it to "pos=0".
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

				// The displaced equipment goes back into the bag.
				if (equipInBattle != null) {
					addEquipToBagTable(equipInBattle.getFkequipid(),
							equipInBattle.getEquip().getRank(), equipInBattle
									.getEquip().getEquipsetid());
				}
			}

			showTable_Equip_Attribute();

		} catch (Exception e) {
		}
	}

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
		}
	}

	private void addEquipToBagTable(int equipid, int rank, int equipsetid) {
		boolean find = false;
		// First pass: if the equipment already has a bag cell, only its count and rank labels are
		// refreshed from the model. Otherwise the first cell with objectid 0, in insertion order,
		// is filled. With no empty cell, nothing is shown.
		for (Map.Entry<Image, BagTableCell> item : mpImageToEquipInBag.entrySet()) {
			BagTableCell btc = item.getValue();
			if (btc.objectid == equipid) {
				find = true;
				HeroAndEquipMap hem = (HeroAndEquipMap) game.getHero().getMpEquipOff()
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
					HeroAndEquipMap hem = (HeroAndEquipMap) game.getHero().getMpEquipOff()
							.get(equipid);
					btc.lb_userank.setText("" + hem.getEquip().getUserank());

					break;
				}
			}
		}
	}

	private void delEquipFromBagTable(int equipid) {
		for (Map.Entry<Image, BagTableCell> item : mpImageToEquipInBag.entrySet()) {
			BagTableCell btc = item.getValue();
			if (btc.objectid == equipid) {
				HeroAndEquipMap hem = null;
				if (game.getHero().getMpEquipOff() != null) {
					hem = (HeroAndEquipMap) game.getHero().getMpEquipOff().get(equipid);
				}

				// The cell is cleared only when the model no longer has the equipment or its count
				// is 0; otherwise the count is refreshed.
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

	private void act_http_creatureup(String msg) {
		try {
			CreatureUpRes res = NetAdapter.gson.fromJson(msg,
					CreatureUpRes.class);

			// The last decimal digit of the type picks the upgrade: 0 is gem and attack, 1 is iron
			// and critical, 2 is wood and hp; a type of 21 gives 1. Any other digit, including a
			// negative remainder from a negative type, returns before anything is updated.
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

			// The remaining count goes into both the label and the model before success is
			// checked, so a failed upgrade still shows the resource as spent.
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
					// Critical is displayed doubled: 3 uptimes show as +6%, and a curvalue of 5
					// shows as 10.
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

				// The relayout is posted to the render thread. The info dialog is vertically
				// centred at the left edge and the upgrade window sits just to its right; with a
				// stage height of 480 and a dialog height of 200, y is 140.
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

}
