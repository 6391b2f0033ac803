/*
 * Implements the MOpenGL lifecycle without any EGL work. Init and resume only store the surface
 * and clear the suspend flag, suspend sets the flag, and uninit drops the surface.
 */
package com.pelderex.MediaPlayer.glrender;

/**
 * Stand-in for the EGL14 renderer (no GL on this host): sets up no EGL objects and renders nothing.
 */
public class MOpenGL14 extends MOpenGL {

	@Override
	public boolean initOpenGL(Object surface, int[] argList) {
		mSurface = surface;
		mSuspend = false;
		return true;
	}

	@Override
	public boolean resumeOpenGL(Object surface) {
		mSurface = surface;
		mSuspend = false;
		return true;
	}

	@Override
	public boolean suspendOpenGL() {
		mSuspend = true;
		return true;
	}

	@Override
	public void uninitOpenGL() {
		mSurface = null;
	}

	@Override
	public Object createEGLSurface(Object surface) {
		// Hands the given object back as its own EGL surface, in the same way the handle getters
		// below return their argument unchanged.
		return surface;
	}

	@Override
	public boolean makeEGLSurfaceCurrent(Object surface) {
		mCurSurf = surface;
		return true;
	}

	@Override
	public void destroyEGLSurface(Object surface) {
	}

	@Override
	public Object getSurfaceHandle(Object surface) {
		return surface;
	}

	@Override
	public Object getDisplayHandle(Object display) {
		return display;
	}

	@Override
	public Object getConfigHandle(Object config) {
		return config;
	}

	@Override
	public Object getContextHandle(Object context) {
		return context;
	}
}
