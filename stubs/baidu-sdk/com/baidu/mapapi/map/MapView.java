// Stand-in for the Baidu map SDK's MapView: the Android view the layout inflates for the map. It draws nothing;
// its BaiduMap keeps what the map shows.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
		// nothing is drawn, so there is no drawing to resume
	}

	public void onPause() {
		// nothing is drawn, so there is no drawing to pause
	}

	public void onDestroy() {
		map.clear();
	}
}
