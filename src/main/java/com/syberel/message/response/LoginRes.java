/*
 * Response to a login that bundles the account with many keyed tables (creatures, magic,
 * buildings, action costs, shop items, boxes, NPC heroes, areas and more), a list of object
 * models, the system config, custom blocks, an equip set and an atlas string. Every field starts
 * null and is assigned only by its own setter, and no method reads or combines two fields. The
 * constructor fixes the message type to TYPE_LOGIN.
 */
package com.syberel.message.response;

import com.prinero.internal.MessageInfo;
import com.prinero.internal.Point;
import com.prinero.model.Account;
import com.prinero.model.ActionCost;
import com.prinero.model.Area;
import com.prinero.model.Box;
import com.prinero.model.Building;
import com.prinero.model.Combine;
import com.prinero.model.Creature;
import com.prinero.model.Equip;
import com.prinero.model.FbGroup;
import com.prinero.model.FightRank;
import com.prinero.model.HeroInfo;
import com.prinero.model.Magic;
import com.prinero.model.ObjectCost;
import com.prinero.model.ObjectModel;
import com.prinero.model.ShopItem;
import com.prinero.model.SysConfig;
import com.syberel.message.request.CSRequest;

import java.util.List;
import java.util.Map;

public class LoginRes extends SCResponse {

	private Account account;
	/**
	 * Along with lstCustomBlocks, one of only two list fields; every other field is a map or a
	 * single object.
	 */
	private List<ObjectModel> lstObjectModel;
	private Map<Integer, Creature> mpCreature;
	private Map<Integer, Magic> mpMagic;
	private Map<Integer, Building> mpBuilding;
	private Map<Integer, ActionCost> mpActionCost;
	private Map<Integer, FbGroup> mpFbGroup;
	/**
	 * A two-level map in which the outer Integer key selects an inner map of ShopItem values, also
	 * keyed by Integer, so a lookup needs both keys and either level may be absent.
	 */
	private Map<Integer, Map<Integer, ShopItem>> mpShopItem;
	private Map<Integer, Box> mpBox;
	private Map<Integer, HeroInfo> mpNpcHero;
	/**
	 * Each Integer key maps to a list of ObjectCost entries rather than a single value, so one key
	 * can carry several costs.
	 */
	private Map<Integer, List<ObjectCost>> mpActionCostResource;
	private Map<Integer, FightRank> mpFightRank;
	private Map<Integer, Combine> mpCombine;
	private Map<Integer, Area> mpArea;
	/**
	 * Both key and value are Integer, so this map holds plain number pairs rather than model
	 * objects.
	 */
	private Map<Integer, Integer> mpCostToGold;

	/**
	 * Keyed by Integer like the other maps, but its values are MessageInfo from the internal
	 * package rather than a model type.
	 */
	private Map<Integer, MessageInfo> mpPubMsg;

	// sysconfig
	private SysConfig sysConfig;

	/**
	 * A nested list in which each inner list is one group of Point values, so the outer size is
	 * the number of groups; for example, inner lists of 4 and 3 points give an outer size of 2.
	 */
	private List<List<Point>> lstCustomBlocks;

	private Map<Integer, Equip> mpEquipSet;
	/**
	 * The only String field here; it stays null unless setAtlas is called.
	 */
	private String atlas;

	/**
	 * Sets the inherited return message type to TYPE_LOGIN before any field is filled.
	 */
	public LoginRes() {
		super.setRetmsgtype(CSRequest.TYPE_LOGIN);
	}

	/**
	 * @return the mpEquipSet
	 */
	public Map<Integer, Equip> getMpEquipSet() {
		return mpEquipSet;
	}

	/**
	 * @param mpEquipSet
	 *            the mpEquipSet to set
	 */
	public void setMpEquipSet(Map<Integer, Equip> mpEquipSet) {
		this.mpEquipSet = mpEquipSet;
	}

	/**
	 * @return the lstCustomBlocks
	 */
	public List<List<Point>> getLstCustomBlocks() {
		return lstCustomBlocks;
	}

