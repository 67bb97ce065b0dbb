/*
 * Plays a turn-based battle between a left and a right hero's creatures on a grid of square cells,
 * using libGDX scene2d. init places the creatures, blocks, hero info and magic icons, and
 * initAction fills the action list. That list comes either from a server FightResult (replay) or
 * from a BattleAIByControl that produces actions as the player taps cells, magic icons or buttons.
 * viewBattleAction turns each action into a SequenceAction whose last step calls run(), and run()
 * plays the next action, so playback drives itself. When the battle ends, quitflag is set,
 * possibly after an HTTP round trip, and render switches screens once every particle effect has
 * finished.
 */
package com.syberel.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.prinero.internal.BaseAttribute;
import com.prinero.internal.BattleAI;
import com.prinero.internal.BattleAIByControl;
import com.prinero.internal.BattleAction;
import com.prinero.internal.CreatureStatusInBattle;
import com.prinero.internal.DefendorInfo;
import com.prinero.internal.MagicAffectedCreature;
import com.prinero.internal.MathTool;
import com.prinero.internal.ObjectType;
import com.prinero.internal.Point;
import com.prinero.internal.movestep;
import com.prinero.internal.treenode;
import com.prinero.model.Creature;
import com.prinero.model.GroupHero;
import com.prinero.model.Hero;
import com.prinero.model.HeroAndCreatureMap;
import com.prinero.model.Magic;
import com.prinero.model.ObjectAndMagicMap;
import com.prinero.model.Resource;
import com.syberel.GameClient;
import com.syberel.NetAdapter;
import com.syberel.actor.AnimationActor;
import com.syberel.actor.CellNetActor;
import com.syberel.actor.CreatureActor;
import com.syberel.actor.InfoWindow;
import com.syberel.actor.ParticleActor;
import com.syberel.message.request.CSRequest;
import com.syberel.message.request.GetFightResultReq;
import com.syberel.message.response.FightResult;
import com.syberel.message.response.GetFightResultRes;
import com.syberel.message.response.SCResponse;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

/**
 * Besides being the Screen, the class is the Runnable that advances playback, the InputListener
 * for the buttons and hero windows, and the HTTP listener for the fight-result request.
 */
