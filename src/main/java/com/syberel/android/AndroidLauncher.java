/*
 * Hosts the libGDX game view and a Baidu map screen in one Android activity, switching between
 * them with a ViewSwitcher whose first child is the game view and second the map layout. While the
 * map is shown, each location reading is sent as a position sync, and each reply updates the map
 * markers for spawn points and other players, which are kept in two concurrent maps keyed by id.
 * Tapping a marker opens one of the popup windows built in onCreate, whose buttons send collect,
 * occupy, buff, box, build, take-back, hero-fetch and chat requests. One shared response listener
 * dispatches the replies by message type. Replies arrive off the UI thread, so any view work they
 * trigger is posted to myUIHandler. The GameClient owns hero state, sounds and the battle screens,
 * and calls back through GameEvent to show or leave the map.
 */
package com.syberel.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.prinero.internal.AtlasHeroInfo;
import com.prinero.internal.BattleAIByControl;
import com.prinero.internal.BattleAction;
import com.prinero.internal.CreatureHp;
import com.prinero.internal.DropInfo;
import com.prinero.internal.MessageInfo;
import com.prinero.internal.ObjectType;
import com.prinero.internal.Point;
import com.prinero.model.ActionCost;
import com.prinero.model.AtlasSpawnPoint;
import com.prinero.model.Box;
import com.prinero.model.Building;
import com.prinero.model.FightRank;
import com.prinero.model.GroupHero;
import com.prinero.model.Hero;
import com.prinero.model.HeroAndAtlasSpawnPointMap;
import com.prinero.model.HeroAndCreatureMap;
import com.prinero.model.HeroAndMissionMap;
import com.prinero.model.HeroInfo;
import com.prinero.model.Resource;
import com.syberel.GameClient;
import com.syberel.GameEvent;
import com.syberel.NetAdapter;
import com.syberel.Utils;
import com.syberel.message.request.BuildReq;
import com.syberel.message.request.CSRequest;
import com.syberel.message.request.CollectReq;
import com.syberel.message.request.GetBuffReq;
import com.syberel.message.request.GetFightResultReq;
import com.syberel.message.request.GetHeroReq;
import com.syberel.message.request.OccupyBuildingReq;
import com.syberel.message.request.OpenBoxReq;
import com.syberel.message.request.SendMsgReq;
import com.syberel.message.request.SynPosReq;
import com.syberel.message.request.TakebackBuildingReq;
import com.syberel.message.response.BuildRes;
import com.syberel.message.response.CollectRes;
import com.syberel.message.response.FightResult;
import com.syberel.message.response.GetBuffRes;
import com.syberel.message.response.GetHeroRes;
import com.syberel.message.response.OccupyBuildingRes;
import com.syberel.message.response.OpenBoxRes;
import com.syberel.message.response.SCResponse;
import com.syberel.message.response.SpawnPointRes;
import com.syberel.message.response.SynPosRes;
import com.syberel.message.response.TakebackBuildingRes;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registered as its own location listener and as the GameEvent sink of the GameClient it creates,
 * so the location SDK and the game both call back into this activity.
 */
public class AndroidLauncher extends AndroidApplication implements BDLocationListener, GameEvent {
	
	/**
	 * Null until onCreate builds it; LocationStart and LocationStop check it before use.
	 */
	public LocationClient mLocationClient = null;
	/**
	 * Set only in onDestroy; it ends the address-resolving thread started in onCreate if that
	 * thread is still retrying.
	 */
	private boolean bstop = false;
	private View gdxView;
	private GameClient game;
	/**
	 * Filled by the auto-battle simulation in fightByControl; a new list replaces it on every auto
	 * fight.
	 */
	private List<BattleAction> lstActions;

	private BaiduMap mBaiduMap;
	private MapView mMapView;

	/**
	 * Pauses the map view before the superclass stop, then stops location updates and unregisters
	 * the listener while the activity is not visible.
	 */
	@Override
	public void onStop() {
		mMapView.onPause();
		super.onStop();
		Log.d("onStop", "aaaaaaaaaaaaaaaaaaaaaaaaaa");
		LocationStop();
	}

	/**
	 * Only resumes the map view. Location updates restart when the map is entered through UpdateUI
	 * or ReturnToMap, or when onAtlasShow is called.
	 */
	@Override
	public void onResume() {
		Log.d("onResume", "aaaaaaaaaaaaaaaaaaaaaaaaaa");
		mMapView.onResume();
		super.onResume();

	}

	/**
	 * The superclass is never called, so Back never leaves the activity. It only returns from the
	 * map to the game view, and does nothing while the game view is already current.
	 */
	@Override
	public void onBackPressed() {
		if (viewSwitcher.getCurrentView() != gdxView) {
			Log.d("onBackPressed", "aaaaaaaaaaaaaaaaaaaaaaaaaa");
			UpdateUI2(0);
		}
	}

	/**
	 * If the activity pauses while the map is showing, it switches back to the game view first, so
	 * the popups, the collect progress thread and the markers are torn down before the pause.
	 */
	@Override
	public void onPause() {
		if (viewSwitcher.getCurrentView() != gdxView) {
			Log.d("onPause UpdateUI2", "aaaaaaaaaaaaaaaaaaaaaaaaaa");
			UpdateUI2(0);
		}
		Log.d("onPause", "aaaaaaaaaaaaaaaaaaaaaaaaaa");
		super.onPause();
		mMapView.onPause();
		LocationStop();
	}

	/**
	 * Releases location updates, the WeChat registration and the geocoder, and destroys the map
	 * view. Only then does it recycle every BitmapDescriptor created in onCreate, including the
	 * three tower icons kept outside the maps. bstop ends the resolver thread.
	 */
	@Override
	public void onDestroy() {
		Log.d("onDestroy", "aaaaaaaaaaaaaaaaaaaaaaaaaa");
		LocationStop();
		if (api != null)
			api.unregisterApp();
		bstop = true;
		mBaiduMap.setMyLocationEnabled(false);
		mSearch.destroy();
		mMapView.onDestroy();
		mMapView = null;
		tower_blue.recycle();
		tower_red.recycle();
		tower_green.recycle();
		for (Map.Entry<Integer, BitmapDescriptor> entry : mpPlayerBitmap
				.entrySet()) {
			entry.getValue().recycle();
		}
		for (Map.Entry<String, BitmapDescriptor> entry : mpMapObjectBitmap
				.entrySet()) {
			entry.getValue().recycle();
		}
		super.onDestroy();
	}

