/*
 * Plain holder of widgets and numbers for one bag cell. It has no behaviour, so callers fill and
 * read its public fields directly.
 */
package com.syberel;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class BagTableCell {
    public Table tb_combine;
    public int objectid,objecttype;
    public Image img_edge;
    public Image img_bg;
    public Image img_object;
    public ProgressBar pb;
    public Label lb_des;
    public int ratio;
    public int count;
    public Image img_starcount;
    public Label lb_userank;
}
