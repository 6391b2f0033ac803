/*
 * Supplies a per-installation identifier and a MAC-style string derived from it. Two lookups fill
 * the same static cache. getInstallationId reads or writes a file under external storage and falls
 * back to a DeviceUuidFactory value. loadInstallationId uses a file in AppPaths' files directory,
 * seeded with a random UUID. Whichever runs first decides the cached id, and the other then
 * returns that id without touching its own file.
 */
package com.v2.clsdk.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

import com.v2.clsdk.common.Logger;

public final class InstallationUtils {

	private static final String FILE_NAME = "INSTALLATIONUTILS";
	private static String cachedId;

	public static String getInstallationId(Context context) {

		if (cachedId == null) {

			File installation = new File(Environment.getExternalStorageDirectory(), "Android/" +
					FILE_NAME);

			if ( installation.exists() ) {
				try {
					cachedId = readFile(installation);
					Logger.info(FILE_NAME, String.format("read from file: %s", cachedId));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Reached when the file was missing, unreadable or empty.
			if ( TextUtils.isEmpty(cachedId) ) {
				cachedId = new DeviceUuidFactory(context).getDeviceUuid().toString();
			}

			// An existing file is never overwritten, even when its content was empty.
			if ( !installation.exists() ) {
				try {
					saveIdToFile(cachedId, installation);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return cachedId;
	}

	public static String getMacAddress(Context context) {

		String hash = MD5Utils.md5(getInstallationId(context));

		// Example: a hash starting 0123456789ab becomes 01:23:45:67:89:ab. Six pairs plus five
		// colons fill the 17 chars.
		String mac = hash.substring(0,12);

		// format the first 12 hex digits as xx:xx:xx:xx:xx:xx
		char[] result = new char[17];
		for ( int i = 0; i < 6; ++i ) {
			mac.getChars(i*2, i*2+2, result, i*3);
			if ( i < 5 ) {
				result[i*3+2] = ':';
			}
		}

		String ret = new String(result);
		Logger.debug(FILE_NAME, String.format("mac=[%s]", ret));
		return ret;
	}
	
	public synchronized static String loadInstallationId() {

		if ( cachedId == null ) {

			File installation = new File(AppPaths.getFilesDirPath(), FILE_NAME);

			try {
				if ( !installation.exists() ) {
					createIdFile(installation);
				}

				cachedId = readFile(installation);
			} catch (Exception e) {
				// Any failure to create or read the file reaches the caller as an unchecked
				// RuntimeException.
				throw new RuntimeException(e);
			}
		}
		return cachedId;
	}

	/**
	 * Returns the whole file decoded with the platform default charset, with nothing trimmed.
	 */
	private static String readFile(File f) throws IOException {
		RandomAccessFile r = new RandomAccessFile(f, "r");
		byte[] bytes = new byte[(int) r.length()];
		r.readFully(bytes);
		r.close();
		return new String(bytes);
	}

	private static void createIdFile(File f) throws IOException {
		FileOutputStream out = new FileOutputStream(f);
		String id = UUID.randomUUID().toString();
		out.write(id.getBytes());
		out.close();
	}
	
	private static void saveIdToFile(String id, File f) throws IOException {

		File dir = new File(f.getParent());

		if ( !dir.exists() ) {
			dir.mkdir();
		}

		FileOutputStream out = new FileOutputStream(f);
		out.write(cachedId.getBytes());
		out.close();
	}
}
