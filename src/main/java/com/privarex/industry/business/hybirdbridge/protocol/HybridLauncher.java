/*
 * Provides an entry point whose main method does nothing when run.
 */
package com.privarex.industry.business.hybirdbridge.protocol;

public class HybridLauncher {

    public static void main(String[] args){
    }
}
