package app.cloud.api2;

import com.v2.clhttpclient.api.model.CheckNewAlbumResult;
import com.v2.clhttpclient.api.model.ClipStorageResult;
import com.v2.clhttpclient.api.model.ClipSumResult;
import com.privarex.industry.business.database.recordvideo.CloudFileInfo;
import com.v2.clhttpclient.api.model.CloudRequestResult;
import com.v2.clhttpclient.api.model.CollectAlbumResult;
import com.v2.clhttpclient.api.model.EventInfo;
import com.v2.clhttpclient.api.model.GetAlbumListResult;
import com.v2.clhttpclient.api.model.GetAlbumPicListResult;
import com.v2.clhttpclient.api.model.GetClipFileListResult;
import com.v2.clhttpclient.api.model.GetEventSummaryResult;
import com.v2.clhttpclient.api.model.GetFrSummaryResult;
import com.v2.clhttpclient.api.model.GetImageListResult;
import com.v2.clhttpclient.api.model.GetRecentEventListResult;
import com.v2.clhttpclient.api.model.GetSectionSummaryResult;
import com.v2.clhttpclient.api.model.GetTimelineDataListResult;
import com.v2.clhttpclient.api.model.TimelineClipResult;
import com.v2.clhttpclient.api.model.TimelineRegionResult;

import app.cloud.api.TimeRegion;
import app.cloud.api.TimelineCallback;
import app.callback.CredentialChecker;
import app.callback.ResponseCallback;

import java.util.List;

/**
 * desc：网关访问接口
 */
public interface CloudApi extends CredentialChecker {


  /**
   * 获取云文件信息
   */
  void uploadFile(String token, String clientId, String indexId, long time, boolean reverse, String fileType, ResponseCallback<CloudFileInfo> callback);

  /**
   * 删除文件
   *
   * @param callback 回调
   * @param deviceId 设备Id
   * @param indexId  文件索引Id
   */
  void deleteFile(String token, String indexId, long deviceId, String fileType, ResponseCallback<CloudRequestResult> callback);


  /**
   * 获取事件按天分组摘要
   * 说明：返回指定月份的每天的事件摘要。
   *
   * @param callback  回调
   * @param deviceId  设备Id
   * @param eventType 事件类型
   */
  void getEventSummary(String deviceId, int eventType, TimelineCallback<GetEventSummaryResult> callback);

  /**
   * get rtsp or https play url
   */
  String getPlayUrl(String token, String deviceId, String startTime, String endTime);

  /**
   * getImageList
   *
   * @param searchYear  年
   * @param searchMonth 月
   * @param page        页码
   * @param size        一页的大小
   * @param callback    回调
   */
  void getImageList(String searchYear, int searchMonth, long page, long size, TimelineCallback<GetImageListResult> callback);

  /**
   * 查询存在某个类型数据的时间
   * 说明：查询指定天范围内存在某个类型数据的时间。
   *
   * @param callback       回调
   * @param deviceIndexId  设备Id
   * @param cameraIndexId  设备通道Id
   * @param beginTime      开始时间
   * @param needDayTotal   是否返回天合计一般传0
   * @param needAggregate  是否返回连续时间片时间点 一般传0
   */
  void queryTimelineData(String token, String deviceIndexId, String cameraIndexId,
                         TimeRegion timeRegion, long beginTime, int timeType,
                         String needDayTotal, String needAggregate,
                         TimelineCallback<GetTimelineDataListResult> callback);


  /**
   * @param fileId   文件ID
   * @param callback 回调
   * @param newName  新名称
   */
  void renameFile(String token, String clientId, String fileId, String newName, ResponseCallback<CloudRequestResult> callback);

  /**
   * desc接口描述: query time line clip
   *
   * @param videoType 1增量录像 2单次录像
   */
  void getTimelineClips(int videoType, String deviceId, long beginTime, long endTime, boolean reverse, String dataType, boolean queryRecordTime, TimelineCallback<TimelineClipResult> callback);

  /**
   * query share access url
   */
  String getAccessUrl(String iVToken, String linkToken, String fileId);

  /**
   * 删除文件 支持批量
   *
   * @param fileType 1：虚拟目录（文件夹） 2：文件 3：文件和文件夹
   */
  void deleteFiles(String token, String uid, List<String> indexIds, String devId, String fileType, ResponseCallback<CloudRequestResult> callback) throws NoSuchMethodException;

