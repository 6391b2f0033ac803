/*
 * Extends CloudRequestResult with public fields for a file entry's ids, name, path, sizes, times,
 * sub-entry counts, thumbnail, share state and upload state. It has no methods of its own, so
 * every read and write goes straight through these fields.
 */
package com.privarex.industry.business.database.recordvideo;

import com.v2.clhttpclient.api.model.CloudRequestResult;

public class CloudFileInfo extends CloudRequestResult {
	public boolean bIsHidden;
	public String comment;
	public long createTime;
	public String downloadServer;
	public String duration;
	public long dwNum;
	public int dwSubFilesCount;
	public int dwSubFoldersCount;
	public String fileAbstract;
	public String fileId;
	public String fileName;
	public long fileTime;
	public int fileType;
	public String isFolder;
	public long llSubFilesSize;
	public long modifyTime;
	public String parentId;
	public String path;
	public int shareStatus;
	public long size;
	public String szDID;
	public String szDeviceId;
	public String thumbnail;
	public String uploadError;
	public String uploadStatus;
	public int version;
}
