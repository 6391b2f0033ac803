package com.privarex.devicecomponents.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;

import app.cloud.manager.CloudManager;
import com.privarex.devicecomponents.CameraDevice;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.model.CameraInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("TryFinallyCanBeTryWithResources")
public class CameraInfoHelper {

	private static final String TAG = "CameraInfoHelper";

	/**
	 * build a delete operation for one camera of the current account
	 * @param resourceId resource id of target camera
	 * @return delete operation
	 */
	private static ContentProviderOperation buildDeleteOperation(final String resourceId) {
		
		// Scoped to the current account as well as the resource id, so a row with the same
		// resource id stored under another account is left alone.
		return ContentProviderOperation
				.newDelete(CameraContract.CONTENT_URI)
				.withSelection("email =? AND resourceid =?", new String[]{CloudManager.getInstance().getAccount(), resourceId}).build();
	}

	/**
	 * delete a camera by resource id
	 * @param contentResolver ContentResolver reference
	 * @param resourceId resource id of target camera
	 * @return successful or not
     */
	public static boolean deleteByResourceId(final ContentResolver contentResolver, final String resourceId) {

		String email = CloudManager.getInstance().getAccount();
		// A missing account is bound as an empty string so the argument array never holds null;
		// such a call then matches only rows stored with an empty email.
		String[] args = {email == null ? "" : email, resourceId};
		// True only when at least one row was removed; an unknown resource id gives false.
		return contentResolver.delete(
				CameraContract.CONTENT_URI,
				"email=? AND resourceid=?", args) > 0;
	}

