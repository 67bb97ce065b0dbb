/*
 * Builds and drives a scene2d screen that lists Fb groups in a left scroll pane and the Fb entries
 * of the selected group in a right scroll pane, each entry with lock, star, creature-HP, cost and
 * fight buttons. A fight or auto-fight click runs fightClick, which checks bag space, the time
 * window, energy and selected creatures, then either uses a cached NPC hero or requests one from
 * the server. Every request uses this object as its HTTP listener, and handleHttpResponse routes
 * each reply by its message type to an act_ method. The screen's fields hold state shared between
 * these steps, such as the Fb list being shown, the energy cost and the HP bars that render
 * refreshes each frame.
 */
package com.syberel.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.prinero.internal.BattleAIByControl;
import com.prinero.internal.BattleAction;
import com.prinero.internal.CreatureHp;
import com.prinero.internal.HeroDam;
import com.prinero.internal.MathTool;
import com.prinero.internal.Point;
import com.prinero.model.ActionCost;
import com.prinero.model.Fb;
import com.prinero.model.FbGroup;
import com.prinero.model.FightRank;
import com.prinero.model.Hero;
import com.prinero.model.HeroAndCreatureMap;
import com.prinero.model.HeroAndFbMap;
import com.prinero.model.Resource;
import com.syberel.GameClient;
import com.syberel.Header;
import com.syberel.NetAdapter;
import com.syberel.actor.InfoWindow;
import com.syberel.message.request.CSRequest;
import com.syberel.message.request.GetFbDamReq;
import com.syberel.message.request.GetFightResultReq;
import com.syberel.message.request.GetHeroReq;
import com.syberel.message.response.FightResult;
import com.syberel.message.response.GetFbDamRes;
import com.syberel.message.response.GetFightResultRes;
import com.syberel.message.response.GetHeroRes;
import com.syberel.message.response.SCResponse;

import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Serves as the input listener for the stage, the root table, the group buttons and dlg_dam, and
 * as the HTTP listener for every request sent from this screen.
 */
public class FbScreen extends InputListener implements Screen, Net.HttpResponseListener
{
	private GameClient game;
	private Header header;
	Table tb_dam;
	Table tb_fb;
	Table tb_fbgroup;	
	Window dlg_dam;
	Image img_daminfo;
	Label lb_damrank;
	Label lb_fbname;
	/**
	 * Filled only by initFbInGroup, and read back by act_http_gethero, fightClick and
	 * updateFbCreatureHp, so a reply for an Fb outside the shown group finds nothing.
	 */
	Map<Integer,Fb> mpCurrentFbList=new LinkedHashMap<Integer,Fb>();//从上到下显示的副本列表项
	private Stage stage;
	Map<Integer,Button> mpFbGroupButton=new LinkedHashMap<Integer,Button>();
	/**
	 * Set only by an auto fight, where the AI writes its steps into it; failed drops it.
	 */
	List<BattleAction> lstActions=null;	
	/**
	 * Cleared at the start of each fightByControl and handed to the battle AI to fill.
	 */
	Map<Integer,HeroAndCreatureMap> newRandomHcm=new LinkedHashMap<Integer,HeroAndCreatureMap>();
	Sound sound_openwindow;
	Sound sound_tab;
	/**
	 * Kept across show() calls, so returning to this screen reopens the group last picked;
	 * InitFbList falls back to the first listed group while it is null.
	 */
	private FbGroup selectedFbGroup=null;
	
	/**
	 * Keyed by Fb id, then by creature hcmid; InitFbList replaces it and initFbInGroup fills it
	 * for global entries.
	 */
	private Map<Integer,Map<Integer,ProgressBar>> mpFbHpBar;//每个副本中生物的生命状况	
	
	/**
	 * Written by fightClick just before fightByControl passes it to the battle AI, so
	 * fightByControl relies on fightClick having run first.
	 */
	int energycost;
	InfoWindow win_wait;
	/**
	 * dr1 and dr2 alternate on img_daminfo: dr2 when the player appears in the damage ranking, dr1
	 * otherwise.
	 */
	Drawable dr1;
	Drawable dr2;
	
	FbFightListener fbFightListener;
	FbAutoFightListener fbAutoFightListener;
	
	/**
	 * The drawables and the two shared fight listeners must exist before initStage, because the Fb
	 * rows attach these listener instances to their buttons.
	 */
	public FbScreen(GameClient game)
	{	
		this.game=game;	
		dr1=game.getUIDrawable("nwcj");
		dr2=game.getUIDrawable("zdpm");
		fbFightListener=new FbFightListener();
		fbAutoFightListener=new FbAutoFightListener();
		initStage();		
	}
	
