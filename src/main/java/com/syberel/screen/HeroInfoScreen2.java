package com.syberel.screen;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.prinero.model.HeroAndCreatureMap;
import com.prinero.model.HeroAndEquipMap;
import com.syberel.BagTableCell;
import com.syberel.GameClient;
import com.syberel.actor.BagFrame;
import com.syberel.actor.InfoWindow;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the screen, as an input listener for its own actors and as the receiver of HTTP replies.
 * libGDX delivers HTTP replies off the render thread, so stage changes made from them must be
 * posted back to it.
 */
public class HeroInfoScreen2 extends InputListener implements Screen,Net.HttpResponseListener
{
	BagFrame bf_creature,bf_equip,bf_magic;

	Button bt_clearpoints,bt_minus,bt_plus;
	TextButton bt_savepoints;
	CheckBox cb_attackm,cb_attackp,cb_defendm,cb_defendp;
	Image img_attackm,img_attackp;
	Image img_belt,img_boots,img_bracer,img_cape,img_chest,img_dec;
	Image img_defendm,img_defendp;
	Image img_hand,img_head,img_necklace,img_pants,img_ring,img_shield,img_shoulder,img_sword;
	Label lb_attackm,lb_attackp,lb_defendm,lb_defendp;
	Label lb_firemagiccount,lb_maxmagiccount,lb_points;
	Table tb_attribute;
	Table tb_creatureInBattle,tb_equip,tb_equipInBattle,tb_magic,tb_magicInBattle,tb_team;

	/**
	 * Insertion-ordered, so iterating these maps walks entries in the order they were added.
	 */
	Map<Integer,Drawable> mpCreatureInBattleDefault=new LinkedHashMap<Integer,Drawable>();
	Map<Image,BagTableCell> mpImageToCreatureInBattle=new LinkedHashMap<Image,BagTableCell>();
	Map<Image,BagTableCell> mpImageToCreatureInBag=new LinkedHashMap<Image,BagTableCell>();
	
	List<BagTableCell> lstBtcCreatureInBattle=new LinkedList<BagTableCell>();
		
	Map<Image,BagTableCell> mpImageToMagicInBattle=new LinkedHashMap<Image,BagTableCell>();	//magic in battle
	Map<Image,BagTableCell> mpImageToMagicInBag=new LinkedHashMap<Image,BagTableCell>();	//magic in bag

	List<BagTableCell> lstBtcMagicInBattle=new LinkedList<BagTableCell>();

	/**
	 * One image is created once and reused for every drag rather than built per drag.
	 */
	Image img_dragging=new Image();
	/**
	 * Stays null until a press lands on an image; check for null before use.
	 */
	Image img_touchdown=null;
	/**
	 * Null until the pointer enters an image.
	 */
	Image img_enter=null;
	MyDragListener dragListener=new MyDragListener();
	
	Map<CheckBox,Label> mpAttribute=new LinkedHashMap<CheckBox,Label>();
	
	Map<Integer,Stack> mpEquipImageInBattle=new LinkedHashMap<Integer,Stack>();
	Map<Image,BagTableCell> mpImageToEquipInBag=new LinkedHashMap<Image,BagTableCell>();

	/**
	 * With 6 units per row and 3 rows, 18 units show at once.
	 */
	int unitcount_per_row=6;
	int rowcount_inview=3;
	
	boolean showenable=false;
	
	Table tb_ladderup_cost=new Table();
	LadderupShowListener ladderupshowlis=new LadderupShowListener();
	
	Table tb_levelup_cost=new Table();
	LevelupShowListener levelupshowlis=new LevelupShowListener();

	/**
	 * Both stay 0 until a creature upgrade sets them.
	 */
	int creatureupcost=0;
	int creatureuprate=0;

	/**
	 * Timers in seconds that start at zero.
	 */
	float presstime=0.0f;
	float acttime=0.0f;
	
	private Map<Table,HeroAndCreatureMap> mpLevelupCreatureShow=new LinkedHashMap<Table,HeroAndCreatureMap>();
	private Map<Table,HeroAndCreatureMap> mpLadderupCreatureShow=new LinkedHashMap<Table,HeroAndCreatureMap>();	
	/**
	 * Null until a creature or an equipment item is selected; check for null before use.
	 */
	private HeroAndCreatureMap hcm_select=null;
	private HeroAndEquipMap hem_select=null;
	
	GameClient game;
	Sound sound_tick,sound_tabclick,sound_button,sound_openwin,sound_creatureup;
	
	Stage stage;
	Table table;
	Drawable bag_bg,bag_cover,team_inbattle_cover_blank,magic_inbattle_default;
	
	Button bt_team,bt_magic,bt_equip,bt_quit;	
	
	Table tb_view;
	
	Window win_info;
	Window win_info_bag;
	Table tb_equipinfo_inbag;
	Button bt_load;

	Window win_info_battle;
	Table tb_equipinfo_inbattle;
	Button bt_unload;

	Dialog dlg_info_magic;
	
	Dialog dlg_info;
	Table tb_info_right;
	Button bt_ladderup,bt_levelup;

	Image img_creature_bg,img_obj,img_star;
	
	Button bt_creatureup;
	
	Window dlg_ladderup_select;
	Table tb_ladderup_select;
	Button bt_ladderup_ok,bt_ladderup_cancel;

	Window dlg_creatureup;
	Label lb_resource_gem,lb_resource_iron,lb_resource_wood;
	Label lb_creatureup_attack,lb_creatureup_critical,lb_creatureup_hpfactor;
	Table bt_creatureup_attack,bt_creatureup_attack10,bt_creatureup_attack50;
	Table bt_creatureup_critical,bt_creatureup_critical10,bt_creatureup_critical50;
	Table bt_creatureup_hpfactor,bt_creatureup_hpfactor10,bt_creatureup_hpfactor50;
	ProgressBar pb_creatureup;
	Button bt_creatureup_cancel;

	Window dlg_levelup_select;
	Table tb_levelup_select;
	Label lb_level_new,lb_exp_get;
	ProgressBar pb_exp;
	
	Button bt_levelup_ok,bt_levelup_cancel;
	Button bt_clearpoints_ok;
	Dialog dlg_clearpoints;
	
	Dialog dlg_creatureLadderup;
	Button bt_ladderup_wx;
	
	InfoWindow win_wait;
		
}
