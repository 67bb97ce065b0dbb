/*
 * Shows the hero's coin, gem, iron, wood, tower and debris counts as six small icon-and-number
 * panels. The panels go either into a parent table's current row (initInTable) or at absolute
 * positions along the top of a group's stage (init). Both build methods assign the same label
 * fields, so synInfo updates whichever set was built last, and one of them must run before
 * synInfo. The four resource panels are 140 px wide and the tower and debris panels 70 px, all 30
 * px tall with the same background.
 */
package com.syberel;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.prinero.model.Hero;
import com.prinero.model.Resource;

public class ResourceHeader {
    private Label lb_avatar_debris1,lb_avatar_coin,lb_avatar_gem,lb_avatar_iron,lb_avatar_wood,lb_avatar_tower;
    
    /**
     * Panels are appended to tb_parent's current row in a fixed order: coin, gem, iron, wood,
     * tower, debris. No positions are set here, because the parent table's layout places them.
     * Nothing starts a new row, so any cells the caller adds afterwards continue the same row
     * unless it calls row() first.
     */
    public void initInTable(GameClient game,Table tb_parent){
        int labelwidth = 140;
        int labelheight =30;
        
        Table tb_avatar_coin = new Table();
        tb_avatar_coin.setBackground(game.dr_default1);
        tb_avatar_coin.setSize(labelwidth, labelheight);

        Table tb_avatar_gem = new Table();
        tb_avatar_gem.setBackground(game.dr_default1);
        tb_avatar_gem.setSize(labelwidth, labelheight);
        
        Table tb_avatar_iron = new Table();
        tb_avatar_iron.setBackground(game.dr_default1);
        tb_avatar_iron.setSize(labelwidth, labelheight);
        
        Table tb_avatar_wood = new Table();
        tb_avatar_wood.setBackground(game.dr_default1);
        tb_avatar_wood.setSize(labelwidth, labelheight);
        
        Table tb_avatar_tower = new Table();
        tb_avatar_tower.setBackground(game.dr_default1);
        tb_avatar_tower.setSize(70, labelheight);
        
        Table tb_avatar_debris1 = new Table();
        tb_avatar_debris1.setBackground(game.dr_default1);
        tb_avatar_debris1.setSize(70, labelheight);
        
        lb_avatar_coin = new Label("", game.ls_small_yellow2);
        lb_avatar_gem = new Label("", game.ls_small_yellow2);
        lb_avatar_iron = new Label("", game.ls_small_yellow2);
        lb_avatar_wood = new Label("", game.ls_small_yellow2);
        lb_avatar_tower = new Label("", game.ls_small_yellow2);
        lb_avatar_debris1 = new Label("", game.ls_small_yellow2);
        
        
        // Each panel puts its icon on the left and right-aligns its number in the remaining width.
        // As a result, numbers of different lengths end at the same edge.
        tb_avatar_coin.add(game.getResourceImage(Resource.ID_COIN)).left();
        tb_avatar_coin.add(lb_avatar_coin).expandX().right();
        
        tb_avatar_gem.add(game.getResourceImage(Resource.ID_GEM)).left();
        tb_avatar_gem.add(lb_avatar_gem).expandX().right();
        
        tb_avatar_iron.add(game.getResourceImage(Resource.ID_IRON)).left();
        tb_avatar_iron.add(lb_avatar_iron).expandX().right();
        
        tb_avatar_wood.add(game.getResourceImage(Resource.ID_WOOD)).left();
        tb_avatar_wood.add(lb_avatar_wood).expandX().right();
        
        tb_avatar_tower.add(new Image(game.getUITR("tower_blue_small"))).left();
        tb_avatar_tower.add(lb_avatar_tower).expandX().right();
        
        tb_avatar_debris1.add(new Image(game.getUITR("debris1_small"))).left();
        tb_avatar_debris1.add(lb_avatar_debris1).expandX().right();
        
        tb_parent.add(tb_avatar_coin);
        tb_parent.add(tb_avatar_gem);
        tb_parent.add(tb_avatar_iron);
        tb_parent.add(tb_avatar_wood);
        tb_parent.add(tb_avatar_tower);
        tb_parent.add(tb_avatar_debris1);
    }
    