	/**
	 * delete all camera info records for one account
	 * @param contentResolver ContentResolver reference
	 */
	public static void deleteAllAsync(final ContentResolver contentResolver) {
		// Runs the delete off the calling thread; the caller gets no result and no signal when it
		// finishes.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... voids) {
				// The account is read when the task runs, not when it is scheduled.
				String email = CloudManager.getInstance().getAccount();
				String[] args = {email == null ? "" : email};
				contentResolver.delete(
						CameraContract.CONTENT_URI,
						"email=?", args);
				return null;
			}

		}.execute();
	}

	/**
	 * delete all non-up-to-date records in database
	 * @param contentResolver ContentResolver reference
	 * @param lastStamp last time stamp for full camera list
	 * @return successful or not
     */
	static boolean deleteOutdated(final ContentResolver contentResolver, final String lastStamp) {

		String email = CloudManager.getInstance().getAccount();
		String[] args = {email == null ? "" : email, lastStamp};
		// Removes every row of the account whose timestamp differs from lastStamp. All rows
		// written in the latest full save carry that stamp, so only rows left out of it go. Rows
		// with a NULL timestamp are not matched by <>.
		return contentResolver.delete(
				CameraContract.CONTENT_URI,
				"email=? AND timestamp<>?", args) > 0;
	}

	/**
	 * query all camera info records for one account
	 * @param contentResolver ContentResolver reference
	 * @param func function name
	 * @return list of CameraInfo
     */
	public static ArrayList<CameraDevice> queryAll(final ContentResolver contentResolver, final String func) {
		// Never returns null: the list is empty when the cursor is null or has no rows. Entries
		// keep the sortindex ascending order of the query.
		ArrayList<CameraDevice> list = new ArrayList<>();
		Cursor cursor = null;

		try {
			cursor = queryCameras(contentResolver);
			if (cursor != null) {
				Logger.log(TAG, String.format("email = %s, size = %s, func = %s", CloudManager.getInstance().getAccount(), cursor.getCount(), func));
			}
			// moveToFirst is false on an empty cursor, so the loop body never runs with no current
			// row.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					CameraDevice ci = cursorToCameraInfo(cursor);
					list.add(ci);
				}
				while (cursor.moveToNext());
			}
		}
		finally {
			// Closed in finally so the cursor is released even if a row conversion throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * query all camera info records for one account
	 * @param contentResolver ContentResolver reference
	 * @return cursor of CameraInfo
     */
	@SuppressWarnings({"TryFinallyCanBeTryWithResources", "ConstantConditions"})
	private static Cursor queryCameras(final ContentResolver contentResolver) {
		
		String email = CloudManager.getInstance().getAccount();
		String[] args = {email == null ? "" : email};
		// A null projection returns every column in table order, which the positional reads in
		// cursorToCameraInfo depend on.
		return contentResolver.query(CameraContract.CONTENT_URI, null,
				"email=?", args, "sortindex ASC");
	}

	/**
	 * convert DB record to CameraInfo object
	 * @param cursor query result
	 * @return CameraInfo object
     */
	public static CameraDevice cursorToCameraInfo(final Cursor cursor) {
		String srcId = cursor.getString(1);
		int serviceId = cursor.getInt(14);
		CameraDevice cameraInfo = new CameraDevice(srcId, serviceId);
		// Indexes are column positions in the camera table created by CameraDatabaseHelper, from 0
		// for _id to 32 for supportViewTimeline; columns 18 to 27 and 30 are not read. Adding or
		// reordering columns shifts these positions.
		cameraInfo.setDbId(cursor.getInt(0));
		cameraInfo.setEmail(cursor.getString(1));
		cameraInfo.setName(cursor.getString(2));
		cameraInfo.setSrcId(cursor.getString(3));
		cameraInfo.setDid(cursor.getString(4));
		// Booleans are stored as 1 or 0; any stored value other than 1 reads as false.
		cameraInfo.setOnline(cursor.getInt(5) == 1);
		cameraInfo.setLiveUrl(cursor.getString(6));
		cameraInfo.setThumbnailURL(cursor.getString(7));
		cameraInfo.setTime(cursor.getString(8));
		cameraInfo.setPtzFeature(cursor.getInt(9));
		cameraInfo.setServiceId(cursor.getInt(10));
		cameraInfo.setTimeZone(cursor.getString(11));
		cameraInfo.setServiceDays(cursor.getInt(12));
		CameraInfo.setDvrStatus(cursor.getInt(13));
		cameraInfo.setServiceName(cursor.getString(14));
		cameraInfo.setIndex(cursor.getInt(15));
		cameraInfo.setStamp(cursor.getString(16));
		cameraInfo.setHDVideo(cursor.getString(17));
		cameraInfo.setShareState(cursor.getInt(28));
		cameraInfo.setShareId(cursor.getString(29));
		cameraInfo.setSupportLiveCtrl(cursor.getInt(31) == 1);
		cameraInfo.setSupportViewTimeline(cursor.getInt(32) == 1);
		return cameraInfo;
	}

	/**
	 * build an insert operation for one camera
	 * @param info camera info
	 * @param func function name
	 * @return insert operation
     */
	static ContentProviderOperation buildInsertOperation(final CameraDevice info, final String func) {
		Logger.log(TAG, String.format("info.srcId = %s, info.email = %s, func = %s", info.getSrcId(), info.getEmail(), func));
		// email comes from the current account, not from info, so the row is always filed under
		// the account active when the insert is built.
		return ContentProviderOperation.newInsert(CameraContract.CONTENT_URI)
				.withValue("email", CloudManager.getInstance().getAccount())
				.withValue("name", info.getName())
				.withValue("resourceid", info.getSrcId())
				.withValue("deviceid", info.getDid())
				.withValue("online", info.isOnline() ? 1 : 0)
				.withValue("livepreviewurl", info.getLiveUrl())
				.withValue("thumbnailurl", info.getThumbnailURL())
				.withValue("latestdvrcheckedtime", info.getTime())
				.withValue("feature", info.getPtzFeature())
				.withValue("serviceid", info.getServiceId())
				.withValue("timezone", info.getTimeZone())
				.withValue("dvrdays", info.getServiceDays())
				.withValue("dvrstatus", info.getDvrStatus())
				.withValue("dvrservicename", info.getServiceName())
				.withValue("sortindex", info.getIndex())
				.withValue("timestamp", info.getStamp())
				.withValue("hdvideo", info.getHDVideo())
				.withValue("sharestatus", info.getShareState())
				.withValue("shareid", info.getShareId())
				.withValue("supportLiveCtrl", info.isSupportLiveCtrl() ? 1 : 0)
				.withValue("supportViewTimeline", info.isSupportViewTimeline() ? 1 : 0)
				.build();
	}

	/**
	 * update a camera info
	 * @param contentResolver ContentResolver reference
	 * @param info camera info
	 * @return number of updated rows
     */
	public static int updateCamera(final ContentResolver contentResolver, final CameraDevice info) {

		// Returns the number of rows changed, 0 when no row of the current account has this
		// resource id. deviceid, livepreviewurl and latestdvrcheckedtime keep their stored values.
		String email = CloudManager.getInstance().getAccount();
		String selection = "email=? AND resourceid=?";
		String[] selectionArgs = { email == null ? "" : email, info.getSrcId() };
		ContentValues values = new ContentValues();
		values.put("name", info.getName());
		values.put("thumbnailurl", info.getThumbnailURL());
		values.put("feature", info.getPtzFeature());
		values.put("serviceid", info.getServiceId());
		values.put("timezone", info.getTimeZone());
		values.put("dvrdays", info.getServiceDays());
		values.put("dvrstatus", info.getDvrStatus());
		values.put("dvrservicename", info.getServiceName());
		values.put("sortindex", info.getIndex());
		values.put("timestamp", info.getStamp());
		values.put("hdvideo", info.getHDVideo());
		values.put("sharestatus", info.getShareState());
		values.put("shareid", info.getShareId());
		values.put("online", info.isOnline() ? 1 : 0);
		values.put("supportLiveCtrl", info.isSupportLiveCtrl() ? 1 : 0);
		values.put("supportViewTimeline", info.isSupportViewTimeline() ? 1 : 0);
		return contentResolver.update(CameraContract.CONTENT_URI, values, selection, selectionArgs);
	}

	/**
	 * update a camera info
	 * @param info camera info
     * @return update operation
     */
	@SuppressWarnings({"TryFinallyCanBeTryWithResources", "ConstantConditions"})
	private static ContentProviderOperation buildUpdateOperation(final CameraDevice info) {

		// A missing account is bound as an empty string, as in the other account-scoped
		// selections.
		String email = CloudManager.getInstance().getAccount();
		return ContentProviderOperation
				.newUpdate(CameraContract.CONTENT_URI)
				.withSelection("email =? AND resourceid =?", new String[]{email == null ? "" : email, info.getSrcId()})
				.withValue("name", info.getName())
				.withValue("thumbnailurl", info.getThumbnailURL())
				.withValue("feature", info.getPtzFeature())
				.withValue("serviceid", info.getServiceId())
				.withValue("timezone", info.getTimeZone())
				.withValue("dvrdays", info.getServiceDays())
				.withValue("dvrstatus", info.getDvrStatus())
				.withValue("dvrservicename", info.getServiceName())
				.withValue("sortindex", info.getIndex())
				.withValue("timestamp", info.getStamp())
				.withValue("hdvideo", info.getHDVideo())
				.withValue("sharestatus", info.getShareState())
				.withValue("shareid", info.getShareId())
				.withValue("online", info.isOnline() ? 1 : 0)
				.withValue("supportLiveCtrl", info.isSupportLiveCtrl() ? 1 : 0)
				.withValue("supportViewTimeline", info.isSupportViewTimeline() ? 1 : 0)
				.build();
	}

	/**
	 * sync local records of the current account with the given camera list
	 * @param contentResolver ContentResolver reference
	 * @param clientList target list
	 * @return contains new camera or not, null when the sync failed
     */
	static Boolean syncCameras(final ContentResolver contentResolver, final List<CameraDevice> clientList) {

		// A null or empty list changes nothing and returns false, so this method never clears the
		// stored cameras by itself.
		if (clientList != null && clientList.size() > 0) {
			// Any exception from the query or the batch is caught, and the method then returns
			// null.
			try {
				ArrayList<CameraDevice> localList = queryAll(contentResolver, "updateCameras");
				List<String> clientLocalList = new ArrayList<>();
				List<String> serverList = new ArrayList<>();

				for (CameraDevice camera : localList) {
					clientLocalList.add(camera.getSrcId());
				}

				Logger.log(TAG, "existList size = " + clientLocalList.size());
				for (String s : clientLocalList) {
					Logger.log(TAG, "str = " + s);
				}

				for (CameraDevice camera : clientList) {
					serverList.add(camera.getSrcId());
				}

				/** batch proc */
				boolean haveNewCamera = false;
				// Updates and inserts are queued in clientList order, and all deletes follow them.
				ArrayList<ContentProviderOperation> operations = new ArrayList<>();
				for (CameraDevice camera : clientList) {
					// Known resource ids are updated in place and unknown ones inserted; only an
					// insert sets the returned flag.
					if (clientLocalList.contains(camera.getSrcId())) {
						operations.add(buildUpdateOperation(camera));
					} else {
						operations.add(buildInsertOperation(camera, "updateCameras"));
						haveNewCamera = true;
					}
				}
				/** check for delete item*/
				for (String srcId : clientLocalList) {
					// Local ids missing from the new list are deleted.
					if (!serverList.contains(srcId)) {
						Logger.log(TAG, "serverList don't have mac : " + srcId);
						operations.add(buildDeleteOperation(srcId));
					}
				}
				
				// All operations are applied in one batch, after every list comparison is done.
				contentResolver.applyBatch(CameraContract.authority, operations);
				return haveNewCamera;
			} catch (Exception ignore) {
				return null;
			}
		}
		return false;
	}
}
