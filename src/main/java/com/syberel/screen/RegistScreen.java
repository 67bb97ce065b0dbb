/*
 * Builds a registration form on a scene2d stage with a login name, two password fields, a camp
 * choice and register and cancel buttons, then sends a registration request and handles the HTTP
 * reply. The screen is both the buttons' input listener and the request's response listener, so
 * touchUp, handleHttpResponse and failed share the bPressRegist flag, which blocks a second send
 * while one is outstanding. Reply handling is posted to the render thread, and either switches to
 * the login screen or shows a message in win_wait. show must run before the buttons receive any
 * input.
 */
package com.syberel.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Array;
import com.syberel.GameClient;
import com.syberel.NetAdapter;
import com.syberel.actor.InfoWindow;
import com.syberel.message.request.CSRequest;
import com.syberel.message.request.RegistReq;
import com.syberel.message.response.SCResponse;

public class RegistScreen extends InputListener implements Screen, Net.HttpResponseListener{
	
	
	/**
	 * Set when a request is sent, and cleared on a reply, failure, cancellation, invalid input or
	 * Cancel; while it is true, further register presses are ignored.
	 */
	boolean bPressRegist = false;
	
	
	Stage stage;
    GameClient game;
    TextField loginname;
    TextField password1;
    TextField password2;
    Button btnRegist;
    Button btnCancel;
    SelectBox camp;
    
    
    /**
     * Shared message window: it shows the transfer notice while a request is pending, then an
     * error or a close once the reply arrives.
     */
    InfoWindow win_wait;
    
