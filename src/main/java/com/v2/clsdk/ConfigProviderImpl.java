/*
 * Implements ApiEnvironment as a bridge to DnsHelper: each getter returns a DnsHelper static value
 * at call time, with no caching or fields here. Instances come only from create(), since the
 * constructor is private. Many getters share one DnsHelper source, so changing that DnsHelper
 * method moves several endpoints at once.
 */
package com.v2.clsdk;

import app.callback.ApiEnvironment;
import com.v2.clsdk.config.DnsHelper;

public class ConfigProviderImpl implements ApiEnvironment
{
	
	private ConfigProviderImpl()
	{
		super();
	}
	
	public static ApiEnvironment create()
	{
		// Each call returns a new instance; the instances are interchangeable because the class
		// has no fields.
		return new ConfigProviderImpl();
	}
	
	@Override
	public String getRawCloudDomain()
	{
		return DnsHelper.getRawCloudDomain();
	}
	
	@Override
	public String getSecondaryUrl()
	{
		return DnsHelper.getSecondaryUrl();
	}
	
	@Override
	public String getMediaUrl()
	{
		return DnsHelper.getMediaUrl();
	}
	
	@Override
	public String getRawMessageDomain()
	{
		return DnsHelper.getRawMessageDomain();
	}
	
	@Override
	public String getTurnUrl()
	{
		return DnsHelper.getTurnUrl();
	}
	
	@Override
	public String getLogUrl()
	{
		return DnsHelper.getLogUrl();
	}
	
	@Override
	public String getAvatarUrl()
	{
		return DnsHelper.getAvatarUrl();
	}
	
	@Override
	public String getRelayIpListUrl()
	{
		return DnsHelper.getRelayIpListUrl();
	}
	
	@Override
	public String getLiveUrl()
	{
		return DnsHelper.getLiveUrl();
	}
	
	@Override
	public String getSnapshotUrl()
	{
		return DnsHelper.getSnapshotUrl();
	}
	
	@Override
	public String getRawStunDomain()
	{
		return DnsHelper.getRawStunDomain();
	}
	
	@Override
	public String getUploadUrl()
	{
		return DnsHelper.getUploadUrl();
	}

	
	@Override
	public String getHostUrl()
	{
		return DnsHelper.getHostUrl();
	}
	
	@Override
	public String getCloudUrl()
	{
		return DnsHelper.getCloudUrl();
	}
	
	@Override
	public String getUpgradeUrl()
	{
		return DnsHelper.getUpgradeUrl();
	}
	
	@Override
	public String getPlaybackUrl()
	{
		return DnsHelper.getPlaybackUrl();
	}
	
	@Override
	public String getBackupUrl()
	{
		return DnsHelper.getBackupUrl();
	}
	
	@Override
	public String getRtmpUrl()
	{
		return DnsHelper.getRtmpUrl();
	}
	
	@Override
	public String getHttpsUrl()
	{
		return DnsHelper.getHttpsUrl();
	}
	
	@Override
	public String getMessageCenterUrl()
	{
		return DnsHelper.getMessageCenterUrl();
	}
	
	@Override
	public String getAlarmUrl()
	{
		return DnsHelper.getAlarmUrl();
	}
	
	@Override
	public String getFeedbackUrl()
	{
		return DnsHelper.getFeedbackUrl();
	}
	
	@Override
	public String getPushUrl()
	{
		return DnsHelper.getPushUrl();
	}
	
	@Override
	public String getStunUrl()
	{
		return DnsHelper.getStunUrl();
	}

	@Override
	public String getDefaultUrl() {
		return DnsHelper.getDefaultUrl();
	}

	@Override
	public String getCdnUrl() {
		return DnsHelper.getCdnUrl();
	}

	@Override
	public String getRelayUrl() {
		return DnsHelper.getRelayUrl();
	}

	@Override
	public String getTokenUrl() {
		return DnsHelper.getTokenUrl();
	}

	@Override
	public String getSignalingUrl() {
		return DnsHelper.getSignalingUrl();
	}

	@Override
	public String getStatusUrl() {
		return DnsHelper.getStatusUrl();
	}

	@Override
	public String getBaseUrl() {
		// getBaseUrl, getServiceUrl, getServiceHost, getLecamServer, getProductUrl,
		// getOpenApiServerUrl and getServiceServerUrl all return DnsHelper.getServiceServerUrl.
		return DnsHelper.getServiceServerUrl();
	}

