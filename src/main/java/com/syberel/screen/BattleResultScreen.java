/*
 * Builds the battle result screen from a FightResult and, on a win, writes parts of that result
 * back into the player's hero. The constructor picks a victory or defeat layout, fills a root
 * table with experience bars, creature and magic progress and a share button, and prepares the
 * drop, mission and creature level-up dialogs plus the flags that say which ones apply. show()
 * reads those flags to open the dialogs and the level-up animation, so the constructor must run
 * first. The screen is its own touch listener on the root table and the share button, and touchUp
 * returns to the calling screen or sends a share message.
 */
package com.syberel.screen;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.prinero.internal.ObjectType;
import com.prinero.internal.rankexp;
import com.prinero.model.AreaMatch;
import com.prinero.model.Equip;
import com.prinero.model.FightRank;
import com.prinero.model.Hero;
import com.prinero.model.HeroAndCreatureMap;
import com.prinero.model.HeroAndEquipMap;
import com.prinero.model.HeroAndMissionMap;
import com.prinero.model.ObjectAndMagicMap;
import com.syberel.GameClient;
import com.syberel.actor.AnimationActor;
import com.syberel.message.response.FightResult;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Doubles as the InputListener for the root table and the share button, so one touchUp handles
 * both and tells them apart by the listener actor.
 */
