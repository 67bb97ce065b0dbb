/*
 * Builds the login screen and runs the login request. The screen object is the listener for every
 * button, the stage's key events and the HTTP reply. touchUp tells the buttons apart by
 * event.getListenerActor(). Pressing login with an empty name opens the credential window;
 * otherwise it sends a LoginReq through NetAdapter. handleHttpResponse decompresses and parses the
 * reply and passes successful logins to act_login. act_login fills the game's shared tables, saves
 * the credentials and calls game.onLogin. The login sound plays, pauses and stops with the
 * screen's lifecycle.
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
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.prinero.internal.MathTool;
import com.prinero.internal.ObjectType;
import com.prinero.model.Building;
import com.prinero.model.Creature;
import com.prinero.model.Fb;
import com.prinero.model.FbGroup;
import com.prinero.model.Hero;
import com.prinero.model.Magic;
import com.prinero.model.ObjectModel;
import com.syberel.GameClient;
import com.syberel.NetAdapter;
import com.syberel.actor.InfoWindow;
import com.syberel.message.request.CSRequest;
import com.syberel.message.request.LoginReq;
import com.syberel.message.response.LoginRes;
import com.syberel.message.response.SCResponse;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LoginScreen extends InputListener implements Screen,Net.HttpResponseListener{
	GameClient game;
	Sound sound_button;
	Label lbVersion;
	Stage stage;
	/**
	 * Shared status window that shows the pending-transfer notice, server errors and network
	 * errors.
	 */
	InfoWindow msgDialg;
	TextField loginname,password;
	
	
	Button btnLogin,btnRegist;	
	
	/**
	 * Credential-entry window that stays hidden until it is needed. It opens when login is pressed
	 * with an empty name or when tb_loginid is tapped.
	 */
	Window dlg_login;
	Button bt_login_ok,bt_login_cancel;
	
	/**
	 * Quit confirmation for the BACK key; it goes onto the stage only while it is shown.
	 */
	Dialog dlg_quit;
	TextButton bt_quitapp,bt_cancel2;
	/**
	 * Tappable panel showing the current login id; touching it opens dlg_login.
	 */
	Table tb_loginid;
	Label lb_loginid;
	public LoginScreen(GameClient game) {
		this.game = game;
		
		sound_button = game.getSound("button");
		lbVersion = new Label(ObjectType.VERSION + "." + GameClient.SUB_VERSION,game.getSkin(),"small_white");
		stage = game.makeStage();
		// Registering on the stage itself lets keyDown receive the BACK key.
		stage.addListener(this);
		
		msgDialg = new InfoWindow("",game.getSkin(),stage);
		stage.addActor(msgDialg);
		
		String loginid = game.getPreferences().getString("loginid", "");
		// Guards the login id against null so later text fields and labels always get a string.
		if(loginid ==null){
			loginid = "";
		}
		// The saved password is put back into the field and shown masked with asterisks.
		String strpd = game.getPreferences().getString("password", "");	   
		loginname = new TextField(loginid, game.getSkin(), "default");
		loginname.setMaxLength(GameClient.namecharmaxlen);

		password = new TextField(strpd, game.getSkin(), "default");
		password.setPasswordMode(true);
		password.setPasswordCharacter('*');
		password.setMaxLength(GameClient.passwdcharmaxlen);	

		
		
		btnLogin = new Button(game.getSkin(),"login");
		btnLogin.setName("btnlogin");
		btnLogin.addListener(this);
		btnRegist = new Button(game.getSkin(),"register");
		btnRegist.setName("btnRegist");
		btnRegist.addListener(this);
	
	    Table table = new Table();
	    table.setFillParent(true);
	    table.setBackground(game.getSkin().getDrawable("bg_main"));
	    // The background table fades to 30% opacity so the logo and buttons stand out.
	    table.addAction(Actions.alpha(0.3f));

	    dlg_login = new Window( "", game.getSkin(), "default");
	    dlg_login.setVisible(false);	    
	    dlg_login.setWidth(stage.getWidth()/2);
	    dlg_login.setHeight(stage.getHeight()/3);
	    dlg_login.defaults().space(6);
	    dlg_login.add(new Label("用户名",game.getSkin())).left();
	    dlg_login.add(loginname).expandX().fillX();
	    dlg_login.add(new Label("最多"+GameClient.namecharmaxlen+"个字符",game.getSkin(),"small_white"));
	    // Input is limited to characters the skin's font can draw.
	    loginname.setOnlyFontChars(true);
	    dlg_login.row();
	    dlg_login.add(new Label("密码",game.getSkin())).left();
	    dlg_login.add(password).expandX().fillX();
	    dlg_login.add(new Label("最多"+GameClient.passwdcharmaxlen+"个字符",game.getSkin(),"small_white"));
	    password.setOnlyFontChars(true);
	    
	    bt_login_ok = new Button(game.getSkin(),"mapinfo_ok");
	    bt_login_ok.addListener(this);
	    bt_login_cancel = new Button(game.getSkin(),"mapinfo_cancel");
	    bt_login_cancel.addListener(this);
	    
	    dlg_login.setMovable(false);
	    // Modal blocks touches to the actors behind the credential window while it is visible.
	    dlg_login.setModal(true);
	    dlg_login.row();
	    Table tb_bt = new Table();
	    tb_bt.defaults().space(8);
	    tb_bt.add(bt_login_ok);
	    tb_bt.add(bt_login_cancel);
	    dlg_login.add(tb_bt).colspan(3);
	    // Cells are laid out before positioning; the window then sits against the top edge,
	    // centered horizontally.
	    dlg_login.layout()   ;
	    dlg_login.setY(stage.getHeight()-dlg_login.getHeight());
	    dlg_login.setX(stage.getWidth()/2-dlg_login.getWidth()/2);
	      
	    
	    table.pack();
	    
	    stage.addActor(table);
	    Gdx.input.setInputProcessor(stage);
	    dlg_quit = new Dialog("",game.getSkin(), "dialog2");
	    dlg_quit.getContentTable().add(new Label("再按一次back键或者点击确定\n退出游戏",game.getSkin(),"medium_white"));
	    bt_quitapp = new TextButton("退出",game.getSkin(),"default");
	    bt_quitapp.addListener(this);
	    bt_cancel2 = new TextButton("取消",game.getSkin(),"default");
	    bt_cancel2.addListener(this);
	    dlg_quit.getButtonTable().add(bt_quitapp);
	    dlg_quit.getButtonTable().add(bt_cancel2);
	    
	    lbVersion.setPosition(0, 0);
	    stage.addActor(lbVersion);
	    
	    Table btTable = new Table();
	    btTable.add(btnLogin);
	    btTable.row();
	    btTable.add(btnRegist);
	    
	    btTable.pack();
	    // The login and register buttons are stacked in the bottom-right corner.
	    btTable.setPosition(stage.getWidth()-btTable.getWidth(),0);
	    
	    Image img_logo = new Image(game.getUITR("logo2"));
	    
        img_logo.setPosition(stage.getWidth() / 2 - img_logo.getWidth() / 2, stage.getHeight() - img_logo.getHeight());
        stage.addActor(img_logo);
        
        tb_loginid = new Table();
        tb_loginid.addListener(this);
        tb_loginid.setTouchable(Touchable.enabled);
        tb_loginid.setBackground(game.getUIDrawable("bg4"));
        tb_loginid.setWidth(stage.getWidth()/3);
        tb_loginid.setHeight(50);
        
        lb_loginid = new Label(loginid,game.getSkin(),"medium_white");        
        tb_loginid.add(lb_loginid);
        
        // The id panel is centered and placed 60 units below the bottom of the logo.
        tb_loginid.setPosition(stage.getWidth()/2-tb_loginid.getWidth()/2, img_logo.getY()-60);
        stage.addActor(tb_loginid);
        
        
	    stage.addActor(btTable);
	    // dlg_login is added last, so it draws above every other actor.
	    stage.addActor(dlg_login);
	}

	@Override
	public void render(float delta) {
		// clear the screen with black. The
        // arguments to glClearColor are the red, green
        // blue and alpha component in the range [0,1]
        // of the color to be used to clear the screen.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        
        stage.act();
        stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		Gdx.app.log("loginscreen", "resize" + width + " " + height);
	}

	@Override
	public void show() {
		// Input is routed back to this stage each time the screen becomes current again.
		Gdx.input.setInputProcessor(stage);
		game.sound_login.play();
	}

	@Override
	public void hide() {
		game.sound_login.stop();
	}

	@Override
	public void pause() {
		game.sound_login.pause();
	}

	@Override
	public void resume() {
		game.sound_login.play();
	}

	@Override
	public void dispose() {
		stage.dispose();
	}
	/**
	 * Reparses the raw JSON that handleHttpResponse has already checked, this time as the full
	 * LoginRes. A null account means the login was rejected, and only a message is shown.
	 */
	private void act_login(String msg){
		LoginRes res = NetAdapter.gson.fromJson(msg, LoginRes.class);
		if (res.getAccount() == null) {//没有此账户
			Gdx.app.log("login", "res no account");
			msgDialg.showMsg("没有此账户",true);
		} else {//有此账户
			// Groups models by type and then by id. For example, two models of type 3 with ids 10
			// and 11 become {3:{10:…, 11:…}}, keeping the server's order.
			Map<Integer, Map<Integer, ObjectModel>> mpObjectModelForType = new LinkedHashMap<Integer, Map<Integer, ObjectModel>>();
      	
        	List<ObjectModel> lstObjectModel = res.getLstObjectModel();
        	if(lstObjectModel!=null){
        		for (int i = 0; i < lstObjectModel.size(); i++) {
            		ObjectModel om = lstObjectModel.get(i);
            		int objecttype = om.getObjecttype();
            		int objectid = om.getObjectid();
            		Map<Integer, ObjectModel> mpOmOfType = mpObjectModelForType.get(objecttype);
            		if (mpOmOfType == null) {
            			mpOmOfType = new LinkedHashMap<Integer, ObjectModel>();
            			mpObjectModelForType.put(objecttype, mpOmOfType);
            		}
            		mpOmOfType.put(objectid, om);
            	}
        	}        	
                    
            game.sysconfig = res.getSysConfig();//系统配置
                  
            // Cleared before refilling so blocks from an earlier login do not remain.
            game.lstCustomBlocks.clear();
            if(res.getLstCustomBlocks()!=null){
            	game.lstCustomBlocks.addAll(res.getLstCustomBlocks());
            }
            
            game.mpPublicMsg.clear();
            game.mpPublicMsg.putAll(res.getMpPubMsg());
            // Set after the public message map is replaced, to signal the change.
            game.publicmsgchange =true;
            
            game.setMpArea(res.getMpArea());//所有的area
            game.setMpFightRank(res.getMpFightRank());
            game.setMpBox(res.getMpBox());
            
            game.setMpObjectModel(mpObjectModelForType);//所有的ObjectModel 
            game.setMpActionCost(res.getMpActionCost());
            game.setMpActionCostResource(res.getMpActionCostResource());
            
            Map<Integer, Creature> mpCreature = new LinkedHashMap<Integer, Creature>();
            mpCreature.putAll(res.getMpCreature());
            game.setMpCreature(mpCreature);
            if(mpCreature!=null){
            	// The random subset keeps only creatures whose forrandom is exactly 1, keyed by
            	// the same ids.
            	Map<Integer, Creature> mpCreatureForRandom = new LinkedHashMap<Integer, Creature>();
            	Iterator<Map.Entry<Integer, Creature>> iter = mpCreature.entrySet().iterator();
            	while(iter.hasNext()){
            		Map.Entry<Integer,Creature> entry = iter.next();
            		Creature c = entry.getValue();
            		if(c.getForrandom()==1){
            			mpCreatureForRandom.put(entry.getKey(), c);
            		}
            	}
            	game.setMpCreatureForRandom(mpCreatureForRandom);
            }
            game.setMpShopItem(res.getMpShopItem());

            Map<Integer, Magic> mpMagic = new LinkedHashMap<Integer, Magic>();
            mpMagic.putAll(res.getMpMagic());      
            game.setMpMagic(mpMagic);
            game.mpEquipSet = res.getMpEquipSet();  
                    
            Map<Integer, Building> mpBuilding = new LinkedHashMap<Integer, Building>();
            mpBuilding.putAll(res.getMpBuilding());                     
            game.setMpBuilding(mpBuilding);   
                      
                      
            game.setMpFbGroup(res.getMpFbGroup());
                    
            // Flattens the Fb maps of every group into one id-to-Fb map, after initHeadAndTail
            // runs on each group. If two groups share an id, the group visited later wins.
            Map<Integer, Fb> mpFb = new LinkedHashMap<Integer, Fb>();
            if(res.getMpFbGroup()!=null){
            	for (Map.Entry<Integer, FbGroup> entry : res.getMpFbGroup().entrySet()) {
            		FbGroup fbGroup = entry.getValue();
            		fbGroup.initHeadAndTail();
            		Map<Integer,Fb> mp = fbGroup.getMpFb();
            		if(mp!=null){
            			mpFb.putAll(mp);
            		}
            	}
            }
            game.setMpFb(mpFb);         
                    
            Map<Integer, Hero> mpHero = res.getAccount().getMpHero();
            // The hero is the first entry in the account's hero map, or null if the map is empty.
            Iterator<Map.Entry<Integer, Hero>> iter = mpHero.entrySet().iterator();
            Hero hero = null;
            //取第一个英雄
            if(iter.hasNext()){
            	Map.Entry<Integer, Hero> entry = iter.next();
                Hero value = entry.getValue();
                hero = value;
            }
                    
            game.setLoginid(loginname.getText().trim());
            game.setHero(hero);
            game.setMpNpcHeroInAtlas(res.getMpNpcHero());
            
            game.mpCostToGold = res.getMpCostToGold();
            game.mpCombine = res.getMpCombine();
            game.mpCreatureToCombine = MathTool.makeCreatureToCombine(game.mpCombine);
            
            // A stored position replaces the hero's coordinates only when both stored values are
            // positive.
            if(game.pos_x>0&&game.pos_y>0){
            	hero.setPositionx((int)game.pos_x);
            	hero.setPositiony((int)game.pos_y);
            }
            
                    
            String loginid = loginname.getText().trim();
            String pass = password.getText().trim();     
           
            // Both trimmed values are saved so the next launch can prefill the fields; flush
            // writes them to storage.
            game.getPreferences().putString("loginid", loginid);
            game.getPreferences().putString("password", pass);
            game.getPreferences().flush();
            // onLogin runs before the status window closes.
            game.onLogin();

			msgDialg.close();
		}
	}
	
	@Override
	public void handleHttpResponse(Net.HttpResponse httpResponse) {
		byte[] buff = httpResponse.getResult();
		// An empty or undecodable body is reported as a network error without parsing.
		String ret = NetAdapter.decompress(buff);
		if (ret == null || ret.length()==0) {
			Gdx.app.log("login", "failed");
			msgDialg.showMsg(GameClient.msg_neterror,true);
			return;		
		}
		Gdx.app.log("login", ret);
		try{
			SCResponse res = NetAdapter.gson.fromJson(ret, SCResponse.class);
			int value = res.getRet();
			String msgtype = res.getRetmsgtype();
					
	     	// Only login-type responses are handled; responses of any other type are ignored.
	     	if(msgtype.equalsIgnoreCase(CSRequest.TYPE_LOGIN)){
	    		if(value == SCResponse.TYPE_RET_OK){	        		
	    			act_login(ret);	        		
	    		}else{	
	    			String error;
	    			// A missing reason becomes a generic server error, and "errorversion" becomes
	    			// a prompt to update the game. Any other reason is shown as sent.
	    			if(res.getReason()==null){
	    				error = "服务器错误!";
	    			}else{
	    				if("errorversion".equals(res.getReason())){
	    					error = "版本错误,请更新游戏!";
	    				}else{
	    					error = res.getReason();
	    				}
	    			}	    				   			
	    			msgDialg.showMsg(error,true);		    			
	    		}
	    	}
		} catch (Exception e) {
			e.printStackTrace();
			msgDialg.showMsg(GameClient.msg_neterror,true);
		}        
	}

	@Override
	public void failed(Throwable t) {
		msgDialg.showMsg(GameClient.msg_neterror,true);
	}

	@Override
	public void cancelled() {
		// A cancelled request is treated the same as a failed one.
		failed(null);
	}
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer,
			int button) {
				// Returning true claims the touch, which scene2d requires before it sends touchUp
				// to this listener.
				return true;
	}
	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer,
			int button) {
		Actor actor = event.getListenerActor();
		if (actor == btnLogin) {
			sound_button.play(game.getSoundVolumn());
			// The emptiness check uses the untrimmed text, so a name made only of spaces still
			// sends a request, with the name trimmed to empty.
			if(loginname.getText().isEmpty()){
				dlg_login.setVisible(true);
			}else{
				if(NetAdapter.serverip.length()==0){//ip为空
					msgDialg.showMsg(GameClient.msg_neterror,true);
					return;
				}
				// The transfer notice stays up until the response path closes it or replaces it
				// with an error.
				msgDialg.showMsg(GameClient.msg_transfering,false);				
					
				String name = loginname.getText().trim();
				String pass = password.getText().trim();
				if(pass==null) pass ="";
				final LoginReq login = new LoginReq(name,pass,game.getDeviceid());//用于登录服务器															
				
				// The request also carries the stage size and the client version.
				login.setScreen_w((int)stage.getWidth());
				login.setScreen_h((int)stage.getHeight());
				login.setVersion(ObjectType.VERSION);
				NetAdapter.sendMsg(login,this);				
			}
		}else if(actor==tb_loginid){
			sound_button.play(game.getSoundVolumn());
			dlg_login.setVisible(true);
		}else if (actor == btnRegist) {
			sound_button.play(game.getSoundVolumn());
			game.showRegistScreen();
		}else if(actor == bt_login_cancel){
			dlg_login.setVisible(false);
			Gdx.input.setOnscreenKeyboardVisible(false);
		}else if(actor == bt_login_ok){
			sound_button.play(game.getSoundVolumn());
			// Confirming copies the entered name into the id panel; the dialog fields themselves
			// are sent on login.
			lb_loginid.setText(loginname.getText());
			dlg_login.setVisible(false);
			Gdx.input.setOnscreenKeyboardVisible(false);
		}else if(actor == bt_quitapp){
			Gdx.app.exit();
		}else if(actor == bt_cancel2){
			dlg_quit.hide();
		}
	}
	@Override
	public boolean keyDown(InputEvent event, int keycode) {
		if(keycode == Keys.BACK){
			// If the quit dialog is already on the stage, a second BACK exits; otherwise the first
			// BACK shows it. Either way the key is consumed.
			if(dlg_quit.getStage()==stage){
				Gdx.app.exit();
			}else{
				dlg_quit.show(stage);
			}		
			return true;
		}
		return false;
	}
}
