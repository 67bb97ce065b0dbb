/*
 * Holds the reply to a purchase: one of four payload kinds chosen by objecttype, plus the object
 * id and how many were bought. The constructor fixes the message type, and everything else is
 * plain getters and setters.
 */
package com.syberel.message.response;

import com.prinero.model.Equip;
import com.prinero.model.Magic;
import com.syberel.message.request.CSRequest;

import java.util.List;
import java.util.Map;

/**
 * 购买返回
 *
 */
public class BuyRes extends SCResponse {

	//装备对象
	private Equip equip;
	
	//魔法对象
	private Magic magic;
	
	//商品资源对象
	private Map<Integer,Integer> mpResource;
	
	//招募英雄对象
	private List<Integer> lstHcmid;
	
	//购买对象Id
	private int objectid;
	
//购买对象类型：0,装备 1,魔法 2,商品(资源) 3,招募英雄
	private int objecttype;
	
	/**
	 * Left at 0 if never set, because Java zero-initialises int fields.
	 */
	private int buycount;
	
	/**
	 * The message type is set on construction, so each new instance already carries the purchase
	 * type code before any setter runs.
	 */
	public BuyRes(){
		setRetmsgtype(CSRequest.TYPE_BUY);
	}

	public Equip getEquip() {
		return equip;
	}

	public void setEquip(Equip equip) {
		this.equip = equip;
	}

	public Magic getMagic() {
		return magic;
	}

	public void setMagic(Magic magic) {
		this.magic = magic;
	}

	public Map<Integer, Integer> getMpResource() {
		return mpResource;
	}

	public void setMpResource(Map<Integer, Integer> mpResource) {
		this.mpResource = mpResource;
	}

	public List<Integer> getLstHcmid() {
		return lstHcmid;
	}

	public void setLstHcmid(List<Integer> lstHcmid) {
		this.lstHcmid = lstHcmid;
	}

	public int getObjectid() {
		return objectid;
	}

	public void setObjectid(int objectid) {
		this.objectid = objectid;
	}

	public int getObjecttype() {
		return objecttype;
	}

	public void setObjecttype(int objecttype) {
		this.objecttype = objecttype;
	}

	public int getBuycount() {
		return buycount;
	}

	public void setBuycount(int buycount) {
		this.buycount = buycount;
	}

	
}
