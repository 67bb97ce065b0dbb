/*
 * Reply to a position sync request, bundling the location, the atlas hero info and a list of
 * nested SpawnPointRes objects. The nested objects carry no reply type of their own.
 */
package com.syberel.message.response;

import com.prinero.internal.AtlasHeroInfo;
import com.prinero.internal.ReverseGeo_Result_AddressComp;
import com.syberel.message.request.CSRequest;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

public class SynPosRes extends SCResponse {
	@Getter@Setter
	private ReverseGeo_Result_AddressComp location;
	@Getter@Setter
	private List<AtlasHeroInfo> lstAtlasHeroInfo;
	@Getter@Setter
	private List<SpawnPointRes> lsSpawnPoint;
	public SynPosRes()
	{
		super();
		this.setRetmsgtype(CSRequest.TYPE_SYN_POS);
	}
}
