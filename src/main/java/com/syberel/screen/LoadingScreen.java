/*
 * Shows asset-loading progress and hands control back to the game once loading ends. On each
 * frame, render reads the fraction loaded from the game's AssetManager, shows it as a percentage
 * label and a 100-step progress bar, draws the stage, and then calls update() to load more. When
 * update() returns true, it logs the time since construction and passes screenFlag to
 * game.onLoadFinished. initUI builds the bar from a texture atlas and runs again on resume.
 */
package com.syberel.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.syberel.GameClient;
import com.syberel.actor.ProgressBar;

import java.util.Map;

public class LoadingScreen implements Screen{
	TextureAtlas atlas;
	ProgressBar progressBar;
	Label label;
	
	/**
	 * Stored by Init and the setter and returned by the getter; render and initUI never read it.
	 */
	Map<String, Integer> mpLoadCreature;
	int screenFlag = 0;
	private GameClient game;

	TextureRegion progress_bg;
	TextureRegion progress_bar;
    Stage stage;
    
    
	/**
	 * 
	 * @param game
	 * @param screenFlag 加载完成后，显示哪个界面
	 */
	public LoadingScreen(GameClient game,int screenFlag){
		// The UI is built after game and stage are assigned, because initUI reads both.
		this.screenFlag = screenFlag;
		stage = game.makeStage();
		this.game = game;
		// This BitmapFont belongs to the screen and is released in dispose through the label's
		// style.
		Label.LabelStyle labelStyle = new Label.LabelStyle(new BitmapFont(),Color.WHITE);
		label = new Label("loading:", labelStyle);
		label.setName("label");
		label.setY(stage.getHeight()/2);
		label.setX(stage.getWidth()/2);
		stage.addActor(label);
		// Timing starts at construction, not at show, so the logged loading time includes any
		// delay before the first frame.
		startTime = System.currentTimeMillis();
		initUI();
	}
	public void Init(int screenFlag,Map<String, Integer> mpLoadCreature){
		this.screenFlag = screenFlag;
		this.mpLoadCreature = mpLoadCreature;
	}
	public Map<String, Integer> getMpLoadCreature() {
		return mpLoadCreature;
	}
	public void setMpLoadCreature(Map<String, Integer> mpLoadCreature) {
		this.mpLoadCreature = mpLoadCreature;
	}
    long startTime;
	@Override
	public void render(float delta) {
		// getProgress is a fraction from 0 to 1; 0.456 becomes the label "Loading:  45%" and bar
		// value 45 out of 100.
		float progress = game.getAssetmanager().getProgress();
		label.setText("Loading:  "+(int)(progress*100f)+"%");
		progressBar.setProgress((int)(progress*100));	
	    // clear the screen with black. The
        // arguments to glClearColor are the red, green
        // blue and alpha component in the range [0,1]
        // of the color to be used to clear the screen.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        
        stage.act();
        stage.draw();
        
        // update() loads the next part of the queue and returns true only when everything queued
        // has finished, so the finish callback runs on a frame after the bar has been drawn.
        if(game.getAssetmanager().update()){
        	Gdx.app.log("loading time", ""+(System.currentTimeMillis()-startTime));
        	game.onLoadFinished(screenFlag);
        }
	}
	
	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void show() {

	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {
		Gdx.app.log("LoadingScreen", "resume");
		// The atlas and bar are rebuilt on resume, and initUI first removes and disposes the old
		// ones.
		initUI();
	}

	@Override
	public void dispose() {
		atlas.dispose();
		stage.dispose();
		label.getStyle().font.dispose();
	}
	
    private void initUI(){
    	// Remove the previous bar and dispose the previous atlas so repeated calls neither stack
    	// bars on the stage nor leak textures.
    	if(progressBar!=null){
    		progressBar.remove();
    	}
		if(atlas!=null){
			atlas.dispose();
		}
		// The atlas path is prefixed with game.screentype, so each screen type loads its own
		// progress art.
		atlas = new TextureAtlas(game.screentype + "/ui/progress.pack");	
		progress_bg = new TextureRegion(atlas.findRegion("progress_bg"));
		progress_bar = new TextureRegion(atlas.findRegion("progress_bar"));
		progressBar = new ProgressBar(progress_bg,progress_bar,100,(int)(stage.getWidth()/2),progress_bg.getRegionHeight(),(int)(stage.getWidth()/2-10),progress_bar.getRegionHeight());//总进度100
	    // The bar starts a quarter of the stage width in from the left and 30 units above the
	    // bottom.
	    progressBar.setX(stage.getWidth() / 4);
	    progressBar.setY(30);
		stage.addActor(progressBar);
    }
}