	/**
	 * Builds the header, the two scroll panes, the hidden damage-rank window and the wait window;
	 * the Fb rows themselves are added later by InitFbList on show().
	 */
	private void initStage()
	{
		if(stage!=null)
		{
			stage.clear();
		}
		stage=game.makeStage();		
		stage.addListener(this);
		
		Table table=new Table();
		table.top();
		table.addListener(this);

		table.setFillParent(true);
		
		header=new Header(game,game.getSkin().getFont("medium"));		
		table.add(header.getTb_head());
		table.row();
		
		
		Table tb_body=new Table();
		tb_body.left();
		
		
		table.add(tb_body).expand().fill();
	
		tb_fbgroup=new Table();
		ScrollPane sp_left=new ScrollPane(tb_fbgroup, game.getSkin(), "mission");
		sp_left.setScrollingDisabled(true, false);
		tb_body.add(sp_left).expandY().top();
		
		tb_fb=new Table();
		Table tb_body_right=new Table();
				
		tb_body_right.setBackground(game.getSkin().getDrawable("bg"));		
		
		ScrollPane sp_right=new ScrollPane(tb_fb, game.getSkin(), "mission");
		tb_body_right.add(sp_right).expand().fill();
		sp_right.setScrollingDisabled(true, false);
		tb_body.add(tb_body_right).expand().fill();
		
		lb_fbname=new Label("", game.getSkin());
		
		
		stage.addActor(table);
		
		
		
		// Modal, fixed-position window kept hidden until act_http_getfbdam fills tb_dam; touchDown
		// hides it again on a press outside its bounds.
		dlg_dam=new Window("", game.getSkin(), "default");
		dlg_dam.setHeight(stage.getHeight()*3/4);
		
		dlg_dam.addListener(this);
		
		dlg_dam.setTouchable(Touchable.enabled);
		dlg_dam.setModal(true);
		dlg_dam.setMovable(false);
		dlg_dam.setVisible(false);
		tb_dam=new Table();
		ScrollPane sp=new ScrollPane(tb_dam, game.getSkin(), "mission");	
		sp.setScrollingDisabled(true, false);
		Image img_damrank=new Image(game.getUITR("damrank"));
		dlg_dam.add(img_damrank).top();
		dlg_dam.row();
		dlg_dam.add(sp).height(stage.getHeight()*3/4).expand().fill();
		dlg_dam.row();
		lb_damrank=new Label("", game.ls_medium_blue2);
		Table tbrank=new Table();
		img_daminfo=new Image(dr1);
		tbrank.add(img_daminfo);
		tbrank.add(lb_damrank);
		tbrank.pack();
		dlg_dam.add(tbrank).bottom();
		stage.addActor(dlg_dam);
		
		win_wait=new InfoWindow("", game.getSkin(), stage);
		stage.addActor(win_wait);
		sound_openwindow=game.getSound("openwindow");
		sound_tab=game.getSound("tabclick");	
	}
	/**
	 * Both fight listeners return true from touchDown so scene2d delivers the matching touchUp; a
	 * release with y below zero, under the button, is ignored. The Fb is read from the button's
	 * user object set in initFbInGroup.
	 */
	class FbAutoFightListener extends  InputListener
	{

		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {		
			return true;
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer,
				int button) {
			if(y<0)
				return;
			Actor actor=event.getListenerActor();
			Fb fb=(Fb)actor.getUserObject();
			fightClick(fb, true);			
		}
	}
	
	class FbFightListener extends  InputListener
	{
		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {		
			return true;
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer,
				int button) {
			if(y<0)
				return;
			Actor actor=event.getListenerActor();
			Fb fb=(Fb)actor.getUserObject();
			fightClick(fb, false);			
		}
	}
	
	/**
	 * Asks the server for the damage ranking of the Fb stored on the query button; the reply is
	 * handled by act_http_getfbdam.
	 */
	class QueryDamListener extends  InputListener
	{
		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {		
			return true;
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer,
				int button) {
			if(y<0)
				return;
			Actor actor=event.getListenerActor();
			Fb fb=(Fb)actor.getUserObject();
			if(fb!=null)
			{
				win_wait.showMsg(GameClient.msg_transfering, false);
				GetFbDamReq req=new GetFbDamReq();
				req.setLi(game.getLoginid());
				req.setPi(game.getHero().getId());
				req.setFbid(fb.getId());				
				NetAdapter.sendMsg(req, FbScreen.this);
			}
		}
	}
	
