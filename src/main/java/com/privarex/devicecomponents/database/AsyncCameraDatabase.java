package com.privarex.devicecomponents.database;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.privarex.devicecomponents.CameraDevice;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * i/o asynchronous camera info management
 */
public class AsyncCameraDatabase {

	private static AsyncCameraDatabase instance;

	private Handler handler;
	private HandlerThread thread;
	private boolean released = false;

	public static final int MAX_ITEMS = 1000;

	/** sortList by index in local DB, small first */
	public static class IndexComparator implements Comparator<CameraDevice> {
		@Override
		public int compare(final CameraDevice x, final CameraDevice y) {
			// Returns -1, 0 or 1 instead of subtracting, giving ascending index order like
			// sortindex ASC.
			if (x.getIndex() == y.getIndex()) {
				return 0;
			}
			return x.getIndex() > y.getIndex() ? 1 : -1;
		}
	}

	private AsyncCameraDatabase() {
		super();
		// One background thread, so posted tasks run one at a time in post order and never
		// overlap.
		thread = new HandlerThread("DbThread", Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		handler = new Handler(thread.getLooper());
		instance = this;
	}

	/**
	 * clear reference of instance variable
	 */
	public static void clearInstance() {
		if (instance != null) {
			instance = null;
		}
	}

	/**
	 * Local DB data hub
	 * @return instance
	 */
	public static AsyncCameraDatabase getInstance() {
		if (instance == null) {
			instance = new AsyncCameraDatabase();
		}
		return instance;
	}

	/**
	 * drop pending work and quit the db thread
	 */
	public void release() {
		// Pending tasks are dropped, and updateCamera checks this flag and posts nothing
		// afterward.
		released = true;
		handler.removeCallbacksAndMessages(null);
		thread.quit();
	}

	/**
	 * async update of the stored record for one camera
	 * @param context Context reference
	 * @param camera target camera info
     */
	public void updateCamera(final Context context, final CameraDevice camera) {
		if (released) {
			return;
		}

		handler.post(new Runnable() {
			@Override
			public void run() {
				CameraInfoHelper.updateCamera(context.getContentResolver(), camera);
			}
		});
	}

	/**
	 * async save of the camera list, removing records not in it
	 * @param context Context reference
	 * @param cameras target camera info list
     */
	public void saveCameraList(final Context context, final List<CameraDevice> cameras) {
		if (released) {
			return;
		}

		handler.post(new Runnable() {
			@Override
			public void run() {
				// One stamp is shared by every camera in this save, and deleteOutdated then
				// removes the account's rows that carry any other stamp.
				String stamp = String.valueOf(System.currentTimeMillis());
				for (int i = 0; i < cameras.size(); i++) {
					CameraDevice cameraInfo = cameras.get(i);
					// The add-device placeholder keeps its own index; every other entry takes its
					// list position, so the third item gets index 2.
					if (!cameraInfo.getSrcId().equalsIgnoreCase("AddNewDeviceSrcId")) {
						cameraInfo.setIndex(i);
					}
					cameraInfo.setStamp(stamp);
				}

				// Sync must run first so kept rows carry the new stamp before deleteOutdated. With
				// an empty list, sync does nothing and deleteOutdated then removes every stored
				// row of the account; a failed sync (null) leaves the stored rows as they are.
				if (CameraInfoHelper.syncCameras(context.getContentResolver(), new ArrayList<>(cameras)) != null) {
					CameraInfoHelper.deleteOutdated(context.getContentResolver(), stamp);
				}
			}
		});
	}
}
