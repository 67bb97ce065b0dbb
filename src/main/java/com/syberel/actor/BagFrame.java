/*
 * Builds a paged inventory grid from scene2d tables and acts as the listener for its own page
 * buttons. The constructor stores drawables and layout counts. Init then builds the root table,
 * the optional up/down buttons with a page label, and maxsubtablecount pages of cells, and
 * registers each cell in the caller's map. addParent attaches the root, show displays page one,
 * and touchUp pages by parsing the label. Init must run before addParent or show, because tb_root
 * and tb_bag are null until then.
 */
package com.syberel.actor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.syberel.BagTableCell;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BagFrame extends InputListener {
	int unitcount_per_row   	= 6;
	int rowcount_inview 		= 3;
	int maxsubtablecount 		= 3;
	
	int cellw = 120;
	int cellh = 120;
	
	Table tb_root = null;
	Table tb_bag = null;
	List<Table> lstSubTable 	= new LinkedList<Table>();
	Drawable d_bg;
	Drawable d_bagcell_bg;
	Drawable d_bagcellcover;
	Skin skin;
	Button bt_down;
	Button bt_up;
	Label lb_pageindex;
	InputListener clickListener;
	DragListener dragListener;
	public BagFrame(Skin skin,
			String drawable_bgName,
			String drawable_bagcell_bgName,
			String drawable_coverName,
			int unitcount_per_row,
			int rowcount_inview,
			int maxsubtablecount,
			InputListener clickListener,
			DragListener dragListener) {
		// The background is optional: with a null name d_bg stays null and Init sets no root
		// background, while the cell and cover names are always looked up.
		if(drawable_bgName!=null)
    	this.d_bg = skin.getDrawable(drawable_bgName);
        this.d_bagcell_bg = skin.getDrawable(drawable_bagcell_bgName);
        this.d_bagcellcover = skin.getDrawable(drawable_coverName);
        this.skin = skin;
        this.unitcount_per_row = unitcount_per_row;
        this.rowcount_inview = rowcount_inview;
        this.maxsubtablecount = maxsubtablecount;
        this.clickListener = clickListener;
        this.dragListener = dragListener;
	}

	/**
	 * Stacks the background, then the object image with an optional edge and a use-rank label
	 * pinned bottom-right and the description under it, and the cover image last so it lies on
	 * top.
	 */
	public static void addCellImageToTable(Table tb,BagTableCell btc,Image img_cover){
		Stack stack = new Stack();
    	stack.add(btc.img_bg);
    	
    	Table tb_cell = new Table();
    	stack.add(tb_cell);
    	
    	{
    		Stack stack_obj = new Stack();
			stack_obj.add(btc.img_object);
			if(btc.img_edge!=null)
    		stack_obj.add(btc.img_edge);
			if(btc.lb_userank!=null){
				Table t = new Table();
				t.add(btc.lb_userank).expand().right().bottom();
				stack_obj.add(t);
			}
    		tb_cell.add(stack_obj);
    		tb_cell.row();
    		tb_cell.add(btc.lb_des);
    	}
    	
    	stack.add(img_cover);
    	
    	tb.add(stack);
	}
	
	public void Init(Map<Image, BagTableCell> mpBtc,String imgCoverName,int objecttype){
		tb_root = new Table();
		
    	if(d_bg!=null)
    	tb_root.setBackground(d_bg);
    	
    	tb_bag = new Table();
    	tb_root.add(tb_bag);
    	
    	// Paging controls exist only with more than one page; otherwise bt_up, bt_down and
    	// lb_pageindex stay null and show skips the label.
    	if(maxsubtablecount>1){
	    	bt_up = new Button(skin, "up");
	    	bt_up.addListener(this);
	    	bt_down = new Button(skin, "down");
	    	bt_down.addListener(this);
	    	lb_pageindex = new Label("1/"+maxsubtablecount, skin, "small_yellow");
	    	{
	    		Table tbBtnInBag = new Table();
	    		tbBtnInBag.add(bt_up).expand().top();
	    		tbBtnInBag.row();
	    		tbBtnInBag.add(lb_pageindex);
	    		tbBtnInBag.row();
	    		tbBtnInBag.add(bt_down).bottom();
		    	tb_root.add(tbBtnInBag).expandY().fillY().padLeft(4);
	    	}
    	}
    	
    	lstSubTable.clear();
    	Table currentTb = null;
    	// Cell i goes to page i / countpertable; with 6 per row and 3 rows, countpertable is 18,
    	// so i=18 opens page two and i=24 starts that page's second row.
    	int countpertable =unitcount_per_row*rowcount_inview;
    	for(int i=0;i<maxsubtablecount*countpertable;i++){
    		if(i%(countpertable)==0){
    			currentTb = new Table();
    			currentTb.setVisible(false);
    			lstSubTable.add(currentTb);
    		}
    		if(i%unitcount_per_row==0){
    			currentTb.row();
    		}
    		
    		Image img_bg = new Image(d_bagcell_bg);
    		Label lb = new Label("", skin, "small_yellow");
    		Image img_obj = new Image();
    		Image img_edge = new Image();
    		Image img_cover = new Image(d_bagcellcover);	
    		img_cover.setName(imgCoverName);
    		img_cover.addListener(clickListener);
    		img_cover.addListener(dragListener);
    		BagTableCell btc = new BagTableCell();
    		btc.img_object = img_obj;
    		btc.img_edge = img_edge;
    		btc.img_bg = img_bg;
    		btc.lb_userank = new Label("", skin, "small_white");
    		btc.lb_des = lb;
    		btc.objectid = 0;
    		btc.objecttype = objecttype;
    		
    		// Keyed by the cover image, the actor that carries the click and drag listeners.
    		mpBtc.put(img_cover, btc);
	    	addCellImageToTable(currentTb,btc,img_cover);
    	}
	}
	
	public void addParent(Table parent){
		parent.add(tb_root);
	}
	
	public void show(){
		tb_bag.clear();
		for(int i=0;i<lstSubTable.size();i++){
			Table table = lstSubTable.get(i);
			if(i==0){
				table.setVisible(true);
				tb_bag.add(table);
			}else{
				table.setVisible(false);
			}
		}
		if(lb_pageindex!=null)
		lb_pageindex.setText("1/"+maxsubtablecount);
	}

	/**
	 * Returning true claims the touch so that scene2d delivers the matching touchUp to this
	 * listener.
	 */
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer,
			int button) {
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer,
			int button) {
		Actor actor = event.getListenerActor();
		// A release outside the pressed button's bounds is ignored, so dragging off a button
		// cancels the page change.
		if(x < 0||x>actor.getWidth()||y<0||y>actor.getHeight())
			return;

		if(actor==bt_down){
			pageindexchange(1);
		}else if(actor==bt_up){
			pageindexchange(-1);
		}
	}
	
	private void pageindexchange(int changecount){
		// The page is read back from the label text; "2/3" gives 2, and the result is clamped, so
		// down from 3 of 3 stays at 3 and up from 1 stays at 1.
		String[] p = lb_pageindex.getText().toString().split("/");
		int index = Integer.valueOf(p[0]);
		index+=changecount;
		if(index>maxsubtablecount)
			index = maxsubtablecount;
		else if(index <1)
			index = 1;
		
		// Only the chosen page goes into tb_bag; the other pages stay hidden in lstSubTable with
		// their cells intact.
		for(int i=0;i<maxsubtablecount;i++){
			Table tb = lstSubTable.get(i);
			if(i+1==index){
				tb_bag.clear();
				tb_bag.add(tb);
				tb.setVisible(true);
			}else{
				tb.setVisible(false);
			}
		}
		lb_pageindex.setText(index+"/"+maxsubtablecount);
	}

}
