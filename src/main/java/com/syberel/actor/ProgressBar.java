/*
 * Draws a horizontal progress bar: a background region at the actor's position, with a bar region
 * centred inside it. The bar's drawn width is progress / max of bar_w. Progress is clamped to max
 * in setProgress and again in draw, because setMax can lower max afterwards. In reverse mode the
 * bar is pinned to the right end and fills leftwards. Nothing is drawn unless both regions are
 * set, and flag is only stored and returned.
 */
package com.syberel.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;

public class ProgressBar extends Actor implements Disposable {
	boolean reverse = false;

	public boolean isReverse() {
		return reverse;
	}

	public void setReverse(boolean reverse) {
		this.reverse = reverse;
	}

	/**
	 * The actor's own width and height come from the background size; the bar size is kept
	 * separately.
	 */
	public ProgressBar(TextureRegion bg, TextureRegion bar, long max, int bg_w,
			int bg_h, int bar_w, int bar_h) {
		this.bg = bg;
		this.bar = bar;
		this.max = max;
		this.setWidth(bg_w);
		this.bg_w = bg_w;
		this.setHeight(bg_h);
		this.bg_h = bg_h;
		this.bar_w = bar_w;
		this.bar_h = bar_h;
	}

	TextureRegion bg, bar;
	long max, progress;
	int bg_w, bg_h, bar_w, bar_h, flag;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setProgress(long progress) {
		// Only the upper bound is enforced here; a negative value is stored unchanged.
		if (progress > max) {
			this.progress = max;
		} else {
			this.progress = progress;
		}
	}

	public long getProgress() {
		return progress;
	}

	/**
	 * 是否已达最大值
	 * 
	 * @return
	 */
	public boolean isMax() {
		return progress == max;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (bg != null) {
			if (bar != null) {
				batch.draw(bg, getX(), getY(), bg_w, bg_h);

				// max may have dropped through setMax since the last setProgress, so progress is
				// clamped again before drawing.
				if (progress > max) {
					progress = max;
				}
				float fprogress = 0;
				// The max > 0 test avoids dividing by zero; with max 0 the bar width stays 0.
				if (max > 0) {
					fprogress = ((progress * 1.0F) / max) * (float) bar_w;
				}
				if (!reverse) {
					// The offset centres the bar inside the background using integer division. For
					// example, bg_w 100 and bar_w 90 give 5 pixels on each side, and an odd gap of
					// 11 gives 5.
					batch.draw(bar, getX() + (float) ((bg_w - bar_w) / 2),
							getY() + (float) ((bg_h - bar_h) / 2), fprogress,
							bar_h);
				} else {
					// Shifting x by the unfilled fraction makes the bar end at the right edge.
					// With max 100, progress 30 and bar_w 90, x moves 63 and the bar is drawn 27
					// wide, ending at 90.
					batch.draw(
							bar,
							getX() + (float) ((bg_w - bar_w) / 2)
									+ ((max - progress) * 1.0F / max) * bar_w,
							getY() + (float) ((bg_h - bar_h) / 2), fprogress,
							bar_h);
				}

			}
		}
	}

	@Override
	public void dispose() {
	}

	public TextureRegion getBg() {
		return bg;
	}

	public void setBg(TextureRegion bg) {
		this.bg = bg;
	}

	public TextureRegion getBar() {
		return bar;
	}

	public void setBar(TextureRegion bar) {
		this.bar = bar;
	}

	public long getMax() {
		return max;
	}

	public void setMax(long max) {
		this.max = max;
	}

	public int getBg_w() {
		return bg_w;
	}

	public void setBg_w(int bg_w) {
		this.bg_w = bg_w;
	}

	public int getBg_h() {
		return bg_h;
	}

	public void setBg_h(int bg_h) {
		this.bg_h = bg_h;
	}

	public int getBar_w() {
		return bar_w;
	}

	public void setBar_w(int bar_w) {
		this.bar_w = bar_w;
	}

	public int getBar_h() {
		return bar_h;
	}

	public void setBar_h(int bar_h) {
		this.bar_h = bar_h;
	}
}
