/*
 * Drives the mail screen: it lists the hero's mail, shows one mail's text and up to five
 * attachments, and lets the player delete a mail, claim its attachments, or write and send a mail
 * with up to five resource attachments. One instance is the input listener of the stage and of
 * every interactive actor, so touchUp tells clicks apart by comparing the listener actor with
 * stored buttons, with the mail-list table or with actor names. It is also the HTTP listener: the
 * act_ methods send requests, and handleHttpResponse updates the hero and the view from the
 * replies. The Table-to-BagTableCell maps hold the state of each slot, and selectMail,
 * selectResource and selectNewMailAttachment carry selections from one click to the next.
 */
package com.syberel.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.SnapshotArray;
import com.prinero.internal.ObjectCount;
import com.prinero.internal.ObjectType;
import com.prinero.model.Mail;
import com.prinero.model.Resource;
import com.syberel.BagTableCell;
import com.syberel.GameClient;
import com.syberel.NetAdapter;
import com.syberel.actor.AnimationActor;
import com.syberel.actor.InfoWindow;
import com.syberel.message.request.CSRequest;
import com.syberel.message.request.DelMailReq;
import com.syberel.message.request.GetAttachmentOfMailReq;
import com.syberel.message.request.SendMailReq;
import com.syberel.message.response.DelMailRes;
import com.syberel.message.response.GetAttachmentOfMailRes;
import com.syberel.message.response.SCResponse;
import com.syberel.message.response.SendMailRes;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 信函界面
 */
public class MailScreen extends InputListener implements Screen, Net.HttpResponseListener
{

	GameClient game;
	Stage stage;
	
	Table tb_body;			//主table
	Table tb_btn;			//按钮table
	
	Table tb_maillist;		//存放邮件列表的table
	Table tb_mail;			//邮件table，包括左侧的列表和右侧的邮件内容
	Table tb_mailcont;		//邮件内容的主table
	Table tb_mailcont_text;	//邮件内容的公共部分
	Table tb_mailcont_attach;//邮件附件部分
	
	Label lb_title;			//邮件标题
	TextArea ta_content;	//多文本显示的控件，用于显示邮件内容
	
	Button bt_quit;			//退出
	Button bt_new;			//新建邮件
	Button bt_answer;		//回复邮件
	Button bt_del;			//删除邮件
	Button bt_get;			//提取附件
	
	Map<Table,Mail> mpMail=new LinkedHashMap<Table, Mail>();	//记录每行Table 和每个邮件的关联关系
	Mail selectMail;		//当前选中的邮件
	Map<Table,BagTableCell> mpAttachment=new LinkedHashMap<Table, BagTableCell>();//显示邮件附件的table
	/**
	 * Resource units of the bag window, keyed by their table. Each cell's count holds the amount
	 * still free to attach, and it is recomputed whenever a new-mail slot is opened.
	 */
	Map<Table,BagTableCell> mpResource=new LinkedHashMap<Table, BagTableCell>();
	Map<Table,BagTableCell> mpNewMailAttachment=new LinkedHashMap<Table, BagTableCell>();//记录newmail窗口中，每个Table 和Table中的内容的关联关系
	BagTableCell selectResource;	//newmail窗口中当前选中的资源
	Table selectNewMailAttachment;	//newmail窗口中当前选中的Table
	
	Drawable drawable_bg;
	Drawable drawable_tbunit;
	Drawable drawable_tbunit_click;
	Drawable drawable_null;
	
	Window win_newmail;		//新建邮件窗口
	TextField tf_mailto;	//收件人文本框
	TextField tf_mailtitle;	//邮件标题文本框
	TextArea ta_mailcontent;//邮件内容
	Button bt_send;			//发送按钮
	Button bt_cancel;		//取消发送按钮
	
	Window win_bag;			//显示资源的窗口
	TextField textfield;	//资源的数量
	Label lb_info;			//提示信息
	Button bt_ok;			//确定按钮，把选中的资源的数量包含到邮件的附件中
	Button bt_cancel2;		//取消按钮
	
	Animation ani_new;		//新到邮件的动画
	Animation ani_tan;		//表示附件的动画

	Sound sound_coin;
	
	InfoWindow win_wait;

