/*
 * Tracks firmware update state per device id in a process-wide singleton, keeping a
 * FirmwareUpdater for status and install progress and a ConnectionStatus for download amounts.
 * Queries such as isDownloading and getDownloadPercent go through getUpdateProgressInfo, which
 * falls back to a fresh FirmwareUpdater when none is stored. That fallback is not put into the
 * map, so putUpdateProgressInfo must come first for setWaitingUpdate or stopProgress to affect
 * later queries.
 */
package com.privarex.devicecomponents;

import device.message.ConnectionStatus;

import com.v2.clsdk.common.Logger;

import java.util.concurrent.ConcurrentHashMap;

//管理升级进度和下载信息
public class UpdateInfoManager {
    private static final String TAG = "UpdateInfoManager";
    private static final UpdateInfoManager INSTANCE = new UpdateInfoManager();
    private ConcurrentHashMap<String, FirmwareUpdater> updateProgressInfos = new ConcurrentHashMap<String, FirmwareUpdater>();
    /**
     * getDownloadPercent reads each entry's start time as the amount downloaded and its end time
     * as the total.
     */
    private ConcurrentHashMap<String, ConnectionStatus> downloadInfos = new ConcurrentHashMap<String, ConnectionStatus>();

    private UpdateInfoManager() {

    }

    private ConnectionStatus getDownloadInfo(String srcId) {
        return downloadInfos.get(srcId);
    }

    public static UpdateInfoManager getInstance() {
        return INSTANCE;
    }

    /**
     * UPDATE_TEST 停止升级进度
     */
    void stopProgress(String srcId) {
        FirmwareUpdater updateInfo = getUpdateProgressInfo(srcId);
        updateInfo.cancelUpdate();
    }

    public void clear() {
        updateProgressInfos.clear();
        downloadInfos.clear();
    }

    public FirmwareUpdater getUpdateProgressInfo(String srcId) {
        Logger.info(TAG, String.format("UPDATE_TEST：getUpdateProgressInfo is null %s", updateProgressInfos.get(srcId) == null));
        return updateProgressInfos.get(srcId) == null ? new FirmwareUpdater(srcId) : updateProgressInfos.get(srcId);
    }

    /**
     * @return 下载百分比
     */
    public int getDownloadPercent(String srcId) {
        if (getUpdateProgressInfo(srcId).getStatus() == FirmwareUpdater.UpdateStatus.Downloading) {
            //正在下载
            if (getDownloadInfo(srcId) != null) {
                long cur = getDownloadInfo(srcId).getStartTime();
                long total = getDownloadInfo(srcId).getEndTime();
                if (total > 0) {
                    // Above 1,024,000 the total is divided by 100 first rather than multiplying
                    // cur by 100: cur 512000 of total 2048000 gives 512000 / 20480 = 25. Smaller
                    // totals use 100 * cur / total, so cur 300 of 1200 also gives 25.
                    if (total > 1000 * 1024) {
                        return (int)(cur / (total / 100));
                    } else {
                        return (int)(100 * cur / total);
                    }
                }
            } else {
                Logger.info("TestUpdate", "get downloading progress failed, downloadProgressInfo=null");
            }

        } else if (getUpdateProgressInfo(srcId).getStatus() == FirmwareUpdater.UpdateStatus.Installing) {
            //正在安装
            return getUpdateProgressInfo(srcId).getProgress();
        }
        // Zero is returned for any other status, a missing download entry or a non-positive total.
        return 0;
    }

    /**
     * @return 是否处于 下载过程中
     */
    public boolean isDownloading(String srcId) {
        Logger.info(TAG, String.format("UPDATE_TEST：isDownloading = %s", getUpdateProgressInfo(srcId).getStatus() == FirmwareUpdater.UpdateStatus.Downloading));
        return getUpdateProgressInfo(srcId).getStatus() == FirmwareUpdater.UpdateStatus.Downloading;
    }

    /**
     * @return 是否处于 安装过程中
     */
    public boolean isInstalling(String srcId) {
        Logger.info(TAG, String.format("UPDATE_TEST：isInstalling = %s", getUpdateProgressInfo(srcId).getStatus() == FirmwareUpdater.UpdateStatus.Installing));
        return getUpdateProgressInfo(srcId).getStatus() == FirmwareUpdater.UpdateStatus.Installing;
    }

    /**
     * @return 是否正在等待升级 已经下载完成
     */
    boolean isWaitingUpdate(String srcId) {
        return getUpdateProgressInfo(srcId).getStatus() == FirmwareUpdater.UpdateStatus.WaitingUpdate;
    }

    public void putDownloadInfo(String srcId, ConnectionStatus info) {
        downloadInfos.put(srcId, info);
    }

    /**
     * 放入升级进度
     */
    public void putUpdateProgressInfo(String srcId, FirmwareUpdater info) {
        Logger.info(TAG, String.format("UPDATE_TEST：info is null %s", info == null));
        // ConcurrentHashMap.put throws NullPointerException on a null value, and the log line
        // above records beforehand whether info is null.
        updateProgressInfos.put(srcId, info);
    }

    void setWaitingUpdate(String srcId) {
        FirmwareUpdater updateInfo = getUpdateProgressInfo(srcId);
        updateInfo.setStatus(FirmwareUpdater.UpdateStatus.WaitingUpdate);
    }
}
