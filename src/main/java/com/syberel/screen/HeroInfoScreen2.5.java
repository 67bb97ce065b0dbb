package com.syberel.screen;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Interpolation;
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
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.prinero.internal.ObjectType;
import com.prinero.model.HeroAndCreatureMap;
import com.prinero.model.ObjectCost;
import com.prinero.model.Resource;
import com.syberel.GameClient;
import com.syberel.NetAdapter;
import com.syberel.actor.InfoWindow;
import com.syberel.message.request.ClearPointsReq;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HeroInfoScreen2 extends InputListener implements Screen,Net.HttpResponseListener
{	
	Button bt_plus;
	Image img_attackm;
	Image img_attackp;
	Image img_defendm;
	Image img_defendp;
	Label lb_attackm;
	Label lb_attackp;
	Label lb_defendm;
	Label lb_defendp;
	Map<CheckBox,Label> mpAttribute=new LinkedHashMap<CheckBox, Label>();
	int unitcount_per_row= 6;
	boolean showenable=false;
	Table tb_ladderup_cost=new Table();
	LadderupShowListener ladderupshowlis=new LadderupShowListener();
	LevelupShowListener levelupshowlis=new LevelupShowListener();
	private Map<Table,HeroAndCreatureMap> mpLevelupCreatureShow=new LinkedHashMap<Table, HeroAndCreatureMap>();
	private Map<Table,HeroAndCreatureMap> mpLadderupCreatureShow=new LinkedHashMap<Table, HeroAndCreatureMap>();
	private HeroAndCreatureMap hcm_select=null;
	GameClient game;
	Sound sound_tick;
	Sound sound_button;
	Stage stage;
	Window win_info;
	Window win_info_bag;
	Window win_info_battle;
	Dialog dlg_info_magic;
	Dialog dlg_info;
	Window dlg_ladderup_select;
	Table tb_ladderup_select;
	Window dlg_creatureup;
	Label lb_resource_gem;
	Label lb_resource_iron;
	Label lb_resource_wood;
	Label lb_creatureup_attack;
	Label lb_creatureup_critical;
	Label lb_creatureup_hpfactor;
	Window dlg_levelup_select;
	Table tb_levelup_select;
	Label lb_level_new;
	Label lb_exp_get;
	ProgressBar pb_exp;
	Dialog dlg_clearpoints;
	Dialog dlg_creatureLadderup;
	InfoWindow win_wait;

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		Actor actor=event.getListenerActor();
		String name = actor.getName();
		showenable=true;
		if(actor==dlg_info||actor==dlg_info_magic||actor==win_info_bag|| actor==win_info_battle ||actor==dlg_clearpoints||actor==dlg_creatureLadderup)
		{
			// a touch outside the window closes it
			int X=(int)x;
			int Y=(int)y;
			// x and y are local to the listener actor, so a touch is outside when it is negative
			// or beyond the actor's width or height.
			if(X<0||X>actor.getWidth()||Y<0||Y>actor.getHeight())
			{
				if(actor==win_info_bag)
				{
					win_info_bag.setVisible(false);
					// Shifts the touch point by this window's position so it can be compared with
					// the battle window's bounds; the battle window stays open only if the touch
					// landed on it.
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
					// Mirror of the bag case: the bag window stays open only if the touch landed
					// on it.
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
		// Returning true keeps this listener receiving the rest of this touch.
		return true;
	}
	private void setCheck(CheckBox cb)
	{
		sound_tick.play(game.getSoundVolumn());
		// Radio behaviour: checking a box unchecks all others; unchecking one leaves none checked.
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
						// The creature being levelled is never offered as its own material.
						if(hcm!=hcm_select)
						{
							Table tb=game.makeCreatureShowTable(hcm);
							tb.setTouchable(Touchable.enabled);
							tb.addListener(levelupshowlis);
							tb_levelup_select.add(tb);
							// Inserts a row break after every unitcount_per_row-1 tables, so with
							// 6 per row a new row starts after the 5th, 10th, … candidate (i=4
							// gives (4+1)%5==0).
							if( (i+1)%(unitcount_per_row-1)==0)
							{
								tb_levelup_select.row();
							}
							mpLevelupCreatureShow.put(tb, hcm);
							i++;
						}
					}
				}
				// The selection dialog opens only if at least one other creature was listed.
				if(mpCreatureInBag!=null && mpCreatureInBag.size()!=0 && mpLevelupCreatureShow.size()!=0)
				{
					// Slides the info dialog to the left edge over 0.5s, then opens the selection
					// dialog to its right, centred vertically. hcm_select is read when the slide
					// ends, not now.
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
				// Evolving needs a rank entry for the current ladder and a level at or above it.
				if(needrank!=null && hcm_select.getLevel()>=needrank)
				{	
					List<HeroAndCreatureMap> lstSameCreature = game.getHero().findCreatureByCreatureID(hcm_select.getFkcreatureid());
					List<HeroAndCreatureMap> lstDelCreature=new LinkedList<HeroAndCreatureMap>();
					int i;
					for(i=0;i<lstSameCreature.size();i++)
					{
						HeroAndCreatureMap hcm = lstSameCreature.get(i);
						// Material must share the creature ID and ladder but not the selected
						// creature's id.
						if(hcm.getId()!=hcm_select.getId() && hcm.getLadder()== hcm_select.getLadder())
						{
							lstDelCreature.add(hcm);
						}
					}

					// Fewer than ladder_count matching creatures blocks evolving.
					if(lstDelCreature.size()< ObjectType.ladder_count)
					{
						win_wait.showMsg("需要"+ObjectType.ladder_count+"个同星级生物!", true);
					}
					else
					{
						List<ObjectCost> lstCost = game.getMpActionCostResource().get(ObjectType.ACTION_ID_LADDERUP_BASE);
						// With no cost list for the ladder-up action the dialog is not opened.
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
								// The base cost grows with the current ladder; a base count of 10
								// at ladder 2 costs 10*(2+1)=30. It is green when the hero holds
								// at least that much, red otherwise.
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
								// Same wrapping as the level-up grid: with unitcount_per_row 6,
								// five candidates per row.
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
					// The critical rate is shown doubled; a rate of 5 displays as 10.
					lb_creatureup_critical.setText(""+(hcm.getCriticalrate()*2));
					lb_creatureup_hpfactor.setText(""+hcm.getHpfactor());
					// Keeps the creature on the dialog so later handlers can read which one is
					// being upgraded.
					dlg_creatureup.setUserObject(hcm);
					dlg_creatureup.toFront();
					dlg_creatureup.pack();
					dlg_creatureup.setPosition(dlg_info.getX()+dlg_info.getWidth(), stage.getHeight()/2f-dlg_creatureup.getHeight()/2f);
					dlg_creatureup.setVisible(true);
	            }}));		
		}
	}
	private void act_clearpoints()
	{
		// The wait message is shown before sending; the response comes back through this screen as
		// the HTTP listener.
		win_wait.showMsg(GameClient.msg_transfering, false);
		ClearPointsReq req=new ClearPointsReq();
		req.setLi(game.getLoginid());
		req.setPi(game.getHero().getId());
		NetAdapter.sendMsg(req, this);
	}
	private void act_changepoint(Actor actor)
	{
		sound_button.play(game.getSoundVolumn());
		Label label = getChecked();
		if(label!=null)
		{
			// Acts on the label of the checked attribute: 0 for the plus button, 1 for any other
			// actor. With nothing checked no change is made.
			pointsChange(label, actor==bt_plus? 0 : 1);
		}
	}
}
