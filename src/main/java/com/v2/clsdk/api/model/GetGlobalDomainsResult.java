/*
 * A global domain list reply with an int code and a data object holding two separate DnsDomain
 * lists, abroad_services and domestic_services. A caller reads whichever list it needs through the
 * matching getter.
 */
package com.v2.clsdk.api.model;

import com.v2.clsdk.model.DnsDomain;

import java.util.List;

public class GetGlobalDomainsResult {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<DnsDomain> abroad_services;
        private List<DnsDomain> domestic_services;

        public List<DnsDomain> getAbroad_services() {
            return abroad_services;
        }

        public List<DnsDomain> getDomestic_services() {
            return domestic_services;
        }
    }
}
