package com.syberel.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.prinero.internal.BaseAttribute;
import com.prinero.model.Combine;
import com.prinero.model.Creature;
import com.prinero.model.Equip;
import com.prinero.model.HeroAndCreatureMap;
import com.prinero.model.HeroAndEquipMap;
import com.prinero.model.ObjectAndMagicMap;
import com.syberel.BagTableCell;
import com.syberel.GameClient;
import com.syberel.NetAdapter;
import com.syberel.actor.BagFrame;
import com.syberel.actor.InfoWindow;
import com.syberel.message.request.CSRequest;
import com.syberel.message.response.SCResponse;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hero detail screen with team, magic and equip tabs. It also handles the HTTP replies to its own
 * requests and sends each reply to the matching act_http_ handler by message type.
 */
public class HeroInfoScreen2 extends InputListener implements Screen,Net.HttpResponseListener
{
	
	GameClient game;
	Stage stage;
	Drawable magic_inbattle_default;
	BagFrame bf_equip;
	
	Label lb_firemagiccount;
	Label lb_maxmagiccount;
	Label lb_attackp;
	Label lb_attackm;
	Label lb_defendp;
	Label lb_defendm;
	BagFrame bf_magic;
	
	BagFrame bf_creature;
	
	/**
	 * These maps are LinkedHashMaps on purpose. Their insertion order decides which cell gets
	 * filled first when the bag and battle tables are redrawn.
	 */
	Map<Image,BagTableCell> mpImageToCreatureInBattle = new LinkedHashMap<Image, BagTableCell>();
	Map<Image,BagTableCell> mpImageToCreatureInBag = new LinkedHashMap<Image, BagTableCell>();
	Map<Image,BagTableCell> mpImageToMagicInBattle = new LinkedHashMap<Image, BagTableCell>();
	Map<Image,BagTableCell> mpImageToMagicInBag = new LinkedHashMap<Image, BagTableCell>();
	/**
	 * Keyed by equip position. Each Stack must hold the equip image, then the edge image, then a
	 * Table whose first child is the rank label.
	 */
	Map<Integer,Stack> mpEquipImageInBattle = new LinkedHashMap<Integer, Stack>();
	Map<Image,BagTableCell> mpImageToEquipInBag = new LinkedHashMap<Image, BagTableCell>();
	Table tb_team;
	Label lb_points;
	
