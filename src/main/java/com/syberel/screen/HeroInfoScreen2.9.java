package com.syberel.screen;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.prinero.internal.MathTool;
import com.prinero.internal.rankexp;
import com.prinero.model.Equip;
import com.prinero.model.HeroAndCreatureMap;
import com.prinero.model.HeroAndEquipMap;
import com.prinero.model.ObjectAndMagicMap;
import com.prinero.model.Resource;
import com.syberel.BagTableCell;
import com.syberel.GameClient;
import com.syberel.actor.InfoWindow;
import java.util.LinkedHashMap;
import java.util.Map;

public class HeroInfoScreen2 extends InputListener implements Screen, Net.HttpResponseListener{
	
	class MyDragListener extends DragListener {

		@Override
		public void dragStart(InputEvent event, float x, float y, int pointer) {
		}

		@Override
		public void drag(InputEvent event, float x, float y, int pointer) {
			showenable=false;
			Actor a = event.getListenerActor();
			Image img=null;
			// A slot is either a bare Image or a Stack whose first child is its Image.
			if( a instanceof Image){
				img=(Image)a;
			}else if(a instanceof Stack){
				Stack stk=(Stack)a;
				img=(Image)stk.getChildren().get(0) ;
			}
			Vector2 v2=new Vector2(x,y);
			v2=a.localToStageCoordinates(v2);
			// Reset on every drag step; a drop only acts if a slot sets it again before dragStop.
			img_enter=null;

			String name=a.getName();
			if("creature-inbag".equals(name)){
				BagTableCell btc=mpImageToCreatureInBag.get(img);
				dragFromBagToBattle(img, btc ,v2 ,getTouchDownX(),getTouchDownY(), mpImageToCreatureInBattle);
			}else if("creature-inbattle".equals(name)){
				BagTableCell btc=mpImageToCreatureInBattle.get(a);
				int seq=btc.objectid;
				// A battle slot with no selected creature hides the drag image instead of dragging
				// an empty slot.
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
				Actor icon=(Actor)((Stack)a).getChildren().get(0);
				// An icon name ending in "=0" marks an equip position that holds nothing, so there
				// is nothing to drag.
				if(icon.getName().endsWith("=0")){
					// the pos has no equip
					img_dragging.setVisible(false);
					return ;
				}
				img_dragging.setDrawable(img.getDrawable());
				// Keeps the grab point at the same relative spot on the drag image: touching x=20
				// on an 80-wide slot with a 40-wide drag image places it 10 units left of the
				// pointer.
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
				// An objectid of 0 means the bag cell is empty and gives nothing to load.
				if(btc.objectid==0){return ;}
				// The hovered image must sit two parents below the battle table, so a drop over
				// any other widget does nothing.
				if(img_enter!=null && img_enter.getParent().getParent()==tb_creatureInBattle){
					int hcmid=btc.objectid;
					BagTableCell btcInbattle=mpImageToCreatureInBattle.get(img_enter);
					int seq=btcInbattle.objectid;
					// The hover highlight on the target slot is cleared before the load request is
					// sent.
					btcInbattle.img_bg.setColor(game.nullColor);
					act_load_creature(hcmid, seq);
				}
			}else if("creature-inbattle".equals(name)){
				// Dropping below the slot's own bottom edge (negative local y) unloads the
				// creature; any other drop counts as a reorder attempt.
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
				// As with creatures, a release below the slot's bottom edge unloads the magic,
				// found by its battle sequence.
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
				
				// The equip action runs only if the pointer moved more than 10 units on either
				// axis from touch-down, so a plain tap neither loads nor unloads.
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
					// An equip whose required rank is above the hero's rank is refused with a
					// message and is not loaded.
					if(equipinbag.getUserank()>game.getHero().getRank()){
						win_wait.showMsg("英雄等级不够", true);
						return ;
					}else{
						act_load_equip(equipid);
					}
				}
			}else if("equip-inbattle".equals(name)){
				Actor icon=(Actor)((Stack)a).getChildren().get(0);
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
					// pos stays 0 when the dragged Stack is not among the battle equip positions;
					// no unload is sent then.
					if(pos==0){return ;}
					act_unload_equip(pos);
				}
			}
			img_enter=null;
		}
		
	}
	
	class LevelupShowListener extends InputListener{
		int touchy;

		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			// Returning true claims the touch so that touchUp is delivered to this listener.
			return true;
		}

		@Override
		public void touchDragged(InputEvent event, float x, float y, int pointer) {
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			Actor ctrl=event.getListenerActor();
			// A release below the actor is a swipe and leaves the selection unchanged.
			if(y<0){/*滑动*/return;}
			if(ctrl.getColor().equals(game.equipSelectColor)){
				ctrl.setColor(game.nullColor);
			}else{
				ctrl.setColor(game.equipSelectColor);
			}
			
			// 计算所需来的费用和经验。
			int cost=makeLevelUpCost();
			int exp=makeLevelUpExp();
			
			
			
			// Cleared first so each toggle replaces the cost row instead of appending another.
			tb_levelup_cost.clear();
			
			tb_levelup_cost.add(game.getResourceImage(Resource.ID_COIN));
			tb_levelup_cost.add(new Label("x"+cost, game.getSkin(), "medium_yellow"));
			// The preview adds the gained exp to the creature's current level and exp; the bar's
			// range becomes the exp needed for the next level.
			rankexp re=MathTool.countRank(hcm_select.getLevel(), hcm_select.getExp(), exp);
			lb_exp_get.setText(""+exp);
			lb_level_new.setText("Lv"+re.rank);
			pb_exp.setRange(0, re.levelupexp);
			pb_exp.setValue(re.exp);
		}
	}

	class refreshCreatureInfoRunnable implements Runnable{
		HeroAndCreatureMap oldhcm;
		HeroAndCreatureMap newhcm;
		public refreshCreatureInfoRunnable(HeroAndCreatureMap oldhcm,HeroAndCreatureMap newhcm) {
			this.oldhcm=oldhcm;
			this.newhcm=newhcm;
		}
		@Override
		public void run() {
			// The star image is redrawn only when the ladder value changed.
			if(oldhcm.getLadder()!=newhcm.getLadder()){
				img_star.setDrawable(game.getSingleNumberDrawable(newhcm.getLadder(),3));
			}
			game.refreshWinCreatureInfo(tb_info_right, newhcm);
			// Packed after the right-hand info is rebuilt so the dialog fits the new content.
			dlg_info.pack();
			
			TextureRegion tr_arrow=game.getUITR("arrow");
			dlg_creatureLadderup.setUserObject(newhcm);
			// The ladder-up content is cleared before rebuilding so repeated shows do not stack
			// rows.
			dlg_creatureLadderup.getContentTable().clear();
			Table tbhead=new Table();
			tbhead.add(new Image(game.getCreatureInBagDrawble(newhcm.getFkcreatureid())));
			tbhead.add(new Label("Lv"+newhcm.getLevel()+" "+newhcm.getCreature().getName(), game.getSkin(),"medium_white"));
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
			// The sign of the old creature's minimum magic attack picks the rows: zero shows no
			// magic rows, positive shows spell damage, and negative shows healing amounts, printed
			// without the minus sign by Math.abs.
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
			dlg_creatureLadderup.show(stage);
		}
		
	}
	Table tb_creatureInBattle;
	Table tb_magicInBattle;
	Map<Image,BagTableCell> mpImageToCreatureInBattle=new LinkedHashMap<Image,BagTableCell>();
	Map<Image,BagTableCell> mpImageToCreatureInBag=new LinkedHashMap<Image,BagTableCell>();
	Map<Image, BagTableCell> mpImageToMagicInBattle = new LinkedHashMap<Image, BagTableCell>();
	Map<Image, BagTableCell> mpImageToMagicInBag = new LinkedHashMap<Image, BagTableCell>();
	Image img_dragging=new Image();
	
	/**
	 * The battle slot currently under the dragged item, or null when none.
	 */
	Image img_enter=null;
	//装备栏1
	Map<Integer,Stack> mpEquipImageInBattle=new LinkedHashMap<Integer, Stack>();
	
	Map<Image, BagTableCell> mpImageToEquipInBag=new LinkedHashMap<Image, BagTableCell>();
	boolean showenable=false;
	
	
	Table tb_levelup_cost=new Table();
	private HeroAndCreatureMap hcm_select=null;
	GameClient game;
	Stage stage;
	Dialog dlg_info;
	Table tb_info_right;
	
	Image img_star;
	Label lb_level_new;
	Label lb_exp_get;
	ProgressBar pb_exp;

	Dialog dlg_creatureLadderup;
	InfoWindow win_wait;

}
