package com.syberel.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.prinero.internal.BattleAI;
import com.prinero.internal.ObjectType;
import com.prinero.model.Equip;
import com.prinero.model.HeroAndCreatureMap;
import com.syberel.BagTableCell;
import com.syberel.GameClient;
import com.syberel.NetAdapter;
import com.syberel.actor.BagFrame;
import com.syberel.actor.InfoWindow;
import com.syberel.message.request.CreatureUpReq;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Screen for hero equipment, magic and team, and also the input listener for its own widgets and
 * the receiver of its HTTP replies. Buttons, checkboxes, labels, icons and cell covers all report
 * to this one object.
 */
public class HeroInfoScreen2 extends InputListener implements Screen, Net.HttpResponseListener {
    GameClient game;

    Sound sound_button;

    Stage stage; // 场景舞台

    Table tb_equip; // 装备
    Table tb_magic;
    Table tb_team; // 队伍

    Table tb_equipInBattle, tb_creatureInBattle;

    Table tb_attribute;

    CheckBox cb_attackp, cb_defendp, cb_attackm, cb_defendm;
    Label lb_attackp, lb_defendp, lb_attackm, lb_defendm;
    Image img_attackp, img_defendp, img_attackm, img_defendm, img_head;

    Button bt_plus, bt_minus; // 加点/减点
    Label lb_points; // 点数
    TextButton bt_savepoints; // 保存加点
    Button bt_clearpoints; // 重置加点

    /**
     * LinkedHashMap keeps insertion order, so loops over these maps visit slots in the order they
     * were created.
     */
    Map<Integer, Stack> mpEquipImageInBattle = new LinkedHashMap<Integer, Stack>();
    Map<Image, BagTableCell> mpImageToEquipInBag = new LinkedHashMap<Image, BagTableCell>();
    Map<Integer, Drawable> mpCreatureInBattleDefault = new LinkedHashMap<Integer, Drawable>();
    Map<Image, BagTableCell> mpImageToCreatureInBattle = new LinkedHashMap<Image, BagTableCell>();
    Map<Image, BagTableCell> mpImageToCreatureInBag = new LinkedHashMap<Image, BagTableCell>();
    List<BagTableCell> lstBtcCreatureInBattle = new LinkedList<BagTableCell>();
    Map<Image, BagTableCell> mpImageToMagicInBattle = new LinkedHashMap<Image, BagTableCell>();
    Map<Image, BagTableCell> mpImageToMagicInBag = new LinkedHashMap<Image, BagTableCell>();
    List<BagTableCell> lstBtcMagicInBattle = new LinkedList<BagTableCell>();
    MyDragListener dragListener = new MyDragListener();
    /**
     * Pairs each attribute checkbox with the label shown beside it.
     */
    Map<CheckBox, Label> mpAttribute = new LinkedHashMap<CheckBox, Label>();

    BagFrame bf_equip, bf_magic, bf_creature;

    Drawable bag_bg, bag_cover, team_inbattle_cover_blank, magic_inbattle_default;

    Window dlg_creatureup; // 精灵升级窗口
    ProgressBar pb_creatureup;

    /**
     * The magic and team bags use 6 by 3 cells per frame. The equipment bag uses its own 5 by 3
     * layout.
     */
    int unitcount_per_row = 6; // 每行个数
    int rowcount_inview = 3; // 显示行数
    /**
     * Seconds of holding plus or minus, and seconds since the last repeated step.
     */
    float presstime = 0, acttime = 0;
    Label lb_maxmagiccount, lb_firemagiccount;
    InfoWindow win_wait;

