/*
 * Declares a second abstract contract whose methods take Views, MotionEvents, int tuples, a
 * WebResourceRequest with its WebResourceResponse, and a JsResult, and whose A and i take a d_2
 * handle back. d_2.d takes a c_2 and d_2.r returns one. f and t give untyped, name-keyed Object
 * entry points with Bundle arguments.
 */
package com.tencent.smtt.export.external.h.a;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.export.external.interfaces.JsResult;

public interface c_2 {
    /**
     * Fields a through l hold the consecutive codes 0 to 11.
     */
    int a = 0;
    int b = 1;
    int c = 2;
    int d = 3;
    int e = 4;
    int f = 5;
    int g = 6;
    int h = 7;
    int i = 8;
    int j = 9;
    int k = 10;
    int l = 11;
    /**
     * m repeats the value of b, which is 1. A switch over these constants can therefore use only
     * one of the two as a case label, and a received 1 cannot tell them apart.
     */
    int m = 1;

    void A(d_2 webView, String text);

    void B(boolean flag1, boolean flag2);

    void C(WebResourceRequest handler, WebResourceResponse info, int value);

    void D(int value, String text);

    void E();

    void F(String text1, String text2, String text3, int value);

    void G(int value1, int value2);

    void H(String text1, String text2);

    void I();

    void J();

    void K();

    void L(int value1, String text1, String text2, int value2);

    void M(int value);

    void N(boolean flag);

    /**
     * Nothing in the signature ties the String array and the int arrays to one length, so an
     * implementation must handle arrays of different sizes.
     */
    void O(String[] texts, int[] values1, int[] values2, int value);

    void P();

    void Q();

    void R(int value);

    boolean S(String text, String[] texts, ValueCallback<Boolean> callback, boolean flag);

    void T();

    void U();

    void V();

    /**
     * The parameter list matches View.overScrollBy, with a View appended last.
     */
    boolean a(int value1, int value2, int value3, int value4, int value5, int value6, int value7, int value8, boolean flag, View view);

    void b(int value1, int value2, int value3, int value4, View view);

    boolean c(MotionEvent event, View view);

    void d(View view);

    void e(int value1, int value2, boolean flag1, boolean flag2, View view);

    Object f(String name, Bundle bundle);

    boolean g(MotionEvent event, View view);

    boolean h(MotionEvent event, View view);

    boolean i(d_2 webView, String text);

    void invalidate();

    void j(String text1, String text2, boolean flag, String text3);

    void k();

    void l(int value1, int value2, String text, boolean flag);

    boolean m(String text1, String text2);

    void n(int value, String text);

    void o(int value, String text);

    /**
     * Shares its name and parameter list with View.onScrollChanged, but it is a separate abstract
     * method and not an override, because c_2 extends nothing.
     */
    void onScrollChanged(int value1, int value2, int value3, int value4);

    void p(int value1, int value2, int value3);

    void q(String text1, boolean flag, long longValue, String text2, int intValue);

    void r(String[] texts, int[] values1, int[] values2, int[] values3);

    boolean s(String text, JsResult info);

    Object t(String name, Bundle bundle, Object arg1, Object arg2, Object arg3, Object arg4);

    void u();

    void v(String text);

    boolean w();

    void x(int value1, int value2, String text);

    void y();

    void z();
}
