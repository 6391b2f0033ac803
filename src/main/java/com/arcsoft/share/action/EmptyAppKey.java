/*
 * An AppKey built with an empty string for each of its three constructor arguments.
 */
package com.arcsoft.share.action;

public class EmptyAppKey extends AppKey {
    public EmptyAppKey() {
        super("", "", "");
    }
}