	/**
	 * Builds the id passed to GameClient from the telephony device id, a hyphen, and the
	 * ro.serialno system property, which is read through reflection on the hidden SystemProperties
	 * class. If the reflection throws, the serial part is empty, so the result ends with the
	 * hyphen. If the property is absent, its own default "unknown" is used.
	 */
	private String getDeviceID() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String deviceid = tm.getDeviceId();
		String serialnum = null;
		try {
			Class c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			serialnum = (String) (get.invoke(c, "ro.serialno", "unknown"));
		} catch (Exception e) {
			serialnum = "";
		}
		return deviceid + "-" + serialnum;
	}

	/**
	 * Builds everything the activity uses once: listeners, the WeChat API, network settings, the
	 * game view, the map and geocoder, every popup window with its widgets, the drawable and
	 * marker bitmap tables, and the location client. Popups are created here and later only shown
	 * or dismissed, so their widget fields stay valid for the activity's life.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created before any popup is inflated, because the mine dialog buttons are wired to this
		// listener further down.
		mineButtonListener = new MineButtonListener();
		operationHttpResponse = new OperationHttpResponse();
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		boolean bb = api.registerApp(APP_ID);
		Log.d("registerApp", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!" + bb);
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		// Keeps the screen awake while the game runs.
		cfg.useWakelock = true;

		// Only the port is set synchronously. serverip is written by the background thread below
		// once the host name resolves.
		NetAdapter.serverport = 8080;
		// resolve the server address, retrying every second until it succeeds
		new Thread() {
			public void run() {
				while (!bstop) {
					try {
						NetAdapter.serverip = InetAddress.getByName(
								"gameserver.example").getHostAddress();
					} catch (UnknownHostException e) {
						e.printStackTrace();
						NetAdapter.serverip = "";
					}
					// A non-empty address ends the loop. Otherwise the thread retries after one
					// second, and an interrupted sleep also ends it.
					if (NetAdapter.serverip != null
							&& NetAdapter.serverip.length() > 0)
						break;
					try {
						sleep(1000);
					} catch (Exception e) {
						break;
					}
				}
			};
		}.start();
		// The device id string identifies the player to GameClient. initializeForView returns the
		// libGDX surface that becomes the ViewSwitcher's first child.
		game = new GameClient(getDeviceID(), this);
		gdxView = initializeForView(game, cfg);

		// The map SDK is initialised before R.layout.main, which holds the MapView, is inflated a
		// few lines later.
		SDKInitializer.initialize(getApplicationContext());
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new GeoListener());

		// The switcher holds two children, gdxView added first and atlasView added second.
		// showNext therefore moves to the map and showPrevious moves back to the game.
		viewSwitcher = new ViewSwitcher(this);
		LayoutInflater inflater = getLayoutInflater();
		atlasView = (RelativeLayout) inflater.inflate(R.layout.main, null);

		// dlg_mine
		layout_dlg_mine = (RelativeLayout) inflater.inflate(R.layout.dlg_mine,
				null);
		iv_mine = (ImageView) layout_dlg_mine.findViewById(R.id.img_mine);
		tv_mine = (TextView) layout_dlg_mine.findViewById(R.id.text_minename);
		tv_mine_count = (TextView) layout_dlg_mine
				.findViewById(R.id.text_minecount);
		tv_mine_owner = (TextView) layout_dlg_mine
				.findViewById(R.id.text_mineowner);
		tv_mine_time = (TextView) layout_dlg_mine
				.findViewById(R.id.text_minetime);

		Resources res = getApplicationContext().getResources();
		dr_button = res.getDrawable(R.drawable.selector_bt);
		dr_mine_gem = res.getDrawable(R.drawable.gemmine_dlg);
		dr_mine_iron = res.getDrawable(R.drawable.ironmine_dlg);
		dr_mine_wood = res.getDrawable(R.drawable.loggingcamp_dlg);
		dr_coin = res.getDrawable(R.drawable.coin_big);
		dr_gem = res.getDrawable(R.drawable.gem_big);
		dr_iron = res.getDrawable(R.drawable.iron_big);
		dr_wood = res.getDrawable(R.drawable.wood_big);
		dr_gem_dlg = res.getDrawable(R.drawable.gemmine_dlg);
		dr_iron_dlg = res.getDrawable(R.drawable.ironmine_dlg);
		dr_wood_dlg = res.getDrawable(R.drawable.loggingcamp_dlg);

		tv_energy_count = (TextView) atlasView.findViewById(R.id.tv_energy);
		tv_coin_count = (TextView) atlasView.findViewById(R.id.tv_coin);
		tv_gem_count = (TextView) atlasView.findViewById(R.id.tv_gem);
		tv_iron_count = (TextView) atlasView.findViewById(R.id.tv_iron);
		tv_wood_count = (TextView) atlasView.findViewById(R.id.tv_wood);
		tv_tower_count = (TextView) atlasView.findViewById(R.id.tv_tower_count);
		tv_gemmine_count = (TextView) atlasView
				.findViewById(R.id.tv_gemmine_count);
		tv_ironmine_count = (TextView) atlasView
				.findViewById(R.id.tv_ironmine_count);
		tv_loggingcamp_count = (TextView) atlasView
				.findViewById(R.id.tv_loggingcamp_count);

		// Each popup wraps its inflated layout at content size with the shared background
		// drawable. The widget fields taken from the layout are refilled every time the matching
		// showDlg method runs.
		window_mine = new PopupWindow(layout_dlg_mine, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		window_mine.setBackgroundDrawable(res.getDrawable(R.drawable.bt_bg));

		bt_mine_occupy = (Button) layout_dlg_mine
				.findViewById(R.id.bt_mine_occupy);
		bt_mine_occupy.setOnClickListener(mineButtonListener);
		bt_mine_collect = (Button) layout_dlg_mine
				.findViewById(R.id.bt_mine_collect);
		bt_mine_collect.setOnClickListener(mineButtonListener);

		RelativeLayout layout_dlg_drop = (RelativeLayout) inflater.inflate(
				R.layout.dlg_drop, null);
		window_drop = new PopupWindow(layout_dlg_drop, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		window_drop.setBackgroundDrawable(res.getDrawable(R.drawable.bt_bg));
		tl_dropitems = (TableLayout) layout_dlg_drop.findViewById(R.id.tl_items);
		Button bt_drop_ok = (Button) layout_dlg_drop
				.findViewById(R.id.bt_drop_ok);
		bt_drop_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window_drop.dismiss();
			}
		});

		RelativeLayout layout_dlg_pb_miner = (RelativeLayout) inflater.inflate(
				R.layout.dlg_mine_collect, null);
		window_pb_miner = new PopupWindow(layout_dlg_pb_miner,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		window_pb_miner.setBackgroundDrawable(res.getDrawable(R.drawable.bt_bg));
		// The collect progress popup ignores touches, so the player cannot act on it while the
		// progress thread fills the bar.
		window_pb_miner.setTouchable(false);
		// The miner image's background must be an AnimationDrawable. showDlg_minecollect starts it
		// and closeMinerCollectWindow stops it.
		this.ani_miner = (AnimationDrawable) layout_dlg_pb_miner.findViewById(
				R.id.iv_miner).getBackground();
		this.iv_resource = (ImageView) layout_dlg_pb_miner
				.findViewById(R.id.iv_resource);
		this.pb_miner = (ProgressBar) layout_dlg_pb_miner
				.findViewById(R.id.pb_miner);
		tv_collectname = (TextView) layout_dlg_pb_miner
				.findViewById(R.id.tv_collectname);

		RelativeLayout layout_dlg_tower = (RelativeLayout) inflater.inflate(
				R.layout.dlg_tower, null);
		window_tower = new PopupWindow(layout_dlg_tower,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		window_tower.setBackgroundDrawable(res.getDrawable(R.drawable.bt_bg));
		tv_tower_name = (TextView) layout_dlg_tower
				.findViewById(R.id.tv_tower_name);
		tv_tower_owner = (TextView) layout_dlg_tower
				.findViewById(R.id.tv_tower_owner);
		tv_tower_timeremain = (TextView) layout_dlg_tower
				.findViewById(R.id.tv_timeremain);
		tv_tower_remark = (TextView) layout_dlg_tower
				.findViewById(R.id.tv_tower_remark);
		bt_tower_occupy = (Button) layout_dlg_tower
				.findViewById(R.id.bt_tower_occupy);
		bt_tower_occupy.setOnClickListener(new TowerButtonListener());

		RelativeLayout layout_dlg_bufftower = (RelativeLayout) inflater.inflate(
				R.layout.dlg_bufftower, null);
		window_bufftower = new PopupWindow(layout_dlg_bufftower,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		window_bufftower
				.setBackgroundDrawable(res.getDrawable(R.drawable.bt_bg));
		tv_bufftower_name = (TextView) layout_dlg_bufftower
				.findViewById(R.id.tv_bufftower_name);
		tv_bufftower_count = (TextView) layout_dlg_bufftower
				.findViewById(R.id.tv_bufftower_count);
		tv_bufftower_remark = (TextView) layout_dlg_bufftower
				.findViewById(R.id.tv_bufftower_remark);
		bt_bufftower_open = (ImageButton) layout_dlg_bufftower
				.findViewById(R.id.bt_bufftower_open);
		bt_bufftower_open.setOnClickListener(new BuffTowerButtonListener());

		RelativeLayout layout_dlg_grouphero = (RelativeLayout) inflater.inflate(
				R.layout.dlg_grouphero, null);
		window_grouphero = new PopupWindow(layout_dlg_grouphero,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		window_grouphero
				.setBackgroundDrawable(res.getDrawable(R.drawable.bt_bg));
		tv_grouphero_name = (TextView) layout_dlg_grouphero
				.findViewById(R.id.tv_grouphero_name);
		tv_grouphero_rank = (TextView) layout_dlg_grouphero
				.findViewById(R.id.tv_grouphero_rank);
		tv_grouphero_energy = (TextView) layout_dlg_grouphero
				.findViewById(R.id.tv_grouphero_energy);
		bt_grouphero_enter = (ImageButton) layout_dlg_grouphero
				.findViewById(R.id.bt_grouphero_enter);
		bt_grouphero_enter.setOnClickListener(new GroupHeroButtonListener());
		iv_grouphero = (ImageView) layout_dlg_grouphero
				.findViewById(R.id.iv_grouphero);

		RelativeLayout layout_dlg_globalhero = (RelativeLayout) inflater
				.inflate(R.layout.dlg_globalhero, null);
		window_globalhero = new PopupWindow(layout_dlg_globalhero,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		window_globalhero.setBackgroundDrawable(res
				.getDrawable(R.drawable.bt_bg));
		tv_globalhero_name = (TextView) layout_dlg_globalhero
				.findViewById(R.id.tv_globalhero_name);
		GlobalHeroButtonListener globalHeroButtonListener = new GlobalHeroButtonListener();
		bt_globalhero_fight = (Button) layout_dlg_globalhero
				.findViewById(R.id.bt_globalhero_fight);
		bt_globalhero_fight.setOnClickListener(globalHeroButtonListener);
		l_globalhero_creatures = (LinearLayout) layout_dlg_globalhero
				.findViewById(R.id.dlg_globalhero_creatures);
		iv_globalhero = (ImageView) layout_dlg_globalhero
				.findViewById(R.id.iv_globalhero);
		pb_globalhero = (ProgressBar) layout_dlg_globalhero
				.findViewById(R.id.pb_globalhero_hp);

		RelativeLayout layout_dlg_player = (RelativeLayout) inflater.inflate(
				R.layout.dlg_player, null);
		window_player = new PopupWindow(layout_dlg_player,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		window_player.setBackgroundDrawable(res.getDrawable(R.drawable.bt_bg));
		iv_player = (ImageView) layout_dlg_player.findViewById(R.id.iv_player);
		tv_player_name = (TextView) layout_dlg_player
				.findViewById(R.id.tv_player_name);
		tv_player_rank = (TextView) layout_dlg_player
				.findViewById(R.id.tv_player_rank);
		tv_player_fightrank = (TextView) layout_dlg_player
				.findViewById(R.id.tv_player_fightrank);
		tv_player_fightpower = (TextView) layout_dlg_player
				.findViewById(R.id.tv_player_fightpower);
		// One listener serves the fight button and the five greeting buttons. It tells them apart
		// by identity and reads the target player from bt_player_fight's tag.
		PlayerButtonListener playerButtonListener = new PlayerButtonListener();
		bt_player_fight = (Button) layout_dlg_player
				.findViewById(R.id.bt_player_fight);
		bt_player_fight.setOnClickListener(playerButtonListener);
		bt_player_hi = (Button) layout_dlg_player.findViewById(R.id.bt_player_hi);
		bt_player_hi.setOnClickListener(playerButtonListener);
		bt_player_huanhu = (Button) layout_dlg_player
				.findViewById(R.id.bt_player_huanhu);
		bt_player_huanhu.setOnClickListener(playerButtonListener);
		bt_player_zanyang = (Button) layout_dlg_player
				.findViewById(R.id.bt_player_zanyang);
		bt_player_zanyang.setOnClickListener(playerButtonListener);
		bt_player_kiss = (Button) layout_dlg_player
				.findViewById(R.id.bt_player_kiss);
		bt_player_kiss.setOnClickListener(playerButtonListener);
		bt_player_angery = (Button) layout_dlg_player
				.findViewById(R.id.bt_player_angery);
		bt_player_angery.setOnClickListener(playerButtonListener);

		RelativeLayout layout_dlg_around = (RelativeLayout) inflater.inflate(
				R.layout.dlg_around, null);
		window_around = new PopupWindow(layout_dlg_around,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		window_around.setBackgroundDrawable(res.getDrawable(R.drawable.bt_bg));
		tl_around_items = (TableLayout) layout_dlg_around
				.findViewById(R.id.tl_around_items);

		RelativeLayout layout_dlg_playerbuilding = (RelativeLayout) inflater
				.inflate(R.layout.dlg_playerbuilding, null);
		window_playerbuilding = new PopupWindow(layout_dlg_playerbuilding,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		window_playerbuilding.setBackgroundDrawable(res
				.getDrawable(R.drawable.bt_bg));
		et_playerbuilding_name = (EditText) layout_dlg_playerbuilding
				.findViewById(R.id.et_playerbuilding_name);
		tv_playerbuilding_des = (TextView) layout_dlg_playerbuilding
				.findViewById(R.id.tv_playerbuilding_des);
		bt_playerbuilding_build = (Button) layout_dlg_playerbuilding
				.findViewById(R.id.bt_playerbuilding_build);
		PlayerBuildingListener playerBuildingListener = new PlayerBuildingListener();
		bt_playerbuilding_build.setOnClickListener(playerBuildingListener);

		RelativeLayout layout_dlg_takeback = (RelativeLayout) inflater.inflate(
				R.layout.dlg_takeback_sure, null);
		window_takeback = new PopupWindow(layout_dlg_takeback,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		window_takeback.setBackgroundDrawable(res.getDrawable(R.drawable.bt_bg));
		tv_takeback_des = (TextView) layout_dlg_takeback
				.findViewById(R.id.tv_takebacksure);
		bt_takeback_ok = (Button) layout_dlg_takeback
				.findViewById(R.id.bt_takeback_ok);
		bt_takeback_cancel = (Button) layout_dlg_takeback
				.findViewById(R.id.bt_takeback_cancel);
		// The confirm and cancel buttons share the take-back listener, which also handles the
		// abandon button in each row of the building list.
		bt_takeback_ok.setOnClickListener(playerBuildingTakeBackListener);
		bt_takeback_cancel.setOnClickListener(playerBuildingTakeBackListener);

		// Half the display height caps the building list's scroll view; on a screen 1920 pixels
		// tall that is 960 pixels.
		int dlgheight = (int) (getWindowManager().getDefaultDisplay()
				.getHeight() * 0.5f);
		RelativeLayout layout_dlg_playerbuilding_list = (RelativeLayout) inflater
				.inflate(R.layout.dlg_playerbuilding_list, null);
		window_playerbuilding_list = new PopupWindow(
				layout_dlg_playerbuilding_list, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		window_playerbuilding_list.setBackgroundDrawable(res
				.getDrawable(R.drawable.bt_bg));
		tv_playerbuildinglist = (TextView) layout_dlg_playerbuilding_list
				.findViewById(R.id.tv_playerbuildinglist);
		tl_playerbuilding_list = (TableLayout) layout_dlg_playerbuilding_list
				.findViewById(R.id.tl_playerbuilding_list);
		ScrollView sv = (ScrollView) layout_dlg_playerbuilding_list
				.findViewById(R.id.sv);
		sv.getLayoutParams().height = dlgheight;
		bt_playerbuildinglist_return = (Button) layout_dlg_playerbuilding_list
				.findViewById(R.id.bt_return);
		bt_playerbuildinglist_return
				.setOnClickListener(playerBuildingTransferListener);

		// Drawables keyed by model id for the dialogs and the nearby list. findBuildingDrawable
		// builds these keys by adding _green or _red to a mine's model id, or by choosing one of
		// the tower_ keys.
		mpObjectDrawable.put("tomb_dlg", res.getDrawable(R.drawable.tomb_dlg));
		mpObjectDrawable
				.put("tomb2_dlg", res.getDrawable(R.drawable.tomb2_dlg));
		mpObjectDrawable.put("dragongold_inmap",
				res.getDrawable(R.drawable.dragongold_inmap));
		mpObjectDrawable.put("dragonred_inmap",
				res.getDrawable(R.drawable.dragonred_inmap));
		mpObjectDrawable.put("gemmine", res.getDrawable(R.drawable.gemmine));
		mpObjectDrawable.put("gemmine_blue",
				res.getDrawable(R.drawable.gemmine_blue));
		mpObjectDrawable.put("gemmine_green",
				res.getDrawable(R.drawable.gemmine_green));
		mpObjectDrawable.put("gemmine_red",
				res.getDrawable(R.drawable.gemmine_red));
		mpObjectDrawable.put("ironmine", res.getDrawable(R.drawable.ironmine));
		mpObjectDrawable.put("ironmine_blue",
				res.getDrawable(R.drawable.ironmine_blue));
		mpObjectDrawable.put("ironmine_green",
				res.getDrawable(R.drawable.ironmine_green));
		mpObjectDrawable.put("ironmine_red",
				res.getDrawable(R.drawable.ironmine_red));
		mpObjectDrawable
				.put("loggingcamp", res.getDrawable(R.drawable.loggingcamp));
		mpObjectDrawable.put("loggingcamp_blue",
				res.getDrawable(R.drawable.loggingcamp_blue));
		mpObjectDrawable.put("loggingcamp_green",
				res.getDrawable(R.drawable.loggingcamp_green));
		mpObjectDrawable.put("loggingcamp_red",
				res.getDrawable(R.drawable.loggingcamp_red));
		mpObjectDrawable
				.put("trans_red", res.getDrawable(R.drawable.trans_red));
		mpObjectDrawable.put("trans_blue",
				res.getDrawable(R.drawable.trans_blue));
		mpObjectDrawable.put("tower_blue",
				res.getDrawable(R.drawable.tower_blue));
		mpObjectDrawable.put("tower_green",
				res.getDrawable(R.drawable.tower_green));
		mpObjectDrawable
				.put("tower_red", res.getDrawable(R.drawable.tower_red));
		mpObjectDrawable.put("tower_attack",
				res.getDrawable(R.drawable.tower_attack));
		mpObjectDrawable.put("tower_critical",
				res.getDrawable(R.drawable.tower_critical));
		mpObjectDrawable.put("tower_defend",
				res.getDrawable(R.drawable.tower_defend));
		mpObjectDrawable.put("roundflag", res.getDrawable(R.drawable.roundflag));

		// Marker taps go through MarkerListener to clickMarker. The map starts at zoom level 18
		// with the player's own location layer on.
		mMapView = (MapView) atlasView.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMarkerClickListener(new MarkerListener());

		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(18);
		mBaiduMap.setMapStatus(msu);
		mBaiduMap.setMyLocationEnabled(true);

		// gdxView must be added before atlasView so the child order matches showNext and
		// showPrevious.
		viewSwitcher.addView(gdxView);

		Button b1 = (Button) atlasView.findViewById(R.id.bt_back);
		View.OnClickListener onClickListener = new View.OnClickListener() {
			public void onClick(View view) {
				// The map's back button posts the same return-to-game path as the Back key.
				perfomAction();
			}
		};
		b1.setOnClickListener(onClickListener);
		ButtonListener buttonListener = new ButtonListener();
		bt_around = (Button) atlasView.findViewById(R.id.bt_around);
		bt_around.setOnClickListener(buttonListener);
		bt_build = (Button) atlasView.findViewById(R.id.bt_build);
		bt_build.setOnClickListener(buttonListener);
		bt_viewtower = (Button) atlasView.findViewById(R.id.bt_view);
		bt_viewtower.setOnClickListener(buttonListener);
		viewSwitcher.addView(atlasView);
		setContentView(viewSwitcher);

		// Keys 1 to 6 are the player icons that findFightRankBd chooses from by fight rank.
		mpPlayerBitmap.put(1,
				BitmapDescriptorFactory.fromResource(R.drawable.player_rank1));
		mpPlayerBitmap.put(2,
				BitmapDescriptorFactory.fromResource(R.drawable.player_rank2));
		mpPlayerBitmap.put(3,
				BitmapDescriptorFactory.fromResource(R.drawable.player_rank3));
		mpPlayerBitmap.put(4,
				BitmapDescriptorFactory.fromResource(R.drawable.player_rank4));
		mpPlayerBitmap.put(5,
				BitmapDescriptorFactory.fromResource(R.drawable.player_rank5));
		mpPlayerBitmap.put(6,
				BitmapDescriptorFactory.fromResource(R.drawable.player_rank6));

		// Map marker bitmaps keyed by model id. act_http_synpos looks them up with the same keys,
		// including the _green and _red owner variants of the three mine types.
		mpMapObjectBitmap.put("dragongold_inmap", BitmapDescriptorFactory
				.fromResource(R.drawable.dragongold_inmap));
		mpMapObjectBitmap.put("dragonred_inmap", BitmapDescriptorFactory
				.fromResource(R.drawable.dragonred_inmap));
		mpMapObjectBitmap.put("tomb",
				BitmapDescriptorFactory.fromResource(R.drawable.tomb));
		mpMapObjectBitmap.put("tomb2",
				BitmapDescriptorFactory.fromResource(R.drawable.tomb2));

		mpMapObjectBitmap.put("building_demon", BitmapDescriptorFactory
				.fromResource(R.drawable.building_demon));
		mpMapObjectBitmap.put("building_nagatower", BitmapDescriptorFactory
				.fromResource(R.drawable.building_nagatower));
		mpMapObjectBitmap.put("building_animalarena", BitmapDescriptorFactory
				.fromResource(R.drawable.building_animalarena));
		mpMapObjectBitmap.put("building_hellhound", BitmapDescriptorFactory
				.fromResource(R.drawable.building_hellhound));

		mpMapObjectBitmap.put("trans_blue",
				BitmapDescriptorFactory.fromResource(R.drawable.trans_blue));
		mpMapObjectBitmap.put("trans_red",
				BitmapDescriptorFactory.fromResource(R.drawable.trans_red));

		mpMapObjectBitmap.put("tower_attack",
				BitmapDescriptorFactory.fromResource(R.drawable.tower_attack));
		mpMapObjectBitmap.put("tower_defend",
				BitmapDescriptorFactory.fromResource(R.drawable.tower_defend));
		mpMapObjectBitmap
				.put("tower_critical", BitmapDescriptorFactory
						.fromResource(R.drawable.tower_critical));

		mpMapObjectBitmap.put("gemmine",
				BitmapDescriptorFactory.fromResource(R.drawable.gemmine));
		mpMapObjectBitmap.put("ironmine",
				BitmapDescriptorFactory.fromResource(R.drawable.ironmine));
		mpMapObjectBitmap.put("loggingcamp",
				BitmapDescriptorFactory.fromResource(R.drawable.loggingcamp));

		mpMapObjectBitmap.put("gemmine_red",
				BitmapDescriptorFactory.fromResource(R.drawable.gemmine_red));
		mpMapObjectBitmap.put("ironmine_red",
				BitmapDescriptorFactory.fromResource(R.drawable.ironmine_red));
		mpMapObjectBitmap.put("loggingcamp_red",
				BitmapDescriptorFactory.fromResource(R.drawable.loggingcamp_red));

		mpMapObjectBitmap.put("gemmine_green",
				BitmapDescriptorFactory.fromResource(R.drawable.gemmine_green));
		mpMapObjectBitmap.put("ironmine_green",
				BitmapDescriptorFactory.fromResource(R.drawable.ironmine_green));
		mpMapObjectBitmap
				.put("loggingcamp_green", BitmapDescriptorFactory
						.fromResource(R.drawable.loggingcamp_green));

		mpMapObjectBitmap.put("gemmine_blue",
				BitmapDescriptorFactory.fromResource(R.drawable.gemmine_blue));
		mpMapObjectBitmap.put("ironmine_blue",
				BitmapDescriptorFactory.fromResource(R.drawable.ironmine_blue));
		mpMapObjectBitmap
				.put("loggingcamp_blue", BitmapDescriptorFactory
						.fromResource(R.drawable.loggingcamp_blue));

		mpMapObjectBitmap
				.put("buildingcell_tower", BitmapDescriptorFactory
						.fromResource(R.drawable.buildingcell_tower));
		mpMapObjectBitmap
				.put("buildingcell_tower_other", BitmapDescriptorFactory
						.fromResource(R.drawable.buildingcell_tower_other));
		// The tower icons are held in fields, not in the map, so owner changes can swap them
		// directly on a marker.
		tower_blue = BitmapDescriptorFactory.fromResource(R.drawable.tower_blue);
		tower_red = BitmapDescriptorFactory.fromResource(R.drawable.tower_red);
		tower_green = BitmapDescriptorFactory.fromResource(R.drawable.tower_green);
		// The own-location marker uses the rank 1 bitmap and the map follows the location until
		// UpdateUI replaces the icon with the hero's rank.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.FOLLOWING, true, mpPlayerBitmap.get(1)));

		mLocationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		// GPS on, high accuracy, address lookup requested, bd09ll coordinates to match the map,
		// and a reading every 10000 ms, that is every ten seconds.
		option.setOpenGps(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(false);
		option.setCoorType("bd09ll");
		option.setScanSpan(10000);

		mLocationClient.setLocOption(option);
		// A single reusable alert whose title is set by showMessageDlg_ok; its one button only
		// cancels it.
		alertDialog = new AlertDialog.Builder(this).setTitle("")
				.setMessage("")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.cancel();
					}
				}).create();
		// A single reusable progress dialog. It starts non-cancelable, but showMessageDlg makes it
		// cancelable each time it is shown.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setTitle("努力传输中");
	}

	/**
	 * Maps a building and its owner to a key in mpObjectDrawable. For the three mine types, the
	 * model id gets _green when the current hero owns it, _red for another owner, and no suffix
	 * when ownerid is 0 or less. Towers become tower_blue, tower_red or tower_green. Other
	 * buildings keep their model id; a key with no entry yields null, and the caller then skips
	 * the row.
	 */
	private Drawable findBuildingDrawable(int buildingid, int ownerid) {
		String modelid = game.getBuildingModelID(buildingid);
		if (buildingid == Building.ID_GERMMINE
				|| buildingid == Building.ID_IRONMINE
				|| buildingid == Building.ID_LOGGINGCAMP) {
			if (ownerid > 0) {
				if (ownerid == game.getHero().getId()) {
					modelid += "_green";
				} else {
					modelid += "_red";
				}
			}
		} else if (buildingid == Building.ID_TOWER) {
			if (ownerid > 0) {
				if (ownerid == game.getHero().getId()) {
					modelid = "tower_blue";
				} else {
					modelid = "tower_red";
				}
			} else {
				modelid = "tower_green";
			}
		}
		return mpObjectDrawable.get(modelid);
	}

	/**
	 * Can be called from any thread. The switch back to the game screen, with the main music,
	 * always runs on the UI thread.
	 */
	public void perfomAction() {
		myUIHandler.post(new Runnable() {
			@Override
			public void run() {
				UpdateUI2(0);
			}
		});
	}

	/**
	 * Shows the player's location with an accuracy radius of half the hero's view scope, for
	 * example 100 for a view scope of 200. The camera animates to the point only while isFirstLoc
	 * is set, and the flag is then cleared, so later readings move the marker without moving the
	 * camera.
	 */
	private void setMapPos(double lat, double lng) {
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(game.getHero().getViewscope() / 2).latitude(lat)
				.longitude(lng).build();
		mBaiduMap.setMyLocationData(locData);
		if (isFirstLoc) {
			isFirstLoc = false;
			LatLng ll = new LatLng(lat, lng);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		}
	}

	/**
	 * Called for each location reading while updates run, and refreshes the status bar first every
	 * time. In transfer mode the GPS reading is ignored: the position last placed on the map,
	 * which is the transfer target, is synced instead, with the address taken from the hero's
	 * stored location.
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		synResInfo();
		if (inTransfering == true) {
			MyLocationData md = mBaiduMap.getLocationData();
			String city = "";
			String district = "";
			String province = "";
			if (game.getHero().getLocation() != null) {
				city = game.getHero().getLocation().getCity();
				district = game.getHero().getLocation().getDistrict();
				province = game.getHero().getLocation().getProvince();
			}
			synPos(city, "", district, province, md.latitude, md.longitude);
		} else {
			// Readings with no location, a destroyed map view, or a latitude or longitude of zero
			// are dropped.
			if (location == null || mMapView == null
					|| location.getLatitude() == 0
					|| location.getLongitude() == 0) {
				return;
			}
			Log.d("getCity", "" + location.getCity());
			Log.d("getCityCode", "" + location.getCityCode());
			Log.d("getDistrict", "" + location.getDistrict());
			Log.d("getProvince", "" + location.getProvince());
			Log.d("lat", "" + location.getLatitude());
			Log.d("lng", "" + location.getLongitude());

			setMapPos(location.getLatitude(), location.getLongitude());
			// Without a city, the reading is sent for reverse geocoding and GeoListener syncs once
			// the address arrives. If that request cannot be started, the position is synced at
			// once with the null city.
			if (location.getCity() == null) {
				LatLng ptCenter = new LatLng(location.getLatitude(),
						location.getLongitude());
				boolean b = mSearch
						.reverseGeoCode(new ReverseGeoCodeOption()
								.location(ptCenter));
				if (b == false) {
					synPos(location.getCity(), location.getCityCode(),
							location.getDistrict(), location.getProvince(),
							location.getLatitude(), location.getLongitude());
				}
			} else {
				synPos(location.getCity(), location.getCityCode(),
						location.getDistrict(), location.getProvince(),
						location.getLatitude(), location.getLongitude());
			}
		}
	}

	/**
	 * Allows only one position sync in flight. synposEnable is cleared here and set again only by
	 * SynSpawnPointHttpResponse: on success, empty reply, exception, failure or cancel. Calls made
	 * while a request is pending, or with a zero coordinate, are dropped. Coordinates are sent as
	 * micro-degrees truncated to int, so longitude 120.5 becomes 120500000.
	 */
	private void synPos(String city, String citycode, String district,
			String province, double lat, double lon) {
		if (lon == 0 || lat == 0 || synposEnable == false)
			return;
		synposEnable = false;
		SynPosReq sa = new SynPosReq();
		sa.setLi(game.getLoginid());
		sa.setPi(game.getHero().getId());
		sa.setCity(city);
		sa.setCitycode(citycode);
		sa.setDistrict(district);
		sa.setProvince(province);

		sa.setPosx((int) (lon * 1e6));
		sa.setPosy((int) (lat * 1e6));
		// The hero stands at the fix: building a tower and its spot check read this position.
		game.positionChange2(sa.getPosx(), sa.getPosy());
		game.getHero().setPositionx(sa.getPosx());
		game.getHero().setPositiony(sa.getPosy());
		// The requested area width follows the screen aspect ratio. For 1080 by 1920 the scale is
		// 0.5625, flagw is 405, and the width is (int)(405 / 256 * 2300) = 3638; the height is
		// always 6468.
		float scale = (1.0f * Gdx.graphics.getWidth() / Gdx.graphics.getHeight());
		int flagw = (int) (720 * scale);
		sa.setWidth((int) (flagw / 256.0f * 2300.0f));
		sa.setHeight(6468);

		// The reply is handled off the UI thread by synSpawnPointHttpResponse, which passes OK
		// replies to act_http_synpos.
		NetAdapter.sendMsg(sa, synSpawnPointHttpResponse);
	}

	/******
	 * 接口
	 */
	@Override
	public void onAtlasShow() {
		// GameEvent callback that only starts location updates.
		LocationStart();
	}

	/**
	 * Removes the listener before registering it, so repeated calls from UpdateUI, ReturnToMap and
	 * onAtlasShow do not stack registrations of this activity.
	 */
	private void LocationStart() {
		Log.d("LocationStart", "aaaaaaaaaaaaaaaaaaaaaaaaaa");
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(this);
			mLocationClient.registerLocationListener(this);
			mLocationClient.start();
		}
	}

	/**
	 * Called on every way off the map: onStop, onPause, onDestroy, onAtlasHide, UpdateUI2 and
	 * ReturnToGameScreen.
	 */
	private void LocationStop() {
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(this);
		}
	}

	@Override
	public void onAtlasHide() {
		LocationStop();

	}

	/**
	 * Posts plain text to the WeChat timeline; the boolean result of sendReq is only logged.
	 */
	private void sendTextMsg(String text) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = text;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;

		Log.d("sendReq", "" + api.sendReq(req));
	}

	/**
	 * Shares a web page link to the WeChat timeline, with the app icon as thumbnail. A null or
	 * empty url falls back to a page on the game server's resolved address at port 8080, so that
	 * case depends on the resolver thread having set serverip.
	 */
	private void sendUrl(String text, String url) {
		// 初始化一个WXWebpageObject，填写url
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url == null || url.length() == 0 ? "http://"
				+ NetAdapter.serverip + ":8080/wow/main.html" : url;

		// 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = text;
		msg.description = "";
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon);
		msg.thumbData = Util.bmpToByteArray(thumb, true);

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;

		// 调用api接口发送数据到微信
		Log.d("sendReq URL", "" + api.sendReq(req));
	}

	/**
	 * Shares only when the WeChat app is installed and supports the API. Otherwise the request is
	 * logged and dropped.
	 */
	@Override
	public void onWxMsg(String text, String url) {
		if (api != null && api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
			sendUrl(text, url);
		} else {
			Log.d("onWxMsg", "wxapp not available");
		}
	}

	/**
	 * Makes a per-request transaction id from the type and the current milliseconds, such as
	 * "text" followed by the millisecond count. A null type gives just the digits.
	 */
	private String buildTransaction(String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Only reverse-geocode results are used; forward geocode results are ignored.
	 */
	class GeoListener implements OnGetGeoCoderResultListener {
		@Override
		public void onGetGeoCodeResult(GeoCodeResult arg0) {

		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
			// An error, a missing location or missing address details end here, so that reading is
			// never synced and the next reading tries again.
			if (arg0 == null || arg0.error != SearchResult.ERRORNO.NO_ERROR) {
				Log.d("onGetReverseGeoCodeResult", "error");
				return;
			}
			LatLng location = arg0.getLocation();
			ReverseGeoCodeResult.AddressComponent ac = arg0.getAddressDetail();
			if (location == null || ac == null)
				return;
			Log.d("onGetReverseGeoCodeResult", ac.city + " lat="
					+ location.latitude + " lng=" + location.longitude);
			// The reverse-geocode result carries no city code, so an empty string is sent in its
			// place.
			synPos(ac.city, "", ac.district, ac.province, location.latitude,
					location.longitude);
		}
	}

	/**
	 * Posts synResInfo to the UI thread for callers on network threads, such as the collect,
	 * occupy and build reply handlers.
	 */
	private void synResInfoThread() {
		myUIHandler.post(new Runnable() {
			@Override
			public void run() {
				synResInfo();
			}
		});
	}

	/**
	 * Copies the hero's coin, energy, gem, iron and wood totals and the counts of held towers and
	 * mines into the map's status bar. Coin and resource totals are formatted through
	 * getNormalNumber.
	 */
	private void synResInfo() {
		tv_coin_count.setText(""
				+ game.getNormalNumber(game.getHero().findResourceByID(
						Resource.ID_COIN)));
		tv_energy_count.setText("" + game.getHero().getEnergycur());
		tv_gem_count.setText(""
				+ game.getNormalNumber(game.getHero().findResourceByID(
						Resource.ID_GEM)));
		tv_iron_count.setText(""
				+ game.getNormalNumber(game.getHero().findResourceByID(
						Resource.ID_IRON)));
		tv_wood_count.setText(""
				+ game.getNormalNumber(game.getHero().findResourceByID(
						Resource.ID_WOOD)));
		tv_tower_count.setText("" + game.getHero().getObc_tower());
		tv_gemmine_count.setText("" + game.getHero().getObc_mine_gem());
		tv_ironmine_count.setText("" + game.getHero().getObc_mine_iron());
		tv_loggingcamp_count.setText("" + game.getHero().getObc_mine_wood());
	}

	/**
	 * Enters the map from the game with a full reset: transfer mode off, the camera re-centred on
	 * the next reading, markers and both id maps cleared, and location restarted. The own-location
	 * icon is set from the hero's current fight rank. Runs on the UI thread through mUpdateUI.
	 */
	private void UpdateUI() {
		inTransfering = false;
		isFirstLoc = true;
		synResInfo();
		game.sound_outer.play();
		mpOtherPlayerInfo.clear();
		clearSpawnPointInfo();
		mBaiduMap.clear();
		LocationStart();

		int fightrank = game.findFightRankByScore(game.getHero().getFightscore())
				.getRank();
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.FOLLOWING, true, findFightRankBd(fightrank)));
		viewSwitcher.showNext();
	}

	/**
	 * Goes back to the map without clearing markers or resetting the camera, so the map looks as
	 * it did when ReturnToGameScreen left it.
	 */
	private void ReturnToMap() {
		synResInfo();
		game.sound_outer.play();
		LocationStart();
		viewSwitcher.showNext();
	}

	/**
	 * Leaves the map for a game screen such as a battle while keeping the markers and spawn point
	 * state for ReturnToMap. It pauses the outdoor music, stops location updates, closes every
	 * popup and stops the collect progress thread.
	 */
	private void ReturnToGameScreen() {
		game.sound_outer.pause();
		LocationStop();
		progressDialog.cancel();
		window_mine.dismiss();
		window_drop.dismiss();
		window_tower.dismiss();
		window_bufftower.dismiss();
		window_grouphero.dismiss();
		window_globalhero.dismiss();
		window_player.dismiss();
		window_playerbuilding.dismiss();
		window_takeback.dismiss();
		window_playerbuilding_list.dismiss();
		// setStop ends the loop at its next check, and interrupt wakes it from its sleep, which
		// also breaks the loop. The field is then cleared, so the next collect starts a fresh
		// thread.
		if (t_progress != null) {
			t_progress.setStop();
			t_progress.interrupt();
			t_progress = null;
		}
		window_pb_miner.dismiss();

		viewSwitcher.showPrevious();
	}

	/**
	 * Full exit from the map: every popup is closed, the collect progress, sound and animation are
	 * stopped, and the markers and both id maps are cleared. screenflag 0 also starts the main
	 * music; showBattleResultScreen passes 1 because the result screen follows.
	 */
	private void UpdateUI2(int screenflag) {
		inTransfering = false;
		isFirstLoc = true;
		game.sound_outer.pause();
		if (screenflag == 0) {
			game.sound_main.play();
		}
		LocationStop();
		progressDialog.cancel();
		window_mine.dismiss();
		window_drop.dismiss();
		window_tower.dismiss();
		window_bufftower.dismiss();
		window_grouphero.dismiss();
		window_globalhero.dismiss();
		window_player.dismiss();
		window_playerbuilding.dismiss();
		window_takeback.dismiss();
		window_playerbuilding_list.dismiss();
		if (t_progress != null) {
			t_progress.setStop();
			t_progress.interrupt();
			t_progress = null;
		}
		if (sound_collect != null) {
			sound_collect.stop();
		}
		closeMinerCollectWindow();

		mpOtherPlayerInfo.clear();
		clearSpawnPointInfo();
		mBaiduMap.clear();
		viewSwitcher.showPrevious();
	}

	/**
	 * Posted to myUIHandler so the view work runs on the UI thread whichever thread calls this.
	 * Type 0 enters with a full reset through UpdateUI; any other value resumes through
	 * ReturnToMap.
	 */
	@Override
	public void onShowMapView(int type) {
		if (type == 0)
			myUIHandler.post(mUpdateUI);
		else
			myUIHandler.post(mUpdateUI2);
	}

	/**
	 * Applies a sync reply to the map. Spawn points are first indexed by id, and markers whose id
	 * is missing from the reply are removed. Each listed point then either updates its existing
	 * SpawnPointInfo or gets a new marker. Other players are added or moved here but never
	 * removed; they are cleared only when the map is left. The method runs on the network thread
	 * while holding lock_synpos.
	 */
	private void act_http_synpos(String msg) {
		try {
			SynPosRes res = NetAdapter.gson.fromJson(msg, SynPosRes.class);
			List<SpawnPointRes> lstSpawnPoint = res.getLsSpawnPoint();
			if (lstSpawnPoint != null) {
				Map<Integer, SpawnPointRes> mpSpawnPoint = new LinkedHashMap<Integer, SpawnPointRes>();
				for (int i = 0; i < lstSpawnPoint.size(); i++) {
					SpawnPointRes spr = lstSpawnPoint.get(i);
					mpSpawnPoint.put(spr.getAsp().getId(), spr);
				}
				delSpawnPointInfoOutOfScope(mpSpawnPoint);

				for (int i = 0; i < lstSpawnPoint.size(); i++) {
					// Each spawn point has its own try, so one malformed entry does not stop the
					// rest of the list.
					try {
						SpawnPointRes sp = lstSpawnPoint.get(i);
						SpawnPointInfo spi = getSpawnPointInfo(sp.getAsp().getId());
						LatLng ll = makeLL(sp.getPosx(), sp.getPosy());

						if (spi != null) {
							// Only movable points follow the reported position; fixed points stay
							// where their marker was created.
							if (sp.getAsp().isMovable()) {
								spi.marker.setPosition(ll);
							}
							SpawnPointRes spr = spi.spr;
							// The new server record replaces the stored one, so later dialogs read
							// fresh counts and owners.
							spi.spr = sp;

							if (sp.getAsp().getType() == ObjectType.TYPE_BUILDING) {
								String buildingname = game
										.getMpBuilding()
										.get(sp.getAsp().getFkobjectid()).getName();
								if (sp.getAsp().getFkobjectid() == Building.ID_TOWER) {
									spi.spr.setHasp(sp.getHasp());
									String strTitle = null;
									// Tower icon and title follow ownership: green with the vacant
									// mark when there is no owner, blue when the current hero owns
									// it, red for anyone else, and the owner's display name in
									// brackets.
									if (sp.getHasp() == null) {
										spi.marker.setIcon(tower_green);
										strTitle = buildingname + "[空置]";
									} else {
										if (sp.getHasp().getFkheroid() == game
												.getHero().getId()) {
											// 自己的
											spi.marker.setIcon(tower_blue);
										} else {
											// 别人的
											spi.marker.setIcon(tower_red);
										}
										strTitle = buildingname
												+ "["
												+ game.getNormalName(sp.getHasp()
														.getHeroname()) + "]";
									}
									spi.marker.setTitle(strTitle);
								} else if (sp.getAsp().getFkobjectid() == Building.ID_GERMMINE
										|| sp.getAsp().getFkobjectid() == Building.ID_IRONMINE
										|| sp.getAsp().getFkobjectid() == Building.ID_LOGGINGCAMP) {
									spi.spr.setHasp(sp.getHasp());
									String strTitle = null;
									// Mine icons use the bare model id when vacant and add _green
									// or _red for own or other owners, matching the keys filled in
									// onCreate.
									if (sp.getHasp() == null) {
										spi.marker.setIcon(mpMapObjectBitmap.get(game
												.getBuildingModelID(sp.getAsp()
														.getFkobjectid())));
										strTitle = buildingname + "[空置]";
									} else {
										if (sp.getHasp().getFkheroid() == game
												.getHero().getId()) {
											// 自己的
											spi.marker.setIcon(mpMapObjectBitmap.get(game
													.getBuildingModelID(sp
															.getAsp()
															.getFkobjectid())
													+ "_green"));
										} else {
											// 别人的
											spi.marker.setIcon(mpMapObjectBitmap.get(game
													.getBuildingModelID(sp
															.getAsp()
															.getFkobjectid())
													+ "_red"));
										}
										strTitle = buildingname
												+ "["
												+ game.getNormalName(sp.getHasp()
														.getHeroname()) + "]";
									}
									spi.marker.setTitle(strTitle);
								} else {
									// Other buildings, such as the buff towers, show their
									// remaining count in the title, for example a name followed by
									// [3].
									spi.marker.setTitle(buildingname + "["
											+ sp.getAsp().getCount() + "]");
								}
							}
						} else {
							// New points get an icon and a z-index by type: 1 for buildings, 2 for
							// heroes and player buildings, 3 for boxes. Other players use 4, so
							// they draw above all of these.
							int zindex = 0;
							String strTitle = "";
							spi = new SpawnPointInfo();
							spi.spr = sp;
							BitmapDescriptor bd = null;
							if (sp.getAsp().getType() == ObjectType.TYPE_BUILDING) {
								zindex = 1;
								String buildingname = game
										.getMpBuilding()
										.get(sp.getAsp().getFkobjectid()).getName();
								if (sp.getAsp().getFkobjectid() == Building.ID_TOWER) {
									if (sp.getHasp() == null) {
										bd = tower_green;
										strTitle = buildingname + "[空置]";
									} else {
										if (sp.getHasp().getFkheroid() == game
												.getHero().getId()) {
											bd = tower_blue;
										} else {
											bd = tower_red;
										}
										strTitle = buildingname
												+ "["
												+ game.getNormalName(sp.getHasp()
														.getHeroname()) + "]";
									}
								} else if (sp.getAsp().getFkobjectid() == Building.ID_GERMMINE
										|| sp.getAsp().getFkobjectid() == Building.ID_IRONMINE
										|| sp.getAsp().getFkobjectid() == Building.ID_LOGGINGCAMP) {
									if (sp.getHasp() == null) {
										bd = mpMapObjectBitmap.get(game
												.getBuildingModelID(sp.getAsp()
														.getFkobjectid()));
										strTitle = buildingname + "[空置]";
									} else {
										if (sp.getHasp().getFkheroid() == game
												.getHero().getId()) {
											bd = mpMapObjectBitmap.get(game
													.getBuildingModelID(sp
															.getAsp()
															.getFkobjectid())
													+ "_green");
										} else {
											bd = mpMapObjectBitmap.get(game
													.getBuildingModelID(sp
															.getAsp()
															.getFkobjectid())
													+ "_red");
										}
										strTitle = buildingname
												+ "["
												+ game.getNormalName(sp.getHasp()
														.getHeroname()) + "]";
									}

								} else {
									bd = mpMapObjectBitmap.get(game
											.getBuildingModelID(sp.getAsp()
													.getFkobjectid()));
									strTitle = buildingname + "["
											+ sp.getAsp().getCount() + "]";
								}
							} else if (sp.getAsp().getType() == ObjectType.TYPE_HERO) {
								zindex = 2;
								bd = mpMapObjectBitmap.get(game.getHeroModelID(sp
										.getAsp().getFkobjectid()));
								strTitle = game.getObjectName(ObjectType.TYPE_HERO,
										sp.getAsp().getFkobjectid());
							} else if (sp.getAsp().getType() == ObjectType.TYPE_BOX) {
								zindex = 3;
								int boxid = sp.getAsp().getFkobjectid();
								Box box = game.getMpBox().get(boxid);
								// Unknown boxes, and boxes whose visible flag is 0, get no marker
								// and are not recorded, so every later sync evaluates them again.
								if (box == null || box.getVisible() == 0)
									continue;
								String boxmodel = game.getModelID(ObjectType.TYPE_BOX,
										sp.getAsp().getFkobjectid());
								bd = mpMapObjectBitmap.get(boxmodel);
								strTitle = game.getMpBox()
										.get(sp.getAsp().getFkobjectid())
										.makeName();
							} else if (sp.getAsp().getType() == ObjectType.TYPE_PLAYER_BUILDING) {
								zindex = 2;
								bd = mpMapObjectBitmap.get("buildingcell_tower");
								// A player building without an owner record is not drawn. One
								// owned by another hero uses the _other cell icon.
								if (sp.getHasp() == null) {
									bd = null;
								} else {
									if (sp.getHasp().getFkheroid() != game.getHero()
											.getId()) {
										bd = mpMapObjectBitmap
												.get("buildingcell_tower_other");
									}
								}
							}
							// Points whose icon could not be found are not stored, so they can't
							// be clicked and are not listed in the nearby dialog.
							if (bd != null) {
								spi.marker = makeMarker(ll, bd, strTitle, zindex, 0,
										spi.spr.getAsp().getId());
								addSpawnPointInfo(spi);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			List<AtlasHeroInfo> lstAtlasHeroInfo = res.getLstAtlasHeroInfo();
			if (lstAtlasHeroInfo != null) {
				for (int i = 0; i < lstAtlasHeroInfo.size(); i++) {
					AtlasHeroInfo heroinfo = lstAtlasHeroInfo.get(i);
					// Other players are keyed by hero id. A known player only has its marker
					// moved, so its title and rank icon stay as first drawn.
					MapHeroInfo mhi = mpOtherPlayerInfo.get(heroinfo.getHi().getId());
					if (mhi == null) {
						mhi = new MapHeroInfo();
						int fightrank = game
								.findFightRankByScore(heroinfo.getHi()
										.getFightscore()).getRank();
						mhi.ahi = heroinfo;
						// Marker extra info type 1 marks other players for clickMarker; spawn
						// points use type 0.
						mhi.marker = makeMarker(
								makeLL(heroinfo.getPosx(), heroinfo.getPosy()),
								findFightRankBd(fightrank),
								game.getNormalName(heroinfo.getHi().getName())
										+ " Lv" + heroinfo.getHi().getRank(), 4, 1,
								heroinfo.getHi().getId());
						mpOtherPlayerInfo.put(heroinfo.getHi().getId(), mhi);
					} else {
						mhi.marker.setPosition(makeLL(heroinfo.getPosx(),
								heroinfo.getPosy()));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rank bands: below 2 is icon 1, 2 to 4 icon 2, 5 to 8 icon 3, 9 to 12 icon 4, 13 to 15 icon
	 * 5, and 16 or above icon 6. Rank 7, for example, gives player_rank3. A new Drawable is loaded
	 * from resources on each call.
	 */
	Drawable findFightRankDrawable(int fightrank) {
		Resources res = getApplicationContext().getResources();
		return fightrank < 2 ? res.getDrawable(R.drawable.player_rank1)
				: fightrank < 5 ? res.getDrawable(R.drawable.player_rank2)
						: fightrank < 9 ? res
								.getDrawable(R.drawable.player_rank3)
								: fightrank < 13 ? res
										.getDrawable(R.drawable.player_rank4)
										: fightrank < 16 ? res
												.getDrawable(R.drawable.player_rank5)
												: res.getDrawable(R.drawable.player_rank6);
	}

	/**
	 * Uses the same rank bands as findFightRankDrawable but returns the shared map bitmaps built
	 * in onCreate, so rank 12 gives key 4.
	 */
	BitmapDescriptor findFightRankBd(int fightrank) {
		return fightrank < 2 ? mpPlayerBitmap.get(1)
				: fightrank < 5 ? mpPlayerBitmap.get(2)
						: fightrank < 9 ? mpPlayerBitmap.get(3)
								: fightrank < 13 ? mpPlayerBitmap.get(4)
										: fightrank < 16 ? mpPlayerBitmap
												.get(5) : mpPlayerBitmap.get(6);
	}

	/**
	 * Adds a centred, non-draggable marker and stores its id and kind in the marker's extra
	 * bundle. clickMarker reads them back, with spitype 0 for spawn points and 1 for other
	 * players.
	 */
	private Marker makeMarker(LatLng ll, BitmapDescriptor bd, String title,
			int zindex, int spitype, int spiid) {
		OverlayOptions ooA = new MarkerOptions().anchor(0.5f, 0.5f).position(ll)
				.icon(bd).zIndex(zindex).draggable(false).perspective(false);
		Marker mMarker = mBaiduMap.addOverlay(ooA);
		mMarker.setTitle(title);
		Bundle bundle = new Bundle();
		bundle.putInt("id", spiid);
		bundle.putInt("type", spitype);
		mMarker.setExtraInfo(bundle);
		return mMarker;
	}

	/**
	 * Turns micro-degree integers back into a LatLng. x is longitude and y is latitude, so
	 * (120500000, 30250000) gives latitude 30.25 and longitude 120.5.
	 */
	private LatLng makeLL(double dx, double dy) {
		return new LatLng(dy / 1e6, dx / 1e6);
	}

	/**
	 * Posts to the UI thread, then places an optional image to the left of the toast text by
	 * turning the toast's default view into a horizontal row. It relies on that default view being
	 * a LinearLayout.
	 */
	private void showToast(final Drawable dr, final String text, final int time,
			final int direction) {
		myUIHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(getApplicationContext(), text, time);
				// 显示的位置
				toast.setGravity(direction, 0, 0);
				LinearLayout toastView = (LinearLayout) toast.getView();
				toastView.setOrientation(LinearLayout.HORIZONTAL);
				if (dr != null) {
					ImageView imageCodeProject = new ImageView(
							getApplicationContext());
					imageCodeProject.setImageDrawable(dr);
					toastView.addView(imageCodeProject, 0);
				}
				toast.show();
			}
		});
	}

	/**
	 * Applies a collect reply. The hero's resource total and energy are overwritten with the
	 * server values, not incremented. The toast, sound, remaining count and mission updates happen
	 * only if the spawn point is still on the map, and the status bar is then refreshed on the UI
	 * thread.
	 */
	private void act_http_collect(String msg) {
		try {
			CollectRes cr = NetAdapter.gson.fromJson(msg, CollectRes.class);
			game.getHero()
					.getMpResource()
					.put(cr.getResourceid(), cr.getResourcecount());
			game.getHero().setEnergycur(cr.getEnergyremain());
			SpawnPointInfo spi = getSpawnPointInfo(cr.getSpawnpointid());
			if (spi != null) {
				spi.spr.getAsp().setCount(cr.getRemaincount());
				game.playResourceSound(cr.getResourceid());
				Drawable dr = null;
				if (cr.getResourceid() == Resource.ID_GEM) {
					dr = dr_gem;
				} else if (cr.getResourceid() == Resource.ID_IRON) {
					dr = dr_iron;
				} else if (cr.getResourceid() == Resource.ID_WOOD) {
					dr = dr_wood;
				}
				showToast(dr, "+" + cr.getCollectcount(), Toast.LENGTH_SHORT,
						Gravity.CENTER);
				// 任务
				Map<Integer, HeroAndMissionMap> mpAffectMission = cr.getMpHmm();
				game.getHero().synMissionContent(mpAffectMission);
				if (mpAffectMission != null) {
					for (Map.Entry<Integer, HeroAndMissionMap> entry : mpAffectMission
							.entrySet()) {
						HeroAndMissionMap hmm = entry.getValue();
						// Status 1 marks a mission finished by this action; each such mission gets
						// its own toast at the bottom.
						if (hmm.getStatus() == 1) {
							showToast(null, "[" + hmm.getMission().getName()
									+ "]任务完成", Toast.LENGTH_SHORT, Gravity.BOTTOM);
						}
					}
				}
				synResInfoThread();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On a parse failure, the progress dialog is closed from the UI thread.
			closeProgressDialogInThread();
		}
	}

	private void closeProgressDialogInThread() {
		myUIHandler.post(new Runnable() {
			@Override
			public void run() {
				progressDialog.cancel();
			}
		});

	}

	/**
	 * Returns the large icon for gem, iron, wood or coin, and null for any other resource id,
	 * which makes showDlg_drop skip that row.
	 */
	private Drawable findResourceDrawable(int resourceid) {
		return resourceid == Resource.ID_GEM ? dr_gem
				: resourceid == Resource.ID_IRON ? dr_iron
						: resourceid == Resource.ID_WOOD ? dr_wood
								: resourceid == Resource.ID_COIN ? dr_coin : null;
	}

	/**
	 * Only boxes with visible flag 1 are taken off the map after opening. An empty or missing drop
	 * list shows a message. Otherwise the drop dialog is posted, and that dialog also credits the
	 * drops to the hero.
	 */
	private void act_http_openbox(String msg) {
		try {
			OpenBoxRes res = NetAdapter.gson.fromJson(msg, OpenBoxRes.class);
			Box box = game.getMpBox().get(res.getBoxid());
			if (box != null) {
				if (box.getVisible() == 1) {
					SpawnPointInfo spi = delSpawnPointInfo(res.getSpawnpointid());
					if (spi != null) {
						spi.marker.remove();
					}
				}
				List<DropInfo> lstDropInfo = res.getLstDropInfo();
				if (lstDropInfo == null || lstDropInfo.size() == 0) {
					showMessageDlg_okInThread("空");
				} else {
					showDlg_dropInThread(lstDropInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			closeProgressDialogInThread();
		}
	}

	private void showMessageDlg_okInThread(final String msg) {
		myUIHandler.post(new Runnable() {
			@Override
			public void run() {
				showMessageDlg_ok(msg);
			}
		});
	}

	private void showMessageDlgInThread(final String msg) {
		myUIHandler.post(new Runnable() {
			@Override
			public void run() {
				showMessageDlg(msg);
			}
		});
	}

	/**
	 * A collect count of 0 means the tower is exhausted and nothing is granted. Otherwise the
	 * hero's matching buff flag is set to 1, which BuffTowerButtonListener later checks to skip a
	 * second request. The marker title then shows the remaining count.
	 */
	private void act_http_getbuff(String msg) {
		try {
			GetBuffRes res = NetAdapter.gson.fromJson(msg, GetBuffRes.class);
			String temp = "";
			if (res.getCollectcount() == 0) {
				showMessageDlg_okInThread("已被采光");
			} else {
				if (res.getObjectid() == Building.ID_TOWER_ATTACK) {
					game.getHero().setBuff_attack(1);
					temp = "攻击+30%";
				} else if (res.getObjectid() == Building.ID_TOWER_CRITICAL) {
					game.getHero().setBuff_critical(1);
					temp = "暴击+20%";
				} else if (res.getObjectid() == Building.ID_TOWER_DEFEND) {
					game.getHero().setBuff_defend(1);
					temp = "防御+30%";
				}

				SpawnPointInfo spi = getSpawnPointInfo(res.getSpawnpointid());
				if (spi != null) {
					spi.spr.getAsp().setCount(res.getRemaincount());
					Marker marker = spi.marker;
					marker.setTitle(game
							.getMpBuilding()
							.get(Integer.valueOf(res.getObjectid())).getName()
							+ "[" + res.getRemaincount() + "]");
					showToast(null, temp, Toast.LENGTH_SHORT, Gravity.CENTER);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			closeProgressDialogInThread();
		}
	}

	/**
	 * Works in two passes under lock_spawnpoint: it collects the stored points absent from the
	 * reply, then removes each from the id map and from the map view. With stored ids {4, 7, 9}
	 * and reply ids {7, 9, 12}, only 4 is removed; 12 is added later by the caller.
	 */
	private void delSpawnPointInfoOutOfScope(
			Map<Integer, SpawnPointRes> mpSpawnPoint) {
		synchronized (lock_spawnpoint) {
			List<SpawnPointInfo> lstDel = new LinkedList<SpawnPointInfo>();
			// 标注
			for (Map.Entry<Integer, SpawnPointInfo> entry : mpSpawnPointIDToSpawnPointInfo
					.entrySet()) {
				int spid = entry.getKey();
				SpawnPointInfo spi = entry.getValue();
				if (mpSpawnPoint.containsKey(spid) == false) {
					lstDel.add(spi);
				}
			}
			// 删除

			for (int i = 0; i < lstDel.size(); i++) {
				SpawnPointInfo spi = lstDel.get(i);
				mpSpawnPointIDToSpawnPointInfo.remove(spi.spr.getAsp().getId());
				spi.marker.remove();
			}
		}
	}

	/**
	 * Every access in these helpers takes lock_spawnpoint. The monitor is reentrant, so
	 * act_http_build can call them while already holding it.
	 */
	private SpawnPointInfo getSpawnPointInfo(int spid) {
		synchronized (lock_spawnpoint) {
			return mpSpawnPointIDToSpawnPointInfo.get(spid);
		}
	}

	private void addSpawnPointInfo(SpawnPointInfo spi) {
		synchronized (lock_spawnpoint) {
			mpSpawnPointIDToSpawnPointInfo
					.put(spi.spr.getAsp().getId(), spi);
		}
	}

	/**
	 * Clears only the id map; the callers remove the map overlays themselves with mBaiduMap.clear.
	 */
	private void clearSpawnPointInfo() {
		synchronized (lock_spawnpoint) {
			mpSpawnPointIDToSpawnPointInfo.clear();
		}
	}

	private SpawnPointInfo delSpawnPointInfo(int spid) {
		synchronized (lock_spawnpoint) {
			return mpSpawnPointIDToSpawnPointInfo.remove(spid);
		}
	}

	/**
	 * Sets the coin total from the server and drops the tower from the hero's view-tower list and
	 * from the map. The building list is then rebuilt on the UI thread so it shows the new count.
	 */
	private void act_http_takebackbuilding(String msg) {
		try {
			TakebackBuildingRes res = NetAdapter.gson.fromJson(msg,
					TakebackBuildingRes.class);
			game.getHero().setResourceCount(Resource.ID_COIN,
					res.getCoinremain());
			game.getHero().delViewTower(res.getAspid());
			SpawnPointInfo spi = getSpawnPointInfo(res.getAspid());
			if (spi != null) {
				delSpawnPointInfo(res.getAspid());
				spi.marker.remove();
			}

			myUIHandler.post(new Runnable() {
				@Override
				public void run() {
					tv_coin_count.setText(""
							+ game.getNormalNumber(game.getHero()
									.findResourceByID(Resource.ID_COIN)));
					showDlg_PlayerBuildingList();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			closeProgressDialogInThread();
		}
	}

	/**
	 * Second half of onFightPlayer when the opponent was not cached. NPC heroes are cached so the
	 * next fight against them needs no request, and then the fight starts.
	 */
	private void act_http_gethero(String msg) {
		try {
			GetHeroRes res = NetAdapter.gson.fromJson(msg, GetHeroRes.class);
			Hero hero = res.getRetHero();
			if (hero != null) {
				if (hero.getType() == Hero.TYPE_NPC) {
					game.addNpcHero(hero);
				}
				fightByControl(null, hero, res.getEnergycost(), res.getSpid(),
						res.getOccupyaspid());
			}
		} catch (Exception e) {
			e.printStackTrace();
			closeProgressDialogInThread();
		}
	}

	/**
	 * Handles both outcomes of an occupy request. A reason of "occupied" means the building
	 * already had an owner, so the marker, owner record and title are updated from the returned
	 * owner. Otherwise the current hero now holds it: the icon switches to the own colour, the
	 * held count for that type is set, the occupy cost is subtracted locally, and missions are
	 * synced.
	 */
	private void act_http_occupybuilding(String msg) {
		try {
			OccupyBuildingRes res = NetAdapter.gson.fromJson(msg,
					OccupyBuildingRes.class);
			SpawnPointInfo spi = getSpawnPointInfo(res.getSpawnpointid());
			if (spi != null) {
				String buildingname = game.getMpBuilding()
						.get(spi.spr.getAsp().getFkobjectid()).getName();
				if (res.getReason() != null && res.getReason().equals("occupied")) {
					// 别人的
					if (spi.spr.getAsp().getFkobjectid() == Building.ID_TOWER) {
						if (res.getOwner().getFkheroid() == game.getHero().getId()) {
							spi.marker.setIcon(tower_blue);
						} else {
							spi.marker.setIcon(tower_red);
						}
					} else if (spi.spr.getAsp().getFkobjectid() == Building.ID_GERMMINE
							|| spi.spr.getAsp().getFkobjectid() == Building.ID_IRONMINE
							|| spi.spr.getAsp().getFkobjectid() == Building.ID_LOGGINGCAMP) {
						if (res.getOwner().getFkheroid() == game.getHero().getId()) {
							spi.marker.setIcon(mpMapObjectBitmap.get(game
									.getBuildingModelID(spi.spr.getAsp()
											.getFkobjectid())
									+ "_green"));
						} else {
							spi.marker.setIcon(mpMapObjectBitmap.get(game
									.getBuildingModelID(spi.spr.getAsp()
											.getFkobjectid())
									+ "_red"));
						}
					}

					HeroAndAtlasSpawnPointMap hasp_temp = new HeroAndAtlasSpawnPointMap();
					spi.spr.setHasp(hasp_temp);
					hasp_temp.setFkatlasspawnpointid(res.getSpawnpointid());
					hasp_temp.setFkheroid(res.getOwner().getFkheroid());
					hasp_temp.setHeroname(res.getOwner().getHeroname());
					hasp_temp.setStarttime(res.getOwner().getStarttime());

					spi.marker.setTitle(buildingname + "["
							+ game.getNormalName(res.getOwner().getHeroname())
							+ "]");
				} else {
					game.sound_towerlight.play(game.getSoundVolumn());
					if (spi.spr.getAsp().getFkobjectid() == Building.ID_TOWER) {
						spi.marker.setIcon(tower_blue);
						game.getHero().setObc_tower(res.getOccupycount());
					} else if (spi.spr.getAsp().getFkobjectid() == Building.ID_GERMMINE
							|| spi.spr.getAsp().getFkobjectid() == Building.ID_IRONMINE
							|| spi.spr.getAsp().getFkobjectid() == Building.ID_LOGGINGCAMP) {
						spi.marker.setIcon(mpMapObjectBitmap.get(game
								.getBuildingModelID(spi.spr.getAsp()
										.getFkobjectid())
								+ "_green"));
						if (spi.spr.getAsp().getFkobjectid() == Building.ID_GERMMINE) {
							game.getHero().setObc_mine_gem(res.getOccupycount());
						} else if (spi.spr.getAsp().getFkobjectid() == Building.ID_IRONMINE) {
							game.getHero().setObc_mine_iron(res.getOccupycount());
						} else {
							game.getHero().setObc_mine_wood(res.getOccupycount());
						}
					}

					HeroAndAtlasSpawnPointMap hasp_temp = new HeroAndAtlasSpawnPointMap();
					spi.spr.setHasp(hasp_temp);
					hasp_temp.setFkatlasspawnpointid(res.getSpawnpointid());
					hasp_temp.setFkheroid(game.getHero().getId());
					hasp_temp.setHeroname(game.getHero().getName());
					// The server start time arrives as milliseconds and is stored as a Date; the
					// tower and mine dialogs turn it into a remaining time.
					hasp_temp.setStarttime(new Date(res.getStarttime()));

					spi.marker.setTitle(buildingname + "["
							+ game.getNormalName(game.getHero().getName()) + "]");

					// 减金币
					game.getHero()
							.delResource(Resource.ID_COIN, game.occupybuildingcost);

					// 任务
					Map<Integer, HeroAndMissionMap> mpAffectMission = res
							.getMpAffectMission();
					game.getHero().synMissionContent(mpAffectMission);
					if (mpAffectMission != null) {
						for (Map.Entry<Integer, HeroAndMissionMap> entry : mpAffectMission
								.entrySet()) {
							HeroAndMissionMap hmm = entry.getValue();
							if (hmm.getStatus() == 1) {
								showToast(null,
										"[" + hmm.getMission().getName()
												+ "]任务完成", Toast.LENGTH_SHORT,
										Gravity.BOTTOM);
							}
						}
					}

					synResInfoThread();

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			closeProgressDialogInThread();
		}
	}

	/**
	 * Adds a marker for the built tower if the reply's spawn point is not on the map yet;
	 * otherwise it replaces the stored record. The lookup and the insert happen while holding
	 * lock_spawnpoint, so other helpers that take that lock cannot interleave with them. Unless
	 * flag is 1, the coin total is set and the tower joins the hero's view-tower list.
	 */
	private void act_http_build(String msg) {
		try {
			BuildRes res = NetAdapter.gson.fromJson(msg, BuildRes.class);
			String strTitle = "";
			synchronized (lock_spawnpoint) {
				SpawnPointInfo spi = getSpawnPointInfo(res.getSpr().getAsp().getId());
				if (spi == null) {
					int zindex = 0;
					spi = new SpawnPointInfo();
					spi.spr = res.getSpr();
					BitmapDescriptor bd = null;
					if (spi.spr.getAsp().getType() == ObjectType.TYPE_PLAYER_BUILDING) {
						zindex = 2;
						bd = mpMapObjectBitmap.get("buildingcell_tower");
						if (spi.spr.getHasp() == null) {
							bd = null;
						} else {
							if (spi.spr.getHasp().getFkheroid() != game.getHero()
									.getId()) {
								bd = mpMapObjectBitmap
										.get("buildingcell_tower_other");
							}
						}
					}
					if (bd != null) {
						spi.marker = makeMarker(
								makeLL(spi.spr.getPosx(), spi.spr.getPosy()), bd,
								strTitle, zindex, 0, spi.spr.getAsp().getId());
						addSpawnPointInfo(spi);
					}
				} else
					spi.spr = res.getSpr();
				if (res.getFlag() != 1) {
					game.getHero().setResourceCount(Resource.ID_COIN,
							res.getCoinremain());
					game.getHero().addViewTower(res.getSpr().getHasp());
				}
			}
			synResInfoThread();

		} catch (Exception e) {
			e.printStackTrace();
			progressDialog.cancel();
		}
	}

	/**
	 * Sends a short chat message to another hero by name, and ignores blank text. The reply only
	 * closes the progress dialog.
	 */
	private void act_sendmsg(final int heroid, final String heroname,
			final int type, String msg) {
		if (msg == null || msg.trim().isEmpty())
			return;
		MessageInfo mi = new MessageInfo();
		mi.setContent(msg);
		mi.setFromhero(game.getHero().getName());
		mi.setSendtime(System.currentTimeMillis());
		mi.setTohero(heroname);
		mi.setType(type);

		showMessageDlg(GameClient.msg_transfering);

		SendMsgReq req = new SendMsgReq();
		req.setLi(game.getLoginid());
		req.setPi(game.getHero().getId());
		req.setMi(mi);
		NetAdapter.sendMsg(req, operationHttpResponse);
	}

	/**
	 * Checks the typed name, then refuses to build when a non-movable spawn point stands exactly
	 * on the hero's last synced micro-degree position. Positions even one micro-degree apart count
	 * as free.
	 */
	private void act_build_tower() {
		String name = et_playerbuilding_name.getText().toString().trim();
		if (name.isEmpty() || game.availableString(name) == false) {
			showMessageDlg_ok("请输入正确名字");
			return;
		}
		window_playerbuilding.dismiss();

		int asp_x = game.getHero().getPositionx();
		int asp_y = game.getHero().getPositiony();
		synchronized (lock_spawnpoint) {
			for (Map.Entry<Integer, SpawnPointInfo> entry : mpSpawnPointIDToSpawnPointInfo
					.entrySet()) {
				SpawnPointInfo spi = entry.getValue();
				AtlasSpawnPoint asp = spi.spr.getAsp();
				if (asp.isMovable() == false && asp_x == asp.getCur_x()
						&& asp_y == asp.getCur_y()) {
					showMessageDlg_ok("已被占用，换个地方试试");
					return;
				}
			}
		}
		act_build(ObjectType.HEROBUILDING_TOWER, name, asp_x,
				asp_y);
	}

	/**
	 * Checks the cost from ObjectType.mpBuildCost against the hero's coins before sending. With a
	 * cost of 500 and 400 coins, the shortfall message shows 500 and no request is sent.
	 */
	private void act_build(int buildingtype, String name, int px, int py) {
		int coincost = ObjectType.mpBuildCost.get(buildingtype).intValue();
		if (game.getHero().findResourceByID(Resource.ID_COIN) < coincost) {
			showMessageDlg_ok("金币不足" + coincost);
			return;
		}

		showMessageDlg(GameClient.msg_transfering);

		BuildReq req = new BuildReq();
		req.setLi(game.getLoginid());
		req.setPi(game.getHero().getId());
		req.setBuildingtype(buildingtype);
		req.setPosx(px);
		req.setPosy(py);
		req.setName(name);

		NetAdapter.sendMsg(req, operationHttpResponse);
	}

	/**
	 * Leaves the map without clearing it, then opens the group fight screen; both steps run on the
	 * UI thread.
	 */
	private void showGroupFightScreen() {
		myUIHandler.post(new Runnable() {
			@Override
			public void run() {
				ReturnToGameScreen();
				game.showGroupFightScreenInThread();
			}
		});
	}

	/**
	 * Reads the energy that showDlg_mine computed. If the hero has enough, the timed collect popup
	 * starts, and the request is sent only when its progress bar fills.
	 */
	private void act_mine_collect(Bundle bundle) {
		int needenergy = bundle.getInt("needenergy");
		int buildingid = bundle.getInt("buildingid");
		int aspid = bundle.getInt("aspid");
		if (needenergy > game.getHero().getEnergycur()) {
			showMessageDlg_ok("能量不足" + needenergy);
			return;
		}
		showDlg_minecollect(aspid, buildingid, needenergy);
	}

	/**
	 * Checks run in this order: coins first, then a silent return for the hero's own building. An
	 * owned mine leads to a fight against its owner, with this spawn point as the occupy target;
	 * an owned tower only reports that it is taken. A free building is refused once the hero's
	 * count for that type reaches the maxtowercount setting, 40 by default; otherwise an occupy
	 * request is sent.
	 */
	private void act_building_occupy(Bundle bundle) {
		int ownerid = bundle.getInt("ownerid");
		int buildingid = bundle.getInt("buildingid");
		int aspid = bundle.getInt("aspid");
		if (game.getHero().findResourceByID(Resource.ID_COIN) < game.occupybuildingcost) {
			showMessageDlg_ok("金币不足" + game.occupybuildingcost);
			return;
		}

		if (ownerid == game.getHero().getId())
			return;
		if (ownerid > 0) {
			if (buildingid == Building.ID_GERMMINE
					|| buildingid == Building.ID_IRONMINE
					|| buildingid == Building.ID_LOGGINGCAMP) {
				onFightPlayer(Hero.TYPE_PLAYER, ownerid, 0, false, 0, aspid);
			} else
				showMessageDlg_ok("已被占有");
		} else {
			// Anything that is not one of the three mine types counts against the tower total.
			int buildingcurcount;
			if (buildingid == Building.ID_GERMMINE) {
				buildingcurcount = game.getHero().getObc_mine_gem();
			} else if (buildingid == Building.ID_IRONMINE) {
				buildingcurcount = game.getHero().getObc_mine_iron();
			} else if (buildingid == Building.ID_LOGGINGCAMP) {
				buildingcurcount = game.getHero().getObc_mine_wood();
			} else {
				buildingcurcount = game.getHero().getObc_tower();
			}
			if (buildingcurcount >= game.sysconfig.getConfigValue_int(
					"maxtowercount", 40)) {
				showMessageDlg_ok("已达最大值"
						+ game.sysconfig.getConfigValue_int("maxtowercount", 40)
						+ "个");
				return;
			}
			showMessageDlg(GameClient.msg_transfering);
			// 同步占据
			OccupyBuildingReq req = new OccupyBuildingReq();
			req.setLi(game.getLoginid());
			req.setPi(game.getHero().getId());
			req.setSpawnpointid(aspid);
			NetAdapter.sendMsg(req, operationHttpResponse);
		}
	}

	/**
	 * Entry point for every fight. It refuses when no creatures are selected, when energy is
	 * short, or when a global NPC's spawn point reports that it is finished. A cached NPC is
	 * fought at once; otherwise a GetHeroReq fetches the opponent, and act_http_gethero continues
	 * with fightByControl.
	 */
	public void onFightPlayer(int herotype, int heroid, int spid,
			boolean global, int energycost, int occupyaspid) {
		if (game.getHero().getMpHeroAndCreature_selected() == null
				|| game.getHero().getMpHeroAndCreature_selected().size() == 0) {
			showMessageDlg_ok("没有设置上场兵种");
		} else {
			if (energycost > game.getHero().getEnergycur()) {
				showMessageDlg_ok("能量不足" + energycost);
			} else {
				if (herotype == Hero.TYPE_NPC) {
					SpawnPointInfo spi = getSpawnPointInfo(spid);
					if (spi != null) {
						if (spi.spr.getAsp().getGlobal() == 1) {
							boolean finish = spi.spr.getAsp().isFinish();
							if (finish) {
								showMessageDlg_ok("已被击败，等待刷新");
								return;
							}
						}
					}
				}

				Hero objhero = null;
				if (herotype == Hero.TYPE_NPC) {
					objhero = game.getNpcHero(heroid);
				}
				if (objhero == null) {
					showMessageDlg(GameClient.msg_transfering);
					GetHeroReq req = new GetHeroReq();
					req.setLi(game.getLoginid());
					req.setPi(game.getHero().getId());
					req.setHeroid(heroid);
					req.setSpid(spid);
					req.setOccupyaspid(occupyaspid);
					req.setHerotype(herotype);

					NetAdapter.sendMsg(req, operationHttpResponse);
				} else {
					fightByControl(null, objhero, energycost, spid, occupyaspid);
				}
			}
		}
	}

	/**
	 * Sets up a BattleAIByControl for the hero, or for attackhero when one is given, against
	 * objhero. Obstacle blocks are used only against players or when the attacker is a GroupHero.
	 * Creature health comes from the spawn point while it is still on the map. In auto mode the
	 * battle is simulated here: an NPC loss goes straight to the result screen with no request,
	 * and any other outcome is sent as a fight result. Without auto mode the manual battle screen
	 * opens.
	 */
	private void fightByControl(Hero attackhero, Hero objhero, int energycost,
			int spawnpointid, int occupyaspid) {
		// newRandomHcm is shared between fights and is emptied before each new AI receives it.
		newRandomHcm.clear();
		FightRank fr_hero = game.findFightRankByScore(game.getHero()
				.getFightscore());
		FightRank fr_obj = null;
		List<Point> lstBlocks = null;
		if (objhero.getType() == Hero.TYPE_PLAYER) {
			fr_obj = game.findFightRankByScore(objhero.getFightscore());
			lstBlocks = game.getRandomBlock();

		}
		if (attackhero instanceof GroupHero) {
			lstBlocks = game.getRandomBlock();
		}

		SpawnPointInfo spi = getSpawnPointInfo(spawnpointid);
		mpCreatureHp = null;
		if (spi != null) {
			mpCreatureHp = spi.spr.getAsp().makeCreatureHp();
		}
		Hero mainHero = game.getHero();
		if (attackhero != null) {
			mainHero = attackhero;
		}
		BattleAIByControl ai = new BattleAIByControl(mainHero, objhero,
				mainHero.getId(), game.getMpCreatureForRandom(), newRandomHcm,
				energycost, fr_hero, fr_obj, mpCreatureHp,
				game.mpCreatureToCombine, lstBlocks);
		if (game.getAutoBattle()) {
			ai.setAuto(true);
			ai.InitControl();

			lstActions = new LinkedList<BattleAction>();
			ai.stepBattleAction(lstActions);
			if (objhero.getType() == Hero.TYPE_NPC && ai.isWin() == false) {
				FightResult fr = new FightResult();
				fr.setWinHeroid(ai.getWinid());
				showBattleResultScreen(fr);
			} else {
				showMessageDlgInThread(GameClient.msg_transfering);
				GetFightResultReq req = ai.makeSynFightResult(game.getLoginid(),
						game.getHero().getId(), 0, spawnpointid, 0, false);
				req.setOccupyaspid(occupyaspid);

				NetAdapter.sendMsg(req, operationHttpResponse);
			}
		} else {
			showBattleScreen(mainHero, null, ai, false, spawnpointid,
					mpCreatureHp, occupyaspid);
		}
	}

	/**
	 * Leaves the map with its markers kept, then hands the AI to the game's battle screen, on the
	 * UI thread.
	 */
	private void showBattleScreen(final Hero heroleft, final FightResult fr,
			final BattleAIByControl ai, final boolean initaction,
			final int spid, final Map<Integer, Long> mpCreatureHp,
			final int occupyaspid) {
		myUIHandler.post(new Runnable() {
			@Override
			public void run() {
				ReturnToGameScreen();
				game.showBattleScreenInThread(heroleft, null, null, ai, 0,
						initaction, spid, mpCreatureHp, false, occupyaspid);
			}
		});
	}

	/**
	 * Uses UpdateUI2(1), which fully clears the map and skips the main music, before showing the
	 * result.
	 */
	private void showBattleResultScreen(final FightResult fr) {
		myUIHandler.post(new Runnable() {
			@Override
			public void run() {
				UpdateUI2(1);
				game.showBattleResultScreen(fr, null);
			}
		});
	}

	/**
	 * Always reports the tap as handled after routing it to clickMarker.
	 */
	class MarkerListener implements BaiduMap.OnMarkerClickListener {
		@Override
		public boolean onMarkerClick(Marker marker) {
			clickMarker(marker);
			return true;
		}
	}

	/**
	 * Shared by map taps and the nearby list. The distance in metres from the marker to the
	 * current location data sets the energy costs and decides whether a box can be opened: with a
	 * view scope of 200, only boxes within 100 m open. Type 0 markers are routed by spawn point
	 * kind, and type 1 goes to the player dialog.
	 */
	private boolean clickMarker(Marker marker) {
		Bundle bundle = marker.getExtraInfo();
		if (bundle != null) {
			int type = bundle.getInt("type");
			int id = bundle.getInt("id");
			double dis = DistanceUtil.getDistance(
					marker.getPosition(),
					new LatLng(mBaiduMap.getLocationData().latitude, mBaiduMap
							.getLocationData().longitude));

			if (type == 0) {
				SpawnPointInfo spi = getSpawnPointInfo(id);
				if (spi != null) {
					if (spi.spr.getAsp().getType() == ObjectType.TYPE_BUILDING) {
						if (spi.spr.getAsp().getFkobjectid() == Building.ID_TOWER) {
							showDlg_Tower(spi);
						} else if (spi.spr.getAsp().getFkobjectid() == Building.ID_GERMMINE
								|| spi.spr.getAsp().getFkobjectid() == Building.ID_IRONMINE
								|| spi.spr.getAsp().getFkobjectid() == Building.ID_LOGGINGCAMP) {
							showDlg_mine(spi, (long) dis);
						} else {
							showDlg_BuffTower(spi);
						}
					} else if (spi.spr.getAsp().getType() == ObjectType.TYPE_HERO) {
						game.sound_openwindow.play(game.getSoundVolumn());
						if (spi.spr.getAsp().isHeroGlobal()) {
							// 世界
							showDlg_GlobalHero(spi, (long) dis);
						} else {
							// 本地
							showDlg_GroupHero(spi, (long) dis);
						}
					} else if (spi.spr.getAsp().getType() == ObjectType.TYPE_BOX) {
						Log.d("dis", "dis=" + dis + " view="
								+ game.getHero().getViewscope() / 2);
						if (dis > game.getHero().getViewscope() / 2) {
							showMessageDlg_ok("不在视野范围");
							return true;
						}
						Box box = game.getMpBox().get(
								spi.spr.getAsp().getFkobjectid());
						if (box != null) {
							showMessageDlg(GameClient.msg_transfering);
							OpenBoxReq req = new OpenBoxReq();
							req.setLi(game.getLoginid());
							req.setPi(game.getHero().getId());
							req.setBoxid(spi.spr.getAsp().getFkobjectid());
							req.setSpawnpointid(spi.spr.getAsp().getId());
							NetAdapter.sendMsg(req, operationHttpResponse);
						}
					} else if (spi.spr.getAsp().getType() == ObjectType.TYPE_PLAYER_BUILDING) {
						HeroAndAtlasSpawnPointMap hasp = spi.spr.getHasp();
						if (hasp != null) {
							showMessageDlg_ok("玩家["
									+ game.getNormalName(hasp.getHeroname())
									+ "]占有");
						}
					}
				}
			} else if (type == 1) {
				MapHeroInfo mhi = mpOtherPlayerInfo.get(id);
				if (mhi != null) {
					showDlg_Player(mhi, (long) dis);
				}
			}
		}
		return true;
	}

	/**
	 * The fight energy is fightplayer_energy scaled by disflag for this distance, then rounded.
	 * The energy and the player record go into bt_player_fight's tag, which every button of this
	 * dialog reads.
	 */
	private void showDlg_Player(MapHeroInfo mhi, long dis) {
		int needenergy = Math.round(game.fightplayer_energy
				* game.disflag(dis));
		HeroInfo hi = mhi.ahi.getHi();
		FightRank fr = game.findFightRankByScore(hi.getFightscore());
		tv_player_fightpower.setText(hi.getFightpower() + "");
		tv_player_fightrank.setText(fr.getName());
		tv_player_name.setText(game.getNormalName(hi.getName()));
		tv_player_rank.setText(hi.getRank() + "");
		iv_player.setImageDrawable(findFightRankDrawable(fr.getRank()));

		Map<String, Object> mp = new LinkedHashMap<String, Object>();
		mp.put("energycost", needenergy);
		mp.put("mhi", mhi);
		bt_player_fight.setTag(mp);
		window_player.setFocusable(true);
		window_player.update();
		window_player.showAtLocation(mMapView, Gravity.CENTER_VERTICAL, 0, 0);
	}

	/**
	 * Does nothing when the NPC is missing from the atlas hero table. The dialog image key is the
	 * hero model id plus _dlg.
	 */
	private void showDlg_GroupHero(SpawnPointInfo spi, long dis) {
		int needenergy = Math.round(game.fightnpc_energy
				* game.disflag(dis));
		HeroInfo heroInfo = game.getMpNpcHeroInAtlas().get(
				spi.spr.getAsp().getFkobjectid());
		if (heroInfo != null) {
			tv_grouphero_name.setText(heroInfo.getName());
			tv_grouphero_rank.setText(heroInfo.getRank() + "");
			tv_grouphero_energy.setText("" + needenergy);
			Map<String, Object> bundle = new LinkedHashMap<String, Object>();
			bundle.put("energy", needenergy);
			bundle.put("asp", spi.spr.getAsp());
			bt_grouphero_enter.setTag(bundle);

			iv_grouphero.setImageDrawable(mpObjectDrawable.get(game
					.getHeroModelID(spi.spr.getAsp().getFkobjectid())
					+ "_dlg"));

			window_grouphero.setFocusable(true);
			window_grouphero.update();
			window_grouphero.showAtLocation(mMapView, Gravity.CENTER_VERTICAL, 0, 0);
		}
	}

	/**
	 * Does nothing when the NPC is missing from the atlas hero table. The energy is
	 * fightnpc_energy scaled by disflag for this distance, shown on the fight button and stored in
	 * its tag with the hero and spawn point ids.
	 */
	private void showDlg_GlobalHero(SpawnPointInfo spi, long dis) {
		int needenergy = Math.round(game.fightnpc_energy
				* game.disflag(dis));
		HeroInfo heroInfo = game.getMpNpcHeroInAtlas().get(
				spi.spr.getAsp().getFkobjectid());
		if (heroInfo == null)
			return;
		tv_globalhero_name.setText(heroInfo.getName());
		bt_globalhero_fight.setText("能量-" + needenergy);
		iv_globalhero.setImageDrawable(mpObjectDrawable.get(game
				.getHeroModelID(heroInfo.getId())));

		// 血条
		if (spi.spr.getAsp().getMpCreatureHp() != null) {
			// Sums health over all creatures at the point: creatures at 60 of 100 and 50 of 50
			// give progress 110 of 150. Without health data the bar keeps the values from its last
			// use.
			int maxhp = 0;
			int curhp = 0;
			for (Map.Entry<Integer, CreatureHp> entry : spi.spr.getAsp()
					.getMpCreatureHp().entrySet()) {
				CreatureHp ch = entry.getValue();
				maxhp += ch.getMaxhp();
				curhp += ch.getCurhp();
			}
			pb_globalhero.setMax(maxhp);
			pb_globalhero.setProgress(curhp);
		}
		Bundle bundle = new Bundle();
		bundle.putInt("heroid", heroInfo.getId());
		bundle.putInt("aspid", spi.spr.getAsp().getId());
		bundle.putInt("energycost", needenergy);
		bt_globalhero_fight.setTag(bundle);
		window_globalhero.setFocusable(true);
		window_globalhero.update();
		window_globalhero.showAtLocation(mMapView, Gravity.CENTER_VERTICAL, 0, 0);
	}

	/**
	 * Build is refused once the hero's view-tower count reaches pbuildingmaxcount.
	 */
	class ButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == bt_around) {

				showDlg_Around();
			} else if (v == bt_build) {
				if (game.getHero().getMpViewTower() != null
						&& game.getHero().getMpViewTower().size() >= game.pbuildingmaxcount) {
					showMessageDlg_ok("已经达到最大建筑数量"
										+ game.pbuildingmaxcount);
					return;
				}
				showDlg_Build();
			} else if (v == bt_viewtower) {
				showDlg_PlayerBuildingList();
			}
		}
	}

	/**
	 * Semicolons in the building remark become line breaks. The building and spawn point ids are
	 * stored in the open button's tag.
	 */
	private void showDlg_BuffTower(SpawnPointInfo spi) {
		Building building = game.getMpBuilding().get(
				spi.spr.getAsp().getFkobjectid());
		String buildingname = building.getName();
		String remark = building.getRemark().replaceAll(";", "\n");
		tv_bufftower_remark.setText(remark);
		tv_bufftower_name.setText(buildingname);
		tv_bufftower_count.setText("" + spi.spr.getAsp().getCount());
		game.sound_openwindow.play(game.getSoundVolumn());
		Bundle bundle = new Bundle();
		bundle.putInt("buildingid", spi.spr.getAsp().getFkobjectid());
		bundle.putInt("aspid", spi.spr.getAsp().getId());
		bt_bufftower_open.setTag(bundle);

		window_bufftower.setFocusable(true);
		window_bufftower.update();
		window_bufftower.showAtLocation(mMapView, Gravity.CENTER_VERTICAL, 0, 0);
	}

	/**
	 * A hero who already has the buff of this tower's kind gets no request and no message; the
	 * dialog is just closed.
	 */
	class BuffTowerButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Bundle bundle = (Bundle) v.getTag();
			if (bundle != null) {
				int objectid = bundle.getInt("buildingid");
				int aspid = bundle.getInt("aspid");

				window_bufftower.dismiss();
				if ((game.getHero().getBuff_attack() > 0 && objectid == Building.ID_TOWER_ATTACK)
						|| (game.getHero().getBuff_defend() > 0 && objectid == Building.ID_TOWER_DEFEND)
						|| (game.getHero().getBuff_critical() > 0 && objectid == Building.ID_TOWER_CRITICAL))
					return;
				showMessageDlg(GameClient.msg_transfering);
				GetBuffReq cr = new GetBuffReq();
				cr.setLi(game.getLoginid());
				cr.setPi(game.getHero().getId());
				cr.setSpawnpointid(aspid);
				NetAdapter.sendMsg(cr, operationHttpResponse);
			}
		}
	}

	/**
	 * Passes the energy cost and the spawn point to the game through its public fields before
	 * opening the group fight screen.
	 */
	class GroupHeroButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			window_grouphero.dismiss();
			@SuppressWarnings("unchecked")
			Map<String, Object> bundle = (Map<String, Object>) v.getTag();
			int energycost = (Integer) bundle.get("energy");
			game.energy_group = energycost;
			game.groupfight_asp = (AtlasSpawnPoint) bundle.get("asp");

			showGroupFightScreen();
		}
	}

	/**
	 * Starts an NPC fight against the global hero and passes the spawn point, so onFightPlayer can
	 * refuse a hero already defeated there.
	 */
	class GlobalHeroButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Bundle bundle = (Bundle) v.getTag();
			if (bundle != null) {
				window_globalhero.dismiss();
				int heroid = bundle.getInt("heroid");
				int aspid = bundle.getInt("aspid");
				int energycost = bundle.getInt("energycost");
				onFightPlayer(Hero.TYPE_NPC, heroid, aspid, true, energycost, 0);
			}
		}
	}

	/**
	 * The occupy button shows only for a vacant tower. The remaining hold time comes from
	 * formatRemainTime with occupymaxtime minutes.
	 */
	private void showDlg_Tower(SpawnPointInfo spi) {
		Building building = game.getMpBuilding().get(
				spi.spr.getAsp().getFkobjectid());
		String buildingname = building.getName();
		tv_tower_name.setText(buildingname);
		String remark = building.getRemark().replaceAll(";", "\n");
		tv_tower_remark.setText(remark);

		String heroname = "空置";
		int heroid = 0;
		long starttime = 0;
		if (spi.spr.getHasp() != null) {
			heroid = spi.spr.getHasp().getFkheroid();
			starttime = spi.spr.getHasp().getStarttime().getTime();
			heroname = spi.spr.getHasp().getHeroname();
		}
		if (heroid == 0) {
			bt_tower_occupy.setVisibility(Button.VISIBLE);
		} else {
			bt_tower_occupy.setVisibility(Button.INVISIBLE);
		}
		bt_tower_occupy.setText("金币-" + game.occupybuildingcost);
		game.sound_openwindow.play(game.getSoundVolumn());
		Bundle bundle = new Bundle();
		bundle.putInt("ownerid", heroid);
		bundle.putInt("buildingid", spi.spr.getAsp().getFkobjectid());
		bundle.putInt("aspid", spi.spr.getAsp().getId());
		bt_tower_occupy.setTag(bundle);

		tv_tower_owner.setText(game.getNormalName(heroname));
		tv_tower_timeremain.setText(formatRemainTime(starttime,
				game.occupymaxtime) + "分钟");
		window_tower.setFocusable(true);
		window_tower.update();
		window_tower.showAtLocation(mMapView, Gravity.CENTER_VERTICAL, 0, 0);
	}

	class TowerButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getTag() != null) {
				window_tower.dismiss();
				act_building_occupy((Bundle) v.getTag());
			}
		}
	}

	/**
	 * Rebuilds the list from a copy of the hero's view towers, one row per tower with abandon and
	 * transfer buttons. The header shows the count against pbuildingmaxcount and the upkeep per
	 * period as pbuildingcharge times the count; for example, 3 towers at 10 coins make 30.
	 */
	private void showDlg_PlayerBuildingList() {
		tl_playerbuilding_list.removeAllViews();
		Map<Integer, HeroAndAtlasSpawnPointMap> mp = game.getHero()
				.getCopyOfViewTower();
		Drawable dr_roundflag = mpObjectDrawable.get("roundflag");
		int i = ObjectType.mpBuildCost.get(ObjectType.HEROBUILDING_TOWER)
				.intValue() / 2;
		tv_playerbuildinglist.setText("瞭望塔数量" + mp.size() + "/"
				+ game.pbuildingmaxcount+"\n每"+game.pbuildingmaxtime+"分钟维修费:金币"+game.pbuildingcharge*mp.size());
		for (Map.Entry<Integer, HeroAndAtlasSpawnPointMap> entry : mp.entrySet()) {
			HeroAndAtlasSpawnPointMap hasp = entry.getValue();

			TableRow tr = new TableRow(this);
			tr.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.WRAP_CONTENT,
					TableRow.LayoutParams.WRAP_CONTENT));
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.WRAP_CONTENT,
					TableRow.LayoutParams.WRAP_CONTENT));
			iv.setImageDrawable(dr_roundflag);
			TextView tv1 = new TextView(this);
			tv1.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.WRAP_CONTENT,
					TableRow.LayoutParams.WRAP_CONTENT));
			tv1.setText(hasp.getName());
			tv1.setTextColor(Color.WHITE);
			tv1.setTextSize(20);

			Button bt1 = new Button(this);
			// The abandon button carries the owner record; the transfer button carries the spawn
			// point with its coordinates.
			bt1.setTag(hasp);
			bt1.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.WRAP_CONTENT,
					TableRow.LayoutParams.WRAP_CONTENT));
			bt1.setOnClickListener(playerBuildingTakeBackListener);
			bt1.setBackgroundResource(R.drawable.selector_bt);
			bt1.setTextSize(20);
			bt1.setTextColor(Color.RED);
			bt1.setText("废弃");

			Button bt2 = new Button(this);
			bt2.setTag(hasp.getAsp());
			bt2.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.WRAP_CONTENT,
					TableRow.LayoutParams.WRAP_CONTENT));
			bt2.setOnClickListener(playerBuildingTransferListener);
			bt2.setTextSize(20);
			bt2.setTextColor(Color.GREEN);
			bt2.setBackgroundResource(R.drawable.selector_bt);
			bt2.setText("传送");
			tr.addView(iv);
			tr.addView(tv1);
			tr.addView(bt1);
			tr.addView(bt2);

			tl_playerbuilding_list.addView(tr, new TableLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		}
		tl_playerbuilding_list.requestLayout();
		window_playerbuilding_list.setFocusable(true);
		window_playerbuilding_list.update();
		window_playerbuilding_list.showAtLocation(mMapView, Gravity.CENTER_VERTICAL, 0, 0);
	}

	/**
	 * Returns the minutes left of maxtime since starttime, counting whole elapsed minutes. With
	 * maxtime 60 and a start 25.5 minutes ago the result is 35. A starttime of 0, meaning vacant,
	 * and an overrun both give "0".
	 */
	private String formatRemainTime(long starttime, int maxtime) {
		String s = "0";
		if (starttime == 0) {
			s = "0";
		} else {
			long l = maxtime;
			try {
				int remaintime = (int) (l - ((System.currentTimeMillis() - starttime) / 1000 / 60));
				if (remaintime < 0) {
					remaintime = 0;
				}
				s = "" + remaintime;
			} catch (Exception e) {
			}
		}
		return s;
	}

	/**
	 * Anything that is not a gem or iron mine is shown as a logging camp. Collect is offered only
	 * for the hero's own mine, and occupy for every other case.
	 */
	private void showDlg_mine(SpawnPointInfo spi, long dis) {
		if (spi.spr.getAsp().getFkobjectid() == Building.ID_GERMMINE) {
			iv_mine.setImageDrawable(dr_mine_gem);
			tv_mine.setText("宝石矿");
		} else if (spi.spr.getAsp().getFkobjectid() == Building.ID_IRONMINE) {
			iv_mine.setImageDrawable(dr_mine_iron);
			tv_mine.setText("铁矿");
		} else {
			iv_mine.setImageDrawable(dr_mine_wood);
			tv_mine.setText("伐木场");
		}
		tv_mine_count.setText("" + spi.spr.getAsp().getCount());
		long starttime = 0;
		String heroname = "空置";
		int heroid = 0;
		if (spi.spr.getHasp() != null) {
			heroid = spi.spr.getHasp().getFkheroid();
			starttime = spi.spr.getHasp().getStarttime().getTime();
			heroname = spi.spr.getHasp().getHeroname();
		}
		if (heroid == game.getHero().getId()) {
			bt_mine_collect.setVisibility(Button.VISIBLE);
			bt_mine_occupy.setVisibility(Button.INVISIBLE);
		} else {
			bt_mine_collect.setVisibility(Button.INVISIBLE);
			bt_mine_occupy.setVisibility(Button.VISIBLE);
		}
		bt_mine_occupy.setText("金币-" + game.occupybuildingcost);
		tv_mine_owner.setText(game.getNormalName(heroname));
		int remaintime = 0;
		// Remaining seconds are occupymaxtime minutes minus the elapsed seconds: 60 minutes with
		// 1500 s elapsed leaves 2100. Utils.makeTimeString2 formats the result.
		if (starttime > 0) {
			remaintime = (int) (game.occupymaxtime * 60 - ((System
					.currentTimeMillis() / 1000) - (starttime / 1000)));
		}
		if (remaintime < 0)
			remaintime = 0;
		tv_mine_time.setText(Utils.makeTimeString2(remaintime));

		// Collect energy is the collect ActionCost scaled by disflag for this distance, then
		// rounded.
		int collect_energy = game.getMpActionCost()
				.get(ActionCost.ID_COLLECT).getCost();
		int needenergy = Math.round(collect_energy * game.disflag(dis));
		bt_mine_collect.setText("能量-" + needenergy);

		Bundle bundle2 = new Bundle();
		bundle2.putInt("ownerid", heroid);
		bundle2.putInt("buildingid", spi.spr.getAsp().getFkobjectid());
		bundle2.putInt("aspid", spi.spr.getAsp().getId());
		bundle2.putInt("needenergy", needenergy);

		// The bundle goes on the dialog layout, not on a button, because MineButtonListener serves
		// both buttons and reads it from there.
		layout_dlg_mine.setTag(bundle2);
		window_mine.setFocusable(true);
		window_mine.update();
		window_mine.showAtLocation(mMapView, Gravity.CENTER_VERTICAL, 0, 0);
	}

	private void showDlg_dropInThread(final List<DropInfo> lstDropInfo) {
		myUIHandler.post(new Runnable() {
			@Override
			public void run() {
				showDlg_drop(lstDropInfo);
			}
		});
	}

	class PlayerBuildingListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == bt_playerbuilding_build) {
				act_build_tower();
			}
		}
	}

	/**
	 * Clears the name field and shows the upkeep per period and the build cost.
	 */
	private void showDlg_Build() {
		et_playerbuilding_name.setText("");
		tv_playerbuilding_des.setText("每"+game.pbuildingmaxtime+"分钟维护费:"+game.pbuildingcharge+"金币");
		bt_playerbuilding_build.setText("金币-"
				+ ObjectType.mpBuildCost.get(ObjectType.HEROBUILDING_TOWER));
		window_playerbuilding.setFocusable(true);
		window_playerbuilding.update();
		window_playerbuilding.showAtLocation(mMapView, Gravity.CENTER_VERTICAL, 0, 0);
	}

	/**
	 * Handles three sources. The confirm button sends the take-back request for the owner record
	 * set as its tag, and cancel closes the confirm popup. Any other view is a list row's abandon
	 * button, which opens the confirm popup.
	 */
	class PlayerBuildingTakeBackListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == bt_takeback_ok) {
				window_takeback.dismiss();
				HeroAndAtlasSpawnPointMap hasp = (HeroAndAtlasSpawnPointMap) v
						.getTag();
				if (hasp == null)
					return;
				showMessageDlg(GameClient.msg_transfering);
				TakebackBuildingReq req = new TakebackBuildingReq();
				req.setLi(game.getLoginid());
				req.setPi(game.getHero().getId());
				req.setAspid(hasp.getFkatlasspawnpointid());
				NetAdapter.sendMsg(req, operationHttpResponse);
			} else if (v == bt_takeback_cancel) {
				window_takeback.dismiss();
			} else {
				HeroAndAtlasSpawnPointMap hasp = (HeroAndAtlasSpawnPointMap) v
						.getTag();
				if (hasp == null)
					return;
				showDlg_TakeBack(hasp);
			}
		}
	}

	/**
	 * The refund shown is half the tower build cost using integer division, so a cost of 1001
	 * shows 500.
	 */
	private void showDlg_TakeBack(HeroAndAtlasSpawnPointMap hasp) {
		int redrawcoin = ObjectType.mpBuildCost
				.get(ObjectType.HEROBUILDING_TOWER) / 2;
		tv_takeback_des.setText("废弃[" + hasp.getName() + "]\n金币+" + redrawcoin);
		bt_takeback_ok.setTag(hasp);
		window_takeback.setFocusable(true);
		window_takeback.update();
		window_takeback.showAtLocation(mMapView, Gravity.CENTER_VERTICAL, 0, 0);
	}

	/**
	 * A list row moves the player's map position to the tower, syncs from there and turns on
	 * transfer mode. In transfer mode onReceiveLocation keeps syncing the map position instead of
	 * the GPS reading. The return button turns transfer mode off, so the next reading syncs the
	 * real location.
	 */
	class PlayerBuildingTransferListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == bt_playerbuildinglist_return) {
				inTransfering = false;
				isFirstLoc = true;
			} else {
				isFirstLoc = true;
				AtlasSpawnPoint asp = (AtlasSpawnPoint) v.getTag();
				if (asp == null)
					return;
				LatLng ll = makeLL(asp.getCur_x(), asp.getCur_y());
				setMapPos(ll.latitude, ll.longitude);

				String city = "";
				String district = "";
				String province = "";
				if (game.getHero().getLocation() != null) {
					city = game.getHero().getLocation().getCity();
					district = game.getHero().getLocation().getDistrict();
					province = game.getHero().getLocation().getProvince();
				}
				synPos(city, "", district, province, ll.latitude, ll.longitude);
				inTransfering = true;
			}
		}
	}

	/**
	 * Takes snapshots of both marker maps, then lists the spawn points grouped by kind in a fixed
	 * order and, within a kind, by whole-metre distance, followed by other players by distance.
	 * Kind keys run 1 for towers, 2 to 4 for the three mines, 5 to 7 for the buff towers, 8 for
	 * boxes, 9 for global heroes, 10 for local heroes and 11 for the rest. Buildings of other
	 * kinds stay at 0 and are listed first.
	 */
	private void showDlg_Around() {
		List<SpawnPointInfo> lstAsp = new LinkedList<SpawnPointInfo>();
		try {
			synchronized (lock_spawnpoint) {
				for (Map.Entry<Integer, SpawnPointInfo> entry : mpSpawnPointIDToSpawnPointInfo
						.entrySet()) {
					lstAsp.add(entry.getValue());
				}
			}
		} catch (Exception e) {
		}
		List<MapHeroInfo> lstMhi = new LinkedList<MapHeroInfo>();
		try {
			for (Map.Entry<Integer, MapHeroInfo> entry : mpOtherPlayerInfo
					.entrySet()) {
				lstMhi.add(entry.getValue());
			}
		} catch (Exception e) {
		}

		tl_around_items.removeAllViews();
		// 排序
		TreeMap<Integer, TreeMap<Long, List<SpawnPointInfo>>> mp = new TreeMap<Integer, TreeMap<Long, List<SpawnPointInfo>>>();
		MyLocationData mld = mBaiduMap.getLocationData();
		for (int i = 0; i < lstAsp.size(); i++) {
			SpawnPointInfo spi = lstAsp.get(i);
			// Distances are truncated to whole metres, and points at the same metre keep the order
			// they had in the snapshot.
			long dis = (long) DistanceUtil.getDistance(spi.marker.getPosition(),
					new LatLng(mld.latitude, mld.longitude));
			int type = spi.spr.getAsp().getType();
			int objid = spi.spr.getAsp().getFkobjectid();
			int key = 0;
			if (type == ObjectType.TYPE_BUILDING) {
				if (objid == Building.ID_TOWER) {
					key = 1;
				} else if (objid == Building.ID_GERMMINE) {
					key = 2;
				} else if (objid == Building.ID_IRONMINE) {
					key = 3;
				} else if (objid == Building.ID_LOGGINGCAMP) {
					key = 4;
				} else if (objid == Building.ID_TOWER_ATTACK) {
					key = 5;
				} else if (objid == Building.ID_TOWER_CRITICAL) {
					key = 6;
				} else if (objid == Building.ID_TOWER_DEFEND) {
					key = 7;
				}
			} else if (type == ObjectType.TYPE_BOX) {
				key = 8;
			} else if (type == ObjectType.TYPE_HERO) {
				if (spi.spr.getAsp().isHeroGlobal())
					key = 9;
				else
					key = 10;
			} else {
				key = 11;
			}
			TreeMap<Long, List<SpawnPointInfo>> tm = mp.get(key);
			if (tm == null) {
				tm = new TreeMap<Long, List<SpawnPointInfo>>();
				mp.put(key, tm);
			}

			List<SpawnPointInfo> lst = tm.get(dis);
			if (lst == null) {
				lst = new LinkedList<SpawnPointInfo>();
				tm.put(dis, lst);
			}
			lst.add(spi);
		}
		for (Map.Entry<Integer, TreeMap<Long, List<SpawnPointInfo>>> entry : mp
				.entrySet()) {
			int key = entry.getKey();
			TreeMap<Long, List<SpawnPointInfo>> tm = entry.getValue();
			for (Map.Entry<Long, List<SpawnPointInfo>> e2 : tm.entrySet()) {
				long dis = e2.getKey();
				List<SpawnPointInfo> lst = e2.getValue();
				for (int i = 0; i < lst.size(); i++) {
					SpawnPointInfo spi = lst.get(i);
					addSpawnPointInfoToTableList(spi, dis);
				}
			}
		}
		TreeMap<Long, List<MapHeroInfo>> mpPlayer = new TreeMap<Long, List<MapHeroInfo>>();
		for (int i = 0; i < lstMhi.size(); i++) {
			MapHeroInfo mhi = lstMhi.get(i);
			long dis = (long) DistanceUtil.getDistance(mhi.marker.getPosition(),
					new LatLng(mld.latitude, mld.longitude));
			List<MapHeroInfo> lst = mpPlayer.get(dis);
			if (lst == null) {
				lst = new LinkedList<MapHeroInfo>();
				mpPlayer.put(dis, lst);
			}
			lst.add(mhi);
		}

		for (Map.Entry<Long, List<MapHeroInfo>> entry : mpPlayer.entrySet()) {
			long dis = entry.getKey();
			List<MapHeroInfo> lst = entry.getValue();
			for (int i = 0; i < lst.size(); i++) {
				addMapHeroInfoToTableList(lst.get(i), dis);
			}
		}
		tl_around_items.requestLayout();
		window_around.setFocusable(true);
		window_around.update();
		window_around.showAtLocation(mMapView, Gravity.CENTER_VERTICAL, 0, 0);
	}

	/**
	 * The select button carries the player's marker, so choosing it behaves like tapping that
	 * marker.
	 */
	private void addMapHeroInfoToTableList(MapHeroInfo mhi, long ldis) {
		Button bt = new Button(this);
		bt.setTag(mhi.marker);
		bt.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT));
		bt.setOnClickListener(aroundButtonListener);
		bt.setTextSize(24);
		bt.setTextColor(Color.WHITE);
		bt.setText("选择");

		String dis = "" + ldis + "m";
		String name = mhi.marker.getTitle();

		Drawable dr = findFightRankDrawable(game.findFightRankByScore(
				mhi.ahi.getHi().getFightscore()).getRank());
		if (dr != null) {
			TableRow tr = new TableRow(this);
			tr.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.WRAP_CONTENT,
					TableRow.LayoutParams.WRAP_CONTENT));

			ImageView iv = new ImageView(this);
			iv.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.WRAP_CONTENT,
					TableRow.LayoutParams.WRAP_CONTENT));
			iv.setImageDrawable(dr);

			TextView tv1 = new TextView(this);
			tv1.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.WRAP_CONTENT,
					TableRow.LayoutParams.WRAP_CONTENT));
			tv1.setText(name);
			tv1.setTextColor(Color.WHITE);
			tv1.setTextSize(20);

			TextView tv2 = new TextView(this);
			tv2.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.WRAP_CONTENT,
					TableRow.LayoutParams.WRAP_CONTENT));
			tv2.setText(dis);
			tv2.setTextColor(Color.WHITE);
			tv2.setTextSize(20);

			tr.addView(iv);
			tr.addView(tv1);
			tr.addView(tv2);
			tr.addView(bt);

			tl_around_items.addView(tr, new TableLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Closes the list and replays clickMarker for the chosen marker.
	 */
	class AroundButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			window_around.dismiss();
			Marker marker = (Marker) v.getTag();
			if (marker != null) {
				clickMarker(marker);
			}
		}
	}

	/**
	 * A row is added only when a drawable is found, so player buildings and entries whose key has
	 * no drawable are left out.
	 */
	private void addSpawnPointInfoToTableList(SpawnPointInfo spi, long ldis) {
		Drawable dr = null;
		Button bt = new Button(this);
		bt.setTag(spi.marker);
		bt.setTextSize(24);
		bt.setTextColor(Color.WHITE);
		bt.setText("选择");
		bt.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT));
		bt.setOnClickListener(aroundButtonListener);
		bt.setBackground(dr_button);

		String dis = "" + ldis + "m";
		String name = spi.marker.getTitle();

		if (spi.spr.getAsp().getType() == ObjectType.TYPE_BUILDING) {
			int ownerid = 0;
			if (spi.spr.getHasp() != null) {
				ownerid = spi.spr.getHasp().getFkheroid();
			}
			dr = findBuildingDrawable(spi.spr.getAsp().getFkobjectid(), ownerid);
		} else if (spi.spr.getAsp().getType() == ObjectType.TYPE_BOX) {
			String boxmodel = game.getModelID(ObjectType.TYPE_BOX, spi.spr
					.getAsp().getFkobjectid());
			dr = mpObjectDrawable.get(boxmodel);
		} else if (spi.spr.getAsp().getType() == ObjectType.TYPE_HERO) {
			String modelid = game.getHeroModelID(spi.spr.getAsp()
					.getFkobjectid());
			dr = mpObjectDrawable.get(modelid);
		}

		if (dr != null) {
			TableRow tr = new TableRow(this);
			tr.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.WRAP_CONTENT,
					TableRow.LayoutParams.WRAP_CONTENT));

			ImageView iv = new ImageView(this);
			iv.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.WRAP_CONTENT,
					TableRow.LayoutParams.WRAP_CONTENT));
			iv.setImageDrawable(dr);

			TextView tv1 = new TextView(this);
			tv1.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.WRAP_CONTENT,
					TableRow.LayoutParams.WRAP_CONTENT));
			tv1.setText(name);
			tv1.setTextColor(Color.WHITE);
			tv1.setTextSize(20);

			TextView tv2 = new TextView(this);
			tv2.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.WRAP_CONTENT,
					TableRow.LayoutParams.WRAP_CONTENT));
			tv2.setText(dis);
			tv2.setTextColor(Color.WHITE);
			tv2.setTextSize(20);

			tr.addView(iv);
			tr.addView(tv1);
			tr.addView(tv2);
			tr.addView(bt);

			tl_around_items.addView(tr, new TableLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Credits each resource drop to the hero while building its row. Drops of other object types
	 * are neither credited nor shown.
	 */
	private void showDlg_drop(List<DropInfo> lstDropInfo) {
		tl_dropitems.removeAllViews();
		for (int i = 0; i < lstDropInfo.size(); i++) {
			DropInfo dropInfo = lstDropInfo.get(i);
			Drawable img = null;
			int count = dropInfo.count;
			if (dropInfo.objecttype == ObjectType.TYPE_RESOURCE) {
				img = findResourceDrawable(dropInfo.objectid);
				game.getHero().addResource(dropInfo.objectid, count);
			}
			if (img != null) {
				TableRow tr = new TableRow(this);
				tr.setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.WRAP_CONTENT,
						TableRow.LayoutParams.WRAP_CONTENT));
				ImageView iv = new ImageView(this);
				iv.setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.WRAP_CONTENT,
						TableRow.LayoutParams.WRAP_CONTENT));

				TextView tv = new TextView(this);
				tv.setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.WRAP_CONTENT,
						TableRow.LayoutParams.WRAP_CONTENT));
				tv.setText("+" + count);
				tv.setTextColor(Color.WHITE);
				tv.setTextSize(22);

				iv.setImageDrawable(img);

				tr.addView(iv);
				tr.addView(tv);

				tl_dropitems.addView(tr, new TableLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			}
		}
		tl_dropitems.requestLayout();
		window_drop.setFocusable(true);
		window_drop.update();
		window_drop.showAtLocation(mMapView, Gravity.CENTER_VERTICAL, 0, 0);
	}

	// 弹出对话框
	private void showMessageDlg_ok(String msg) {
		// The text goes into the alert's title; its message stays empty.
		alertDialog.setTitle(msg);
		alertDialog.show();
	}

	/**
	 * Cancels any progress dialog already showing before reusing it, and makes it cancelable so
	 * the user can dismiss the waiting state.
	 */
	private void showMessageDlg(String msg) {
		progressDialog.cancel();
		progressDialog.setMessage(msg);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	/**
	 * Pairs the latest server record of a spawn point with its map marker; spr is replaced on each
	 * sync.
	 */
	class SpawnPointInfo {
		public SpawnPointRes spr;
		public Marker marker;
		public String name;
	}

	/**
	 * Pairs another player's last reported record with that player's map marker.
	 */
	class MapHeroInfo {
		public AtlasHeroInfo ahi;
		public Marker marker;
	}

	/** Attention This thread runs not in the GL thread */
	class OperationHttpResponse implements Net.HttpResponseListener {
		/**
		 * Handles the replies of every action request. An error reply closes the progress dialog
		 * and shows the reason when one is given. Other replies are dispatched by retmsgtype to
		 * the matching act_http method, and the progress dialog is cancelled afterwards; a
		 * send-message reply only cancels it.
		 */
		@Override
		public void handleHttpResponse(Net.HttpResponse httpResponse) {
			byte[] buff = httpResponse.getResult();
			try {
				String ret = NetAdapter.decompress(buff);
				SCResponse res = NetAdapter.gson.fromJson(ret, SCResponse.class);
				int value = res.getRet();
				if (value == SCResponse.TYPE_RET_ERROR) {
					closeProgressDialogInThread();
					if (res.getReason() != null) {
						showMessageDlg_okInThread("服务器错误:"
								+ res.getReason());
					} else {
						showMessageDlg_okInThread("服务器错误");
					}
				} else {
					String retmsgtype = res.getRetmsgtype();
					if (retmsgtype.equalsIgnoreCase(CSRequest.TYPE_COLLECT)) {
						act_http_collect(ret);
					} else if (retmsgtype
							.equalsIgnoreCase(CSRequest.TYPE_OPENBOX)) {
						act_http_openbox(ret);
					} else if (retmsgtype
							.equalsIgnoreCase(CSRequest.TYPE_GETBUFF)) {
						act_http_getbuff(ret);
					} else if (retmsgtype
							.equalsIgnoreCase(CSRequest.TYPE_TAKEBACKBUILDING)) {
						act_http_takebackbuilding(ret);
					} else if (retmsgtype
							.equalsIgnoreCase(CSRequest.TYPE_GETHERO)) {
						act_http_gethero(ret);
					} else if (retmsgtype
							.equalsIgnoreCase(CSRequest.TYPE_OCCUPYBUILDING)) {
						act_http_occupybuilding(ret);
					} else if (retmsgtype
							.equalsIgnoreCase(CSRequest.TYPE_SENDMSG)) {
						// nothing to do for a sent message
					} else if (retmsgtype
							.equalsIgnoreCase(CSRequest.TYPE_BUILD)) {
						act_http_build(ret);
					}
					progressDialog.cancel();
				}
			} catch (Exception e) {
				e.printStackTrace();
				progressDialog.cancel();
			}
		}

		/**
		 * Failure and cancel only close the progress dialog, with no message.
		 */
		@Override
		public void failed(Throwable t) {
			progressDialog.cancel();
		}

		@Override
		public void cancelled() {
			failed(null);
		}
	}

	/** Attention This thread runs not in the GL thread */
	class SynSpawnPointHttpResponse implements Net.HttpResponseListener {
		/**
		 * Every path, including an empty body, an error reply, an exception, failure and cancel,
		 * sets synposEnable back to true so synPos can send again. Only TYPE_RET_OK replies reach
		 * act_http_synpos.
		 */
		@Override
		public void handleHttpResponse(Net.HttpResponse httpResponse) {
			byte[] buff = httpResponse.getResult();
			try {
				String msg = NetAdapter.decompress(buff);
				synchronized (lock_synpos) {
					if (msg == null || msg.length() == 0) {
						synposEnable = true;
						return;
					}
					SCResponse res = NetAdapter.gson.fromJson(msg,
							SCResponse.class);
					int value = res.getRet();
					if (value == SCResponse.TYPE_RET_OK) {
						act_http_synpos(msg);
					}
					synposEnable = true;
				}
			} catch (Exception e) {
				synchronized (lock_synpos) {
					synposEnable = true;
				}
			}
		}

		@Override
		public void failed(Throwable t) {
			synchronized (lock_synpos) {
				synposEnable = true;
			}
		}

		@Override
		public void cancelled() {
			failed(null);
		}
	}

	Dialog alertDialog;
	ProgressDialog progressDialog;
	private PopupWindow window_around;
	private PopupWindow window_mine;
	private PopupWindow window_pb_miner;
	private PopupWindow window_drop;
	private PopupWindow window_tower;
	private PopupWindow window_bufftower;
	private PopupWindow window_grouphero;
	private PopupWindow window_globalhero;
	private PopupWindow window_player;
	private PopupWindow window_playerbuilding;
	private PopupWindow window_takeback;
	private PopupWindow window_playerbuilding_list;

	ImageView iv_resource;

	Button bt_mine_occupy;
	Button bt_mine_collect;
	Button bt_player_fight;
	Button bt_player_hi;
	Button bt_player_huanhu;
	Button bt_player_zanyang;
	Button bt_player_kiss;
	Button bt_player_angery;

	Button bt_globalhero_fight;

	ImageButton bt_grouphero_enter;

	RelativeLayout atlasView;
	RelativeLayout layout_dlg_mine;
	ImageView iv_mine;
	TextView tv_mine;
	TextView tv_mine_count;
	TextView tv_mine_owner;
	TextView tv_mine_time;

	Drawable dr_mine_gem;
	Drawable dr_mine_iron;
	Drawable dr_mine_wood;
	Drawable dr_coin;
	Drawable dr_gem;
	Drawable dr_iron;
	Drawable dr_wood;

	Drawable dr_gem_dlg;
	Drawable dr_iron_dlg;
	Drawable dr_wood_dlg;

	TableLayout tl_dropitems;

	AnimationDrawable ani_miner;
	ProgressBar pb_miner;

	private static final String APP_ID = "YOUR_WX_APP_ID";
	private IWXAPI api;
	TextView tv_energy_count;
	TextView tv_coin_count;
	TextView tv_gem_count;
	TextView tv_iron_count;
	TextView tv_wood_count;
	TextView tv_tower_count;
	TextView tv_gemmine_count;
	TextView tv_ironmine_count;
	TextView tv_loggingcamp_count;
	TextView tv_collectname;

	ViewSwitcher viewSwitcher;

	MineButtonListener mineButtonListener;

	TextView tv_tower_name;
	TextView tv_tower_owner;
	TextView tv_tower_timeremain;
	TextView tv_tower_remark;
	Button bt_tower_occupy;

	TextView tv_bufftower_name;
	TextView tv_bufftower_count;
	TextView tv_bufftower_remark;
	ImageButton bt_bufftower_open;

	TextView tv_grouphero_name;
	TextView tv_grouphero_rank;
	TextView tv_grouphero_energy;
	ImageView iv_grouphero;

	TextView tv_globalhero_name;

	LinearLayout l_globalhero_creatures;
	ImageView iv_globalhero;
	ProgressBar pb_globalhero;

	TextView tv_player_name;
	TextView tv_player_rank;
	ImageView iv_player;
	TextView tv_player_fightrank;
	TextView tv_player_fightpower;

	EditText et_playerbuilding_name;
	Button bt_playerbuilding_build;
	TextView tv_playerbuilding_des;

	TextView tv_takeback_des;
	Button bt_takeback_ok;
	Button bt_takeback_cancel;

	TextView tv_playerbuildinglist;
	TableLayout tl_playerbuilding_list;
	Button bt_playerbuildinglist_return;

	TableLayout tl_around_items;

	Drawable dr_button;
	/**
	 * Shared by the confirm buttons and by every abandon button in the building list.
	 */
	PlayerBuildingTakeBackListener playerBuildingTakeBackListener = new PlayerBuildingTakeBackListener();
	PlayerBuildingTransferListener playerBuildingTransferListener = new PlayerBuildingTransferListener();
	AroundButtonListener aroundButtonListener = new AroundButtonListener();
	/**
	 * When true, the next setMapPos centres the camera and clears it. It is set again whenever the
	 * map is entered or left, and on each transfer.
	 */
	boolean isFirstLoc = true;
	/**
	 * True after a tower transfer; it makes onReceiveLocation sync the map's location data instead
	 * of the GPS reading.
	 */
	boolean inTransfering = false;
	/**
	 * Gate that allows one position sync in flight; synPos clears it and SynSpawnPointHttpResponse
	 * sets it.
	 */
	boolean synposEnable = true;

	/**
	 * Created while the activity is constructed on the main thread, so posted runnables touch
	 * views on that thread.
	 */
	Handler myUIHandler = new Handler();
	OperationHttpResponse operationHttpResponse;

	/**
	 * Posted by onShowMapView for type 0.
	 */
	Runnable mUpdateUI = new Runnable() {
		public void run() {
			UpdateUI();
		}
	};

	/**
	 * Posted by onShowMapView for any type other than 0.
	 */
	Runnable mUpdateUI2 = new Runnable() {
		public void run() {
			ReturnToMap();
		}
	};

	private BitmapDescriptor tower_blue;
	private BitmapDescriptor tower_red;
	private BitmapDescriptor tower_green;

	/**
	 * Empty arrays used only as monitors: lock_synpos guards the sync reply handling and
	 * synposEnable there, and lock_spawnpoint guards the spawn point map.
	 */
	byte[] lock_synpos = new byte[0];
	byte[] lock_spawnpoint = new byte[0];
	Button bt_around;
	Button bt_build;
	Button bt_viewtower;

	Map<Integer, BitmapDescriptor> mpPlayerBitmap = new LinkedHashMap<Integer, BitmapDescriptor>();
	Map<String, BitmapDescriptor> mpMapObjectBitmap = new LinkedHashMap<String, BitmapDescriptor>();
	SynSpawnPointHttpResponse synSpawnPointHttpResponse = new SynSpawnPointHttpResponse();
	/**
	 * Keyed by spawn point id. ConcurrentHashMap lets UI-thread readers iterate while the network
	 * thread updates it.
	 */
	Map<Integer, SpawnPointInfo> mpSpawnPointIDToSpawnPointInfo = new ConcurrentHashMap<Integer, SpawnPointInfo>();
	/**
	 * Keyed by the hero id of other players; act_http_synpos fills it.
	 */
	Map<Integer, MapHeroInfo> mpOtherPlayerInfo = new ConcurrentHashMap<Integer, MapHeroInfo>();
	GeoCoder mSearch = null;
	Map<String, Drawable> mpObjectDrawable = new LinkedHashMap<String, Drawable>();

	private Map<Integer, HeroAndCreatureMap> newRandomHcm = new LinkedHashMap<Integer, HeroAndCreatureMap>();

	/**
	 * Set by fightByControl from the fought spawn point, or null when that point is not on the
	 * map.
	 */
	private Map<Integer, Long> mpCreatureHp = null;

	/**
	 * Every button reads the target from bt_player_fight's tag. Fight closes the dialog and starts
	 * a player fight with the stored energy cost. The five greeting buttons play a sound and send
	 * a fixed message with the matching message type, leaving the dialog open.
	 */
	class PlayerButtonListener implements View.OnClickListener {
		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View v) {
			if (bt_player_fight.getTag() == null)
				return;
			try {
				Map<String, Object> bundle = (Map<String, Object>) bt_player_fight
						.getTag();
				MapHeroInfo mhi = (MapHeroInfo) bundle.get("mhi");
				if (mhi == null)
					return;
				HeroInfo hi = mhi.ahi.getHi();
				int energycost = (Integer) bundle.get("energycost");

				if (v == bt_player_fight) {
					window_player.dismiss();
					onFightPlayer(Hero.TYPE_PLAYER, mhi.ahi.getHi().getId(), 0,
							false, energycost, 0);
				} else {
					String playername = hi.getName();
					if (v == bt_player_angery) {
						{
							game.sound_angery.play(game.getSoundVolumn());
							String content = "哼！";
							act_sendmsg(hi.getId(), playername,
									ObjectType.MSG_ID_ANGERY, content);
						}
					} else if (v == bt_player_huanhu) {
						{
							game.sound_cheer.play(game.getSoundVolumn());
							String content = "欧耶！";
							act_sendmsg(hi.getId(), playername,
									ObjectType.MSG_ID_CHEER, content);
						}
					} else if (v == bt_player_hi) {
						{
							game.sound_hi.play(game.getSoundVolumn());
							String content = "Hi!";
							act_sendmsg(hi.getId(), playername,
									ObjectType.MSG_ID_HI, content);
						}
					} else if (v == bt_player_kiss) {
						{
							game.sound_kiss.play(game.getSoundVolumn());
							String content = "香一个！";
							act_sendmsg(hi.getId(), playername,
									ObjectType.MSG_ID_KISS, content);
						}
					} else if (v == bt_player_zanyang) {
						{
							game.sound_praise.play(game.getSoundVolumn());
							String content = "你真棒！";
							act_sendmsg(hi.getId(), playername,
									ObjectType.MSG_ID_PRAISE, content);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posted to the UI thread when the progress bar fills. It closes the popup and stops the
	 * looping sound, then sends the collect request.
	 */
	class MinerCollectRunnable implements Runnable {
		private int aspid;
		private int energycost;

		public MinerCollectRunnable(int aspid, int energycost) {
			super();
			this.aspid = aspid;
			this.energycost = energycost;
		}

		@Override
		public void run() {
			closeMinerCollectWindow();
			if (sound_collect != null) {
				sound_collect.stop();
			}
			collectResource(aspid, energycost);
		}
	}

	/**
	 * The looping sound of the current collect, chosen by mine type in showDlg_minecollect.
	 */
	Sound sound_collect;

	/**
	 * Stops the miner animation and closes the collect popup; UpdateUI2 and MinerCollectRunnable
	 * both call it.
	 */
	public void closeMinerCollectWindow() {
		ani_miner.stop();
		window_pb_miner.dismiss();
	}

	/**
	 * Fills pb_miner by one step every 100 ms from a background thread, so with a max of 100 a
	 * collect takes about ten seconds. When the bar is full it posts MinerCollectRunnable once and
	 * stops. setStop or an interrupt ends it early, and then no request is sent.
	 */
	class PbThread extends Thread {
		boolean bStop = false;
		private int aspid;
		private int energycost;

		public PbThread(int aspid, int energycost) {
			super();
			this.aspid = aspid;
			this.energycost = energycost;
		}

		public void setStop() {
			bStop = true;
		}

		public void run() {
			while (bStop == false) {
				if (pb_miner.getProgress() >= pb_miner.getMax()) {
					myUIHandler.post(new MinerCollectRunnable(aspid, energycost));
					break;
				}
				pb_miner.setProgress(pb_miner.getProgress() + 1);

				try {
					sleep(100);
				} catch (Exception e) {
					break;
				}
			}
		}
	}

	PbThread t_progress;

	/**
	 * Picks the loop sound, icon and label by mine type and starts the sound looping. It then
	 * resets the bar, replaces any running progress thread, and shows the popup with its
	 * animation. It expects one of the three mine types.
	 */
	private void showDlg_minecollect(int spawnpointid, int buildingid,
			int needenergy) {
		String text = "";
		int resourceid = 0;
		if (buildingid == Building.ID_GERMMINE) {
			sound_collect = game.getSound("mining");
			iv_resource.setImageDrawable(dr_gem_dlg);
			text = "挖宝石";
			resourceid = Resource.ID_GEM;
		} else if (buildingid == Building.ID_IRONMINE) {
			sound_collect = game.getSound("mining");
			iv_resource.setImageDrawable(dr_iron_dlg);
			text = "挖铁矿";
			resourceid = Resource.ID_IRON;
		} else if (buildingid == Building.ID_LOGGINGCAMP) {
			sound_collect = game.getSound("logging");
			text = "伐木";
			iv_resource.setImageDrawable(dr_wood_dlg);
			resourceid = Resource.ID_WOOD;
		}
		// play returns the id of the sound instance, which setLooping needs to loop that same
		// instance.
		sound_collect.setLooping(sound_collect.play(game.getSoundVolumn()), true);
		tv_collectname.setText(text);
		pb_miner.setProgress(0);
		if (t_progress != null) {
			t_progress.setStop();
			t_progress.interrupt();
			t_progress = null;
		}
		t_progress = new PbThread(spawnpointid, needenergy);
		t_progress.start();

		window_pb_miner.setFocusable(true);
		window_pb_miner.update();
		window_pb_miner.showAtLocation(mMapView, Gravity.CENTER_VERTICAL, 0, 0);
		ani_miner.start();
	}

	/**
	 * Sends the collect with the energy cost fixed when the mine dialog opened; the reply goes to
	 * act_http_collect.
	 */
	private void collectResource(int spawnpointid, int energycost) {
		showMessageDlg(GameClient.msg_transfering);
		CollectReq cr = new CollectReq();
		cr.setLi(game.getLoginid());
		cr.setPi(game.getHero().getId());
		cr.setSpawnpointid(spawnpointid);
		cr.setEnergycost(energycost);

		NetAdapter.sendMsg(cr, operationHttpResponse);
	}

	/**
	 * Reads the bundle that showDlg_mine set on the layout. Occupy and collect both close the
	 * dialog before acting.
	 */
	class MineButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (layout_dlg_mine.getTag() != null) {
				window_mine.dismiss();
				Bundle bundle = (Bundle) layout_dlg_mine.getTag();
				if (v == bt_mine_occupy) {
					act_building_occupy(bundle);
				} else if (v == bt_mine_collect) {
					act_mine_collect(bundle);
				}
			}
		}
	}

}
