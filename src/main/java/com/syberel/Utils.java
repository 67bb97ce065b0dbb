/*
 * Static helpers for a libGDX game client: they build scene2d images from encoded image bytes,
 * cache atlas files in local storage, and queue atlas and sound assets on an AssetManager. They
 * also parse creature offset config, add creature entries to a Tree, and format second counts as
 * clock strings. createAssetManager sets the shared static paths, so it must run before
 * loadCreature or unloadCreature, which build their paths from creaturepath. The AssetManager only
 * queues loads, so the caller must update it until loading finishes before fetching any asset.
 */
package com.syberel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.Tree;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Base64Coder;
import com.prinero.model.HeroAndCreatureMap;

import java.util.LinkedHashMap;
import java.util.Map;

public class Utils {
	/**
	 * uipath and uiatlas start empty and creaturepath starts null until createAssetManager assigns
	 * all three, so a creature path built earlier would begin with "null/".
	 */
	public static String uipath = "";
	public static String uiatlas = "";
	public static String creaturepath;
	
	/**
	 * The decode runs outside any try block, so an exception from malformed Base64 reaches the
	 * caller instead of producing the black fallback image.
	 */
	public static Image makeImage(String base64,String name){
		byte[] buff = Base64Coder.decode(base64);
		return makeImage(buff,name);
	}
	
	/**
	 * Pixmap decodes the encoded image bytes into pixels and Texture uploads them, so the Pixmap
	 * can be disposed right afterwards; the Texture is not disposed here and stays with the
	 * returned Image.
	 */
	public static Image makeImage(byte[] buff,String name){
		try{
			Pixmap p = new Pixmap(buff,0,buff.length);
			Texture t = new Texture(p);
			Image img = new Image(t);
			img.setName(name);
			p.dispose();
			return img;
		}catch(Exception e){
			e.printStackTrace();
			
		}
		// decoding failed: fall back to a black placeholder image
		Pixmap p = new Pixmap(256, 256, Pixmap.Format.RGBA8888);
		p.setColor(Color.BLACK);
		p.fill();
		Image img = new Image(new Texture(p));
		p.dispose();
		return img;
	}
	
	/**
	 * Checks the same local "atlas/<dirname>/<filename>" layout that saveAtlas writes to.
	 */
	public static boolean atlasExist(String dirname,String filename){
		FileHandle f = Gdx.files.local("atlas/"+dirname+"/"+filename);
		return f.exists();
	}
	
	public static FileHandle getAtlasHandle(String dirname,String filename){
		return Gdx.files.local("atlas/"+dirname+"/"+filename);
	}
	
