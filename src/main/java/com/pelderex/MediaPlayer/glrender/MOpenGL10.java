/*
 * EGL10 implementation of MOpenGL, built on the javax.microedition EGL API. initOpenGL fills the
 * inherited display, config, context and surface fields from a valid SurfaceHolder and binds them.
 * suspendOpenGL and resumeOpenGL destroy and recreate only the window surface, keeping the context
 * and whatever it holds. uninitOpenGL releases everything. The handle getters read a named field
 * of the platform's EGL implementation class by reflection and return null if that lookup fails.
 */
package com.pelderex.MediaPlayer.glrender;

import android.util.Log;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class MOpenGL10 extends MOpenGL {

	private static final String EGLDISPLAY = "com.google.android.gles_jni.EGLDisplayImpl";
	private static final String EGLCONFIG = "com.google.android.gles_jni.EGLConfigImpl";
	private static final String EGLSURFACE = "com.google.android.gles_jni.EGLSurfaceImpl";
	private static final String EGLCONTEXT = "com.google.android.gles_jni.EGLContextImpl";

	/**
	 * Obtained in initOpenGL; every other method dereferences it, so initOpenGL must run first.
	 */
	private EGL10 mEGL;

	/**
	 * Package-private, so instances come from MOpenGL.getIntance, which picks this class below
	 * JELLY_BEAN_MR2.
	 */
	MOpenGL10() {
	}

	@Override
	public boolean initOpenGL(Object surface, int[] argList) {

		// Rejects anything but a SurfaceHolder with a valid Surface, before any EGL state is
		// touched.
		if (surface == null ||
				!(surface instanceof SurfaceHolder)
				|| !((SurfaceHolder) surface).getSurface().isValid())
			return false;

		mEGL = (EGL10) EGLContext.getEGL();

		mDisplay = mEGL.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

		int[] version = new int[2];

		boolean bRet = mEGL.eglInitialize((EGLDisplay) mDisplay, version);

		if(!bRet)
		{
			Log.e("MOpenGL10","failed to eglInitialize");
			return bRet;
		}

		// Requests 8-bit RGBA, a 24-bit depth buffer and 2x multisampling; only one config slot is
		// passed, so the first match EGL reports is used.
		int[] attrib_list = { EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8,
				EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8,
				EGL10.EGL_DEPTH_SIZE, 24, EGL10.EGL_SAMPLE_BUFFERS, 1,
				EGL10.EGL_SAMPLES, 2, EGL10.EGL_NONE };

		EGLConfig[] configs = new EGLConfig[1];

		int[] numConfig = new int[1];

		bRet = mEGL.eglChooseConfig((EGLDisplay) mDisplay, attrib_list, configs,
				1, numConfig);

		// A true return with zero configs still means no match, so the count and slot are checked
		// as well as bRet.
		if(!bRet || numConfig[0] < 1 || configs[0] == null)
		{
			Log.e("MOpenGL10","failed to eglChooseConfig");
			return false;
		}

		mConfig = configs[0];

		// EGL_CONTEXT_CLIENT_VERSION = 2
		int[] context_attrib_list = { 0x3098, 2, EGL10.EGL_NONE };

		mContext = mEGL.eglCreateContext((EGLDisplay) mDisplay,
				(EGLConfig) mConfig, EGL10.EGL_NO_CONTEXT,
				context_attrib_list);

        if(mContext==EGL10.EGL_NO_CONTEXT)
        {
        	Log.e("MOpenGL10","failed to create context");
        	return false;
        }

		// Creating and binding the surface last means a failure here leaves the display and
		// context already set up.
		mSurface = createEGLSurface(surface);

		if (mSurface == null)
		{
			Log.e("MOpenGL10","failed to create egl surface");
			return false;
		}

		bRet = makeEGLSurfaceCurrent(mSurface);

		if(!bRet)
		{
			Log.e("MOpenGL10","failed to make current surface");
			return bRet;
		}

		mSuspend = false;

		return bRet;

	}

	@Override
	public Object createEGLSurface(Object surface) {

		if (surface == null || !(surface instanceof SurfaceHolder)
				|| !((SurfaceHolder) surface).getSurface().isValid())
			return null;

		EGLSurface esurface = mEGL.eglCreateWindowSurface((EGLDisplay) mDisplay,
				(EGLConfig) mConfig, (SurfaceHolder) surface, null);

		if (esurface == EGL10.EGL_NO_SURFACE)
			return null;
		else
			return esurface;

	}

	@Override
	public boolean makeEGLSurfaceCurrent(Object surface) {
		// Recorded even if eglMakeCurrent fails, which is why the failure path in resumeOpenGL
		// clears mCurSurf itself.
		mCurSurf = surface;
		return mEGL.eglMakeCurrent((EGLDisplay) mDisplay,
				(EGLSurface) mCurSurf, (EGLSurface) mCurSurf,
				(EGLContext) mContext);

	}

	@Override
	public void destroyEGLSurface(Object surface) {
		mEGL.eglDestroySurface((EGLDisplay) mDisplay, (EGLSurface) surface);
	}

	@Override
	public Object getSurfaceHandle(Object surface) {
		return getObjectHandle(findClass(EGLSURFACE), surface, "mEGLSurface");
	}

	@Override
	public Object getDisplayHandle(Object display) {
		return getObjectHandle(findClass(EGLDISPLAY), display, "mEGLDisplay");
	}

	@Override
	public Object getConfigHandle(Object config) {
		return getObjectHandle(findClass(EGLCONFIG), config, "mEGLConfig");
	}

	@Override
	public Object getContextHandle(Object context) {
		return getObjectHandle(findClass(EGLCONTEXT), context, "mEGLContext");

	}

	private Object getObjectHandle(Class<?> clz, Object obj, String fieldName) {
		Object handle = null;
		try {

			handle = getFieldValue(clz, obj, fieldName);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return handle;
	}

	@Override
	public boolean resumeOpenGL(Object surface) {

		// Acts only after suspendOpenGL with a valid SurfaceHolder; otherwise returns false and
		// changes nothing.
		if(mSuspend && surface!=null &&
				surface instanceof SurfaceHolder
				&& ((SurfaceHolder) surface).getSurface().isValid())
		{
		    mSurface = createEGLSurface(surface);
		    // On failure any surface just created is destroyed and mSuspend stays true, so a later
		    // call can retry.
		    if (mSurface == null || !makeEGLSurfaceCurrent(mSurface))
		    {
		    	Log.e("MOpenGL10","failed to resume egl surface");
		    	mCurSurf = null;
		    	if (mSurface != null)
		    	{
		    		destroyEGLSurface(mSurface);
		    		mSurface = null;
		    	}
		    	return false;
		    }
		    mSuspend = false;
		    return true;
		}

		return false;
	}

	@Override
	public boolean suspendOpenGL() {
		// A repeated suspend returns false instead of destroying the already cleared surface
		// again.
		if(mSuspend)
			return false;
		// The surface is unbound before it is destroyed; the context is kept so its GL objects
		// survive until resume.
		mEGL.eglMakeCurrent((EGLDisplay) mDisplay, EGL10.EGL_NO_SURFACE,
				EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
		mCurSurf = null;
		destroyEGLSurface(mSurface);
		mSurface = null;

		mSuspend = true;

		return true;

	}

	@Override
	public void uninitOpenGL() {
		mEGL.eglMakeCurrent((EGLDisplay) mDisplay, EGL10.EGL_NO_SURFACE,
				EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
		// mSurface is null after a suspend, so this check skips the destroy in that case.
		if(mSurface!=null)
		{
			destroyEGLSurface(mSurface);
		    mSurface = null;
		}
		if(mContext!=null)
		{
			mEGL.eglDestroyContext((EGLDisplay) mDisplay,
					(EGLContext) mContext);
			mContext = null;
		}
		// Runs last, after the context and surface on this display are gone.
		mEGL.eglTerminate((EGLDisplay) mDisplay);
	}

}
