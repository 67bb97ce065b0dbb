/*
 * Label that draws its text one character at a time to give each glyph an outline. Each character
 * is drawn first as an enlarged copy in the stroke colour, then at normal scale in the label's
 * colour on top. strokeWidth is the extra scale, so 0.1 means 10% larger, and interval adds
 * spacing between characters. Drawing changes the font's scale and colour, and afterwards leaves
 * them at scale 1 and the actor's colour.
 */
package com.syberel.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

/**
 * 描边Label
 */
public class StrokeLabel extends Label {
	BitmapFont font;

	public StrokeLabel(CharSequence text, LabelStyle style) {
		super(text, style);
		this.font = style.font;
	}

	public StrokeLabel(CharSequence text, LabelStyle style, float strokeWidth,
			Color strokeColor) {
		super(text, style);
		this.font = style.font;
		this.strokeWidth = strokeWidth;
		this.strokeColor = strokeColor;
	}

	private float strokeWidth = .1F;
	private float interval = 0F;
	private Color strokeColor = Color.BLACK;

	public void setStrokeWidth(float width) {
		strokeWidth = width;
	}

	public void setStrokeColor(Color color) {
		strokeColor = color;
	}

	public void setInterval(float interval) {
		this.interval = interval;
	}

	public void draw(Batch batch, float parentAlpha) {
		validate();
		for (int i = 0; i < getText().length(); i++) {
			font.setColor(strokeColor);
			// Each x offset is the width of the preceding text scaled by 1 + strokeWidth +
			// interval, leaving room for the enlarged copies. For example, a 40 pixel prefix with
			// stroke 0.1 and interval 0 gives 44.
			float x = new GlyphLayout(font, getText().subSequence(0, i)).width
					* (strokeWidth + 1 + interval);
			// Half the extra width and height of the enlarged glyph shift the outline left and up
			// so it sits centred behind the normal glyph.
			float width = new GlyphLayout(font, getText().subSequence(i, i + 1)).width
					* strokeWidth / 2f;
			float height = new GlyphLayout(font, getText().subSequence(i, i + 1)).height
					* strokeWidth / 2f;

			font.getData().setScale(strokeWidth + 1);
			font.draw(batch, getText(), getX() + x - width, getY() + height, i, i + 1, 0, Align.left, false);
			// The scale must return to 1 before the fill pass, because the same font object draws
			// both copies.
			font.getData().setScale(1);
			font.setColor(getColor());
			font.draw(batch, getText(), getX() + x, getY(), i, i + 1, 0, Align.left, false);

		}
	}
}
