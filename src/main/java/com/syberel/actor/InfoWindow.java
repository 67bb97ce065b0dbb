/*
 * Builds a modal message window that starts hidden. It sits centred on the stage and takes a third
 * of the stage's width and height, with a text label above a confirm button. showMsg brings it to
 * the front, sets the text, shows or hides the button, then makes it visible. Releasing the button
 * or calling close hides it again.
 */
package com.syberel.actor;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

/**
 * 提示窗口
 */
public class InfoWindow extends Window{

	/**
	 * 提示消息窗口
	 * 
	 * @param stage
	 */
	public InfoWindow(String title, Skin skin, Stage stage) {
		super(title, skin, "default2");
		// While visible, the modal window keeps touches from reaching actors outside it.
		setModal(true);
		setVisible(false);
		
		lbinfo = new Label("", skin, "medium_white");
		add(lbinfo);
		row();
		button = new TextButton("确定", skin, "default");
		button.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// touchDown must return true for scene2d to deliver the later touchUp to this
				// listener.
				return true;
			}
			
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				InfoWindow.this.setVisible(false);
			}
		});
		add(button);
		// Size and position are worked out once from the stage here, so a later stage resize does
		// not recentre the window.
		setWidth(stage.getWidth() / 3);
		setHeight(stage.getHeight() / 3);
		setPosition((stage.getWidth() / 2) - (this.getWidth() / 2),
				(stage.getHeight() / 2) - (this.getHeight() / 2));
	}

	/** 消息文本 */
	public Label lbinfo;
	/** 确定按钮 */
	public Button button;

	/**
	 * 显示消息
	 * 
	 * @param msg
	 */
	public void showMsg(String msg, boolean showbutton) {
		this.toFront();
		lbinfo.setText(msg);
		button.setVisible(showbutton);
		this.setVisible(true);
	}

	public void close() {
		this.setVisible(false);
	}
}