	/**
	 * Builds the whole widget tree once: a button bar above a split of mail list and mail content,
	 * five fixed attachment slots, then the hidden compose and bag windows and the wait window.
	 */
	public MailScreen(GameClient game)
	{
		super();
		this.game = game;
		
		// Only the "left" frames of each magic animation are used, as the new-mail and attachment
		// markers on list rows.
		ani_new=game.getMagicAnimation("iconnew").get("left");
		ani_tan=game.getMagicAnimation("icontan").get("left");
		
		drawable_tbunit=game.getSkin().getDrawable("bt_bg");
		drawable_tbunit_click=game.getSkin().getDrawable("bt_bg_click");
		drawable_null=game.getUIDrawable("blank");
		
		stage = game.makeStage();
		// Registering on the stage lets touchDown and keyDown fire for the whole screen, which is
		// how ESC/BACK handling reaches this listener.
		stage.addListener(this);
		
		Table table = new Table();
		table.setFillParent(true);
		stage.addActor(table);
		
		tb_body = new Table();
		tb_body.setBackground(game.getUIDrawable("taskblock-bg"));
		tb_body.debug();
		table.add(tb_body).fill().expand();
		
		tb_btn = new Table();
		tb_btn.left();
		
		ta_content = new TextArea("", game.getSkin());
		ta_content.setMaxLength(512);
		// Disabled so the read-only mail text cannot be edited.
		ta_content.setDisabled(true);
		
		tb_maillist=new Table();
		ScrollPane sp = new ScrollPane(tb_maillist, game.getSkin(), "mission");
		// Only vertical scrolling is allowed, so the list keeps the width of its column.
		sp.setScrollingDisabled(true, false);
		
		tb_mailcont=new Table();
		tb_mailcont.setBackground(game.getUIDrawable("bg"));
		tb_mailcont_text=new Table();
		lb_title=new Label("",game.getSkin(),"medium_orange");
		tb_mailcont_text.add(lb_title).top();
		tb_mailcont_text.row();
		tb_mailcont_text.add(ta_content).expand().fill();
		tb_mailcont_attach=new Table();
		tb_mailcont.add(new Image(game.getUITR("head_mailcontent"))).top();
		tb_mailcont.row();
		tb_mailcont.add(tb_mailcont_text).fill().expand();
		tb_mailcont.row();
		tb_mailcont.add(tb_mailcont_attach);
		tb_mailcont.row();
		bt_get=new Button(game.getSkin(),"mail_get");
		bt_get.addListener(this);
		bt_answer=new Button(game.getSkin(),"mail_answer");
		bt_answer.addListener(this);
		Table tbt=new Table();
		tbt.add(bt_get);
		tbt.add(bt_answer);
		tb_mailcont.add(tbt);
		
		//初始化邮件中显示的资源的图标
		drawable_bg=game.getUIDrawable("backpack-bg");
		// These five view slots are unnamed and their parent is not tb_maillist, so touchUp runs
		// none of its branches for them and they only display. Each one stacks the edge image over
		// the object image so that equipment can show a rank frame.
		for(int i=0;i<5;i++)
		{
			BagTableCell btc=new BagTableCell();
			
			btc.img_object=new Image(drawable_null);
			
			btc.img_edge=new Image();
			btc.lb_des=new Label("",game.getSkin(),"small_white");
			
			Table tb=new Table();
			tb.setTouchable(Touchable.enabled);
			tb.addListener(this);
			tb.setBackground(drawable_bg);
			tb.setWidth(drawable_bg.getMinWidth());
			tb.setHeight(drawable_bg.getMinHeight());
			Stack stack=new Stack();
			stack.add(btc.img_object);
			stack.add(btc.img_edge);
			tb.add(stack);
			tb.row();
			tb.add(btc.lb_des);
			
			tb_mailcont_attach.add(tb).pad(2);
			
			// The LinkedHashMap keeps insertion order, which showMailContent relies on to put the
			// n-th attachment into the n-th slot.
			mpAttachment.put(tb, btc);
		}
		
		tb_mail=new Table();
		tb_mail.setBackground(game.getUIDrawable("bt_bg"));
		
		tb_body.add(tb_btn).top().left().fillX();
		tb_body.row();
		tb_body.add(tb_mail).fill().expand();
		
		Table tb_mail_left=new Table();
		tb_mail_left.setBackground(game.getUIDrawable("bt_bg"));
		tb_mail_left.add(new Image(game.getUITR("head_maillist"))).top();
		tb_mail_left.row();
		tb_mail_left.add(sp).fill().expand();
		
		tb_mail.add(tb_mail_left).fillY().expandY().left().minWidth(350);
		tb_mail.add(tb_mailcont).fill().expand();
		
		bt_new = new Button(game.getSkin(),"mail_new");
		bt_new.addListener(this);
		
		bt_del = new Button(game.getSkin(),"mail_delete");
		bt_del.addListener(this);
		
		bt_quit = new Button(game.getSkin(),"mail_quit");
		bt_quit.addListener(this);
		
		tb_btn.add(bt_new).left();
		tb_btn.add(bt_del).left();
		tb_btn.add(bt_quit).expand().right();

		
		// Both windows are built after drawable_bg is set, because their slots use it for
		// background and size.
		initNewMailWindow();
		initBagWindow();
		
		sound_coin = game.getSound("coin");
		
		win_wait=new InfoWindow("",game.getSkin(),stage);
		// Added after the two windows, so it sits above them in the stage's draw order.
		stage.addActor(win_wait);
	}

