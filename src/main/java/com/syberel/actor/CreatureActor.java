/*
 * Renders one battle creature as a scene2d actor and spawns its floating battle effects. The
 * animation frame is picked each frame from the numeric status and the facing, and stateTime
 * advances every draw until changeStatus resets it on a status change. The creature is mirrored
 * around an anchor point: facing 0 uses getX()+offsetx, and facing 1 uses
 * getX()+regionWidth-offsetx. initCell, changeDirection, the HP bar, buffs and death markers all
 * keep to that anchor. Short-lived damage numbers, magic names and death animations go to gp_ani,
 * while loot boxes go to gp_resource, so the caller owns their layering.
 */
package com.syberel.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.prinero.internal.AttributeGain;
import com.prinero.internal.BattleAI;
import com.prinero.internal.BattleAction;
import com.prinero.internal.CreatureStatusInBattle;
import com.prinero.internal.MathTool;
import com.prinero.internal.ObjectType;
import com.prinero.model.Creature;
import com.syberel.GameClient;
import com.syberel.screen.BattleScreen;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A single instance can be reused for another creature by calling init again, because the
 * constructor only builds the pieces that do not depend on the creature.
 */
public class CreatureActor extends Actor
{
	public static float damageLableDuration=0.7f;
	Animation<TextureRegion> ani_walk_left;
	Animation<TextureRegion> ani_walk_right;
	Animation<TextureRegion> ani_fightc_left;
	Animation<TextureRegion> ani_fightc_right;
	Animation<TextureRegion> ani_attacked_left;
	Animation<TextureRegion> ani_attacked_right;
	Animation<TextureRegion> ani_fight_left;
	Animation<TextureRegion> ani_fight_right;
	Animation<TextureRegion> ani_stand_left;
	Animation<TextureRegion> ani_stand_right;
	Animation<TextureRegion> ani_dead_left;
	Animation<TextureRegion> ani_dead_right;
	/**
	 * False only for move type 2, which makes the walk animation stop on its last frame instead of
	 * looping.
	 */
	boolean bwalkloop;
	
	boolean missed;
	
	boolean left;
	
	/**
	 * First walk frames, used as the still image when there is no stand animation; the right one's
	 * width is the sprite width used in all mirrored anchor math.
	 */
	TextureRegion maintextureRegion_left;
	TextureRegion maintextureRegion_right;
	

	/**
	 * Only 0 and 1 are handled; any other value draws nothing in most statuses.
	 */
	int direction;//朝向，0为左，1为右
	boolean magicworked;
	int magicid;
	
	/**
	 * Drives frame choice in draw; 10 is the dead state, and 0 or 6 force the actor visible.
	 */
	int status;
	
	Sound moveSound;
	
	int attackobjx;
	int attackobjy;
	
	/**
	 * Horizontal distance from the sprite's left edge to its anchor when facing left, and vertical
	 * distance from getY() to the anchor.
	 */
	public int offsetx;
	public int offsety;
		
	/**
	 * Supplies live HP, level, ladder and attribute gains read on every draw.
	 */
	CreatureStatusInBattle creatureStatus;
	boolean selected;
	BattleScreen.Cell cell;
	
	//伤害标签表格
	Table tb_dam;
	Table tb_cure;

	//伤害值
	int damage=0;
	
	/**
	 * Zero-length arrays that exist only to serve as monitor objects.
	 */
	byte[] lock_damage=new byte[0];
	byte[] lock_cure=new byte[0];
	byte[] lock_msg=new byte[0];
	
	//显示状态的控件
	Label lbStatus;
	
	//流逝时间
	float stateTime;
	
	/**
	 * Particle effects keyed by name; drawbuff expects the "recover" and "poison" entries to be
	 * present.
	 */
	public Map<String,ParticleActor> mpParticleActor=new LinkedHashMap<String,ParticleActor>();
		
	Label count;
	
	/**
	 * Bar maximum, set from the creature's HP at init time, while the bar's progress follows the
	 * live HP in draw.
	 */
	long maxhp=0;
	
	//角色高度
	public int creatureheight;
	
	Group gp_ani;
	Group gp_resource;
	
	GameClient game;
	
	Animation<TextureRegion> ani_dead;
	Animation<TextureRegion> ani_box;
	Image img;
	
