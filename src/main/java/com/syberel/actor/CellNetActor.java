/*
 * Draws a green grid of count_x by count_y square cells into a Pixmap, copies it into a Texture
 * once at construction, and draws that texture at the actor's position each frame. The actor owns
 * the texture and frees it in dispose.
 */
package com.syberel.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;

public class CellNetActor extends Actor implements Disposable{
	int Width;
	int Height;
	Texture texture1;
	TextureRegion cellnetTx;
	private int findMinPower2(int num){
		int flag=1;
		do{
			flag = flag*2;
		}while (flag < num);
		return flag;
	}
	
	public CellNetActor(int x,int y,int cell_len,int count_x,int count_y) {
		super();
		
		Width = cell_len*count_x;
		Height = cell_len*count_y;
		
		//创建一个 Pixmap 对象，绘制网格线
	    Pixmap p1 = new Pixmap( Width+1, Height+1, Pixmap.Format.RGBA8888);
		p1.setColor(Color.GREEN);
		for(int i=0;i<=count_x;i++){
			int drawx = i*cell_len;
			p1.drawLine(drawx, 0, drawx, Height);
		}
		for(int i=0;i<=count_y;i++){
			int drawy = i*cell_len;
			p1.drawLine(0, drawy, Width, drawy);
		}
		
		// The extra pixel fits the closing lines at Width and Height; with cell_len 10 and 4x3
		// cells, the texture is 41x31 and the vertical lines fall at x = 0 through 40.
		int textureW= Width+1;
		int textureH= Height+1;
		texture1 = new Texture(textureW, textureH, Pixmap.Format.RGBA8888);
	    texture1.draw(p1, 0, 0);
	    
	    setX(x);
	    setY(y);
	    
	    cellnetTx = new TextureRegion(texture1, textureW, textureH);
	    
	    // The pixmap can be freed once its pixels are copied into texture1.
	    p1.dispose();
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
				 batch.draw(cellnetTx, getX() , getY());
	}
	@Override
	public void dispose() {
		texture1.dispose();
	}

}
