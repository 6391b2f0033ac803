/*
 * Probes the network through NetworkProbe and reports what it finds in two ways: as a server-log
 * event 71001 sent through CLGPManager with a fresh request id, and as a JSON string returned to
 * the caller. The probes cover the public IP, the DNS server, the relay version, and whether the
 * CDN, host, relay, update and push URLs can be reached.
 */
package com.v2.clsdk;

import android.text.TextUtils;

import com.v2.clsdk.config.DnsHelper;
import com.privarex.industry.business.fulllink.CLGPManager;
import com.v2.clsdk.elk.ProtoLogManager;
import com.v2.clsdk.model.CLGPNetworkMessage;

import org.json.JSONException;
import org.json.JSONObject;

import network.diagnosis.probe.NetworkProbe;

public class NetworkChecker {
	private final static String networkCheckTag = "NetworkCheck";

	/**
	 * generate the network check result for server log
	 *
	 * @return the check result as a JSON string
	 */
	public static String collectNetworkInfo() throws JSONException {
		// get network check result
		String gwIp = NetworkProbe.getInstance().getPublicIp();
		String dns = NetworkProbe.getInstance().getDnsIp();
		// The version is fetched from a fixed path under the relay URL and then replaces the URL
		// string in the same variable.
		String esdVer = DnsHelper.getRelayUrl() + "/lecam/version";
		esdVer = NetworkProbe.getInstance().getVersion(esdVer);
		String caas = NetworkProbe.getInstance().checkUrl(DnsHelper.getCdnUrl());
		String center = NetworkProbe.getInstance().checkUrl(DnsHelper.getHostUrl());
		String esd = NetworkProbe.getInstance().checkUrl(DnsHelper.getRelayUrl());
		String update = NetworkProbe.getInstance().checkUrl(DnsHelper.getAutoUpdateServerUrl());
		String upns = NetworkProbe.getInstance().checkUrl(DnsHelper.getPushUrl());
		String ping = "";
		// Ping takes the host check result, not the host URL, and is skipped when that result is
		// empty, so ping stays "" in both outputs.
		if (!TextUtils.isEmpty(center)) {
			ping = NetworkProbe.getInstance().ping(center);
		}
		// generate the server log
		CLGPNetworkMessage messageNetWork = (CLGPNetworkMessage) CLGPManager.getInstance().newEventMsg("71001");
		messageNetWork.setPublicIp(gwIp);
		messageNetWork.setDnsIP(dns);
		messageNetWork.setPing(ping);
		messageNetWork.setEsdVersion(esdVer);
		messageNetWork.setCaas(caas);
		messageNetWork.setDns(center);
		messageNetWork.setEsd(esd);
		messageNetWork.setUpdate(update);
		messageNetWork.setUpns(upns);
		CLGPManager.getInstance().onEvent("71001", messageNetWork, ProtoLogManager.generateRequestId());

		// The host check result goes into the event through setDns but has no key in the returned
		// JSON.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("publicIp", gwIp);
		jsonObject.put("dnsAddress", dns);
		jsonObject.put("version", esdVer);
		jsonObject.put("caas", caas);
		jsonObject.put("esd", esd);
		jsonObject.put("update", update);
		jsonObject.put("upns", upns);
		jsonObject.put("ping", ping);
		return jsonObject.toString();
	}

}
