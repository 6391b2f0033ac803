/*
 * Holds a fail flag and message plus nested data with one check id. getData returns null when
 * unset, so guard it before calling getCheckId.
 */
package com.v2.clhttpclient.api.model;

public class GetCheckIdResultInfo {
    private int failflag;
    private String failmsg;
    private Data data;

    public Data getData() {
        return data;
    }

    public int getFailflag() {
        return failflag;
    }

    public String getFailmsg() {
        return failmsg;
    }

    public static class Data {
        private String checkId;

        public String getCheckId() {
            return checkId;
        }
    }
}
