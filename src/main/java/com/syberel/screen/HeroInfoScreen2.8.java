package com.syberel.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.prinero.internal.ObjectType;
import com.prinero.model.HeroAndCreatureMap;
import com.prinero.model.ObjectAndMagicMap;
import com.prinero.model.Resource;
import com.syberel.BagTableCell;
import com.syberel.GameClient;
import com.syberel.NetAdapter;
import com.syberel.actor.AnimationActor;
import com.syberel.actor.InfoWindow;
import com.syberel.message.request.LoadEquipReq;
import com.syberel.message.request.LoadMagicReq;
import com.syberel.message.request.UnloadEquipReq;
import com.syberel.message.request.UnloadMagicReq;
import com.syberel.message.response.ClearPointsRes;
import com.syberel.message.response.LadderUpRes;
import com.syberel.message.response.LevelUpRes;
import com.syberel.message.response.LoadMagicRes;
import com.syberel.message.response.MoveMagicInBattleRes;
import com.syberel.message.response.UnloadMagicRes;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HeroInfoScreen2 extends InputListener implements Screen,
		Net.HttpResponseListener {

	GameClient game;
	Stage stage;
	
	Drawable magic_inbattle_default;
	
	Dialog dlg_info;
	Image img_creature_bg;
	
	Label lb_points,lb_attackp,lb_attackm,lb_defendp,lb_defendm;
	Label lb_maxmagiccount;
	
	Map<Image, BagTableCell> mpImageToCreatureInBag = new LinkedHashMap<Image, BagTableCell>();
	Map<Image, BagTableCell> mpImageToMagicInBag = new LinkedHashMap<Image, BagTableCell>();
	/**
	 * Index i holds the cell for battle slot seq i+1.
	 */
	List<BagTableCell> lstBtcMagicInBattle = new LinkedList<BagTableCell>();
	
	InfoWindow win_wait;
	Image img_dragging = new Image();
	Image img_enter = null;
	
	private Map<Table,HeroAndCreatureMap> mpLevelupCreatureShow = new LinkedHashMap<Table, HeroAndCreatureMap>();
	private Map<Table,HeroAndCreatureMap> mpLadderupCreatureShow = new LinkedHashMap<Table, HeroAndCreatureMap>();
	Window dlg_ladderup_select;
	Window dlg_levelup_select;
	
	
	/**
	 * HTTP results arrive off the render thread, so the table refresh is posted with
	 * Gdx.app.postRunnable.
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
 * The response is parsed outside the try, so a parse failure propagates to the caller. All model
 * and UI updates wait until the animation delay has passed.
 */
private void act_http_levelup(String msg){
		
		game.sound_heal.play(game.getSoundVolumn());
		AnimationActor aa = new AnimationActor((Animation) game.getMagicAnimation("ladderup").get("left"));
		LevelUpRes res = NetAdapter.gson.fromJson(msg,
				LevelUpRes.class);
		RunnableAction ar = new RunnableAction() {
			@Override
			public void run() {
				try {
					dlg_levelup_select.setVisible(false);
					
					// Slides the info dialog to horizontal center over 0.5s at its current height.
					dlg_info.addAction(Actions.moveTo(stage.getWidth()/2-dlg_info.getWidth()/2, dlg_info.getY(), 0.5f,Interpolation.exp10));
					
					// Sacrificed creatures are deleted before the snapshot, and the new stats are
					// applied after it. This lets refreshCreatureInfoRunnable compare the before
					// and after states.
					HeroAndCreatureMap hcm = game.getHero()
							.findCreatureByID(res.getHcmobjid());
					if (hcm != null) {
						for (int i = 0; i < res.getLstHcmid().size(); i++) {
							int hcm_del = res.getLstHcmid().get(i);
							game.getHero().delCreatureByID(hcm_del);
						}
						HeroAndCreatureMap old = hcm.copyObject();
						hcm.setExp(res.getExp());
						hcm.setLevel(res.getLevel());
						hcm.setLevelupexp(res.getLevelupexp());
						hcm.initCreatureAttribute();
						// The resource map is replaced only when the response carries one.
						// Otherwise the current resources are kept.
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
		// The animation is centered on the creature background in stage coordinates, because the
		// actor is added to the stage root.
		Vector2 v = img_creature_bg.localToStageCoordinates(new Vector2(img_creature_bg.getCenterX(),img_creature_bg.getCenterY()));
		aa.setCenterPosition(v.x, v.y);
		stage.addActor(aa);
		
		
	}
	
	private void act_http_ladderup(String msg){
		
		game.sound_ladderup.play(game.getSoundVolumn());
		AnimationActor aa = new AnimationActor((Animation) game.getMagicAnimation("ladderup2").get("left"));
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
						// The snapshot is taken before the ladder changes, so the refresh shows
						// the old and new states.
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
		Vector2 v = img_creature_bg.localToStageCoordinates(new Vector2(img_creature_bg.getCenterX(),img_creature_bg.getCenterY()));
		aa.setCenterPosition(v.x, v.y);
		stage.addActor(aa);
		
		
	}
	
	private void act_http_movemagicinbattle(String msg){
		try{
			MoveMagicInBattleRes res = NetAdapter.gson.fromJson(msg,
					MoveMagicInBattleRes.class);
			game.getHero().moveMagicInBattle(res.getFrom_seq(),res.getTo_seq());
			// Battle slots are 1-based: slot seq N lives at index N-1 of this list. The hero data
			// is already moved, so only the two cells' icons and level labels are swapped.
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
			// The slot seq is read from the selected entry before unloadMagic changes the hero's
			// selection, so the right battle cell is cleared afterwards.
			ObjectAndMagicMap omm = game.getHero().getMpMagic_selected().get(magicid);
			int seq = omm.getSeq();
			game.getHero().unloadMagic(magicid);
			BagTableCell btc = lstBtcMagicInBattle.get(seq-1);
			Image img = btc.img_object;
			img.setDrawable(magic_inbattle_default);
			btc.lb_des.setText("");
			
			int magiccount =0;
			// A null selection map counts as zero selected magics.
			if(game.getHero().getMpMagic_selected()!=null){
				magiccount = game.getHero().getMpMagic_selected().size();
			}
			lb_maxmagiccount.setText(""+magiccount+"/"+game.getHero().getMaxmagicinbattlecount());
			
			addMagicToBagTable(omm);
		}catch(Exception e){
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
			
		}
	}
	
	private void act_load_magic(int magicid,int seq){
		// The limit only blocks loading into an empty slot when the selection is already full.
		// Replacing an occupied slot keeps the count the same, so it is allowed.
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
	
	private void act_unload_magic(int magicid){
		// Unloading sends the magic back to the bag, so it is refused while the bag already holds
		// the maximum item count.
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
	
	private void addMagicToBagTable(ObjectAndMagicMap omm) {
		for (Map.Entry<Image, BagTableCell> entry : mpImageToMagicInBag
				.entrySet()) {
			BagTableCell btc = entry.getValue();
			// objectid 0 marks a free cell. The magic goes into the first free cell in insertion
			// order. If no cell is free, nothing is shown.
			if (btc.objectid != 0)
				continue;

			btc.img_object.setDrawable(game.getMagicIconDrawable(omm.getFkmagicid()));
			// Magic cells store the magic id, while creature cells store the hero-creature id, so
			// each delete method matches on that kind of id.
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
	 * This is refused silently, with no wait message, when the off-equipment bag is full.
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
	
	void dragFromBagToBattle(Image img_cover, BagTableCell btc, Vector2 v2,
			float touchx, float touchy,
			Map<Image, BagTableCell> mpActorInBattle) {
		// An empty cell cannot be dragged, so the drag image is hidden.
		if (btc.objectid == 0) {
			img_dragging.setVisible(false);
		} else {
			img_dragging.setDrawable(btc.img_object.getDrawable());
			// Keeps the grab point at the same relative spot on the enlarged image. For example, a
			// touch at x=20 on a 40-wide cover with an 80-wide dragging image puts the image 40
			// left of the pointer.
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
					// The cell being dragged is never a drop target for itself.
					if (entry.getValue() == btc)
						continue;
					Vector2 v2_inbattle = img_inbattle
							.localToStageCoordinates(new Vector2(0f, 0));
					// Bounds are strict, so a pointer exactly on a slot's edge does not highlight
					// it.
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
	
	private synchronized void pointsChange(Label pointsItem, int type) {
		int itempoint;
		// The label reads "base" or "base+pending". For "12+3", p[0] is "12" and 3 points are
		// pending.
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
			// The cap is checked against the hero's stored attribute plus pending points, not
			// against the label's base text.
			if ((heroattribute + itempoint) >= ObjectType.maxheroattribute)
				return;
			// lb_points must hold a plain integer, or Integer.valueOf throws
			// NumberFormatException.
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

		// When pending points drop to zero, the "+" suffix is removed and the label shows the base
		// only.
		if (itempoint > 0) {
			pointsItem.setText(p[0] + "+" + itempoint);
		} else {
			pointsItem.setText(p[0]);
		}
	}
	
	/**
	 * A creature counts as selected when its table's color equals equipSelectColor. For example,
	 * selected levels 2 and 3 give 5 * exp_base.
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
	
	@Override
	public boolean keyDown(InputEvent event, int keycode) {
		// Back, Escape and Del all return to the home city. Returning true consumes the key.
		if(keycode==Input.Keys.BACK||keycode==Input.Keys.ESCAPE||keycode==Input.Keys.DEL){
			game.showHomeCityScreenInThread();
			return true;
		}
		return false;
	}
	
	@Override
	public void cancelled() {
		// A cancelled request is handled the same way as a failure with no exception.
		failed(null);
	}

	class LadderupShowListener extends InputListener{
		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			// touchDown must return true for scene2d to deliver the matching touchUp.
			return true;
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer,
				int button) {
			// A release below the actor's bottom edge does not toggle the selection.
			if(y<0)
				return;
			Actor actor = event.getListenerActor();
			// Tapping toggles the selection. A new selection is allowed only while fewer than
			// ladder_count tables are selected.
			if(actor.getColor().equals(game.equipSelectColor)){
				actor.setColor(game.nullColor);
			}else{
				int selectsize = 0;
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


}
