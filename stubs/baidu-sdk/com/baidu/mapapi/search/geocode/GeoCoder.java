// Stand-in for the Baidu map SDK's GeoCoder, i.e. the reverse geocoding web service. A request is answered later on
// the main thread, as the service's answer arrives; the answer is the asked point with the address set on this
// machine in the Java system properties location.province, location.city and location.district (unset: null), the
// same ones the LocationClient stand-in reads. Without a listener, or after destroy(), no request is made.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
		if (listener == null)
			return false;
		handler.post(new Runnable() {
			public void run() {
				ReverseGeoCodeResult.AddressComponent address = new ReverseGeoCodeResult.AddressComponent();
				address.province = System.getProperty("location.province");
				address.city = System.getProperty("location.city");
				address.district = System.getProperty("location.district");
				ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location, address);
				result.error = SearchResult.ERRORNO.NO_ERROR;
				listener.onGetReverseGeoCodeResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
