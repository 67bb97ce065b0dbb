/*
 * Describes one spawn point. The second constructor copies the point's current coordinates into
 * posx and posy, cast to int. Neither constructor sets a reply type, unlike the other replies
 * here.
 */
package com.syberel.message.response;

import com.prinero.model.AtlasSpawnPoint;
import com.prinero.model.HeroAndAtlasSpawnPointMap;

import lombok.Getter;
import lombok.Setter;

public class SpawnPointRes extends SCResponse {
	@Getter@Setter
	private int posx;
	@Getter@Setter
	private int posy;
	@Getter@Setter
	private HeroAndAtlasSpawnPointMap hasp;
	@Getter@Setter
	private AtlasSpawnPoint asp;
	
	public SpawnPointRes()
	{
		super();
	}
	public SpawnPointRes(AtlasSpawnPoint asp)
	{
		super();
		this.asp = asp;
		this.setPosx((int)asp.getCur_x());
		this.setPosy((int)asp.getCur_y());
	}
}
