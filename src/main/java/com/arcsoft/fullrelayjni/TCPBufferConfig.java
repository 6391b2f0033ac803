/*
 * Holds connection settings as private fields with setters and mostly matching getters; instances
 * are passed to TCPBufferProxy's native create and AP-mode update calls. Nothing is validated, so
 * a null string stays null. Several fields, such as the purchase paths, product key, flow info,
 * LAN address and locale, have setters but no getters, so only reflection or native field access
 * can read them.
 */
package com.arcsoft.fullrelayjni;

//TCP 配置设置类,
public class TCPBufferConfig 
{    
    private int mode;
    private boolean longtime;
	private String servername;	//服务器地址
	private String streamname;
	private int port;		//端口号
	private boolean encrypt;      //是否加密
	private String deskey;		//加密码
	private int channelno;     //通道号
	private boolean multichannel; //是否为多通道
	private String shareid; //分享码
	private String username; //用户名称
	private String password; //用户密码
	private String devicename; //设备名称
	private String deviceid; //设备ID
	private String roomid;    //房间号
	private String purchaseinitpath; //存放激活文件位置目录
	private String certificatepath; //存放证书文件位置目录
	private String productkey; //产品密钥
	private int playmode;
	
    private  String dstdeviceid; //cid

	private  String cloudtoken;

	private  String unifiedid;

	private  String flowinfo;

    private String lanip;
    private  int lanport;
	private String key;
	private String iv;
	private String locale;

	
	//构造函数
	public TCPBufferConfig (int mode2, boolean longtime2, String servername2, String streamname2,
			int port2, boolean b, String deskey2) 
	{
		// The seven-argument form also fixes playmode to 0 and multichannel to false; channel
		// number, ids and credentials keep their defaults (0 or null) until set.
		setMode(mode2);
		setLongtime(longtime2);
		setServername(servername2);
		setStreamname(streamname2);
		setPort(port2);
		setEncrypt(b);
		setDeskey(deskey2);
		setPlaymode(0);
		setMultichannel(false);
	}
	//设置协议
	public void setMode(int mode) {
		this.mode = mode;
	}	
	//设置链接类型
	public void setLongtime(boolean longtime) {
		this.longtime = longtime;
	}
	//设置服务器
	public void setServername(String servername) {
		this.servername = servername;
	}
	public void setStreamname(String streamname) {
		this.streamname = streamname;
	}
	//设置端口
	public void setPort(int port) {
		this.port = port;
	}	
	//否加密
	public void setEncrypt(boolean encrypt) {
		this.encrypt = encrypt;
	}
	//设置加密key
	public void setDeskey(String deskey) {
		this.deskey = deskey;
	}	
    //设置通道
	public void setChannelno(int channelno)
	{
		this.channelno = channelno;
	}
	//设置分享ID
	public void setShareid(String shareid) 
	{
		this.shareid = shareid;
	}
	
	public void setPurchaseInfo(String purchaseinitpath, String certificatepath)
	{
		this.purchaseinitpath = purchaseinitpath;
		this.certificatepath = certificatepath;
	}
	
	public void setProductInfo(String productkey)
	{
		this.productkey = productkey;
	}
	
	/**
	 * Overwrites all four client fields at once, the same fields the single setters below change;
	 * whichever call runs later wins.
	 */
	public void setClientInfo(String username, String password, String devicename, String deviceid)
	{
		this.username = username;
		this.password = password;
		this.devicename = devicename;
		this.deviceid = deviceid;
	}
	
	public void setRoomid(String roomid)
	{
		this.roomid = roomid;
	}
	
	public TCPBufferConfig() 
	{
		// The field already defaults to false, so this call only makes the single-channel default
		// explicit.
		setMultichannel(false); //默认单通道
	}
	
	public void setMultichannel(boolean multichannel) 
	{
		this.multichannel = multichannel;
	}
		
	public int getMode() 
	{
		return mode;
	}
	
	public boolean getLongtime() 
	{
		return longtime;
	}
	
	public String getServername() 
	{
		return servername;
	}
	
	public String getStreamname() 
	{
		return streamname;
	}
	
	public int getPort() 
	{
		return port;
	}
	
	public boolean getEncrypt() 
	{
		return encrypt;
	}
	
	public String getDeskey() 
	{
		return deskey;
	}
	
	/**
	 * Returns 0 unless setChannelno ran, as neither constructor sets it.
	 */
	public int getChannelno() 
	{
		return channelno;
	}
	
	public boolean getMultichannel() 
	{
		return multichannel;
	}
	
	public String getShareid()
	{
		return shareid;
	}
	
	public String getUsername()
	{
		return username;
	}
	public String getPassword()
	{
		return password;
	}
	
	public String getDstdeviceid() {
		return dstdeviceid;
	}
	
	public String getUnifiedid() {
		return unifiedid;
	}

	public String getCloudtoken() {
		return cloudtoken;
	}

	public String getRoomid()
	{
		return roomid;
	}
	
	public int getPlaymode() 
	{
		// Stays 0 under either constructor until setPlaymode runs.
		return playmode;
	}
	public String getDevicename()
	{
		return devicename;
	}
	public String getDeviceid()
	{
		return deviceid;
	}

	public String getKey()
	{
		return key;
	}

	public String getIv()
	{
		return iv;
	}
	
	public void setPlaymode(int playmode) 
	{
		this.playmode = playmode;
	}
	
	/**
	 * Sets three identity fields in one call; each one can also be set alone with setDstdeviceid,
	 * setUnifiedid or setCloudtoken.
	 */
	public void setPrivateIdConf(String dstDeviceId,String unifiedId,String cloudToken)
	{
		this.dstdeviceid = dstDeviceId;
		this.unifiedid = unifiedId;
		this.cloudtoken = cloudToken;
	}

	public void setShareIdConf(String unifiedId)
	{
		// Stores its argument in shareid, not unifiedid, so it acts like setShareid; whichever of
		// the two runs last decides the value.
		this.shareid = unifiedId;
	}

    public void setDstdeviceid(String dstdeviceid) {
        this.dstdeviceid = dstdeviceid;
    }

    public void setUnifiedid(String unifiedid) {
        this.unifiedid = unifiedid;
    }

    public void setCloudtoken(String cloudtoken) {
        this.cloudtoken = cloudtoken;
    }

	/**
	 * flowinfo has no getter; TCPBufferProxy also offers AM_Tcp_Buffer_Set_FlowInfo, which takes
	 * the string directly with a handle.
	 */
	public void setFlowinfo(String flowinfo) {
		this.flowinfo = flowinfo;
	}

	/**
	 * Sets the LAN address pair; neither has a getter, so lanip stays null and lanport 0 unless
	 * this runs.
	 */
	public void setLanModeParam(String ip, int port)
	{
		lanip = ip;
		lanport = port;
	}

	/**
	 * Stores the pair that getKey and getIv read back; until this is called both return null.
	 */
	public void setAPModeParam(String aeskey, String aesiv)
	{
		key = aeskey;
		iv = aesiv;
	}

	public void setDevicename(String devicename) {
		this.devicename = devicename;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	/**
	 * locale has no getter in Java code.
	 */
	public void setLocale(String locale) {
		this.locale = locale;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
