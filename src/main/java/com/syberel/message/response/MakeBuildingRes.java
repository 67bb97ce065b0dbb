/*
 * Response for making a building, holding one HeroAndBuildingMap and an int remain that defaults
 * to 0, under the TYPE_MAKEBUILDING type.
 */
package com.syberel.message.response;

import com.prinero.model.HeroAndBuildingMap;
import com.syberel.message.request.CSRequest;

public class MakeBuildingRes extends SCResponse {
	private HeroAndBuildingMap hbm;
	private int remain;

	public MakeBuildingRes() {
		super.setRetmsgtype(CSRequest.TYPE_MAKEBUILDING);
	}

	public HeroAndBuildingMap getHbm() {
		return hbm;
	}

	public void setHbm(HeroAndBuildingMap hbm) {
		this.hbm = hbm;
	}

	public int getRemain() {
		return remain;
	}

	public void setRemain(int remain) {
		this.remain = remain;
	}

}
