/*
 * Caches the privilege list from the login result and answers permission checks by scanning it.
 * Each check walks the list and compares one field of each entry, type or code, with the string an
 * enum constant carries, returning true on the first exact match. The instance is created on the
 * first getInstance call and starts with an empty list until setPrivileges supplies one.
 */
package app.cloud.manager;

import com.v2.clhttpclient.api.model.LoginResult;

import java.util.ArrayList;

public class PrivilegeManager {

  /**
   * Starts empty; if setPrivileges is given null, every check returns false.
   */
  private ArrayList<LoginResult.LoginResultBean.PrivListBean> privileges = new ArrayList<>();

  private static PrivilegeManager instance;

  private PrivilegeManager() {
  }

  public static PrivilegeManager getInstance() {
    if (instance == null) {
      instance = new PrivilegeManager();
    }
    return instance;
  }


  /**
   * 判断是否有权限类型
   *
   * @param privilegeType 权限类型
   * @return bool
   */
  public boolean hasPrivilegeType(PrivilegeType privilegeType) {
    if (privileges != null) {
      for (LoginResult.LoginResultBean.PrivListBean bean : privileges) {
        // Matches on the wire string, so an entry with type "cloudStore" satisfies
        // PrivilegeType.CloudStore.
        if (bean.getType().equals(privilegeType.toString())) {
          return true;
        }
      }
    }
    return false;
  }


  /**
   * 判断是否有权限
   *
   * @param privilegeCode
   * @return bool
   */
  public boolean hasPrivilegeCode(PrivilegeCode privilegeCode) {
    if (privileges != null) {
      for (LoginResult.LoginResultBean.PrivListBean bean : privileges) {
        // Plain equality, so wildcard codes are not expanded: holding "videoControl:*" does not
        // make a check for VideoControl_Live true, and a caller wanting both must test each code.
        if (bean.getCode().equals(privilegeCode.toString())) {
          return true;
        }
      }
    }
    return false;
  }

  @Deprecated
  public boolean hasPrivilegeCodeString(String privilegeCode) {
    if (privileges != null) {
      for (LoginResult.LoginResultBean.PrivListBean bean : privileges) {
        if (bean.getCode().equals(privilegeCode)) {
          return true;
        }
      }
    }
    return false;
  }


  public void setPrivileges(ArrayList<LoginResult.LoginResultBean.PrivListBean> privList) {
    // Stores the caller's list itself, so later changes to that list show up in the checks.
    this.privileges = privList;
  }

  /**
   * 权限类型
   */
  public enum PrivilegeType {

    CompanyManage("companyManage"),
    AttendanceManage("attendanceManage"),
    VideoControl("videoControl"),
    CloudStore("cloudStore"),
    ZBGL("zbgl"),
    ;

    private final String value;

    PrivilegeType(String privilegeCode) {
      this.value = privilegeCode;
    }


    /**
     * Returns the lower-case wire value that the checks compare against; name() still gives the
     * constant name.
     */
    @Override
    public String toString() {
      return this.value;
    }
  }

  /**
   * @Description 权限码
   */
  public enum PrivilegeCode {
    VideoControl_All("videoControl:*"),
    VideoControl_Live("videoControl:live"),
    VideoControl_Playback("videoControl:playback"),
    VideoControl_Message("videoControl:message"),
    VideoControl_VideoDownload("videoControl:videoDownload"),
    VideoControl_PtzControl("videoControl:ptzControl"),
    VideoControl_VoiceTalk("videoControl:voiceTalk"),

    // 巡更
    VideoPatrol_All("videoPatrol:*"),

    // 资源管理
    ResourceManage_All("resourceManage:*"),
    /**
     * The "resourceManageV2" prefix differs from ResourceManage_All's "resourceManage:*", so under
     * exact matching the two are unrelated codes.
     */
    ResourceManage_OrgManage("resourceManageV2:orgManage"),
    @Deprecated
    ResourceManage_UserManage("resourceManage:userManage"),
    @Deprecated
    ResourceManage_RoleManage("resourceManage:roleManage"),
    ResourceManage_DeviceManage("resourceManageV2:deviceManage"),

    // 地图
    MapManager_ALL("mapManage:*"),
    MapManager_Map("mapManage:mapSetting"),

    // 人脸
    FaceManage_ALL("faceManage:*"),
    FaceManager_RECOGNIZATION("faceManage:recognition"),
    SuperviseInspect_VideoEvent("superviseInspect:videoEvent"),
    FaceManager_LIBRARY("faceManage:library"),


    // 客流统计
    CustomerManage_EnterStoreRecord("customerManage:enterStoreRecord"),
    CustomerManage_ALL("customerManage:*"),

    // 企业应用管理
    CompanyManage_ALL("companyManage:*"),
    CompanyManage_userManage("companyManage:userManage"),
    CompanyManage_roleManage("companyManage:roleManage"),
    // 套餐管理
    PackageManage_packageQuery("packageManage:packageQuery"),

    // 智播管理
    ZBGL_live("zbgl:live"),
    ;

    private final String value;

    PrivilegeCode(String codeString) {
      this.value = codeString;
    }


    @Override
    public String toString() {
      return this.value;
    }
  }


}