	/**
	 * Builds a BattleAIByControl against the given NPC hero, using the energycost set by
	 * fightClick. An auto fight is simulated at once, while a manual fight opens the battle screen
	 * with the same AI.
	 */
	private void fightByControl(Hero objhero,Fb fb,boolean auto)
	{
		newRandomHcm.clear();
		FightRank fr_hero = game.findFightRankByScore(game.getHero().getFightscore());		
		List<Point> lstBlocks=null;			
		
		
		
		// Only global entries get a random block list; others pass null to the AI.
		if(fb.getGlobal()>0)
		{
			lstBlocks=game.getRandomBlock();
		}	
		
		BattleAIByControl ai = new BattleAIByControl(
				game.getHero(), 
				objhero,game.getHero().getId(),
				game.getMpCreatureForRandom(), 
				newRandomHcm, 
				energycost,
				fr_hero, null, 
				fb.makeCreatureHp(), 
				game.mpCreatureToCombine,
				lstBlocks);
		if(auto)
		{
			ai.setAuto(true);
			ai.InitControl();
			lstActions = new LinkedList<BattleAction>();
			ai.stepBattleAction(lstActions);			
			// A won auto fight is reported to the server and its result screen waits for
			// act_http_getfightresult, whereas a lost one shows a local result holding only the
			// winner id.
			if(ai.isWin())
			{
				win_wait.showMsg(GameClient.msg_transfering, false);
				GetFightResultReq req=ai.makeSynFightResult(game.getLoginid(),game.getHero().getId(),fb.getId(),0,ai.getRoundCount(),false);
				NetAdapter.sendMsg(req, this);				
			}else
			{
				FightResult fr=new FightResult();
					fr.setWinHeroid(ai.getWinid());					
				game.showBattleResultScreen(fr,this);	
			}
		}else
		{
			// Manual fights hand the unstarted AI and a fresh creature HP copy to the battle
			// screen in a thread.
			game.showBattleScreenInThread(game.getHero(), null, this, ai, fb.getId(), false, 0, fb.makeCreatureHp(), false, 0);
		}
	}
	
