/*
 * Keeps a camera order persisted as JSON under ".CameraListOrder" in the "GeneralInfo"
 * PreferenceStore. applyOrder should run first: it reloads the saved order into orderedCameras,
 * reorders the given device list and saves the result. changePosition then swaps entries of that
 * in-memory list and saves again. Devices match saved entries by source id, ignoring case.
 */
package com.privarex.industry.cameraorder;

import android.text.TextUtils;

import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.json.GsonUtils2;
import com.privarex.industry.prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CameraOrderManager {
	private static final String TAG = "CameraListOrderManager";

	private ArrayList<CameraOrderItem> orderedCameras = new ArrayList<>();
	private PreferenceStore preferences;

	private static CameraOrderManager instance = null;
	//Singleton
	private CameraOrderManager() {
		preferences = PreferenceStore.getInstance(IPCamApplication.getAppContext() , "GeneralInfo");
	}
	public static CameraOrderManager getInstance() {
		if (instance == null) {
			instance = new CameraOrderManager();
		}
		return instance;
	}

	/**
	 * Swaps rather than moves: on [A, B, C], from 0 to 2 gives [C, B, A]. An empty list, or either
	 * index outside 0..size-1, only logs; otherwise the new order is saved at once.
	 */
	public void changePosition(int from, int to) {
		if (orderedCameras.size() == 0
				|| from < 0 || from >= orderedCameras.size() || to >= orderedCameras.size() || to < 0) {
			Logger.log( String.format(Locale.getDefault(),"changeCameraPosition from = %d, to = %d", from, to));
			return;
		}
		Collections.swap(orderedCameras, from, to);
		preferences.putString(".CameraListOrder", GsonUtils2.toJsonStoreItemList(orderedCameras)).apply();
		Logger.log( String.format(Locale.getDefault(),"3 models toString = %s", GsonUtils2.toJsonStoreItemList(orderedCameras)));
	}

	/**
	 * Mutates and returns the caller's list, so that list must be modifiable. Example: with saved
	 * order [B, A] and models [A, B, C], matching gives [B, A], removeAll leaves [C], and addAll
	 * yields [C, B, A]. That order is saved back, so devices missing from the saved order come
	 * first.
	 */
	public List<CameraDevice> applyOrder(List<CameraDevice> models) {
		if (models == null) {
			return new ArrayList<>();
		}
		orderedCameras.clear();
		String orderListStr = preferences.getString(".CameraListOrder", "");
		// With no saved order yet, the current list order becomes the saved one. It is written
		// only when there is at least one device.
		if (TextUtils.isEmpty(orderListStr)) {
			for (CameraDevice model : models) {
				CameraOrderItem cameraOrderItem = new CameraOrderItem(model.getSrcId(), model.getName());
				orderedCameras.add(cameraOrderItem);
			}
			if (orderedCameras.size() > 0) {
				preferences.putString(".CameraListOrder", GsonUtils2.toJsonStoreItemList(orderedCameras)).apply();
			}
			Logger.log( String.format(Locale.getDefault(),"1 models toString = %s", GsonUtils2.toJsonStoreItemList(orderedCameras)));
			return models;
		}
		List<CameraDevice> orderedModels = new ArrayList<>();
		orderedCameras.addAll(GsonUtils2.fromJsonList(orderListStr, CameraOrderItem.class));
		if (orderedCameras == null || orderedCameras.size() == 0) {
			return models;
		}
		for (CameraOrderItem item : orderedCameras) {
			for (CameraDevice model : models) {
				if (item.getMac().equalsIgnoreCase(model.getSrcId())) {
					orderedModels.add(model);
				}
			}
		}
		models.removeAll(orderedModels);
		models.addAll(orderedModels);
		orderedCameras.clear();
		for(CameraDevice model : models) {
			CameraOrderItem cameraOrderItem = new CameraOrderItem(model.getSrcId(), model.getName());
			orderedCameras.add(cameraOrderItem);
		}
		if (orderedCameras.size() > 0) {
			preferences.putString(".CameraListOrder", GsonUtils2.toJsonStoreItemList(orderedCameras)).apply();
		}
		Logger.log( String.format(Locale.getDefault(),"2 models toString = %s", GsonUtils2.toJsonStoreItemList(orderedCameras)));
		return models;
	}
}