    /**
     * Builds the points row above a 2 by 2 grid of physical and magic attack and defence. Each row
     * is checkbox, icon, label.
     */
    private void initTable_Equip_Attribute() {
        tb_attribute = new Table();

        Table temp = new Table();
        Label lb_points_k = new Label("点数: ", game.getSkin());
        lb_points = new Label("", game.getSkin());
        bt_plus = new Button(game.getSkin(), "plus");
        bt_plus.addListener(this);
        bt_minus = new Button(game.getSkin(), "minus");
        bt_minus.addListener(this);
        bt_savepoints = new TextButton("保存", game.getSkin(), "toggle-medium");
        bt_savepoints.addListener(this);
        bt_clearpoints = new TextButton("重置", game.getSkin(), "toggle-medium");
        bt_clearpoints.addListener(this);
        temp.add(lb_points_k);
        temp.add(lb_points).spaceRight(10);
        temp.add(bt_plus).spaceRight(10);
        temp.add(bt_minus).spaceRight(10);
        temp.add(bt_savepoints);
        temp.add(bt_clearpoints);

        tb_attribute.add(temp).spaceBottom(20);
        tb_attribute.row();
        cb_attackp = new CheckBox("", game.getSkin());
        cb_attackp.addListener(this);
        cb_attackm = new CheckBox("", game.getSkin());
        cb_attackm.addListener(this);
        cb_defendp = new CheckBox("", game.getSkin());
        cb_defendp.addListener(this);
        cb_defendm = new CheckBox("", game.getSkin());
        cb_defendm.addListener(this);
        lb_attackp = new Label("", game.getSkin());
        lb_attackp.addListener(this);
        lb_attackm = new Label("", game.getSkin());
        lb_attackm.addListener(this);
        lb_defendp = new Label("", game.getSkin());
        lb_defendp.addListener(this);
        lb_defendm = new Label("", game.getSkin());
        lb_defendm.addListener(this);
        mpAttribute.put(cb_attackp, lb_attackp);
        mpAttribute.put(cb_attackm, lb_attackm);
        mpAttribute.put(cb_defendp, lb_defendp);
        mpAttribute.put(cb_defendm, lb_defendm);
        img_attackp = new Image(game.getUITR("physicalattack")); // 物攻
        img_attackp.addListener(this);
        img_attackm = new Image(game.getUITR("magicattack")); // 法攻
        img_attackm.addListener(this);
        img_defendp = new Image(game.getUITR("physicaldefend")); // 物防
        img_defendp.addListener(this);
        img_defendm = new Image(game.getUITR("magicdefend")); // 法防
        img_defendm.addListener(this);

        Table t = new Table();
        t.add(cb_attackp);
        t.add(img_attackp);
        t.add(lb_attackp).spaceRight(40);

        t.add(cb_defendp);
        t.add(img_defendp);
        t.add(lb_defendp).spaceBottom(10);
        t.row();
        t.add(cb_attackm);
        t.add(img_attackm);
        t.add(lb_attackm).spaceRight(40);
        t.add(cb_defendm);
        t.add(img_defendm);
        t.add(lb_defendm);
        tb_attribute.add(t);
    }

    // 初始化战斗人物的单个装备
    private Stack initequipinbattle(int pos, String strpos) {
        Image img_equip = new Image(game.getUITR(strpos)); // 装备背景
        Image img_edge = new Image(); // 装备边框
        Stack stack = new Stack();
        // Tags the actor kind by name. Cover images use the same scheme: "magic-inbattle" and
        // "creature-inbattle".
        stack.setName("equip-inbattle");
        stack.add(img_equip);
        stack.add(img_edge);

        // 装备标签
        Label lb = new Label("", game.getSkin(), "small_white");
        Table tb = new Table();
        tb.add(lb).expand().right().bottom();
        stack.add(tb);
        lb.setPosition(0, 0);

        // Keyed by equipment position. Calling this again for the same position replaces the
        // earlier stack.
        mpEquipImageInBattle.put(pos, stack);
        return stack;
    }

