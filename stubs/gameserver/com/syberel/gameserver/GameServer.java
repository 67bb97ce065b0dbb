/*
 * Stand-in for the game server, which can't be had. The client (NetAdapter) posts an XOR-0x5a
 * JSON request to /prinero/GameServlet and reads a gzip JSON reply; this server answers every
 * message type the client sends with the project's own response classes, keeps its accounts and
 * heroes in memory and changes a hero only through the project's Hero methods. Its world (the
 * tables LoginRes carries, the new hero, the NPC heroes, missions, mails and the map's spawn
 * points) is the data file stubs/gameserver/world.json, read relative to the project root.
 */
package com.syberel.gameserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.prinero.internal.AtlasHeroInfo;
import com.prinero.internal.AtlasUtils;
import com.prinero.internal.CreatureHireInfo;
import com.prinero.internal.DropInfo;
import com.prinero.internal.HeroHireInfo;
import com.prinero.internal.HeroLevelUpAttribute;
import com.prinero.internal.MagicHireInfo;
import com.prinero.internal.MathTool;
import com.prinero.internal.MessageInfo;
import com.prinero.internal.ObjectCount;
import com.prinero.internal.ObjectType;
import com.prinero.internal.PvpMsgInfo;
import com.prinero.internal.ReverseGeo_Result_AddressComp;
import com.prinero.internal.TopListStruct;
import com.prinero.internal.rankexp;
import com.prinero.model.Account;
import com.prinero.model.ActionCost;
import com.prinero.model.AreaMatch;
import com.prinero.model.AtlasSpawnPoint;
import com.prinero.model.Building;
import com.prinero.model.Equip;
import com.prinero.model.Fb;
import com.prinero.model.FbGroup;
import com.prinero.model.Hero;
import com.prinero.model.HeroAndAtlasSpawnPointMap;
import com.prinero.model.HeroAndBuildingMap;
import com.prinero.model.HeroAndCreatureMap;
import com.prinero.model.HeroAndEquipMap;
import com.prinero.model.HeroAndMissionMap;
import com.prinero.model.HeroInfo;
import com.prinero.model.HireInfo;
import com.prinero.model.Mail;
import com.prinero.model.Mission;
import com.prinero.model.MissionContent;
import com.prinero.model.MissionReward;
import com.prinero.model.ObjectAndMagicMap;
import com.prinero.model.ObjectCost;
import com.prinero.model.Resource;
import com.prinero.model.ShopItem;
import com.syberel.NetAdapter;
import com.syberel.message.request.*;
import com.syberel.message.response.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.function.ToLongFunction;

public class GameServer {
	/**
	 * The port AndroidLauncher sets; the server listens on this machine only.
	 */
	public static final int PORT = 8080;
	static final String WORLD = "stubs/gameserver/world.json";
	/**
	 * The client version this server serves, fixed when it starts; an older client is refused.
	 */
	static final String VERSION = ObjectType.VERSION;
	static final int[] MINE_BUILDING = {Building.ID_GERMMINE, Building.ID_IRONMINE, Building.ID_LOGGINGCAMP};
	static final int[] MINE_RESOURCE = {Resource.ID_GEM, Resource.ID_IRON, Resource.ID_WOOD};

