/*
 * Builds a single-row header table of key images and value labels, then fills the labels from a
 * Hero. Only the rank label starts with a value: the other labels stay blank (experience shows
 * just "%") until synInfo runs. numberToString is shared with other headers to shorten large
 * counts.
 */
package com.syberel;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.prinero.model.Hero;
import com.prinero.model.Resource;

import java.text.DecimalFormat;

public class Header {
    private Table tb_head;
    private Label lbCoin,lbGem,lbWood,lbIron,lbTower,lbName_v,lbRank_v,lbExp_v,lbEnergy_v;
    private int headerheight;
    DecimalFormat df;
    public Header(GameClient game,BitmapFont bf){
        tb_head=new Table();
        tb_head.setBackground(game.getUIDrawable("bg3"));
        Image img_coin = game.getResourceImage(Resource.ID_COIN);
        Image img_gem = game.getResourceImage(Resource.ID_GEM);
        Image img_iron = game.getResourceImage(Resource.ID_IRON);
        Image img_wood = game.getResourceImage(Resource.ID_WOOD);
        // Resource counts use orange and the hero fields use yellow, all in the caller's font.
        lbCoin = new Label("", new Label.LabelStyle(bf, Color.ORANGE));
        lbGem = new Label("", new Label.LabelStyle(bf, Color.ORANGE));
        lbWood = new Label("", new Label.LabelStyle(bf, Color.ORANGE));
        lbIron = new Label("", new Label.LabelStyle(bf, Color.ORANGE));
        lbTower = new Label("", new Label.LabelStyle(bf, Color.ORANGE));
        
        Label.LabelStyle ls=new Label.LabelStyle(bf, Color.YELLOW);
        
        Image lbName_k = new Image(game.getSkin().getDrawable("lab-name"));
        lbName_v = new Label(game.getHero().getName(), ls);
        Image lbRank_k = new Image(game.getSkin().getDrawable("lab-level"));
        lbRank_v = new Label("" + game.getHero().getRank(), ls);
        Image lbExp_k = new Image(game.getSkin().getDrawable("lab-experience"));
        lbExp_v = new Label( "%", ls );
        Image lbEnergy_k = new Image(game.getSkin().getDrawable("energy"));
        lbEnergy_v = new Label("", ls);
        // The "#" pattern prints no decimals, so the experience percentage is rounded to a whole
        // number.
        df = new DecimalFormat("#");
        
        Image img_tower = new Image(game.getUITR("tower_blue_small"));
        
        // Cells go left to right as key/value pairs, in the order rank, experience, energy, coin,
        // gem, iron, wood, tower. Each value cell gets spacing after it, so the pairs read as
        // groups. pack() then sizes the table to fit its cells.
        tb_head.pad(0);
        tb_head.add(lbRank_k);
        tb_head.add(lbRank_v).spaceRight(5f);
        tb_head.add(lbExp_k);
        tb_head.add(lbExp_v).spaceRight(5f);
        tb_head.add(lbEnergy_k);
        tb_head.add(lbEnergy_v).spaceRight(5f);
        
        tb_head.add(img_coin);
        tb_head.add(lbCoin).spaceRight(5f);
        tb_head.add(img_gem);
        tb_head.add(lbGem).spaceRight(5f);
        tb_head.add(img_iron);
        tb_head.add(lbIron).spaceRight(5f);
        tb_head.add(img_wood);
        tb_head.add(lbWood).spaceRight(5f);
        tb_head.add(img_tower);
        tb_head.add(lbTower).spaceRight(2f);
        tb_head.pack();
    }
    /**
     * @return 返回tb_head
     */
    public Table getTb_head() {
        return tb_head;
    }
    /**
     * @param tb_head 设置tb_head
     */
    public void setTb_head(Table tb_head) {
        this.tb_head = tb_head;
    }
    
    /**
     * Null or negative counts show as 0. Values up to 99999 print as they are. Larger values are
     * divided by 10000 with integer division and suffixed with 万, so 123456 becomes "12万".
     */
    public static String numberToString(Integer count){
        if(count==null||count<0){
            count=0;
        }
        if(count>99999){
            return count/10000+"万";
        }
        return ""+count;
    }
    
    public void synInfo(Hero hero){
        lbRank_v.setText("" + hero.getRank());
        // Resource counts are looked up in the hero's resource map by ID. A missing entry gives
        // null, which numberToString turns into "0".
        lbCoin.setText(numberToString(hero.getMpResource().get(Resource.ID_COIN)));
        lbGem.setText(numberToString(hero.getMpResource().get(Resource.ID_GEM)));
        lbWood.setText(numberToString(hero.getMpResource().get(Resource.ID_WOOD)));
        lbIron.setText(numberToString(hero.getMpResource().get(Resource.ID_IRON)));
        lbEnergy_v.setText(hero.getEnergycur() + "/" + hero.getEnergymax());
        // Experience is computed as a float percentage before formatting. For example, 37 of 120
        // is 30.83, which shows as "31%".
        float f=100f*hero.getExp()/hero.getLevelupexp();
        lbExp_v.setText( df.format(f)+"%");
        lbTower.setText(""+hero.getObc_tower());
    }
}
