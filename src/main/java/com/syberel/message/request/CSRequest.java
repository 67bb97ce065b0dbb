/*
 * Base for the client requests in this package. It holds the login id, the player hero id and the
 * message-type tag, and each subclass shown here sets the tag in its constructor from one of the
 * type constants below. The tag is a plain string, so a receiver can tell request kinds apart only
 * by comparing it with these constants.
 */
package com.syberel.message.request;

public class CSRequest {
	/**
	 * Package-private, so subclasses in this package write it directly instead of calling setLi,
	 * as FightReq's three-argument constructor does.
	 */
	String li;  //loginid
	int pi;		//playerheroid
	String mt;	//messagetype
	
	/**
	 * Each constant is the exact string a subclass constructor stores in mt. For example, BuyReq
	 * stores TYPE_BUY, which is "buy".
	 */
	public static String TYPE_LOGIN="login";
	public static String TYPE_SYN_SPAWNPOINT="syn_spawnpoint";
	public static String TYPE_SYN_ATLAS="syn_atlas";
	public static String TYPE_FIGHT="fight";
	public static String TYPE_FIGHT_FB="fightfb";
	public static String TYPE_POINTSCHANGE="pointschange";
	public static String TYPE_EQUIP_UNLOAD="equipunload";	
	public static String TYPE_EQUIP_LOAD="equipload";
	public static String TYPE_COLLECT="collect";
	public static String TYPE_MAGIC_LOAD="magicload";
	public static String TYPE_MAGIC_UNLOAD="magicunload";
	public static String TYPE_CREATURE_LOAD="creatureload";
	public static String TYPE_CREATURE_UNLOAD="creatureunload";
	public static String TYPE_MISSION_COMPLETE="missioncomplete";
	public static String TYPE_SYN="syn";
	public static String TYPE_REGIST="regist";
	public static String TYPE_BUY="buy";
	public static String TYPE_SELL="sell";
	public static String TYPE_OPENBOX="openbox";
	public static String TYPE_CREATURE_MOVEINBATTLE="creaturemoveinbattle";
	public static String TYPE_MAGIC_MOVEINBATTLE="magicmoveinbattle";
	public static String TYPE_GETBUFF="getbuff";
	public static String TYPE_GETATTACHMENT="getattachment";
	public static String TYPE_DELMAIL="delmail";
	public static String TYPE_SENDMAIL="sendmail";
	public static String TYPE_SYN_POS="synpos";
	public static String TYPE_ROOM="room";
	public static String TYPE_NEWROOM="newroom";
	public static String TYPE_TOPLIST="toplist";
	public static String TYPE_LADDERUP="ladderup";	
	public static String TYPE_LEVELUP="levelup";	
	public static String TYPE_GETHERO="gethero";	
	public static String TYPE_GETFIGHTRESULT="getfightresult";
	public static String TYPE_OCCUPYBUILDING="occupybuilding";
	public static String TYPE_GETANNOUNCE="getannounce";	
	public static String TYPE_SENDMSG="sendmsg";
	public static String TYPE_HIREINFO="hireinfo";
	public static String TYPE_GETHIRELIST="gethirelist";
	public static String TYPE_HIREROOM="hireroom";
	public static String TYPE_GETROOMHERO="getroomhero";
	public static String TYPE_GETRANKLIST="getranklist";
	public static String TYPE_CLEARPOINTS="clearpoints";
	public static String TYPE_BUILD="build";
	public static String TYPE_GETFBDAM="getfbdam";
	public static String TYPE_GETMATCH="getmatch";
	public static String TYPE_GETROOMFIGHT="getroomfight";
	public static String TYPE_CREATUREUP="creatureup";
	public static String TYPE_MINECOLLECT="minecollect";
	public static String TYPE_MAKEBUILDING="makebuilding";
	public static String TYPE_TAKEBACKBUILDING="takebackbuilding";
	public static String TYPE_GETHEROFORPVP="getheroforpvp";
	
	/**
	 * getLoginid and getLi return the same field, and getPlayerheroid and getPi do the same for
	 * pi. Either spelling reads the same value.
	 */
	public String getLoginid() {
		return li;
	}
	public String getLi() {
		return li;
	}
	public void setLi(String li) {
		this.li = li;
	}
	public int getPlayerheroid() {
		return pi;
	}
	public int getPi() {
		return pi;
	}
	public void setPi(int pi) {
		this.pi = pi;
	}
	/**
	 * Null until a subclass constructor or a caller sets it, because this class declares no
	 * constructor of its own.
	 */
	public String getMt() {
		return mt;
	}
	public void setMt(String mt) {
		this.mt = mt;
	}
}