	/**
	 * Writes only when local storage is available and the file is absent, so an existing file is
	 * never replaced; a write failure is printed and otherwise ignored.
	 */
	public static void saveAtlas(byte[] buff,String dirname,String filename){
		if(Gdx.files.isLocalStorageAvailable()){
			FileHandle dir = Gdx.files.local("atlas/"+dirname);
			if(!dir.exists()){
				dir.mkdirs();
			}
			
			FileHandle f = Gdx.files.local("atlas/"+dirname+"/"+filename);
			if(!f.exists()){
				try {
					f.writeBytes(buff, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
	}
	
	
	/**
	 * Copies each atlas region into a plain TextureRegion keyed by region name, in atlas order. If
	 * two regions share a name, the later one replaces the earlier value but keeps the key's first
	 * position.
	 */
	public static Map<String,TextureRegion> textureAtlas2TextureRegion2(TextureAtlas ta){
		Array<TextureAtlas.AtlasRegion> array = ta.getRegions();
		Map<String,TextureRegion> mpRet = new LinkedHashMap<String,TextureRegion>();
		for(int i = 0;i < array.size;i++){
			TextureAtlas.AtlasRegion ar = array.get(i);
			mpRet.put(ar.name, new TextureRegion(ar));
		}

		return mpRet;
	}
	
	/**
	 * Reads "<screentype>/config.txt" as CRLF-separated lines of "name=a,b,c". Each line must
	 * contain "=" and at most three integers; unused slots stay 0. For example, "wolf=12,-4" maps
	 * wolf to [12, -4, 0], and an empty file gives an empty map.
	 */
	public static Map<String,Integer[]> getCreatureImageOffset(String screentype){
		Map<String,Integer[]> mpRet = new LinkedHashMap<String,Integer[]>();
		FileHandle fh = Gdx.files.internal(screentype+"/config.txt");
		String str = fh.readString();
		if(str == null || str.length() <= 0){
			return mpRet;
		}
		String[] p = str.split("\r\n");
		for(int i = 0;i < p.length;i++){
			String[] pp = p[i].split("=");
			String[] wh = pp[1].split(",");
			Integer[] Iwh = new Integer[3];
			for(int j = 0;j < Iwh.length;j++){
				Iwh[j] = 0;
			}
			for(int j = 0;j < wh.length;j++){
				Iwh[j] = Integer.valueOf(wh[j]);
			}
			mpRet.put(pp[0], Iwh);
		}
		return mpRet;
	}
	
	/**
	 * The path must match the one loadCreature queued, which only holds if creaturepath has not
	 * changed in between.
	 */
	public static void unloadCreature(AssetManager am,String modelid){
		am.unload(creaturepath+"/"+modelid+".pack");
	}
	
	
	/**
	 * Returns true only if the atlas is already loaded. False means the load was just queued, so
	 * the atlas is unavailable until the manager finishes updating.
	 */
	public static boolean loadCreature(AssetManager am,String modelid){
		boolean loaded = am.isLoaded(creaturepath+"/"+modelid+".pack");
		if(!loaded){
			am.load(creaturepath+"/"+modelid+".pack", TextureAtlas.class);
		}
		return loaded;
	}
	
	/**
	 * The static paths are assigned before anything is queued because uiatlas is used as a load
	 * key below and stays the lookup key for the UI atlas afterwards.
	 */
	public static AssetManager createAssetManager(String screentype){
		AssetManager am = new AssetManager();
		uipath = screentype+"/ui";
		uiatlas = uipath+"/ui.atlas";
		
		creaturepath = screentype+"/creature";
		
		// The magic and UI atlases depend on screentype, while every sound comes from the fixed
		// "sound/" folder.
		am.load(screentype+"/magic/magic.pack", TextureAtlas.class);	
		am.load(uiatlas, TextureAtlas.class);
		//-------------sound 
		am.load("sound/outer.mp3", Music.class);
		am.load("sound/main.mp3", Music.class);
		am.load("sound/cure.mp3", Sound.class);
		am.load("sound/shotdefault.mp3", Sound.class);
		am.load("sound/shotlightball.mp3", Sound.class);
		am.load("sound/stoneskin.mp3", Sound.class);
		am.load("sound/stepdefault.mp3", Sound.class);
		am.load("sound/shotheavyweapon.mp3", Sound.class);
		am.load("sound/inbattle.mp3", Music.class);
		am.load("sound/precision.mp3", Sound.class);
		am.load("sound/shotdragonroar.mp3", Sound.class);
		am.load("sound/shotsmallroar.mp3", Sound.class);
		am.load("sound/shieldwall.mp3", Sound.class);
		am.load("sound/blind.mp3", Sound.class);
		am.load("sound/tick.mp3", Sound.class);
		am.load("sound/tabclick.mp3", Sound.class);
		am.load("sound/openmission.mp3", Sound.class);
		am.load("sound/button.mp3", Sound.class);
		am.load("sound/shotspiderattack.mp3", Sound.class);
		am.load("sound/spiderstep.mp3", Sound.class);
		am.load("sound/fly.mp3", Sound.class);
		am.load("sound/shotwolfattack.mp3", Sound.class);
		am.load("sound/magicarrow.mp3", Sound.class);
		am.load("sound/shotbeast.mp3", Sound.class);
		am.load("sound/shotgargoyleattack.mp3", Sound.class);
		am.load("sound/shotmanroar.mp3", Sound.class);
		am.load("sound/shotheal.mp3", Sound.class);
		am.load("sound/shotmanroar2.mp3", Sound.class);
		am.load("sound/shotgreen.mp3", Sound.class);
		am.load("sound/shotfireball.mp3", Sound.class);
		am.load("sound/mining.mp3", Sound.class);
		am.load("sound/logging.mp3", Sound.class);
		am.load("sound/openwindow.mp3", Sound.class);
		am.load("sound/slow.mp3", Sound.class);
		am.load("sound/hellhand.mp3", Sound.class);
		am.load("sound/poison.mp3", Sound.class);
		am.load("sound/berserk.mp3", Sound.class);
		am.load("sound/curse.mp3", Sound.class);
		am.load("sound/strike.mp3", Sound.class);
		am.load("sound/magicstrike.mp3", Sound.class);
		am.load("sound/haste.mp3", Sound.class);
		am.load("sound/magicimmune.mp3", Sound.class);
		am.load("sound/shotghost.mp3", Sound.class);
		am.load("sound/taunt.mp3", Sound.class);
		am.load("sound/deadly.mp3", Sound.class);
		am.load("sound/lightning.mp3", Sound.class);
		am.load("sound/ice.mp3", Sound.class);
		am.load("sound/windfire.mp3", Sound.class);
		am.load("sound/shop.mp3", Sound.class);
		am.load("sound/success.mp3", Sound.class);
		am.load("sound/fail.mp3", Sound.class);
		am.load("sound/msg_angery.mp3", Sound.class);
		am.load("sound/msg_cheer.mp3", Sound.class);
		am.load("sound/msg_hi.mp3", Sound.class);
		am.load("sound/msg_kiss.mp3", Sound.class);
		am.load("sound/msg_praise.mp3", Sound.class);
		am.load("sound/newmsg.mp3", Sound.class);
		am.load("sound/newmsg1.mp3", Sound.class);
		am.load("sound/magicshield.mp3", Sound.class);
		am.load("sound/coin.mp3", Sound.class);
		am.load("sound/germ.mp3", Sound.class);
		am.load("sound/iron.mp3", Sound.class);
		am.load("sound/wood.mp3", Sound.class);
		am.load("sound/energy.mp3", Sound.class);
		am.load("sound/load.mp3", Sound.class);
		am.load("sound/unload.mp3", Sound.class);
		am.load("sound/hire.mp3", Sound.class);
		am.load("sound/towerlight.mp3", Sound.class);
		am.load("sound/transfer.mp3", Sound.class);
		am.load("sound/dead.mp3", Sound.class);
		am.load("sound/ladderup.mp3", Sound.class);
		am.load("sound/creatureup.mp3", Sound.class);
		am.load("sound/login.mp3", Music.class);
		am.load("sound/shotaxe3.mp3", Sound.class);
		am.load("sound/shotbeasthit.mp3", Sound.class);
		am.load("sound/shotmonster1.mp3", Sound.class);
		am.load("sound/snakestep.mp3", Sound.class);
		am.load("sound/heavystep.mp3", Sound.class);
		am.load("sound/nagastep.mp3", Sound.class);
		am.load("sound/build.mp3", Sound.class);
		am.load("sound/plantgrow.mp3", Sound.class);
		am.load("sound/sure.mp3", Sound.class);
		am.load("sound/resurrection.mp3", Sound.class);
		am.load("sound/failevent.mp3", Sound.class);
		return am;
	}
	
	/**
	 * Doubles from 1 until reaching num, so the result is at least 2 even for num of 1 or less.
	 * For example, 100 gives 128, 64 gives 64 and 0 gives 2. num must not exceed 2^30, or flag
	 * overflows to negative and then to 0, and the loop never ends.
	 */
	public static int findMinPower2(int num){
		int flag = 1;
		do{
			flag = flag * 2;
		}while(flag < num);
		return flag;
	}
	
	public static void addCreatureNodeToBagTree(GameClient game,Tree tree,HeroAndCreatureMap hcm,Label.LabelStyle ls,TextureRegion default_creature_tx,EventListener listener,List.ListStyle lsstyle_creatureinfo){
		// The label reads "name[count]", and the node stores the HeroAndCreatureMap as its value
		// so selection handlers can get it back.
		Tree.Node node_bag = new Tree.Node(new Label(hcm.getCreature().getName()+"["+hcm.getCount()+"]",ls)){};
		node_bag.setValue(hcm);
		Image creatureImage = game.getCreatureStaticIconImage(hcm.getCreature().getId());
		// Falls back to the supplied default region when the client has no static icon for this
		// creature id.
		if(creatureImage == null){
			creatureImage = new Image(default_creature_tx);
		}
		creatureImage.setName("bag_creature_"+hcm.getCreature().getId());
		creatureImage.addListener(listener);
		// The node's icon is only the drawable; the name and listener set above stay on the Image
		// object.
		node_bag.setIcon(creatureImage.getDrawable());
		tree.add(node_bag);
	}
	
	
	/**
	 * Minutes are not capped at 60. For example, 3725 gives 62 minutes and 5 seconds, "62:05". The
	 * input is expected to be non-negative.
	 */
	public static String makeTimeString(int timevalue){
		int minut = timevalue / 60;
		int second = timevalue % 60;
		String ret = "";
		if(minut < 10){
			ret += "0"+minut;
		}else{
			ret += minut+"";
		}
		ret += ":";
		if(second < 10){
			ret += "0"+second;
		}else{
			ret += second;
		}
		return ret;
	}
	
	//28:44:52
	public static String makeTimeString2(int timevalue){
		// Hours are not wrapped at 24. For example, 103492 gives 28 hours (100800 s), and the
		// remaining 2692 s gives 44 minutes and 52 seconds.
		int hour = timevalue / 3600;
		int i = timevalue % 3600;
		int minut = i / 60;
		int second = i % 60;
		StringBuilder ret = new StringBuilder("");
		if(hour < 10){
			ret.append("0"+hour);
		}else{
			ret.append(""+hour);
		}
		ret.append(":");
		if(minut < 10){
			ret.append("0"+minut);
		}else{
			ret.append(""+minut);
		}
		ret.append(":");
		if(second < 10){
			ret.append("0"+second);
		}else{
			ret.append(""+second);
		}
		return ret.toString();
	}
}
