// Stand-in for the Baidu map SDK's BaiduMap. It draws no map: it keeps the markers added to it (from any thread, as
// the app's network replies add them), the marker-click listener, the own location and the map status (centre,
// zoom). getMarkers() and getOnMarkerClickListener() are the stand-in's own, so that a run can see the markers and
// tap one.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	final List<Marker> markers = Collections.synchronizedList(new ArrayList<Marker>());
	private OnMarkerClickListener onMarkerClickListener;
	private boolean myLocationEnabled;
	private MyLocationConfiguration myLocationConfiguration;
	private MyLocationData locationData;
	private LatLng target;
	private float zoom;

	BaiduMap() {
	}

	public Marker addOverlay(OverlayOptions options) {
		Marker marker = options.newOverlay(this);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
	}

	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener onMarkerClickListener) {
		this.onMarkerClickListener = onMarkerClickListener;
	}

	public OnMarkerClickListener getOnMarkerClickListener() {
		return onMarkerClickListener;
	}

	public void setMyLocationEnabled(boolean myLocationEnabled) {
		this.myLocationEnabled = myLocationEnabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration myLocationConfiguration) {
		this.myLocationConfiguration = myLocationConfiguration;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public void setMyLocationData(MyLocationData locationData) {
		this.locationData = locationData;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null)
			target = update.target;
		if (update.zoom != 0)
			zoom = update.zoom;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}
}
