/*
 * Shows one mine as a tile. The tile is an image picked by type and level, with a blinking build
 * prompt and an animation stacked over it, above a countdown label. init must run first because it
 * creates every actor and reads the config. refreshview feeds the seconds elapsed since a start
 * time into a progress bar that is never added to the layout; the bar's maximum is the configured
 * collection time. canCollect and the animation both depend on that bar being full. Level 0 means
 * unbuilt: the prompt is shown, the timer hidden and collection refused.
 */
package com.syberel.actor;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.syberel.GameClient;
import com.syberel.Utils;

/**
 * 矿场表格
 */
public class MineTable extends Table {

	GameClient game;
	/** 资源类型 */
	public int type;
	/** 等级 */
	public int level;
	/** 图片 */
	public Image img;
	/** 时间显示框 */
	Table tb_time;
	/** 时间文本 */
	Label lbTime;
	/** 最大采集时间(秒) */
	long lminemaxtime;
	/** 动画 */
	AnimationActor aa_event;
	/** 建造提示 */
	Label lbTip;

	public void init(GameClient game, int type, int level) {
		this.game = game;
		this.type = type;
		this.level = level;
		aa_event = new AnimationActor(game.getMagicAnimation("event2").get(
				"left"));
		aa_event.setVisible(false);
		Stack stack = new Stack();
		Table t = new Table();
		img = new Image();
		Drawable dr = game.getMineDrawableByTypeAndLevel(type, level);
		img.setDrawable(dr);
		t.add(img);

		lbTip = new Label("点击建造", game.ls_medium_green);
		lbTip.setVisible(level == 0);
		lbTip.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.3f),
				Actions.delay(0.5f), Actions.fadeOut(0.4f))));
		stack.add(t);
		stack.add(lbTip);
		stack.add(aa_event);

		// The config value is in minutes and defaults to 3, so the bar's maximum becomes 3 * 60 =
		// 180 seconds.
		int minemaxtime = game.sysconfig.getConfigValue_int("minemaxtime", 3);
		lminemaxtime = minemaxtime * 60;
		pb = new com.badlogic.gdx.scenes.scene2d.ui.ProgressBar(0, lminemaxtime, 1, false, game.getSkin(),
				"avatar_exp");
		pb.setAnimateDuration(1);
		lbTime = new Label("", game.ls_small_yellow2);
		// The stack cell is sized from the first drawable, and images swapped in later by
		// changeLevel keep that cell size.
		add(stack).width(dr.getMinWidth()).height(dr.getMinHeight());
		row();
		tb_time = new Table();
		tb_time.setBackground(game.dr_default1);
		tb_time.add(lbTime);
		add(tb_time).height(30);
		if (level == 0) {
			tb_time.setVisible(false);
		} else {
			tb_time.setVisible(true);
		}
		pack();
	}

	/**
	 * 更换等级
	 * 
	 * @param curlevel
	 */
	public void changeLevel(int curlevel) {
		this.level = curlevel;
		Drawable dr = game.getMineDrawableByTypeAndLevel(type, level);
		// If no drawable exists for the new level, the previous image stays in place rather than
		// being cleared.
		if (dr != null) {
			img.setDrawable(dr);
		}
		if (level == 0) {
			tb_time.setVisible(false);
		} else {
			tb_time.setVisible(true);
		}
		lbTip.setVisible(curlevel == 0);
	}

	public boolean canCollect() {
		if (level == 0)
			return false;
		// The scene2d bar clamps its value to its range, so with a maximum of 180 and 200 seconds
		// elapsed the value is 180 and the difference is 0.
		return pb.getMaxValue() - pb.getValue() == 0;
	}

	com.badlogic.gdx.scenes.scene2d.ui.ProgressBar pb;

	/**
	 * 刷新视图
	 */
	public void refreshview(long starttime) {
		// 如果等级为0则显示提示字样
		if (level == 0) {
			lbTime.setText("未建造");
		} else {
			// starttime is in epoch seconds. If it lies in the future, the duration is negative
			// and clamps to 0, so the full time is shown as remaining.
			long duration = System.currentTimeMillis() / 1000 - starttime;
			pb.setValue(duration);
			int remain = (int) (pb.getMaxValue() - pb.getValue());

			String s = Utils.makeTimeString(remain);
			lbTime.setText(s);
			// The animation appears only once the countdown reaches zero, which is the same
			// condition canCollect checks.
			aa_event.setVisible(remain == 0);
		}
	}
}
