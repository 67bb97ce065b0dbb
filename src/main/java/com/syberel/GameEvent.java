/*
 * Callback set that an implementer supplies for map, message and atlas events.
 */
package com.syberel;

public interface GameEvent{
    public void onShowMapView(final int mapid);
    public void onWxMsg(String title,String message);
    public void onAtlasShow();
    public void onAtlasHide();
}
