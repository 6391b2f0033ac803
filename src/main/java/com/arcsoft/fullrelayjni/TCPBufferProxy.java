/*
 * Binds the native relay and P2P libraries: a static block loads them, AM_Tcp_Buffer_Create turns
 * a TCPBufferConfig into a handle held as a long, and most other natives take that handle back.
 * The integer constants are result codes. Native events come back through the private JNICB
 * methods, which route them to three static TCPBufferCallback slots filled by the static setters.
 * Because the slots are static, one listener per slot serves every instance in the process.
 */
package com.arcsoft.fullrelayjni;

import java.net.InetAddress;

//提供设置callback接口的方法
public class TCPBufferProxy {

    /**
     * 0 means success and every failure code is negative, running from -1 to -39 with no gaps, so
     * a caller can test result < 0 for failure.
     */
    public final static int Error_OK = 0;
    public final static int CREATETHREADERROR = -1;
    public final static int TSPARAMERROR = -2;
    public final static int ALLOCATEMEMERROR = -3;
    public final static int CREATEMUTEXERROR = -4;
    public final static int CREATECTXERROR = -5;
    public final static int CREATESOCKETERROR = -6;
    public final static int CONNECTSOCKETERROR = -7;
    public final static int CREATESSLERROR = -8;
    public final static int ATTACHLINEERROR = -9;
    public final static int CONNECTSSLERROR = -10;
    public final static int SERIALIZEMSGERROR = -11;
    public final static int SSLWRITEERROR = -12;
    public final static int SSLREADERROR = -13;
    public final static int RESPONSEERROR = -14;
    public final static int PARSEMSGERROR = -15;
    public final static int PACKAGEHEADERERROR = -16;
    public final static int SOCKETNONBLOCKINGERROR = -17;
    public final static int SOCKETERRORNOTZERO = -18;
    public final static int SOCKETERRORSELECT = -19;
    public final static int SOCKETERRORSELECTTIMEOUT = -20;
    public final static int SOCKETBLOCKINGERROR = -21;
    public final static int SERVERMAXCONNECTION = -22;
    public final static int STATEBUFFERSTART = -23;
    public final static int STATEBUFFEREND = -24;
    public final static int LOOKUPSERVERERROR = -25;
    public final static int OAUTHERROR = -26;
    public final static int CLOUDDEVICESTATUSERROR = -27;
    public final static int NO_IPCAM_ONLINE_2009 = -28;
    public final static int CURRENTTRIALVERSION = -29;
    public final static int HEADLENERROR = -30;
    public final static int EQUIPMENTEXPIRED = -31;
    public static final int FILEPLAYBACKFINISHED = -32;
    public static final int INVALIDPARAMS = -33;
    public static final int SDCARD_TIMEOUT = -34;
    public static final int RAW_FILE_END = -35;
    public static final int GET_THUMBNAIL_ERROR = -36;
    public static final int QUERY_DATA_TIME_OUT = -37;
    public static final int GET_DEVICELIST_ERROR = -38;
    public static final int SDCARD_UNPLUGGED = -39;


//  地址类型 （服务器分配公网ip 还是客户端直接从服务器列表获取）
    public final static int TCPBUFFER_ASSIGN_RELAY_IP = 0;
    /**
     * The address-type choice has exactly two values, 0 and 1.
     */
    public final static int TCPBUFFER_GET_RELAY_IP_LIST = 1;


    //产生.so加载
    static {
        // Runs once when the class initializes, loading the libraries in the listed order; if one
        // is missing, UnsatisfiedLinkError aborts initialization, the later libraries are not
        // loaded, and every native here becomes unusable.
        System.loadLibrary("mv3_platform");
        System.loadLibrary("mv3_common");
        System.loadLibrary("p2p");
        System.loadLibrary("P2PWrapper");
        System.loadLibrary("privarexP2P");
        System.loadLibrary("tcpbuffer");
        // AudioBufferProxy loads no library itself; within these files this line is the only place
        // audiobuffer is loaded.
        System.loadLibrary("audiobuffer");
        System.loadLibrary("protobuf");
    }