	/**
	 * Shows the total, then the hero's own part in brackets only when that part is positive. For
	 * example, hero 10 and equip 5 gives "15(10)", while hero 0 and equip 5 gives "5".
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
	
	private void showTable_Equip_InBattle() {
	
		Map<Integer, HeroAndEquipMap> lstOn = game.getHero().getMpEquipOn();

		for (Map.Entry<Integer, Stack> entry : mpEquipImageInBattle.entrySet()) {

			int pos = entry.getKey();
			Stack stack = entry.getValue();
			// These casts depend on the child order the Stack was built with; reordering its
			// children breaks them.
			Image equipImg = (Image) stack.getChildren().get(0);
			Image edgeImg = (Image) stack.getChildren().get(1);
			Table tb = (Table) stack.getChildren().get(2);
			Label lbRank = (Label) tb.getChildren().get(0);

			HeroAndEquipMap hem = lstOn.get(pos);
			String strPos = Equip.mpPosition.get(pos);
			// An empty slot shows the skin drawable named after the position, and its name ends in
			// "=0".
			if (hem == null) {
				equipImg.setDrawable(game.getSkin().getDrawable(strPos));
				edgeImg.setDrawable(null);
				equipImg.setName(pos + "=0");
				lbRank.setText("");
			} else {
				lbRank.setText(hem.getEquip().getUserank() + "");
				equipImg.setDrawable(game.getEquipStaticIconDrawable(hem.getFkequipid()));
				// The name encodes "position=equipId" so the position and equipment can be read
				// back from the image.
				equipImg.setName(pos + "=" + hem.getFkequipid());
				edgeImg.setDrawable(game.getEquipEdgeDrawable(hem.getEquip().getRank(),
						hem.getEquip().getEquipsetid() > 0));
			}
			equipImg.setColor(game.nullColor);
		}

	}
	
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
		// Cells are filled in map order. Items beyond the number of cells are not shown, and j
		// ends at the count of filled cells.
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

		// Leftover cells are blanked so items from an earlier draw do not stay on screen.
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
	
	private void showTable_Magic_InBattle()
	{
		Map<Integer,ObjectAndMagicMap> mpMagicInBattle = game.getHero().getMpMagic_selected();
		for (Map.Entry<Image, BagTableCell> entry : mpImageToMagicInBattle.entrySet()) {
			BagTableCell btc = entry.getValue();
			// For battle cells, objectid holds the slot seq, not a magic id. It is matched against
			// each selected magic's seq.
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
				// A slot with no selected magic for its seq, or no selection map at all, shows the
				// default drawable.
				if(!find)
				{
					img.setDrawable(magic_inbattle_default);
				}
			} else {
				img.setDrawable(magic_inbattle_default);
			}
		}
	}
	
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
			// The name carries the bag map key, while objectid takes the magic id.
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
		// A null selection counts as zero, so the label reads like "0/max".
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
	
	private void showTable_Team() {

		Map<Integer, HeroAndCreatureMap> mpCreatureSelected = game.getHero().getMpHeroAndCreature_selected();
		for (Map.Entry<Image, BagTableCell> entry : mpImageToCreatureInBattle.entrySet()) {
			BagTableCell btc = entry.getValue();
			// Battle cells are looked up by seq in the selected map. Bag cells store the record id
			// instead.
			int seq = btc.objectid;
			Image img = btc.img_object;

			
			if (mpCreatureSelected != null && mpCreatureSelected.get(seq)!=null) {
				
					HeroAndCreatureMap hcm = mpCreatureSelected.get(seq);
					img.setDrawable(game.getCreatureInBattleDrawble(hcm.getFkcreatureid()));
					btc.lb_des.setText(makeLvString(hcm));
					
					btc.img_starcount.setDrawable(game.getSingleNumberDrawable(hcm.getLadder(), 3));
					btc.pb.setVisible(true);
					// Experience is shown as a percentage. For example, exp 30 of levelupexp 120
					// gives 25.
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

		for (i = 0, j = 0; i < lstCreatureInBag.size() && j <= array.length - 1; i++, j++) {
			HeroAndCreatureMap hcm = lstCreatureInBag.get(i);
			BagTableCell btc = (BagTableCell) array[j];
			btc.img_object.setDrawable(game.getCreatureInBagDrawble(hcm.getFkcreatureid()));
			btc.lb_des.setText(makeLvString(hcm));
			// objectid for bag cells is the record id, not the creature id.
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
	 * Returns gains per team seq, as attribute code to summed gain. It returns null when no
	 * combine table is loaded.
	 */
	private Map<Integer, Map<Integer,Integer>> findAllCombine(Map<Integer, HeroAndCreatureMap> mpTeam)
	{
		if(game.mpCreatureToCombine==null)return null;
		Map<Integer, Map<Integer,Integer>> mpHcmToCombine = new LinkedHashMap<Integer,Map<Integer,Integer>>();
		Map<Combine,Map<Integer,Integer>> mpCombineInTeam = new LinkedHashMap<Combine, Map<Integer,Integer>>();
		
		
		for(Map.Entry<Integer, HeroAndCreatureMap> e:mpTeam.entrySet())
		{
			HeroAndCreatureMap hcm = e.getValue();
			Creature creature = hcm.getCreature();
			
			// First pass: for every combine a team creature takes part in, collect the distinct
			// creature ids present. Duplicate creatures count once.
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
					mp.put(creature.getId(), 0);
				}
			}
		}

		
		// 计算所有满足的组合
		for(Map.Entry<Combine, Map<Integer, Integer>> entry:mpCombineInTeam.entrySet())
		{
			Combine c = entry.getKey();
			Map<Integer,Integer> mpCreatureInCombine = entry.getValue();
			
			// A combine is met only when the count of distinct team creatures in it equals its
			// creature list size.
			if(c.getLstCreature().size() != mpCreatureInCombine.size())continue;
			
			for(Map.Entry<Integer, HeroAndCreatureMap> e:mpTeam.entrySet())
			{
				HeroAndCreatureMap hcm = e.getValue();
				// Matching uses getFkcreatureid() against ids gathered from getCreature().getId(),
				// so the two must agree.
				int creatureid = hcm.getFkcreatureid();
				if(mpCreatureInCombine.containsKey(creatureid))
				{
					Map<Integer,Integer> mpCombineInCreature = mpHcmToCombine.get(hcm.getSeq());
					if(mpCombineInCreature == null)
					{
						mpCombineInCreature = new LinkedHashMap<Integer, Integer>();
						mpHcmToCombine.put(hcm.getSeq(), mpCombineInCreature);
					}
					// Gains from several met combines with the same attribute code add up. For
					// example, attack gains of 5 and 3 show as 8.
					Integer sum = mpCombineInCreature.get(c.getAttributecode());
					if(sum==null)sum=0;
					sum += c.getAttributegain();
					mpCombineInCreature.put(c.getAttributecode(), sum);
					
				}
			}
		}
		
		return mpHcmToCombine;
	}
	
	private void showCombineBuff()
	{
		Map<Integer, HeroAndCreatureMap> mpTeam = game.getHero().getMpHeroAndCreature_selected();
		
		Map<Integer, Map<Integer,Integer>> mpHcmToCombine = findAllCombine(mpTeam);
		
		// With no combine table, the combine tables of the cells are left as they were.
		if(mpHcmToCombine == null)return;

		// 显示已有的组合情况
		for (Map.Entry<Image, BagTableCell> entry : mpImageToCreatureInBattle.entrySet()) {
			BagTableCell btc = entry.getValue();
			Image img_object = btc.img_object;
			Table tb = btc.tb_combine;
			
			// The table is cleared first so showing the screen again does not stack duplicate
			// labels.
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
						// Codes without a known name are not displayed.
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
	
	Button bt_team;
	Button bt_magic;
	Button bt_equip;
	Table tb_view;
	
	@Override
	public void show() {
		// The stage must own input, or the buttons on this screen get no events.
		Gdx.input.setInputProcessor(stage);

		showTable_Team();
		showTable_Magic();
		showTable_Equip();
		
		// Each show resets to the team tab, whatever tab was open before.
		bt_team.setChecked(true);
		bt_equip.setChecked(false);
		bt_magic.setChecked(false);
		
		tb_view.clear();
		tb_view.add(tb_team);
		
		// This reads the same selected-team map as showTable_Team, keyed by the seq in each battle
		// cell.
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


	
	InfoWindow win_wait;
	
	@Override
	public void handleHttpResponse(Net.HttpResponse httpResponse) {
		byte[] buff = httpResponse.getResult();
		String ret = NetAdapter.decompress(buff);
		// An empty or undecodable body reuses the wait window to show the network error, and
		// handling stops here.
		if (ret == null || ret.length() == 0) {
			win_wait.showMsg(GameClient.msg_neterror, true);
			return;
		}
		// The wait window closes before parsing, so a server error message is shown in a fresh
		// state.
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
				// Matching is case-insensitive. Each handler gets the full JSON text to parse its
				// own reply type, and unknown types are ignored.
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
		}

	}

	@Override
	public void failed(Throwable t) {
		win_wait.showMsg(GameClient.msg_neterror, true);
		// Marks the hero as needing a resync, since the local state may not match the server after
		// a failed request.
		game.getHero().setNeedSyn(true);
	}

}