	/**
	 * Caches the fetched NPC hero and continues the fight that fightClick started, using the Fb id
	 * and auto flag echoed in the reply.
	 */
	private void act_http_gethero(String msg)
	{
		try
		{
			GetHeroRes res=NetAdapter.gson.fromJson(msg, GetHeroRes.class);
			Hero hero=res.getRetHero();
			if(hero!=null)
			{				
				game.addNpcHero(hero);
				Fb fb=mpCurrentFbList.get(res.getFbid());			
				if(fb!=null)
				{
					fightByControl(hero, fb, res.isAuto());				
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			win_wait.close();
		}
	}
	
	
	/**
	 * Shows the server-played battle only when the reply carries actions; an empty list just
	 * closes the wait window.
	 */
	private void act_fightfb(String msg)
	{	
		try
		{
		
			FightResult fr=NetAdapter.gson.fromJson(msg,FightResult.class);				
			if((fr.getLstBattleAction()!=null)&&(fr.getLstBattleAction().size()!=0))
			{
				
				game.showBattleScreenInThread(game.getHero(), fr, this, null, fr.getFbid(), true, 0, null, false, 0);
				
			}else
			{				
				win_wait.close();
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			win_wait.close();
		}
	}
	
	/**
	 * Rebuilds tb_dam as a ranking table: a header row, then one row per hero in falling damage
	 * order, then shows the player's own rank under it.
	 */
	private void act_http_getfbdam(String msg)
	{
		try
		{
			GetFbDamRes res=NetAdapter.gson.fromJson(msg, GetFbDamRes.class);
			tb_dam.clear();
			tb_dam.defaults().space(6f);
			
			// With no rows the header cells take expandY().top() so they stay pinned to the top of
			// the pane.
			if((res.getMpHeroDam()==null)||(res.getMpHeroDam().size()==0))
			{
				tb_dam.add(new Image(game.getUITR("paiming"))).expandY().top();
				tb_dam.add(new Image(game.getUITR("wanjia"))).expandY().top();
				tb_dam.add(new Image(game.getUITR("shanghai"))).expandY().top();
				tb_dam.add(new Image(game.getUITR("cishu"))).expandY().top();						
			}else
			{
				tb_dam.add(new Image(game.getUITR("paiming")));
				tb_dam.add(new Image(game.getUITR("wanjia")));
				tb_dam.add(new Image(game.getUITR("shanghai")));
				tb_dam.add(new Image(game.getUITR("cishu")));						
			}
			tb_dam.row();
			img_daminfo.setDrawable(dr1);
			lb_damrank.setText("");
			if(res.getMpHeroDam()!=null)
			{
				// Groups heroes by damage in a TreeMap so the descending key walk gives the
				// highest damage first; heroes with equal damage share a list.
				TreeMap<Long,List<HeroDam>> tm=new TreeMap<Long,List<HeroDam>>();
				
				for(Map.Entry<Integer, HeroDam> entry:res.getMpHeroDam().entrySet())
				{
					List<HeroDam> lstHd=tm.get(entry.getValue().getDam());
					if(lstHd==null)
					{
						lstHd=new LinkedList<HeroDam>();
						tm.put(entry.getValue().getDam(), lstHd);
						
					}
					lstHd.add(entry.getValue());
				}
				
				Iterator<Long> it=tm.descendingKeySet().iterator();
				// Each hero takes the next seq even when tied: damages 500, 500 and 300 rank as 1,
				// 2 and 3.
				int seq=1;
				Label.LabelStyle ls_seq=game.getSkin().get("small_red", Label.LabelStyle.class);
				Label.LabelStyle ls_name=game.getSkin().get("small_remark", Label.LabelStyle.class);
				Label.LabelStyle ls_dam=game.getSkin().get("small_yellow", Label.LabelStyle.class);
				Label.LabelStyle ls_count=game.getSkin().get("small_white", Label.LabelStyle.class);
				int curseq=0;
				while(it.hasNext())
				{
					List<HeroDam> lstHd=tm.get(it.next());					
										
					for(int i=0;i<lstHd.size();i++)
					{
						HeroDam hd=lstHd.get(i);
						if(hd.getFkheroid()==game.getHero().getId())
						{
							curseq=seq;
						}
						long dam=lstHd.get(i).getDam();
						String strdam=game.getNormalNumber(dam);
						// Only the last row, where seq equals the map size, expands vertically and
						// aligns top, pushing all rows upward.
						if(seq==res.getMpHeroDam().size())
						{							
							tb_dam.add(new Label(""+seq,ls_seq)).expandY().top();
							tb_dam.add(new Label(lstHd.get(i).getName(),ls_name)).expandY().top();
							tb_dam.add(new Label(strdam,ls_dam)).expandY().top();
							tb_dam.add(new Label(""+hd.getCount(),ls_count)).expandY().top();
							tb_dam.row();
						}else
						{							
							tb_dam.add(new Label(""+seq,ls_seq));
							tb_dam.add(new Label(lstHd.get(i).getName(),ls_name));
							tb_dam.add(new Label(strdam,ls_dam));
							tb_dam.add(new Label(""+hd.getCount(),ls_count));
							tb_dam.row();
						}
						seq++;
					}
				}
				// curseq stays 0 when the player's id is absent, which keeps the dr1 image and an
				// empty rank label.
				if(curseq==0)
				{
					img_daminfo.setDrawable(dr1);
					lb_damrank.setText("");					
				}else
				{
					img_daminfo.setDrawable(dr2);
					lb_damrank.setText(""+curseq);
				}
			}
			dlg_dam.pack();
			// pack() sizes the window to its content first, so the centring uses the final width
			// and height.
			dlg_dam.setPosition(stage.getWidth()/2-dlg_dam.getWidth()/2, stage.getHeight()/2-dlg_dam.getHeight()/2);
			dlg_dam.toFront();
			dlg_dam.setVisible(true);	
		}catch(Exception e)
		{
			e.printStackTrace();
			win_wait.close();
		}
	}
	
	/**
	 * Opens the result screen with the server's confirmed fight result for a won auto fight.
	 */
	private void act_http_getfightresult(String msg)
	{
		try
		{
			GetFightResultRes res=NetAdapter.gson.fromJson(msg, GetFightResultRes.class);	
			
			game.showBattleResultScreen(res.getFr(),this);
		}catch(Exception e)
		{
			e.printStackTrace();
			win_wait.close();
		}
	}
	
	/**
	 * Closes the wait window before anything else, so each act_ method that needs it reopens it;
	 * an empty or null decompressed body is dropped.
	 */
	@Override
	public void handleHttpResponse(Net.HttpResponse httpResponse) {
		win_wait.close();
		byte[] buff=httpResponse.getResult();
		
		String ret=NetAdapter.decompress(buff);
				
		if((ret==null)||(ret.length()==0))
			return;
		try
		{
			SCResponse res=NetAdapter.gson.fromJson(ret, SCResponse.class);
			
			int value=res.getRet();
			String retmsgtype=res.getRetmsgtype();
			// The error reasons "nohp" and "close" get their own messages; any other error reason
			// shows a generic server error.
			if(value==SCResponse.TYPE_RET_ERROR)
			{
				if((res.getReason()!=null)&&("nohp".equals(res.getReason())))
				{
					win_wait.showMsg("已经被击败，等待刷新", true);
				}else if((res.getReason()!=null)&&("close".equals(res.getReason())))
				{
					win_wait.showMsg("关卡已经关闭", true);
				}else
				{
					win_wait.showMsg("服务器错误", true);	
				}
				
			}else
			{	
				
				// Message types are compared case-insensitively, and a type not listed here is
				// ignored.
				if(retmsgtype.equalsIgnoreCase(CSRequest.TYPE_FIGHT_FB))
				{
					act_fightfb(ret);
				}else if(retmsgtype.equalsIgnoreCase(CSRequest.TYPE_GETHERO))
				{
					act_http_gethero(ret);
				}else if(retmsgtype.equalsIgnoreCase(CSRequest.TYPE_GETFIGHTRESULT))
				{
					act_http_getfightresult(ret);
				}else if(retmsgtype.equalsIgnoreCase(CSRequest.TYPE_GETFBDAM))
				{
					act_http_getfbdam(ret);
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			win_wait.close();
		}		
	}

	/**
	 * Shows the network error message; lstActions is dropped so a half-built auto fight is not
	 * reused.
	 */
	@Override
	public void failed(Throwable t) {
		
		win_wait.showMsg(GameClient.msg_neterror, true);
		if(lstActions!=null)
		{			
			
			lstActions=null;
		}
	}

	/**
	 * Before drawing, copies each global Fb's current creature HP from game.getMpFb() into the
	 * matching bar, skipping Fb ids and hcmids no longer found.
	 */
	@Override
	public void render(float delta) {
		
		header.synInfo(game.getHero());
		
		if(mpFbHpBar!=null)
		{
			for(Map.Entry<Integer, Map<Integer, ProgressBar>> entry:mpFbHpBar.entrySet())
			{
				int fbid=entry.getKey();
				Fb fb=game.getMpFb().get(fbid);
				if(fb==null)
					continue;
				Map<Integer, ProgressBar> mpPb=entry.getValue();
				for(Map.Entry<Integer, ProgressBar> e2:mpPb.entrySet())
				{
					ProgressBar pb=e2.getValue();
					int hcmid=e2.getKey();
					Map<Integer, CreatureHp> mpHp=fb.getMpCreatureHp();
					if(mpHp!=null)
					{
						CreatureHp ch=mpHp.get(hcmid);
						if(ch!=null)
						{
							pb.setValue(ch.getCurhp());
						}
					}
					
				}
			}
			
		}	
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act();
		stage.draw();
		// The relogin check runs after drawing, so the frame finishes before switching to the
		// login screen.
		if(game.isRelogin())
		{
			game.showLoginScreen();
		}
	}

	@Override
	public void resize(int width, int height) {
	}	
	
	/**
	 * Adds the row for one Fb and then, depth first, for each of its children in the group.
	 * mpSelectFb records the rows already added, so a child reachable twice, or a link back to a
	 * parent, is added only once.
	 */
	private void initFbInGroup(Fb fb,Map<Integer,Fb> mpSelectFb,FbGroup fbGroup)
	{
		if(fb==null)
			return;
		HeroAndFbMap fbInHero=game.getHero().getMpFb().get(fb.getId());
		
		String nodeName=fb.getName();
		Table tbNode=new Table();
		
		tbNode.setUserObject(fb);
		tbNode.defaults().padLeft(10).padRight(10);
		tbNode.left();
		tbNode.setBackground(game.getSkin().getDrawable("default-round"));
	
		tbNode.add(new Label(nodeName, game.getSkin().get("medium_green", Label.LabelStyle.class))).left();
		tbNode.add(new Label("LV"+fb.getHerolevel(), game.getSkin(),"medium_yellow"));
		
		// No HeroAndFbMap entry for this Fb means only a lock icon is shown, with no cost or
		// buttons.
		if(fbInHero==null)
		{
			tbNode.add(new Image(game.getSkin().getDrawable("lock"))).expand().right();
		}else
		{
			if(fb.getGlobal()>0)
			{
				if(fb.getMpCreatureHp()!=null)
				{
					// Bars are stored by hcmid so render and updateFbCreatureHp-driven values
					// reach the right creature.
					Map<Integer, ProgressBar> mpBar=mpFbHpBar.get(fb.getId());
					if(mpBar==null)
					{
						mpBar=new LinkedHashMap<Integer, ProgressBar>();
						mpFbHpBar.put(fb.getId(), mpBar);
					}
					
					Table tbCreatureHp=new Table();
					for(Map.Entry<Integer, CreatureHp> entry:fb.getMpCreatureHp().entrySet())
					{
						CreatureHp ch=entry.getValue();
						Table tb=new Table();
						Image img=game.getCreatureStaticIconImage(ch.getCreatureid());
						tb.setWidth(img.getWidth());
						tb.add(img);
						tb.row();
						ProgressBar pb=new ProgressBar(0, ch.getMaxhp(), 1.0f, false, game.getSkin());
						pb.setValue(ch.getCurhp());
						pb.setAnimateDuration(0.5f);
						Table tb_pb=new Table();
						tb_pb.setWidth(img.getWidth());
						tb_pb.add(pb).expandX().fillX();
						
						
						tb.add(tb_pb);
						tbCreatureHp.add(tb);
						mpBar.put(ch.getHcmid(), pb);
					}
					
					tbNode.add(tbCreatureHp);
					
				}
				// The window label adds the span to the start hour, e.g. start 20 and span 2 give
				// "20:00-22:00".
				if(fb.getStarthour()>0)
				tbNode.add(new Label(fb.getStarthour()+":00-"+(fb.getStarthour()+fb.getActivespan())+":00", game.ls_medium_green));
			}else
			{
				// Non-global rows show one star per count from the hero's map, or a not-passed
				// image when the count is 0 or less.
				int count=fbInHero.getCount();
				
				if(count>0)
				{
					Table tbStar=new Table();
					for(int i=0;i<count;i++)
						tbStar.add(new Image(game.getUITR("star")));
					tbNode.add(tbStar);
				}else
				{
					tbNode.add(new Image(game.getUITR("nopass"))).spaceLeft(10f);
				}
				
				if(fb.getLstDropCreature()!=null)
				{
					for(int i=0;i<fb.getLstDropCreature().size();i++)
					{
						Drawable d=game.getCreatureInBagDrawble(fb.getLstDropCreature().get(i));
						if(d!=null)
						{
							Image img=new Image(d);					
							tbNode.add(img);
						}
					}	
				}
			}
			
			Table ttt=new Table();
			ttt.add(game.getResourceImage(Resource.ID_ENERGY));
			// The energy cost is looked up by the Fb type, the same lookup fightClick uses.
			ttt.add(game.makeNumberTable(game.getMpActionCost().get(ActionCost.findIDByFbType(fb.getType())).getCost(), 1, 1));					
			tbNode.add(ttt).spaceLeft(8f).expand().right();
			
			//全局副本都可以查询
			if(fb.getGlobal()>0)
			{
				Button b=new Button(game.getSkin(),"fb_query");
				b.addListener(new QueryDamListener());
				b.setUserObject(fb);
				tbNode.add(b);
			}
			boolean addautobt=false;	
			// The auto button appears only on non-global entries whose count equals
			// MathTool.makeroundlevel(1).
			if((fb.getGlobal()==0)&&(fbInHero.getCount()==MathTool.makeroundlevel(1)))
				addautobt=true;
			
			if(addautobt)
			{
				Button btEnterAuto=new Button(game.getSkin(),"fb_auto");
				btEnterAuto.setUserObject(fb);
				btEnterAuto.addListener(fbAutoFightListener);
				tbNode.add(btEnterAuto).expandX().right();
				
			}
			
			Button btEnter=new Button(game.getSkin(), "bt_fb_fight");
			btEnter.setUserObject(fb);
			btEnter.addListener(fbFightListener);
			// When the auto button exists it already takes the expanding right cell, so the fight
			// button is added without expandX.
			if(addautobt)
				tbNode.add(btEnter);
			else
			tbNode.add(btEnter).expandX().right();
				
			
			
		}
		tb_fb.add(tbNode).expandX().fillX();
		tb_fb.row();		
		// Recorded after the row is added but before the children are visited, which is what lets
		// the containsKey check stop recursion loops.
		mpSelectFb.put(fb.getId(), fb);
		List<Integer> lstchildid=fb.getLstchildid();
		if((lstchildid==null)||(lstchildid.size()==0))
			return;
		
		for(int i=0;i<lstchildid.size();i++)
		{
			int childid=lstchildid.get(i);
			Fb fbchild=fbGroup.findFbByID(childid);
			if((fbchild==null)||(mpSelectFb.containsKey(childid)))
			{			
				continue;
			}
			initFbInGroup(fbchild, mpSelectFb, fbGroup);			
		}
	}
	
	
	/**
	 * Rebuilds the group buttons and the Fb list from game.getMpFbGroup(), resetting the HP bar
	 * map, and ends with the back button.
	 */
	private void InitFbList()
	{	
		Map<Integer,FbGroup> mpFbGroup=game.getMpFbGroup();
		mpFbHpBar=new LinkedHashMap<Integer, Map<Integer,ProgressBar>>();
		tb_fb.clear();
		tb_fbgroup.clear();
		mpFbGroupButton.clear();
		int index=1;
		FbGroup firstgroup=null;
		for(Map.Entry<Integer, FbGroup> entry:mpFbGroup.entrySet())
		{
			FbGroup fbGroup=entry.getValue();
			Map<Integer,Fb> head=fbGroup.getHeadFb();
			// Groups without head entries get no button and cannot be selected.
			if((head==null)||(head.size()==0))
				continue;
			
			Table t=new Table();
			int starcount=0;
			// Three stars are possible per Fb, so a group of 5 entries shows its earned count out
			// of 15.
			int starsize=fbGroup.getMpFb().size()*3;
			boolean global=false;
			for(Map.Entry<Integer, Fb> e2:fbGroup.getMpFb().entrySet())
			{
				Fb fb=e2.getValue();
				if(fb.getGlobal()>0)
				{
					global=true;					
				}
				int fbcount=game.getHero().findFbFightCount(fb.getId());
				if(fbcount>0)
				starcount+=fbcount;
			}
			if(global)
			{
				t.add(new Image(game.getUITR("icon_boss")));
			}else
			{
				t.add(new Image(game.getUITR("star")));
				t.add(new Label(""+starcount+"/"+starsize, game.getSkin(),"medium_green"));
			}
			
			Button bt=new TextButton(fbGroup.getName(), game.getSkin(), "fbgroup");
			bt.setName("fbgroup_"+entry.getKey());
			bt.addListener(this);
			bt.row();			
			bt.add(t);
			tb_fbgroup.add(bt).expandX().fillX();
			tb_fbgroup.row();			
			mpFbGroupButton.put(fbGroup.getId(), bt);
			
			// The remembered group is checked if it is still listed; with none remembered, the
			// first listed group is checked.
			if(selectedFbGroup!=null)
			{
				if(fbGroup.getId()==selectedFbGroup.getId())
				{
					bt.setChecked(true);	
					firstgroup=fbGroup;
				}else
				{
					bt.setChecked(false);
				}
			}else
			{		
				if(index==1)
				{
					bt.setChecked(true);
					firstgroup=fbGroup;
				}else
				{
					bt.setChecked(false);
				}
			}
			index++;
		}
		
		mpCurrentFbList.clear();
		if(selectedFbGroup==null)
			selectedFbGroup=firstgroup;
		
		Map<Integer,Fb> mpFbHead=selectedFbGroup.getHeadFb();
		for(Map.Entry<Integer, Fb> entry:mpFbHead.entrySet())
		{
			initFbInGroup(entry.getValue(), mpCurrentFbList,selectedFbGroup);
		}
		// Named "fbgroup_0" so touchUp reads id 0 and returns to the home city.
		Button bt=new TextButton("返回", game.getSkin(), "fbgroup");
		bt.row();
		bt.add(new Image(game.getUITR("exit")));
		bt.setName("fbgroup_0");
		bt.addListener(this);
		tb_fbgroup.add(bt).expand().fill();
	}
	
	/**
	 * Tables are packed after filling so the scroll panes know their content size before input is
	 * routed to this stage.
	 */
	@Override
	public void show() {
		
		InitFbList();
		
		tb_fb.pack();
		tb_fbgroup.pack();
		Gdx.input.setInputProcessor(stage);
	}

	@Override
	public void hide() {
		
	}

	@Override
	public void pause() {}

	@Override
	public void resume() {}
	
	/**
	 * Switches the right pane to another group and remembers it; an unknown id leaves the pane
	 * empty and the selection unchanged.
	 */
	private void showFb(int fbgroupid)
	{
		tb_fb.clear();
		tb_fb.clearChildren();
		FbGroup fg=game.getMpFbGroup().get(fbgroupid);
		if(fg==null)
			return;
		selectedFbGroup=fg;
		mpCurrentFbList.clear();
		Map<Integer,Fb> mpFbHead=fg.getHeadFb();
		for(Map.Entry<Integer, Fb> entry:mpFbHead.entrySet())
		{
			initFbInGroup(entry.getValue(), mpCurrentFbList,fg);
		}
		
		
		
	}

	@Override
	public void dispose() {
		stage.dispose();
		
		
	}

	
	/**
	 * For dlg_dam, a press outside its bounds hides it and returns false; other actors return true
	 * so their touchUp is delivered.
	 */
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer,
			int button) {
		
		Actor actor=event.getListenerActor();
		if(actor==dlg_dam)
		{
			//点击伤害排行窗口外部时关闭窗口
			int X=(int)x;
			int Y=(int)y;
			if(X<0 || X>actor.getWidth() || Y<0  || Y>actor.getHeight())
			{
				actor.setVisible(false);
			}
			return false;
		}
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer,
			int button) {
		final Actor actor=event.getListenerActor();
		// A release outside the actor's bounds counts as cancelled.
		if(x<0 || x>actor.getWidth() || y<0  || y>actor.getHeight())
		{
			return;
		}
		
		String name=actor.getName();		
		if((name!=null)&&(name.startsWith("fbgroup")))
		{
			sound_tab.play(game.getSoundVolumn());
			// A name such as "fbgroup_12" splits into two parts, giving group id 12; names with
			// more underscores are ignored.
			String[] p=name.split("_");
			if(p.length==2)
			{
				int fpgroupid=Integer.valueOf(p[1]);
				if(fpgroupid==0)
				{					
					game.showHomeCityScreenInThread();
				}else
				{
					showFb(fpgroupid);
					// Only the pressed button stays checked; the back button is not in
					// mpFbGroupButton.
					for(Map.Entry<Integer, Button> entry:mpFbGroupButton.entrySet())
					{
						Button bt=entry.getValue();
						if(bt==actor)
							bt.setChecked(true);
						else
							bt.setChecked(false);
					}
				}
			}
		}else
		if((name!=null)&&(name.startsWith("enter")))
		{
			
		}
	}

	/**
	 * Escape, Back and Del all leave for the home city; other keys are left unhandled.
	 */
	@Override
	public boolean keyDown(InputEvent event, int keycode) {
		
		if((keycode==Keys.ESCAPE)||(keycode==Keys.BACK)||(keycode==Keys.DEL))
		{
			Gdx.app.log("key", "fbscreen back");
			
			game.showHomeCityScreenInThread();
			return true;
		}
		return false;
	}

	/**
	 * A cancelled request is treated as a failure, with the same message and cleanup.
	 */
	@Override
	public void cancelled() {
		failed(null);
		
	}
	
	/**
	 * Writes the remaining HP for each hcmid into the CreatureHp objects of an Fb in the shown
	 * list; unknown Fb ids or hcmids are skipped.
	 */
	public void updateFbCreatureHp(int fbid,Map<Integer,Long> mpRemainHp)
	{
		if(mpRemainHp==null)
			return;
		Fb fb=mpCurrentFbList.get(fbid);
		if(fb==null)
			return;
		Map<Integer, CreatureHp> mp=fb.getMpCreatureHp();
		if(mp==null)
			return;
		for(Map.Entry<Integer, Long> entry:mpRemainHp.entrySet())
		{
			int hcmid=entry.getKey();
			long hp=entry.getValue();
			CreatureHp ch=mp.get(hcmid);
			if(ch!=null)
			{
				ch.setCurhp(hp);
			}
		}
	}
	
	
	/**
	 * Checks, in order, bag space, that the Fb is unlocked, the time window, a defeated global Fb,
	 * energy and selected creatures; each failure shows a message and stops. For a locked Fb
	 * nothing happens beyond the sound.
	 */
	private void fightClick(Fb fb,boolean auto)
	{
		if(fb==null)
			return;
		sound_openwindow.play(game.getSoundVolumn());
		if((game.getHero().getMpEquipOff()!=null)&&(game.getHero().getMaxitemcount()<=game.getHero().getMpEquipOff().size()))
		{
			win_wait.showMsg("装备背包已满", true);
			return;
		}
		int fbid=fb.getId();

		HeroAndFbMap hfm=game.getHero().getMpFb().get(fbid);
		if(hfm!=null)
		{
			
			// The hour is read in the GMT+8 zone; with start 20 and span 2, hours 20 and 21 pass
			// while 19 and 22 are rejected.
			if(fb.getStarthour()>0)
			{
				Calendar c=Calendar.getInstance();
				c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
				int hour=c.get(Calendar.HOUR_OF_DAY);
				
				if((hour<fb.getStarthour())||(hour>=(fb.getStarthour()+fb.getActivespan())))
				{
					win_wait.showMsg("开启时间"+fb.getStarthour()+":00-"+(fb.getStarthour()+fb.getActivespan())+":00", true);
					return;
				}
				
			}			
			
			if(fb.getMpCreatureHp()!=null)
			{
				for(Map.Entry<Integer, CreatureHp> entry:fb.getMpCreatureHp().entrySet())
				{
					System.out.println(entry.getKey()+" "+entry.getValue().getCurhp());
				}
			}
			
			if((fb.getGlobal()>0)&&(fb.isFinish()))
			{
				win_wait.showMsg("已经被击败，等待刷新", true);
				return;
			}
			
			
			
			// Stored in the field because fightByControl, possibly reached later from
			// act_http_gethero, reads it from there.
			energycost=game.getMpActionCost().get(ActionCost.findIDByFbType(mpCurrentFbList.get(fbid).getType())).getCost();
			if(energycost>game.getHero().getEnergycur())
			{
				win_wait.showMsg("剩余能量不足", true);
				return;
			}
			
			if((game.getHero().getMpHeroAndCreature_selected()==null)||(game.getHero().getMpHeroAndCreature_selected().size()==0))
			{
				win_wait.showMsg("没有装备任何生物", true);
				return;
			}
			
			// Without a cached NPC hero the fight resumes only once act_http_gethero receives it,
			// carrying the auto flag through the request.
			Hero npchero=game.getNpcHero(fb.getFkheroid());
			if(npchero==null)
			{	
				win_wait.showMsg(GameClient.msg_transfering, false);
				GetHeroReq req=new GetHeroReq();
				req.setFbid(fb.getId());
				req.setAuto(auto);
				req.setLi(game.getLoginid());
				req.setPi(game.getHero().getId());
				req.setHeroid(fb.getFkheroid());
				req.setHerotype(Hero.TYPE_NPC);
				NetAdapter.sendMsg(req, this);				
			}else
			{
				fightByControl(npchero, fb, auto);				
			}
		}
	}
}