public class BattleResultScreen extends InputListener implements Screen{
	/**
	 * Set when any drop map in the result is non-empty; show() and the mission dialog's button
	 * read it to decide whether dlg_drop appears.
	 */
	private boolean drop=false;
	/**
	 * Set only when at least one affected mission is known to the hero and has status 1; show()
	 * then opens dlg_mission before the drop dialog.
	 */
	private boolean mission=false;
	/**
	 * One dialog per selected creature whose new rank is above its current level; show() opens all
	 * of them.
	 */
	private List<Dialog> lstCreatureLevelUp=new LinkedList<Dialog>();
	/**
	 * Set when the result's hero rank is above the hero's current rank, which makes show() play
	 * the centered level-up animation.
	 */
	private boolean levelup=false;
	private FightResult fr;
	private Screen fromScreen;
	private GameClient game;
	private Stage stage;
	Table tb_root;
	private Button bt_wx;
	/**
	 * Both stay null when the constructor returns early on a zero winner id; show() only touches
	 * them when drop or mission is set, and neither flag is set on that path.
	 */
	private Dialog dlg_drop,dlg_mission;
	/**
	 * All UI is built here, so show() has to run after the constructor to display the dialogs it
	 * prepared.
	 */
	public BattleResultScreen(final GameClient game,FightResult fr,Screen fromScreen)
	{
		this.fr=fr;
		this.fromScreen=fromScreen;
		boolean bsuccess=false;
		// A winner id of 0 counts as a victory as well as a winner id equal to the player's hero
		// id.
		if(fr.getWinHeroid()==0||fr.getWinHeroid()==game.getHero().getId())
		{
			bsuccess=true;
		}
		
		this.game=game;
		this.stage=game.makeStage();
		
		tb_root=new Table();
		tb_root.setTouchable(Touchable.enabled);
		tb_root.addListener(this);
		stage.addActor(tb_root);
		
		Table tb_head=new Table();
		tb_root.setFillParent(true);
		
		Table table=new Table();
		tb_root.add(tb_head);
		tb_root.row();
		tb_root.add(table);
		Label lbexpvalue=new Label("0",game.getSkin(),"medium_green");
		if(bsuccess)
		{
			game.sound_success.play(game.getSoundVolumn());
			tb_head.add(new Image(game.getUITR("victory")));
			// With a zero winner id only the victory image is shown; the early return also skips
			// the buff clearing at the end of the constructor.
			if(fr.getWinHeroid()==0)
			{
				return;
			}
			if(fr.getFbid()>0)
			{
				tb_head.row();
				Table tbstar=new Table();
				for(int i=0;i<fr.getFbcount();i++)
				{
					tbstar.add(new Image(game.getUITR("star")));
				}
				tb_head.add(tbstar);
			
				// Creature HP is passed on only when the battle was started from the fb screen and
				// the result carries HP data.
				if(fromScreen==game.getFbScreen()&&fr.getMpCreatureHp()!=null&&fr.getMpCreatureHp().size()>0)
				{
					game.refreshOneFbHp(fr.getFbid(), fr.getMpCreatureHp());
				}
			}
			lbexpvalue.setText("+"+fr.getGainExp());
			table.row();
			Table tb_hero=new Table();
			table.add(tb_hero);
		    tb_hero.add(new Label("Lv."+fr.getPlayerHeroRank(),game.getSkin(),"medium_yellow"));
		    
		    int progressbg_w= (int)(stage.getWidth()/6);
			// The bar is set to 0, given an animation duration and interpolation, then set to the
			// real value, so it fills from empty over 0.7 seconds instead of jumping there.
			ProgressBar pbHero = new ProgressBar(0, fr.getPlayerHeroLevelUpExp(), 1,false,game.getSkin());
			pbHero.setValue(0);
			pbHero.setAnimateDuration(0.7f);	
			pbHero.setAnimateInterpolation(Interpolation.exp5);	
			pbHero.setValue(fr.getPlayerHeroCurExp());
			Table tbExp=new Table();
			Table th = new Table();
			th.setBackground(game.getUIDrawable("default-round-large"));
			th.add(pbHero).expand().fill();
			tbExp.add(th).width( progressbg_w);
			if(fr.getGainExp()>0){
				tbExp.add(lbexpvalue);lbexpvalue.addAction(forever(sequence(fadeIn(0.3f),delay(0.4f),fadeOut(0.3f))));
			}
			tb_hero.add(tbExp);
			
			if(fr.getAddfightscore()>0)
			{
				Table tb_fightscore=new Table();
				tb_fightscore.add(new Label("pvp战绩",game.getSkin(),"medium_yellow"));
				tb_fightscore.add(new Label("+"+fr.getAddfightscore(),game.getSkin(),"medium_white"));
				tb_hero.add(tb_fightscore).spaceLeft(8);
			}
			bt_wx=new TextButton("分享", game.getSkin());
			
			bt_wx.addListener(this);
		    tb_hero.add(bt_wx);
			// This test and the creature level test below read the hero as it is before
			// synFromFightResult is called at the end of this branch.
			if(fr.getPlayerHeroRank()>game.getHero().getRank())
			{
				levelup=true;
				Image lbLevelUp = new Image(game.getUITR("shengji"));
				tbExp.add(lbLevelUp); lbLevelUp.addAction(forever(sequence(fadeOut(0.6f),delay(0.6f),fadeIn(0.6f))));
			}
			
		    
		    // The non-empty check here also keeps the division in the team experience label from
		    // dividing by zero.
		    if(fr.getMpCreatureLevel()!=null&&fr.getMpCreatureLevel().size()>0)
		    {
		    	table.row();
		    	Table tb_exp=new Table();
		    	tb_exp.add(new Image(game.getUITR("duiwuhuodejingyan")));
		    	if(fr.getGainExp()>0)
				{
		    		// Team experience is the hero's gain times six, split evenly across the listed
		    		// creatures; the 6L makes the product a long. For example, a gain of 100 with
		    		// 3 creatures shows +200.
		    		tb_exp.add(new Label("+"+fr.getGainExp()*6L/fr.getMpCreatureLevel().size(),game.getSkin(),"medium_green"));
				}
		    	
				table.add(tb_exp);
					table.row();
					Table tb_creature=new Table();
					tb_creature.defaults().padLeft(4).padRight(4);
					table.add(tb_creature);
					for(Map.Entry<Integer, rankexp> entry:fr.getMpCreatureLevel().entrySet())
					{
						rankexp re=entry.getValue();
						// Result entries whose key is not among the hero's selected creatures are
						// skipped without any row.
						HeroAndCreatureMap hcm=game.getHero().getMpHeroAndCreature_selected().get(entry.getKey());
						if(hcm!=null)
						{
							Table tb_creatureunit=new Table();
						tb_creatureunit.setBackground(game.getUIDrawable("bt_bg"));
							tb_creature.add(tb_creatureunit);
							
							Image img_creature = new Image(game.getCreatureInBagDrawble(hcm.getFkcreatureid()));
							
							Table tb_img=new Table();
							tb_img.setBackground(img_creature.getDrawable());
							tb_creatureunit.add(tb_img);
							
							Table tb_creatureunit_exp=new Table();
							tb_creatureunit.row();
							tb_creatureunit.add(tb_creatureunit_exp);
							
							Label l=new Label("Lv"+re.rank,game.getSkin(),"medium_yellow");
							tb_creatureunit_exp.add(l);
							tb_creatureunit_exp.row();
							
							ProgressBar pbCreature =new ProgressBar(0, re.levelupexp, 1,false,game.getSkin());
							pbCreature.setValue(0);
							pbCreature.setAnimateDuration(0.7f);
							pbCreature.setAnimateInterpolation(Interpolation.exp5);	
							pbCreature.setValue(re.exp);
							tb_creatureunit_exp.add(pbCreature).width(img_creature.getWidth());
							
							TextureRegion tr_arrow=game.getUITR("arrow");
							//有升级的显示升级信息
							if(hcm.getLevel()<re.rank)
							{
								// The dialog shows old and new stats side by side, and its OK
								// button closes it through the standard Dialog button handling.
								Dialog dlg=new Dialog("",game.getSkin(),"dialog");
								dlg.button(new Button(game.getSkin(), "mapinfo_ok"),true);
								
								
								// The stats are worked out on a copy with the new level, so the
								// hero's own creature entry keeps its old values for the left-hand
								// column.
								HeroAndCreatureMap newHcm=hcm.copyObject();
								newHcm.setLevel(re.rank);
								newHcm.initCreatureAttribute();
								
								Table tbhead=new Table();
								tbhead.add(new Image(game.getCreatureInBagDrawble(newHcm.getFkcreatureid())));
								tbhead.add(new Label(newHcm.getCreature().getName(), game.getSkin(),"medium_white"));
								dlg.getContentTable().add(tbhead);
								dlg.getContentTable().row();
								
								Table tbbody=new Table();
								dlg.getContentTable().add(tbbody).expand().fill();
								
								tbbody.add(new Label("LV", game.getSkin(),"medium_yellow"));
								Table tbcont=new Table();
								tbcont.add(new Label(hcm.getLevel()+"",game.getSkin(),"medium_white"));
								tbcont.add(new Image(tr_arrow));
								tbcont.add(new Label(re.rank+ "", game.getSkin(),"medium_green"));
								tbbody.add(tbcont);
								tbbody.row();
								
								tbbody.add(new Label("生命", game.getSkin(),"medium_yellow"));
								Table tbcont1=new Table();
								tbcont1.add(new Label(hcm.getHp()+"",game.getSkin(),"medium_white"));
								tbcont1.add(new Image(tr_arrow));
								tbcont1.add(new Label(newHcm.getHp()+ "", game.getSkin(),"medium_green"));
								tbbody.add(tbcont1);
								tbbody.row();
								
								// Physical damage rows appear only when the creature has positive
								// minimum physical attack.
								if(hcm.getAttackpmin()>0)
								{
									tbbody.add(new Label("最小物理伤害", game.getSkin(),"medium_yellow"));
									Table tbcont2=new Table();
									tbcont2.add(new Label(hcm.getAttackpmin()+"",game.getSkin(),"medium_white"));
									tbcont2.add(new Image(tr_arrow));
									tbcont2.add(new Label(newHcm.getAttackpmin()+ "", game.getSkin(),"medium_green"));
									tbbody.add(tbcont2);
									tbbody.row();
									
									tbbody.add(new Label("最大物理伤害", game.getSkin(),"medium_yellow"));
									Table tbcont3=new Table();
									tbcont3.add(new Label(hcm.getAttackpmax()+"",game.getSkin(),"medium_white"));
									tbcont3.add(new Image(tr_arrow));
									tbcont3.add(new Label(newHcm.getAttackpmax()+ "", game.getSkin(),"medium_green"));
									tbbody.add(tbcont3);
									tbbody.row();
								}
								// A negative magic attack is treated as healing. A minimum of -30
								// gets the healing label and shows 30, because Math.abs drops the
								// sign in both columns.
								if(hcm.getAttackmmin()!=0)
								{
									if(hcm.getAttackmmin()>0)
									{
										tbbody.add(new Label("最小法术伤害", game.getSkin(),"medium_yellow"));
									}else
									{
										tbbody.add(new Label("最小治疗量", game.getSkin(),"medium_yellow"));
									}
									Table tbcont2=new Table();
									tbcont2.add(new Label(Math.abs(hcm.getAttackmmin())+"",game.getSkin(),"medium_white"));
									tbcont2.add(new Image(tr_arrow));
									tbcont2.add(new Label(Math.abs(newHcm.getAttackmmin())+ "", game.getSkin(),"medium_green"));
									tbbody.add(tbcont2);
									tbbody.row();
									
									if(hcm.getAttackmmin()>0)
									{
										tbbody.add(new Label("最大法术伤害", game.getSkin(),"medium_yellow"));
									}else
									{
										tbbody.add(new Label("最大治疗量", game.getSkin(),"medium_yellow"));
									}
									Table tbcont3=new Table();
									tbcont3.add(new Label(Math.abs(hcm.getAttackmmax())+"",game.getSkin(),"medium_white"));
									tbcont3.add(new Image(tr_arrow));
									tbcont3.add(new Label(Math.abs(newHcm.getAttackmmax())+ "", game.getSkin(),"medium_green"));
									tbbody.add(tbcont3);
									tbbody.row();
								}
								
								lstCreatureLevelUp.add(dlg);
								// The creature image on a leveled-up unit blinks forever as a
								// marker.
								tb_img.addAction(forever(sequence(fadeIn(1),delay(0.6f),fadeOut(0.5f))));
							}
							
							

						}
					}
		    	
		    }

			
			Map<Integer, Integer> mpMagicProf=fr.getMpFiredMagicProf();
			if(mpMagicProf!=null&&mpMagicProf.size()>0)
			{
				table.row();
		    	table.add(new Image(game.getUITR("fashuqingkuang")));
		    		
		    		table.row();
					Table tb_magic=new Table();
					table.add(tb_magic);
					for(Map.Entry<Integer, Integer> entry:mpMagicProf.entrySet())
					{
						Table tb_unit=new Table();
							tb_unit.setBackground(game.getUIDrawable("bt_bg"));
						Image img_magic = new Image(game.getMagicIconDrawable(entry.getKey()));
						tb_unit.add(img_magic);
						tb_unit.row();
						
						ObjectAndMagicMap omm=game.getHero().getMpMagic_selected().get(entry.getKey());
						if(omm!=null)
						{
							// Proficiency bars use the fixed maximum from ObjectAndMagicMap and
							// animate from 0 like the experience bars.
							ProgressBar pbMagic=new ProgressBar(0, ObjectAndMagicMap.maxproficiency, 1,false,game.getSkin());
							pbMagic.setValue(0);
							pbMagic.setAnimateDuration(0.7f);
							
							pbMagic.setValue(entry.getValue());
							
							// The gain must be taken before setProficiency overwrites the hero's
							// stored value. Old 40 and new 55 give "+15", and no label appears
							// when the gain is 0 or less. The hero's own map entry is changed
							// here, and makeLevel runs after the update.
							int prof_span=entry.getValue()-omm.getProficiency();
							omm.setProficiency(entry.getValue());
							
							tb_unit.add(new Label("Lv"+omm.makeLevel(),game.getSkin(),"medium_yellow"));
							tb_unit.row();
							
							Table tt = new Table(); 
							tt.add(pbMagic).width(img_magic.getWidth());
							if(prof_span>0)
							{
								tt.add(new Label("+"+prof_span,game.getSkin(),"medium_green"));
							}
							tb_unit.add(tt);
							
							tb_magic.add(tb_unit).padRight(5);
						}
					}

			}

			// The damage header and number, plus the boss message when the fight is finished, are
			// added only when damage is above zero, ahead of the drop header.
			dlg_drop=new Dialog("",game.getSkin(),"dialog");
			if(fr.getDam()>0)
			{
				dlg_drop.getContentTable().add(new Image(game.getUITR("header_dam")));
				dlg_drop.getContentTable().row();
				dlg_drop.getContentTable().add(game.makeNumberTable(fr.getDam(), 0, 0));
				if(fr.isFinish())
				{
					dlg_drop.getContentTable().row();
					dlg_drop.getContentTable().add(new Label("恭喜，BOSS被击败！", game.getSkin(),"medium_red"));
					
				}
				
				dlg_drop.getContentTable().row();
			}
			// Pressing OK plays the coin sound on release, and the Dialog button closes the drop
			// dialog.
			Button bt=new Button(game.getSkin(), "mapinfo_ok");
			bt.addListener(new InputListener(){

				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					
					return true;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					Sound sound_other=game.getSound("coin");
					sound_other.play(game.getSoundVolumn());
				}
				
			});
			dlg_drop.button(bt,true);
			// A player-type opponent gets a different header image from the default drop header.
			if(fr.getOtherHero()!=null&&fr.getOtherHero().getType()==Hero.TYPE_PLAYER)
			{
				dlg_drop.getContentTable().add(new Image(game.getUITR("header_qiangduo")));
			}else
			{
				dlg_drop.getContentTable().add(new Image(game.getUITR("header_dropinfo")));
			}
			dlg_drop.getContentTable().row();
			
			dlg_mission=new Dialog("",game.getSkin(),"dialog2");
			Button bt1=new Button(game.getSkin(), "mapinfo_ok");
			// dlg_mission opens first in show(), so this button chains to the drop dialog when
			// there are drops. The Dialog's own button handling closes the mission dialog either
			// way.
			bt1.addListener(new InputListener(){

				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					return true;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer,
						int button) {
					if(drop)
					{
						dlg_drop.show(stage);
					}else
					{
						dlg_mission.hide();
					}
				}
			});
			dlg_mission.button(bt1,true);
			dlg_mission.getContentTable().add(new Label("完成任务", game.getSkin(),"medium_yellow"));
			dlg_mission.getContentTable().row();
			Table tb_drop=new Table();
			dlg_drop.getContentTable().add(tb_drop);
			
