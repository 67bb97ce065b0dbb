/*
 * Reply to a general sync request, holding the player's counters, message lists, daily missions,
 * new mail and an optional full hero. The constructor only sets the sync type. It has no explicit
 * super call, but Java still runs the superclass no-arg constructor first.
 */
package com.syberel.message.response;

import com.prinero.internal.MessageInfo;
import com.prinero.internal.PvpMsgInfo;
import com.prinero.model.Hero;
import com.prinero.model.HeroAndMissionMap;
import com.prinero.model.Mail;
import com.syberel.message.request.CSRequest;

import lombok.Getter;
import lombok.Setter;

import java.util.List;
import java.util.Map;

public class SynRes extends SCResponse {
	@Getter
	@Setter
	private int coin;
	/**
	 * 总电量
	 */
	@Getter
	@Setter
	private int ec;
	/**
	 * 离下次充电还需要时间，单位:s
	 */
	@Getter
	@Setter
	private int rti;
	@Getter
	@Setter
	private int gem;
	@Getter
	@Setter
	private int iron;
	@Getter
	@Setter
	private int wood;
	@Getter
	@Setter
	private int obc_t;
	@Getter
	@Setter
	private int obc_g;
	@Getter
	@Setter
	private int obc_i;
	@Getter
	@Setter
	private int obc_w;
	@Getter
	@Setter
	private int grabc;
	@Getter
	@Setter
	private int lostc;
	@Getter
	@Setter
	private int fs;
	@Getter
	@Setter
	private int rd;
	@Getter
	@Setter
	private int pvpseq;
	/**
	 * These collections start null, as dm and nm do by default, so any that are never set are sent
	 * as absent rather than as empty.
	 */
	@Getter
	@Setter
	private Map<Integer, Map<Integer, Long>> mpfbhp=null;
	@Getter
	@Setter
	private List<MessageInfo> lmi=null;
	@Getter
	@Setter
	private List<PvpMsgInfo> lmipvp=null;
	@Getter
	@Setter
	private Map<Integer, MessageInfo> pbmsg=null;
	@Getter
	@Setter
	private List<MessageInfo> wdmsg=null;
	@Getter
	@Setter
	private List<HeroAndMissionMap> dm;
	@Getter
	@Setter
	private List<Mail> nm;
	/**
	 * A full hero, which replaces the client's one when present; null unless set.
	 */
	@Getter
	@Setter
	private Hero hero;
	public SynRes(){
		this.setRetmsgtype(CSRequest.TYPE_SYN);
	}
	/**
	 * The long-named accessors from here on read and write the short fields dm, nm, ec and rti.
	 * Either name reaches the same field, so a value set through one is seen through the other.
	 */
	public List<HeroAndMissionMap> getLstDailyMission(){
		return this.dm;
	}
	public void setLstDailyMission(List<HeroAndMissionMap> lstDailyMission){
		this.dm = lstDailyMission;
	}
	public List<Mail> getLstNewMail(){
		return this.nm;
	}
	public void setLstNewMail(List<Mail> lstNewMail){
		this.nm = lstNewMail;
	}
	public int getEnergycur(){
		return this.ec;
	}
	public void setEnergycur(int energycur){
		this.ec = energycur;
	}
	public int getRemaintime(){
		return this.rti;
	}
	public void setRemaintime(int remaintime){
		this.rti = remaintime;
	}
}