	/**
	 * Builds the hidden, modal compose window: recipient, title and content fields, five
	 * attachment slots named "newmail", and send and cancel buttons.
	 */
	private void initNewMailWindow()
	{
		//新建的窗口
		win_newmail=new Window("", game.getSkin(),"default");
		win_newmail.defaults().space(6);
		win_newmail.setModal(true);
		win_newmail.setMovable(false);
		
		// Two thirds of the stage width and three quarters of its height; on an 800x480 stage that
		// is about 533x360, placed at (133, 80).
		win_newmail.setWidth(stage.getWidth()*2f/3f);
		win_newmail.setHeight(stage.getHeight()*3f/4f);
		win_newmail.setPosition(stage.getWidth()/6f, stage.getHeight()/6f);
		win_newmail.setBackground(game.getUIDrawable("bg"));
		
		win_newmail.setVisible(false);
		
		win_newmail.setTouchable(Touchable.enabled);
		win_newmail.addListener(this);
		
		//收件人
		win_newmail.add(new Label("收件人",game.getSkin(),"medium_white")).top();
		tf_mailto=new TextField("",game.getSkin(),"default");
		tf_mailto.setMaxLength(256);
		win_newmail.add(tf_mailto).expandX().fillX().top();
		
		win_newmail.row();
		win_newmail.add(new Label("标题",game.getSkin(),"medium_white")).top();
		tf_mailtitle=new TextField("",game.getSkin(),"default");
		tf_mailtitle.setMaxLength(128);
		win_newmail.add(tf_mailtitle).expandX().fillX().top();
		
		win_newmail.row();
		win_newmail.add(new Label("内容",game.getSkin(),"medium_white"));
		ta_mailcontent=new TextArea("",game.getSkin(),"default");
		ta_mailcontent.setMaxLength(512);
		win_newmail.add(ta_mailcontent).expand().fill();
		
		Table tb_newmail_attachment=new Table();
		win_newmail.row();
		win_newmail.add(tb_newmail_attachment).colspan(2);
		
		//初始化新的邮件中显示的资源的图标
		for(int i=0;i<5;i++)
		{
			BagTableCell btc=new BagTableCell();
			
			btc.img_object=new Image(drawable_null);
			
			btc.img_edge=new Image();
			btc.lb_des=new Label("",game.getSkin(),"small_white");
			
			Table tb=new Table();
			// touchUp recognises compose slots by this name and opens the bag window for them.
			tb.setName("newmail");
			tb.setTouchable(Touchable.enabled);
			tb.addListener(this);
			tb.setBackground(drawable_bg);
			tb.setWidth(drawable_bg.getMinWidth());
			tb.setHeight(drawable_bg.getMinHeight());
			// Unlike the view slots there is no edge overlay here; img_edge is created only so
			// that emptySlots can set it like any other cell.
			tb.add(btc.img_object);
			tb.row();
			tb.add(btc.lb_des);
			
			tb_newmail_attachment.add(tb).space(2);
			
			mpNewMailAttachment.put(tb, btc);
		}
		
		win_newmail.row();
		Table tb_newmailbtn=new Table();
		tb_newmailbtn.defaults().space(6);
		bt_send=new Button(game.getSkin(),"mail_send");
		bt_send.addListener(this);
		bt_cancel=new Button(game.getSkin(),"mail_quit");
		bt_cancel.addListener(this);
		tb_newmailbtn.add(bt_send);
		tb_newmailbtn.add(bt_cancel);
		win_newmail.add(tb_newmailbtn).colspan(2);
		
		stage.addActor(win_newmail);
	}

