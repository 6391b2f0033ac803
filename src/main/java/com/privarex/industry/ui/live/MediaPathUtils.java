/*
 * Builds save paths on external storage for snapshots, recordings and the video folder. Each
 * returns "" when the base directory is missing or has at most 1 MB free. On Android Q and later,
 * snapshots and the video folder go under the app's external Downloads directory, while recordings
 * always use the shared external storage root. Snapshot and recording paths end in a millisecond
 * timestamp file name, and the video method returns only the folder.
 */
package com.privarex.industry.ui.live;

import android.content.Context;
import android.os.Environment;

import com.privarex.industry.media2.StoragePaths;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 保存照片以及录像文件路径工具类
 */
public class MediaPathUtils {

	/**
	 * 1,048,576 bytes. Free space must exceed this or the methods return "".
	 */
	final static private long MB = 1024 * 1024;

	/**
	 * 获取照片保存路径
	 */
	public static String getSnapshotSavePath(Context context) {
		String prefixPath = "";
		File tempFile = null;
		if (StoragePaths.isAndroidQOrLater()) {
			tempFile = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			if (!tempFile.exists() || tempFile.getFreeSpace() <= MB) {
				return "";
			}
			prefixPath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + StoragePaths.getSnapshotDir(context);

		} else {
			tempFile = Environment.getExternalStorageDirectory();
			if (!tempFile.exists() || tempFile.getFreeSpace() <= MB) {
				return "";
			}
			prefixPath = Environment.getExternalStorageDirectory().getAbsolutePath() + StoragePaths.getSnapshotDir(context);

		}
		// A folder that is missing and cannot be created gives null, which is distinct from the ""
		// returned for low space.
		tempFile = new File(prefixPath);
		if (!tempFile.exists() && !tempFile.mkdirs()) {

			return null;
		}
		// 创建对应文件夹成功
		SimpleDateFormat date = new SimpleDateFormat(
				"yyyy-MM-dd-HH-mm-ss-SSS", Locale.US);
		// Locale.US keeps the digits ASCII on any device locale, and the millisecond field makes
		// each name differ per call.
		String timeStamp = date.format(new Date());
		String filename = timeStamp + ".png";
		return prefixPath + filename;
	}

	/**
	 * 获取录像保存路径
	 */
	public static String getRecordSavePath(Context context) {
		File tempFile = Environment.getExternalStorageDirectory();
		if (!tempFile.exists() || tempFile.getFreeSpace() <= MB) {
			return "";
		}
		String prefixPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + StoragePaths.getOtherDir(context);
		// Same create-or-null rule as the snapshot path, with the folder built from getOtherDir
		// under the storage root.
		tempFile = new File(prefixPath);
		if (!tempFile.exists() && !tempFile.mkdirs()) {

			return null;
		}
		// 创建对应文件夹成功
		SimpleDateFormat date = new SimpleDateFormat(
				"yyyy-MM-dd-HH-mm-ss-SSS", Locale.US);
		String timeStamp = date.format(new Date());
		String filename = timeStamp + ".png";
		return prefixPath + filename;
	}


	/**
	 * 获取文件保存路径
	 */
	public static String getFileDirPath(Context context) {
		File tempFile = null;
		String prefixPath = "";
		if (StoragePaths.isAndroidQOrLater()) {
			tempFile = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			if (!tempFile.exists() || tempFile.getFreeSpace() <= MB) {
				return "";
			}
			prefixPath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
					+ StoragePaths.getVideoDir(context);
		} else {
			tempFile = Environment.getExternalStorageDirectory();
			if (!tempFile.exists() || tempFile.getFreeSpace() <= MB) {
				return "";
			}
			prefixPath = Environment.getExternalStorageDirectory().getAbsolutePath() + StoragePaths.getVideoDir(context);

		}

		tempFile = new File(prefixPath);
		// Unlike the other two methods, the mkdirs result is not checked, and the folder path is
		// returned either way.
		if (!tempFile.exists()){
			tempFile.mkdirs();
		}

		return prefixPath;
	}

}