    native public void AM_Tcp_Buffer_Add_Audiobuffer(long handle, long ext_audiobuffer_handle);
    native public void AM_Tcp_Buffer_Remove_Audiobuffer(long handle);
    /**
     * Returns a long handle that the other instance natives take as their first argument; how a
     * failure shows in that value is decided on the native side.
     */
    native public long AM_Tcp_Buffer_Create(TCPBufferConfig config, int nPlatform);
    native public int AM_Tcp_Buffer_Destroy(long handle);
    native public int AM_Tcp_Buffer_Send_Servermsg(long handle, String msgtype, int channel, int len);
    /**
     * bufferlen is passed alongside the array rather than taken from msgbuffer.length.
     */
    native public int AM_Tcp_Buffer_Send_Buffermsg(long handle, byte[] msgbuffer, int bufferlen, int nFrameType);
    native public int AM_Tcp_Buffer_Send_Message_Cmd(long handle, int nType, int nMessageID, String strMessage, byte[] pBuffer, int nBufferLen, int nFlag);
    /**
     * requIn and responOut are typed Object, so the compiler checks nothing; a type that does not
     * match what the native side expects shows up only at run time.
     */
    native public int AM_Tcp_Buffer_Get_Timeline_Event_List(long handle, String request, boolean isNeedFilter, Object requIn, Object responOut, String externDeviceid);
    native public int AM_Tcp_Buffer_Get_Timeline_Section_List(long handle, String request, int project, Object requIn, Object responOut, String externDeviceid);
    native public int AM_Tcp_Buffer_Create_MediaStream(long handle, TCPBufferMedia mediaAttribute, long nMediaType);
    public native void AM_Tcp_Buffer_Start_Playback(long handle, boolean bMain, long ulTimestamp, int iChannelNo, String strExternDeviceId, String strAuthorization);
    public native void AM_Tcp_Buffer_Start_Playback_Speed(long handle, boolean bMain, long ulTimestamp, int iChannelNo, String strExternDeviceId, String strAuthorization, int nSpeed);
    native public int AM_Tcp_Buffer_Send_MediaStream(long handle, int nStreamFunction, long nTime, byte[] buffer);
    native public int AM_Tcp_Buffer_Destroy_MediaStream(long handle);
    native public int AM_Tcp_Buffer_Send_Playback_Ctrl(long handle, boolean bPause, int nSpeed);
    native public void AM_Tcp_Buffer_Stop_Playback(long handle, int ulChannelNumber, String strExternDeviceId);
    native public void AM_Tcp_Buffer_Set_Callback(long handle, boolean bToggle);
    native public int AM_Tcp_Buffer_Send_EGB_Message(long handle, String szDeviceID, String szMessage, int nSend);
    native public int AM_Tcp_Buffer_Send_APP_Message(long handle, String szDeviceID, int nSend, String szMessage);
    native public void AM_Tcp_Buffer_Set_FlowInfo(long handle, String strFlowInfo);
    native public void AM_Tcp_Buffer_Pre_Setup_P2P_Channel(long handle, String in_strExternDeviceId);
    /**
     * Takes no handle, so the online flag is not bound to any one instance.
     */
    native public void AM_Tcp_Buffer_Set_NetworkStatus(boolean bOnline);
    native static public int AM_Tcp_Buffer_Init(final TCPBufferInit tcpBufferInit);
    native public int AM_Tcp_Buffer_Set_Callback_UserData(long handle, long userData);
    native public void AM_Tcp_Buffer_AudioTalk_NoticeStatus(long handle, int nTalkStatus);
    native public int AM_Tcp_Buffer_Update_APMode_Param(long handle, final TCPBufferConfig apModeParam);
    native public int AM_Tcp_Buffer_Get_Current_Chn_Mode(long handle);
    native public int AM_Tcp_Buffer_Remote_Suspend(long handle);
    native public byte[] AM_Tcp_Buffer_Get_Devicelist(long handle,String external_deviceid);
    native public void AM_Tcp_Buffer_Release_Devicelist(long handle, byte ppDeviceLists[]);
    native public void AM_Tcp_Buffer_Relase_Thumbnail(long handle, byte[] ppThumbNail);
    /**
     * live_event is typed Object; a LiveEvent instance type-checks here, and so would any other
     * object.
     */
    native public int AM_Tcp_Buffer_Attach_Live_Event(long handle, Object live_event, int target);
    /**
     * Option carries only time_out, which is the one value passed along with the handle.
     */
    native public byte[] AM_Tcp_Buffer_Get_Water_Mark_Picture(long handle, Option option);
    native public int AM_Tcp_Buffer_Send_Xmpprelaymsg(long handle,
                                                      String pszMessage,
                                                      String pszVop,
                                                      boolean bLeaveAtOnce,int nPackModal,
                                                      boolean bExtFlag,
                                                      int nMessageID,
                                                      int nLoginID,
                                                      boolean bToPhone,
                                                      int nIpCamID,
                                                      String szFromId,
                                                      String szRandIds,
                                                      int nRandIdsSize);
    native public int AM_Tcp_Buffer_Send_Shared_List_Message(long handle, String szDeviceID, int szUserID);
    native public boolean AM_Tcp_Buffer_Add_Ext_CommonCb(long handle, int nExtAuth);

/**
 *  查询存储容量相关信息
 * @param handle 当前TCPBuffer对象
 * @param sdcard_usages 返回的存储容量相关信息
 * @param strDeiveId  设备ID
 * @param strAuthorization 鉴权信息
 */
    native public int AM_Tcp_Buffer_Query_SDCardInfo(long handle, Object sdcard_usages, String strDeiveId, String strAuthorization);