    private void initTable_Equip_InBattle() {
        tb_equipInBattle = new Table();
        // Spacing scales with stage height against a 720 base. At a height of 1080 the space is 8
        // * 1080 / 720 = 12.
        tb_equipInBattle.defaults().space(8 * stage.getHeight() / 720);
        tb_equipInBattle.setBackground(game.getSkin().getDrawable("hero-leftbg"));

        img_head = new Image(game.getUITR("head"));

        // 头部装备
        initequipinbattle(Equip.POSITION_HEAD, "head");
        // 项链装备
        initequipinbattle(Equip.POSITION_NECKLACE, "necklace");
        // 肩部装备
        initequipinbattle(Equip.POSITION_SHOULDER, "shoulder");
        // 披风装备
        initequipinbattle(Equip.POSITION_CAPE, "cape");
        // 胸甲装备
        initequipinbattle(Equip.POSITION_CHEST, "chest");
        // 护腕装备
        initequipinbattle(Equip.POSITION_BRACER, "bracer");
        // 武器装备
        initequipinbattle(Equip.POSITION_SWORD, "sword");
        // 盾牌装备
        initequipinbattle(Equip.POSITION_SHIELD, "shield");
        // 饰品装备
        initequipinbattle(Equip.POSITION_DEC, "dec");
        // 戒指装备
        initequipinbattle(Equip.POSITION_RING, "ring");
        // 鞋子装备
        initequipinbattle(Equip.POSITION_BOOTS, "boots");
        // 腿甲装备
        initequipinbattle(Equip.POSITION_PANTS, "pants");
        // 腰带装备
        initequipinbattle(Equip.POSITION_BELT, "belt");
        // 手部
        initequipinbattle(Equip.POSITION_HAND, "hand");
        // 为装备格添加点击和拖动监听
        for (Map.Entry<Integer, Stack> entry : mpEquipImageInBattle.entrySet()) {
            // Each slot takes clicks through this listener and drags through dragListener. Only
            // stacks already in the map at this point get listeners.
            entry.getValue().addListener(this);
            entry.getValue().addListener(dragListener);
        }

        // 添加到装备对象到最顶层中tb_equipInBattle
        int equipimg_w = (int) img_head.getWidth();
        int equipimg_h = (int) img_head.getHeight();

        // The grid has four columns. Five rows hold a left slot, two empty cells sized like the
        // head image, and a right slot. The last row holds four slots. Together they place all 14
        // positions.
        tb_equipInBattle.add(mpEquipImageInBattle.get(Equip.POSITION_HEAD)); // 头部装备
        tb_equipInBattle.add().width(equipimg_w).height(equipimg_h);
        tb_equipInBattle.add().width(equipimg_w).height(equipimg_h);
        tb_equipInBattle.add(mpEquipImageInBattle.get(Equip.POSITION_HAND)).row(); // 手部装备

        tb_equipInBattle.add(mpEquipImageInBattle.get(Equip.POSITION_NECKLACE)); // 项链装备
        tb_equipInBattle.add().width(equipimg_w).height(equipimg_h);
        tb_equipInBattle.add().width(equipimg_w).height(equipimg_h);
        tb_equipInBattle.add(mpEquipImageInBattle.get(Equip.POSITION_BELT)).row(); // 腰带装备

        tb_equipInBattle.add(mpEquipImageInBattle.get(Equip.POSITION_SHOULDER)); // 肩部装备
        tb_equipInBattle.add().width(equipimg_w).height(equipimg_h);
        tb_equipInBattle.add().width(equipimg_w).height(equipimg_h);
        tb_equipInBattle.add(mpEquipImageInBattle.get(Equip.POSITION_PANTS)).row(); // 腿甲装备

        tb_equipInBattle.add(mpEquipImageInBattle.get(Equip.POSITION_CAPE)); // 披风装备
        tb_equipInBattle.add().width(equipimg_w).height(equipimg_h);
        tb_equipInBattle.add().width(equipimg_w).height(equipimg_h);
        tb_equipInBattle.add(mpEquipImageInBattle.get(Equip.POSITION_BOOTS)).row(); // 靴子装备

        tb_equipInBattle.add(mpEquipImageInBattle.get(Equip.POSITION_CHEST)); // 胸部装备
        tb_equipInBattle.add().width(equipimg_w).height(equipimg_h);
        tb_equipInBattle.add().width(equipimg_w).height(equipimg_h);
        tb_equipInBattle.add(mpEquipImageInBattle.get(Equip.POSITION_RING)).row(); // 戒指装备

        tb_equipInBattle.add(mpEquipImageInBattle.get(Equip.POSITION_BRACER)); // 护腕装备
        tb_equipInBattle.add(mpEquipImageInBattle.get(Equip.POSITION_SWORD)); // 武器装备
        tb_equipInBattle.add(mpEquipImageInBattle.get(Equip.POSITION_SHIELD)); // 盾牌装备
        tb_equipInBattle.add(mpEquipImageInBattle.get(Equip.POSITION_DEC));
    }

