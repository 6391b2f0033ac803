/*
 * One callback taking a check flag and a list of DnsDomain results.
 */
package com.v2.clsdk;

import com.v2.clsdk.model.DnsDomain;

import java.util.List;

public interface DnsCallback{
	void onDnsResult(boolean isChecked, List<DnsDomain> DnsDomain);
}
