/*
 * Request with no payload of its own, tagged with the get-hero-for-pvp message type.
 */
package com.syberel.message.request;

public class GetHeroForPvpSeqReq extends CSRequest  {
	
	public GetHeroForPvpSeqReq(){
		super();
		super.setMt(TYPE_GETHEROFORPVP);
	}

}