    // 初始化背包对象
    private void initTable_Equip_InBag(Table t) {
        // 背包对象
        int countperrow = 5; // 一行的格子数量
        int rows = 3; // 显示行数
        int countperframe = countperrow * rows;
        // Rounds up to whole frames. With 15 cells per frame, 32 items give 2 + 1 = 3 frames and
        // 30 items give exactly 2. A capacity of 0 gives 0 frames.
        int frames = game.getHero().getMaxitemcount() / countperframe
                + ((game.getHero().getMaxitemcount() % countperframe > 0 ? 1 : 0));
        // 创建BagFrame
        bf_equip = new BagFrame(game.getSkin(), null, "backpack-bg", "blank", countperrow, rows,
                frames, this, dragListener);
        bf_equip.Init(mpImageToEquipInBag, "equip-inbag", ObjectType.TYPE_EQUIP);
        bf_equip.addParent(t);
    }

    // 初始化装备对象
    private void initTable_Equip() {
        tb_equip = new Table(); // 初始化装备界面
        tb_equip.top();

        // 初始化属性对象
        initTable_Equip_Attribute();

        // 初始化战斗人物装备对象
        initTable_Equip_InBattle();
        // 添加到装备对象到最顶层中tb_equip
        tb_equip.add(tb_equipInBattle);

        // 右侧容器：属性表和背包
        Table t = new Table();
        tb_equip.add(t); // 添加到装备对象到最顶层中tb_equip中
        // 装备属性表对象
        t.add(tb_attribute).spaceBottom(10);

        t.row();
        // 加载背包对象到t里面
        initTable_Equip_InBag(t);
    }

    // 初始化魔法对象
    private void initTable_Magic() {
        tb_magic = new Table(); // 初始化魔法对象
        tb_magic.top();

        // 初始化战斗人物魔法对象
        tb_magicInBattle = new Table();
        // Cleared before rebuilding so repeated calls don't keep covers or cells from an earlier
        // build.
        lstBtcMagicInBattle.clear();
        mpImageToMagicInBattle.clear();
        // Always six magic slots, with object ids 1 to 6.
        for (int i = 1; i <= 6; i++) {
            Image img_cover = new Image(bag_cover);
            img_cover.setName("magic-inbattle");

            BagTableCell btc = new BagTableCell();
            btc.img_bg = new Image(bag_bg);
            btc.img_object = new Image(magic_inbattle_default);
            btc.lb_des = new Label("", game.getSkin(), "small_yellow");
            btc.objectid = i;
            btc.objecttype = ObjectType.TYPE_MAGIC;

            mpImageToMagicInBattle.put(img_cover, btc);
            lstBtcMagicInBattle.add(btc);
            addCellImageToTable(tb_magicInBattle, btc, img_cover);
        }

        // 添加到魔法对象到最顶层中tb_magic
        tb_magic.add(tb_magicInBattle);
        tb_magic.row();
        Table tb_temp = new Table();
        tb_temp.add(new Label("装备数量:", game.getSkin(), "medium_green"));
        int selectmagiccount = 0;
        // With no selected-magic map the shown count is 0. The label reads "selected/max".
        if (game.getHero().getMpMagic_selected() != null)
            selectmagiccount = game.getHero().getMpMagic_selected().size();
        lb_maxmagiccount =
                new Label(selectmagiccount + "/" + game.getHero().getMaxmagicinbattlecount(),
                        game.getSkin(), "medium_remark");
        tb_temp.add(lb_maxmagiccount).padRight(6);

        tb_temp.add(new Label("每轮释放法术数量:", game.getSkin(), "medium_green"));
        lb_firemagiccount = new Label(game.getHero().getFiremagiccount() + "", game.getSkin(),
                "medium_remark");
        tb_temp.add(lb_firemagiccount).padLeft(6);
        tb_temp.add(new Label("次(40级升为2次)", game.getSkin(), "medium_remark"));
        tb_magic.add(tb_temp);
        tb_magic.row();

        // 加载背包对象到tb_magic里面
        int countperframe = unitcount_per_row * rowcount_inview;
        // Same rounding with 18 cells per frame. For example, 40 items give 2 + 1 = 3 frames.
        int frames = game.getHero().getMaxitemcount() / countperframe
                + ((game.getHero().getMaxitemcount() % countperframe > 0 ? 1 : 0));
        // 创建BagFrame
        bf_magic =
                new BagFrame(game.getSkin(), null, "backpack-bg", "blank", unitcount_per_row,
                        rowcount_inview, frames, this, dragListener);
        bf_magic.Init(mpImageToMagicInBag, "magic-inbag", ObjectType.TYPE_MAGIC);
        bf_magic.addParent(tb_magic);
    }

