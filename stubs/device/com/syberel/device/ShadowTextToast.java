// Stand-in for the device's text toast: on a device, a toast that Toast.makeText makes for an app of target SDK 22
// (AndroidManifest.xml) carries the system's text view, transient_notification (a LinearLayout holding the
// message), which the app may add an icon to; Robolectric's own toast has no view. Registered in
// robolectric.properties.
package com.syberel.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class ShadowTextToast extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		View view = LayoutInflater.from(context).inflate(
				context.getResources().getIdentifier("transient_notification", "layout", "android"), null);
		((TextView) view.findViewById(android.R.id.message)).setText(text);
		toast.setView(view);
		return toast;
	}
}