public class BattleScreen extends InputListener implements Screen,Runnable, Net.HttpResponseListener{
	/**
	 * Seconds of walking per cell of straight-line distance; a diagonal step of one column and one
	 * row takes 0.2 × √2 ≈ 0.28 s.
	 */
	public static float movetimeunit=0.2f;
	/**
	 * One grid square. It holds its pixel origin, edge length and grid index, the creature
	 * standing on it, and the overlay Image used both as tap target and highlight. It also carries
	 * the flags set while the player controls a creature: moveable, attacked (by a creature) and
	 * attackedbyhero (by a hero magic).
	 */
	public class Cell{
		CreatureActor actor;
		public Cell(int x,int y,int edgelen,int index_x,int index_y){
			this.x=x;
			this.y=y;
			this.edgelen=edgelen;
			this.index_x=index_x;
			this.index_y=index_y;
			// The overlay image covers exactly this square; it has no drawable until refreshCell
			// or showCreatureControlForHeroMagic gives it one.
			img=new Image();
			img.setWidth(edgelen);
			img.setHeight(edgelen);
			img.setPosition(x, y);
		}
		public boolean isAttackedbyhero() {
			return attackedbyhero;
		}
		public void setAttackedbyhero(boolean attackedbyhero) {
			this.attackedbyhero = attackedbyhero;
		}
		boolean attacked;
		boolean attackedbyhero;
		public treenode getNode() {
			return node;
		}
		public void setNode(treenode node) {
			this.node = node;
		}
		/**
		 * Node from the AI's move search; CellListener follows its parent chain back to the
		 * creature's cell to rebuild a walking path.
		 */
		treenode node;
		Image img;
		int index_x;
		int index_y;
		int edgelen;
		int x;
		int y;
		boolean moveable;
		public boolean isMoveable() {
			return moveable;
		}
		public void setMoveable(boolean moveable) {
			this.moveable = moveable;
		}
		public boolean isAttacked() {
			return attacked;
		}
		public void setAttacked(boolean attacked) {
			this.attacked = attacked;
		}
		public Image getImg() {
			return img;
		}
		public void setImg(Image img) {
			this.img = img;
		}
		public int getIndex_x() {
			return index_x;
		}
		public void setIndex_x(int index_x) {
			this.index_x = index_x;
		}
		public int getIndex_y() {
			return index_y;
		}
		public void setIndex_y(int index_y) {
			this.index_y = index_y;
		}
		public int getEdgelen() {
			return edgelen;
		}
		public void setEdgelen(int edgelen) {
			this.edgelen = edgelen;
		}
		public int getX() {
			return x;
		}
		public void setX(int x) {
			this.x = x;
		}
		public int getY() {
			return y;
		}
		public void setY(int y) {
			this.y = y;
		}
		public CreatureActor getActor() {
			return actor;
		}
		public void setActor(CreatureActor actor) {
			this.actor = actor;
		}
		
	}
	Hero heroleft,heroright;
	BattleAIByControl battleAI;
	CreatureActor creatureControlled;
	List<BattleAction> lstActions;
	Map<Integer,CreatureActor> lstTeamLeft;
	Map<Integer,CreatureActor> lstTeamRight;
	int fbid;
	boolean city;
	int spid;
	int occupyaspid;
	float actiontime;
	FightResult fightresult;
	/**
	 * Indexed [column][row]. InitTeamCell places the left team in column 0 and the right team in
	 * the last column.
	 */
	Cell[][] cubeArray=new Cell[BattleAI.btnet_count_x][BattleAI.btnet_count_y];
	/**
	 * Starts at -1, and run() returns at once while it is negative; each newly generated list
	 * restarts it at 0.
	 */
	int currentActionIndex=-1;
	/**
	 * Magic icon per magic id for each side, used to pulse an icon when its magic is fired; both
	 * maps are cleared in initHeroInfoWindow and refilled in initHeroMagicTable.
	 */
	Map<Integer,Image> mpMagicImage_left=new LinkedHashMap<Integer,Image>();
	Map<Integer,Image> mpMagicImage_right=new LinkedHashMap<Integer,Image>();
	int roundcount=0;
	/**
	 * Particle effect name mapped to 16 pooled actors keyed 0 to 15, filled in the constructor;
	 * initTeamParticleActor hands one slot of every effect to each creature.
	 */
	Map<String,Map<Integer,ParticleActor>> mpParticleActor=new LinkedHashMap<String,Map<Integer,ParticleActor>>();
	/**
	 * Gives the n-th actor of the team, in map order, the pooled particle actor at slot
	 * startindex + n of every effect. An actor whose slot is past 15 gets null.
	 */
	private void initTeamParticleActor(Map<Integer,CreatureActor> mpTeam,int startindex){
		int index=startindex;
		for(Entry<Integer, CreatureActor> entry:mpTeam.entrySet()){
			CreatureActor actor=entry.getValue();
			for(Entry<String, Map<Integer,ParticleActor>> e2:mpParticleActor.entrySet()){
				ParticleActor pa=e2.getValue().get(index);
				actor.mpParticleActor.put(e2.getKey(), pa);
			}
			// Slots run on across calls through startindex: with 5 left creatures, the left team
			// takes slots 0 to 4 and the right team starts at 5, so no two creatures share a
			// particle actor.
			index++;
		}
	}
	int index_particle=0;
	/**
	 * Added to the stage after the cell images, buttons and round counter, so creatures draw above
	 * them; blockGroup and netactorGroup come right after the background and sit below the cells.
	 */
	Group creatureGroup=new Group();
	Group netactorGroup=new Group();
	Group blockGroup=new Group();
	/**
	 * Lets a touch on an overlay image be mapped back to its Cell.
	 */
	Map<Image,Cell> mpImageToCell=new LinkedHashMap<Image,Cell>();
	Map<Image,CreatureActor> attackedCreature=new LinkedHashMap<Image,CreatureActor>();
	/**
	 * Targets the AI found in range of the controlled creature; when it has no more entries than
	 * the creature's attack count, CellListener attacks them all at once.
	 */
	List<CreatureStatusInBattle> lstAttackedCreatureInScope=new LinkedList<CreatureStatusInBattle>();
	/**
	 * Targets tapped so far when there are more candidates than the attack count, keyed by the
	 * tapped image so a repeat tap does not add to the count.
	 */
	Map<Image,CreatureStatusInBattle> mpSelectAttackedCreature=new LinkedHashMap<Image,CreatureStatusInBattle>();
	/**
	 * Set by the skip button while the AI drives the battle; the next run() jumps straight to the
	 * last action.
	 */
	boolean synfightresult=false;
	/**
	 * True only while a TYPE_WAIT_CONTROL_HERO prompt is open; MagicListener ignores taps
	 * otherwise.
	 */
	boolean heromagiccontrol=false;
	/**
	 * Left hero's magic icons mapped to their magic entries; its size also serves as the number of
	 * magics the left hero can fire.
	 */
	Map<Image,ObjectAndMagicMap> mpImageToMagic=new LinkedHashMap<Image,ObjectAndMagicMap>();
	boolean httperror=false;
	/**
	 * Set when the hero was asked to pick a magic and cleared on creature control or battle end;
	 * the auto button then calls roundBackStep.
	 */
	boolean waitheroctl=false;
	/**
	 * Magics fired by the left hero in the current hero turn; heroFireMagic resets it to 0 once
	 * the turn's casts are used up.
	 */
	private int firemagicindex;
	/**
	 * Resets the screen for a new battle and returns 0, or -1 if any step throws. fr supplies a
	 * replay, ai a player-controlled battle. When both are given, the ai's right hero and blocks
	 * replace those taken from fr, because the ai check runs second. The cell grid from the
	 * constructor must already exist, since block images and creatures are placed on cubeArray
	 * cells.
	 */
	public int init(Hero heroleft,FightResult fr,Screen fromScreen,BattleAIByControl ai,int fbid,int spid,Map<Integer,Long> mpCreatureHp,boolean city,int occupyaspid){
		try{
			mpCollectResource.clear();
			gp_ani.clear();
			gp_resource.clear();
			this.spid=spid;
			this.occupyaspid=occupyaspid;
			this.city=city;
			this.firemagicindex=0;
			heromagiccontrol=false;
			this.fbid=fbid;
			battleAI=ai;
			this.heroleft=heroleft;
			List<Point> lstBlocks=null;
			if(fr!=null){
				heroright=fr.getOtherHero();
				lstBlocks=heroright.getLstBlocks();
			}
			if(ai!=null){
				heroright=ai.getHeroright();
				lstBlocks=ai.lstBlocks;
			}
			// Blocks and creatures from an earlier battle are cleared here because the same screen
			// object is reused.
			blockGroup.clear();
			if(cna!=null){
				cna.setVisible(false);
			}
			
			bt_quit.setVisible(false);
			bt_stopcontrol.setVisible(false);
			bt_auto.setVisible(false);
			if(lstBlocks!=null){
				for(int i=0;i<lstBlocks.size();i++){
					Point point=lstBlocks.get(i);
					// Points at or past the grid size are skipped.
					if(point.getX()>=BattleAI.btnet_count_x||point.getY()>=BattleAI.btnet_count_y){
						continue;
					}
					Cell cell=cubeArray[point.getX()][point.getY()];
					int startx=cell.x;
					int starty=cell.y;
					
					// Each block image is one cell in size and sits on its cell's pixel origin.
					Image img=new Image(game.getUITR("block"));
					img.setSize(celledgelen, celledgelen);
					img.setPosition(startx, starty);
					blockGroup.addActor(img);
				}
			}
			
			this.fromScreen=fromScreen;
			this.fightresult=fr;
			// With no replay the list starts empty; initAction fills it from the AI.
			if(fr!=null){
				lstActions=fr.getLstBattleAction();
			}else{
				lstActions=new LinkedList<BattleAction>();
			}
			Map<Integer,HeroAndCreatureMap> mpTeamLeft=heroleft.getMpHeroAndCreature_selected();
			Map<Integer,HeroAndCreatureMap> mpTeamRight=heroright.getMpHeroAndCreature_selected();
			creatureGroup.clear();
			// Right team goes in the last column and takes HP overrides from mpCreatureHp. The
			// left team takes the game's stored challenge HP only against a random opponent; the
			// END handler saves that HP after each such fight.
			lstTeamRight=InitTeamCell(mpTeamRight,BattleAI.btnet_count_x-1,mpCreatureHp);
			if(heroright.isForrandom()){
				lstTeamLeft=InitTeamCell(mpTeamLeft,0,game.mpCreatureHpInChallenge);
			}else{
				lstTeamLeft=InitTeamCell(mpTeamLeft,0,null);
			}
			// Left goes first so the right team's particle slots start after the left team's
			// count.
			initTeamParticleActor(lstTeamLeft,0);
			initTeamParticleActor(lstTeamRight,lstTeamLeft.size());
			
			lb_heroinfo_left.setText("英雄等级 LV"+heroleft.getRank());
			tb_heroinfo_left.pack();
			// Each label table is packed first so its size is known, then pinned to its top
			// corner.
			tb_heroinfo_left.setPosition(0, stage.getHeight()-tb_heroinfo_left.getHeight());
			lb_heroinfo_right.setText(heroright.getName()+" LV"+heroright.getRank());
			tb_heroinfo_right.pack();
			tb_heroinfo_right.setPosition(stage.getWidth()-tb_heroinfo_right.getWidth(), stage.getHeight()-tb_heroinfo_right.getHeight());
			
			// initHeroInfo clears both magic icon maps, and initHeroMagic refills them, so this
			// order matters; swapping the calls would leave the maps empty and no icon would pulse
			// or get an edge.
			initHeroInfo();
			initHeroMagic();
			clearCellStatus();
			return 0;
		}catch(Exception e){
			e.printStackTrace();
			return -1;
		}
	}
	/**
	 * Builds the left magic column and, in a controlled battle, puts the selection prompt above it
	 * and an edge animation centred on each left icon. Both stay hidden until the hero is asked to
	 * pick. The left table is positioned by initHeroMagicTable before the icons' centres are
	 * converted to stage coordinates, which is why those coordinates are correct.
	 */
	private void initHeroMagic(){
		initHeroMagicTable(tb_magic_left,heroleft);
		if(battleAI!=null){
			tb_heromagicfirecount.pack();
			tb_heromagicfirecount.setPosition(0, tb_magic_left.getY()+tb_magic_left.getHeight());
			gp_magicedge.clear();
			for(Entry<Integer, Image> entry:mpMagicImage_left.entrySet()){
				Image img=entry.getValue();
				Vector2 v2=new Vector2();
				v2.set(img.getWidth()/2, img.getHeight()/2);
				Vector2 v3=img.localToStageCoordinates(v2);
				
				AnimationActor aa=new AnimationActor(game.getMagicAnimation("edge").get("left"));
				aa.setPosition(v3.x,v3.y,Align.center);
				gp_magicedge.addActor(aa);
			}
		}
		tb_heromagicfirecount.setVisible(false);
		gp_magicedge.setVisible(false);
		initHeroMagicTable(tb_magic_right,heroright);
	}
	/**
	 * Fills one side's vertical magic column, sorted by each magic's seq through a TreeMap; for
	 * seq values 2 and 1 the icons show 1 then 2, and entries sharing a seq keep only the last.
	 * Top and bottom caps are added only when the hero has at least one magic. Only left icons go
	 * into mpImageToMagic, and they receive the tap listener only under AI control.
	 */
	private void initHeroMagicTable(Table tb,Hero hero){
		boolean left=false;
		Map<Integer,Image> mpMagicImage;
		if(hero==heroleft){
			mpImageToMagic.clear();
			mpMagicImage=mpMagicImage_left;
			left=true;
		}else{
			mpMagicImage=mpMagicImage_right;
		}
		mpMagicImage.clear();
		tb.clear();
		
		Map<Integer,ObjectAndMagicMap> tm=new TreeMap<Integer,ObjectAndMagicMap>();
		for(Entry<Integer, ObjectAndMagicMap> entry:hero.getMpMagic_selected().entrySet()){
			tm.put(entry.getValue().getSeq(), entry.getValue().copyObject());
		}
		
		if(tm.size()>0){
			tb.add(new Image(game.getUITR("bgup")));
			tb.row();
		}
		for(Entry<Integer, ObjectAndMagicMap> entry:tm.entrySet()){
			Image img=game.getMagicStaticIconImage(entry.getValue().getFkmagicid());
			mpMagicImage.put(entry.getValue().getFkmagicid(), img);
			tb.add(img);
			tb.row();
			
			if(left){
				if(battleAI!=null){
					img.addListener(magicListener);
				}
				
				mpImageToMagic.put(img, entry.getValue());
			}
		}
		if(tm.size()>0){
			tb.add(new Image(game.getUITR("bgdown")));
			tb.row();
		}
		tb.pack();
		// The left column sits at x = 0 and the right one flush with the right edge, both centred
		// vertically.
		if(left){
			tb.setPosition(0, stage.getHeight()/2-tb.getHeight()/2);
		}else{
			tb.setPosition(stage.getWidth()-tb.getWidth(), stage.getHeight()/2-tb.getHeight()/2);
		}
	}
	Music music_inbattle;
	/**
	 * Rebuilds both popup windows opened by tapping the hero labels.
	 */
	private void initHeroInfo(){
		initHeroInfoWindow(win_left,heroleft);
		initHeroInfoWindow(win_right,heroright);
	}
	/**
	 * Fills a hero's popup window with name, level and up to four stat rows: physical and magic
	 * attack and defence, each the hero's base value plus equipment. A row is left out when its
	 * sum is zero or less. With an active buff the row turns green and shows the BattleAI buff as
	 * a truncated percentage; a sum of 120 with a buff constant of 0.255 reads 120(+25%).
	 */
	private void initHeroInfoWindow(Window window,Hero hero){
		BaseAttribute equipAttribute=hero.makeEquipAttribute();
		window.clear();
		window.addListener(this);
		
		String labelstyle;
		if(hero==heroleft){
			labelstyle="small_green";
		}else{
			labelstyle="small_red";
		}
		
		window.add(new Label(hero.getName(), game.getSkin(),labelstyle));
		window.row();
		window.add(new Label("Lv"+hero.getRank(), game.getSkin(),"small_yellow"));
		
		Table tb=new Table();
		window.row();
		window.add(tb);
		
		int value=hero.getAttackpowerp()+equipAttribute.getAttackppower();
		String infostyle;
		String info;
		if(value>0){
			Image img=new Image(game.getUIDrawable("physicalattack"));
			infostyle="small_yellow";
			if(hero.getBuff_attack()==0){
				info=""+value;
			}else{
				info=value+"(+"+(int)(BattleAI.BUFF_ATTACK*100)+"%"+")";
				infostyle="small_green";
			}
			tb.row();
			tb.add(img);
			tb.add(new Label(info, game.getSkin(),infostyle));
		}
		
		value=hero.getAttackpowerm()+equipAttribute.getAttackmpower();
		if(value>0){
			Image img=new Image(game.getUIDrawable("magicattack"));
			infostyle="small_yellow";
			if(hero.getBuff_attack()==0){
				info=""+value;
			}else{
				info=value+"(+"+(int)(BattleAI.BUFF_ATTACK*100)+"%"+")";
				infostyle="small_green";
			}
			tb.row();
			tb.add(img);
			tb.add(new Label(info, game.getSkin(),infostyle));
		}
		
		value=hero.getDefendpowerp()+equipAttribute.getDefendppower();
		if(value>0){
			Image img=new Image(game.getUIDrawable("physicaldefend"));
			infostyle="small_yellow";
			if(hero.getBuff_defend()==0){
				info=""+value;
			}else{
				info=value+"(+"+(int)(BattleAI.BUFF_DEFEND*100)+"%"+")";
				infostyle="small_green";
			}
			tb.row();
			tb.add(img);
			tb.add(new Label(info, game.getSkin(),infostyle));
		}
		
		value=hero.getDefendpowerm()+equipAttribute.getDefendmpower();
		if(value>0){
			Image img=new Image(game.getUIDrawable("magicdefend"));
			infostyle="small_yellow";
			if(hero.getBuff_defend()==0){
				info=""+value;
			}else{
				info=value+"(+"+(int)(BattleAI.BUFF_DEFEND*100)+"%"+")";
				infostyle="small_green";
			}
			tb.row();
			tb.add(img);
			tb.add(new Label(info, game.getSkin(),infostyle));
		}
		
		Map<Integer,Image> mpMagicImage;
		if(hero==heroleft){
			mpMagicImage=mpMagicImage_left;
		}else{
			mpMagicImage=mpMagicImage_right;
		}
		// Clears the icon map that initHeroMagicTable refills afterwards, which is why init calls
		// initHeroInfo first.
		mpMagicImage.clear();
		
		Map<Integer,ObjectAndMagicMap> tm=new TreeMap<Integer,ObjectAndMagicMap>();
		for(Entry<Integer, ObjectAndMagicMap> entry:hero.getMpMagic_selected().entrySet()){
			tm.put(entry.getValue().getSeq(), entry.getValue());
		}
		
		// After packing, the window sits just below its corner label: the left one starts at the
		// label's right edge, and the right one ends at the right label's left edge.
		window.pack();
		if(hero==heroleft){
			window.setX(tb_heroinfo_left.getWidth());
			window.setY(stage.getHeight()-tb_heroinfo_left.getHeight()-window.getHeight());
		}else{
			window.setX(stage.getWidth()-tb_heroinfo_right.getWidth()-window.getWidth());
			window.setY(stage.getHeight()-tb_heroinfo_right.getHeight()-window.getHeight());
		}
	}
	/**
	 * Starts playback. In replay mode (auto) it plays the list taken from the FightResult;
	 * otherwise it resets the AI and lets it step to fill the list. Either way
	 * refreshActions(true) inserts a START action, the music restarts at the current volume and
	 * the first action plays. Returns -1 when the list is empty after the refresh.
	 */
	public int initAction(boolean auto){
		int ret=0;
		if(auto){
			refreshActions(true);
			if(lstActions.size()>0){
				music_inbattle.stop();
				music_inbattle.setVolume(game.getBgmusicVolumn());
				music_inbattle.play();
				currentActionIndex=0;
				BattleAction ba=lstActions.get(currentActionIndex);
				viewBattleAction(ba,true);
			}else{
				viewBattleAction(null,false);
				ret=-1;
			}
		}else{
			battleAI.InitControl();
			lstActions.clear();
			bt_stopcontrol.setVisible(false);
			bt_auto.setVisible(false);
			battleAI.stepBattleAction(lstActions);
			refreshActions(true);
			if(lstActions.size()>0){
				music_inbattle.stop();
				music_inbattle.setVolume(game.getBgmusicVolumn());
				music_inbattle.play();
				currentActionIndex=0;
				BattleAction ba=lstActions.get(currentActionIndex);
				viewBattleAction(ba,true);
			}else{
				viewBattleAction(null,false);
				ret=-1;
			}
		}
		return ret;
	}
	/**
	 * Expands the raw list for display and puts a START first when addstart is set. Each normal or
	 * critical attack is followed by a matching ATTACKED action that shares its defender info and
	 * gains, so targets react after the attacker's animation. An attack that carries a magic id is
	 * replaced by ATTACK_MAGIC. For example, [MOVE, ATTACK_CRITICAL] becomes [START, MOVE,
	 * ATTACK_CRITICAL, ATTACKED_CRITICAL]. Run it only once per newly generated list: a second
	 * pass would add another ATTACKED action after every attack.
	 */
	private void refreshActions(boolean addstart){
		if(lstActions!=null){
			List<BattleAction> lstNewActions=new LinkedList<BattleAction>();
			if(addstart){
				lstNewActions.add(new BattleAction(BattleAction.TYPE_START,0));
			}
			for(int i=0;i<lstActions.size();i++){
				BattleAction ba=lstActions.get(i);
				lstNewActions.add(ba);
				if(ba.getType()==BattleAction.TYPE_ATTACK_NORMAL||ba.getType()==BattleAction.TYPE_ATTACK_CRITICAL){
					int attackedtype;
					if(ba.getType()==BattleAction.TYPE_ATTACK_NORMAL){
						attackedtype=BattleAction.TYPE_ATTACKED_NORMAL;
					}else{
						attackedtype=BattleAction.TYPE_ATTACKED_CRITICAL;
					}
					BattleAction attack=new BattleAction(attackedtype,ba.getRoundcount());
					attack.setAttackheroid(ba.getAttackheroid());
					attack.setAttackcreatureseq(ba.getAttackcreatureseq());
					attack.setDefendheroid(ba.getDefendheroid());
					attack.lstDefendorInfo=ba.lstDefendorInfo;
					attack.mpGain=ba.mpGain;
					attack.setSummon(ba.isSummon());
					if(ba.getMagicid()>0){
						BattleAction magic=new BattleAction(BattleAction.TYPE_ATTACK_MAGIC,ba.getRoundcount());
						magic.setAttackheroid(ba.getAttackheroid());
						magic.setAttackcreatureseq(ba.getAttackcreatureseq());
						magic.setDefendheroid(ba.getDefendheroid());
						magic.lstDefendorInfo=ba.lstDefendorInfo;
						magic.setMagicid(ba.getMagicid());
						magic.setFiremagicByHero(ba.isFiremagicByHero());
						magic.mpGain=ba.mpGain;
						magic.setSummon(ba.isSummon());
						// The plain attack just added is swapped for the magic version, keeping
						// its place ahead of the ATTACKED action.
						lstNewActions.remove(lstNewActions.size()-1);
						lstNewActions.add(magic);
					}
					
					lstNewActions.add(attack);
				}
			}
			lstActions=lstNewActions;
		}
	}
	/**
	 * Resolves each defender entry to its actor and adds it to mpdefendActor. Summoned defenders
	 * are looked up in the opposite hero's team map, others in their own hero's map, and entries
	 * whose hero id matches neither hero are dropped.
	 */
	private void getCreatureActor(List<DefendorInfo> lstDI,Map<CreatureActor,DefendorInfo> mpdefendActor){
		for(int i=0;i<lstDI.size();i++){
			DefendorInfo di=lstDI.get(i);
			Map<Integer, CreatureActor> mpTeam=null;
			if(di.isSummon()){
				if(di.getHeroid()==heroleft.getId()){
					mpTeam=lstTeamRight;
				}else if(di.getHeroid()==this.heroright.getId()){
					mpTeam=lstTeamLeft;
				}
			}else{
				if(di.getHeroid()==heroleft.getId()){
					mpTeam=lstTeamLeft;
				}else if(di.getHeroid()==this.heroright.getId()){
					mpTeam=lstTeamRight;
				}
			}
			if(mpTeam!=null){
				mpdefendActor.put(mpTeam.get(di.getDefendcreatureseq()), di);
			}
		}
	}
	/**
	 * Number of cells the last showCreatureMovale marked as reachable.
	 */
	int moveablesize=0;
	/**
	 * Marks every cell the creature can reach this turn, unless the creature's ice check is true.
	 * Speed comes from the AI's own status for the creature. Move types 1 and 2 use the AI's fly
	 * search from the current cell; other types use its level-by-level search that starts from a
	 * root node. Every reached cell except the starting one is marked moveable and keeps its node
	 * for path rebuilding.
	 */
	private void showCreatureMovale(CreatureActor actor){
		moveablesize=0;
		if(!actor.getCreatureStatus().checkIce()){
			int speed=battleAI.findCreatureStatusInTeam(actor.getCreatureStatus().getHeroid(), actor.getCreatureStatus().getType()==1, actor.getCreatureStatus().getSeq()).findSpeed();
			Map<String,treenode> currentlevel = new LinkedHashMap<String,treenode>();
			treenode node=new treenode(actor.getCell().getIndex_x(), actor.getCell().getIndex_y(),null);
			currentlevel.put(node.id, node);
			Map<String,treenode> selected=new LinkedHashMap<String,treenode>();
			selected.put(node.id, node);		
			int cremovetype=actor.getCreatureStatus().getHcm().getCreature().getMovetype();
			if(cremovetype==1||cremovetype==2){
				battleAI.findAllMovableForFly(speed,node.x,node.y,selected);
			}else{
				battleAI.findAllMovable(speed, currentlevel,selected);
			}
			for(Entry<String, treenode> entry:selected.entrySet()){
				if(entry.getValue().x==node.x&&entry.getValue().y==node.y){
					continue;
				}
				Cell cell=cubeArray[entry.getValue().x][entry.getValue().y];
				cell.setMoveable(true);
				cell.setNode(entry.getValue());
				moveablesize++;
			}
		}
	}
	/**
	 * Marks the cells of every creature the controlled one can attack from its current cell and
	 * records them in lstAttackedCreatureInScope. The target team is chosen relative to the left
	 * hero: attack team type 0 means the right hero's creatures without itself, any other value
	 * the left hero's creatures including itself. neighbourfirst is passed when the range is over
	 * 1 and both minimum attack values are zero or more.
	 */
	private void showCreatureAttackObject(CreatureActor actor){
		attackedCreature.clear();
		lstAttackedCreatureInScope.clear();
		mpSelectAttackedCreature.clear();
		
		int heroid;
		boolean includeself;
		if(actor.getCreatureStatus().getHcm().getCreature().getAttackteamtype()==0){
			heroid=heroright.getId();
			includeself=false;
		}else{
			heroid=heroleft.getId();
			includeself=true;
		}
		boolean neighbourfirst=false;
		if(actor.getCreatureStatus().getAttackscope()>1&&actor.getCreatureStatus().getHcm().getAttackpmin()>=0&&actor.getCreatureStatus().getHcm().getAttackmmin()>=0){
			neighbourfirst=true;
		}
		List<CreatureStatusInBattle> lstAttackedCreature=battleAI.findCreatureInScope(actor.getCreatureStatus().getAttackscope(),actor.getCell().getIndex_x(),actor.getCell().getIndex_y(), heroid, includeself,neighbourfirst);
		if(lstAttackedCreature!=null){
			lstAttackedCreatureInScope.addAll(lstAttackedCreature);
			for(int i=0;i<lstAttackedCreature.size();i++){
				CreatureStatusInBattle cs=lstAttackedCreature.get(i);
				cubeArray[cs.getPosXInNet()][cs.getPosYInNet()].setAttacked(true);
			}
		}
	}
	/**
	 * Resets every cell's flags, tint, drawable and move node, removing all highlights.
	 */
	private void clearCellStatus(){
		for(int i=0;i<BattleAI.btnet_count_x;i++){
			for(int j=0;j<BattleAI.btnet_count_y;j++){
				Cell cell=cubeArray[i][j];
				cell.setMoveable(false);
				cell.setAttacked(false);
				cell.setAttackedbyhero(false);
				cell.img.setColor(game.nullColor);
				cell.img.setDrawable(null);
				cell.setNode(null);
			}
		}
	}
	/**
	 * Hero-magic targets the player has tapped, keyed by the touched image.
	 */
	Map<Image,CreatureStatusInBattle> mpSelectedCreatureByHeroMagic=new LinkedHashMap<Image,CreatureStatusInBattle>();
	/**
	 * Hero-magic candidates keyed by the cell they stand on, so a tapped cell can be resolved to a
	 * target.
	 */
	Map<Cell,CreatureStatusInBattle> mpCreatureByHeroMagic=new LinkedHashMap<Cell,CreatureStatusInBattle>();
	/**
	 * Lets the player pick hero-magic targets by painting each candidate's cell and recording it
	 * per cell; the auto button stays available.
	 */
	private void showCreatureControlForHeroMagic(List<CreatureStatusInBattle> lstCS){
		clearCellStatus();
		mpSelectedCreatureByHeroMagic.clear();
		mpCreatureByHeroMagic.clear();
		for(int i=0;i<lstCS.size();i++){
			CreatureStatusInBattle cs=lstCS.get(i);
			Cell cell=cubeArray[cs.getPosXInNet()][cs.getPosYInNet()];
			cell.setAttackedbyhero(true);
			cell.getImg().setDrawable(game.getUIDrawable("cell_attackbg"));
			mpCreatureByHeroMagic.put(cell, cs);
		}
		bt_auto.setVisible(true);
	}
	/**
	 * Paints highlights from the flags; the attack background wins over the move background on a
	 * cell that has both.
	 */
	private void refreshCell(){
		for(int i=0;i<BattleAI.btnet_count_x;i++){
			for(int j=0;j<BattleAI.btnet_count_y;j++){
				Cell cell=cubeArray[i][j];
				if(cell.isAttacked()){
					cell.getImg().setDrawable(game.getUIDrawable("cell_attackbg"));
				}else{
					if(cell.isMoveable()){
						cell.getImg().setDrawable(game.getUIDrawable("cell_movebg"));
					}else{
						cell.getImg().setDrawable(null);
					}
				}
			}
		}
	}
	/**
	 * Hands a creature to the player: clears old marks, records the creature for CellListener,
	 * marks reachable and/or attackable cells, paints them, and shows the end-turn and auto
	 * buttons.
	 */
	private void showCreatureControl(final CreatureActor actor,boolean showmoveable,boolean showattackable){
		clearCellStatus();
		creatureControlled=actor;
		if(showmoveable){
			showCreatureMovale(actor);
		}
		if(showattackable){
			showCreatureAttackObject(actor);
		}
		refreshCell();
		bt_stopcontrol.setVisible(true);
		bt_auto.setVisible(true);
	}
	