	TextureRegion tr_dead;
	
	Animation<TextureRegion> ani_flag;
	
	Animation<TextureRegion> electric;
	
	Table tb_star;
	
	/**
	 * HP bar sized from the stage height, e.g. a 720 px stage gives 81x10 background and 77x6
	 * fill.
	 */
	ProgressBar pb;
    
	public CreatureActor(GameClient game
		,int offsetx
		,int offsety
		,int creatureheight
		,CreatureStatusInBattle csb
		,boolean left
		,Stage stage
		,Group gp_ani
		,Group gp_resource) {
		// Stores the shared scene groups and client before init, which reads textures, sounds and
		// animations through game.
		this.creatureheight=creatureheight;
		this.gp_ani=gp_ani;
		this.gp_resource=gp_resource;
		this.game=game;
		
		ani_dead=game.getMagicAnimation("dead").get("left");
		ani_box=game.getMagicAnimation("box").get("left");
		
		img=new Image(game.getUITR("itembg"));
		
		// Square cell size from stage height divided by the grid count; the image is sized to it.
		int cellwidth=(int)(stage.getHeight()/BattleAI.btnet_count_x);
		img.setWidth(cellwidth);
		img.setHeight(cellwidth);
		
		tr_dead=game.getUITR("dead");
		
		Map<String,Animation> mpStatusAnimation =game.mpMagicAnimation.get("flag");
		if(mpStatusAnimation!=null)
			ani_flag=mpStatusAnimation.get("left");
		
		Map<String,Animation> mpStatusAnimation1=game.mpMagicAnimation.get("electric");
		if(mpStatusAnimation1!=null)
			electric=mpStatusAnimation1.get("left");
		
		tb_star=new Table();
		
		TextureRegion tx_progressbg=game.getUITR("progress_bg");
		TextureRegion tx_progressbar;
		if(left)
			tx_progressbar=game.getUITR("progress_bar");
		else
			tx_progressbar=game.getUITR("progress_bar_red");
		
		int progressbg_w=(int) (stage.getHeight()/8f*0.9f);
		int progressbg_h=10;
		int progressbar_w=progressbg_w-4;
		int progressbar_h=6;
		
		// Built with the side-specific fill, but init sets the fill again so a reused actor can
		// switch sides.
		pb = new ProgressBar(tx_progressbg, tx_progressbar, 0, progressbg_w, progressbg_h, progressbar_w, progressbar_h);
		
		init(offsetx,offsety,csb,left);
	}
	