  /**
   * report notify
   */
  void reportEvents(String token, List<EventInfo> eventList, TimelineCallback<CloudRequestResult> callback) throws NoSuchMethodException;

  /**
   * cds clip sum
   */
  void getClipSum(String token, ResponseCallback<ClipSumResult> callback);

  /**
   * 获取云存储信息
   */
  void getClipStorage(String token, ResponseCallback<ClipStorageResult> callback);

  /**
   * get recent clip
   */
  void getRecentEventList(String iVToken, String regionId, int clipSum, String startTime, TimelineCallback<GetRecentEventListResult> callback);

  /**
   * 获取云文件目录内容
   */
  void getClipFileList(String token, long fileId, int page, TimelineCallback<GetClipFileListResult> callback);

  /**
   * 创建文件夹
   */
  void createFolder(String token, String clientId, String folderName, String id, ResponseCallback<CloudRequestResult> callback) throws NoSuchMethodException;

  /**
   * get album list
   */
  void getAlbumList(String token, long page, long size, TimelineCallback<GetAlbumListResult> callback) throws NoSuchMethodException;

  /**
   * 获取相册分享链接
   */
  String getShareUrl(String iVToken, String linkToken, String ivsLinkClientId);

  /**
   * 智能相册-不规则相册生成接口
   */
  void collectAlbum(String token, String clientId, long startTime, long endTime, ResponseCallback<CollectAlbumResult> callback) throws NoSuchMethodException;

  /**
   * 查询存在数据的时间
   *
   * @param resourceId     通道标识或者相册id，通道标识可通过获取设备接口获取，相册id可从获取相册列表接口获取
   * @param type           0人脸时间 1通道时间
   */
  void getFrSummary(String resourceId, int type, TimelineCallback<GetFrSummaryResult> callback);

  /**
   * 检查新相册生成
   */
  void checkNewAlbum(ResponseCallback<CheckNewAlbumResult> callback) throws NoSuchMethodException;

  /**
   * 查询分段的连续时间信息
   *
   * @param clientId   终端下设备Id
   * @param cameraId   通道标识
   */
  void getSectionSummary(String clientId, String cameraId, TimelineCallback<GetSectionSummaryResult> callback);

  /**
   * 追及播放
   *
   * @param backward  0 跳向后通知：播放某个视频完成，已跳向下一个视频 1 播放某个视频失败，已跳向下一个视频
   * @param token     令牌
   * @param clientId  device id
   */
  void queryTimelineDetail(int backward, boolean needNextRecord, String token, String clientId,
                           TimeRegion timeRegion, int timeType, long collectId, boolean returnCurTile,
                           String dataType, String needDayTotal, String needAggregate,
                           String timeIncludePage, String needCheckBreak,
                           TimelineCallback<GetTimelineDataListResult> callback);

  /**
   * 添加云图片到指定相册
   *
   * @param fileId 文件ID
   */
  void addPicsToAlbum(String token, String albumId, long type, long fileId, ResponseCallback<CloudRequestResult> callback) throws NoSuchMethodException;

  /**
   * 获取智能相册云图片列表
   */
  void getAlbumPicList(String token, String albumId, long page, long size, ResponseCallback<GetAlbumPicListResult> callback) throws NoSuchMethodException;

  /**
   * 查询录像时间段
   * 说明：查询录像时间轴信息。
   */
  TimelineRegionResult getTimelineRegion(String token, String resourceType, ResponseCallback<TimelineRegionResult> callback);

  /**
   * 检测令牌是否有效
   */
  boolean checkAccess(String iVToken, String linkToken);

  void shareAlbum(String deviceId, String albumId, boolean shared, long startTime, long endTime, ResponseCallback<CloudRequestResult> callback);


  /**
   * 获取 rtsp rtmp 播放地址
   *
   * @param deviceIndexId 设备索引
   * @param cameraIndexId 通道索引
   */
  void fetchStreamUrl(String token, String deviceIndexId, int cameraIndexId, TimelineCallback<String> callback);

  /**
   * 获取网关链接
   */
  void createShare(String token, String indexId, String link, String cds, long ttl, ResponseCallback<CloudRequestResult> callback);


  /**
   * 获取下载key
   */
  void fetchDownloadKey(String iVToken, String linkToken, long ttl, ResponseCallback<String> callback);

}