    /**
     *  停止存储容量查询
     * @param handle 当前TCPBuffer对象
     * @return 结果码
     */
    native public int AM_Tcp_Buffer_Stop_SDCard_Query(long handle);

    /**
     *  尝试重连
     * @param handle 当前TCPBuffer对象
     * @return 结果码
     */
    native public int AM_Tcp_Buffer_Try_Reconnect(long handle);

    /**
     * 得到IPCAM端的时间戳
     * @param handle 当前TCPBuffer对象
     */
    native public long AM_Tcp_Buffer_Get_IPCameTime(long handle);

    /**
     * 重连时更新lan的地址
     * @param lan_ip String Type 局域网IP地址
     * @param lan_port int 局域网端口
     */
    native public void AM_Tcp_Buffer_Update_Lan_Address(long handle, String lan_ip, int lan_port);

    /**
     * 新事件列表查询接口
     * @param handle 当前TCPBuffer对应handle
     * @param type 表示新事件类型
     * @param start_time 查询开始时间
     * @param end_time 查询结束时间
     * @param detail 是否需要详细信息
     * @param option  查询选项
     * @return 事件列表查询结果
     */
    native public Event AM_Tcp_Buffer_get_event_list(long handle, int type, long start_time, long end_time, int detail, Option option);

    /**
     * 获取缩略图
     * @param handle TCPBuffer对应handle
     * @param width 需要的图片宽
     * @param height 需要的图片高
     * @param fileid 文件id
     * @param platform 平台
     * @return 查询结果
     */
    native public byte[] AM_Tcp_Buffer_Get_Thumbnail(long handle, int width, int height, String fileid, String platform);

    /**
     *   更新中继地址
     * @param handle TCPBuffer对应handle
     * @param szServerIP 服务器地址
     */
    native public void AM_Tcp_Buffer_Update_Relay_Address(long handle, String szServerIP, int systemTime);

    //获取版本号
    native static public String AM_Tcp_Buffer_Get_Version();

    //设置tcpbuffer的日志级别
    native static public void AM_Tcp_Buffer_Set_Loglevel(int level);

    /**
     * Static and takes no handle, so the logger is not tied to any one instance's handle.
     */
    native static public void AM_Tcp_Buffer_Set_Global_LogCallback(TCPBufferLoggerCallback tcpBufferLoggerCallback);

    //反初始化
    native static public int AM_Tcp_Buffer_Uninit();

    native public long AM_P2P_Buffer_Init(long ulInstance, int eIPCScriptPath);
    native public int AM_P2P_Buffer_Uninit(long ulInstance);
    native public int AM_P2P_Buffer_Add_AudioBuffer(long ulInstance, long ulAudioSessionID, final String szExternID);
    native public void AM_P2P_Buffer_Remove_AudioBuffer(long ulInstance);