	/**
	 * Converts the AI's move steps into relative MoveByActions appended to sa. Each step lasts
	 * movetimeunit × its straight-line length; from (0,3) to (2,4) the span is (2,1), the length
	 * √5 ≈ 2.24 and the time about 0.45 s, covering 2 and 1 cell edges in pixels. Move type 2
	 * jumps instantly and then waits animation_action_duration. The actor's cell is updated at
	 * once per step while the animation follows later, so afterwards getCell() is the destination.
	 */
	private void makeMoveAction(final CreatureActor ca,List<movestep> lstmove,SequenceAction sa){
		ca.changeStatus(BattleAction.TYPE_MOVE);
		if(lstmove!=null&&lstmove.size()>0){
			int origin_x=ca.getCell().getIndex_x();
			int origin_y=ca.getCell().getIndex_y();
			int cur_x=origin_x;
			int cur_y=origin_y;
			for(int k=0;k<lstmove.size();k++){
				movestep ms=lstmove.get(k);
				
				float span_x=ms.getX()-cur_x;
				float span_y=ms.getY()-cur_y;
				
				float move_span=(float)Math.sqrt(Math.pow(span_x, 2)+Math.pow(span_y, 2));
				cur_x=ms.getX();
				cur_y=ms.getY();
				
				MoveByAction moveby=new MoveByAction();
				int movetype=ca.getCreatureStatus().getHcm().getCreature().getMovetype();
				if(movetype==2){
					moveby.setDuration(0);
				}else{
					moveby.setDuration(movetimeunit*move_span);
				}
				moveby.setAmount(celledgelen*span_x, celledgelen*span_y);
				ca.setCell(cubeArray[ms.getX()][ms.getY()]);
				sa.addAction(moveby);
				if(movetype==2){
					sa.addAction(Actions.delay(game.animation_action_duration));
				}
			}
			
			int end_x=ca.getCell().getIndex_x();
			int end_y=ca.getCell().getIndex_y();
			// Grid occupancy moves from the starting cell to the final cell; this is what later
			// cell lookups and taps see.
			cubeArray[origin_x][origin_y].actor=null;
			cubeArray[end_x][end_y].actor=ca;
			// Direction 0 after moving right, 1 after moving left, unchanged if the column did not
			// change.
			if(end_x>origin_x){
				ca.changeDirection(0);
			}else if(end_x<origin_x){
				ca.changeDirection(1);
			}
			ca.toFront();
		}
	}
	/**
	 * Sets draw order so creatures lower on screen cover those above. Rows are visited from the
	 * top row down, and within a row creatures with zero HP come before living ones, right team
	 * before left. z-index then counts up in that order, so a living creature in row 0 gets a
	 * higher index than any creature in row 3.
	 */
	private void refreshCreatureActorIndex(){
		Map<Integer,Map<Integer,List<CreatureActor>>> mpRow=new LinkedHashMap<Integer,Map<Integer,List<CreatureActor>>>();
		int i;
		for(i=BattleAI.btnet_count_y-1;i>=0;i--){
			Map<Integer,List<CreatureActor>> mp=new LinkedHashMap<Integer,List<CreatureActor>>();
			mp.put(0, new LinkedList<CreatureActor>());
			mp.put(1, new LinkedList<CreatureActor>());
			mpRow.put(i, mp);
		}
		for(Entry<Integer,CreatureActor> entry:lstTeamRight.entrySet()){
			CreatureActor actor=entry.getValue();
			int index_y=actor.getCell().getIndex_y();
			Map<Integer,List<CreatureActor>> Ivalue=mpRow.get(index_y);
			if(actor.getCreatureStatus().getHp()==0){
				Ivalue.get(0).add(actor);
			}else{
				Ivalue.get(1).add(actor);
			}
		}
		for(Entry<Integer,CreatureActor> entry:lstTeamLeft.entrySet()){
			CreatureActor actor=entry.getValue();
			int index_y=actor.getCell().getIndex_y();
			Map<Integer,List<CreatureActor>> Ivalue=mpRow.get(index_y);
			if(actor.getCreatureStatus().getHp()==0){
				Ivalue.get(0).add(actor);
			}else{
				Ivalue.get(1).add(actor);
			}
		}
		int index=0;
		for(Entry<Integer,Map<Integer,List<CreatureActor>>> entry:mpRow.entrySet()){
			Map<Integer,List<CreatureActor>> mp=entry.getValue();
			for(Entry<Integer,List<CreatureActor>> e2:mp.entrySet()){
				List<CreatureActor> lst=e2.getValue();
				for(i=0;i<lst.size();i++){
					CreatureActor actor=lst.get(i);
					actor.setZIndex(index);
					index++;
				}
			}
		}
	}
	/**
	 * Shows one action and, when gonext is set, ends its SequenceAction with a call to run() so
	 * the next action follows once the delays in the sequence have elapsed. A null action does
	 * nothing. The attacker is found by hero id, with summoned attackers looked up in the opposite
	 * team. Each branch reassigns ca to the actor the sequence should run on, often the last
	 * defender, and the sequence goes to the stage only when no actor is left.
	 */
	private void viewBattleAction(final BattleAction ba,boolean gonext){
		if(ba!=null){
			roundcount=ba.getRoundcount();
			// In replay mode the skip button appears from round 2.
			if(roundcount>=2&&battleAI==null){
				bt_quit.setVisible(true);
			}
		}else{
			return;
		}
		Actor actionActor=null;
		SequenceAction sa=new SequenceAction();
		// START only waits 0.7 s on the stage before running the first real action.
		if(ba.getType()==BattleAction.TYPE_START&&gonext){
			sa.addAction(Actions.delay(0.7f));
			RunnableAction ra=new RunnableAction();
			ra.setRunnable(this);
			sa.addAction(ra);
			stage.addAction(sa);
		}else{
			Map<CreatureActor,DefendorInfo> mpdefendActor=new LinkedHashMap<CreatureActor,DefendorInfo>();
			getCreatureActor(ba.lstDefendorInfo,mpdefendActor);
			CreatureActor ca = null;
			Map<Integer,Image> mpMagicTeam;
			if(ba.getAttackheroid()==heroleft.getId()){
				if(ba.isSummon()){
					ca = lstTeamRight.get(ba.getAttackcreatureseq());
				}else{
					ca = lstTeamLeft.get(ba.getAttackcreatureseq());
				}
				mpMagicTeam=mpMagicImage_left;
				
			}else{
				if(ba.isSummon()){
					ca = lstTeamLeft.get(ba.getAttackcreatureseq());
				}else{
					ca = lstTeamRight.get(ba.getAttackcreatureseq());
				}
				mpMagicTeam=mpMagicImage_right;
			}
			// The acting creature takes the action's attribute gains; hero-control prompts are
			// excluded.
			if(ca!=null&&ba.getType()!=BattleAction.TYPE_WAIT_CONTROL_HERO){
				ca.getCreatureStatus().setMpAttributeGain(ba.mpGain);
			}
			
			if(ba.getType()==BattleAction.TYPE_MOVE){
				makeMoveAction(ca,ba.getLstMove(),sa);
			}else if(ba.getType()==BattleAction.TYPE_REFRESHGAIN){
				// gains were already applied to the acting creature above
			}else if(ba.getType()==BattleAction.TYPE_ATTACK_MAGIC){
				// ATTACK_MAGIC: every defender shows the magic in status 6, and the sequence waits
				// animation_magic_duration on the last defender. A magic fired by the hero also
				// pulses its icon to 1.5× and back over 0.6 s.
				CreatureActor defendActor=null;
				Magic magic=game.getMpMagic().get(ba.getMagicid());
				Sound sound=game.getSound(magic.getSoundmodel());
				if(sound!=null){
					sound.play(game.getSoundVolumn());
				}
				for(Entry<CreatureActor, DefendorInfo> entry:mpdefendActor.entrySet()){
					defendActor=entry.getKey();
					defendActor.setMagicid(ba.getMagicid());
					defendActor.setMagicworked(true);
					defendActor.changeStatus(6);
				}
				float delay=game.animation_magic_duration;
				sa.addAction(Actions.delay(delay));
				ca=defendActor;
				if(ba.isFiremagicByHero()){
					Image img=mpMagicTeam.get(ba.getMagicid());
					if(img!=null){
						img.addAction(Actions.sequence(Actions.scaleTo(1.5f, 1.5f, 0.3f),Actions.scaleTo(1, 1, 0.3f)));
					}
				}
				refreshCreatureActorIndex();
			}else if(ba.getType()==BattleAction.TYPE_FIRE_MAGIC||ba.getType()==BattleAction.TYPE_FIRE_MAGIC_BYCREATURE){
				// FIRE_MAGIC is the hero's cast, FIRE_MAGIC_BYCREATURE a creature's. Only the
				// hero's cast re-sorts draw order, and only a creature's cast shows the magic on
				// the caster, except for the blood magic.
				if(ba.getType()==BattleAction.TYPE_FIRE_MAGIC){
					refreshCreatureActorIndex();
				}
				Magic magic=game.getMpMagic().get(ba.getMagicid());
				if(ba.getType()==BattleAction.TYPE_FIRE_MAGIC_BYCREATURE){
					if(magic!=null){
						if(magic.getId()!=ObjectType.MAGIC_ID_BLOOD){
							ca.showMagic(magic.getId());
						}
					}
				}
				CreatureActor affectedActor=null;
				if(magic!=null){
					Sound sound=game.getSound(magic.getSoundmodel());
					if(sound!=null){
						sound.play(game.getSoundVolumn());
					}
				}
				// Applies the magic to each affected creature. With no affected attributes, the
				// creature's gain map is replaced; otherwise the attributes are added to it.
				for(int i=0;i<ba.lstMagicAffectedCreature.size();i++){
					MagicAffectedCreature mac=ba.lstMagicAffectedCreature.get(i);
					Map<Integer,CreatureActor> mpTeam;
					if(mac.getHeroid()==heroleft.getId()){
						mpTeam=lstTeamLeft;
					}else{
						mpTeam=lstTeamRight;
					}
					affectedActor=mpTeam.get(mac.getCreatureseq());
					if(affectedActor!=null){
						if(mac.getMpAffectedAttribute()==null||mac.getMpAffectedAttribute().size()==0){
							affectedActor.getCreatureStatus().setMpAttributeGain(mac.getMpGain());
						}else{
							affectedActor.getCreatureStatus().addAttributeGain(mac.getMpAffectedAttribute());
						}
						if(ba.getMagicid()==ObjectType.MAGIC_ID_RESURRECTION){
							// Resurrection restores the creature with the count attribute as its
							// HP, clears its good and bad states, moves it if a new cell is given
							// and plays its revive particle. affectedActor is then set to null, so
							// a resurrection does not become the actor the sequence runs on.
							int saveCount=mac.getMpAffectedAttribute().get(ObjectType.ATTRIBUTE_ID_COUNT);
							if(saveCount>0){
								affectedActor.getCreatureStatus().setHp(saveCount);
								affectedActor.getCreatureStatus().clearBad();
								affectedActor.getCreatureStatus().clearGood();
								if(mac.getNewIndex_x()>=0){
									affectedActor.initCell(cubeArray[mac.getNewIndex_x()][mac.getNewIndex_y()]);
									cubeArray[mac.getNewIndex_x()][mac.getNewIndex_y()].actor=affectedActor;
								}
								ParticleActor pa=affectedActor.mpParticleActor.get("revive");
								pa.setPosition(affectedActor.getCell().getX()+affectedActor.getCell().getEdgelen()/2, affectedActor.getCell().getY()+affectedActor.getCell().getEdgelen()/2);
								pa.getEffect().start();
								pa.setVisible(true);
								stage.addActor(pa);
								affectedActor.setVisible(true);
								affectedActor.setMagicid(ba.getMagicid());
								affectedActor.setMagicworked(mac.isWorked());
								affectedActor.changeStatus(6);
								
								affectedActor=null;
							}
						}else if(ba.getMagicid()==ObjectType.MAGIC_ID_SUMMON){
							// Summon turns the affected status into creature 23 from the game's
							// creature map, taking level and ladder from the AI's record and
							// screen offsets from the same id. It re-initialises the actor for its
							// side and places it on the new cell or its current one.
							int offsetx=0;
							int offsety=0;
							Integer[] wh=game.getCreatureOffsetxy(23);
							if(wh!=null){
								offsetx=wh[0];
								offsety=wh[1];
							}
							CreatureStatusInBattle csib_inAI=battleAI.findCreatureStatusInTeam(mac.getHeroid(), false, mac.getCreatureseq());
							affectedActor.getCreatureStatus().actSummon(csib_inAI.getHeroid(), game.getMpCreature().get(23), csib_inAI.getHcm().getLevel(),csib_inAI.getHcm().getLadder());
							affectedActor.init(offsetx, offsety, affectedActor.getCreatureStatus(), csib_inAI.getHeroid()==heroleft.getId());
							if(mac.getNewIndex_x()>=0){
								affectedActor.initCell(cubeArray[mac.getNewIndex_x()][mac.getNewIndex_y()]);
								cubeArray[mac.getNewIndex_x()][mac.getNewIndex_y()].actor=affectedActor;
							}else{
								affectedActor.initCell(affectedActor.getCell());
							}
							
							affectedActor.setVisible(true);
							affectedActor.setMagicid(ba.getMagicid());
							affectedActor.setMagicworked(mac.isWorked());
							affectedActor.changeStatus(6);
						}else {
							if(ba.getMagicid()==ObjectType.MAGIC_ID_BLOOD||ba.getMagicid()==ObjectType.MAGIC_ID_CURE){
								// Blood and cure add the cure amount to HP and show it as negative
								// damage: a cure of 50 calls showDamage(-50, …).
								int curehp=mac.getMpAffectedAttribute().get(ObjectType.ATTRIBUTE_ID_CURE_HP);
								long sumhp=curehp+affectedActor.getCreatureStatus().getHp();
								affectedActor.getCreatureStatus().setHp(sumhp);
								affectedActor.setMagicid(ba.getMagicid());
								affectedActor.setMagicworked(mac.isWorked());
								affectedActor.changeStatus(6);
								if(mac.isWorked()){
									affectedActor.showDamage(curehp*-1,false,false,0);
								}
							}else{
								affectedActor.setMagicid(ba.getMagicid());
								affectedActor.setMagicworked(mac.isWorked());
								affectedActor.changeStatus(6);
							}
						}
						// A magic that did not work shows a zero value flagged as missed on the
						// creature.
						if(!mac.isWorked()){
							if(affectedActor!=null){
								affectedActor.showDamage(0,false,true,0);
							}
						}
					}
					
				}
				if(ba.getType()==BattleAction.TYPE_FIRE_MAGIC){
					mpMagicTeam.get(ba.getMagicid()).addAction(Actions.sequence(Actions.scaleTo(1.5f, 1.5f, 0.3f),Actions.scaleTo(1, 1, 0.3f)));
				}
				// If no affected actor is left, for example when the only target was resurrected,
				// the sequence waits 0.6 s on the magic icon instead of the magic duration on a
				// creature.
				ca=affectedActor;
				if(ca==null){
					actionActor=mpMagicTeam.get(ba.getMagicid());
					sa.addAction(Actions.delay(0.6f));
				}else{
					float delay=game.animation_magic_duration;
					sa.addAction(Actions.delay(delay));
				}
			}else if(ba.getType()==BattleAction.TYPE_ATTACK_NORMAL||ba.getType()==BattleAction.TYPE_ATTACK_CRITICAL){
				// Attack: the attacker faces right (0) if any defender is further right and none
				// further left, and left (1) in the mirrored case; mixed or same-column targets
				// leave the facing as it is. The shot sound, named "shot" plus the creature's fire
				// model or "default", plays once.
				refreshCreatureActorIndex();
				CreatureActor defendActor;
				boolean left=false,right=false;
				for(Entry<CreatureActor, DefendorInfo> entry:mpdefendActor.entrySet()){
					defendActor=entry.getKey();
					if(ca!=null&&ca.getCell()!=null){
						defendActor.getCell();
					}
					if(ca.getCell().getX()<defendActor.getCell().getX()){
						left=true;
					}else if(ca.getCell().getX()>defendActor.getCell().getX()){
						right=true;
					}
				}
				if(left&&!right){
					ca.changeDirection(0);
				}else if(!left&&right){
					ca.changeDirection(1);
				}
				
				ca.changeStatus(ba.getType());
				float movetime=0;
				String pamodelid=ca.getCreatureStatus().getHcm().getCreature().getFire_pa_model();
				if(pamodelid==null||pamodelid.length()==0){
					pamodelid="default";
				}
				String paName="shot"+pamodelid;
				Sound fightSound=game.getSound(paName);
				if(fightSound!=null){
					fightSound.play(game.getSoundVolumn());
				}
				for(Entry<CreatureActor, DefendorInfo> entry:mpdefendActor.entrySet()){
					defendActor=entry.getKey();
					// Ranged attackers (range above 1) send their defender's projectile particle
					// from the attacker toward the defender's cell centre. It starts two thirds up
					// the sprite when a height is known, else at the cell centre. Flight time is
					// 0.075 s per cell of grid distance, so a target 3 columns away in the same
					// row takes 0.225 s.
					if(ca.getCreatureStatus().getAttackscope()>1){
						ParticleActor particleActor=defendActor.mpParticleActor.get(paName);
						if(particleActor!=null){
							if(ca.creatureheight>0){
								particleActor.setPosition(ca.getCell().getX()+ca.getCell().getEdgelen()/2, ca.getY()+ca.offsety+(ca.creatureheight-ca.offsety)*2/3);
							}else{
								particleActor.setPosition(ca.getCell().getX()+ca.getCell().getEdgelen()/2, ca.getCell().getY()+ca.getCell().edgelen/2);
							}
							stage.addActor(particleActor);
							particleActor.setVisible(true);
							particleActor.getEffect().reset();
							movetime=(float)(0.075f*Math.sqrt(Math.pow(ca.getCell().getIndex_x()-defendActor.getCell().getIndex_x(),2)+Math.pow(ca.getCell().getIndex_y()-defendActor.getCell().getIndex_y(),2)));
							RunnableAction ra=new RunnableAction();
							ra.setRunnable(particleActor);
							particleActor.addAction(Actions.sequence(Actions.moveTo(defendActor.getCell().getX()+defendActor.getCell().getEdgelen()/2, defendActor.getCell().getY()+defendActor.getCell().getEdgelen()/2, movetime), ra));
						}
					}
				}
				// The next action waits for the longer of the attack animation and the flight
				// time; movetime holds only the last projectile's flight time.
				sa.addAction(Actions.delay(Math.max(movetime, ca.getAnimationDuration(ba.getType()))));
			}else if(ba.getType()==BattleAction.TYPE_RECOVER_HP){
				// HP recovery: each target shows the value, takes its new HP and plays the hit
				// animation; playback waits for the damage label.
				CreatureActor defendActor=null;
				for(Entry<CreatureActor, DefendorInfo> entry:mpdefendActor.entrySet()){
					defendActor=entry.getKey();
					defendActor.setDamage(entry.getValue().getDamage());
					defendActor.showDamage(entry.getValue().getDamage(),false,entry.getValue().isMissed(),0);
					defendActor.setMissed(entry.getValue().isMissed());
					defendActor.getCreatureStatus().setHp(entry.getValue().getHpremain());
					defendActor.changeStatus(BattleAction.TYPE_ATTACKED_NORMAL);
				}
				sa.addAction(Actions.delay(CreatureActor.damageLableDuration));
				ca=defendActor;
			}else if(ba.getType()==BattleAction.TYPE_DECREASE_HP){
				// HP loss works the same way but also shows shield damage; a target left at zero
				// HP is switched to status 10 after the hit status.
				CreatureActor defendActor=null;
				for(Entry<CreatureActor, DefendorInfo> entry:mpdefendActor.entrySet()){
					defendActor=entry.getKey();
					defendActor.setDamage(entry.getValue().getDamage());
					defendActor.showDamage(entry.getValue().getDamage(),false,entry.getValue().isMissed(),entry.getValue().getShielddam());
					defendActor.setMissed(entry.getValue().isMissed());
					defendActor.changeStatus(BattleAction.TYPE_ATTACKED_NORMAL);
					defendActor.getCreatureStatus().setHp(entry.getValue().getHpremain());
					if(defendActor.getCreatureStatus().getHp()==0){
						defendActor.changeStatus(10);
					}
				}
				sa.addAction(Actions.delay(CreatureActor.damageLableDuration));
				ca=defendActor;
			}else if(ba.getType()==BattleAction.TYPE_ATTACKED_NORMAL||ba.getType()==BattleAction.TYPE_ATTACKED_CRITICAL){
				// Targets react to the attack before them. Remaining HP and remaining shield come
				// from the defender info. Negative damage counts as healing and plays the cure
				// particle and sound, waiting the longer of label and magic durations. Otherwise
				// the wait is the target's animation for this hit, or its death animation at zero
				// HP, and the label duration when that animation has no length. Only the last
				// target's wait is used.
				CreatureActor defendActor=null;
				float attackedduration=0;
				for(Entry<CreatureActor, DefendorInfo> entry:mpdefendActor.entrySet()){
					defendActor=entry.getKey();
					defendActor.setDamage(entry.getValue().getDamage());
					defendActor.showDamage(entry.getValue().getDamage(),ba.getType()==BattleAction.TYPE_ATTACKED_CRITICAL,entry.getValue().isMissed(),entry.getValue().getShielddam());
					defendActor.setMissed(entry.getValue().isMissed());
					defendActor.changeStatus(ba.getType());
					defendActor.getCreatureStatus().setHp(entry.getValue().getHpremain());
					defendActor.getCreatureStatus().modAttributeGain(ObjectType.ATTRIBUTE_ID_SHIELD, entry.getValue().getShieldremain());

					if(entry.getValue().getHpremain()==0){
						defendActor.changeStatus(10);
						
					}
					if(entry.getValue().getDamage()<0){
						attackedduration=Math.max(CreatureActor.damageLableDuration, game.animation_magic_duration);
						defendActor.showParticleActor("cure",stage);
						Sound cureSound=game.getSound("cure");
						if(cureSound!=null){
							cureSound.play(game.getSoundVolumn());
						}
					}else{
						int battleactiontype=ba.getType();
						if(entry.getValue().getHpremain()==0){
							battleactiontype=BattleAction.TYPE_DEAD;
						}
						attackedduration=defendActor.getAnimationDuration(battleactiontype);
						if(attackedduration==0){
							attackedduration=CreatureActor.damageLableDuration;
						}
					}
				}
				sa.addAction(Actions.delay(attackedduration));
				ca=defendActor;
			}else if(ba.getType()==BattleAction.TYPE_WAIT_CONTROL){
				// Gives the player control of this creature. run() then resets actor statuses to
				// 0, which the move handler needs, and under AI control running past the list end
				// plays nothing. The next list therefore comes from the player's tap or a button.
				waitheroctl=false;
				ca.setSelected(true);
				showCreatureControl(ca,true,true);
			}else if(ba.getType()==BattleAction.TYPE_END){
				// End of a controlled battle. If the opponent is random or a player, or the AI
				// reports a win, each resource left in gp_resource is collected as a random
				// resource and the result is sent to the server; the response then sets quitflag.
				// Otherwise a local FightResult holding only the winner id ends the battle at
				// once.
				if(this.battleAI!=null){
					waitheroctl=false;
					if(this.heroright.isForrandom()||heroright.getType()==Hero.TYPE_PLAYER||battleAI.isWin()){
						int size=gp_resource.getChildren().size;
						if(size>0){
							for(int i=0;i<size;i++){
								// A roll of 4, 5 or 6 gives gem, iron or wood in amounts from 1 to
								// 3; any other roll gives coins between 10 and 30 times the
								// opponent's rank, so rank 5 gives 50 to 150.
								int rd=MathTool.randomValue(1, 6);
								int resourceid;
								if(rd==4){
									resourceid=Resource.ID_GEM;
								}else if(rd==5){
									resourceid=Resource.ID_IRON;
								}else if(rd==6){
									resourceid=Resource.ID_WOOD;
								}else{
									resourceid=Resource.ID_COIN;
								}
								int count;
								if(resourceid==Resource.ID_COIN){
									int rank=heroright.getRank();
									int min_coin=rank*10;
									int max_coin=rank*30;
									count=MathTool.randomValue(min_coin, max_coin);
								}else{
									count=MathTool.randomValue(1, 3);
								}
								collectResource(resourceid, count);
							}
						}
						this.win_wait.showMsg(GameClient.msg_transfering,false);
						getfightresultreq=battleAI.makeSynFightResult(game.getLoginid(), heroleft.getId(), fbid, spid,battleAI.getRoundCount(),city);
						getfightresultreq.setOccupyaspid(occupyaspid);
						// For a GroupHero the fired-magic map is cleared and the hired hero ids
						// are sent instead.
						if(heroleft instanceof GroupHero){
							getfightresultreq.setMpFiredMagic(null);
							getfightresultreq.setLsthireheroid(((GroupHero)heroleft).getLstheroid());
						}
						if(heroright.isForrandom()){
							getfightresultreq.setNpchero(heroright);
							// The player's remaining creature HP is kept in the game so the next
							// challenge init restores it.
							battleAI.copyCreatureHp(0, game.mpCreatureHpInChallenge);//保存玩家英雄生物剩余生命
						}
						getfightresultreq.setMprs(mpCollectResource);
						NetAdapter.sendMsg(getfightresultreq,this);
					}else{
						fightresult=new FightResult();
						fightresult.setWinHeroid(battleAI.getWinid());
						quitflag=true;
					}
				}
			}else if(ba.getType()==BattleAction.TYPE_WAIT_CONTROL_HERO){
				// Asks the hero to pick a magic: taps on magic icons are enabled, and the prompt
				// blinks forever by fading out and in over 0.3 s each until MagicListener clears
				// it.
				waitheroctl=true;
				heromagiccontrol=true;
				tb_heromagicfirecount.setVisible(true);
				gp_magicedge.setVisible(true);
				tb_heromagicfirecount.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(0.3f),Actions.fadeIn(0.3f))));
			}
			
			// This final step is what chains playback: run() plays the next action after all
			// earlier delays on the same actor.
			if(gonext){
				RunnableAction ra=new RunnableAction();
				ra.setRunnable(this);
				sa.addAction(ra);
			}
			if(ca!=null){
				actionActor=ca;
			}
			if(actionActor==null){
				stage.addAction(sa);
			}else{
				actionActor.addAction(sa);
			}
		}
	}
	/**
	 * Creates the actors for one team in grid column cellcol. Team keys 1 to btnet_count_y map to
	 * rows key − 1, so key 1 stands in row 0 at y = cellstarty. Random creatures (negative
	 * creature id) are replaced from the fight result or the AI's generated map, the AI's winning
	 * when both exist. The returned map is keyed by seq in top-row-first order, which sets
	 * particle slot order.
	 */
	private Map<Integer,CreatureActor> InitTeamCell(Map<Integer,HeroAndCreatureMap> mpTeam,int cellcol,Map<Integer,Long> mpCreatureHp){
		Map<Integer,CreatureActor> lstRet=new LinkedHashMap<Integer,CreatureActor>();
		for(int i=BattleAI.btnet_count_y;i>=1;i--){
			HeroAndCreatureMap hcm=mpTeam.get(i);
			if(hcm!=null){
				if(hcm.getFkcreatureid()<0){
					if(fightresult!=null){
						hcm=fightresult.getNewRandomCreature().get(hcm.getId());//从结果中获得
					}
					if(battleAI!=null){
						hcm=battleAI.getNewRandomHcm().get(hcm.getId());
					}
				}
				Creature creature=hcm.getCreature();
				CreatureStatusInBattle csib=new CreatureStatusInBattle(hcm,cellcol,i-1);
				// An HP override applies only when the map has an entry for this creature's id.
				if(mpCreatureHp!=null&&mpCreatureHp.size()>0&&mpCreatureHp.get(hcm.getId())!=null){
					csib.setHp(mpCreatureHp.get(hcm.getId()));
				}
				
				int offsetx=0;
				int offsety=0;
				int creatureheight=0;
				// The game's offset table gives x offset, y offset and sprite height; a creature
				// without an entry uses zeros.
				Integer[] wh=game.getCreatureOffsetxy(creature.getId());
				if(wh!=null){
					offsetx=wh[0];
					offsety=wh[1];
					creatureheight=wh[2];
				}
				CreatureActor actor=new CreatureActor(game,offsetx,offsety,creatureheight,csib,cellcol==0,stage,gp_ani,gp_resource);
				if(cellcol==0){
					actor.setDirection(0);
				}else{
					actor.setDirection(1);
				}
				actor.initCell(cubeArray[cellcol][i-1]);
				cubeArray[cellcol][i-1].setActor(actor);
				creatureGroup.addActor(actor);
				lstRet.put(hcm.getSeq(), actor);
				// Creatures that start with zero HP are put straight into status 10.
				if(csib.getHp()==0){
					actor.changeStatus(10);
				}
			}
		}
		return lstRet;
	}
	/**
	 * Rebuilds the round counter from number images; render calls it each frame, so it follows
	 * roundcount.
	 */
	private void showRound(int round){
		List<Image> lstImage=game.makeNumberImage(round, 4,2);
		tb_round_cur.clear();
		if(lstImage!=null){
			for(int i=0;i<lstImage.size();i++){
				tb_round_cur.add(lstImage.get(i));
			}
		}
	}
	/**
	 * Set when the battle is over; render switches screens only after all particles have finished.
	 */
	boolean quitflag=false;
	/**
	 * Calls allowCompletion on each particle effect so looping emitters wind down, and returns
	 * false at the first visible effect that is still running. Effects after that one are not
	 * reached on this call; later frames check again.
	 */
	private boolean isPaComplete(Map<Integer,CreatureActor> mpTeam){
		boolean retflag=true;
		l1:for(Entry<Integer,CreatureActor> entry:mpTeam.entrySet()){
			CreatureActor ca=entry.getValue();
			for(Entry<String, ParticleActor> e2:ca.mpParticleActor.entrySet()){
				ParticleActor pa=e2.getValue();
				pa.getEffect().allowCompletion();
				if(pa.isVisible()&&!pa.getEffect().isComplete()){
					retflag=false;
					break l1;
				}
			}
		}
		return retflag;
	}
	/**
	 * Each frame draws the stage. While quitting, it waits until both teams' particles are
	 * complete, then resets actor statuses and moves to the home city when there is no result, or
	 * to the result screen. Clearing quitflag makes the switch happen once.
	 */
	@Override
	public void render(float delta) {
		showRound(roundcount);
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act();
		stage.draw();
		if(quitflag){
			boolean complete=isPaComplete(lstTeamLeft);
			if(complete){
				complete=isPaComplete(lstTeamRight);
			}
			if(complete){
				clearActorStatus();
				if(fightresult==null){
					game.setScreen(game.getHomeCityScreen());
				}else{
					game.setScreen(new BattleResultScreen(game,fightresult,fromScreen));
				}
				quitflag=false;
			}
		} 
	}
	


	TextureRegion backgroundTx;
	Image bg;
	Stage stage;


	
	/**
	 * Pixel origin of cell (0,0) and cell edge length, set in the constructor.
	 */
	private int cellstartx;
	private int cellstarty;
	private int celledgelen;
	/**
	 * Grid line overlay, recreated on show and resume and toggled by the grid button.
	 */
	CellNetActor cna;
	/**
	 * Recreates the grid actor on the render thread and keeps its visibility; the first one is
	 * created hidden.
	 */
	private void redrawNetActor(){
		Gdx.app.postRunnable(new Runnable() {
			
			@Override
			public void run() {
				boolean bvisible=false;
				if(cna!=null){
					bvisible=cna.isVisible();
					netactorGroup.clear();
					cna.dispose();
				}
				cna=new CellNetActor(cellstartx, cellstarty, celledgelen, BattleAI.btnet_count_x, BattleAI.btnet_count_y);
				cna.setVisible(bvisible);
				netactorGroup.addActor(cna);
			}
		});
		
	}
	@Override
	public void show() {
		Gdx.input.setInputProcessor(stage);
		redrawNetActor();
	}

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void hide() {
		music_inbattle.stop();
	}

	@Override
	public void pause() {
		music_inbattle.pause();
	}

	@Override
	public void resume() {
		redrawNetActor();
		music_inbattle.play();
	}

	@Override
	public void dispose() {
		stage.dispose();
		spriteBatch.dispose();
	}
	/**
	 * Puts every creature back to status 0 between actions, except those in status 10.
	 */
	private void clearActorStatus(){
		for(Entry<Integer,CreatureActor> entry:lstTeamLeft.entrySet()){
			CreatureActor ca=entry.getValue();
			if(ca.getStatus()!=10){
				ca.changeStatus(0);
			}
		}
		for(Entry<Integer,CreatureActor> entry:lstTeamRight.entrySet()){
			CreatureActor ca=entry.getValue();
			if(ca.getStatus()!=10){
				ca.changeStatus(0);
			}
		}
	}
	/**
	 * Called by the RunnableAction at the end of each action. A skip jumps to the last action:
	 * with 40 actions and index 12, the next call plays index 39. Past the end, a replay sets
	 * quitflag, while a controlled battle waits for the player or the AI's next list.
	 */
	@Override
	public void run() {
		clearActorStatus();
		if(quitflag||currentActionIndex<0){
			return;
		}
		if(this.synfightresult){
			currentActionIndex=lstActions.size()-1;
			this.synfightresult=false;
		}else{
			currentActionIndex++;
		}
		if(currentActionIndex<lstActions.size()){
			
			BattleAction ba=lstActions.get(currentActionIndex);
			viewBattleAction(ba,true);
		}else{
			if(battleAI==null){
				quitflag=true;
			}
			
		}
	}
	
	/**
	 * gp_ani holds floating labels and gp_resource the resource pickups; both are passed to every
	 * CreatureActor and cleared in init.
	 */
	Group gp_ani;
	Group gp_resource;
	Group gp_magicedge;
	CellListener cellListener;
	MagicListener magicListener;
	HeroInfoListener heroInfoListener;
	SpriteBatch spriteBatch;
	
	Window win_left,win_right;
	Button bt_quit,bt_hidecell,bt_stopcontrol,bt_auto;
	Table tb_round_cur;
	Table tb_magic_left,tb_magic_right;
	Table tb_heromagicfirecount;
	Table tb_heroinfo_left,tb_heroinfo_right;
	Label lb_heroinfo_left,lb_heroinfo_right;
	GameClient game;
	private Screen fromScreen;
	private ObjectAndMagicMap selectOmm;
	/**
	 * Builds the stage once, in draw order, for reuse by every init. The cell edge is a quarter of
	 * a quarter... precisely one eighth of the stage height. The grid is centred horizontally and
	 * starts one cell above the bottom. For a stage 480 pixels high and 800 wide, cells are 60
	 * pixels, rows start at y = 60, and the grid's left edge is at (800 − 60·btnet_count_x)/2.
	 */
	public BattleScreen(GameClient game) {
		this.game = game;
		mpCollectResource=new LinkedHashMap<Integer,Integer>();
		gp_ani=new Group();
		gp_resource=new Group();
		gp_magicedge=new Group();
		cellListener=new CellListener();
		magicListener=new MagicListener();
		heroInfoListener=new HeroInfoListener();
		spriteBatch=new SpriteBatch();
		music_inbattle=game.getMusic("inbattle");
		music_inbattle.setVolume(game.getBgmusicVolumn());
		music_inbattle.setLooping(true);
		stage=game.makeStage();
		backgroundTx=game.getUITR("bg_battle");
		bg=new Image(backgroundTx);
		bg.setFillParent(true);
		stage.addActor(bg);
		stage.addActor(netactorGroup);
		stage.addActor(blockGroup);
		
		int cellheight=(int)(stage.getHeight()/8);
		int cellnetStartx=(int)((stage.getWidth()-BattleAI.btnet_count_x*cellheight)/2);
		int cellnetStarty=cellheight;
		cellstartx=cellnetStartx;
		cellstarty=cellnetStarty;
		celledgelen=cellheight;
		int i,j;
		for(i=0;i<BattleAI.btnet_count_x;i++){
			int startx=cellstartx+celledgelen*i;
			for(j=0;j<BattleAI.btnet_count_y;j++){
				int starty=cellstarty+celledgelen*j;
				Cell cell=new Cell(startx,starty,celledgelen,i,j);
				cell.getImg().addListener(cellListener);
				cubeArray[i][j]=cell;
				mpImageToCell.put(cell.getImg(), cell);
				stage.addActor(cell.getImg());
			}
		}
		
		BitmapFont bf=game.getSkin().getFont("small");
		Window.WindowStyle windowStyle=new Window.WindowStyle(bf, Color.ORANGE, game.getSkin().getDrawable("default-round"));
		// Half the difference between stage width and height, used only to place the right window.
		int winWidth=(int)(Math.abs(stage.getHeight()-stage.getWidth())/2);
		
		// Both hero windows start hidden and modal; this object's touchDown hides one when pressed
		// outside its bounds.
		win_left=new Window("",windowStyle);
		win_left.setX(0);
		win_left.setY(0);
		win_left.setModal(true);
		win_left.setVisible(false);
		win_left.setTouchable(Touchable.enabled);
		win_left.addListener(this);
		
		win_right=new Window("",windowStyle);
		win_right.setX(stage.getWidth()-winWidth);
		win_right.setY(0);
		win_right.setTouchable(Touchable.enabled);
		win_right.addListener(this);
		win_right.setModal(true);
		win_right.setVisible(false);
		
		Table tb_button=new Table();
		bt_quit=new Button(game.getSkin(), "battle_skip");
		bt_quit.addListener(this);
		bt_quit.setVisible(false);
		
		bt_hidecell=new Button(game.getSkin(), "battle_cell");
		bt_hidecell.addListener(this);
		bt_stopcontrol=new Button(game.getSkin(), "battle_end");
		bt_stopcontrol.addListener(this);
		bt_auto=new Button(game.getSkin(), "battle_auto");
		bt_auto.addListener(this);
		tb_button.add(bt_hidecell);
		tb_button.add(bt_quit);
		tb_button.add(bt_stopcontrol);
		tb_button.add(bt_auto);
		tb_button.pack();
		tb_button.setPosition(stage.getWidth()/2-tb_button.getWidth()/2, 0);
		stage.addActor(tb_button);
		
		Table t=new Table();
		t.add(new Image(game.getUITR("di")));
		tb_round_cur=game.makeNumberTable(0, 4,2);
		t.add(tb_round_cur);
		t.add(new Label("/", game.ls_medium_yellow3));
		t.add(game.makeNumberTable(BattleAI.maxround, 4,2));
		t.add(new Image(game.getUITR("huihe")));
		t.pack();
		t.setX(stage.getWidth()/2-t.getWidth()/2);
		t.setY(stage.getHeight()-t.getHeight());
		stage.addActor(t);
		
		
		
		
		stage.addActor(creatureGroup);
		stage.addActor(gp_ani);
		stage.addActor(gp_resource);
		stage.addActor(gp_magicedge);
		
		// Sixteen pooled particle actors per effect, matching the slots initTeamParticleActor
		// hands out; a creature in a slot past 15 gets none.
		for(Entry<String,ParticleEffectPool> entry:game.mpParticleEffectPool.entrySet()){
			Map<Integer,ParticleActor> mpParticleList=new LinkedHashMap<Integer,ParticleActor>();
			mpParticleActor.put(entry.getKey(),mpParticleList);
			for(i=0;i<16;i++){
				ParticleActor particleActor=new ParticleActor(entry.getValue().obtain());
				particleActor.setVisible(false);
				mpParticleList.put(i, particleActor);
			}
		}
		
		tb_magic_left=new Table();
		tb_magic_left.defaults().space(5);
		tb_magic_right=new Table();
		tb_magic_right.defaults().space(5);
		
		stage.addActor(tb_magic_left);
		stage.addActor(tb_magic_right);
		
		tb_heromagicfirecount=new Table();
		tb_heromagicfirecount.setVisible(false);
		tb_heromagicfirecount.add(new Image(game.getUITR("xuanze")));
		stage.addActor(tb_heromagicfirecount);
		
		
		tb_heroinfo_left=new Table();
		tb_heroinfo_left.defaults().pad(6);
		tb_heroinfo_left.setTouchable(Touchable.enabled);
		tb_heroinfo_left.addListener(heroInfoListener);
		tb_heroinfo_right=new Table();
		tb_heroinfo_right.defaults().pad(6);
		tb_heroinfo_right.setTouchable(Touchable.enabled);
		tb_heroinfo_right.addListener(heroInfoListener);
		lb_heroinfo_left=new Label("", game.getSkin(), "medium_yellow");
		tb_heroinfo_left.add(lb_heroinfo_left);
		lb_heroinfo_right=new Label("", game.getSkin(), "medium_yellow");
		tb_heroinfo_right.add(lb_heroinfo_right);
		
		stage.addActor(tb_heroinfo_left);
		stage.addActor(tb_heroinfo_right);
		
		stage.addActor(win_left);
		stage.addActor(win_right);
		
		win_wait=new InfoWindow("", game.getSkin(), stage);
		stage.addActor(win_wait);
	}
	/**
	 * Handles taps on grid cells during player control.
	 */
	class CellListener extends InputListener{
		/**
		 * Returning true makes scene2d send the matching touchUp to this listener.
		 */
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			return true;
		}
		@Override
		public void touchDragged(InputEvent event, float x, float y, int pointer) {
			
		}
		/**
		 * Coordinates are relative to the image pressed at touchDown, so the release point is
		 * converted to the cell under it. With a 60-pixel edge, a press on cell (2,3) released at
		 * x = 130, y = -10 gives column 2 + 2 = 4 and row 3 − 1 = 2. Releases outside the grid are
		 * ignored. An attack mark beats a hero-magic mark, which beats a move mark.
		 */
		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			Cell cell=mpImageToCell.get(event.getListenerActor());
			if(cell==null){
				return;
			}
			int index_x,index_y;
			if(x>0){
				index_x=cell.index_x+(int)Math.floor(x/cell.edgelen);
			}else{
				index_x=cell.index_x-(int)Math.ceil(-x/cell.edgelen);
			}
			if(y>0){
				index_y=cell.index_y+(int)Math.floor(y/cell.edgelen);
			}else{
				index_y=cell.index_y-(int)Math.ceil(-y/cell.edgelen);
			}
			if(index_x<0||index_y<0||index_x>BattleAI.btnet_count_x-1||index_y>BattleAI.btnet_count_y-1){
				return;
			}
			cell=cubeArray[index_x][index_y];
			if(cell.isAttacked()){
				if(creatureControlled!=null){
					Image img=(Image)event.getListenerActor();
					img.setColor(Color.GREEN);
					List<CreatureStatusInBattle> lstAttackedCreature=new LinkedList<CreatureStatusInBattle>();
					// With no more candidates than the creature's attack count, all of them are
					// attacked at once; otherwise the player taps targets until the count is
					// reached. Statuses are looked up again in the AI before the attack.
					if(lstAttackedCreatureInScope.size()<=creatureControlled.getCreatureStatus().getHcm().getCreature().getAttackcount()){
						for(int i=0;i<lstAttackedCreatureInScope.size();i++){
							CreatureStatusInBattle cs_attacked=lstAttackedCreatureInScope.get(i);
							
							CreatureStatusInBattle cs=battleAI.findCreatureStatusInTeam(cs_attacked.getHeroid(),cs_attacked.getType()==1,cs_attacked.getHcm().getSeq());
							if(cs!=null){
								lstAttackedCreature.add(cs);
							}
						}
					}else{
						mpSelectAttackedCreature.put((Image)event.getListenerActor(),cell.actor.getCreatureStatus());
						if(mpSelectAttackedCreature.size()==creatureControlled.getCreatureStatus().getHcm().getCreature().getAttackcount()){
							for(Entry<Image, CreatureStatusInBattle> entry:mpSelectAttackedCreature.entrySet()){
								CreatureStatusInBattle cs=battleAI.findCreatureStatusInTeam(entry.getValue().getHeroid(), entry.getValue().getType()==1, entry.getValue().getHcm().getSeq());
								if(cs!=null){
									lstAttackedCreature.add(cs);
								}
							}
						}
					}
					if(lstAttackedCreature.size()>0){
						clearCellStatus();
						// The old list is dropped and the AI's new actions are expanded without a
						// START, since the battle is already running.
						lstActions.clear();
						battleAI.makeAttack(creatureControlled.getCreatureStatus().getHeroid(),creatureControlled.getCreatureStatus().getType()==1, creatureControlled.getCreatureStatus().getHcm().getSeq(), lstAttackedCreature,lstActions);
						bt_stopcontrol.setVisible(false);
						bt_auto.setVisible(false);
						creatureControlled.setSelected(false);
						battleAI.stepBattleAction(lstActions);
						refreshActions(false);
						if(lstActions.size()>0){
							currentActionIndex=0;
							BattleAction ba=lstActions.get(currentActionIndex);
							viewBattleAction(ba,true);
						}
					}
					
				}
			}else if(cell.isAttackedbyhero()){
				// Hero-magic targets are gathered one tap at a time; when the number picked
				// reaches the magic's affect count at its level, the magic fires at them.
				if(selectOmm!=null){
					Image img=(Image)event.getListenerActor();
					img.setColor(Color.GREEN);
					List<CreatureStatusInBattle> lstAttackedCreature=new LinkedList<CreatureStatusInBattle>();
					Magic magic=selectOmm.getMagic();
					int affectcount=magic.findAffectCount(selectOmm.makeLevel());
					
					CreatureStatusInBattle csSelected=mpCreatureByHeroMagic.get(cell);
					if(csSelected==null){
						Gdx.app.log("csSelected", "null");
					}else{

						mpSelectedCreatureByHeroMagic.put((Image)event.getListenerActor(),csSelected);
						if(mpSelectedCreatureByHeroMagic.size()>=affectcount){
							for(Entry<Image, CreatureStatusInBattle> entry:mpSelectedCreatureByHeroMagic.entrySet()){
								CreatureStatusInBattle cs=battleAI.findCreatureStatusInTeam(entry.getValue().getHeroid(), entry.getValue().getType()==1, entry.getValue().getHcm().getSeq());
								if(cs!=null){
									lstAttackedCreature.add(cs);
								}
							}
						}
						if(lstAttackedCreature.size()>0){
							clearCellStatus();
							heroFireMagic(lstAttackedCreature);
						}
					}
				}
			}else if(cell.isMoveable()){
				// Moves only an idle creature (status 0). Flyers get the target node alone.
				// Walkers follow parent links back to their own cell, giving a destination-first
				// path for the AI to turn into steps.
				if(creatureControlled!=null){
					treenode objnode=cell.getNode();
					if(objnode!=null){
						if(creatureControlled.getStatus()==0){
							List<treenode> path=new LinkedList<treenode>();
							int cremovetype=creatureControlled.getCreatureStatus().getHcm().getCreature().getMovetype();
							if(cremovetype==1||cremovetype==2){
								path.add(objnode);
							}else{
								while(objnode!=null&&(objnode.x!=creatureControlled.getCell().index_x||objnode.y!=creatureControlled.getCell().index_y)){
									path.add(objnode);
									objnode=objnode.parent;
								}
							}
							
							SequenceAction sa=Actions.sequence();
							List<movestep> lstMove=battleAI.makeMoveStepFromPath(creatureControlled.getCreatureStatus().getHeroid(),creatureControlled.getCreatureStatus().getType()==1, creatureControlled.getCreatureStatus().getHcm().getSeq(), path);
							if(lstMove.size()>0){
								makeMoveAction(creatureControlled,lstMove,sa);
								// After arriving, the creature is offered its attack targets from
								// the new cell; with none, its action ends and the AI steps on to
								// the next actions.
								sa.addAction(new RunnableAction(){
									@Override
									public void run() {
										creatureControlled.changeStatus(0);
										creatureControlled.setSelected(false);
										showCreatureControl(creatureControlled,false,true);
										if(lstAttackedCreatureInScope.size()==0){
											lstActions.clear();
											bt_stopcontrol.setVisible(false);
											bt_auto.setVisible(false);
											creatureControlled.setSelected(false);
											battleAI.endAction(creatureControlled.getCreatureStatus().getHeroid(), creatureControlled.getCreatureStatus().getType()==1, creatureControlled.getCreatureStatus().getHcm().getSeq(),lstActions);
											battleAI.stepBattleAction(lstActions);
											refreshActions(false);
											
											if(lstActions.size()>0){
												currentActionIndex=0;
												BattleAction ba=lstActions.get(currentActionIndex);
												viewBattleAction(ba,true);
											}
										}
									}
								});
								creatureControlled.addAction(sa);
							}
						}
					}
				}
			}
		}
	}
	InfoWindow win_wait;
	/**
	 * Opens the popup window of the hero whose label was tapped.
	 */
	class HeroInfoListener extends InputListener{
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			return true;
		}
		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			Actor actor=event.getListenerActor();
			if(actor==tb_heroinfo_left){
				win_left.setVisible(true);
			}else if(actor==tb_heroinfo_right){
				win_right.setVisible(true);
			}
		}
	}
	/**
	 * Handles a tap on a left magic icon while the hero is picking a magic.
	 */
	class MagicListener extends InputListener{
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			return true;
		}
		/**
		 * Icons already tinted with equipSelectColor were fired this turn and are ignored. A new
		 * pick hides the prompt, tints the icon and counts the cast. If the magic has more
		 * candidates than its affect count, the player picks targets; otherwise it fires at every
		 * candidate the AI returned.
		 */
		@Override
		public synchronized void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			Actor actor=event.getListenerActor();
			if(battleAI!=null&&heromagiccontrol){
				if(!actor.getColor().equals(game.equipSelectColor)){
					bt_stopcontrol.setVisible(false);
					heromagiccontrol=false;
					tb_heromagicfirecount.clearActions();
					tb_heromagicfirecount.setVisible(false);
					gp_magicedge.setVisible(false);
					Image img=(Image)actor;
					img.setColor(game.equipSelectColor);
					ObjectAndMagicMap omm=mpImageToMagic.get(actor);
					if(omm!=null){
						
						selectOmm=omm;
						firemagicindex++;
						Magic magic=omm.getMagic();
						int affectcount=magic.findAffectCount(omm.makeLevel());
						clearCellStatus();
						
						List<CreatureStatusInBattle> lstAllAttackedCreature=battleAI.FindCreatureByMagic(heroleft.getId(), magic);
						if(lstAllAttackedCreature!=null&&lstAllAttackedCreature.size()>affectcount){
							showCreatureControlForHeroMagic(lstAllAttackedCreature);
						}else{
							heroFireMagic(lstAllAttackedCreature);
						}
					}
				}
			}
		}
	}
	/**
	 * 英雄选取魔法技能后直接施放并且行动
	 * @param lstAttackedCreature
	 */
	private void heroFireMagic(List<CreatureStatusInBattle> lstAttackedCreature){
		// Once the casts reach the hero's fire count or the number of magics, all icon tints are
		// cleared so they can be chosen in a later turn.
		if(firemagicindex==heroleft.getFiremagiccount()||firemagicindex==mpImageToMagic.size()){
			for(Entry<Image, ObjectAndMagicMap> entry:mpImageToMagic.entrySet()){
				entry.getKey().setColor(game.nullColor);
			}
		}
		lstActions.clear();
		battleAI.makeHeroFireMagic(selectOmm,heroleft.getId(),lstActions,lstAttackedCreature);
		
		// Unless every creature on a side is dead, the AI steps. While fewer than the hero's fire
		// count have been cast and that many magics exist, the AI's creature index and round are
		// stepped back first; otherwise the counter resets. With a fire count of 2 and 3 magics,
		// the first cast steps back and the second resets to 0.
		if(!battleAI.checkAllCreatureDead(lstActions)){
			if(firemagicindex<heroleft.getFiremagiccount()&&mpImageToMagic.size()>=heroleft.getFiremagiccount()){
				battleAI.moveBackCreatureIndex();
				battleAI.backRoundCount();
			}else{
				firemagicindex=0;
			}
			battleAI.stepBattleAction(lstActions);
		}
		
		
		
		refreshActions(false);
		if(lstActions.size()>0){
			bt_stopcontrol.setVisible(false);
			bt_auto.setVisible(false);
			currentActionIndex=0;
			BattleAction ba=lstActions.get(currentActionIndex);
			viewBattleAction(ba,true);
		}
		
	}
	/**
	 * Presses on a hero window return false. A press outside its bounds hides it. Other actors
	 * return true so their touchUp arrives.
	 */
	public boolean touchDown(InputEvent event, float x, float y, int pointer,
			int button) {
		boolean bdown=false;
		Actor actor=event.getListenerActor();
		if(actor==win_left||actor==win_right){
			int X=(int)x;
			int Y=(int)y;
			if(X<0||X>actor.getWidth()||Y<0||Y>actor.getHeight()){
				actor.setVisible(false);
			}
		}else{
			bdown=true;
		}
		return bdown;
	}
	Map<Integer,Integer> mpCollectResource;
	
	/**
	 * Adds a reward to the per-resource total sent with the fight result: 40 coins and then 25
	 * give 65.
	 */
	private synchronized void collectResource(int resourceid,int count){
		Integer value=mpCollectResource.get(resourceid);
		if(value==null){
			value=0;
		}
		value+=count;
		mpCollectResource.put(resourceid, value);
	}
	/**
	 * Every release first hides both hero windows.
	 */
	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer,int button) {
		win_left.setVisible(false);
		win_right.setVisible(false);
		Actor actor=event.getListenerActor();
		if(actor==this.bt_hidecell){
			cna.setVisible(!cna.isVisible());
		}else if(actor==this.bt_quit){
			// In a replay the skip button ends the battle at once; under AI control it makes the
			// next run() play the last action.
			if(battleAI==null){
				quitflag=true;
			}else{
				this.synfightresult=true;
			}
		}else if(actor==bt_stopcontrol){
			// Ending control closes the controlled creature's action in the AI and plays what the
			// AI steps next.
			lstActions.clear();
			this.clearCellStatus();
			bt_stopcontrol.setVisible(false);
			bt_auto.setVisible(false);
			if(creatureControlled!=null){
				creatureControlled.setSelected(false);
				battleAI.endAction(creatureControlled.getCreatureStatus().getHeroid(), creatureControlled.getCreatureStatus().getType()==1, creatureControlled.getCreatureStatus().getHcm().getSeq(),lstActions);
			}
			battleAI.stepBattleAction(lstActions);
			refreshActions(false);
			
			if(lstActions.size()>0){
				currentActionIndex=0;
				BattleAction ba=lstActions.get(currentActionIndex);
				viewBattleAction(ba,true);
			}
		}else if(actor==bt_auto){
			// Auto hands the rest of the battle to the AI. It rolls back the hero-magic prompt if
			// one was open and the creature index, then plays the AI's next actions with the skip
			// button shown.
			for(Entry<Image, ObjectAndMagicMap> entry:mpImageToMagic.entrySet()){
				entry.getKey().setColor(game.nullColor);
			}
			if(creatureControlled!=null){
				creatureControlled.setSelected(false);
			}
			battleAI.setAuto(true);
			if(waitheroctl){
				battleAI.roundBackStep();
			}
			battleAI.moveBackCreatureIndex();
			lstActions.clear();
			this.clearCellStatus();
			bt_stopcontrol.setVisible(false);
			bt_auto.setVisible(false);
			bt_quit.setVisible(true);
			battleAI.stepBattleAction(lstActions);
			refreshActions(false);
			
			if(lstActions.size()>0){
				currentActionIndex=0;
				BattleAction ba=lstActions.get(currentActionIndex);
				viewBattleAction(ba,true);
			}
		}else if(actor instanceof AnimationActor){
			// A tapped animation actor is removed and pays a random resource with the same rolls
			// as the END handler. A +count label rises 30 pixels over 1 s while fading, then
			// removes itself.
			actor.remove();
			int rd=MathTool.randomValue(1, 6);
			int resourceid;
			Sound sd;
			if(rd==4){
				resourceid=Resource.ID_GEM;
				sd=game.sound_germ;
			}else if(rd==5){
				resourceid=Resource.ID_IRON;
				sd=game.sound_iron;
			}else if(rd==6){
				resourceid=Resource.ID_WOOD;
				sd=game.sound_wood;
			}else{
				resourceid=Resource.ID_COIN;
				sd=game.sound_coin;
			}
			sd.play(game.getSoundVolumn());
			Drawable dr_resource=game.getResourceDrawable_Big(resourceid);
			
			int count;
			if(resourceid==Resource.ID_COIN){
				int rank=heroright.getRank();
				int min_coin=rank*10;
				int max_coin=rank*30;
				count=MathTool.randomValue(min_coin, max_coin);
			}else{
				count=MathTool.randomValue(1, 3);
			}
			collectResource(resourceid,count);
			Table tb=new Table();
			tb.add(new Image(dr_resource));
			tb.add(new Label("+", game.ls_medium_green));
			tb.add(game.makeNumberTable(count, 1, 0));
			tb.pack();
			tb.setPosition(actor.getX(Align.center), actor.getY(Align.center), Align.center);
			int ydir=30;
			tb.addAction(Actions.sequence(Actions.parallel(Actions.sequence(Actions.fadeIn(0.2f),Actions.delay(0.5f),Actions.fadeOut(0.3f)),Actions.moveBy(0, ydir,1)),Actions.removeActor()));
			gp_ani.addActor(tb);
		}
	}
	/**
	 * A cancelled request is handled as a failure, so it is retried the same way.
	 */
	@Override
	public void cancelled() {
		failed(null);
		
	}
	int errorcount=0;
	/**
	 * libGDX calls this off the render thread, which is why the screen change is posted with
	 * postRunnable. A reply that decompresses to nothing, or an error code, returns to the home
	 * city. A fight-result reply is handed to act_http_fightresult.
	 */
	@Override
	public void handleHttpResponse(Net.HttpResponse httpResponse) {
		this.errorcount=0;
		win_wait.close();
		byte[] buff=httpResponse.getResult();
		String ret=NetAdapter.decompress(buff);
		if(ret==null||ret.length()==0){
			Gdx.app.postRunnable(new Runnable() {
				
				@Override
				public void run() {
					game.setScreen(game.getHomeCityScreen());
					
				}
			});
			
			return;
		}
		try{
			SCResponse res=NetAdapter.gson.fromJson(ret, SCResponse.class);
			int value=res.getRet();
			String retmsgtype=res.getRetmsgtype();
			
			if(value==SCResponse.TYPE_RET_ERROR){
				game.showHomeCityScreenInThread();
			}else{
				if(retmsgtype.equalsIgnoreCase(CSRequest.TYPE_GETFIGHTRESULT)){
					act_http_fightresult(ret);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			game.showHomeCityScreenInThread();
		}
	}
	/**
	 * Kept after sending so failed() can resend the same request.
	 */
	GetFightResultReq getfightresultreq;
	/**
	 * Stores the server's result and sets quitflag; render shows the result screen once particles
	 * finish. A parse error returns to the home city.
	 */
	void act_http_fightresult(String msg){
		try{
			GetFightResultRes res=NetAdapter.gson.fromJson(msg, GetFightResultRes.class);
			this.fightresult=res.getFr();
			quitflag=true;
		}catch(Exception e){
			e.printStackTrace();
			win_wait.close();
			game.showHomeCityScreenInThread();
		}
	}
	/**
	 * Resends the result request while showing the attempt number. Because errorcount is checked
	 * before it is raised, the request is resent ten times, and the eleventh failure returns to
	 * the home city. Replays send no request, so nothing happens.
	 */
	@Override
	public void failed(Throwable t) {
		if(getfightresultreq!=null){
			if(errorcount==10){
				win_wait.close();
				errorcount=0;
				game.showHomeCityScreenInThread();
			}else{
				win_wait.showMsg(GameClient.msg_transfering+":"+errorcount, false);
				errorcount++;
				NetAdapter.sendMsg(getfightresultreq, this);
			}
		}
	}
}
