/*
 * Two int mode constants, local 1 and remote 2; cannot be instantiated.
 */
package com.v2.clsdk;

public class ResultFlags
{
    public static final int MODE_LOCAL = 1;

    public static final int MODE_REMOTE = 2;


    private ResultFlags()
    {
        // no instance
    }
}
