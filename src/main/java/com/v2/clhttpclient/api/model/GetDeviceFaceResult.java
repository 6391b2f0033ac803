/*
 * Holds an integer code and a list of faces, each a person id with a name behind getters. getData
 * returns the stored list, which is null when never set.
 */
package com.v2.clhttpclient.api.model;

import java.util.List;

public class GetDeviceFaceResult {
    private int code;
    private List<Face> data;

    public int getCode() {
        return code;
    }

    public List<Face> getData() {
        return data;
    }

    public static class Face {
        private String personId;
        private String personName;

        public String getPersonId() {
            return personId;
        }

        public String getPersonName() {
            return personName;
        }
    }
}