    // 初始化队伍对象
    private void initTable_Team() {
        // Cleared before rebuilding so a second call doesn't duplicate battle or bag entries.
        mpImageToCreatureInBattle.clear();
        mpImageToCreatureInBag.clear();
        lstBtcCreatureInBattle.clear();
        tb_team = new Table(); // 初始化队伍界面
        tb_team.top(); // 设置对齐方式

        // 初始化战斗人物队伍对象
        tb_creatureInBattle = new Table();

        // One slot per index from 1 to BattleAI.btnet_count_y. mpCreatureInBattleDefault must hold
        // a background for each of those indices before this runs.
        for (int i = 1; i <= BattleAI.btnet_count_y; i++) {
            Image img_bg = new Image(mpCreatureInBattleDefault.get(i));
            Image img_creature = new Image();
            Label lb = new Label("", game.getSkin(), "small_yellow");
            Image img_cover = new Image(team_inbattle_cover_blank);
            img_cover.setName("creature-inbattle");

            BagTableCell btc = new BagTableCell();
            btc.img_object = img_creature;
            btc.lb_des = lb;
            btc.objectid = i;
            btc.objecttype = ObjectType.TYPE_CREATURE;
            btc.img_bg = img_bg;
            btc.tb_combine = new Table();
            btc.img_starcount = new Image();
            // 初始化升级进度条对象
            btc.pb = new ProgressBar(0, 100, 1, false, game.getSkin());
            btc.pb.setVisible(false);
            btc.pb.setAnimateDuration(0.6f);

            mpImageToCreatureInBattle.put(img_cover, btc);
            lstBtcCreatureInBattle.add(btc);
            addCellImageToTable(tb_creatureInBattle, btc, img_cover);
        }

        // 包下内容
        tb_creatureInBattle.pack();

        // 添加到队伍对象到最顶层中tb_team
        tb_team.add(tb_creatureInBattle);
        tb_team.row();
        // The hint blinks forever in a 1.5 s cycle: 0.5 s fade in, 0.5 s hold, 0.5 s fade out.
        Label l = new Label("请拖动到战斗位置", game.getSkin(), "medium_green");
        tb_team.add(l);
        // fadeIn(数值) 渐显
        // fadeOut(数值) 渐隐
        // forever(动作) 永远执行一个动作
        // sequence(动作1..n) 动作序列
        // delay(数值) 延迟
        l.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.5f), Actions.delay(0.5f),
                Actions.fadeOut(0.5f))));
        tb_team.row();

        // 加载背包对象到tb_team里面
        int countperframe = unitcount_per_row * rowcount_inview;
        int frames = game.getHero().getMaxitemcount() / countperframe
                + ((game.getHero().getMaxitemcount() % countperframe > 0 ? 1 : 0));
        // 创建BagFrame
        bf_creature =
                new BagFrame(game.getSkin(), null, "backpack-bg", "blank", unitcount_per_row,
                        rowcount_inview, frames, this, dragListener);
        bf_creature.Init(mpImageToCreatureInBag, "creature-inbag", ObjectType.TYPE_CREATURE);
        bf_creature.addParent(tb_team);
        tb_team.pack();
    }

    /**
     * Builds one cell as a stack of background, content table and cover. The cover is added last
     * so it lies on top and receives touch and drag events. Null tb_combine, img_starcount or pb
     * parts are skipped. Without pb, the description label sits directly under the content.
     */
    private void addCellImageToTable(Table tb, BagTableCell btc, Image img_cover) {
        // 背景、内容表和覆盖图依次叠放
        Stack stack = new Stack();
        stack.add(btc.img_bg);

        Table tb_cell = new Table();
        stack.add(tb_cell);

        Stack stack2 = new Stack();
        Table t1 = new Table();
        t1.add(btc.img_object);
        stack2.add(t1);

        Table temp = new Table();
        // Sized from the object image as it is at build time. A later image change does not resize
        // this table.
        temp.setWidth(btc.img_object.getWidth());
        temp.setHeight(btc.img_object.getHeight());
        if (btc.tb_combine != null) {
            temp.add(btc.tb_combine).expand().fill();
            stack2.add(temp);
        }

        tb_cell.add(stack2).expand().fill();
        if (btc.img_starcount != null) {
            tb_cell.row();
            Table temp2 = new Table();
            temp2.add(btc.img_starcount);
            temp2.add(new Image(game.dr_star));
            tb_cell.add(temp2);
        }
        tb_cell.row();
        if (btc.pb != null) {
            Stack s = new Stack();
            s.add(btc.pb);

            Table t = new Table();
            t.add(btc.lb_des);
            s.add(t);
            tb_cell.add(s).expandX().fillX().expandY().bottom();
        } else {
            tb_cell.add(btc.lb_des);
        }

        // Listeners go on the cover because, as the top layer of the stack, it is what gets hit.
        img_cover.addListener(this);
        img_cover.addListener(dragListener);
        stack.add(img_cover);
        tb.add(stack);
    }

    @Override
    public void render(float delta) {
        // clear the screen ready for next set of images to be drawn
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Actions advance before drawing, so fades and bar animations show this frame's state.
        stage.act();
        stage.draw();
        // Checked after drawing. Switching to the login screen still lets the rest of this render
        // run.
        if (game.isRelogin()) {
            game.showLoginScreen();
        }

        // The upgrade bar fills at 1000 units per second. At 60 fps, delta is about 0.0167, so it
        // adds about 16.7 per frame. If the dialog has no user object, the bar stays visible and
        // full, and render returns early. That also skips the long-press handling below.
        if (pb_creatureup.isVisible()) {
            pb_creatureup.setValue(pb_creatureup.getValue() + 1000 * delta);
            if (pb_creatureup.getValue() >= pb_creatureup.getMaxValue()) {
                HeroAndCreatureMap hcm = (HeroAndCreatureMap) dlg_creatureup.getUserObject();
                if (hcm == null)
                    return;
                win_wait.showMsg(GameClient.msg_transfering, false);

                // 重置进度条
                pb_creatureup.setVisible(false);
                pb_creatureup.setValue(0);

                CreatureUpReq req = new CreatureUpReq();
                req.setLi(game.getLoginid());
                req.setPi(game.getHero().getId());
                req.setHcmid(hcm.getId());
                // pb_creatureup's user object must be an Integer before the bar is shown, or this
                // cast fails.
                req.setType((Integer) pb_creatureup.getUserObject());
                NetAdapter.sendMsg(req, this);
            }
        }

        // 长按加减点按钮时连续触发
        if (bt_plus.isPressed() || bt_minus.isPressed()) {
            // presstime counts up to just over 1 s and is not reset here. After that, a held
            // button fires one step every 0.1 s plus part of a frame, with a click sound. Holding
            // for 2 s gives about 9 extra steps. If both buttons report pressed, plus wins.
            if (presstime < 1)
                presstime += delta;
            if (presstime > 1) {
                acttime += delta;
                // Resetting to 0 instead of subtracting 0.1 drops the overshoot, so the real
                // interval is a little over 0.1 s.
                if (acttime > 0.1f) {
                    acttime = 0;
                    sound_button.play(game.getSoundVolumn());
                    if (bt_plus.isPressed())
                        act_changepoint(bt_plus);
                    else
                        act_changepoint(bt_minus);
                }
            }
        }
    }

    @Override
    public void resize(int width, int height) {

    }

    /**
     * Refreshes attributes first, then the equipped slots, then the bag.
     */
    private void showTable_Equip() {
        // 刷新属性对象
        showTable_Equip_Attribute();

        // 刷新战斗人物装备对象
        showTable_Equip_InBattle();

        // 刷新背包对象
        showTable_Equip_InBag();
    }
}