	@Override
	public String getSmbServerUrl() {
		return DnsHelper.getSmbServerUrl();
	}

	@Override
	public String getIndustryHost() {
		// Returns the same SMB server URL as getSmbServerUrl.
		return DnsHelper.getSmbServerUrl();
	}

	@Override
	public String getServiceUrl() {
		return DnsHelper.getServiceServerUrl();
	}

	@Override
	public String getServiceHost() {
		return DnsHelper.getServiceServerUrl();
	}

	@Override
	public String getServerUrl() {
		// Returns the same value as getHttpsUrl.
		return DnsHelper.getHttpsUrl();
	}

	@Override
	public String getRequestContext() {
		// getRequestContext, getRegionHost and getCoreUrl all return DnsHelper.getCloudServerUrl.
		return DnsHelper.getCloudServerUrl();
	}

	@Override
	public String getCoreServer() {
		// Comes from DnsHelper.getAccountServerUrl.
		return DnsHelper.getAccountServerUrl();
	}

	@Override
	public String getNoticeUrl() {
		// Comes from DnsHelper.getUpnsPnServerUrl.
		return DnsHelper.getUpnsPnServerUrl();
	}

	@Override
	public String getGatewayUrl() {
		return DnsHelper.getGatewayServerUrl();
	}

	@Override
	public String getGbApiServerUrl() {
		return DnsHelper.getGbApiServerUrl();
	}

	@Override
	public String getLecamServer() {
		return DnsHelper.getServiceServerUrl();
	}

	@Override
	public String getAdsUrl() {
		// getAdsUrl, getRegionUrl, getActivityUrl and getActiveUrl all return
		// DnsHelper.getOperateServerUrl.
		return DnsHelper.getOperateServerUrl();
	}

	@Override
	public String getUpdateUrl() {
		// Comes from DnsHelper.getAutoUpdateServerUrl, not from the getUpgradeUrl source used
		// above.
		return DnsHelper.getAutoUpdateServerUrl();
	}

	@Override
	public String getRegionUrl() {
		return DnsHelper.getOperateServerUrl();
	}

	@Override
	public String getProductUrl() {
		return DnsHelper.getServiceServerUrl();
	}

	@Override
	public String getOpenApiServerUrl() {
		return DnsHelper.getServiceServerUrl();
	}

	@Override
	public String getAuthHost() {
		// getAuthHost, getOauthServer and getAuthServerUrl all return DnsHelper.getAuthServerUrl.
		return DnsHelper.getAuthServerUrl();
	}

	@Override
	public String getActivityUrl() {
		return DnsHelper.getOperateServerUrl();
	}

	@Override
	public String getTodoBaseUrl() {
		// Comes from DnsHelper.getRetailServerUrl.
		return DnsHelper.getRetailServerUrl();
	}

	@Override
	public String getRegionHost() {
		return DnsHelper.getCloudServerUrl();
	}

	@Override
	public String getOauthServer() {
		return DnsHelper.getAuthServerUrl();
	}

	@Override
	public String getLookupUrl() {
		// Returns the same status URL as getStatusUrl.
		return DnsHelper.getStatusUrl();
	}

	@Override
	public String getEventHost() {
		return DnsHelper.getEventServerUrl();
	}

	@Override
	public String getDeviceHost() {
		return DnsHelper.getDeviceServerUrl();
	}

	@Override
	public String getDefaultHost() {
		// Comes from DnsHelper.getVisServerUrl, while getDefaultUrl uses DnsHelper.getDefaultUrl.
		return DnsHelper.getVisServerUrl();
	}

	@Override
	public String getCoreUrl() {
		return DnsHelper.getCloudServerUrl();
	}

	@Override
	public String getActiveUrl() {
		return DnsHelper.getOperateServerUrl();
	}

	@Override
	public String getCloudIniPath() {
		// The cloud ini path is DnsHelper.getConfigFilePath.
		return DnsHelper.getConfigFilePath();
	}

	@Override
	public String getServiceServerUrl() {
		return DnsHelper.getServiceServerUrl();
	}

	@Override
	public String getAuthServerUrl() {
		return DnsHelper.getAuthServerUrl();
	}

}
