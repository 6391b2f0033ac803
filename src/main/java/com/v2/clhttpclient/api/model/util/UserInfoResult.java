/*
 * Plain holder for a fail flag, a fail message and a raw data string, with getters and setters and
 * no validation.
 */
package com.v2.clhttpclient.api.model.util;

import java.util.Locale;

public class UserInfoResult {
	int failflag;
	String failmsg;
	String data;

	public String getData() {
		return data;
	}

	public int getFailflag() {
		return failflag;
	}

	public String getFailmsg() {
		return failmsg;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setFailflag(int failflag) {
		this.failflag = failflag;
	}

	public void setFailmsg(String failmsg) {
		this.failmsg = failmsg;
	}

	@Override
	public String toString() {

		// Prints only failflag and failmsg and leaves data out; Locale.CHINA fixes how %d is
		// rendered.
		return String.format(Locale.CHINA, "[failflag=%d, failmsg=%s]", failflag, failmsg);
	}
}