	//初始化
	public void init(int offsetx,int offsety,CreatureStatusInBattle csb,boolean left)
	{
		// Everything here depends on the creature, so each reuse rebuilds animations, sound,
		// labels and bar state.
		bwalkloop=csb.getHcm().getCreature().getMovetype()!=2;
		
		this.left=left;
		
		TextureRegion tx_progressbar;
		if(left)
			tx_progressbar=game.getUITR("progress_bar");
		else
			tx_progressbar=game.getUITR("progress_bar_red");
		pb.setBar(tx_progressbar);
		
		maxhp=csb.getHcm().getHp();
		pb.setMax(maxhp);
		String stepModel=csb.getHcm().getCreature().getStep_model();
		// A missing step model, or one the client cannot load, falls back to "stepdefault".
		if(stepModel==null||stepModel.length()==0)
			stepModel="stepdefault";
		this.moveSound=game.getSound(stepModel);
		if(moveSound==null)
			moveSound=game.getSound("stepdefault");
		
		this.offsetx=offsetx;
		this.offsety=offsety;
		
		creatureStatus=csb;
		
		// The level label style follows the side: green for left, red for the other.
		if(left)
			count=new Label("", game.getSkin(), "small_green");
		else
			count=new Label("", game.getSkin(), "small_red");
		count.setText(""+creatureStatus.getHcm().getLevel());
		count.layout();
		
		Creature creature=csb.getHcm().getCreature();
		
		// Each animation set is optional; fightc copies fight when absent, and attacked and stand
		// become null so draw uses stand or the still frame.
		Map<String,Map<String,Animation>> mpAnimation=game.getCreatureAnimation2(creature.getId());
		Map<String,Animation> mpStatusAnimation=null;
		mpStatusAnimation=mpAnimation.get("walk");
		if(mpStatusAnimation!=null)
		{
			this.ani_walk_left=mpStatusAnimation.get("left");
			// Assumes both walk directions exist whenever "walk" does, since their first frames
			// are read directly.
			this.maintextureRegion_left=ani_walk_left.getKeyFrame(0);
			this.ani_walk_right=mpStatusAnimation.get("right");
			this.maintextureRegion_right=ani_walk_right.getKeyFrame(0);
		}
		
		mpStatusAnimation=mpAnimation.get("fight");
		if(mpStatusAnimation!=null)
		{
			this.ani_fight_left=mpStatusAnimation.get("left");
			this.ani_fight_right=mpStatusAnimation.get("right");
		}
		mpStatusAnimation=mpAnimation.get("fightc");
		if(mpStatusAnimation!=null)
		{
			this.ani_fightc_left=mpStatusAnimation.get("left");
			this.ani_fightc_right=mpStatusAnimation.get("right");
		}
		else
		{
			this.ani_fightc_left=ani_fight_left;
			this.ani_fightc_right=ani_fight_right;
		}
		
		mpStatusAnimation=mpAnimation.get("attacked");
		if(mpStatusAnimation!=null)
		{
			this.ani_attacked_left=mpStatusAnimation.get("left");
			this.ani_attacked_right=mpStatusAnimation.get("right");
		}
		else
		{
			this.ani_attacked_left=null;
			this.ani_attacked_right=null;
		}
		
		mpStatusAnimation=mpAnimation.get("stand");
		if(mpStatusAnimation!=null)
		{
			this.ani_stand_left=mpStatusAnimation.get("left");
			this.ani_stand_right=mpStatusAnimation.get("right");
		}
		else
		{
			this.ani_stand_left=null;
			this.ani_stand_right=null;
		}
		
		mpStatusAnimation=mpAnimation.get("dead");
		if(mpStatusAnimation!=null)
		{
			this.ani_dead_left=mpStatusAnimation.get("left");
			this.ani_dead_right=mpStatusAnimation.get("right");
		}

		
		// Cleared first so reusing the actor does not stack a second ladder number and star.
		tb_star.clear();
		if(csb.getHcm().getLadder()>0)
		{
			Table tb_ladder=game.makeNumberTable(csb.getHcm().getLadder(), 3, 1);
			tb_star.add(tb_ladder);
			tb_star.add(new Image(game.dr_star_small));
		}
		tb_star.pack();
	}
	
	public boolean isMissed() {
		return missed;
	}

	public void setMissed(boolean missed) {
		this.missed = missed;
	}

	public void setAttackObjPos(int attackobjx,int attackobjy)
	{
		this.attackobjx=attackobjx;
		this.attackobjy=attackobjy;
	}
	
	
	
	public int getMagicid() {
		return magicid;
	}

	public boolean isMagicworked() {
		return magicworked;
	}

	public void setMagicworked(boolean magicworked) {
		this.magicworked = magicworked;
	}

	public void setMagicid(int magicid) {
		this.magicid = magicid;
	}

	public int getDamage() {
		return damage;
	}

	public void setDamage(int damage) {
		this.damage = damage;
	}

