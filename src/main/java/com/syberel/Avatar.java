/*
 * Builds the avatar panel on the given group and later refreshes it from a Hero. init lays out an
 * avatar image with a name plate, an energy bar with a text overlay, an experience bar and a rank
 * label, all measured from the stage's top edge. synInfo writes hero values into the widgets that
 * init created, so init must run first.
 */
package com.syberel;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.prinero.model.Hero;

public class Avatar {
    private Table tb_avatar;
    private ProgressBar pb_avatar_energy,pb_avatar_exp;
    private Label lb_avatar_energy,lb_heroname,lb_avatar_rank;
    
    /**
     * The inputlistener is optional: when it is null, the avatar image gets no listener and its
     * touchability is left unchanged.
     */
    public void init(GameClient game,Group group,int startx,int starty,InputListener inputlistener) {
        tb_avatar = new Table();
        tb_avatar.setBackground(game.getUIDrawable("avatar"));
        if(inputlistener!=null){
            tb_avatar.addListener(inputlistener);
            tb_avatar.setTouchable(Touchable.enabled);
        }
        // pack() sizes the table to its background before the position is computed. This puts its
        // top edge exactly at starty plus the stage height; with stage height 720 and a packed
        // height of 150, y is 570.
        tb_avatar.pack();
        tb_avatar.setPosition(startx, starty+group.getStage().getHeight()- tb_avatar.getHeight());
        
        Table tb_heroname = new Table();
        tb_heroname.setSize(220, 50);
        tb_heroname.setBackground(game.getUIDrawable("default-round"));
        String heroname=game.getNormalName(game.getHero().getName());      
        lb_heroname = new Label(heroname, game.ls_medium_white);
        tb_heroname.add(lb_heroname).expandX().right();
        // The name plate starts 30 px inside the avatar's right edge, and its top sits 10 px below
        // the stage top. With stage height 720 and starty 0, y = 720 - 50 - 10 = 660.
        tb_heroname.setPosition(tb_avatar.getX()+tb_avatar.getWidth()-30,starty+group.getStage().getHeight() -tb_heroname.getHeight()-10);
        
        pb_avatar_energy = new ProgressBar(0, 100, 1, false, game.getSkin(), "avatar_energy");
        pb_avatar_energy.setAnimateDuration(0.5f);
        Table tb_pb_energy = new Table();
        tb_pb_energy.setSize(220, 35);
        tb_pb_energy.setBackground(game.getUIDrawable("default-round"));
        // The Stack draws the energy label centred on top of the progress bar.
        Stack s = new Stack();
        s.addActor(pb_avatar_energy);
        lb_avatar_energy = new Label("", game.getSkin(),"small_yellow2");
        Table t= new Table();
        t.add(lb_avatar_energy);
        s.addActor(t);
        tb_pb_energy.add(s).expand().fill();
        // Each bar overlaps the panel above it by 5 px. Continuing the example, energy y = 660 -
        // 35 + 5 = 630 and experience y = 630 - 30 + 5 = 605.
        tb_pb_energy.setPosition(tb_avatar.getX()+tb_avatar.getWidth()-20, tb_heroname.getY()-tb_pb_energy.getHeight()+5);
        
        lb_avatar_rank = new Label("", game.getSkin(),"small_yellow2");
        lb_avatar_rank.setPosition(tb_avatar.getX()+20, tb_avatar.getY()+30);
        
        Table tb_pb_exp = new Table();
        tb_pb_exp.setSize(220, 30);
        tb_pb_exp.setBackground(game.getUIDrawable("default-round"));
        pb_avatar_exp = new ProgressBar(0, 100, 1, false, game.getSkin(),"avatar_exp");
        pb_avatar_exp.setAnimateDuration(0.5f);
        tb_pb_exp.add(pb_avatar_exp).expand().fill();
        tb_pb_exp.setPosition(tb_avatar.getX()+tb_avatar.getWidth()-30, tb_pb_energy.getY()-tb_pb_exp.getHeight()+5);
        
        group.addActor(tb_heroname);
        group.addActor(tb_pb_energy);
        group.addActor(tb_pb_exp);
        // Children draw in the order they are added. The avatar image is added after the three
        // panels so it covers their left ends, and the rank label comes last so it stays visible.
        group.addActor(tb_avatar);
        
        group.addActor(lb_avatar_rank);
    }
    
    public void synInfo(Hero hero){
        // The bar shows energy as a percentage of the maximum. For example, 30 of 120 gives 25.
        pb_avatar_energy.setValue(hero.getEnergycur() * 1f / hero.getEnergymax() * 100);     
        lb_avatar_energy.setText(hero.getEnergycur() + "/" + hero.getEnergymax());
        
        // Ranks below 10 are zero-padded to two digits, so rank 7 shows "07".
        if(hero.getRank()<10){
            lb_avatar_rank.setText("0"+hero.getRank());
        }else{
            lb_avatar_rank.setText(hero.getRank()+"");
        }
        // Rank 60 always shows a full experience bar. Any other rank shows exp as a percentage of
        // levelupexp.
        if(hero.getRank()==60){
            pb_avatar_exp.setValue(100);
        }else{
            pb_avatar_exp.setValue(hero.getExp() * 1f / hero.getLevelupexp() * 100);
        }

    }

    public Table getTb_avatar() {
        return tb_avatar;
    }
}