	/**
	 * Builds the hidden bag window, where a resource and an amount are chosen for one compose
	 * slot.
	 */
	private void initBagWindow()
	{
		// Clearing first keeps a repeated call from leaving stale units in the map.
		mpResource.clear();
		
		//资源筛选窗口
		win_bag=new Window("", game.getSkin(),"default");
		win_bag.defaults().space(6);
		win_bag.setModal(true);
		win_bag.setMovable(false);
		win_bag.addListener(this);
		win_bag.setTouchable(Touchable.enabled);
		win_bag.setBackground(game.getUIDrawable("bg"));
		
		win_bag.setVisible(false);
		
		Table tb_bag=new Table();
		win_bag.add(tb_bag);
		//把4种资源类型放入窗口中
		addResourceUnitToBagWindow(tb_bag,Resource.ID_COIN);
		addResourceUnitToBagWindow(tb_bag,Resource.ID_GEM);
		addResourceUnitToBagWindow(tb_bag,Resource.ID_IRON);
		addResourceUnitToBagWindow(tb_bag,Resource.ID_WOOD);
		
		Table tbTemp=new Table();
		win_bag.row();
		win_bag.add(tbTemp);
		tbTemp.defaults().space(6);
		tbTemp.add(new Label("数量",game.getSkin(),"medium_yellow"));
		textfield=new TextField("",game.getSkin(),"default");
		textfield.setAlignment(Align.right);
		// Only digits can be typed, up to ten of them, so the text can still exceed the int range;
		// in that case the parse in touchUp fails and the amount falls back to 0.
		textfield.setTextFieldFilter(new TextField.TextFieldFilter.DigitsOnlyFilter());
		textfield.setMaxLength(10);
		textfield.setWidth(30);
		tbTemp.add(textfield);
		lb_info=new Label("请输入资源数量",game.getSkin(),"medium_red");
		win_bag.row();
		win_bag.add(lb_info);
		Table tb_bt=new Table();
		bt_ok=new Button(game.getSkin(),"mapinfo_ok");
		bt_ok.addListener(this);
		bt_cancel2=new Button(game.getSkin(),"mapinfo_cancel");
		bt_cancel2.addListener(this);
		tb_bt.add(bt_ok).spaceRight(6);
		tb_bt.add(bt_cancel2);
		win_bag.row();
		win_bag.add(tb_bt);
		win_bag.pack();
		// Centres the window horizontally and aligns its top edge with the stage top, since y
		// grows upward; for an 800x480 stage and a 300x200 window this gives (250, 280).
		win_bag.setPosition(stage.getWidth()/2f-win_bag.getWidth()/2f, stage.getHeight()-win_bag.getHeight());
		
		stage.addActor(win_bag);
	}
	
	/**
	 * Adds one clickable unit named "resource" for a resource id, showing its big icon and the
	 * hero's current amount as "x" followed by the number.
	 */
	private void addResourceUnitToBagWindow(Table tb_bag,int resourceid)
	{
		BagTableCell btc=new BagTableCell();
		
		btc.objectid=resourceid;
		btc.objecttype=ObjectType.TYPE_RESOURCE;
		
		btc.img_object=new Image(game.getResourceDrawable_Big(resourceid));
		
		Table tb_unit=new Table();
		tb_unit.setName("resource");
		tb_unit.setTouchable(Touchable.enabled);
		tb_unit.addListener(this);
		tb_unit.setBackground(game.getUIDrawable("backpack-bg"));
		
		tb_unit.add(btc.img_object);
		tb_unit.row();
		// This count is read at build time; the compose-slot branch of touchUp replaces it with
		// the amount still free before the window is shown.
		int resourcecount=game.getHero().findResourceByID(resourceid);
		btc.count=resourcecount;
		btc.lb_des=new Label("x"+resourcecount,game.getSkin(),"medium_white");
		tb_unit.add(btc.lb_des);
		
		tb_bag.add(tb_unit);
		
		mpResource.put(tb_unit, btc);
	}

