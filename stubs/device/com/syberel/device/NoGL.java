// Stand-in for the device's GPU: one object that is both libGDX's GL20 and the GLSurfaceView's GL10. It draws
// nothing; it hands out fresh object ids, reports shaders and programs as compiled and linked, and answers the
// queries libGDX makes while it builds textures, meshes, shaders and batches.
package com.syberel.device;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class NoGL implements InvocationHandler {

	private int lastId = 0;

	public static Object create() {
		return Proxy.newProxyInstance(NoGL.class.getClassLoader(), new Class<?>[] { GL20.class, GL10.class },
				new NoGL());
	}

	@Override
	public synchronized Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		switch (name) {
		case "hashCode":
			return System.identityHashCode(proxy);
		case "equals":
			return proxy == args[0];
		case "toString":
			return "NoGL";
		case "glGetShaderiv":
		case "glGetProgramiv":
			((IntBuffer) args[2]).put(0, 1);
			return null;
		case "glGetIntegerv":
			((IntBuffer) args[1]).put(0, 4096);
			return null;
		case "glGetActiveAttrib":
		case "glGetActiveUniform":
			((IntBuffer) args[2]).put(0, 1);
			((IntBuffer) args[3]).put(0, GL20.GL_FLOAT_VEC4);
			return "a" + args[1];
		case "glCheckFramebufferStatus":
			return GL20.GL_FRAMEBUFFER_COMPLETE;
		}
		if (name.startsWith("glGen") || name.startsWith("glCreate")) {
			if (method.getReturnType() == int.class)
				return ++lastId;
			IntBuffer ids = (IntBuffer) args[1];
			for (int i = 0; i < (Integer) args[0]; i++)
				ids.put(ids.position() + i, ++lastId);
			return null;
		}
		Class<?> type = method.getReturnType();
		if (type == String.class)
			return "";
		if (type == boolean.class)
			return false;
		if (type == int.class)
			return 0;
		if (type == long.class)
			return 0L;
		if (type == float.class)
			return 0f;
		return null;
	}
}