	/**
	 * @param lstCustomBlocks
	 *            the lstCustomBlocks to set
	 */
	public void setLstCustomBlocks(List<List<Point>> lstCustomBlocks) {
		this.lstCustomBlocks = lstCustomBlocks;
	}

	public Map<Integer, MessageInfo> getMpPubMsg() {
		return mpPubMsg;
	}

	public void setMpPubMsg(Map<Integer, MessageInfo> mpPubMsg) {
		this.mpPubMsg = mpPubMsg;
	}

	public SysConfig getSysConfig() {
		return sysConfig;
	}

	public void setSysConfig(SysConfig sysConfig) {
		this.sysConfig = sysConfig;
	}

	public Map<Integer, Area> getMpArea() {
		return mpArea;
	}

	public void setMpArea(Map<Integer, Area> mpArea) {
		this.mpArea = mpArea;
	}

	public Map<Integer, Combine> getMpCombine() {
		return mpCombine;
	}

	public void setMpCombine(Map<Integer, Combine> mpCombine) {
		this.mpCombine = mpCombine;
	}

	public Map<Integer, Integer> getMpCostToGold() {
		return mpCostToGold;
	}

	public void setMpCostToGold(Map<Integer, Integer> mpCostToGold) {
		this.mpCostToGold = mpCostToGold;
	}

	public Map<Integer, FightRank> getMpFightRank() {
		return mpFightRank;
	}

	public void setMpFightRank(Map<Integer, FightRank> mpFightRank) {
		this.mpFightRank = mpFightRank;
	}

	public Map<Integer, List<ObjectCost>> getMpActionCostResource() {
		return mpActionCostResource;
	}

	public void setMpActionCostResource(
			Map<Integer, List<ObjectCost>> mpActionCostResource) {
		this.mpActionCostResource = mpActionCostResource;
	}

	public Map<Integer, Box> getMpBox() {
		return mpBox;
	}

	public void setMpBox(Map<Integer, Box> mpBox) {
		this.mpBox = mpBox;
	}

	public Map<Integer, HeroInfo> getMpNpcHero() {
		return mpNpcHero;
	}

	public void setMpNpcHero(Map<Integer, HeroInfo> mpNpcHero) {
		this.mpNpcHero = mpNpcHero;
	}

	public Map<Integer, Map<Integer, ShopItem>> getMpShopItem() {
		return mpShopItem;
	}

	public void setMpShopItem(Map<Integer, Map<Integer, ShopItem>> mpShopItem) {
		this.mpShopItem = mpShopItem;
	}

	public Map<Integer, FbGroup> getMpFbGroup() {
		return mpFbGroup;
	}

	public void setMpFbGroup(Map<Integer, FbGroup> mpFbGroup) {
		this.mpFbGroup = mpFbGroup;
	}

	public Map<Integer, ActionCost> getMpActionCost() {
		return mpActionCost;
	}

	public void setMpActionCost(Map<Integer, ActionCost> mpActionCost) {
		this.mpActionCost = mpActionCost;
	}

	public Map<Integer, Building> getMpBuilding() {
		return mpBuilding;
	}

	public void setMpBuilding(Map<Integer, Building> mpBuilding) {
		this.mpBuilding = mpBuilding;
	}

	public Map<Integer, Magic> getMpMagic() {
		return mpMagic;
	}

	public void setMpMagic(Map<Integer, Magic> mpMagic) {
		this.mpMagic = mpMagic;
	}

	public Map<Integer, Creature> getMpCreature() {
		return mpCreature;
	}

	public void setMpCreature(Map<Integer, Creature> mpCreature) {
		this.mpCreature = mpCreature;
	}

	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	/**
	 * Returns the list reference itself, so callers who change it change what this response holds.
	 */
	public List<ObjectModel> getLstObjectModel() {
		return lstObjectModel;
	}

	public void setLstObjectModel(List<ObjectModel> lstObjectModel) {
		this.lstObjectModel = lstObjectModel;
	}

	public String getAtlas() {
		return atlas;
	}

	public void setAtlas(String atlas) {
		this.atlas = atlas;
	}

}
