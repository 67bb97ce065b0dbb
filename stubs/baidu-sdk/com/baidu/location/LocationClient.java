// Stand-in for the Baidu location SDK's LocationClient, i.e. the device's positioning. While started, a background
// thread takes a fix every scan span of the options (a span below 1000 ms takes one fix only, as in the SDK) and
// hands it to the registered listeners on the main thread, as the SDK does; stop() ends the fixes. A fix is read
// from Java system properties of this machine, at each fix, so a run can place and move the player:
//   location.latitude, location.longitude  degrees, bd09ll (unset: 0, which the app takes as no fix)
//   location.city, location.citycode, location.district, location.province  the address (only if the
//   options ask for it; unset: null)
package com.baidu.location;

import android.content.Context;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

	private final Handler handler;
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private Thread thread;

	public LocationClient(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		if (thread != null)
			return;
		thread = new Thread("LocationClient") {
			public void run() {
				final Thread self = this;
				try {
					do {
						final BDLocation fix = locate(option.isNeedAddress);
						handler.post(new Runnable() {
							public void run() {
								// a fix taken before stop() is not delivered
								if (thread != self)
									return;
								for (BDLocationListener listener : listeners)
									listener.onReceiveLocation(fix);
							}
						});
						sleep(option.scanSpan);
					} while (option.scanSpan >= 1000);
				} catch (InterruptedException e) {
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	public void stop() {
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
	}

	private static BDLocation locate(boolean needAddress) {
		double latitude = Double.parseDouble(System.getProperty("location.latitude", "0"));
		double longitude = Double.parseDouble(System.getProperty("location.longitude", "0"));
		if (!needAddress)
			return new BDLocation(latitude, longitude, null, null, null, null);
		return new BDLocation(latitude, longitude, System.getProperty("location.city"),
				System.getProperty("location.citycode"), System.getProperty("location.district"),
				System.getProperty("location.province"));
	}
}
