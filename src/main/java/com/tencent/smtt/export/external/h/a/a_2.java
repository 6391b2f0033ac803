/*
 * Declares a contract with no method bodies, so every method is implicitly public and abstract and
 * every field is a constant. Many of its methods receive a d_2 handle along with an
 * IX5WebViewBase.HitTestResult, a JsResult, a String map, or an Android Message or ValueCallback.
 * d_2.t0 accepts an a_2 and d_2.W0 returns one.
 */
package com.tencent.smtt.export.external.h.a;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.MediaAccessPermissionsCallback;

import java.util.HashMap;

public interface a_2 {
    /**
     * These three distinct negative values are compile-time constants, so a class that reads them
     * keeps the old values until it is rebuilt.
     */
    int a = -3;
    int b = -2;
    int c = -1;

    void A(String text);

    void B(View view, ViewGroup.LayoutParams params);

    void C();

    void D(d_2 webView);

    /**
     * Takes both a String ValueCallback and a boolean return, so an implementation can answer
     * later through the callback, separately from the flag it returns.
     */
    boolean E(ValueCallback<String> callback, String text1, String text2, String text3, String text4, String text5, boolean flag);

    Context F();

    boolean G(Runnable runnable);

    void H(d_2 webView, IX5WebViewBase.HitTestResult entry);

    /**
     * Untyped entry point keyed by a String name with Bundle arguments, the same shape as c_2.f
     * and d_2.H0; callers must cast the Object it returns.
     */
    Object f(String name, Bundle bundle);

    void g(d_2 webView, HashMap<String, String> map);

    void h(d_2 webView);

    void i(int value);

    void j(d_2 webView, IX5WebViewBase.HitTestResult entry, Bundle bundle);

    void k();

    boolean l(String text1, String text2, String text3, boolean flag, Message message);

    void m();

    void n(long value);

    void o(ValueCallback<Uri[]> callback, String text1, String text2);

    void p();

    boolean q(String text, long value, MediaAccessPermissionsCallback handler);

    boolean r(d_2 webView, String text1, String text2, JsResult info);

    void s();

    void t(String text);

    void u();

    Object v();

    void w(d_2 webView, HashMap<String, String> map);

    void x();

    void y(HashMap<String, String> map);

    View z();
}