    /**
     * The row starts 340 px right of startx, with its top 5 px below the stage top. With startx 0,
     * starty 0 and stage height 720, labelstarty = 0 + 720 - 30 - 5 = 685.
     */
    public void init(GameClient game,Group group,int startx,int starty){
        int labelwidth = 140;
        int labelheight =30;
        int labelspace =10;
        int labelstartx=startx+340;
        // The cast truncates the float stage height toward zero, so fractional heights drop their
        // fraction before positioning.
        int labelstarty=(int) (starty+group.getStage().getHeight()-labelheight-5);
        
        Table tb_avatar_coin = new Table();
        tb_avatar_coin.setBackground(game.dr_default1);
        tb_avatar_coin.setSize(labelwidth, labelheight);
        tb_avatar_coin.setPosition(labelstartx, labelstarty);

        Table tb_avatar_gem = new Table();
        tb_avatar_gem.setBackground(game.dr_default1);
        tb_avatar_gem.setSize(labelwidth, labelheight);
        // Each panel starts after the previous panel's right edge plus labelspace. From x 340 with
        // width 140, gem starts at 490, iron at 640, wood at 790 and tower at 940.
        tb_avatar_gem.setPosition(tb_avatar_coin.getX()+tb_avatar_coin.getWidth()+labelspace, labelstarty);
        
        Table tb_avatar_iron = new Table();
        tb_avatar_iron.setBackground(game.dr_default1);
        tb_avatar_iron.setSize(labelwidth, labelheight);
        tb_avatar_iron.setPosition(tb_avatar_gem.getX()+tb_avatar_gem.getWidth()+labelspace, labelstarty);
        
        Table tb_avatar_wood = new Table();
        tb_avatar_wood.setBackground(game.dr_default1);
        tb_avatar_wood.setSize(labelwidth, labelheight);
        tb_avatar_wood.setPosition(tb_avatar_iron.getX()+tb_avatar_iron.getWidth()+labelspace,labelstarty);
        
        Table tb_avatar_tower = new Table();
        tb_avatar_tower.setBackground(game.dr_default1);
        tb_avatar_tower.setSize(70, labelheight);
        tb_avatar_tower.setPosition(tb_avatar_wood.getX()+tb_avatar_wood.getWidth()+labelspace, labelstarty);
        
        Table tb_avatar_debris1 = new Table();
        tb_avatar_debris1.setBackground(game.dr_default1);
        tb_avatar_debris1.setSize(70, labelheight);
        // The debris panel uses a 5 px gap instead of labelspace. After the 70 px tower panel at
        // 940, it starts at 940 + 70 + 5 = 1015, so the whole row ends at 1085.
        tb_avatar_debris1.setPosition(tb_avatar_tower.getX()+tb_avatar_tower.getWidth()+5, labelstarty);
        
        lb_avatar_coin = new Label("", game.ls_small_yellow2);
        lb_avatar_gem = new Label("", game.ls_small_yellow2);
        lb_avatar_iron = new Label("", game.ls_small_yellow2);
        lb_avatar_wood = new Label("", game.ls_small_yellow2);
        lb_avatar_tower = new Label("", game.ls_small_yellow2);
        lb_avatar_debris1 = new Label("", game.ls_small_yellow2);
        
        
        tb_avatar_coin.add(game.getResourceImage(Resource.ID_COIN)).left();
        tb_avatar_coin.add(lb_avatar_coin).expandX().right();
        
        tb_avatar_gem.add(game.getResourceImage(Resource.ID_GEM)).left();
        tb_avatar_gem.add(lb_avatar_gem).expandX().right();
        
        tb_avatar_iron.add(game.getResourceImage(Resource.ID_IRON)).left();
        tb_avatar_iron.add(lb_avatar_iron).expandX().right();
        
        tb_avatar_wood.add(game.getResourceImage(Resource.ID_WOOD)).left();
        tb_avatar_wood.add(lb_avatar_wood).expandX().right();
        
        tb_avatar_tower.add(new Image(game.getUITR("tower_blue_small"))).left();
        tb_avatar_tower.add(lb_avatar_tower).expandX().right();
        
        tb_avatar_debris1.add(new Image(game.getUITR("debris1_small"))).left();
        tb_avatar_debris1.add(lb_avatar_debris1).expandX().right();
        
        // The panels are added in left-to-right order and do not overlap, so their draw order has
        // no visible effect.
        group.addActor(tb_avatar_coin);
        group.addActor(tb_avatar_gem);
        group.addActor(tb_avatar_iron);
        group.addActor(tb_avatar_wood);
        group.addActor(tb_avatar_tower);
        group.addActor(tb_avatar_debris1);
    }
    
    /**
     * Counts come from hero.findResourceByID, not from the resource map that Header reads. They
     * pass through Header.numberToString, so null or negative shows 0 and 123456 shows "12万".
     */
    public void synInfo(Hero hero){
        lb_avatar_coin.setText(Header.numberToString(hero.findResourceByID(Resource.ID_COIN)));     
        lb_avatar_gem.setText(Header.numberToString(hero.findResourceByID(Resource.ID_GEM)));
        lb_avatar_iron.setText(Header.numberToString(hero.findResourceByID(Resource.ID_IRON)));
        lb_avatar_wood.setText(Header.numberToString(hero.findResourceByID(Resource.ID_WOOD)));
        lb_avatar_debris1.setText(Header.numberToString( hero.findResourceByID(Resource.ID_DEBRIS1)));
        // The tower count is written as a plain number and is not shortened by numberToString.
        lb_avatar_tower.setText(hero.getObc_tower()+"");
    }

}