	@Override
	public void render(float delta)
	{
		// Checked every frame. The list is rebuilt before moveNewMail is called on the hero, so
		// the waiting new mail still gets the new-mail marker in its rows.
		if(game.getHero().getLstNewMail()!=null && game.getHero().getLstNewMail().size()>0)
		{
			showMailList();
			game.getHero().moveNewMail();
		}
		
		Gdx.gl.glClearColor(.0f, .0f, .0f, 1.0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		stage.act();
		stage.draw();
		
		// The relogin check runs after drawing, so the current frame is finished before the login
		// screen is shown.
		if(game.isRelogin())game.showLoginScreen();
	}

	@Override
	public void resize(int width, int height)
	{
		
	}
 
	/**
	 * Appends one row to the list: an optional new marker, the sender name, an attachment marker
	 * if the mail has any, and the send time underneath. The row is then mapped to its mail in
	 * mpMail for touchUp.
	 */
	private void addMailToTable(Mail mail,boolean bnew)
	{		
		Table tb_unit=new Table();
		tb_unit.setTouchable(Touchable.enabled);
		tb_unit.addListener(this);
		tb_unit.setBackground(drawable_tbunit);
		Table tb=new Table();
		tb_unit.add(tb).expandX().fillX();
		if(bnew)tb.add(new AnimationActor(ani_new)).left();
		String fromname=mail.getFromheroname();
		// Names longer than 12 characters are cut to 12 plus "..."; a 15-character name keeps its
		// first 12 characters.
		if(fromname.length()>12)fromname=fromname.substring(0, 12)+"...";
		tb.add(new Label(fromname,game.getSkin(),"medium_remark")).expandX().left();
		if(mail.getLstAttachment()!=null && mail.getLstAttachment().size()>0)tb.add(new AnimationActor(ani_tan)).right();
		// Month-day hour:minute, so a mail sent on the 5th of March at 14:07 shows "03-05 14:07".
		SimpleDateFormat format=new SimpleDateFormat("MM-dd HH:mm");
		tb_unit.row();
		Table tb1=new Table();
		tb1.add(new Label(format.format(mail.getSendtime()),game.ls_medium_yellow)).expandX().right();
		tb_unit.add(tb1).expandX().fillX();
		
		tb_maillist.row();
		// row() comes before add, so each mail gets a row of its own.
		tb_maillist.add(tb_unit).fillX().expandX();
		
		mpMail.put(tb_unit, mail);
	}
	
	private void showMailContent(Mail mail)
	{
		lb_title.setText(mail.getTitle());
		String content=mail.getContent();
		// Reverses act_sendmail, which stores line breaks as ';', so "a;b" is displayed on two
		// lines.
		if(content!=null)content=content.replace(';', '\n');
		ta_content.setText(content);
		List<ObjectCount> lstObjectCount=mail.getLstAttachment();
		
		int attachmentcount=0;
		// Walks the five slots in order with a running index, and slot n takes attachment n. A
		// mail with two attachments fills slots 0 and 1 and empties slots 2 to 4; attachments past
		// the fifth get no slot.
		for (Entry<Table, BagTableCell> entry : mpAttachment.entrySet())
		{
			BagTableCell btc=entry.getValue();
			Drawable dw=null;
			String des="";
			if(lstObjectCount!=null && attachmentcount<lstObjectCount.size())
			{
				ObjectCount oc=lstObjectCount.get(attachmentcount);
				btc.objectid=oc.objectid;
				btc.objecttype=oc.objecttype;
				btc.count=oc.objectcount;
				// Resources show their amount. Equipment counts as one item and gets an edge
				// drawable chosen by its rank and by whether its equip set id is positive. For any
				// other type the slot keeps the ids but shows no image and no text.
				if(oc.objecttype==ObjectType.TYPE_RESOURCE)
				{
					dw=game.getResourceDrawable_Big(oc.objectid);
					des="x"+oc.objectcount;
					btc.img_edge.setDrawable(null);
				}else if(oc.objecttype==ObjectType.TYPE_EQUIP)
				{
					dw=game.getEquipStaticIconDrawable(oc.objectid);
					des="x1";
					btc.img_edge.setDrawable(game.getEquipEdgeDrawable(oc.equip.getRank(), oc.equip.getEquipsetid()>0));
				}
			}else
			{
				btc.objectid=0;
				btc.objecttype=0;
				btc.count=0;
				btc.img_edge.setDrawable(null);
				dw=drawable_null;
			}
			btc.lb_des.setText(des);
			btc.img_object.setDrawable(dw);
			
			attachmentcount++;
		}
	}
	
	/**
	 * Rebuilds the list from copies of the hero's lists: new mail first, then the rest. Each list
	 * is walked from its last index to its first, so later entries appear at the top.
	 */
	private void showMailList()
	{
		tb_maillist.clear();
		mpMail.clear();
		
		List<Mail> lstNewMail=game.getHero().getCopyOfNewMail();
		if(lstNewMail!=null)
		{
			for(int i=lstNewMail.size()-1;i>=0;i--)
			{
				Mail newMail=lstNewMail.get(i);
				addMailToTable(newMail,true);
			}
		}
		List<Mail> lstMail=game.getHero().getCopyOfMail();
		if(lstMail!=null)
		{
			for(int i=lstMail.size()-1;i>=0;i--)
			{
				Mail mail=lstMail.get(i);
				addMailToTable(mail,false);
			}
		}
		
		ta_content.setText("");
		lb_title.setText("");
		// With no selection, delete, claim and reply do nothing until a row is clicked again.
		selectMail=null;
		emptySlots(mpAttachment, drawable_null);
	}
	
	/**
	 * Empties every slot: no object, no edge, the given image and no text.
	 */
	private void emptySlots(Map<Table,BagTableCell> slots, Drawable empty)
	{
		for (Entry<Table, BagTableCell> entry : slots.entrySet())
		{
			BagTableCell btc=entry.getValue();
			btc.objectid=0;
			btc.objecttype=0;
			btc.count=0;
			btc.img_edge.setDrawable(null);
			// The compose window passes null, so its empty slots draw nothing, while the view
			// passes drawable_null.
			btc.img_object.setDrawable(empty);
			btc.lb_des.setText("");
		}
	}
	
	@Override
	public void show()
	{
		// The stage has to receive input before anything on it can be clicked; the list is then
		// rebuilt so it matches the hero's current mail.
		Gdx.input.setInputProcessor(stage);
		
		showMailList();
	}

	@Override
	public void hide()
	{
		
	}

	@Override
	public void pause()
	{
		
	}

	@Override
	public void resume()
	{
		
	}

	@Override
	public void dispose()
	{
		if(stage!=null)stage.dispose();
	}
	
	@Override
	public void handleHttpResponse(Net.HttpResponse httpResponse)
	{
		// Handles every server reply. The body is decompressed, read once as SCResponse to get the
		// result code and the message type, then read again as the matching response class.
		byte[] buff=httpResponse.getResult();
		String ret=NetAdapter.decompress(buff);
		// An empty or missing body is shown as a network error, and no other state is changed.
		if(ret==null || ret.length()==0)
		{
			win_wait.showMsg(GameClient.msg_neterror, true);
			return;
		}
		// The wait window closes before parsing; a branch may reopen it to show its result.
		win_wait.close();
		try
		{
			SCResponse res=NetAdapter.gson.fromJson(ret, SCResponse.class);
			int value=res.getRet();
			String retmsgtype=res.getRetmsgtype();
			if(retmsgtype.equalsIgnoreCase(CSRequest.TYPE_GETATTACHMENT))
			{
				if(value==SCResponse.TYPE_RET_OK)
				{	
					GetAttachmentOfMailRes getRes=NetAdapter.gson.fromJson(ret, GetAttachmentOfMailRes.class);
							
					// After the attachments move to the hero's bag, the view slots are blanked and
					// their ids set to 0, so a second press of bt_get finds no attachment and
					// returns early.
					game.getHero().moveAttachmentToBag(getRes.mailid);
					
					for (Entry<Table, BagTableCell> entry : mpAttachment.entrySet())
					{
						BagTableCell btc=entry.getValue();
						btc.img_object.setDrawable(drawable_null);
						btc.objectid=0;
						btc.objecttype=0;
						if(btc.img_edge!=null)btc.img_edge.setDrawable(drawable_null);
						btc.lb_des.setText("");
					}
				}else  
				{
					win_wait.showMsg("服务器错误", true);
				}
			}else if(retmsgtype.equalsIgnoreCase(CSRequest.TYPE_DELMAIL))
			{
				if(value==SCResponse.TYPE_RET_OK)
				{	
					DelMailRes delres=NetAdapter.gson.fromJson(ret, DelMailRes.class);
					game.getHero().delMail(delres.getMailid());
					
					//在线程中刷新邮件列表
					MailListRunnable r=new MailListRunnable();
					// HTTP replies arrive off the render thread. postRunnable runs the list
					// rebuild on the render thread, where scene2d actors may be changed.
					Gdx.app.postRunnable(r);
				}else  
				{
					win_wait.showMsg("服务器错误", true);
				}
			}else if(retmsgtype.equalsIgnoreCase(CSRequest.TYPE_SENDMAIL))
			{
				if(value==SCResponse.TYPE_RET_OK)
				{	
					SendMailRes sendres=NetAdapter.gson.fromJson(ret, SendMailRes.class);
					if(sendres.getLstAttachment()!=null && sendres.getLstAttachment().size()>0)
					{
						// The attachments are taken from the hero's resources only after the
						// server confirms, using the list that the reply returns.
						game.getHero().delResource(sendres.getLstAttachment());
					}
					
					win_wait.showMsg("发送邮件成功", true);
				}else  
				{
					win_wait.showMsg("发送邮件失败:"+res.getReason(), true);
				}
			}
		}catch(Exception e)
		{
			// Any error while parsing or handling is only printed; the wait window is already
			// closed at this point.
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Wraps showMailList so it can be posted to the render thread.
	 */
	class MailListRunnable implements Runnable
	{
		@Override
		public void run()
		{
			showMailList();
		}
		
	}

	@Override
	public void failed(Throwable t)
	{
		win_wait.showMsg(GameClient.msg_neterror, true);
	}

	/**
	 * Asks the server to delete the selected mail. Nothing happens without a selection, and the
	 * local list changes only when the reply arrives.
	 */
	private void act_delmail()
	{
		if(selectMail!=null)
		{
			win_wait.showMsg(GameClient.msg_transfering, false);
			DelMailReq req=new DelMailReq();
			req.setLi(game.getLoginid());
			req.setPi(game.getHero().getId());
			req.setMailid(selectMail.getId());
			NetAdapter.sendMsg(req, this);
		}
	}
	
	/**
	 * Asks the server for the selected mail's attachments, after checking them against the free
	 * room in the bag.
	 */
	private void act_getattachment()
	{
		if(selectMail!=null)
		{
			int count=0;
			int attachcount=0;
			// count is the number of equipment slots and attachcount the number of non-empty
			// slots; only equipment needs room in the bag.
			for (Entry<Table, BagTableCell> entry : mpAttachment.entrySet())
			{
				BagTableCell btc=entry.getValue();
				if(btc.objecttype==ObjectType.TYPE_EQUIP)count++;
				if(btc.objectid>0)attachcount++;
			}
			if(attachcount==0)return;
			// Example: with 48 items in the bag, three equipment attachments and room for 50, 48 +
			// 3 = 51 > 50, so the claim is refused. The check is skipped when the hero has no
			// equip map.
			if(game.getHero().getMpEquipOff()!=null 
					&& game.getHero().getMpEquipOff().size()+count>game.getHero().getMaxitemcount())
			{
				win_wait.showMsg("背包已满", true);
				return;
			}
			
			// The sound plays when the request is sent, before the server replies.
			sound_coin.play(game.getSoundVolumn());
			
			win_wait.showMsg(GameClient.msg_transfering, false);
			GetAttachmentOfMailReq req=new GetAttachmentOfMailReq();
			req.setLi(game.getLoginid());
			req.setPi(game.getHero().getId());
			req.mailid=selectMail.getId();
			NetAdapter.sendMsg(req, this);
		}
	}
	
	/**
	 * Resets the compose window and opens it with the given recipient: empty for a new mail, the
	 * sender's name for a reply.
	 */
	private void act_newmail(String mailto)
	{
		emptySlots(mpNewMailAttachment, null);
		
		tf_mailto.setText(mailto);
		tf_mailtitle.setText("");
		ta_mailcontent.setText("");
		
		win_newmail.setVisible(true);
	}
	
	/**
	 * Sends what is in the compose window. Only slots with a positive id and a positive count
	 * become attachments.
	 */
	private void act_sendmail()
	{
		win_wait.showMsg(GameClient.msg_transfering, false);
		SendMailReq req=new SendMailReq();
		req.setLi(game.getLoginid());
		req.setPi(game.getHero().getId());
		req.setMailto(tf_mailto.getText());
		req.setTitle(tf_mailtitle.getText());
		//特殊处理回车
		String content=ta_mailcontent.getText().replace('\n', ';').replace('\r', ';');
		req.setContent(content);
		
		List<ObjectCount> lstAttachment=new LinkedList<ObjectCount>();
		for (Entry<Table, BagTableCell> entry : mpNewMailAttachment.entrySet())
		{
			BagTableCell btc=entry.getValue();
			if(btc.objectid>0 && btc.count>0)
			{
				ObjectCount oc=new ObjectCount();
				oc.objectid=btc.objectid;
				oc.objecttype=btc.objecttype;
				oc.objectcount=btc.count;
				lstAttachment.add(oc);
			}
		}
		req.setLstAttachment(lstAttachment);
		
		NetAdapter.sendMsg(req, this);
	}
	
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
	{
		Actor actor = event.getListenerActor();
		if(actor == win_newmail)
        {
			int X=(int)x;
			int Y=(int)y;
			// x and y are local to the window, so a touch outside its rectangle hides the
			// on-screen keyboard.
			if(X<0 || X>actor.getWidth() || Y<0 || Y>actor.getHeight())
			{
		        if(actor==win_newmail)
				{
					//隐藏输入框
					Gdx.input.setOnscreenKeyboardVisible(false);
				}
			}
        }
		return true;
	}
	
	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button)
	{
		Actor actor=event.getListenerActor();
		if(actor==null)
			return;
		
		if(actor==bt_quit)
		{
			game.showHomeCityScreenInThread();
		}else if(actor==bt_get)
		{
			act_getattachment();
		}else if(actor==bt_del)
		{
			act_delmail();
		}else if(actor==bt_new)
		{
			act_newmail("");
		}else if(actor==bt_answer)
		{
			// Reply needs a selected mail whose sender id is not -1; the recipient field is
			// prefilled with the sender's name.
			if(selectMail!=null && selectMail.getFromheroid()!=-1)
			{
				act_newmail(selectMail.getFromheroname());
			}
		}else if(actor==bt_cancel)
		{
			win_newmail.setVisible(false);
		}else if(actor==bt_send)
		{
			win_newmail.setVisible(false);
			act_sendmail();
		}else if(actor==bt_cancel2)
		{
			// Leaves the compose slot unchanged and goes back to the compose window.
			Gdx.input.setOnscreenKeyboardVisible(false);
			lb_info.setText("请输入资源数量");
			win_bag.setVisible(false);
			win_newmail.setVisible(true);
		}else if(actor==bt_ok)
		{
			Gdx.input.setOnscreenKeyboardVisible(false);
			if(selectResource==null)
			{
				lb_info.setText("请选择一个资源");
			}else
			{
				lb_info.setText("请输入资源数量");
				// Empty text, or digits beyond the int range, fails to parse and leaves count at
				// 0.
				int count=0;
				try
				{
					count=Integer.valueOf(textfield.getText());
				}catch(Exception e){}
				// Entering 0 clears the compose slot that was opened last, which removes its
				// attachment. selectNewMailAttachment is set here because the bag window is made
				// visible only from a compose slot.
				if(count==0)
				{
					BagTableCell btc=mpNewMailAttachment.get(selectNewMailAttachment);
					btc.objectid=0;
					btc.count=0;
					btc.img_object.setDrawable(null);
					btc.lb_des.setText("");
					win_bag.setVisible(false);
					win_newmail.setVisible(true);
				}else
				{
					int resourcecount=selectResource.count;
					// selectResource.count has already been reduced by other slots holding the
					// same resource: with 100 coins and 40 in another slot, entering 70 shows "too
					// large" and 60 is accepted.
					if(count>resourcecount)
					{
						lb_info.setText("数量过大");
					}else
					{
						win_bag.setVisible(false);
						BagTableCell btc=mpNewMailAttachment.get(selectNewMailAttachment);
						btc.objectid=selectResource.objectid;
						btc.objecttype=ObjectType.TYPE_RESOURCE;
						btc.count=count;
						btc.lb_des.setText("x"+count);
						btc.img_object.setDrawable(game.getResourceDrawable_Big(selectResource.objectid));
							
						win_newmail.setVisible(true);
					}
				}
			}
		}else
		{
			//点中邮件列表中的邮件
			if(actor.getParent()==tb_maillist)
			{
				//刷新列表的背景
				SnapshotArray<Actor> lstchild=tb_maillist.getChildren();
				// Every child of tb_maillist is a row built by addMailToTable; the clicked one
				// gets the pressed background and all the others the normal one.
				for(int i=0;i<lstchild.size;i++)
				{
					Table tb=(Table)lstchild.get(i);
					if(tb==actor)
					{
						tb.setBackground(drawable_tbunit_click);
					}else
					{
						tb.setBackground(drawable_tbunit);
					}
				}
				
				Mail mail=mpMail.get(actor);
				// This selection is what delete, claim and reply act on.
				selectMail=mail;
				if(mail!=null)
				{
					showMailContent(mail);
				}
				return;
			}else if(actor.getName()!=null && actor.getName().equals("newmail"))
			{
				//显示该窗口
				selectNewMailAttachment=(Table)actor;
				textfield.setText("0");
				//刷新资源的数量
				for (Entry<Table, BagTableCell> entry : mpResource.entrySet())
				{
					BagTableCell btc=entry.getValue();
					if(btc.objecttype==ObjectType.TYPE_RESOURCE)
					{
						// The hero's amount minus what the other compose slots hold: with 100 wood
						// and 40 in slot A, opening slot B shows x60, while reopening A shows x100
						// because its own amount is not subtracted.
						int resourcecount=game.getHero().findResourceByID(btc.objectid);
						for (Entry<Table, BagTableCell> entry1 : mpNewMailAttachment.entrySet())
						{
							BagTableCell newBtc=entry1.getValue();
							if(entry1.getKey()!=selectNewMailAttachment && newBtc.objectid==btc.objectid)
							{
								resourcecount-=newBtc.count;
							}
						}
						btc.count=resourcecount;
						btc.lb_des.setText("x"+resourcecount);
					}
				}
				
				// toFront puts the bag window above the compose window, which stays visible.
				win_bag.toFront();
				win_bag.setVisible(true);
				return;
			}else if(actor.getName()!=null && actor.getName().equals("resource"))
			{
				//单独选中其中一种资源
				for (Entry<Table, BagTableCell> entry : mpResource.entrySet())
				{
					BagTableCell btc=entry.getValue();
					if(entry.getKey()==actor)
					{
						selectResource=btc;
						btc.img_object.setColor(game.equipSelectColor);
					}else
					{
						btc.img_object.setColor(game.nullColor);
					}
				}
			}
		}
	}
	
	@Override
	public boolean keyDown(InputEvent event, int keycode)
	{
		//ESC或返回键时回到主城
		if(keycode == Keys.ESCAPE || keycode == Keys.BACK)
		{
			// Returning true marks the key as handled; other keys fall through.
			game.showHomeCityScreenInThread();
			return true;
		}
		return false;
	}

	@Override
	public void cancelled()
	{
		// A cancelled request is reported the same way as a network failure.
		failed(null);
	}
}
