/*
 * Returns one Hero for the PVP sequence request, with the message type fixed by the constructor;
 * retHero is null until setRetHero is called.
 */
package com.syberel.message.response;

import com.prinero.model.Hero;
import com.syberel.message.request.CSRequest;

/**
 * 获取PVP英雄返回
 *
 */
public class GetHeroForPvpSeqRes extends SCResponse {

	//获取的英雄
	private Hero retHero;
	
	public GetHeroForPvpSeqRes(){
		setRetmsgtype(CSRequest.TYPE_GETHEROFORPVP);
	}

	public Hero getRetHero() {
		return retHero;
	}

	public void setRetHero(Hero retHero) {
		this.retHero = retHero;
	}

	
}
