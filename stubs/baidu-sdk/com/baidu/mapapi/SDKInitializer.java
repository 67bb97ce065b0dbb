// Stand-in for the Baidu map SDK's SDKInitializer: keeps the application context, from which the map stand-ins
// read the app's resources (BitmapDescriptorFactory).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context context;

	public static void initialize(Context context) {
		SDKInitializer.context = context;
	}

	public static Context getContext() {
		return context;
	}
}