			// Each drop category sets drop on its own, so one non-empty map is enough for the drop
			// dialog to be shown.
			if(fr.getMpDropResource()!=null&&fr.getMpDropResource().size()>0)
			{
				drop=true;
				for(Map.Entry<Integer,Integer> entry:fr.getMpDropResource().entrySet())
				{
					Image img = new Image(game.getResourceDrawable_Big(entry.getKey()));
					Table tb_unit=new Table();
						tb_unit.setBackground(game.getUIDrawable("bt_bg"));
							tb_unit.add(new Label(game.getObjectName(ObjectType.TYPE_RESOURCE, entry.getKey()), game.getSkin(), "medium_yellow"));
						tb_unit.row();
					tb_unit.add(img);
					tb_unit.row();
					tb_unit.add(new Label("x"+String.valueOf(entry.getValue()),game.getSkin(),"medium_white"));
					tb_drop.add(tb_unit);
				}
			}
			Map<Integer, HeroAndEquipMap>  mpEquip=fr.getMpDropEquip();
			if(mpEquip!=null&&mpEquip.size()>0)
			{
				drop=true;
				for(Map.Entry<Integer, HeroAndEquipMap> entry:mpEquip.entrySet())
				{
					HeroAndEquipMap hem=entry.getValue();
					// The equipment position is looked up to choose the icon. The rank sets the
					// name style, and the rank and equip set id set the frame.
					String pos=Equip.mpPosition.get(hem.getEquip().getPosition());
					Table tb_unit=new Table();
				tb_unit.setBackground(game.getUIDrawable("bt_bg"));
						tb_unit.add(new Label(hem.getEquip().getName(), game.getWinInfoLabelStyleByEquipRank(hem.getEquip().getRank())));
						tb_unit.row();
					Stack stack = new Stack();
					stack.add(game.getEquipStaticIconImage( pos,hem.getEquip().getId()));
					stack.add(new Image(game.getEquipEdgeDrawable(hem.getEquip().getRank(),hem.getEquip().getEquipsetid()>0)));
					tb_unit.add(stack);
						tb_unit.row();
					tb_unit.add(new Label("x1", game.getSkin(),"medium_white"));
					tb_drop.add(tb_unit);
				}
			}
			
