/*
 * Empty type holding an empty nested OutParam class; neither carries data.
 */
package com.v2.clhttpclient.api.model;

public class GetFileListParam {

    public static class OutParam {
    }
}