	public void setCell(BattleScreen.Cell cell) {
		this.cell = cell;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	/**
	 * Moves X so the anchor stays put when flipping, e.g. X=50, offsetx=20, width 100: facing 0
	 * the anchor is 70, the new X is 50+40-100=-10, and facing 1 the anchor is -10+100-20=70.
	 */
	public void changeDirection(int newdirection)
	{
		if(direction==0&&newdirection==1)
		{
			this.setX(this.getX()+offsetx*2-maintextureRegion_right.getRegionWidth());
		}
		else if(direction==1&&newdirection==0)
		{
			this.setX(this.getX()+maintextureRegion_right.getRegionWidth()-offsetx*2);
		}
		this.setDirection(newdirection);

		
	}

	public int getStatus() {
		return status;
	}
	
	/**
	 * Skipped silently when no name image exists for the id; otherwise it pops from half size to
	 * 1.1 and back to 1 over 0.6 s, then removes itself.
	 */
	public void showMagic(int magicid)
	{
		TextureRegion tr= game.mpMagicNameImage.get("magicname"+magicid);
		if(tr!=null)
		{
			Image img=new Image(tr);
			
			img.addAction(Actions.sequence(
					Actions.parallel(
							Actions.sequence(
									Actions.scaleTo(0.5f, 0.5f)
									,Actions.scaleTo(1.1f, 1.1f,0.3f,Interpolation.linear)
									,Actions.scaleTo(1f, 1f,0.3f,Interpolation.linear)
									)
							)
					,Actions.removeActor()
					));
			// Positioned from the level label's last drawn location, so draw must have run at
			// least once, and cell must be set.
			if(direction==1)
			{
				img.setPosition(count.getX()+cell.getEdgelen()/2-img.getWidth()/2,count.getY()+maintextureRegion_right.getRegionHeight()/2);
			}
			else
			{
				img.setPosition(count.getX()+count.getGlyphLayout().width-cell.getEdgelen()/2-img.getWidth()/2
						,count.getY()+maintextureRegion_right.getRegionHeight()/2);
			}
			
			gp_ani.addActor(img);
		}
		
	}
	
	/**
	 * Builds a one-second floating number: 0.2 s fade in, 0.5 s hold, 0.3 s fade out, rising 50
	 * px, then self-removal.
	 */
	public void showDamage(int dam,boolean criticle,boolean missed, int shielddam)
	{
		{
			//显示数字
			Table tb=new Table();
			if(missed)
			{
				Label l_name=new Label("未命中", game.ls_fight_blue2);
				Image img=new Image(game.tr_miss);
				tb.add(img);
			}
			else
			{
				int color;
				// Non-negative amounts use number style 0 and negative ones style 1, critical hits
				// always use style 2, and the magnitude is shown without a sign.
				if(dam>=0)
					color=0;
				else
					color=1;
				
				Table tb_dam;
				if(criticle)
				{
					tb_dam=game.makeNumberTable(Math.abs(dam), 2, 0);
				}
				else
				{
					tb_dam=game.makeNumberTable(Math.abs(dam), color, 0);
				}
				tb.add(tb_dam);
			}
			tb.pack();
			
			int ydir=50;
			
			tb.addAction(Actions.sequence(
					Actions.parallel(
							Actions.sequence(
									Actions.fadeIn(0.2f)
									,Actions.delay(0.5f)
									,Actions.fadeOut(0.3f)
									)
							,Actions.moveBy(0, ydir, 1)
							)
					,Actions.removeActor()
					));
			
			
			
			// Centers the table half a cell in from the label side, two thirds of a cell above the
			// label.
			if(direction==1)
			{
				tb.setPosition(count.getX()+cell.getEdgelen()/2-tb.getWidth()/2,count.getY()+cell.getEdgelen()/3f*2f);
			}
			else
			{
				tb.setPosition(count.getX()+count.getGlyphLayout().width-cell.getEdgelen()/2-tb.getWidth()/2,count.getY()+cell.getEdgelen()/3f*2f);
			}
			
			gp_ani.addActor(tb);
		}
	}
	
	
	/**
	 * Only the left-facing animation's length is read for both facings; statuses other than 2 to
	 * 5, or a missing attacked animation, give 0.
	 */
	public float getAnimationDuration(int status)
	{
		float time=0;
			if(status==2
					||status==3)
			{
				time=(status==3?ani_fightc_left:ani_fight_left).getAnimationDuration();
			}
			else if(status==4
					||status==5)
			{
				if(ani_attacked_left!=null)
					time=ani_attacked_left.getAnimationDuration();
			}
		
		
		return time;
	}
	
	/**
	 * stateTime restarts only on a real change, so setting the same status again keeps the running
	 * animation's frame.
	 */
	public void changeStatus(int status)
	{

		if(this.status!=status)
		{
			stateTime=0;
		}
		this.status=status;
		
		// The step sound loops only while moving, and every other status stops it.
		if(status==BattleAction.TYPE_MOVE)
		{
			if(moveSound!=null)
				moveSound.loop(game.getSoundVolumn());
		}
		else
		{
			if(moveSound!=null)
				moveSound.stop();
			
			// Death plays a sound and a one-shot death animation at the anchor, removed after the
			// client's magic animation duration.
			if(status==10)
			{
				game.sound_dead.play(game.getSoundVolumn());
				AnimationActor aa=new AnimationActor(ani_dead);
				
				int py=(int) (this.getY()+offsety);
				if(this.direction==0)
					aa.setPosition(this.getX()+offsetx-aa.getWidth()/2, py);
				else
					aa.setPosition(this.getX()+maintextureRegion_right.getRegionWidth()-offsetx-aa.getWidth()/2, py);
				aa.addAction(Actions.sequence(
						Actions.delay(game.animation_magic_duration)
						,Actions.removeActor()
						));
				gp_ani.addActor(aa);
				
				// Only creatures not on the left side can drop a box, decided by
				// MathTool.randomRoll; it stays clickable through the battle screen listener for 5
				// seconds.
				if(!left)
				{
					if(MathTool.randomRoll(1, 3, 1))
					{
						AnimationActor aa_box=new AnimationActor(ani_box);
						aa_box.addAction(Actions.sequence(
								Actions.delay(5)
								,Actions.removeActor()
								));
						aa_box.addListener(game.getBattleScreen());
						if(this.direction==0)
							aa_box.setPosition(this.getX()+offsetx-aa_box.getWidth()/2, py);
						else
							aa_box.setPosition(this.getX()+maintextureRegion_right.getRegionWidth()-offsetx-aa_box.getWidth()/2, py);
						gp_resource.addActor(aa_box);
					}
				}
			}
		}
	}
	
	/**
	 * For each active attribute gain, draws its anchored effect and then its icon above the HP
	 * bar, one slot per icon that has a texture.
	 */
	private void drawbuff(Batch batch,float parentAlpha,float deltatime)
	{
		
		int index=0;
		for(Map.Entry<Integer,AttributeGain> entry:creatureStatus.getMpAttributeGain().entrySet())
		{
			AttributeGain ag=entry.getValue();
			int attributetype=entry.getKey();
			if(ag.available())
			{
				int pa_x;
				if(direction==0)
					pa_x=(int) (this.getX()+offsetx);
				else
					pa_x=(int) (this.getX()+maintextureRegion_right.getRegionWidth()-offsetx);
				
				int pa_y = (int) (this.getY()+offsety+cell.getEdgelen()/2);
				
				if(attributetype==ObjectType.ATTRIBUTE_ID_HP_UP)
				{
					ParticleActor recover_pa= mpParticleActor.get("recover");
					// A finished effect is restarted, so the particle loops for as long as the
					// gain stays available.
					if(recover_pa.getEffect().isComplete())
					{
						recover_pa.getEffect().start();
					}
					
					recover_pa.getEffect().setPosition(pa_x,pa_y);
					recover_pa.getEffect().draw(batch, Gdx.graphics.getDeltaTime());
				}
				else if(attributetype==ObjectType.ATTRIBUTE_ID_HP_DOWN)
				{
					ParticleActor poison_pa= mpParticleActor.get("poison");
					if(poison_pa.getEffect().isComplete())
					{
						poison_pa.getEffect().start();
					}
					
					poison_pa.getEffect().setPosition(pa_x,pa_y);
					poison_pa.getEffect().draw(batch, Gdx.graphics.getDeltaTime());
				}
				else if(attributetype==ObjectType.ATTRIBUTE_ID_SHIELD)
				{
					Animation<TextureRegion> ani=game.getMagicAnimation(ObjectType.MAGIC_ID_SHIELD).get("left");
					// The frame is taken from the deltatime argument, which draw passes as the
					// accumulated stateTime, so the shield loops with the creature's other
					// animations.
					TextureRegion tr=ani.getKeyFrame(deltatime, true);
					float posx;
					if(direction==0)
						posx=this.getX()+offsetx-tr.getRegionWidth()/2;
					else
						posx=this.getX()+maintextureRegion_right.getRegionWidth()-offsetx-tr.getRegionWidth()/2;
					batch.draw(tr, posx, this.getY()+offsety);
				}
				
				TextureRegion buffTr=game.getAttributeBuffTR(attributetype);
				
				if(buffTr!=null)
				{
					// index counts only gains with an icon, e.g. with 16 px icons and facing 0 the
					// first sits 16 px left of the label and the second 32 px.
					index++;
					int buffx;
					if(direction==0)
					{
						buffx=(int) (pb.getX()+pb.getBg_w()-count.getGlyphLayout().width-buffTr.getRegionWidth()*index);
					}
					else
					{
						buffx=(int) (pb.getX()+count.getGlyphLayout().width+(index-1)*buffTr.getRegionWidth());
					}
					batch.draw(buffTr, buffx, pb.getY()+pb.getBg_h());
				}
			}
			
		}
	}
	
	/**
	 * Unknown names are ignored; otherwise the effect is centered on the current cell and added to
	 * the given stage.
	 */
	public void showParticleActor(String name,Stage stage)
	{
		ParticleActor pa=mpParticleActor.get(name);
		if(pa!=null)
		{
			pa.setPosition(cell.getX()+cell.getEdgelen()/2, cell.getY()+cell.getEdgelen()/2);
			pa.setVisible(true);
			stage.addActor(pa);
			pa.getEffect().start();
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		TextureRegion currentFrame=null;
		
		stateTime+=Gdx.graphics.getDeltaTime();
		// Statuses 0 and 6 show the stand animation, or the still frame if there is none, and make
		// the actor visible again.
		if(status==0||status==6)
		{
			this.setVisible(true);
			if(direction==0)
			{
				if(ani_stand_left!=null)
					currentFrame=ani_stand_left.getKeyFrame(stateTime, true);
				else
					currentFrame=maintextureRegion_left;
			}
			else if(direction==1)
			{
				if(ani_stand_right!=null)
					currentFrame=ani_stand_right.getKeyFrame(stateTime, true);
				else
					currentFrame=maintextureRegion_right;
			}
			
		}
		else if(status==1)
		{
			if(direction==0)
				currentFrame=ani_walk_left.getKeyFrame(stateTime, bwalkloop);
			else if(direction==1)
				currentFrame=ani_walk_right.getKeyFrame(stateTime, bwalkloop);
		}
			
		else if(status==2)
		{
			if(direction==0)
				currentFrame=ani_fight_left.getKeyFrame(stateTime, false);
			else if(direction==1)
				currentFrame=ani_fight_right.getKeyFrame(stateTime, false);
		}
		else if(status==3)
		{
			
			
			if(direction==0)
				currentFrame=ani_fightc_left.getKeyFrame(stateTime, false);
			else if(direction==1)
				currentFrame=ani_fightc_right.getKeyFrame(stateTime, false);
			
		}
		else if(status==4
				||status==5)
		{
			// The hit animation shows only when damage is positive; otherwise the creature keeps
			// standing.
			if(direction==0)
			{
				if(damage>0&&ani_attacked_left!=null)
					currentFrame=ani_attacked_left.getKeyFrame(stateTime, false);
				else if(ani_stand_left!=null)
					currentFrame=ani_stand_left.getKeyFrame(stateTime, true);
				else
					currentFrame=maintextureRegion_left;
			}
			else if(direction==1)
			{
				if(damage>0&&ani_attacked_right!=null)
					currentFrame=ani_attacked_right.getKeyFrame(stateTime, false);
				else if(ani_stand_right!=null)
					currentFrame=ani_stand_right.getKeyFrame(stateTime, true);
				else
					currentFrame=maintextureRegion_right;
			}
		}
		else if(status==10)
		{
						
			// Dead creatures draw only the marker at the anchor and return early, so no bar,
			// label, buffs or flag appear.
			currentFrame=tr_dead;
			
			if(direction==1)
			{
				batch.draw(currentFrame, this.getX()+maintextureRegion_right.getRegionWidth()-offsetx-tr_dead.getRegionWidth()/2, this.getY()+offsety);
			}
			else if(direction==0)
			{
				batch.draw(currentFrame, this.getX()+offsetx-tr_dead.getRegionWidth()/2, this.getY()+offsety);
			}
			
			return;
			
		}
		
		
		if(this.isVisible())
		{
			
			
			
			// When no branch above matches the status or direction, currentFrame is still null
			// here.
			batch.draw(currentFrame, this.getX(), this.getY());
			
			// Creatures at the client's maximum ladder get a looping electric overlay at the
			// anchor.
			if(creatureStatus.getHcm().getLadder()==game.laddermax)
			{
				if(electric!=null)
				{
					TextureRegion tr_el=electric.getKeyFrame(stateTime, true);
					if(direction==0)
					{
						batch.draw(tr_el, this.getX()+offsetx-tr_el.getRegionWidth()/2, this.getY()+offsety);
					}
					else
					{
						batch.draw(tr_el, this.getX()+maintextureRegion_right.getRegionWidth()-offsetx-tr_el.getRegionWidth()/2, this.getY()+offsety);
					}
				}
			}
			
				// Status 6 overlays the cast magic centered on the cell, except for the
				// resurrection id; a set with one animation is used for both facings.
				if(status==6&&magicid!=ObjectType.MAGIC_ID_RESURRECTION)
				{
					Animation magicAni=null;
					
					Map<String,Animation>mpMagicAnimation=game.getMagicAnimation(magicid);
					if(mpMagicAnimation!=null)
					{
						if(mpMagicAnimation.size()==1)
							magicAni=mpMagicAnimation.get("left");
						else
						{
							if(direction==0)
								magicAni=mpMagicAnimation.get("left");
							else
								magicAni=mpMagicAnimation.get("right");
						}
					}
					
						if(magicAni!=null)
					{
						TextureRegion magicTr = (TextureRegion) magicAni.getKeyFrame(stateTime, false);
						int x=cell.getX()+cell.getEdgelen()/2-magicTr.getRegionWidth()/2;
						batch.draw(magicTr, x, this.getY()+offsety);
					}
				}
			
			//显示进度条
			pb.setProgress(creatureStatus.getHp());
			
			// The bar's top edge sits at the anchor height, just below the creature's feet line.
			pb.setY(this.getY()+offsety-pb.getBg_h());
			
			//设置进度条位置
			if(direction==0)
			{
				//左基本位置
				pb.setX(this.getX()+offsetx-pb.getBg_w()/2);
				// Facing 1 reverses the bar fill so it mirrors the sprite.
				pb.setReverse(false);
			}
			else
			{
				pb.setX(this.getX()+maintextureRegion_right.getRegionWidth()-offsetx-pb.getBg_w()/2);
				pb.setReverse(true);
			}
				
			pb.draw(batch, parentAlpha);
			
			tb_star.setPosition(pb.getX(), pb.getY()-tb_star.getHeight());
			tb_star.draw(batch, parentAlpha);
			
			// Runs before the level label is placed, so icon offsets use the label width from
			// earlier layout.
			drawbuff(batch, parentAlpha,stateTime);
			
			if(direction==0)
			{
				//等级标签靠进度条右侧
				count.setX(pb.getX()+pb.getBg_w()-count.getGlyphLayout().width);
			}
			else
			{
				//等级标签靠进度条左侧
				count.setX(pb.getX());
			}
			
			// These label positions are also read later by showDamage and showMagic.
			count.setY(this.getY()+offsety + count.getGlyphLayout().height/2);
			count.draw(batch, parentAlpha);
			
			// The selection flag is drawn at the cell's bottom center rather than at the sprite
			// anchor.
			if(selected)
			{
				if(ani_flag!=null)
				{
					TextureRegion tr=ani_flag.getKeyFrame(stateTime, true);
					batch.draw(ani_flag.getKeyFrame(stateTime, true), cell.getX()+cell.getEdgelen()/2-tr.getRegionWidth()/2, cell.getY());
				}
					
			}
		}
		
	}


	public void setSelected(boolean selected) {
		this.selected = selected;
	}


	public BattleScreen.Cell getCell() {
		return cell;
	}
	
	/**
	 * Places the actor so its anchor lands on the cell's horizontal center with getY()+offsety at
	 * the cell's bottom; facing must be set first, because the formula differs by facing.
	 */
	public void initCell(BattleScreen.Cell cell) {
		this.cell = cell;
		if(direction==0)
		{
			this.setX(cell.getX()-offsetx+0.5f*cell.getEdgelen());
		}
		else
		{
			this.setX(cell.getEdgelen()/2+cell.getX()-maintextureRegion_right.getRegionWidth()+offsetx);
		}
		
		this.setY(cell.getY()-offsety);
	}

	
	public CreatureStatusInBattle getCreatureStatus() {
		return creatureStatus;
	}

	/**
	 * Replaces only the status source; bar maximum, animations and label stay from the last init.
	 */
	public void setCreatureStatus(CreatureStatusInBattle creatureStatus) {
		this.creatureStatus = creatureStatus;
	}
	
}
