// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of the map's centre and/or zoom level.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	// null: the centre stays
	final LatLng target;
	// 0: the zoom level stays
	final float zoom;

	MapStatusUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
