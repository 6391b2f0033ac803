/*
 * Wraps one shared Gson, configured in the static block to accept NaN and Infinity. Static helpers
 * turn JSON into objects or lists and turn typed lists into JSON. The list writers pass an
 * explicit TypeToken so Gson sees the full generic list type rather than the erased class. Every
 * helper checks the protected field for null before use.
 */
package com.privarex.industry.json;

import android.text.TextUtils;

import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.business.database.ptzfavoriteinfo.PtzFavoriteInfo;
import com.privarex.industry.cameraorder.CameraOrderItem;
import com.privarex.industry.rn.CLXRNBusinessBean;
import com.privarex.industry.ui.organization.bean.IStoreModel;
import com.privarex.industry.ui.organization.bean.LastStoreModel;
import com.privarex.industry.ui.organization.bean.LocalHistory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class GsonUtils2 {
	protected static Gson gson;
	static {
		GsonBuilder builder = new GsonBuilder();
		// Without this option Gson throws on NaN or infinite doubles; with it they are written as
		// the bare literals NaN and Infinity.
		builder.serializeSpecialFloatingPointValues();//允许序列化NaN和Infinity
		gson = builder.create();
	}

	/**
	 * The protected constructor leaves only static use, while still allowing subclasses.
	 */
	protected GsonUtils2() {
		super();
	}

	public static <T> List<T> fromJsonList(String json, Class<T> cls) {
		List<T> lists = new ArrayList<>();
		if (gson != null) {
			// The text is parsed into a tree and each element is converted separately. A top-level
			// value that is not an array, including the JsonNull produced by empty input, makes
			// getAsJsonArray throw IllegalStateException.
			JsonArray array = new JsonParser().parse(json).getAsJsonArray();
			for (final JsonElement elem : array) {
				lists.add(gson.fromJson(elem, cls));
			}
		}
		return lists;
	}

	public static <T> List<T> fromJsonListNonEmpty(String json, Class<T> cls) {
		List<T> lists = new ArrayList<>();
		if (gson != null) {
			// Unlike fromJsonList, null or "" input gives an empty list here instead of an
			// exception.
			if (!TextUtils.isEmpty(json)) {
				JsonArray array = new JsonParser().parse(json).getAsJsonArray();
				for (final JsonElement elem : array) {
					lists.add(gson.fromJson(elem, cls));
				}
			}
		}
		return lists;
	}

	public static <T> T fromJson(String json, Class<T> cls) {
		T result = null;
		if (gson != null) {
			// Gson returns null for null or empty input, so the result may be null even when gson
			// is set.
			result = gson.fromJson(json, cls);
		}
		return result;
	}

	public static String toJsonDeviceList(List<CameraDevice> camList) {
		String gsonString = null;
		if (gson != null) {
			// The anonymous TypeToken subclass captures List<CameraDevice>, which Gson cannot get
			// from the erased runtime class of camList.
			gsonString = gson.toJson(camList, new TypeToken<List<CameraDevice>>() {
			}.getType());
		}
		return gsonString;
	}

	public static  <T> String toJson(T deCache) {
		// This starts at "" where the list writers start at null. A null argument is serialized by
		// Gson as the text "null".
		String gsonString = "";
		if (gson != null) {
			gsonString = gson.toJson(deCache);
		}
		return gsonString;
	}

	public static String toJsonLastStoreList(List<LastStoreModel> camList) {
		String gsonString = null;
		if (gson != null) {
			gsonString = gson.toJson(camList, new TypeToken<List<LastStoreModel>>() {
			}.getType());
		}
		return gsonString;
	}

	public static String toJsonLocalHistoryList(List<LocalHistory> camList) {
		String gsonString = null;
		if (gson != null) {
			gsonString = gson.toJson(camList, new TypeToken<List<LocalHistory>>() {
			}.getType());
		}
		return gsonString;
	}

	public static String toJsonStoreItemList(List<CameraOrderItem> camList) {
		String gsonString = null;
		if (gson != null) {
			gsonString = gson.toJson(camList, new TypeToken<List<CameraOrderItem>>() {
			}.getType());
		}
		return gsonString;
	}

	public static String toJsonStoreModelList(List<IStoreModel> camList) {
		String gsonString = null;
		if (gson != null) {
			gsonString = gson.toJson(camList, new TypeToken<List<IStoreModel>>() {
			}.getType());
		}
		return gsonString;
	}

	/**
	 * The parameter is an ArrayList, but the type passed to Gson is List<PtzFavoriteInfo>.
	 */
	public static String toJsonPtzFavoriteList(ArrayList<PtzFavoriteInfo> camList) {
		String gsonString = null;
		if (gson != null) {
			gsonString = gson.toJson(camList, new TypeToken<List<PtzFavoriteInfo>>() {
			}.getType());
		}
		return gsonString;
	}

	public static String toJsonDeviceInfoList(List<CLXRNBusinessBean.DeviceInfosBean> camList) {
		String gsonString = null;
		if (gson != null) {
			gsonString = gson.toJson(camList, new TypeToken<List<CLXRNBusinessBean.DeviceInfosBean>>() {
			}.getType());
		}
		return gsonString;
	}

}
