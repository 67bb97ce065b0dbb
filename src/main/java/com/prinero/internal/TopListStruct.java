/*
 * Pairs a counter cur, which starts at 0, with an Integer-keyed hero map that starts null.
 */
package com.prinero.internal;

import com.prinero.model.HeroInfo;

import java.util.Map;

public class TopListStruct {

	public int cur = 0 ;
	public Map<Integer,HeroInfo> mpTopList ;
	
}
