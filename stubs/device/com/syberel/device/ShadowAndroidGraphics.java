// Stand-in for the device's EGL: there is no EGL or GL driver in the Robolectric host, so the GL 2.0 check that
// reaches native EGL answers yes, as a device with OpenGL ES 2.0 does. Registered in robolectric.properties.
package com.syberel.device;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {

	@Implementation
	protected boolean checkGL20() {
		return true;
	}
}
