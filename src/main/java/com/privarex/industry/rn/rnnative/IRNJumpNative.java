/*
 * Contract for opening a native player page from an Activity.
 */
package com.privarex.industry.rn.rnnative;

import android.app.Activity;

import lanrenix.HybridMessage;

public interface IRNJumpNative {
    void jumpPlayerPage(Activity activity, HybridMessage mMessageDescovery);
}