			Map<Integer, ObjectAndMagicMap> mpDropMagic=fr.getMpDropMagic();
			if(mpDropMagic!=null&&mpDropMagic.size()>0)
			{
				drop=true;
				for(Map.Entry<Integer, ObjectAndMagicMap> entry:mpDropMagic.entrySet())
				{
					ObjectAndMagicMap omm=entry.getValue();
					Table tb_unit=new Table();
				tb_unit.setBackground(game.getUIDrawable("bt_bg"));
						tb_unit.add(new Label(omm.getMagic().getName(), game.getSkin(),"medium_yellow"));
						tb_unit.row();
					tb_unit.add(game.getMagicStaticIconImage(omm.getMagic().getId()));
					tb_unit.row();
					tb_unit.add(new Label("x1", game.getSkin(),"medium_white"));
					tb_drop.add(tb_unit);
				}
			}
			
			Map<Integer, HeroAndCreatureMap> mpDropCreature=fr.getMpDropCreature();
			if(mpDropCreature!=null&&mpDropCreature.size()>0)
			{
				drop=true;
				for(Map.Entry<Integer, HeroAndCreatureMap> entry:mpDropCreature.entrySet())
				{
					HeroAndCreatureMap hcm=entry.getValue();
					Table tb_unit=new Table();
					tb_unit.setBackground(game.getUIDrawable("bt_bg"));
						tb_unit.add(new Label(hcm.getCreature().getName(), game.getSkin(),"medium_yellow"));
						tb_unit.row();
					tb_unit.add(game.getCreatureStaticIconImage(hcm.getFkcreatureid()));
					tb_unit.row();
					tb_unit.add(new Label("x1", game.getSkin(),"medium_white"));
					tb_drop.add(tb_unit);
				}
			}
			