    /**
     * All three slots are public and static: any caller can replace them, the latest assignment
     * wins for every instance, and null turns off dispatch for that slot.
     */
    public static TCPBufferCallback cbTCPBuffer = null;
    public static TCPBufferCallback cbWebSocket = null;
    public static TCPBufferCallback cbVideoCall = null;

    private void JNICBTCPBuffer(int ptfId, String buf, long ulParam2)
    {
        // Reads the field once into a local, so a concurrent SetTCPBufferCB(null) between the
        // check and the call cannot cause a NullPointerException.
        TCPBufferCallback cb = cbTCPBuffer;
        if(null != cb)
        {
            cb.HandleTCPBufferCB(ptfId, buf, ulParam2);
        }
    }

    private void JNICBInternalTCPBuffer(int ptfId, String buf, long ulParam2)
    {
        // Routes by platform id: 0 goes to the websocket slot, 1 goes to the TCP slot, and any
        // other id, say 2, is dropped.
        if(0 == ptfId)
        {
            if(null != cbWebSocket)
            {
                cbWebSocket.HandleTCPBufferCBInternal(ptfId, buf, ulParam2);
            }
        }
        else if(1 == ptfId)
        {
            if(null != cbTCPBuffer)
            {
                cbTCPBuffer.HandleTCPBufferCBInternal(ptfId, buf, ulParam2);
            }
        }
    }

    private void JNICBCommonTCPBuffer(String buf, long ulParam2)
    {
        // Common events go to the TCP slot; the websocket and video-call variants below differ
        // only in which slot they read.
        if(null != cbTCPBuffer)
        {
            cbTCPBuffer.HandleTCPBufferCBCommon(buf, ulParam2);
        }
    }

    private void JNICBWebsocketTCPBuffer(String buf, long ulParam2)
    {
        // Same shape as the common dispatcher but reads the websocket slot, so a listener set only
        // with SetTCPBufferCB never sees these events.
        if(null != cbWebSocket)
        {
            cbWebSocket.HandleTCPBufferCBCommon(buf, ulParam2);
        }
    }

    private void JNICBVideoCallTCPBuffer(String buf, long ulParam2)
    {
        // Reads the video-call slot, which only SetVideoCallCB fills.
        if(null != cbVideoCall)
        {
            cbVideoCall.HandleTCPBufferCBCommon(buf, ulParam2);
        }
    }


    private void JNICBTypeTCPBuffer(int ptfId, int nMessageID2, String strMessageID, byte[] pMessage, long handle)
    {
        // Forwards the type event with its message id, string id and payload bytes; the last
        // argument reaches the handler as ulParam2.
        if(null != cbTCPBuffer)
        {
            cbTCPBuffer.HandleTCPBufferCBType(ptfId, nMessageID2, strMessageID, pMessage, handle);
        }
    }

    static public void SetTCPBufferCB(TCPBufferCallback cb)
    {
        // Neither setter checks its argument, so passing null clears that slot.
        cbTCPBuffer = cb;
    }

    static public void SetWebSocketCB(TCPBufferCallback cb)
    {
        cbWebSocket = cb;
    }

    static public void SetVideoCallCB(TCPBufferCallback cb)
    {
        cbVideoCall = cb;
    }

    public String getHostByNameTCPBuffer(String domain){
        // Resolves the name with InetAddress.getByName, which may block on a DNS lookup, and
        // returns the resolved address as text; any failure, such as an unknown host, yields null
        // instead of an exception. A numeric address string comes back without a lookup.
        String ipStr = null;
        try{
            InetAddress address = InetAddress.getByName(domain);
            ipStr = address.getHostAddress();
        }catch (Exception e){
            return null;
        }
        return ipStr;
    }

    public void JNICBTCPBufferLog(String buf, long ulParam2)
    {
        // Public, unlike the other dispatchers, and routed to the websocket slot only; with that
        // slot empty the log line is dropped.
        if(null != cbWebSocket)
            cbWebSocket.HandleTCPBufferCBLog(buf, ulParam2);
    }

}