	/**
	 * Dates go out as ISO-8601 in UTC, which the client's plain Gson reads on any platform. A date
	 * in a request is read as the client's Gson wrote it, or dropped.
	 */
	static final Gson gson = new GsonBuilder()
			.registerTypeAdapter(Date.class, (JsonSerializer<Date>) (d, t, c) -> new JsonPrimitive(iso().format(d)))
			.registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (j, t, c) -> {
				try {
					return NetAdapter.gson.fromJson(j, Date.class);
				} catch (JsonParseException e) {
					return null;
				}
			}).create();

	static HttpServer server;
	static JsonObject world;
	static LoginRes tables;
	static Map<Integer, Equip> mpEquip;
	static Map<Integer, Hero> mpNpc;
	static Map<Integer, AtlasSpawnPoint> mpAsp;
	static Map<Integer, HeroAndAtlasSpawnPointMap> mpOwner;	// occupied buildings and player towers by spawn point id
	static Map<String, Player> mpPlayer;					// by login id
	static Map<String, AreaMatch> mpAm;						// city fight tallies by city
	static List<MessageInfo> lstWorldMsg;
	static Map<Integer, List<MessageInfo>> mpPrivateMsg;	// by hero id, until its next sync
	static Map<Integer, List<Mail>> mpNewMail;				// by hero id, until its next sync
	static Map<Integer, List<PvpMsgInfo>> mpPvpMsg;			// attacks on a hero by hero id, until its next sync
	static int lastid;
	static long starttime;
	static Random random = new Random();

	static class Player {
		String password;
		String device;
		Hero hero;
	}

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		load();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("gameserver.example"), PORT), 0);
		server.createContext("/prinero/GameServlet", GameServer::handle);
		server.start();
	}

	/**
	 * The hero of an account, as the server keeps it.
	 */
	public static Hero hero(String loginid) {
		return mpPlayer.get(loginid).hero;
	}

	/**
	 * Puts up the public message of a type (the banner), as the game's operators do; logins and
	 * syncs hand it out.
	 */
	public static void announce(int type, String content) {
		MessageInfo mi = new MessageInfo();
		mi.setType(type);
		mi.setContent(content);
		mi.setSendtime(System.currentTimeMillis());
		tables.getMpPubMsg().put(type, mi);
	}

	/**
	 * A spawn point of the map comes back full, as its refresh span brings it, and its
	 * occupation ends, as the occupation time does.
	 */
	public static void refresh(int spawnpointid) {
		mpAsp.get(spawnpointid).refresh();
		HeroAndAtlasSpawnPointMap hasp = mpOwner.remove(spawnpointid);
		if (hasp != null && byId(hasp.getFkheroid()) != null) {
			recount(byId(hasp.getFkheroid()));
		}
	}

	/**
	 * A fresh world: the tables get their embedded objects, NPC heroes their creatures, and the
	 * global bosses and spawn points their hp and map position.
	 */
	static void load() throws IOException {
		world = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(WORLD)), StandardCharsets.UTF_8)).getAsJsonObject();
		tables = gson.fromJson(world.get("login"), LoginRes.class);
		mpEquip = map(world.get("equips"), Equip.class);
		for (Equip equip : mpEquip.values()) {
			Equip set = tables.getMpEquipSet().get(equip.getEquipsetid());
			if (set != null) {
				set.addSubEquip(equip);
				equip.setEquipset(set);
			}
		}
		for (Map<Integer, ShopItem> mp : tables.getMpShopItem().values()) {
			for (ShopItem si : mp.values()) {
				si.setCreature(tables.getMpCreature().get(si.getObjectid()));
				si.setEquip(mpEquip.get(si.getObjectid()));
				si.setMagic(tables.getMpMagic().get(si.getObjectid()));
			}
		}
		mpNpc = map(world.get("npcs"), Hero.class);
		for (Hero npc : mpNpc.values()) {
			fill(npc);
		}
		for (FbGroup group : tables.getMpFbGroup().values()) {
			for (Fb fb : group.getMpFb().values()) {
				if (fb.getGlobal() > 0) {
					fb.initHp(mpNpc.get(fb.getFkheroid()).getMpHeroAndCreature_selected());
				}
			}
		}
		mpAsp = new LinkedHashMap<Integer, AtlasSpawnPoint>();
		for (JsonElement e : world.getAsJsonArray("spawnpoints")) {
			AtlasSpawnPoint asp = gson.fromJson(e, AtlasSpawnPoint.class);
			asp.initMu();
			if (asp.getGlobal() == 1) {
				asp.initHp(mpNpc.get(asp.getFkobjectid()).getMpHeroAndCreature_selected());
			}
			mpAsp.put(asp.getId(), asp);
		}
		mpOwner = new LinkedHashMap<Integer, HeroAndAtlasSpawnPointMap>();
		mpPlayer = new LinkedHashMap<String, Player>();
		mpAm = new LinkedHashMap<String, AreaMatch>();
		lstWorldMsg = new LinkedList<MessageInfo>();
		mpPrivateMsg = new LinkedHashMap<Integer, List<MessageInfo>>();
		mpNewMail = new LinkedHashMap<Integer, List<Mail>>();
		mpPvpMsg = new LinkedHashMap<Integer, List<PvpMsgInfo>>();
		lastid = 10000;
		starttime = System.currentTimeMillis();
	}

	static void handle(HttpExchange ex) throws IOException {
		SCResponse res;
		String mt = null;
		try {
			JsonObject json = JsonParser.parseString(new String(NetAdapter.encript(ex.getRequestBody().readAllBytes()), StandardCharsets.UTF_8)).getAsJsonObject();
			mt = json.get("mt").getAsString();
			res = answer(mt, json);
		} catch (RuntimeException e) {
			e.printStackTrace();
			res = error(new SCResponse(), "服务器错误");
		}
		res.setRetmsgtype(mt);
		byte[] body = NetAdapter.compress(gson.toJson(res));
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	static SCResponse answer(String mt, JsonObject json) {
		if (is(mt, CSRequest.TYPE_LOGIN)) {
			return login(gson.fromJson(json, LoginReq.class));
		} else if (is(mt, CSRequest.TYPE_REGIST)) {
			return regist(gson.fromJson(json, RegistReq.class));
		} else if (is(mt, CSRequest.TYPE_GETANNOUNCE)) {
			return gson.fromJson(world.get("announce"), GetAnnounceRes.class);
		}
		CSRequest req = gson.fromJson(json, CSRequest.class);
		Player p = mpPlayer.get(req.getLi());
		if (p == null || p.hero.getId() != req.getPi()) {
			return error(new SCResponse(), "relogin");
		}
		Hero h = p.hero;
		if (is(mt, CSRequest.TYPE_SYN)) {
			return syn(p, gson.fromJson(json, SynReq.class));
		} else if (is(mt, CSRequest.TYPE_SENDMSG)) {
			return sendmsg(h, gson.fromJson(json, SendMsgReq.class));
		} else if (is(mt, CSRequest.TYPE_TOPLIST)) {
			return toplist(h);
		} else if (is(mt, CSRequest.TYPE_GETMATCH)) {
			GetMatchRes res = new GetMatchRes();
			res.setAreaname(h.getLocation().getCity());
			res.setMpAm(mpAm);
			res.setMr(h.getMr());
			return res;
		} else if (is(mt, CSRequest.TYPE_GETHERO)) {
			return gethero(h, gson.fromJson(json, GetHeroReq.class));
		} else if (is(mt, CSRequest.TYPE_GETHEROFORPVP)) {
			GetHeroForPvpSeqRes res = new GetHeroForPvpSeqRes();
			for (Player o : mpPlayer.values()) {
				if (o.hero.getPvpseq() == h.getPvpseq() - 1) {
					res.setRetHero(o.hero);
				}
			}
			return res;
		} else if (is(mt, CSRequest.TYPE_GETRANKLIST)) {
			GetRankListRes res = new GetRankListRes();
			res.setMpRankList(rank(h, o -> o.getPvpseq()).mpTopList);
			res.setCurseq(h.getPvpseq());
			return res;
		} else if (is(mt, CSRequest.TYPE_HIREINFO)) {
			HireInfo hi = gson.fromJson(json, HireInfoReq.class).getHi();
			hi.setFkheroid(h.getId());
			hi.setCharge(config("hirecharge", 500));
			hi.setStarttime(new Date());
			h.setHireinfo(hi);
			HireInfoRes res = new HireInfoRes();
			res.setHi(hi);
			return res;
		} else if (is(mt, CSRequest.TYPE_GETHIRELIST)) {
			return gethirelist(h);
		} else if (is(mt, CSRequest.TYPE_MAKEBUILDING)) {
			return makebuilding(h, gson.fromJson(json, MakeBuildingReq.class));
		} else if (is(mt, CSRequest.TYPE_MINECOLLECT)) {
			return minecollect(h, gson.fromJson(json, MineCollectReq.class).getType());
		} else if (is(mt, CSRequest.TYPE_MISSION_COMPLETE)) {
			return missioncomplete(h, gson.fromJson(json, MissionCompleteReq.class).getMissionid());
		} else if (is(mt, CSRequest.TYPE_GETFIGHTRESULT)) {
			return getfightresult(h, gson.fromJson(json, GetFightResultReq.class));
		} else if (is(mt, CSRequest.TYPE_GETFBDAM)) {
			GetFbDamRes res = new GetFbDamRes();
			Fb fb = fb(gson.fromJson(json, GetFbDamReq.class).getFbid());
			res.setFbid(fb.getId());
			res.setMpHeroDam(fb.getMpHeroDam());
			return res;
		} else if (is(mt, CSRequest.TYPE_BUY)) {
			return buy(h, gson.fromJson(json, BuyReq.class));
		} else if (is(mt, CSRequest.TYPE_SELL)) {
			return sell(h, gson.fromJson(json, SellReq.class));
		} else if (is(mt, CSRequest.TYPE_DELMAIL)) {
			DelMailRes res = new DelMailRes();
			res.setMailid(gson.fromJson(json, DelMailReq.class).getMailid());
			h.delMail(res.getMailid());
			return res;
		} else if (is(mt, CSRequest.TYPE_GETATTACHMENT)) {
			GetAttachmentOfMailRes res = new GetAttachmentOfMailRes();
			res.mailid = gson.fromJson(json, GetAttachmentOfMailReq.class).mailid;
			h.moveAttachmentToBag(res.mailid);
			return res;
		} else if (is(mt, CSRequest.TYPE_SENDMAIL)) {
			return sendmail(h, gson.fromJson(json, SendMailReq.class));
		}
		return heroinfo(mt, h, json);
	}

	/**
	 * The hero-info screen's messages: the client changes its own hero the same way and only
	 * needs the echo, or the new values.
	 */
	static SCResponse heroinfo(String mt, Hero h, JsonObject json) {
		if (is(mt, CSRequest.TYPE_CREATURE_LOAD)) {
			LoadCreatureReq req = gson.fromJson(json, LoadCreatureReq.class);
			LoadCreatureRes res = new LoadCreatureRes();
			res.setFrom_id(req.getFrom_id());
			res.setTo_seq(req.getTo_seq());
			return h.loadCreature(req.getFrom_id(), req.getTo_seq()) == null ? error(res, "生物不在背包中") : res;
		} else if (is(mt, CSRequest.TYPE_CREATURE_UNLOAD)) {
			UnloadCreatureRes res = new UnloadCreatureRes();
			res.setFrom_seq(gson.fromJson(json, UnloadCreatureReq.class).getFrom_seq());
			return h.unloadCreature(res.getFrom_seq()) == null ? error(res, "没有上场生物") : res;
		} else if (is(mt, CSRequest.TYPE_CREATURE_MOVEINBATTLE)) {
			MoveCreatureInBattleReq req = gson.fromJson(json, MoveCreatureInBattleReq.class);
			MoveCreatureInBattleRes res = new MoveCreatureInBattleRes();
			res.setFrom_seq(req.getFrom_seq());
			res.setTo_seq(req.getTo_seq());
			h.moveCreatureInBattle(req.getFrom_seq(), req.getTo_seq());
			return res;
		} else if (is(mt, CSRequest.TYPE_MAGIC_MOVEINBATTLE)) {
			MoveMagicInBattleReq req = gson.fromJson(json, MoveMagicInBattleReq.class);
			MoveMagicInBattleRes res = new MoveMagicInBattleRes();
			res.setFrom_seq(req.getFrom_seq());
			res.setTo_seq(req.getTo_seq());
			h.moveMagicInBattle(req.getFrom_seq(), req.getTo_seq());
			return res;
		} else if (is(mt, CSRequest.TYPE_MAGIC_LOAD)) {
			LoadMagicReq req = gson.fromJson(json, LoadMagicReq.class);
			LoadMagicRes res = new LoadMagicRes();
			res.setMagicid(req.getMagicid());
			res.setSeq(req.getSeq());
			return h.loadMagic(req.getMagicid(), req.getSeq()) == null ? error(res, "法术不在背包中") : res;
		} else if (is(mt, CSRequest.TYPE_MAGIC_UNLOAD)) {
			UnloadMagicRes res = new UnloadMagicRes();
			res.setMagicid(gson.fromJson(json, UnloadMagicReq.class).getMagicid());
			h.unloadMagic(res.getMagicid());
			return res;
		} else if (is(mt, CSRequest.TYPE_EQUIP_LOAD)) {
			LoadEquipRes res = new LoadEquipRes();
			res.setEquipid(gson.fromJson(json, LoadEquipReq.class).getEquipid());
			return h.moveOffToOnByEquipID(res.getEquipid()) == null ? error(res, "装备不在背包中") : res;
		} else if (is(mt, CSRequest.TYPE_EQUIP_UNLOAD)) {
			UnloadEquipRes res = new UnloadEquipRes();
			res.setPos(gson.fromJson(json, UnloadEquipReq.class).getPosition());
			return h.moveOnToOffByPosition(res.getPos()) == null ? error(res, "没有装备") : res;
		} else if (is(mt, CSRequest.TYPE_POINTSCHANGE)) {
			return pointschange(h, gson.fromJson(json, PointsChangeReq.class));
		} else if (is(mt, CSRequest.TYPE_CLEARPOINTS)) {
			return clearpoints(h);
		} else if (is(mt, CSRequest.TYPE_LEVELUP)) {
			return levelup(h, gson.fromJson(json, LevelUpReq.class));
		} else if (is(mt, CSRequest.TYPE_LADDERUP)) {
			return ladderup(h, gson.fromJson(json, LadderUpReq.class));
		} else if (is(mt, CSRequest.TYPE_CREATUREUP)) {
			return creatureup(h, gson.fromJson(json, CreatureUpReq.class));
		}
		return atlas(mt, h, json);
	}

	/**
	 * The map view's messages.
	 */
	static SCResponse atlas(String mt, Hero h, JsonObject json) {
		if (is(mt, CSRequest.TYPE_SYN_POS)) {
			return synpos(h, gson.fromJson(json, SynPosReq.class));
		} else if (is(mt, CSRequest.TYPE_COLLECT)) {
			return collect(h, gson.fromJson(json, CollectReq.class));
		} else if (is(mt, CSRequest.TYPE_OPENBOX)) {
			return openbox(h, gson.fromJson(json, OpenBoxReq.class));
		} else if (is(mt, CSRequest.TYPE_GETBUFF)) {
			return getbuff(h, gson.fromJson(json, GetBuffReq.class).getSpawnpointid());
		} else if (is(mt, CSRequest.TYPE_OCCUPYBUILDING)) {
			return occupybuilding(h, gson.fromJson(json, OccupyBuildingReq.class).getSpawnpointid());
		} else if (is(mt, CSRequest.TYPE_BUILD)) {
			return build(h, gson.fromJson(json, BuildReq.class));
		} else if (is(mt, CSRequest.TYPE_TAKEBACKBUILDING)) {
			TakebackBuildingRes res = new TakebackBuildingRes();
			res.setAspid(gson.fromJson(json, TakebackBuildingReq.class).getAspid());
			HeroAndAtlasSpawnPointMap hasp = mpOwner.get(res.getAspid());
			if (hasp == null || hasp.getFkheroid() != h.getId()) {
				return error(res, "不是你的建筑");
			}
			mpOwner.remove(res.getAspid());
			// Half the build cost comes back, as the confirmation says.
			h.addResource(Resource.ID_COIN, ObjectType.mpBuildCost.get(mpAsp.remove(res.getAspid()).getFkobjectid()) / 2);
			h.delViewTower(res.getAspid());
			res.setCoinremain(h.findResourceByID(Resource.ID_COIN));
			return res;
		}
		return error(new SCResponse(), "未知请求");
	}

	// 登录-------------------------------------------------

	static SCResponse login(LoginReq req) {
		if (!VERSION.equals(req.getVersion())) {
			return error(new LoginRes(), "errorversion");
		}
		Player p = mpPlayer.get(req.getLi());
		if (p == null) {
			return new LoginRes();
		}
		if (!p.password.equals(req.getPassword())) {
			return error(new LoginRes(), "密码错误");
		}
		p.device = req.getDeviceid();
		// The hero brings its new mails itself.
		mpNewMail.remove(p.hero.getId());
		LoginRes res = gson.fromJson(gson.toJsonTree(tables), LoginRes.class);
		res.setAccount(gson.fromJson("{\"mpHero\":{}}", Account.class));
		res.getAccount().getMpHero().put(p.hero.getId(), p.hero);
		return res;
	}

	/**
	 * The new hero is the data file's hero with its own id, name, pvp seq, missions and welcome
	 * mails.
	 */
	static SCResponse regist(RegistReq req) {
		if (mpPlayer.containsKey(req.getLi())) {
			return error(new RegistRes(), "用户名已存在");
		}
		JsonObject json = world.getAsJsonObject("hero").deepCopy();
		json.addProperty("id", ++lastid);
		json.addProperty("name", req.getNickname());
		json.addProperty("pvpseq", mpPlayer.size() + 1);
		Player p = new Player();
		p.password = req.getPassword();
		p.hero = gson.fromJson(json, Hero.class);
		fill(p.hero);
		for (Map.Entry<Integer, HeroAndMissionMap> entry : p.hero.getMpMission().entrySet()) {
			entry.setValue(mission(entry.getKey(), entry.getValue().getStatus()));
		}
		for (JsonElement e : world.getAsJsonArray("mails")) {
			sendMail(p.hero, gson.fromJson(e, Mail.class));
		}
		mpPlayer.put(req.getLi(), p);
		String city = p.hero.getLocation().getCity();
		if (!mpAm.containsKey(city)) {
			mpAm.put(city, make(AreaMatch.class, "areaname", city));
		}
		return new RegistRes();
	}

	/**
	 * Every scalar is the hero's true value; messages, the public messages newer than the ones the
	 * client holds, mails and boss hp ride along.
	 */
	static SCResponse syn(Player p, SynReq req) {
		if (!VERSION.equals(req.getV())) {
			return error(new SynRes(), "errorversion");
		}
		if (p.device != null && !p.device.equals(req.getD())) {
			return error(new SynRes(), "relogin");
		}
		Hero h = p.hero;
		SynRes res = new SynRes();
		res.setCoin(h.findResourceByID(Resource.ID_COIN));
		res.setGem(h.findResourceByID(Resource.ID_GEM));
		res.setIron(h.findResourceByID(Resource.ID_IRON));
		res.setWood(h.findResourceByID(Resource.ID_WOOD));
		res.setEc(h.getEnergycur());
		res.setFs(h.getFightscore());
		res.setPvpseq(h.getPvpseq());
		res.setGrabc(h.getGrabcoin());
		res.setLostc(h.getLostcoin());
		res.setObc_t(h.getObc_tower());
		res.setObc_g(h.getObc_mine_gem());
		res.setObc_i(h.getObc_mine_iron());
		res.setObc_w(h.getObc_mine_wood());
		if (h.getHireinfo() != null) {
			res.setRd(h.getHireinfo().getReward());
		}
		res.setLmi(mpPrivateMsg.remove(h.getId()));
		res.setNm(mpNewMail.remove(h.getId()));
		res.setLmipvp(mpPvpMsg.remove(h.getId()));
		List<MessageInfo> lst = new LinkedList<MessageInfo>();
		for (MessageInfo mi : lstWorldMsg) {
			if (mi.getSendtime() > req.getWdt() && !mi.getFromhero().equals(h.getName())) {
				lst.add(mi);
			}
		}
		res.setWdmsg(lst);
		Map<Integer, MessageInfo> pbmsg = new LinkedHashMap<Integer, MessageInfo>();
		for (Map.Entry<Integer, MessageInfo> entry : tables.getMpPubMsg().entrySet()) {
			Long held = req.getPmt() == null ? null : req.getPmt().get(entry.getKey());
			if (held == null || held < entry.getValue().getSendtime()) {
				pbmsg.put(entry.getKey(), entry.getValue());
			}
		}
		res.setPbmsg(pbmsg);
		Map<Integer, Map<Integer, Long>> mpfbhp = new LinkedHashMap<Integer, Map<Integer, Long>>();
		for (FbGroup group : tables.getMpFbGroup().values()) {
			for (Fb fb : group.getMpFb().values()) {
				if (fb.getGlobal() > 0) {
					if (fb.isFinishOutdate(ObjectType.refreshspan_fbglobal)) {
						fb.refresh();
					}
					mpfbhp.put(fb.getId(), fb.makeCreatureHp());
				}
			}
		}
		res.setMpfbhp(mpfbhp);
		if (req.isN()) {
			res.setHero(h);
		}
		return res;
	}

	// 主城-------------------------------------------------

	static SCResponse sendmsg(Hero h, SendMsgReq req) {
		MessageInfo mi = req.getMi();
		mi.setFromhero(h.getName());
		mi.setSendtime(System.currentTimeMillis());
		if (mi.getTohero() == null || mi.getTohero().length() == 0) {
			lstWorldMsg.add(mi);
			return new SendMsgRes();
		}
		Hero to = byName(mi.getTohero());
		if (to == null) {
			return error(new SendMsgRes(), "没有此玩家");
		}
		mpPrivateMsg.computeIfAbsent(to.getId(), k -> new LinkedList<MessageInfo>()).add(mi);
		return new SendMsgRes();
	}

	/**
	 * Credits are ranked by fight score, fight power by the team's power, resources by coin.
	 */
	static SCResponse toplist(Hero h) {
		TopListRes res = new TopListRes();
		res.setTls_cr(rank(h, o -> -o.getFightscore()));
		res.setTls_fp(rank(h, o -> -o.countFightPower()));
		res.setTls_rs(rank(h, o -> -o.findResourceByID(Resource.ID_COIN)));
		return res;
	}

	static TopListStruct rank(Hero h, ToLongFunction<Hero> key) {
		List<Hero> lst = heroes();
		lst.sort(Comparator.comparingLong(key));
		TopListStruct tls = new TopListStruct();
		tls.mpTopList = new LinkedHashMap<Integer, HeroInfo>();
		for (int i = 0; i < lst.size(); i++) {
			tls.mpTopList.put(i + 1, heroInfo(lst.get(i)));
			if (lst.get(i) == h) {
				tls.cur = i + 1;
			}
		}
		return tls;
	}

	/**
	 * An fb's NPC, the daily challenger (the NPC for random fights), a player of another city, a
	 * player named by id, or an NPC of the map.
	 */
	static SCResponse gethero(Hero h, GetHeroReq req) {
		GetHeroRes res = new GetHeroRes();
		res.setFbid(req.getFbid());
		res.setAuto(req.isAuto());
		res.setSpid(req.getSpid());
		res.setOccupyaspid(req.getOccupyaspid());
		res.setGroupfight(req.isGroupfight());
		res.setEnergycost(cost(req.getHerotype() == Hero.TYPE_PLAYER ? ActionCost.ID_FIGHT_PLAYER : ActionCost.ID_FIGHT_NPC));
		if (req.getFbid() > 0) {
			Fb fb = fb(req.getFbid());
			if (!fb.isOpen()) {
				return error(res, "close");
			}
			if (fb.getGlobal() > 0 && fb.isFinish()) {
				return error(res, "nohp");
			}
			res.setRetHero(mpNpc.get(fb.getFkheroid()));
		} else if (req.isRandom()) {
			for (Hero npc : mpNpc.values()) {
				if (npc.isForrandom()) {
					res.setRetHero(npc);
				}
			}
		} else if (req.getAreaname() != null && req.getAreaname().length() > 0) {
			for (Hero o : heroes()) {
				if (o != h && req.getAreaname().equals(o.getLocation().getCity())) {
					res.setRetHero(o);
					res.setAreaname(req.getAreaname());
				}
			}
		} else if (req.getHerotype() == Hero.TYPE_PLAYER) {
			res.setRetHero(byId(req.getHeroid()));
		} else {
			AtlasSpawnPoint asp = mpAsp.get(req.getSpid());
			if (asp != null && asp.getGlobal() == 1 && asp.isFinish()) {
				return error(res, "nohp");
			}
			res.setRetHero(mpNpc.get(req.getHeroid()));
		}
		return res.getRetHero() == null ? error(res, "没有可挑战玩家") : res;
	}

	static SCResponse gethirelist(Hero h) {
		GetHireListRes res = new GetHireListRes();
		res.setLst(new LinkedList<HeroHireInfo>());
		for (Hero o : heroes()) {
			HireInfo hi = o.getHireinfo();
			if (o == h || hi == null) {
				continue;
			}
			HeroHireInfo hhi = new HeroHireInfo();
			hhi.setHeroInfo(heroInfo(o));
			hhi.setAttackpowerp(o.getAttackpowerp());
			hhi.setAttackpowerm(o.getAttackpowerm());
			hhi.setDefendpowerp(o.getDefendpowerp());
			hhi.setDefendpowerm(o.getDefendpowerm());
			hhi.setCriticalrate(o.getCriticalrate());
			hhi.setCriticalbonus(o.getCriticalbonus());
			hhi.setHireInfo(hi);
			String[] c = String.valueOf(hi.getCreatureinfo()).split(",");
			String[] m = String.valueOf(hi.getMagicinfo()).split(",");
			hhi.setC1(creatureHire(o, c, 0));
			hhi.setC2(creatureHire(o, c, 1));
			hhi.setM1(magicHire(o, m, 0));
			hhi.setM2(magicHire(o, m, 1));
			res.getLst().add(hhi);
		}
		return res;
	}

	/**
	 * The i-th of the hcm ids a HireInfo lists ("id,id"), null when there is none.
	 */
	static CreatureHireInfo creatureHire(Hero o, String[] ids, int i) {
		HeroAndCreatureMap hcm = i < ids.length && ids[i].matches("\\d+") ? o.findCreatureByID(Integer.parseInt(ids[i])) : null;
		return hcm == null ? null : make(CreatureHireInfo.class, "id", hcm.getFkcreatureid(), "level", hcm.getLevel(), "ladder", hcm.getLadder());
	}

	static MagicHireInfo magicHire(Hero o, String[] ids, int i) {
		ObjectAndMagicMap omm = i < ids.length && ids[i].matches("\\d+") ? o.findMagicByID(Integer.parseInt(ids[i])) : null;
		return omm == null ? null : make(MagicHireInfo.class, "id", omm.getFkmagicid(), "level", omm.makeLevel());
	}

	static SCResponse makebuilding(Hero h, MakeBuildingReq req) {
		MakeBuildingRes res = new MakeBuildingRes();
		int cost = config("makebuildingcost", 0);
		if (req.getLevel() > config("maxbuildinglevel", 3)) {
			return error(res, "已经是最高等级");
		}
		if (h.findResourceByID(Resource.ID_COIN) < cost) {
			return error(res, "金币不足" + cost);
		}
		h.delResource(Resource.ID_COIN, cost);
		HeroAndBuildingMap hbm = h.getMpBuilding().get(req.getBuildingid());
		if (hbm == null) {
			hbm = new HeroAndBuildingMap();
			hbm.setFkheroid(h.getId());
			hbm.setFkbuildingid(req.getBuildingid());
			hbm.setStarttime(new Date());
			h.getMpBuilding().put(req.getBuildingid(), hbm);
		}
		hbm.setLevel(req.getLevel());
		res.setHbm(hbm);
		res.setRemain(h.findResourceByID(Resource.ID_COIN));
		return res;
	}

	/**
	 * A mine gives minecollectcount per level once minemaxtime minutes have passed since its
	 * start, and starts again.
	 */
	static SCResponse minecollect(Hero h, int type) {
		MineCollectRes res = new MineCollectRes();
		res.setType(type);
		int level = h.findBuildingLevel(MINE_BUILDING[type]);
		if (level == 0) {
			return error(res, "还未建造");
		}
		if (System.currentTimeMillis() - h.getStartTimeByBuildingID(MINE_BUILDING[type]) < config("minemaxtime", 3) * 60000L) {
			return error(res, "还未到收集时间");
		}
		res.setCollect(config("minecollectcount", 3) * level);
		res.setTime(System.currentTimeMillis());
		h.addResource(MINE_RESOURCE[type], res.getCollect());
		h.updateStartTimeByBuildingID(MINE_BUILDING[type], new Date(res.getTime()));
		res.setCur(h.findResourceByID(MINE_RESOURCE[type]));
		return res;
	}

	/**
	 * Gives the rewards the way the client does with the same Hero methods, and the missions
	 * that follow.
	 */
	static SCResponse missioncomplete(Hero h, int missionid) {
		MissionCompleteRes res = new MissionCompleteRes();
		res.setMissionid(missionid);
		HeroAndMissionMap hmm = h.findMission(missionid);
		if (hmm == null || hmm.getStatus() != 1) {
			return error(res, "任务未完成");
		}
		h.getMpMission().remove(missionid);
		res.setMpCreatureIDToHcmID(new LinkedHashMap<Integer, Integer>());
		for (MissionReward reward : hmm.getMission().getLstReward()) {
			if (reward.getObjecttype() == ObjectType.TYPE_RESOURCE) {
				if (reward.getObjectid() == Resource.ID_ENERGY) {
					if (reward.getCount() < 0) {
						h.setEnergycur(h.getEnergymax());
					} else {
						h.addEnergy(reward.getCount());
					}
				} else {
					h.addResource(reward.getObjectid(), reward.getCount());
				}
			} else if (reward.getObjecttype() == ObjectType.TYPE_EQUIP) {
				h.addEquip(reward.getEquip(), 1);
			} else if (reward.getObjecttype() == ObjectType.TYPE_CREATURE) {
				res.getMpCreatureIDToHcmID().put(reward.getObjectid(), ++lastid);
				h.addCreatureToBag(lastid, tables.getMpCreature().get(reward.getObjectid()));
			} else if (reward.getObjecttype() == ObjectType.TYPE_MAGIC) {
				h.addMagic(tables.getMpMagic().get(reward.getObjectid()));
			} else if (reward.getObjecttype() == ObjectType.TYPE_EXP) {
				if (h.getRank() < ObjectType.maxlevel) {
					rankexp re = MathTool.countRank(h.getRank(), h.getExp(), reward.getCount());
					HeroLevelUpAttribute hlua = new HeroLevelUpAttribute();
					hlua.setRank(re.rank);
					hlua.setExp(re.exp);
					hlua.setLevelupexp(re.levelupexp);
					hlua.setPoints(h.getPoints() + levelPoints(h, re));
					hlua.setEnergycur(h.getEnergycur());
					hlua.setEnergymax(h.getEnergymax());
					hlua.setFiremagiccount(h.getFiremagiccount());
					hlua.setMaxcreaturecount(h.getMaxcreaturecount());
					hlua.setMaxitemcount(h.getMaxitemcount());
					hlua.setMaxmagicinbattlecount(h.getMaxmagicinbattlecount());
					h.synLevelUpAttribute(hlua);
					res.setLevelupAttribute(hlua);
				} else {
					h.addResource(Resource.ID_COIN, (int) (reward.getCount() * ObjectType.exptocoin));
				}
			}
		}
		res.setMpNewMission(new LinkedHashMap<Integer, Mission>());
		for (JsonElement e : world.getAsJsonObject("missions").getAsJsonObject("" + missionid).getAsJsonArray("next")) {
			HeroAndMissionMap next = mission(e.getAsInt(), 0);
			h.getMpMission().put(e.getAsInt(), next);
			res.getMpNewMission().put(e.getAsInt(), next.getMission());
		}
		return res;
	}

	/**
	 * A level gives 3 points (MathTool.makeheropoint).
	 */
	static int levelPoints(Hero h, rankexp re) {
		return (re.rank - h.getRank()) * 3;
	}

	/**
	 * Takes the winner the client reports. A win gives exp (MathTool.expbase of the opponent's
	 * rank) to the hero and six times as much shared by its team, the resources picked up, the
	 * fb's stars, children and drop, the mission progress and the pvp, city, challenge or mine
	 * outcome; the hero takes it through synFromFightResult as the client does. Damage to a
	 * global boss counts either way.
	 */
	static SCResponse getfightresult(Hero h, GetFightResultReq req) {
		GetFightResultRes res = new GetFightResultRes();
		FightResult fr = new FightResult();
		res.setFr(fr);
		Hero other = req.getNpcherotype() == Hero.TYPE_PLAYER ? byId(req.getNpcheroid()) : mpNpc.get(req.getNpcheroid());
		if (other == null) {
			return error(res, "没有此对手");
		}
		Fb fb = fb(req.getFbid());
		AtlasSpawnPoint asp = mpAsp.get(req.getSpid());
		boolean win = req.getWinid() == h.getId();
		fr.setFbid(req.getFbid());
		fr.setOccupyaspid(req.getOccupyaspid());
		fr.setOtherHero(other);
		fr.setType(req.isCity() ? 1 : other.getType() == Hero.TYPE_PLAYER ? 3 : 0);
		if (req.getMpDam() != null && (fb != null || asp != null)) {
			int ret = fb != null ? fb.damToHp(h.getId(), h.getName(), req.getMpDam()) : asp.damToHp(h.getId(), h.getName(), req.getMpDam());
			if (ret < 0) {
				return error(res, "nohp");
			}
			int dam = 0;
			for (int d : req.getMpDam().values()) {
				dam += d;
			}
			fr.setDam(dam);
			fr.setFinish(ret == 1);
			fr.setMpCreatureHp(fb != null ? fb.makeCreatureHp() : asp.makeCreatureHp());
		}
		h.setEnergycur(Math.max(0, h.getEnergycur() - req.getEnergycost()));
		fr.setPlayerHeroCurEnery(h.getEnergycur());
		if (req.isCity()) {
			AreaMatch mine = mpAm.get(h.getLocation().getCity());
			AreaMatch theirs = mpAm.get(other.getLocation().getCity());
			(win ? mine : theirs).addwin();
			(win ? theirs : mine).addlose();
			if (win) {
				h.getMr().addwin();
			} else {
				h.getMr().addlose();
			}
			h.setCityfightcount(h.getCityfightcount() + 1);
			fr.setCityfightcount(h.getCityfightcount());
			fr.setMr(h.getMr());
			fr.setMpAm(mpAm);
		}
		if (fr.getType() == 3 && req.getOccupyaspid() == 0) {
			// The defender's grab log: it held (1) or fell (-1); no coin changes hands here.
			PvpMsgInfo pmi = new PvpMsgInfo();
			pmi.setAttackhero(h.getName());
			pmi.setAttacktime(System.currentTimeMillis());
			pmi.setResult(win ? -1 : 1);
			mpPvpMsg.computeIfAbsent(other.getId(), k -> new LinkedList<PvpMsgInfo>()).add(pmi);
		}
		if (!win) {
			fr.setWinHeroid(other.getId());
			return res;
		}
		fr.setWinHeroid(h.getId());
		long exp = MathTool.expbase(other.getRank(), 0);
		rankexp re = MathTool.countRank(h.getRank(), h.getExp(), exp);
		fr.setGainExp(exp);
		fr.setPlayerHeroRank(re.rank);
		fr.setPlayerHeroCurExp(re.exp);
		fr.setPlayerHeroLevelUpExp(re.levelupexp);
		fr.setPoints(levelPoints(h, re));
		for (Map.Entry<Integer, HeroAndCreatureMap> entry : h.getMpHeroAndCreature_selected().entrySet()) {
			HeroAndCreatureMap hcm = entry.getValue();
			fr.getMpCreatureLevel().put(entry.getKey(), MathTool.countRank(hcm.getLevel(), hcm.getExp(), exp * 6 / h.getMpHeroAndCreature_selected().size()));
		}
		fr.setMpFiredMagicProf(req.getMpFiredMagic());
		fr.setAddfightscore(other.getRank());
		fr.setFightscore(h.getFightscore() + other.getRank());
		fr.setMpAffectedMission(progress(h, ObjectType.TYPE_HERO, other.getId(), 1));
		if (req.getMpRightLost() != null) {
			for (Map.Entry<Integer, Integer> entry : req.getMpRightLost().entrySet()) {
				fr.getMpAffectedMission().putAll(progress(h, ObjectType.TYPE_CREATURE, entry.getKey(), entry.getValue()));
			}
		}
		if (fb != null && fb.getGlobal() == 0) {
			fr.setFbcount(MathTool.makeroundlevel(req.getRound()));
			if (h.findFbFightCount(fb.getId()) == 0) {
				fr.setLstNewOpenFb(fb.getLstchildid());
				if (fb.getLstDropCreature() != null && fb.getLstDropCreature().size() > 0) {
					HeroAndCreatureMap hcm = new HeroAndCreatureMap();
					hcm.setId(++lastid);
					hcm.setFkcreatureid(fb.getLstDropCreature().get(0));
					hcm.setCreature(tables.getMpCreature().get(hcm.getFkcreatureid()));
					fr.getMpDropCreature().put(hcm.getId(), hcm);
				}
			}
		}
		if (other.isForrandom()) {
			fr.setChallengeflag(h.getChallengeflag() + 1);
			fr.setChallengetime(new Date());
		}
		if (fr.getType() == 3 && req.getOccupyaspid() == 0 && other.getPvpseq() < h.getPvpseq()) {
			fr.setCurpvpseq(other.getPvpseq());
			other.setPvpseq(h.getPvpseq());
		}
		if (req.getOccupyaspid() > 0 && mpOwner.containsKey(req.getOccupyaspid())) {
			mpOwner.put(req.getOccupyaspid(), owner(h, mpAsp.get(req.getOccupyaspid()), null));
			recount(other);
			recount(h);
		}
		if (req.getLsthireheroid() != null) {
			for (int heroid : req.getLsthireheroid()) {
				Hero hired = byId(heroid);
				if (hired != null && hired.getHireinfo() != null) {
					hired.getHireinfo().addReward(hired.getHireinfo().getCharge());
					h.delResource(Resource.ID_COIN, hired.getHireinfo().getCharge());
				}
			}
		}
		if (req.getMprs() != null) {
			fr.getMpDropResource().putAll(req.getMprs());
		}
		fr.getMpResource().putAll(h.getMpResource());
		for (Map.Entry<Integer, Integer> entry : fr.getMpDropResource().entrySet()) {
			fr.getMpResource().merge(entry.getKey(), entry.getValue(), Integer::sum);
		}
		h.synFromFightResult(fr);
		return res;
	}

	/**
	 * Counts an action towards the open missions that ask for it; a mission whose every step is
	 * done can be claimed (status 1). Returns the missions touched.
	 */
	static Map<Integer, HeroAndMissionMap> progress(Hero h, int objecttype, int objectid, int count) {
		Map<Integer, HeroAndMissionMap> mp = new LinkedHashMap<Integer, HeroAndMissionMap>();
		for (HeroAndMissionMap hmm : h.getMpMission().values()) {
			boolean touched = false;
			boolean done = true;
			for (MissionContent mc : hmm.getLstContent()) {
				if (hmm.getStatus() == 0 && mc.getObjecttype() == objecttype && mc.getObjectid() == objectid) {
					mc.addcurcount(count);
					touched = true;
				}
				done &= mc.finished();
			}
			if (touched) {
				hmm.setStatus(done ? 1 : 0);
				mp.put(hmm.getFkmissionid(), hmm);
			}
		}
		return mp;
	}

	// 商店-------------------------------------------------

	static SCResponse buy(Hero h, BuyReq req) {
		BuyRes res = new BuyRes();
		res.setObjectid(req.getObjectid());
		res.setObjecttype(req.getObjecttype());
		res.setBuycount(req.getBuycount());
		Map<Integer, ShopItem> tab = tables.getMpShopItem().get(req.getObjecttype());
		if (tab == null || !tab.containsKey(req.getObjectid()) || req.getBuycount() <= 0) {
			return error(res, "没有此商品");
		}
		List<ObjectCost> lstCost = costOf(req.getObjecttype(), req.getObjectid());
		if (req.getObjecttype() == ObjectType.TYPE_MAGIC && (h.magicExist(req.getObjectid()) || req.getBuycount() > 1)) {
			return error(res, "法术不能重复学习");
		}
		if (!h.canPay(lstCost, req.getBuycount())) {
			return error(res, "资源不足");
		}
		pay(h, lstCost, req.getBuycount(), -1);
		if (req.getObjecttype() == ObjectType.TYPE_CREATURE) {
			res.setLstHcmid(new LinkedList<Integer>());
			for (int i = 0; i < req.getBuycount(); i++) {
				h.addCreatureToBag(++lastid, tables.getMpCreature().get(req.getObjectid()));
				res.getLstHcmid().add(lastid);
			}
		} else if (req.getObjecttype() == ObjectType.TYPE_EQUIP) {
			res.setEquip(mpEquip.get(req.getObjectid()));
			h.addEquip(res.getEquip(), req.getBuycount());
		} else if (req.getObjecttype() == ObjectType.TYPE_MAGIC) {
			res.setMagic(tables.getMpMagic().get(req.getObjectid()));
			h.addMagic(res.getMagic());
		} else if (req.getObjectid() == Resource.ID_ENERGY) {
			h.addEnergy(req.getBuycount());
		} else {
			h.addResource(req.getObjectid(), req.getBuycount());
		}
		res.setMpResource(new LinkedHashMap<Integer, Integer>(h.getMpResource()));
		return res;
	}

	/**
	 * Anything sells for half its price (the shop's sell factor).
	 */
	static SCResponse sell(Hero h, SellReq req) {
		SellRes res = new SellRes();
		res.setLstObjectCount(req.getLstObjectCount());
		res.setMpSellCost(new LinkedHashMap<Integer, Integer>());
		for (ObjectCount oc : req.getLstObjectCount()) {
			int count = oc.objectcount;
			if (oc.objecttype == ObjectType.TYPE_CREATURE && h.findCreatureInBag(oc.objectid) != null) {
				count = 1;
				pay(h, h.findCreatureInBag(oc.objectid).getCreature().getLstCost(), count, 0.5f).forEach((k, v) -> res.getMpSellCost().merge(k, v, Integer::sum));
				h.delCreatureFromBag(oc.objectid);
			} else if (oc.objecttype == ObjectType.TYPE_EQUIP && h.findEquipInBag(oc.objectid) != null) {
				count = Math.min(count, h.findEquipInBag(oc.objectid).getCount());
				pay(h, h.findEquipInBag(oc.objectid).getEquip().getLstCost(), count, 0.5f).forEach((k, v) -> res.getMpSellCost().merge(k, v, Integer::sum));
				h.delEquipFromBag(oc.objectid, count);
			} else if (oc.objecttype == ObjectType.TYPE_RESOURCE && tables.getMpCostToGold().containsKey(oc.objectid)) {
				count = Math.min(count, h.findResourceByID(oc.objectid));
				h.delResource(oc.objectid, count);
				pay(h, costOf(oc.objecttype, oc.objectid), count, 0.5f).forEach((k, v) -> res.getMpSellCost().merge(k, v, Integer::sum));
			} else {
				return error(res, "没有此物品");
			}
		}
		res.setMpResource(new LinkedHashMap<Integer, Integer>(h.getMpResource()));
		return res;
	}

	/**
	 * A creature, equip or magic costs its own list; a resource costs its price in coin.
	 */
	static List<ObjectCost> costOf(int objecttype, int objectid) {
		if (objecttype == ObjectType.TYPE_CREATURE) {
			return tables.getMpCreature().get(objectid).getLstCost();
		} else if (objecttype == ObjectType.TYPE_EQUIP) {
			return mpEquip.get(objectid).getLstCost();
		} else if (objecttype == ObjectType.TYPE_MAGIC) {
			return tables.getMpMagic().get(objectid).getLstCost();
		}
		ObjectCost oc = new ObjectCost();
		oc.setFkresourceid(Resource.ID_COIN);
		oc.setCount(tables.getMpCostToGold().get(objectid));
		List<ObjectCost> lst = new LinkedList<ObjectCost>();
		lst.add(oc);
		return lst;
	}

	/**
	 * Adds count times the costs, times factor (negative to pay); returns what changed by
	 * resource.
	 */
	static Map<Integer, Integer> pay(Hero h, List<ObjectCost> lstCost, int count, float factor) {
		Map<Integer, Integer> mp = new LinkedHashMap<Integer, Integer>();
		for (ObjectCost oc : lstCost) {
			int n = (int) (oc.getCount() * count * Math.abs(factor));
			if (factor < 0) {
				h.delResource(oc.getFkresourceid(), n);
			} else {
				h.addResource(oc.getFkresourceid(), n);
			}
			mp.merge(oc.getFkresourceid(), n, Integer::sum);
		}
		return mp;
	}

	// 邮件-------------------------------------------------

	static SCResponse sendmail(Hero h, SendMailReq req) {
		SendMailRes res = new SendMailRes();
		res.setLstAttachment(req.getLstAttachment() == null ? new LinkedList<ObjectCount>() : req.getLstAttachment());
		Hero to = byName(req.getMailto());
		if (to == null) {
			return error(res, "没有此玩家");
		}
		for (ObjectCount oc : res.getLstAttachment()) {
			if (oc.objecttype != ObjectType.TYPE_RESOURCE || h.findResourceByID(oc.objectid) < oc.objectcount) {
				return error(res, "资源不足");
			}
		}
		h.delResource(res.getLstAttachment());
		Mail mail = new Mail();
		mail.setTitle(req.getTitle());
		mail.setContent(req.getContent());
		mail.setFromheroid(h.getId());
		mail.setFromheroname(h.getName());
		mail.setLstAttachment(new LinkedList<ObjectCount>(res.getLstAttachment()));
		sendMail(to, mail);
		return res;
	}

	/**
	 * The mail reaches the hero at once and its client with the next sync.
	 */
	static void sendMail(Hero to, Mail mail) {
		mail.setId(++lastid);
		mail.setToheroid(to.getId());
		mail.setSendtime(new Date());
		for (ObjectCount oc : mail.getLstAttachment()) {
			if (oc.objecttype == ObjectType.TYPE_EQUIP) {
				oc.equip = mpEquip.get(oc.objectid);
			}
		}
		to.addNewMail(mail);
		mpNewMail.computeIfAbsent(to.getId(), k -> new LinkedList<Mail>()).add(mail);
	}

	// 英雄-------------------------------------------------

	/**
	 * The new totals are taken when they spend exactly the points the hero gives up.
	 */
	static SCResponse pointschange(Hero h, PointsChangeReq req) {
		PointsChangeRes res = new PointsChangeRes();
		int spent = req.getAttackpowerp() - h.getAttackpowerp() + req.getAttackpowerm() - h.getAttackpowerm()
				+ req.getDefendpowerp() - h.getDefendpowerp() + req.getDefendpowerm() - h.getDefendpowerm()
				+ req.getCriticalrate() - h.getCriticalrate() + req.getCriticalbonus() - h.getCriticalbonus();
		if (req.getPoints() < 0 || spent != h.getPoints() - req.getPoints()) {
			return error(res, "点数错误");
		}
		h.setAttackpowerp(req.getAttackpowerp());
		h.setAttackpowerm(req.getAttackpowerm());
		h.setDefendpowerp(req.getDefendpowerp());
		h.setDefendpowerm(req.getDefendpowerm());
		h.setCriticalrate(req.getCriticalrate());
		h.setCriticalbonus(req.getCriticalbonus());
		h.setPoints(req.getPoints());
		res.setAttackp(h.getAttackpowerp());
		res.setAttackm(h.getAttackpowerm());
		res.setDefendp(h.getDefendpowerp());
		res.setDefendm(h.getDefendpowerm());
		res.setCriticalrate(h.getCriticalrate());
		res.setCriticalbonus(h.getCriticalbonus());
		res.setPoints(h.getPoints());
		return res;
	}

	/**
	 * For ObjectType.clearpointscoin the four powers go back to ObjectType.initheroattribute and
	 * their points are returned.
	 */
	static SCResponse clearpoints(Hero h) {
		ClearPointsRes res = new ClearPointsRes();
		if (h.findResourceByID(Resource.ID_COIN) < ObjectType.clearpointscoin) {
			return error(res, "金币不足" + ObjectType.clearpointscoin);
		}
		h.delResource(Resource.ID_COIN, ObjectType.clearpointscoin);
		int base = ObjectType.initheroattribute;
		h.setPoints(h.getPoints() + h.getAttackpowerp() + h.getAttackpowerm() + h.getDefendpowerp() + h.getDefendpowerm() - 4 * base);
		h.setAttackpowerp(base);
		h.setAttackpowerm(base);
		h.setDefendpowerp(base);
		h.setDefendpowerm(base);
		res.setAttackpowerp(base);
		res.setAttackpowerm(base);
		res.setDefendpowerp(base);
		res.setDefendpowerm(base);
		res.setPoints(h.getPoints());
		res.setCoin(h.findResourceByID(Resource.ID_COIN));
		return res;
	}

	/**
	 * The sacrificed creatures give ObjectType.exp_base exp per level for ObjectType.levelup_cost
	 * coin per level, as the client's preview counts.
	 */
	static SCResponse levelup(Hero h, LevelUpReq req) {
		LevelUpRes res = new LevelUpRes();
		res.setHcmobjid(req.getHcmid_obj());
		res.setLstHcmid(req.getLstHcmid());
		HeroAndCreatureMap hcm = h.findCreatureByID(req.getHcmid_obj());
		int levels = 0;
		for (int hcmid : req.getLstHcmid()) {
			HeroAndCreatureMap m = h.findCreatureByID(hcmid);
			if (m == null || m == hcm) {
				return error(res, "生物不存在");
			}
			levels += m.getLevel();
		}
		if (hcm == null || h.findResourceByID(Resource.ID_COIN) < levels * ObjectType.levelup_cost) {
			return error(res, "你的金币不足,请检查!");
		}
		h.delResource(Resource.ID_COIN, levels * ObjectType.levelup_cost);
		for (int hcmid : req.getLstHcmid()) {
			h.delCreatureByID(hcmid);
		}
		rankexp re = MathTool.countRank(hcm.getLevel(), hcm.getExp(), (long) levels * ObjectType.exp_base);
		hcm.setLevel(re.rank);
		hcm.setExp(re.exp);
		hcm.initCreatureAttribute();
		res.setLevel(hcm.getLevel());
		res.setExp((int) hcm.getExp());
		res.setLevelupexp((int) hcm.getLevelupexp());
		res.setMpResource(new LinkedHashMap<Integer, Integer>(h.getMpResource()));
		return res;
	}

	/**
	 * One ladder up for the ladder-up cost times the next ladder, the materials used up.
	 */
	static SCResponse ladderup(Hero h, LadderUpReq req) {
		LadderUpRes res = new LadderUpRes();
		res.setHcmobjid(req.getHcmid_obj());
		res.setLstHcmid(req.getLstHcmid());
		HeroAndCreatureMap hcm = h.findCreatureByID(req.getHcmid_obj());
		List<ObjectCost> lstCost = tables.getMpActionCostResource().get(ObjectType.ACTION_ID_LADDERUP_BASE);
		if (hcm == null || hcm.getLadder() >= config("laddermax", 5)) {
			return error(res, "已经进化到最大级!");
		}
		if (!h.canPay(lstCost, hcm.getLadder() + 1)) {
			return error(res, "你的资源不足,请检查!");
		}
		pay(h, lstCost, hcm.getLadder() + 1, -1);
		for (int hcmid : req.getLstHcmid()) {
			h.delCreatureByID(hcmid);
		}
		hcm.setLadder(hcm.getLadder() + 1);
		hcm.initCreatureAttribute();
		res.setLadder(hcm.getLadder());
		res.setMpResource(new LinkedHashMap<Integer, Integer>(h.getMpResource()));
		return res;
	}

	/**
	 * The type's last digit picks attack (gem), critical (iron) or hp (wood), the rest the batch
	 * (0, 10 or 50: 1, 10 or 50 steps for creatureupcost each); the batch works at creatureuprate
	 * percent.
	 */
	static SCResponse creatureup(Hero h, CreatureUpReq req) {
		CreatureUpRes res = new CreatureUpRes();
		res.setHcmid(req.getHcmid());
		res.setType(req.getType());
		HeroAndCreatureMap hcm = h.findCreatureByID(req.getHcmid());
		int stat = req.getType() % 10;
		int times = Math.max(1, req.getType() - stat);
		int cost = config("creatureupcost", 50) * times;
		if (hcm == null || stat > 2) {
			return error(res, "生物不存在");
		}
		if (h.findResourceByID(MINE_RESOURCE[stat]) < cost) {
			return error(res, "资源不足" + cost);
		}
		h.delResource(MINE_RESOURCE[stat], cost);
		res.setRemain(h.findResourceByID(MINE_RESOURCE[stat]));
		res.setUptimes(random.nextInt(100) < config("creatureuprate", 50) ? times : 0);
		int max = config("creatureupmax", 100);
		res.setCurvalue(stat == 0 ? hcm.addAttack(res.getUptimes(), max) : stat == 1 ? hcm.addCriticalrate(res.getUptimes(), max) : hcm.addHpfactor(res.getUptimes(), max));
		hcm.initCreatureAttribute();
		return res;
	}

	// 地图-------------------------------------------------

	/**
	 * The spawn points in the blocks the view covers, with their owners, and the other players
	 * inside it; spent points come back after their refresh span.
	 */
	static SCResponse synpos(Hero h, SynPosReq req) {
		h.setPositionx(req.getPosx());
		h.setPositiony(req.getPosy());
		if (req.getCity() != null && req.getCity().length() > 0) {
			// The hero is where its map says; its city joins the city fights.
			h.setLocation(make(ReverseGeo_Result_AddressComp.class, "province", req.getProvince(), "city", req.getCity(), "district", req.getDistrict()));
			mpAm.putIfAbsent(req.getCity(), make(AreaMatch.class, "areaname", req.getCity()));
		}
		List<String> lstIndex = AtlasUtils.getAtlasIndex(req.getPosx(), req.getPosy(), req.getWidth(), req.getHeight());
		SynPosRes res = new SynPosRes();
		res.setLsSpawnPoint(new LinkedList<SpawnPointRes>());
		for (AtlasSpawnPoint asp : mpAsp.values()) {
			if (asp.isFinishOutdate()) {
				asp.refresh();
			}
			if (!lstIndex.contains(asp.getAtlasindex()) || (asp.getType() == ObjectType.TYPE_BOX && asp.getCount() == 0)) {
				continue;
			}
			if (asp.isMovable()) {
				asp.makeMove((System.currentTimeMillis() - starttime) / 1000);
			}
			SpawnPointRes spr = new SpawnPointRes(asp);
			spr.setHasp(mpOwner.get(asp.getId()));
			res.getLsSpawnPoint().add(spr);
		}
		res.setLstAtlasHeroInfo(new LinkedList<AtlasHeroInfo>());
		for (Hero o : heroes()) {
			if (o != h && Math.abs(o.getPositionx() - req.getPosx()) <= req.getWidth() / 2 && Math.abs(o.getPositiony() - req.getPosy()) <= req.getHeight() / 2) {
				res.getLstAtlasHeroInfo().add(make(AtlasHeroInfo.class, "hi", heroInfo(o), "posx", o.getPositionx(), "posy", o.getPositiony()));
			}
		}
		return res;
	}

	/**
	 * An owned mine gives a tenth of its stock for the energy the client asks.
	 */
	static SCResponse collect(Hero h, CollectReq req) {
		CollectRes res = new CollectRes();
		res.setSpawnpointid(req.getSpawnpointid());
		AtlasSpawnPoint asp = mpAsp.get(req.getSpawnpointid());
		HeroAndAtlasSpawnPointMap hasp = mpOwner.get(req.getSpawnpointid());
		int resourceid = 0;
		for (int i = 0; asp != null && i < MINE_BUILDING.length; i++) {
			if (MINE_BUILDING[i] == asp.getFkobjectid()) {
				resourceid = MINE_RESOURCE[i];
			}
		}
		if (resourceid == 0 || hasp == null || hasp.getFkheroid() != h.getId()) {
			return error(res, "不是你的矿");
		}
		if (h.getEnergycur() < req.getEnergycost()) {
			return error(res, "能量不足" + req.getEnergycost());
		}
		h.setEnergycur(h.getEnergycur() - req.getEnergycost());
		res.setCollectcount(asp.minusCount(asp.getMaxcount() / 10));
		h.addResource(resourceid, res.getCollectcount());
		res.setBuildingid(asp.getFkobjectid());
		res.setResourceid(resourceid);
		res.setResourcecount(h.findResourceByID(resourceid));
		res.setRemaincount(asp.getCount());
		res.setEnergyremain(h.getEnergycur());
		res.setMpHmm(progress(h, ObjectType.TYPE_RESOURCE, resourceid, res.getCollectcount()));
		return res;
	}

	/**
	 * A box gives its drops while its count lasts.
	 */
	static SCResponse openbox(Hero h, OpenBoxReq req) {
		OpenBoxRes res = new OpenBoxRes();
		res.setBoxid(req.getBoxid());
		res.setSpawnpointid(req.getSpawnpointid());
		AtlasSpawnPoint asp = mpAsp.get(req.getSpawnpointid());
		if (asp == null || asp.getType() != ObjectType.TYPE_BOX || asp.minusCount(1) == 0) {
			return res;
		}
		for (JsonElement e : world.getAsJsonObject("boxdrops").getAsJsonArray("" + asp.getFkobjectid())) {
			DropInfo di = gson.fromJson(e, DropInfo.class);
			if (di.objectid == Resource.ID_ENERGY) {
				h.addEnergy(di.count);
			} else {
				h.addResource(di.objectid, di.count);
			}
			res.getLstDropInfo().add(di);
		}
		return res;
	}

	static SCResponse getbuff(Hero h, int spawnpointid) {
		GetBuffRes res = new GetBuffRes();
		res.setSpawnpointid(spawnpointid);
		AtlasSpawnPoint asp = mpAsp.get(spawnpointid);
		if (asp == null) {
			return error(res, "没有此建筑");
		}
		res.setObjectid(asp.getFkobjectid());
		res.setCollectcount(asp.minusCount(1));
		res.setRemaincount(asp.getCount());
		if (res.getCollectcount() > 0) {
			if (asp.getFkobjectid() == Building.ID_TOWER_ATTACK) {
				h.setBuff_attack(1);
			} else if (asp.getFkobjectid() == Building.ID_TOWER_CRITICAL) {
				h.setBuff_critical(1);
			} else if (asp.getFkobjectid() == Building.ID_TOWER_DEFEND) {
				h.setBuff_defend(1);
			}
		}
		return res;
	}

	/**
	 * A free tower or mine is the hero's for occupybuildingcost coin; one already held answers
	 * "occupied" with its owner.
	 */
	static SCResponse occupybuilding(Hero h, int spawnpointid) {
		OccupyBuildingRes res = new OccupyBuildingRes();
		res.setSpawnpointid(spawnpointid);
		AtlasSpawnPoint asp = mpAsp.get(spawnpointid);
		if (asp == null) {
			return error(res, "没有此建筑");
		}
		if (mpOwner.containsKey(spawnpointid)) {
			res.setReason("occupied");
			res.setOwner(mpOwner.get(spawnpointid));
			return res;
		}
		int cost = config("occupybuildingcost", 2000);
		if (h.findResourceByID(Resource.ID_COIN) < cost) {
			return error(res, "金币不足" + cost);
		}
		h.delResource(Resource.ID_COIN, cost);
		res.setOwner(owner(h, asp, null));
		mpOwner.put(spawnpointid, res.getOwner());
		recount(h);
		res.setStarttime(res.getOwner().getStarttime().getTime());
		res.setOccupycount(asp.getFkobjectid() == Building.ID_TOWER ? h.getObc_tower() : asp.getFkobjectid() == Building.ID_GERMMINE ? h.getObc_mine_gem()
				: asp.getFkobjectid() == Building.ID_IRONMINE ? h.getObc_mine_iron() : h.getObc_mine_wood());
		res.setCoinremain(h.findResourceByID(Resource.ID_COIN));
		res.setMpAffectMission(progress(h, ObjectType.TYPE_BUILDING, asp.getFkobjectid(), 1));
		return res;
	}

	/**
	 * A watchtower of the hero's own at its position, for the build cost of its kind.
	 */
	static SCResponse build(Hero h, BuildReq req) {
		BuildRes res = new BuildRes();
		Integer cost = ObjectType.mpBuildCost.get(req.getBuildingtype());
		if (cost == null || h.getMpViewTower().size() >= config("pbuildingmaxcount", 100)) {
			return error(res, "已经达到最大建筑数量");
		}
		if (h.findResourceByID(Resource.ID_COIN) < cost) {
			return error(res, "金币不足" + cost);
		}
		h.delResource(Resource.ID_COIN, cost);
		AtlasSpawnPoint asp = make(AtlasSpawnPoint.class, "id", ++lastid, "type", ObjectType.TYPE_PLAYER_BUILDING, "fkobjectid", req.getBuildingtype(),
				"atlasindex", AtlasUtils.makeAtlasKey(req.getPosx(), req.getPosy()), "positionx", req.getPosx() % AtlasUtils.blockwidth,
				"positiony", req.getPosy() % AtlasUtils.blockwidth);
		asp.initMu();
		mpAsp.put(asp.getId(), asp);
		HeroAndAtlasSpawnPointMap hasp = owner(h, asp, req.getName());
		hasp.setAsp(asp);
		mpOwner.put(asp.getId(), hasp);
		h.addViewTower(hasp);
		res.setSpr(new SpawnPointRes(asp));
		res.getSpr().setHasp(hasp);
		res.setCoinremain(h.findResourceByID(Resource.ID_COIN));
		return res;
	}

	static HeroAndAtlasSpawnPointMap owner(Hero h, AtlasSpawnPoint asp, String name) {
		HeroAndAtlasSpawnPointMap hasp = new HeroAndAtlasSpawnPointMap();
		hasp.setFkatlasspawnpointid(asp.getId());
		hasp.setFkheroid(h.getId());
		hasp.setHeroname(h.getName());
		hasp.setName(name);
		hasp.setStarttime(new Date());
		return hasp;
	}

	/**
	 * The hero's counts of towers and mines, from the owners.
	 */
	static void recount(Hero h) {
		int[] count = new int[Building.ID_LOGGINGCAMP + 1];
		for (HeroAndAtlasSpawnPointMap hasp : mpOwner.values()) {
			AtlasSpawnPoint asp = mpAsp.get(hasp.getFkatlasspawnpointid());
			if (hasp.getFkheroid() == h.getId() && asp.getType() == ObjectType.TYPE_BUILDING && asp.getFkobjectid() < count.length) {
				count[asp.getFkobjectid()]++;
			}
		}
		h.setObc_tower(count[Building.ID_TOWER]);
		h.setObc_mine_gem(count[Building.ID_GERMMINE]);
		h.setObc_mine_iron(count[Building.ID_IRONMINE]);
		h.setObc_mine_wood(count[Building.ID_LOGGINGCAMP]);
	}

	// -------------------------------------------------

	/**
	 * Embeds the creatures, magics and equips a hero of the data file names by id.
	 */
	static void fill(Hero h) {
		List<HeroAndCreatureMap> lstHcm = new ArrayList<HeroAndCreatureMap>(h.getMpHeroAndCreature_selected().values());
		lstHcm.addAll(h.getMpHeroAndCreature_inbag().values());
		for (HeroAndCreatureMap hcm : lstHcm) {
			hcm.setFkheroid(h.getId());
			hcm.setCreature(tables.getMpCreature().get(hcm.getFkcreatureid()));
			hcm.initCreatureAttribute();
		}
		List<ObjectAndMagicMap> lstOmm = new ArrayList<ObjectAndMagicMap>(h.getMpMagic_selected().values());
		lstOmm.addAll(h.getMpMagic_inbag().values());
		for (ObjectAndMagicMap omm : lstOmm) {
			omm.setMagic(tables.getMpMagic().get(omm.getFkmagicid()));
		}
		List<HeroAndEquipMap> lstHem = new ArrayList<HeroAndEquipMap>(h.getMpEquipOn().values());
		lstHem.addAll(h.getMpEquipOff().values());
		for (HeroAndEquipMap hem : lstHem) {
			hem.setEquip(mpEquip.get(hem.getFkequipid()));
		}
	}

	/**
	 * A fresh copy of a mission of the data file, its equip rewards embedded.
	 */
	static HeroAndMissionMap mission(int missionid, int status) {
		HeroAndMissionMap hmm = gson.fromJson(world.getAsJsonObject("missions").get("" + missionid), HeroAndMissionMap.class);
		hmm.setFkmissionid(missionid);
		hmm.setStatus(status);
		for (MissionReward reward : hmm.getMission().getLstReward()) {
			if (reward.getObjecttype() == ObjectType.TYPE_EQUIP) {
				reward.setEquip(mpEquip.get(reward.getObjectid()));
			}
		}
		return hmm;
	}

	/**
	 * A hero's credits (the top list's first tab) are its fight score.
	 */
	static HeroInfo heroInfo(Hero h) {
		return make(HeroInfo.class, "id", h.getId(), "name", h.getName(), "rank", h.getRank(), "fightscore", h.getFightscore(), "credits", h.getFightscore(),
				"fightpower", h.countFightPower(), "coin", h.findResourceByID(Resource.ID_COIN), "location", h.getLocation());
	}

	/**
	 * An object of a class that has no setters, from its field names and values.
	 */
	static <T> T make(Class<T> c, Object... kv) {
		JsonObject json = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			json.add((String) kv[i], gson.toJsonTree(kv[i + 1]));
		}
		return gson.fromJson(json, c);
	}

	static <T> Map<Integer, T> map(JsonElement json, Class<T> c) {
		Map<Integer, T> mp = new LinkedHashMap<Integer, T>();
		for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
			mp.put(Integer.valueOf(entry.getKey()), gson.fromJson(entry.getValue(), c));
		}
		return mp;
	}

	/**
	 * An fb of the world, as the server keeps it: its opening hours, and a global one's hp and damage.
	 */
	public static Fb fb(int fbid) {
		for (FbGroup group : tables.getMpFbGroup().values()) {
			if (group.findFbByID(fbid) != null) {
				return group.findFbByID(fbid);
			}
		}
		return null;
	}

	static List<Hero> heroes() {
		List<Hero> lst = new ArrayList<Hero>();
		for (Player p : mpPlayer.values()) {
			lst.add(p.hero);
		}
		return lst;
	}

	static Hero byId(int heroid) {
		for (Hero o : heroes()) {
			if (o.getId() == heroid) {
				return o;
			}
		}
		return null;
	}

	static Hero byName(String name) {
		for (Hero o : heroes()) {
			if (o.getName().equals(name)) {
				return o;
			}
		}
		return null;
	}

	static int cost(int actionid) {
		return tables.getMpActionCost().get(actionid).getCost();
	}

	static int config(String key, int defaultvalue) {
		return tables.getSysConfig().getConfigValue_int(key, defaultvalue);
	}

	static boolean is(String mt, String type) {
		return type.equalsIgnoreCase(mt);
	}

	static <T extends SCResponse> T error(T res, String reason) {
		res.setRet(SCResponse.TYPE_RET_ERROR);
		res.setReason(reason);
		return res;
	}

	static SimpleDateFormat iso() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf;
	}
}
