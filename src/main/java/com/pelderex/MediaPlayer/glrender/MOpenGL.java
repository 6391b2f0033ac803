package com.pelderex.MediaPlayer.glrender;

import android.os.Build;

import java.lang.reflect.Method;

public abstract class MOpenGL {

	/**
	 * Set to true by suspendOpenGL and back to false by a successful init or resume.
	 */
	protected boolean mSuspend;
	protected Object mSurface;
	protected Object mDisplay;
	protected Object mConfig;
	protected Object mContext;
	protected Object mCurSurf;

	/**
	 * These reflection helpers never throw. Any failure is printed and returns null, so callers
	 * must check for null. A null method is not invoked at all.
	 */
	protected Object invokeStaticMethod(Method method, Object... args) {

		if (method == null)
			return null;

		Object obj = null;

		try {

			obj = method.invoke(null, args);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * Class.getField finds only public fields, inherited ones included.
	 */
	protected Object getStaticFieldValue(Class<?> clz, String fieldName) {

		Object obj = null;

		try {

			obj = clz.getField(fieldName).get(null);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return obj;
	}

	protected Object getFieldValue(Class<?> clz, Object target, String fieldName) {

		Object obj = null;

		try {

			obj = clz.getField(fieldName).get(target);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return obj;
	}

	protected Class<?> findClass(String className) {

		Class<?> cls = null;

		try {

			cls = Class.forName(className);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return cls;
	}

	protected Method getStaticMethod(Class<?> clz, String methodname,
			Class<?>... param) {

		Method method = null;

		try {

			method = clz.getMethod(methodname, param);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return method;

	}

	/**
	 * API 18 (JELLY_BEAN_MR2) and above get MOpenGL14; older releases get the EGL10-based
	 * MOpenGL10.
	 */
	public static MOpenGL getIntance() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
			return new com.pelderex.MediaPlayer.glrender.MOpenGL14();
		else
			return new com.pelderex.MediaPlayer.glrender.MOpenGL10();
	}

	public Object getDisplay() {
		return mDisplay;
	}

	public Object getConfig() {
		return mConfig;
	}

	public Object getContext() {
		return mContext;
	}

	/**
	 * Returns the surface last passed to makeEGLSurfaceCurrent, which can differ from mSurface.
	 */
	public Object getSurface() {
		return mCurSurf;
	}

	/**
	 * Init OpenGL environment, this method should be called after surface
	 * created.
	 * 
	 * @param argList
	 *            configuration for opengl or null
	 */
	public abstract boolean initOpenGL(Object surface, int[] argList);

	/**
	 * resume opengl operation, this method should be called after surface
	 * created, if <tt>suspendOpenGL</tt> was called;
	 */
	public abstract boolean resumeOpenGL(Object surface);

	/**
	 * This method should be called after surface destroyed
	 */
	public abstract boolean suspendOpenGL();

	/**
	 * Un-init OpenGL environment, this method should be called after texture,
	 * program, buffer, etc were released.
	 * 
	 */
	public abstract void uninitOpenGL();

	public abstract Object createEGLSurface(Object surface);

	public abstract boolean makeEGLSurfaceCurrent(Object surface);

	public abstract void destroyEGLSurface(Object surface);

	public abstract Object getSurfaceHandle(Object surface);

	public abstract Object getDisplayHandle(Object display);

	public abstract Object getConfigHandle(Object config);

	public abstract Object getContextHandle(Object context);

}
