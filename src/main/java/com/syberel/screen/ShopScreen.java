/*
 * Runs the shop screen, where the hero buys creatures, equipment, magic and resources and sells
 * creatures, equipment and resources from the bag. The constructor builds a stage with a resource
 * header, buy and sell mode buttons, a tab column, and a scroll pane whose widget is swapped among
 * four shop tables and three bag tables. One dialog, win_sail, serves both buying and selling: its
 * actor name, "buy" or "sell", picks the action run on confirm and the count routine that plus and
 * minus call. show() rebuilds every table from the game and hero models, touchUp dispatches
 * clicks, and render repeats count steps during a long press. Buy and sell requests name this
 * object as their HTTP listener, and response handling is posted with Gdx.app.postRunnable so the
 * hero model and the bag cells are patched in place through mpImageToBagTableCell rather than
 * rebuilt.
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
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.prinero.internal.ObjectCount;
import com.prinero.internal.ObjectType;
import com.prinero.model.Creature;
import com.prinero.model.Equip;
import com.prinero.model.HeroAndCreatureMap;
import com.prinero.model.HeroAndEquipMap;
import com.prinero.model.Magic;
import com.prinero.model.ObjectAndMagicMap;
import com.prinero.model.ObjectCost;
import com.prinero.model.Resource;
import com.prinero.model.ShopItem;
import com.syberel.BagTableCell;
import com.syberel.GameClient;
import com.syberel.NetAdapter;
import com.syberel.ResourceHeader;
import com.syberel.actor.InfoWindow;
import com.syberel.message.request.BuyReq;
import com.syberel.message.request.CSRequest;
import com.syberel.message.request.SellReq;
import com.syberel.message.response.BuyRes;
import com.syberel.message.response.SCResponse;
import com.syberel.message.response.SellRes;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ShopScreen extends InputListener implements Screen,Net.HttpResponseListener{
	/**
	 * Number of cells per grid row; every shop and bag table wraps after this many cells.
	 */
	int unitcount_per_row=7;
	int rowcount_inview=4;

	/**
	 * Base cell size for a stage 720 pixels tall; the constructor rescales both values to the real
	 * stage height before any table is built.
	 */
	int cellw=120;
	int cellh=200;
	
	/**
	 * Maps each bag cell's top transparent image (the one that receives clicks) to the cell's
	 * state. All three bag tables share this one map, so every lookup also checks objecttype.
	 * touchUp resolves bag clicks here, batch selling iterates it, and the post-sale and post-buy
	 * code searches it to patch cells. It is cleared only in showTable_Bag.
	 */
	Map<Image,BagTableCell> mpImageToBagTableCell=new LinkedHashMap<Image,BagTableCell>();

	/**
	 * Long-press timers for plus and minus, in seconds. presstime grows until it passes 1; after
	 * that acttime triggers one step each time it exceeds 0.1. touchUp resets both.
	 */
	float presstime=0;
	float acttime=0;
	
	private GameClient game;
	private Stage stage;
	ResourceHeader resourceHeader;

	Button bt_magic;
	Button bt_team;
	Button bt_equip;
	Button bt_quit;
	
	Button bt_buy;
	Button bt_sell;
	Button bt_other;
	
	TextField 	textfield;
	
	Table tb_ShopItem_Creature;
	Table tb_ShopItem_Equip;
	Table tb_ShopItem_Magic;
	Table tb_ShopItem_Other;
	
	//背包
	Table tb_Bag_Creature;
	Table tb_Bag_Equip;
	Table tb_Bag_Other;
	
	ScrollPane sp_object;
	
	Sound sound_tabclick;
	Sound sound_button;
	Sound sound_openwin;
	Sound sound_coin;
	
	/**
	 * win_sail is the shared buy and sell dialog, and win_result shows the server's outcome after
	 * a buy or sell.
	 */
	Dialog win_sail;
	Dialog win_result;
	
	Drawable bg_default;
	/**
	 * space is the gap between grid cells, and resourcespace is the gap after each cost label in
	 * the dialog, scaled by stage height.
	 */
	int space;
	int resourcespace;
	
	Table table;
	Button bt_plus;
	Button bt_minus;
	
	Image img_wood;
	Image img_iron;
	Image img_debris1;
	Image img_germ;
	Image img_coin;
	
	/**
	 * Row of cost icons and amounts inside win_sail, rebuilt by refreshSailResource.
	 */
	Table tbResource;
	
	/**
	 * One label per resource type, reused across dialog openings; refreshSailResource re-adds
	 * whichever ones the cost list needs.
	 */
	Label lbNeedCoin;
	Label lbNeedIron;
	Label lbNeedGerm;
	Label lbNeedWood;
	Label lbNeedDebris1;
	
	Label lbBuyName;
	Image img_iconInSail;
	/**
	 * tb_info is filled by the game's info builders for the chosen object. tb_star shows a star
	 * count and is made visible only for creatures opened from the bag.
	 */
	Table tb_info;
	Table tb_star;
	Label lb_star;
	
	private InfoWindow win_wait;

	public ShopScreen(final GameClient game) {
		this.game = game;

		stage=game.makeStage();
		// Registering this listener on the stage lets keyDown see escape, back and delete for the
		// whole screen.
		stage.addListener(this);
		
		resourceHeader=new ResourceHeader();
		
		Table tb_head=new Table();
		resourceHeader.initInTable(game,tb_head);
		tb_head.pack();
	
		sound_tabclick=game.getSound("tabclick");
		sound_button=game.getSound("button");
		sound_openwin=game.getSound("openwindow");
		sound_coin=game.getSound("coin");
		
		// Scales the base sizes by stage height over 720 and truncates to int. For example, a
		// 1080-pixel stage gives cellh 200*1080/720 = 300 and cellw 180.
		cellh=(int) (cellh*stage.getHeight()/720);
		cellw=(int) (cellw*stage.getHeight()/720);
		
		bg_default=game.dr_showunit;
		
		space=6;
		// Resource spacing is 6 pixels per 480 pixels of height, so a 720-pixel stage gives 9.
		resourcespace=(int) (6*stage.getHeight()/480);
		
		table=new Table();
		table.setFillParent(true);
		table.top();

		// The header goes in as the first row; initTable_ShopItem then appends the mode row and
		// the body to this same table, so it must run after this point.
		table.add(tb_head);
		
		table.row();
		stage.addActor(table);
		
		initTable_ShopItem();
		initTable_Bag();
		
		// The cost labels are created here, and refreshSailResource must not run before they
		// exist.
		lbNeedCoin=new Label("0",game.getSkin(),"medium_yellow");
		lbNeedIron=new Label("0",game.getSkin(),"medium_yellow");
		lbNeedGerm=new Label("0",game.getSkin(),"medium_yellow");
		lbNeedWood=new Label("0",game.getSkin(),"medium_yellow");	
		lbNeedDebris1=new Label("0",game.getSkin(),"medium_yellow");
		lbBuyName=new Label("",game.getSkin(),"medium_yellow");
		
		initDialog();
		
		win_wait=new InfoWindow("",game.getSkin(),stage);
		// Added last, so the wait window is drawn above the main table.
		stage.addActor(win_wait);
		
	}
	
	private void initDialog()
	{
		// Dialog passes result the object registered with each button. The save button below
		// passes true, so confirming runs act_buy or act_sell according to the name touchUp gave
		// the dialog before showing it. Cancel passes false and only closes the dialog.
		win_sail=new Dialog("",game.getSkin(),"default"){
			@Override
			protected void result (Object object) {
					if(object.equals(true))//确定
					{
						if("buy".equals(getName()))
							act_buy();
						else
							act_sell();
					}
			}
		};
		// A modal dialog still receives touches that fall outside its bounds. Listening here lets
		// touchDown hide the dialog on such a touch.
		win_sail.addListener(this);
		win_sail.setTouchable(Touchable.enabled);
			
		win_result=new Dialog("",game.getSkin(),"default");
		// The single OK button has no extra action; the default result only hides the dialog.
		win_result.button(new Button(game.getSkin(),"mapinfo_ok"),true);
		
		bt_save_indailog=new Button(game.getSkin().getDrawable("btn-save"),game.getSkin().getDrawable("btn-save-up"));

		Button bt_cancel=new Button(game.getSkin().getDrawable("quit"),game.getSkin().getDrawable("quit_down"));
		
		win_sail.button(bt_save_indailog,true);
		win_sail.button(bt_cancel,false);

		img_iconInSail=new Image();
		
		// Layout of the dialog: the icon with its star count sits beside the info table, then
		// comes the cost row, then the minus, count and plus row.
		Table tb=new Table(); 
		Table tb_img=new Table();
		tb_img.setBackground(game.dr_showunit);
		tb_img.add(img_iconInSail);
		tb_img.row();
		
		tb_star=new Table();
		tb_img.add(tb_star);
		lb_star=new Label("0",game.ls_small_red);
		tb_star.add(lb_star);
		tb_star.add(new Image(game.getUITR("star")));
		
		tb_info=new Table();
		tb_info.defaults().left();
		
		tb.add(tb_img).spaceRight(8);
		tb.add(tb_info);
		win_sail.getContentTable().add(tb);
		win_sail.getContentTable().row();
		tbResource=new Table();
		
		img_coin=new Image(game.getSkin().getDrawable("coin"));
		img_iron=new Image(game.getSkin().getDrawable("iron"));
		img_germ=new Image(game.getSkin().getDrawable("gem"));
		img_wood=new Image(game.getSkin().getDrawable("wood"));
		img_debris1=new Image(game.getSkin().getDrawable("debris1"));

		win_sail.getContentTable().add(tbResource).center();
		win_sail.getContentTable().row();
		
		Table tbTemp=new Table();
		tbTemp.defaults().space(6);
		
		bt_plus=new Button(game.getSkin().getDrawable("btn-add"));
		bt_plus.addListener(this);
		
		bt_minus=new Button(game.getSkin().getDrawable("btn-del"));
		bt_minus.addListener(this);
		
		tbTemp.add(bt_minus);
		
		textfield =new TextField("",game.getSkin(),"default");
		textfield.setAlignment(Align.right);
		textfield.setMaxLength(4);
		textfield.setWidth(30);
		// The field is display only, so the count changes only through plus and minus. This keeps
		// its text a number within the limits that the count routines enforce.
		textfield.setDisabled(true);
		
		tbTemp.add(textfield);
		tbTemp.add(bt_plus);
		
		win_sail.getContentTable().add(tbTemp);
	}

	/**
	 * Rebuilds the dialog's cost row for number units at the given ratio (1 for buying, 0.5 for
	 * selling). Each cost entry becomes its resource icon plus a label showing count*number*ratio,
	 * truncated to int. For example, a 150-coin cost with number 3 at ratio 0.5 shows 225.
	 * Resource ids outside the five handled kinds add nothing. When lstCost is null only the
	 * labels are zeroed, and tbResource keeps whatever it held before.
	 */
	private void refreshSailResource(List<ObjectCost> lstCost,int number,float ratio)
	{
		lbNeedCoin.setText("0");
		lbNeedGerm.setText("0");
		lbNeedIron.setText("0");
		lbNeedWood.setText("0");
		lbNeedDebris1.setText("0");
		
		if(lstCost!=null)
		{
			tbResource.clear();
			for(int i=0;i<lstCost.size();i++)
			{
				ObjectCost oc=lstCost.get(i);
				int newvalue=(int) (oc.getCount()*number*ratio);
				if(oc.getFkresourceid()==Resource.ID_COIN)
				{
					tbResource.add(img_coin);tbResource.add(lbNeedCoin).spaceRight(resourcespace);
					lbNeedCoin.setText(""+newvalue);
				}
				else if(oc.getFkresourceid()==Resource.ID_GEM)
				{
					tbResource.add(img_germ);tbResource.add(lbNeedGerm).spaceRight(resourcespace);
					lbNeedGerm.setText(""+newvalue);
				}
				else if(oc.getFkresourceid()==Resource.ID_IRON)
				{
					tbResource.add(img_iron);tbResource.add(lbNeedIron).spaceRight(resourcespace);
					lbNeedIron.setText(""+newvalue);
				}
				else if(oc.getFkresourceid()==Resource.ID_WOOD)
				{
					tbResource.add(img_wood);tbResource.add(lbNeedWood).spaceRight(resourcespace);
					lbNeedWood.setText(""+newvalue);
				}
				else if(oc.getFkresourceid()==Resource.ID_DEBRIS1)
				{
					tbResource.add(img_debris1);tbResource.add(lbNeedDebris1).spaceRight(resourcespace);
					lbNeedDebris1.setText(""+newvalue);
				}
			}
		}
	}
	
	/**
	 * Sends a sell request for the bag cell chosen when the sell dialog opened, using the count in
	 * the field. A count of 0 sends nothing. The reply arrives through handleHttpResponse, which
	 * posts act_http_sell.
	 */
	private void act_sell()
	{
		int sellcount=Integer.valueOf(textfield.getText());
		if(sellcount==0)
			return;
		
		win_wait.showMsg(GameClient.msg_transfering, false);

		SellReq req=new SellReq();
		req.setLi(game.getLoginid());
		req.setPi(game.getHero().getId());
		
		req.addObjectCount(bagtablecell_selected.objectid, bagtablecell_selected.objecttype, sellcount);
		NetAdapter.sendMsg(req, this);	
	}
	
	/**
	 * Sends a buy request for the shop item chosen when the buy dialog opened. A count of 0 sends
	 * nothing, and a magic the hero already knows is refused locally with a message and no
	 * request.
	 */
	private void act_buy()
	{
		int buycount=Integer.valueOf(textfield.getText());
		if(buycount==0)
			return;
		
		if(shopitem_selected.getObjecttype()==ObjectType.TYPE_MAGIC)
		{
			if(game.getHero().magicExist(shopitem_selected.getObjectid()))
			{
				win_wait.showMsg("法术不能重复学习", true);
				return;
			}
		}
		
		win_wait.showMsg(GameClient.msg_transfering, false);
		
		BuyReq req=new BuyReq();
		req.setLi(game.getLoginid());
		req.setPi(game.getHero().getId());
		
		req.setBuycount(buycount);
		req.setObjectid(shopitem_selected.getObjectid());
		req.setObjecttype(shopitem_selected.getObjecttype());
		NetAdapter.sendMsg(req, this);	
	}
	
	/**
	 * Rebuilds one shop grid from a map of shop items, in the map's iteration order. The row count
	 * is the ceiling of size over unitcount_per_row, so 15 items give 15/7 + 1 = 3 rows, and the
	 * last row holds one cell. Each cell stacks the icon over cost icons, a name along the top,
	 * and a transparent image on top that carries the ShopItem as its user object. That user
	 * object is how touchUp tells shop clicks from bag clicks.
	 */
	private void refreshTable_ShopItem_Content(Table tb,Map<Integer, ShopItem> mpShopItem)
	{
		tb.clear();
		if(mpShopItem!=null)
		{
			List<ShopItem> lst=new LinkedList<ShopItem>();
			Iterator<Map.Entry<Integer, ShopItem>> iterator=null;
			iterator=mpShopItem.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<Integer, ShopItem> entry = iterator
						.next();
				ShopItem shopitem=entry.getValue();
				lst.add(shopitem);
			}
			
			int rows=mpShopItem.size()/unitcount_per_row+(mpShopItem.size()%unitcount_per_row>0?1:0);
			int index=0;
			for(int i=0;i<rows;i++)
			{
				for(int j=0;j<unitcount_per_row;j++)
				{
					index=unitcount_per_row*i+j;
					// Stops the last row early once the items run out.
					if(index>lst.size()-1)
						break;
					ShopItem shopItem=lst.get(index);
					
					Table cellTable=new Table();
					cellTable.setWidth(cellw);
					cellTable.setHeight(cellh);					
					cellTable.setBackground(bg_default);
					
					Image img_blank=new Image(game.getSkin().getDrawable("team_inbattle_blank"));
					// Bag cells leave the user object null, and touchUp branches on this.
					img_blank.setUserObject(shopItem);
					img_blank.addListener(this);
					
					Stack stack=new Stack();
					
					Image img_object=new Image(game.getObjectInBagDrawable(shopItem.getObjectid(),shopItem.getObjecttype()));
					img_object.setName("img_object");
					img_object.addListener(this);
					
					Table tb_temp=new Table();
					tb_temp.setWidth(cellTable.getWidth());
					tb_temp.setHeight(cellTable.getHeight());
					
					String lbstyle="wininfo_small_info_orange";
					// Equipment names use a label style chosen by equipment rank; every other type
					// keeps the orange style.
					if(shopItem.getObjecttype()==ObjectType.TYPE_EQUIP)
						lbstyle=game.getSmallLabelStyleByEquipRank(shopItem.getEquip().getRank());
					Label lbname=new Label("",game.getSkin(),lbstyle);
					
					tb_temp.add(img_object).expand();
					tb_temp.row();
					Table tb_resource=new Table();
					tb_temp.add(tb_resource);
					
					List<ObjectCost> lstCost=getCostOfShopItem(shopItem);
					
					if(shopItem.getObjecttype()==ObjectType.TYPE_CREATURE)
					{
						lbname.setText(shopItem.getCreature().getName());
					}
					else if(shopItem.getObjecttype()==ObjectType.TYPE_MAGIC)
					{
						// Keeps this magic's cost table so that act_http_buy can swap the cost
						// icons for a tick after a purchase without rebuilding the grid.
						mpMagicCostTable.put(shopItem.getObjectid(), tb_resource);
						//如果法术已经存在
						int magicid=shopItem.getMagic().getId();
						if(game.getHero().magicExist(magicid))
						{
							// A magic the hero already knows shows a tick instead of cost icons,
							// and nulling lstCost skips the icon loop below.
							tb_resource.add(new Image(game.getUITR("yes_small")));
							lstCost=null;
						}
						lbname.setText(shopItem.getMagic().getName());
					}
					else if(shopItem.getObjecttype()==ObjectType.TYPE_EQUIP)
					{
						lbname.setText(shopItem.getEquip().getName());
					}
					else if(shopItem.getObjecttype()==ObjectType.TYPE_RESOURCE)
					{
						lbname.setText(Resource.mpResourceName.get(shopItem.getObjectid()));
					}
					
					if(lstCost!=null)
					for(int n=0;n<lstCost.size();n++)
					{
						ObjectCost oc=lstCost.get(n);
						Image img_cost=game.getResourceImage_small(oc.getFkresourceid());
						// Cost resources with no small image are left out of the cell.
						if(img_cost!=null)
						{
							tb_resource.add(img_cost).space(1);
						}
					}

					stack.add(tb_temp);
					
					Table tbname=new Table();
					tbname.setWidth(cellTable.getWidth());
					tbname.setHeight(cellTable.getHeight());

					Table tb_lb=new Table();
					tb_lb.add(lbname);	
					tbname.add(tb_lb).expand().fillX().top();
					
					stack.add(tbname);
					stack.add(img_blank);
					
					cellTable.add(stack);
					
					tb.add(cellTable);
				}
				// After a full row index is still within the list, so a new row starts; after an
				// early break it is past the end, and no empty row is added.
				if(index<=lst.size()-1)
					tb.row();
			}
		}
	}
	
	/**
	 * The game's shop map is keyed by object type. A type with no entry yields null, and its table
	 * is left empty.
	 */
	private void showTable_ShopItem()
	{
		Map<Integer, Map<Integer, ShopItem>> mpShopItem=game.getMpShopItem();
		
		//Creature
		Map<Integer, ShopItem> mpCreatureItem=mpShopItem.get(ObjectType.TYPE_CREATURE);
		refreshTable_ShopItem_Content(tb_ShopItem_Creature,mpCreatureItem);
		
		Map<Integer, ShopItem> mpEquipItem=mpShopItem.get(ObjectType.TYPE_EQUIP);
		refreshTable_ShopItem_Content(tb_ShopItem_Equip,mpEquipItem);
		
		// Clears the magic cost tables before the magic grid is rebuilt, so act_http_buy never
		// patches a table that is no longer shown.
		mpMagicCostTable.clear();
		Map<Integer, ShopItem> mpMagicItem=mpShopItem.get(ObjectType.TYPE_MAGIC);
		
		refreshTable_ShopItem_Content(tb_ShopItem_Magic,mpMagicItem);
		
		Map<Integer, ShopItem> mpResourceItem=mpShopItem.get(ObjectType.TYPE_RESOURCE);
		refreshTable_ShopItem_Content(tb_ShopItem_Other,mpResourceItem);
	}
	
	/**
	 * Fills the creature bag grid with the hero's bag creatures in the order getSortedCreature
	 * returns, using the same row arithmetic as the shop grids. Passing true always appends a
	 * fresh cell.
	 */
	private void refreshTable_Bag_Creature()
	{
		tb_Bag_Creature.clear();
		Map<Integer,HeroAndCreatureMap> mpCreature=game.getHero().getMpHeroAndCreature_inbag();
		if(mpCreature!=null)
		{
			//先排序
			List<HeroAndCreatureMap> lst=game.getSortedCreature(mpCreature);
			int rows=lst.size()/unitcount_per_row+(lst.size()%unitcount_per_row>0?1:0);
			int index=0;
			for(int i=0;i<rows;i++)
			{
				for(int j=0;j<unitcount_per_row;j++)
				{
					index=unitcount_per_row*i+j;
					if(index>lst.size()-1)
						break;
					HeroAndCreatureMap hcm=lst.get(index);
					addCreatureToBagTable(hcm,true);
				}
				if(index<=lst.size()-1)
				tb_Bag_Creature.row();
			}
		}
	}
	
	/**
	 * Lists the hero's resources as sellable cells. Energy, amounts of zero or less, and resources
	 * missing from mpCostToGold (which supplies the sell price) are skipped. The pre-increment
	 * counts only cells that were added, so a row break follows every seventh one.
	 */
	private void refreshTable_Bag_Other()
	{
		tb_Bag_Other.clear();
		int index=0;
		for(Map.Entry<Integer,Integer> entry:game.getHero().getMpResource().entrySet())
		{
			if(entry.getKey()==Resource.ID_ENERGY||entry.getValue()<=0||!game.mpCostToGold.containsKey(entry.getKey()))
				continue;
			BagTableCell btc=new BagTableCell();
			btc.objecttype=ObjectType.TYPE_RESOURCE;
			btc.objectid=entry.getKey();
			btc.count=entry.getValue();
			addOtherToBagTable(btc,true);
			if(++index%unitcount_per_row==0)
				tb_Bag_Other.row();
		}
	}

	/**
	 * Fills the equipment grid from getMpEquipOff in sorted order, passing rank and set id for the
	 * icon edge and userank for the corner label.
	 */
	private void refreshTable_Bag_Equip()
	{
		tb_Bag_Equip.clear();
		Map<Integer,HeroAndEquipMap> mpEquip=game.getHero().getMpEquipOff();
		if(mpEquip!=null)
		{
			List<HeroAndEquipMap> lst=game.getSortedEquipInBag(mpEquip);
			int rows=lst.size()/unitcount_per_row+(lst.size()%unitcount_per_row>0?1:0);
			int index=0;
			for(int i=0;i<rows;i++)
			{
				for(int j=0;j<unitcount_per_row;j++)
				{
					index=unitcount_per_row*i+j;
					if(index>lst.size()-1)
						break;
					HeroAndEquipMap hem=lst.get(index);
					addEquipToBagTable(hem.getFkequipid(),hem.getCount(),true,hem.getEquip().getRank(),hem.getEquip().getUserank(),hem.getEquip().getEquipsetid());
				}
				if(index<=lst.size()-1)
					tb_Bag_Equip.row();
			}
		}
	}
	
	/**
	 * The map is cleared first because each refresh registers a new cell for every item; stale
	 * entries would otherwise point at actors no longer shown.
	 */
	private void showTable_Bag()
	{
		mpImageToBagTableCell.clear();		
		refreshTable_Bag_Creature();
		refreshTable_Bag_Equip();
		refreshTable_Bag_Other();
	}

	Button bt_batch_sell;
	CheckBox cb_batch;
	
	/**
	 * Builds the tab column, the mode row (buy, sell, batch checkbox, batch-sell button, quit) and
	 * the body, where the scroll pane sits left of the tabs. The batch-sell button stays hidden
	 * until the checkbox is checked. The four shop tables share the same cell size and spacing
	 * defaults.
	 */
	private void initTable_ShopItem()
	{
		Table BtnList_left=new Table();
		
		bt_team=new Button(game.getSkin(),"tab_team");
		bt_team.addListener(this);
		
		bt_magic=new Button(game.getSkin(),"tab_magic");
		bt_magic.addListener(this);
		
		bt_equip=new Button(game.getSkin(),"tab_equip");
		bt_equip.addListener(this);
		
		
		bt_quit=new Button(game.getSkin(),"heroinfo_quit");
		bt_quit.addListener(this);

		bt_buy=new Button(game.getSkin(),"shop_buy");
		bt_buy.addListener(this);
		
		bt_sell=new Button(game.getSkin(),"shop_sell");
		bt_sell.addListener(this);
		
		bt_other=new Button(game.getSkin(),"tab_other");
		bt_other.addListener(this);
		
		cb_batch=new CheckBox("",game.getSkin());
		cb_batch.addListener(this);
		cb_batch.setText("开启批量");
		
		BtnList_left.left();
		BtnList_left.add(bt_team);
		BtnList_left.row();
		
		BtnList_left.add(bt_equip);
		BtnList_left.row();
		
		BtnList_left.add(bt_magic);
		BtnList_left.row();
		
		BtnList_left.add(bt_other);
		
		Table BtnList_right=new Table();
		BtnList_right.left();
		
		BtnList_right.add(bt_buy);
		BtnList_right.add(bt_sell);
		
		bt_batch_sell=new Button(game.getSkin(),"shop_batchsell");
		bt_batch_sell.addListener(this);
		bt_batch_sell.setVisible(false);
		BtnList_right.add(cb_batch).expandX().right();
		BtnList_right.add(bt_batch_sell).right();
		
		BtnList_right.add(bt_quit).padLeft(20).right();
		
		// Appended after the header row of table, so the constructor must have added the header
		// first.
		table.add(BtnList_right).spaceTop(10).fillX();
		table.row();
		
		Table tb_body=new Table();
		table.add(tb_body).expand().fill();
		
		sp_object=new ScrollPane(null,game.getSkin(),"shop");
		tb_body.add(sp_object).expand().fill();
		
		tb_body.add(BtnList_left);
		
		tb_ShopItem_Creature=new Table();
		tb_ShopItem_Creature.defaults().width(cellw);
		tb_ShopItem_Creature.defaults().height(cellh);
		tb_ShopItem_Creature.defaults().space(space);
		
		tb_ShopItem_Magic=new Table();
		tb_ShopItem_Magic.defaults().width(cellw);
		tb_ShopItem_Magic.defaults().height(cellh);
		tb_ShopItem_Magic.defaults().space(space);
		
		tb_ShopItem_Equip=new Table();
		tb_ShopItem_Equip.defaults().width(cellw);
		tb_ShopItem_Equip.defaults().height(cellh);
		tb_ShopItem_Equip.defaults().space(space);
		
		tb_ShopItem_Other=new Table();
		tb_ShopItem_Other.defaults().width(cellw);
		tb_ShopItem_Other.defaults().height(cellh);
		tb_ShopItem_Other.defaults().space(space);
		
		sp_object.setWidget(tb_ShopItem_Creature);		
	}
	
	private void initTable_Bag()
	{
		tb_Bag_Creature=new Table();
		tb_Bag_Creature.defaults().width(cellw);
		tb_Bag_Creature.defaults().height(cellh);
		tb_Bag_Creature.defaults().space(space);
		
		tb_Bag_Equip=new Table();
		tb_Bag_Equip.defaults().width(cellw);
		tb_Bag_Equip.defaults().height(cellh);
		tb_Bag_Equip.defaults().space(space);
		
		tb_Bag_Other=new Table();
		tb_Bag_Other.defaults().width(cellw);
		tb_Bag_Other.defaults().height(cellh);
		tb_Bag_Other.defaults().space(space);
	}
	
	/**
	 * While plus or minus is held, presstime grows up to just past 1 second. After that, each time
	 * acttime passes 0.1 seconds one step of +1 or -1 runs. At 60 frames per second this fires
	 * every 7th frame, about 8.6 steps per second. touchUp resets both timers, so a release after
	 * a long press does not add an extra step.
	 */
	@Override
	public void render(float delta) {
		if(bt_plus.isPressed()||bt_minus.isPressed())
		{
			if(presstime<1)
				presstime+=delta;
			
			if(presstime>1)
			{
				acttime+=delta;
				if(acttime>0.1f)
				{//定时做操作			
					acttime=0;
					sound_button.play(game.getSoundVolumn());
					
					if(bt_plus.isPressed())
					{
						if("buy".equals(win_sail.getName()))
							act_buy_numberchange(1);
						else
							act_sell_numberchange(1);
					}
					else
					{
						if("buy".equals(win_sail.getName()))
							act_buy_numberchange(-1);
						else
							act_sell_numberchange(-1);
					}
				}
			}
		}
		
		// Refreshes the header from the hero every frame, so resource changes from a buy or sell
		// appear without extra calls.
		resourceHeader.synInfo(game.getHero());
		
		Gdx.gl.glClearColor(0, 0, 0, 1); 
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		stage.act();
		stage.draw();
		
		// Checked after drawing so the frame completes before switching to the login screen.
		if(game.isRelogin())
			game.showLoginScreen();
	}

	@Override
	public void resize(int width, int height) {}

	@Override
	public void show() {
		// The stage becomes the input processor before the rebuild. If building throws, the method
		// returns early, and the tab and mode state below is not reset.
		Gdx.input.setInputProcessor(stage);
		try
		{
			showTable_ShopItem();
			showTable_Bag();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return;
		}
		
		// Each show starts in buy mode on the creature tab, with the magic tab visible.
		bt_team.setChecked(true);
		bt_equip.setChecked(false);
		bt_magic.setChecked(false);
		
		bt_buy.setChecked(true);
		bt_sell.setChecked(false);
		
		bt_other.setChecked(false);
		
		bt_magic.setVisible(true);
		
		sp_object.setWidget(tb_ShopItem_Creature);
	}

	@Override
	public void hide() {}

	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void dispose() {
		// Only the stage is disposed here; the sounds and skin come from game.
		stage.dispose();
	}

	@Override
	public void touchDragged(InputEvent event, float x, float y, int pointer) {}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		Actor actor=event.getListenerActor();
		if(actor==win_sail)
		{
			int X=(int) x;
			int Y=(int) y;
			// Coordinates are local to the dialog, so any point outside zero to width or zero to
			// height lies outside it and closes it.
			if(X < 0 || X > actor.getWidth() || Y < 0 || Y > actor.getHeight())
				((Dialog)actor).hide();
		}
		
		return true;
	}

	
	/**
	 * Returns the cost list used to price a sale. Creatures and equipment use their model's cost
	 * list, looked up by the cell's id in the hero's maps, so the entry must still exist there. A
	 * resource gets one coin entry at its mpCostToGold price: a price of 20 sold 10 at a time
	 * shows 20*10*0.5 = 100 coins. Any other type returns null.
	 */
	private List<ObjectCost> getCostOfBTC(BagTableCell btc)
	{
		List<ObjectCost> lstCost=null;
		if(btc.objecttype==ObjectType.TYPE_CREATURE)
		{
			HeroAndCreatureMap hcm=game.getHero().getMpHeroAndCreature_inbag().get(btc.objectid);
			Creature creature=hcm.getCreature();
			lstCost=creature.getLstCost();
		}
		else if(btc.objecttype==ObjectType.TYPE_EQUIP)
		{
			HeroAndEquipMap hem=game.getHero().getMpEquipOff().get(btc.objectid);
			Equip equip=hem.getEquip();
			lstCost=equip.getLstCost();
		}
		else if(btc.objecttype==ObjectType.TYPE_RESOURCE)
		{
			lstCost=new LinkedList<ObjectCost>();
			ObjectCost oc=new ObjectCost();
			oc.setObjectid(btc.objectid);
			oc.setObjecttype(btc.objecttype);
			oc.setFkresourceid(Resource.ID_COIN);
			oc.setCount(game.mpCostToGold.get(btc.objectid));
			lstCost.add(oc);
		}
		return lstCost;
	}
	
	/**
	 * Returns the purchase cost of a shop item, or null when the item's model object is missing or
	 * the type is not handled; callers treat null as no cost to show. A resource is priced as one
	 * coin entry taken from mpCostToGold.
	 */
	private List<ObjectCost> getCostOfShopItem(ShopItem shopItem)
	{
		List<ObjectCost> lstCost=null;
		if(shopItem.getObjecttype()==ObjectType.TYPE_CREATURE)
		{
			Creature creature=shopItem.getCreature();
			if(creature==null)
				return null;
			lstCost=creature.getLstCost();
		}
		else if(shopItem.getObjecttype()==ObjectType.TYPE_EQUIP)
		{
			Equip equip=shopItem.getEquip();
			if(equip==null)
				return null;
			lstCost=equip.getLstCost();
		}
		else if(shopItem.getObjecttype()==ObjectType.TYPE_MAGIC)
		{
			Magic magic=shopItem.getMagic();
			if(magic==null)
				return null;
			lstCost=magic.getLstCost();
		}
		else if(shopItem.getObjecttype()==ObjectType.TYPE_RESOURCE)
		{
			//把金币当cost
			lstCost=new LinkedList<ObjectCost>();
			
			ObjectCost oc=new ObjectCost();
			oc.setObjectid(shopItem.getObjectid());
			oc.setObjecttype(shopItem.getObjecttype());
			oc.setFkresourceid(Resource.ID_COIN);
			oc.setCount(game.mpCostToGold.get(shopItem.getObjectid()));
			lstCost.add(oc);
		}
		return lstCost;
	}
	
	/**
	 * Steps the sell count and clamps it to what the bag holds: 1 for a creature, the stack size
	 * for equipment, the hero's amount for a resource. For example, with a stack of 5, plus at 5
	 * stays 5, and minus at 0 stays 0. Energy, a missing equipment entry, a null cost or a cap of
	 * 0 leave the field unchanged. The cost row is then shown at the half ratio.
	 */
	private void act_sell_numberchange(int changenumber)
	{
		List<ObjectCost> lstCost=getCostOfBTC(bagtablecell_selected);
		int maxcountinbag=0;
		if(bagtablecell_selected.objecttype==ObjectType.TYPE_CREATURE)
		{
			maxcountinbag=1;
		}
		else if(bagtablecell_selected.objecttype==ObjectType.TYPE_EQUIP)
		{
			HeroAndEquipMap hem=game.getHero().getMpEquipOff().get(bagtablecell_selected.objectid);
			if(hem==null)
				return;
			
			maxcountinbag=hem.getCount();
		}
		else if(bagtablecell_selected.objecttype==ObjectType.TYPE_RESOURCE)
		{
			if(bagtablecell_selected.objectid==Resource.ID_ENERGY)
				return;
			maxcountinbag=game.getHero().findResourceByID(bagtablecell_selected.objectid);
		}
		
		if(lstCost==null||maxcountinbag==0)
			return;
		
		int number=Integer.valueOf(textfield.getText());
		number+=changenumber;
	
		if(number>maxcountinbag)
			number=maxcountinbag;
		
		if(number<0)
			number=0;
		
		textfield.setText(""+number);
		refreshSailResource(lstCost,number,0.5f);
	}
	
	/**
	 * Steps the buy count. Unlike selling, a step past the limit is rejected rather than clamped:
	 * if the hero can afford 3, plus at 3 returns and leaves 3. Minus at 0 gives -1, which is
	 * raised back to 0. Nothing changes when payMaxCount is 0.
	 */
	private void act_buy_numberchange(int changenumber)
	{
		List<ObjectCost> lstCost=getCostOfShopItem(shopitem_selected);
		if(lstCost==null)
			return;
		
		int number=Integer.valueOf(textfield.getText());
		number+=changenumber;
		//能招募数
		int paymaxcount=game.getHero().payMaxCount(lstCost);
		if(paymaxcount==0)
			return;
		
		//a magic can only be bought once
		if(shopitem_selected.getObjecttype()==ObjectType.TYPE_MAGIC&&number>1)
			return;
		
		if(number>paymaxcount)
			return;
		
		if(number<0)
			number=0;
		
		textfield.setText(""+number);
		refreshSailResource(lstCost,number,1f);
	}
	
	/**
	 * Set by touchUp when a bag cell opens the sell dialog, and read by act_sell and
	 * act_sell_numberchange.
	 */
	BagTableCell bagtablecell_selected;
	Button bt_save_indailog;
	/**
	 * Set by touchUp when a shop cell opens the buy dialog, and read by act_buy and
	 * act_buy_numberchange.
	 */
	ShopItem shopitem_selected;
	
	/**
	 * Magic id to that magic's cost table in the shop grid; filled while building the magic grid
	 * and cleared before each rebuild.
	 */
	Map<Integer,Table> mpMagicCostTable=new LinkedHashMap<Integer,Table>();
	
	/**
	 * Releases outside the listener's actor are ignored, so dragging off a button cancels it; off
	 * plus or minus it also ends a long press.
	 * Buttons switch tabs, mode or counts; images open the buy or sell dialog.
	 */
	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		Actor actor=event.getListenerActor();
		if(x < 0 || x > actor.getWidth() || y < 0 || y > actor.getHeight())
		{
			if(actor==bt_plus||actor==bt_minus)
			{
				presstime=0;
				acttime=0;
			}
			return;
		}
	
		// Each tab checks itself, unchecks the others, and shows the shop or bag table for its
		// type depending on whether buy mode is checked.
		if(actor instanceof Button)
		{
			if(actor==bt_team)
			{
				sound_tabclick.play(game.getSoundVolumn());
				bt_team.setChecked(true);
				bt_equip.setChecked(false);
				bt_magic.setChecked(false);
				bt_other.setChecked(false);
				if(bt_buy.isChecked())
					sp_object.setWidget(tb_ShopItem_Creature);
				else 
					sp_object.setWidget(tb_Bag_Creature);
			}
			else if(actor==bt_equip)
			{
				sound_tabclick.play(game.getSoundVolumn());
				
				bt_team.setChecked(false);
				bt_equip.setChecked(true);
				bt_magic.setChecked(false);
				bt_other.setChecked(false);
				if(bt_buy.isChecked())
					sp_object.setWidget(tb_ShopItem_Equip);
				else 
					sp_object.setWidget(tb_Bag_Equip);
			}
			else if(actor==bt_magic)
			{
				sound_tabclick.play(game.getSoundVolumn());
				
				bt_team.setChecked(false);
				bt_equip.setChecked(false);
				bt_magic.setChecked(true);
				bt_other.setChecked(false);
				// There is no magic bag table, so in sell mode the pane is emptied; the sell
				// button also hides this tab.
				if(bt_buy.isChecked())
					sp_object.setWidget(tb_ShopItem_Magic);
				else 
					sp_object.setWidget(null);
			}
			else if(actor==bt_other)
			{
				sound_tabclick.play(game.getSoundVolumn());
				
				bt_team.setChecked(false);
				bt_equip.setChecked(false);
				bt_magic.setChecked(false);
				bt_other.setChecked(true);
				
				if(bt_buy.isChecked())
					sp_object.setWidget(tb_ShopItem_Other);
				else 
					sp_object.setWidget(tb_Bag_Other);
			}
			else if(actor==bt_quit)
			{
				sound_tabclick.play(game.getSoundVolumn());
				game.showHomeCityScreenInThread();
			}
			
			else if(actor==bt_buy)
			{
				sound_button.play(game.getSoundVolumn());
				
				// Entering buy mode always returns to the creature shop tab.
				sp_object.setWidget(tb_ShopItem_Creature);
				
				bt_team.setChecked(true);
				bt_equip.setChecked(false);
				bt_magic.setChecked(false);
				
				bt_buy.setChecked(true);
				bt_sell.setChecked(false);
				
				bt_other.setChecked(false);
				
				bt_magic.setVisible(true);
			}
			else if(actor==bt_sell)
			{
				sound_button.play(game.getSoundVolumn());
				
				// Entering sell mode always returns to the creature bag tab and hides the magic
				// tab.
				sp_object.setWidget(tb_Bag_Creature);
				
				bt_buy.setChecked(false);
				bt_sell.setChecked(true);
				
				bt_team.setChecked(true);
				bt_equip.setChecked(false);
				bt_other.setChecked(false);
				bt_magic.setChecked(false);
				
				bt_magic.setVisible(false);
			}
			else if(actor==bt_plus)
			{
				// A release after a long press only resets the timers, because render already
				// applied the repeated steps. A short click applies exactly one step.
				if(presstime>1)
				{//长按结束
					presstime=0;
					acttime=0;
				}
				else
				{//点击的时候
					presstime=0;
					acttime=0;
					sound_button.play(game.getSoundVolumn());
					if("buy".equals(win_sail.getName()))
						act_buy_numberchange(1);
					else
						act_sell_numberchange(1);
				}
					
			}else if(actor==bt_minus)
			{
				if(presstime>1)
				{
					presstime=0;
					acttime=0;
				}
				else
				{
					acttime=0;
					presstime=0;
					sound_button.play(game.getSoundVolumn());
					if("buy".equals(win_sail.getName()))
						act_buy_numberchange(-1);
					else
						act_sell_numberchange(-1);
				}
			}
			
			else if(actor==cb_batch)
			{
				// Toggling batch mode shows or hides the batch-sell button and clears every cell's
				// red mark by setting nullColor.
				bt_batch_sell.setVisible(cb_batch.isChecked());
				Iterator<Map.Entry<Image, BagTableCell>> itTemp=null;
				itTemp=mpImageToBagTableCell.entrySet().iterator();
				while (itTemp.hasNext()) {
					Map.Entry<Image,BagTableCell> entry = itTemp.next();
					BagTableCell btc=entry.getValue();
					btc.img_object.setColor(game.nullColor);
				}
			}
			else if(actor==bt_batch_sell)
			{
				// Batch sell gathers every bag cell whose image is tinted redColor and sells each
				// one's whole count in a single request. With nothing marked, no request is sent.
				SellReq req=new SellReq();
				req.setLi(game.getLoginid());
				req.setPi(game.getHero().getId());
				
				Iterator<Map.Entry<Image, BagTableCell>> itTemp=null;
				itTemp=mpImageToBagTableCell.entrySet().iterator();
				while (itTemp.hasNext()) {
					Map.Entry<Image,BagTableCell> entry = itTemp.next();
					BagTableCell btc=entry.getValue();
					if(btc.img_object.getColor()!=null&&btc.img_object.getColor().equals(game.redColor))
					{
						req.addObjectCount(btc.objectid, btc.objecttype, btc.count);
					}
				}
				if(req.getLstObjectCount()==null||req.getLstObjectCount().size()==0)
				{
					return;
				}
				win_wait.showMsg(GameClient.msg_transfering, false);
				NetAdapter.sendMsg(req, this);
			}
		}else if(actor instanceof Image)
		{
			// The star row is hidden by default and shown again only for a creature opened from
			// the bag.
			tb_star.setVisible(false);
			
			sound_openwin.play(game.getSoundVolumn());
			
			// Shop cells carry their ShopItem as the user object; bag cells carry none and are
			// resolved through mpImageToBagTableCell.
			Object userObject=actor.getUserObject();
			if(userObject!=null&&userObject instanceof ShopItem)
			{
				ShopItem shopItem=(ShopItem) userObject;
				shopitem_selected=shopItem;
				
				List<ObjectCost> lstCost=getCostOfShopItem(shopItem);
				
				if(shopItem.getObjecttype()==ObjectType.TYPE_CREATURE)
				{
					Creature creature=shopItem.getCreature();
					if(creature==null)
						return;
					
					int creatureid=creature.getId();
					lbBuyName.setText(creature.getName());
					
					img_iconInSail.setDrawable(game.getCreatureInBattleDrawble(creatureid));
					
					HeroAndCreatureMap hcm=new HeroAndCreatureMap();
					hcm.setLevel(1);
					hcm.setCreature(creature);
					hcm.initCreatureAttribute();
					game.refreshWinCreatureInfo(tb_info, hcm);
				}
				else if(shopItem.getObjecttype()==ObjectType.TYPE_EQUIP)
				{
					Equip equip=shopItem.getEquip();
					if(equip==null)
						return;
				
					int equipid=equip.getId();
					lbBuyName.setText(equip.getName());
					
					img_iconInSail.setDrawable(game.getEquipStaticIconDrawable(equipid));
					
					game.refreshWinEquipInfo(tb_info,equip, "",false);
				}
				else if(shopItem.getObjecttype()==ObjectType.TYPE_MAGIC)
				{
					Magic magic=shopItem.getMagic();
					if(magic==null)
						return;
					
					int magicid=magic.getId();
					lbBuyName.setText(magic.getName());
					
					img_iconInSail.setDrawable(game.getMagicIconDrawable(magicid));
					
					ObjectAndMagicMap omm=new ObjectAndMagicMap();
					omm.setMagic(magic);
					game.refreshWinMagicInfo(tb_info, omm,false);
				}
				else if(shopItem.getObjecttype()==ObjectType.TYPE_RESOURCE)
				{
					lbBuyName.setText(Resource.mpResourceName.get(shopItem.getObjectid()));
					img_iconInSail.setDrawable(game.getResourceDrawable_Big(shopItem.getObjectid()));
					game.refreshWinResourceInfo(tb_info,shopItem.getObjectid());
				}
				
				// The count starts at 1 if at least one unit is affordable, otherwise 0. The cost
				// row is still shown for one unit so the price is visible either way.
				if(game.getHero().payMaxCount(lstCost)>0)
					textfield.setText("1");
				else
					textfield.setText("0");
				refreshSailResource(lstCost,1,1f);
				
				win_sail.setName("buy");
				win_sail.show(stage);
				
			}
			else if(userObject==null)
			{
				BagTableCell btc=mpImageToBagTableCell.get(actor);
				if(btc==null)
					return;
				// An id of 0 marks a cell emptied by a sale, and clicking it does nothing.
				if(btc.objectid==0)
					return;
				
				// In batch mode a click toggles the cell's red mark instead of opening the dialog.
				if(cb_batch.isChecked())
				{
					if(btc.img_object.getColor()!=null&&btc.img_object.getColor().equals(game.redColor))
					{
						btc.img_object.setColor(game.nullColor);
					}
					else
					{
						btc.img_object.setColor(game.redColor);
					}
				}
				else //显示信息
				{
					bagtablecell_selected=btc;
					List<ObjectCost> lstCost=getCostOfBTC(btc);
					
					// Creatures and resources start at a count of 1. Equipment overrides this
					// below with the whole stack: a stack of 4 shows 4 and a cost row of
					// cost*4*0.5.
					textfield.setText("1");
					
					if(btc.objecttype==ObjectType.TYPE_CREATURE)
					{
						HeroAndCreatureMap hcm=game.getHero().getMpHeroAndCreature_inbag().get(btc.objectid);
						Creature creature=hcm.getCreature();
						
						tb_star.setVisible(true);
						lb_star.setText(""+hcm.getLadder());
						
						int creatureid=creature.getId();
						lbBuyName.setText(creature.getName());
						
						img_iconInSail.setDrawable(game.getCreatureInBattleDrawble(creatureid));
						
						game.refreshWinCreatureInfo(tb_info, hcm);
						refreshSailResource(lstCost,1,0.5f);
					}
					else if(btc.objecttype==ObjectType.TYPE_EQUIP)
					{
						HeroAndEquipMap hem=game.getHero().getMpEquipOff().get(btc.objectid);
						Equip equip=hem.getEquip();
						int equipid=equip.getId();
						lbBuyName.setText(equip.getName());
						
						img_iconInSail.setDrawable(game.getEquipStaticIconDrawable(equipid));
						
						game.refreshWinEquipInfo(tb_info,equip, "",false);
						
						textfield.setText(""+btc.count);
						
						refreshSailResource(lstCost,btc.count,0.5f);
					}
					else if(btc.objecttype==ObjectType.TYPE_RESOURCE)
					{
						lbBuyName.setText(Resource.mpResourceName.get(btc.objectid));
						img_iconInSail.setDrawable(game.getResourceDrawable_Big(btc.objectid));
						game.refreshWinResourceInfo(tb_info,btc.objectid);
						
						refreshSailResource(lstCost,1,0.5f);
					}
					
					win_sail.setName("sell");
					win_sail.show(stage);
				}
			}
		}
	}
	
	/**
	 * With newpos true (the initial build) a new cell is always appended. With newpos false (after
	 * a buy) the count first goes onto an existing cell with the same equipment id, and if there
	 * is none an emptied equipment cell is refilled; a new cell is appended only when both
	 * searches fail. A new cell stacks the icon, a rank edge (set edge when equipsetid is
	 * positive) and the userank at bottom right, above an "x" count label.
	 */
	private void addEquipToBagTable(int equipid,int addcount,boolean newpos,int rank,int userank,int equipsetid)
	{
		if(!newpos)
		{
			Iterator<Map.Entry<Image, BagTableCell>> itTemp=null;
			itTemp=mpImageToBagTableCell.entrySet().iterator();
			while (itTemp.hasNext()) {
				Map.Entry<Image,BagTableCell> entry = itTemp.next();
				BagTableCell btc=entry.getValue();
				if(btc.objecttype==ObjectType.TYPE_EQUIP&&btc.objectid==equipid)
				{
					btc.count+=addcount;
					btc.lb_des.setText("x"+btc.count);
					return;
				}
			}
			
			//reuse an emptied equip cell
			Iterator<Map.Entry<Image, BagTableCell>> itTemp1=null;
			itTemp1=mpImageToBagTableCell.entrySet().iterator();
			while (itTemp1.hasNext()) {
				Map.Entry<Image,BagTableCell> entry = itTemp1.next();
				BagTableCell btc=entry.getValue();
				if(btc.objecttype==ObjectType.TYPE_EQUIP&&btc.objectid==0)
				{
					btc.img_object.setDrawable(game.getEquipStaticIconDrawable(equipid));
					btc.lb_des.setText("x"+addcount);
					
					btc.objectid=equipid;
					btc.count=addcount;
					return;
				}
			}
		}
		
		Table cellTable=new Table();
		cellTable.setWidth(cellw);
		cellTable.setHeight(cellh);
		cellTable.setBackground(bg_default);
		
		Image img_blank=new Image(game.getSkin().getDrawable("team_inbattle_blank"));
		img_blank.setName("img_equip_inbag");
		img_blank.addListener(this);
		
		Stack stack=new Stack();
		Image img_object=new Image(game.getEquipStaticIconDrawable(equipid));
		
		Image img_edge=new Image(game.getEquipEdgeDrawable(rank,equipsetid>0));
		
		//userank
		Table tb_userank=new Table();
		Label lb_userank=new Label(""+userank,game.getSkin(),"small_white");
		tb_userank.add(lb_userank).expand().right().bottom();
		
		Stack img_stack=new Stack();
		img_stack.add(img_object);
		img_stack.add(img_edge);
		img_stack.add(tb_userank);
		
		Table tb_temp=new Table();
		tb_temp.add(img_stack);
		tb_temp.row();
		Label lbtemp=new Label("x"+addcount,game.getSkin(),"small_red");
		tb_temp.add(lbtemp);
		
		stack.add(tb_temp);
		stack.add(img_blank);
		
		cellTable.add(stack);
		
		tb_Bag_Equip.add(cellTable);
		
		BagTableCell btc=new BagTableCell();
		btc.img_object=img_object;
		btc.img_edge=img_edge;
		btc.lb_userank=lb_userank;
		
		btc.lb_des=lbtemp;
		btc.objectid=equipid;
		btc.objecttype=ObjectType.TYPE_EQUIP;
		btc.count=addcount;
		
		mpImageToBagTableCell.put(img_blank, btc);
	}

	
	/**
	 * With newpos false, an existing cell for the same resource adds the incoming count to its own
	 * and refreshes its label. Otherwise a new cell is appended to the resource bag table and
	 * registered in mpImageToBagTableCell.
	 */
	private void addOtherToBagTable(BagTableCell btcOther,boolean newpos)
	{
		if(!newpos)
		{
			Iterator<Map.Entry<Image, BagTableCell>> itTemp=null;
			itTemp=mpImageToBagTableCell.entrySet().iterator();
			while (itTemp.hasNext()) {
				Map.Entry<Image,BagTableCell> entry = itTemp.next();
				BagTableCell btc=entry.getValue();
				if(btc.objecttype==btcOther.objecttype&&btc.objectid==btcOther.objectid)
				{
					Image img=btc.img_object;
					img.setDrawable(game.getResourceDrawable_Big(btcOther.objectid));
					btc.count+=btcOther.count;
					btc.lb_des.setText("x"+btc.count);
					btc.objectid=btcOther.objectid;
					return;
				}
			}
		}
		
		Table cellTable=new Table();
		cellTable.setWidth(cellw);
		cellTable.setHeight(cellh);
		cellTable.setBackground(bg_default);
		
		Image img_blank=new Image(game.getSkin().getDrawable("team_inbattle_blank"));
		img_blank.setName("img_other_inbag");
		img_blank.addListener(this);
		
		Stack stack=new Stack();
		
		Image img_object=new Image(game.getResourceDrawable_Big(btcOther.objectid));
		Table tb_temp=new Table();
		tb_temp.add(img_object);
		tb_temp.row();
		Label lbtemp=new Label(""+btcOther.count,game.getSkin(),"small_red");
		tb_temp.add(lbtemp);
		
		stack.add(tb_temp);
		stack.add(img_blank);
		
		cellTable.add(stack);
		
		tb_Bag_Other.add(cellTable);
		
		BagTableCell btc=new BagTableCell();
		btc.img_object=img_object;
		btc.count=btcOther.count;
		btc.lb_des=lbtemp;
		btc.objectid=btcOther.objectid;
		btc.objecttype=btcOther.objecttype;

		mpImageToBagTableCell.put(img_blank, btc);
	}
	
	/**
	 * Creature cells never merge, since each holds one hero creature id with a count of 1. With
	 * newpos false the first emptied creature cell (id 0) is refilled in place; otherwise a new
	 * cell showing the level is appended.
	 */
	private void addCreatureToBagTable(HeroAndCreatureMap hcm,boolean newpos)
	{
		if(!newpos)
		{
			Iterator<Map.Entry<Image, BagTableCell>> itTemp=null;
			itTemp=mpImageToBagTableCell.entrySet().iterator();
			while (itTemp.hasNext()) {
				Map.Entry<Image,BagTableCell> entry = itTemp.next();
				BagTableCell btc=entry.getValue();
				if(btc.objecttype==ObjectType.TYPE_CREATURE&&btc.objectid==0)
				{
					Image img=btc.img_object;
					img.setDrawable(game.getCreatureInBagDrawble(hcm.getFkcreatureid()));
					btc.lb_des.setText("Lv"+hcm.getLevel());
					btc.objectid=hcm.getId();
					return;
				}
			}
		}
		
		Table cellTable=new Table();
		cellTable.setWidth(cellw);
		cellTable.setHeight(cellh);
		cellTable.setBackground(bg_default);
		
		Image img_blank=new Image(game.getSkin().getDrawable("team_inbattle_blank"));
		img_blank.setName("img_creature_inbag");
		img_blank.addListener(this);
		
		Stack stack=new Stack();
		
		Image img_object=new Image(game.getCreatureInBagDrawble(hcm.getFkcreatureid()));
		Table tb_temp=new Table();
		tb_temp.add(img_object);
		tb_temp.row();
		Label lbtemp=new Label("Lv"+hcm.getLevel(),game.getSkin(),"small_red");
		tb_temp.add(lbtemp);
		
		stack.add(tb_temp);
		stack.add(img_blank);
		
		cellTable.add(stack);
		
		tb_Bag_Creature.add(cellTable);
		
		BagTableCell btc=new BagTableCell();
		btc.img_object=img_object;
		btc.lb_des=lbtemp;
		btc.objectid=hcm.getId();
		btc.objecttype=ObjectType.TYPE_CREATURE;
		btc.count=1;

		mpImageToBagTableCell.put(img_blank, btc);
	}
	
	/**
	 * Blanks the sold creature's cell in place instead of removing it, so the grid keeps its
	 * shape. The zero id lets addCreatureToBagTable reuse the cell and makes clicks on it do
	 * nothing. The batch mark is also cleared.
	 */
	private void delCreatureFromBagTable(int hcmid)
	{
		Iterator<Map.Entry<Image, BagTableCell>> itTemp=null;
		itTemp=mpImageToBagTableCell.entrySet().iterator();
		while (itTemp.hasNext()) {
			Map.Entry<Image,BagTableCell> entry = itTemp.next();
			BagTableCell bct=entry.getValue();
			if(bct.objecttype==ObjectType.TYPE_CREATURE&&bct.objectid==hcmid)
			{
				bct.img_object.setDrawable(null);
				bct.lb_des.setText("");
				bct.objectid=0;
				bct.count=0;
				bct.img_object.setColor(game.nullColor);
				break;
			}
		}
	}
	
	/**
	 * Sets the shown amount of a resource cell and drops its batch mark. Does nothing if no cell
	 * has that id.
	 */
	private void refreshOtherFromBagTable(int resourceid,int count)
	{
		Iterator<Map.Entry<Image, BagTableCell>> itTemp=null;
		itTemp=mpImageToBagTableCell.entrySet().iterator();
		while (itTemp.hasNext()) {
			Map.Entry<Image,BagTableCell> entry = itTemp.next();
			BagTableCell bct=entry.getValue();
			if(bct.objecttype==ObjectType.TYPE_RESOURCE&&bct.objectid==resourceid)
			{
				bct.img_object.setColor(game.nullColor);
				bct.count=count;
				bct.lb_des.setText("x"+count);
				break;
			}
		}
	}
	
	/**
	 * A count of 0 empties the cell in place, clearing its icon, edge and userank, and sets the id
	 * to 0 so addEquipToBagTable can reuse it. Any other count just updates the label. Either way
	 * the batch mark is cleared.
	 */
	private void refreshEquipFromBagTable(int equipid,int count)
	{
		Iterator<Map.Entry<Image, BagTableCell>> itTemp=null;
		itTemp=mpImageToBagTableCell.entrySet().iterator();
		while (itTemp.hasNext()) {
			Map.Entry<Image,BagTableCell> entry = itTemp.next();
			BagTableCell bct=entry.getValue();
			if(bct.objecttype==ObjectType.TYPE_EQUIP&&bct.objectid==equipid)
			{
				bct.img_object.setColor(game.nullColor);
				
				if(count==0){//把lb和objectid都删除
					bct.lb_des.setText("");
					bct.objectid=0;
					bct.img_object.setDrawable(null);
					
					bct.img_edge.setDrawable(null);
					bct.lb_userank.setText("");
					
					bct.count=0;
				}
				else
				{
					bct.count=count;
					bct.lb_des.setText("x"+count);
				}
				break;
			}
		}
	}

	/**
	 * Runs on the render thread through SellRunnable. The hero's resources are replaced by the
	 * server's map first, so the resource cells below read the new amounts. Coins gained are
	 * listed from mpSellCost. Each sold creature is removed from the hero and its cell blanked.
	 * Each equipment stack is reduced by delEquipFromBag, whose returned entry gives the remaining
	 * count.
	 */
	private void act_http_sell(String msg)
	{
		sound_coin.play(game.getSoundVolumn());
		SellRes res=NetAdapter.gson.fromJson(msg,SellRes.class);
		
		game.getHero().setMpResource(res.getMpResource());
		
		List<ObjectCount> lstObjectCount=res.getLstObjectCount();
		if(lstObjectCount!=null)
		{
			win_result.getContentTable().clear();
			win_result.getContentTable().add(new Label("出售成功",game.getSkin(),"medium_white"));
			win_result.getContentTable().row();
			
			if(res.getMpSellCost()!=null)
			{
				Table tb=new Table();
				Iterator<Map.Entry<Integer, Integer>> it = res.getMpSellCost().entrySet().iterator(); 
				while (it.hasNext()) { 
					Map.Entry<Integer, Integer> entry = it.next(); 
					Image img=game.getResourceImage(entry.getKey());
					tb.add(img).width(img.getWidth());
					tb.add(new Label("x"+String.valueOf(entry.getValue()),game.ls_medium_yellow)).spaceRight(6);
				}
				
				win_result.getContentTable().add(tb);
			}
			
			for(int i=0;i<lstObjectCount.size();i++)
			{
				ObjectCount oc=lstObjectCount.get(i);
				int imgobjectid=oc.objectid;
				
				if(oc.objecttype==ObjectType.TYPE_CREATURE)
				{
					HeroAndCreatureMap hcmsell=game.getHero().findCreatureInBag(imgobjectid);
					if(hcmsell!=null)
						imgobjectid=hcmsell.getFkcreatureid();
				}
				
				if(oc.objecttype==ObjectType.TYPE_CREATURE)
				{
					game.getHero().delCreatureFromBag(oc.objectid);
					delCreatureFromBagTable(oc.objectid);
				}
				else if(oc.objecttype==ObjectType.TYPE_EQUIP)
				{
					HeroAndEquipMap hem=game.getHero().delEquipFromBag(oc.objectid,oc.objectcount);
					refreshEquipFromBagTable(hem.getFkequipid(),hem.getCount());
				}
				else if(oc.objecttype==ObjectType.TYPE_RESOURCE)
				{
					refreshOtherFromBagTable(oc.objectid, game.getHero().findResourceByID(oc.objectid));
				}
			}
		}
		
		// Shown after every parsed sale reply; when no object list came back, the content from the
		// previous result is still in it.
		win_result.show(stage);
	}
	
	/**
	 * Runs on the render thread through BuyRunnable. After replacing the hero's resources, it
	 * shows the bought icon and count. Each creature id in lstHcmid becomes a new level-1 hero
	 * creature that is added to the hero and the bag grid. Equipment is added to the hero and
	 * merged into the bag. A magic is learned and its shop cell gets a tick. Energy goes to the
	 * hero directly, and other resources merge into their bag cell.
	 */
	private void act_http_buy(String msg)
	{
		sound_coin.play(game.getSoundVolumn());
		BuyRes res=NetAdapter.gson.fromJson(msg,BuyRes.class);
		game.getHero().setMpResource(res.getMpResource());
		
		//img_obj上叠加边框
		Image img_obj=new Image();
		Image img_edge=new Image();
		Stack stack=new Stack();
		stack.add(img_obj);
		stack.add(img_edge);
		
		img_obj.setDrawable(game.getObjectInBagDrawable(res.getObjectid(),res.getObjecttype()));
		
		win_result.getContentTable().clear();
		win_result.getContentTable().add(new Label("购买成功",game.getSkin(),"medium_white"));
			
		Table tb=new Table();
		tb.add(stack);
		tb.add(new Label("x"+res.getBuycount(),game.getSkin(),"medium_yellow"));

		win_result.getContentTable().row();
		win_result.getContentTable().add(tb);
		
		if(res.getObjecttype()==ObjectType.TYPE_CREATURE)
		{
			List<Integer> lstHcmId=res.getLstHcmid();
			if(lstHcmId!=null)
			{
				for(int i=0;i<lstHcmId.size();i++)
				{
					
					int hcmid=lstHcmId.get(i);
					
					HeroAndCreatureMap hcm=new HeroAndCreatureMap();
					hcm.setId(hcmid);
					hcm.setCount(1);
					hcm.setCreature(game.getMpCreature().get(res.getObjectid()));
					hcm.setFkcreatureid(res.getObjectid());
					hcm.setFkheroid(game.getHero().getId());
					hcm.setLevel(1);
					
					hcm.initCreatureAttribute();
					
					game.getHero().addCreatureToBag(hcm);
					
					addCreatureToBagTable(hcm,false);
					
				}
			}
		}
		else if(res.getObjecttype()==ObjectType.TYPE_EQUIP)
		{
			// Only equipment gets a rank edge in the result icon; for other types the edge image
			// stays empty.
			img_edge.setDrawable(game.getEquipEdgeDrawable(res.getEquip().getRank(),res.getEquip().getEquipsetid()>0));
			game.getHero().addEquip(res.getEquip(), res.getBuycount());
			
			int count=res.getBuycount();
			
			addEquipToBagTable(res.getObjectid(),count,false,res.getEquip().getRank(),res.getEquip().getUserank(),res.getEquip().getEquipsetid());
			
		}
		else if(res.getObjecttype()==ObjectType.TYPE_MAGIC)
		{
			game.getHero().addMagic(res.getMagic());
			
			Table tbResource=mpMagicCostTable.get(res.getObjectid());
			if(tbResource!=null)
			{
				tbResource.clear();
				tbResource.add(new Image(game.getUITR("yes_small")));
			}
		}
		else if(res.getObjecttype()==ObjectType.TYPE_RESOURCE)
		{
			if(res.getObjectid()==Resource.ID_ENERGY)
			{
				game.getHero().addEnergy(res.getBuycount());
			}
			else
			{
				BagTableCell btc=new BagTableCell();
				btc.objecttype=res.getObjecttype();
				btc.objectid=res.getObjectid();
				btc.count=res.getBuycount();
				
				addOtherToBagTable(btc,false);
			}
		}
		win_result.show(stage);
	}
	
	/**
	 * The body is decompressed and parsed first as a generic SCResponse. An empty body or an error
	 * code shows the network error. A successful buy or sell posts its handler to the render
	 * thread. The wait window is closed by a runnable posted after that handler, so it closes once
	 * the update has run.
	 */
	@Override
	public void handleHttpResponse(Net.HttpResponse httpResponse) {
		byte[] buff=httpResponse.getResult();
		String ret=NetAdapter.decompress(buff);
		
		if(ret==null||ret.length()==0)
		{
			showNetErrorLater();
			return;
		}
		
		SCResponse res=NetAdapter.gson.fromJson(ret,SCResponse.class);
		int value=res.getRet();		
		if(value==SCResponse.TYPE_RET_ERROR)
		{
			showNetErrorLater();
			return;
		}
		
		String retmsgtype=res.getRetmsgtype();
		
		if(retmsgtype.equalsIgnoreCase(CSRequest.TYPE_BUY)&&value==SCResponse.TYPE_RET_OK)
		{
			Gdx.app.postRunnable(new BuyRunnable(ret));
		}
		if(retmsgtype.equalsIgnoreCase(CSRequest.TYPE_SELL)&&value==SCResponse.TYPE_RET_OK)
		{
			Gdx.app.postRunnable(new SellRunnable(ret));
		}
		
		Gdx.app.postRunnable(new Runnable(){
			@Override
			public void run() {
				win_wait.close();
			}
		});
	}

	@Override
	public void failed(Throwable t) {
		showNetErrorLater();
	}
	
	private void showNetErrorLater()
	{
		Gdx.app.postRunnable(new Runnable(){
			@Override
			public void run() {
				win_wait.showMsg(GameClient.msg_neterror, true);
			}
		});
	}

	@Override
	public void cancelled() {
		// Cancellation is handled as a failure.
		failed(null);
	}
	
	/**
	 * Carries the raw reply to the render thread, where act_http_sell parses it again as a
	 * SellRes.
	 */
	class SellRunnable implements Runnable
	{
		String msg;
		public SellRunnable(String msg)
		{
			this.msg=msg;
		}
		@Override
		public void run() {
			act_http_sell(msg);
		}
	}
	
	/**
	 * Carries the raw reply to the render thread, where act_http_buy parses it again as a BuyRes.
	 */
	class BuyRunnable implements Runnable
	{
		String msg;
		public BuyRunnable(String msg)
		{
			this.msg=msg;
		}
		@Override
		public void run() {
			act_http_buy(msg);
		}
	}
	
	//escape, back or delete returns to the home city
	@Override
	public boolean keyDown(InputEvent event, int keycode) {
		// These keys reach this listener because the constructor added it to the stage and show
		// made the stage the input processor; returning true marks the key handled.
		if (keycode==Keys.ESCAPE||keycode==Keys.BACK||keycode==Keys.DEL) {	
			game.showHomeCityScreenInThread();
			return true;
		}
		return false;
	}
}