	public RegistScreen(GameClient game){
		
		stage = game.makeStage();
		
		// Default cell size for the form, a quarter of the stage width and a tenth of its height;
		// an 800x480 stage gives 200x48 cells.
		int width = (int)(stage.getWidth()/4);
        int height = (int)(stage.getHeight()/10);
        this.game = game;
        
        TextureRegion bgtexture = game.getUITR("bg_main");
        Image background = new Image(bgtexture);  
        
        loginname = new TextField("", game.getSkin(), "default");
        loginname.setMaxLength(GameClient.namecharmaxlen);
        loginname.setWidth(stage.getWidth()/3);
        
        password1 = new TextField("", game.getSkin(), "default");
        password1.setMaxLength(GameClient.passwdcharmaxlen);
        password1.setPasswordMode(true);
        password1.setPasswordCharacter('*');
        password1.setWidth(stage.getWidth()/3);
        
        password2 = new TextField("", game.getSkin(), "default");
        password2.setMaxLength(GameClient.passwdcharmaxlen);
        password2.setPasswordMode(true);
        password2.setPasswordCharacter('*');
        password2.setWidth(stage.getWidth()/3);
        
        btnRegist = new Button(game.getSkin(), "reg_reg");
        btnRegist.setName("btnRegist");
        btnRegist.addListener(this);
        
        btnCancel = new Button(game.getSkin(), "reg_cancel");
        btnCancel.setName("btnCancel");
        btnCancel.addListener(this);
        
        Label nameLabel = new Label("登录名:", game.getSkin());
        Label passwordLabel1 = new Label("密码:", game.getSkin());
        Label passwordLabel2 = new Label("密码确认:", game.getSkin());
        
        
        Label campLabel = new Label("阵营:", game.getSkin());
        
        Array ar = new Array();
        ar.add("黑暗");
        ar.add("光明");
        camp = new SelectBox(game.getSkin());
        camp.setItems(ar);
        camp.setWidth(stage.getWidth()/3);
        
        Table table = new Table();
		table.setFillParent(true);
		// The full-screen table holding the background image is faded to 0.3 alpha so the form
		// stands out against it.
		table.addAction(Actions.alpha(0.3f));
		table.setBackground(background.getDrawable());
        
        Table logintb = new Table();
        logintb.defaults().width(width);
        logintb.defaults().height(height);
        logintb.setBackground(game.getSkin().getDrawable("login-2"));
        logintb.setWidth(stage.getWidth()/2);
        
        logintb.add(nameLabel).pad(10);
        logintb.add(loginname).pad(10);
        logintb.add(new Label("最多"+GameClient.namecharmaxlen+"个字符", game.getSkin(),"medium_red"));
        
        logintb.row();
        logintb.add(passwordLabel1).pad(10);
        logintb.add(password1).pad(10);
        logintb.add(new Label("最多"+GameClient.passwdcharmaxlen+"个字符", game.getSkin(),"medium_red"));
        
        logintb.row();
        logintb.add(passwordLabel2).pad(10);
        logintb.add(password2).pad(10);
        logintb.add(new Label("与密码一致", game.getSkin(),"medium_red"));
        
        logintb.row();
        logintb.add(campLabel).pad(10);
        logintb.add(camp).pad(10);
        logintb.add(new Label("", game.getSkin(),"medium_red"));
        
        
        logintb.row();

        Table tb = new Table();
        // Button spacing scales with stage height against a 480 base; a 960-high stage gives a
        // spacing of 20.
        tb.defaults().space(10*stage.getHeight()/480);
        
        tb.add(btnRegist);
        tb.add(btnCancel);
        
        logintb.add(tb).colspan(3).expandX().fillX();
        
        
        // Packing sizes the table to its contents, so the centering below uses its real width and
        // height.
        logintb.pack();
        
        // Centred horizontally, with its top edge 10 units below the top of the stage.
        logintb.setPosition(stage.getWidth()/2 - logintb.getWidth()/2, stage.getHeight() - logintb.getHeight()-10);
        
        stage.addActor(table);
        stage.addActor(logintb);
        
        // Added last so it draws above the form.
        win_wait = new InfoWindow("", game.getSkin(), stage);
		stage.addActor(win_wait);
	}
	
	
	@Override
	public void render(float delta) {
		
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // act runs before draw so that actions such as the alpha fade take effect in the frame
        // that is drawn.
        stage.act();
        stage.draw();	
	}

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void show() {
		// Without this the stage gets no touch events and neither button responds.
		Gdx.input.setInputProcessor(stage);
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

	@Override
	public void dispose() {
		stage.dispose();
		
	}
	
	@Override
    public void handleHttpResponse(Net.HttpResponse httpResponse) { 
		
		// Cleared first so that another press is accepted, whatever the reply holds.
		bPressRegist = false;
		byte[] buff = httpResponse.getResult();
		final String ret = NetAdapter.decompress(buff);
		// Net callbacks may arrive off the render thread, so the message window is updated on it.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
		
		// A null or empty reply string is reported as a network error.
		if(ret == null || ret.length()==0){
			Gdx.app.log("regist", "failed");
			
			win_wait.showMsg(GameClient.msg_neterror, true);
		}else{
			 
			 win_wait.close();
			 
			 try{
			 // Any exception from parsing or reading the response, including a null message type,
			 // is routed to failed, which shows the network error.
			 SCResponse res = NetAdapter.gson.fromJson(ret, SCResponse.class);
			 int value = res.getRet();
			 String retmsgtype = res.getRetmsgtype();
			 
			 
			 // A reply for any other request type is ignored; the window has already been closed.
			 if(retmsgtype.equalsIgnoreCase(CSRequest.TYPE_REGIST)){
				 if(value == SCResponse.TYPE_RET_OK){
					 Gdx.app.postRunnable(new Runnable() {
							
							@Override
							public void run() {
								 game.showLoginScreen();								
							}
						});
				 }else{
					 // Any result other than OK shows the name-taken message.
					 win_wait.showMsg("用户名已存在", true);
				 }
			 }
			 }catch(Exception e){
				 failed(e);
			 }
		}
			}
		});
	} 
 
    @Override
    public void failed(Throwable t) {    
    	
    	bPressRegist = false;
    	Gdx.app.postRunnable(new Runnable() {
    		@Override
    		public void run() {
    			win_wait.showMsg(GameClient.msg_neterror, true);
    		}
    	});
    } 
    
    @Override
    public void cancelled() {
        // A cancellation is handled as a failure; failed never reads its throwable, so null is
        // accepted.
        failed(null);
    }
    
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Returning true claims the touch, which is what lets touchUp reach this listener.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
    	
    	
        // The listener actor is the button itself, even when the hit lands on a child actor inside
        // it.
        Actor actor = event.getListenerActor();
        
        if(actor == btnRegist){
        	
        	if(bPressRegist == false)
        	{
	        	bPressRegist = true;
        	
	        	String name = loginname.getText();
	        	String pass1 = password1.getText();
	        	String pass2 = password2.getText();
	        	String nick = loginname.getText();
	        	String deviceid = game.getDeviceid();
	        	
	        	// The nick is read from the same field as the name. Two empty passwords still
	        	// pass, because only their equality is checked here.
	        	if(name == null || name.length()==0 || (pass1.equals(pass2) == false) || nick.length()== 0){
	        		bPressRegist = false;
	        		win_wait.showMsg("输入有误!", true);
	        	}else{
	        		if(game.availableString(name)==false){	        			
	        			bPressRegist = false;
	        			win_wait.showMsg("登录名只能包含数字\n及中英文字符", true);
	        		}else{
	        			// Leading and trailing spaces are removed only after the checks; password2
	        			// is used only for the match test.
	        			name = name.trim();
	        			pass1 = pass1.trim();
	        			nick = nick.trim();
	        			int selectcamp;	 
	        			// The first list item (index 0) maps to camp 1, and every other index maps
	        			// to camp 2.
	        			int index = camp.getSelectedIndex();
	        			if(index == 0){
	        				selectcamp = 1;
	        			}else{
	        				selectcamp = 2;
	        			}
	        				        			
	        			// This notice stays up until handleHttpResponse or failed replaces or
	        			// closes it.
	        			win_wait.showMsg(GameClient.msg_transfering, false);
	        			
	        			RegistReq regist = new RegistReq(name, pass1, nick, deviceid, selectcamp);
	        			// This screen is passed as the listener, so the outcome arrives at
	        			// handleHttpResponse, failed or cancelled.
	        			NetAdapter.sendMsg(regist, this);	        			
	        		}
	        	}
        	}
    	}else if(actor == btnCancel){    		
    		// Cancel clears the flag and returns to the login screen, even while a request is
    		// still pending.
    		bPressRegist = false;
    		game.showLoginScreen();
    	}
    }
}
