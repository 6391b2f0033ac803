// Stand-in for the Tencent QQ open SDK (not served): plays the QQ client; keeps each share bundle it is handed in SHARED.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QQShare {
    public static final List<Bundle> SHARED = new CopyOnWriteArrayList<>();

    public QQShare(Context context, QQToken token) {
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        SHARED.add(params);
    }
}
