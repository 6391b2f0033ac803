/*
 * Holds one list of strings behind a getter; the list is null when unset.
 */
package com.v2.clhttpclient.api.model;

import java.util.List;

public class GetShopByIdResponse {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