			Map<Integer, HeroAndMissionMap> mpHmm=fr.getMpAffectedMission();
			if(mpHmm!=null&&mpHmm.size()>0)
			{
				for(Map.Entry<Integer, HeroAndMissionMap> entry:mpHmm.entrySet())
				{
					HeroAndMissionMap hmm=game.getHero().getMpMission().get(entry.getKey());
					// A mission is listed only if the hero already knows it and the affected copy
					// has status 1; other entries are ignored.
					if(hmm!=null&&entry.getValue().getStatus()==1)
					{
						mission=true;
						Label lb=new Label(hmm.getMission().getName(), game.getSkin(),"medium_remark");
						dlg_mission.getContentTable().add(lb);
						dlg_mission.getContentTable().row();
					}
				}
			}
			
			if(fr.getWinHeroid()!=0)
			{
				game.getHero().synFromFightResult(fr);
			}
		}else
		{
			// On defeat only the fail image, any lost coins and the city fight data are shown. No
			// drop, mission or level-up dialog is prepared.
			game.sound_fail.play(game.getSoundVolumn());
			tb_head.add(new Image(game.getUITR("fail")));
			if(fr!=null&&fr.getLostcoin()>0)
			{
				tb_head.row();
				tb_head.add(new Label("丢失"+fr.getLostcoin()+"金币",game.getSkin(),"medium_red"));
			}
			// City fight count and mr are copied to the hero only when the count is positive, and
			// mr only when it is present.
			if(fr!=null&&fr.getCityfightcount()>0)
			{
				game.getHero().setCityfightcount(fr.getCityfightcount());
				if(fr.getMr()!=null)
				{
					game.getHero().setMr(fr.getMr());
				}
			}
		}
		
		// Buffs are cleared for result type 0, on both the win and loss paths that reach this
		// point.
		if(fr.getType()==0)
		{
			game.getHero().clearAllBuff();
		}
		
	}
	
	
	
	
	@Override
	public void render(float delta) {
		
		// Clears to opaque black and then advances and draws the stage, which runs the fade, blink
		// and bar animations set up in the constructor.
		Gdx.gl.glClearColor( 0, 0, 0, 1 );
        Gdx.gl.glClear( GL20.GL_COLOR_BUFFER_BIT );
		stage.act();
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void show() {
		
		// The stage becomes the input processor each time the screen is shown, so the root table
		// and dialogs receive touches.
		Gdx.input.setInputProcessor (stage); 
		// When both flags are set, only the mission dialog opens here, and its button opens the
		// drop dialog afterwards.
		if(mission){
			dlg_mission.show(stage);
		}
		else if(drop)
		{
			dlg_drop.show(stage);
		}
		
		if(lstCreatureLevelUp.size()>0)
		{
			// All level-up dialogs open at once, after the mission or drop dialog, so they are
			// stacked above it.
			for(int i=0;i<lstCreatureLevelUp.size();i++)
			{
				lstCreatureLevelUp.get(i).show(stage);
			}
		}
		
		if(levelup)
		{
			// The left animation from the levelup set is centered on the stage and removed after
			// the game's magic animation duration.
			AnimationActor ani_levelup=new AnimationActor( game.getMagicAnimation("levelup").get("left"));
			ani_levelup.setPosition(stage.getWidth()/2 - ani_levelup.getWidth()/2   ,   stage.getHeight()/2 - ani_levelup.getHeight()/2);
			stage.addActor(ani_levelup);
			ani_levelup.addAction(sequence(delay(game.animation_magic_duration),removeActor()));
		}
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

	/**
	 * Only the stage is released; hide() does nothing, so whoever switches away decides when this
	 * is called.
	 */
	@Override
	public void dispose() {
		stage.dispose();
	}

	/**
	 * touchDown returns true, which is what makes scene2d send this touchUp to the root table and
	 * the share button.
	 */
	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer,int button) {
		Actor actor = event.getListenerActor(); 
		// A tap anywhere on the root table leaves the screen, unless the share button cancelled
		// the event.
		if (actor == tb_root){        
			if(!event.isCancelled()){
				game.sound_fail.stop();
				game.sound_success.stop();
				// With no source screen, the game goes to the home city only if a game event
				// listener exists; without one the tap has no effect.
				if(fromScreen==null)
				{
					if(game.getGameEventListener()!=null)
					{
						game.getGameEventListener().onShowMapView(1);
						game.setScreen(game.getHomeCityScreen());
					}
				}
				else
				{
					if(fromScreen==game.getHomeCityScreen())
					{
						// Returning to the home city refreshes its area matches when the result
						// has them, otherwise its pvp head and sequence, using the rank found for
						// the hero's current fight score.
						if(fr.getMpAm()!=null)
						{
							Map<String, AreaMatch> mp=game.getHomeCityScreen().sortAm(fr.getMpAm());
							game.getHomeCityScreen().refreshMatch_am(mp);
						}else
						{
							FightRank fightRank=game.findFightRankByScore(game.getHero().getFightscore());
							game.getHomeCityScreen().refreshPvpHead(fightRank);
							game.getHomeCityScreen().refreshPvpSeq();
						}
					}
					game.setScreen(fromScreen);
				}
			}	
    	}
		else if(actor==bt_wx)
		{
			// Cancelling stops the event before it reaches the root table's listener, so sharing
			// does not also leave the screen.
			event.cancel();
			String msg="";
			if(fr.getOtherHero()==null)
			{
				// Without an opponent there is nothing to share.
			}else if(fr.getFbcount()>0)
			{
				msg="我在[随行战]的游戏中，击败"+fr.getOtherHero().getName()+"，获得"+fr.getFbcount()+"星荣誉，其他人要努力呀！";
			}else
			{
			   if(fr.getOtherHero().getType()==Hero.TYPE_PLAYER)
			   {
				   msg="我在[随行战]的游戏中，击败"+fr.getOtherHero().getRank()+"级玩家"+fr.getOtherHero().getName()+"！";
			   }else
			   {
				   if(fr.getOtherHero().getType()==Hero.TYPE_NPC&&fr.getDam()>0)
				   {
					   msg="我在[随行战]的游戏中，攻击BOSS*"+fr.getOtherHero().getName()+"*，造成"+fr.getDam()+"伤害，求助大家一起来击败它！";
				   }
				   
			   }
			
			}
			// An empty message means nothing to share and nothing is sent: there is no opponent,
			// or the opponent is an NPC with no damage dealt.
			if(msg.length()>0)
			{
				game.sendWxMsg(msg, "");
			}
		}

	}
	/**
	 * Returning true claims the touch so the matching touchUp is delivered to this listener.
	 */
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer,
			int button) {

		return true;
	}	  
	
}
