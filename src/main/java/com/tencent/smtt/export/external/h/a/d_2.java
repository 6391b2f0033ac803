/*
 * Declares the largest abstract contract in the package, which the other three interfaces connect
 * to. b_2 is returned by M0, c_2 is taken by d and returned by r, and a_2 is taken by t0 and
 * returned by W0. In turn, a_2 and c_2 methods take d_2 values as parameters. The remaining
 * methods are mostly void calls taking Strings, Messages, Drawables, Bitmaps, Canvases and
 * listener interfaces, plus getters for IX5WebViewClient, IX5WebChromeClient, history items and
 * image info.
 */
package com.tencent.smtt.export.external.h.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.tencent.smtt.export.external.interfaces.ISelectionInterface;
import com.tencent.smtt.export.external.interfaces.IX5ScrollListener;
import com.tencent.smtt.export.external.interfaces.IX5WebBackForwardListClient;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.IX5WebHistoryItem;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.export.external.interfaces.IX5WebViewClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface d_2 {
    /**
     * Four groups of three constants, a–c, d–f, g–i and j–l, each reuse the values 0, 1 and 2. An
     * int parameter alone therefore cannot show which group a caller drew its value from.
     */
    int a = 0;
    int b = 1;
    int c = 2;
    int d = 0;
    int e = 1;
    int f = 2;
    int g = 0;
    int h = 1;
    int i = 2;
    int j = 0;
    int k = 1;
    int l = 2;

    void A(IX5WebBackForwardListClient listener);

    void A0(Drawable drawable);

    /**
     * A1, L0 and y1 share the same signature of three Strings and a Message, so passing arguments
     * to the wrong one of them still compiles.
     */
    void A1(String text1, String text2, String text3, Message message);

    void B(Canvas canvas, boolean flag1, boolean flag2);

    void B0(int value);

    int B1();

    int C();

    void C0(int value);

    void C1(boolean flag);

    boolean D();

    boolean D0();

    void D1(Drawable drawable);

    void E();

    void E0(View view, ViewGroup.LayoutParams params);

    void E1(boolean flag);

    boolean F(Bitmap.Config config, String text, boolean flag, int value1, int value2);

    Point F0();

    void F1(CharSequence text);

    void G(String text, int value1, int value2, Map<String, String> map);

    int G0();

    String G1();

    boolean H();

    /**
     * Name-keyed Object entry point with Bundle arguments, matching a_2.f and c_2.f; the result
     * must be cast.
     */
    Object H0(String name, Bundle bundle);

    void H1();

    void I(String text);

    boolean I0();

    void I1(IX5ScrollListener listener);

    void J();

    void J0(int value);

    void J1();

    void K();

    void K0(String text, boolean flag, int value, ValueCallback<String> callback);

    void L(int value);

    void L0(String text1, String text2, String text3, Message message);

    void M(boolean flag);

    b_2 M0();

    void N(int value);

    void N0(boolean flag);

    int O();

    void O0(ISelectionInterface listener);

    boolean P();

    boolean P0();

    boolean Q();

    void Q0(int value);

    void R();

    void R0();

    void S(boolean flag);

    void S0(String text1, String text2);

    void T(String text1, String text2, String text3, String text4, String text5, Map<String, String> map);

    void T0(int value);

    void U(String text);

    void U0();

    boolean V();

    void V0(Context context);

    void W(boolean flag);

    a_2 W0();

    boolean X();

    String X0();

    Drawable Y(int value, boolean flag);

    boolean Y0(Canvas canvas, boolean flag);

    void Z(String text, int value1, int value2);

    boolean Z0();

    void a(int value);

    boolean a0();

    void a1(String text1, String text2, String text3, String text4, String text5);

    void b(int value1, int value2);

    IX5WebViewClient b0();

    boolean b1();

    boolean c();

    String c0();

    int c1();

    /**
     * Pairs with r, which returns a c_2, the same type this method accepts.
     */
    void d(c_2 client);

    void d0();

    void d1(Message message);

    void e(boolean flag);

    void e0();

    Drawable e1(Drawable drawable, int value, Bitmap.Config config);

    void f(int value);

    /**
     * Because Java arrays are passed by reference, an implementation can write results back into
     * the caller's boolean array.
     */
    void f0(int value, boolean[] flags);

    boolean f1(int value);

    void g(String text1, int value, String text2, String text3);

    void g0(Drawable drawable);

    void g1(int value1, int value2, boolean flag);

    void h(int value);

    void h0(String text, Message message);

    void h1(boolean flag, int value);

    void i(int value1, int value2);

    void i0();

    void i1(String text, List<String> list, boolean flag);

    void j(String text, Message message);

    int j0();

    IX5WebChromeClient j1();

    void k();

    ArrayList<IX5WebViewBase.ImageInfo> k0();

    /**
     * Takes a Bitmap, four booleans, two floats and a trailing Runnable; passing the Runnable lets
     * an implementation run code later instead of returning a value.
     */
    void k1(Bitmap bitmap, boolean flag1, boolean flag2, boolean flag3, boolean flag4, float value1, float value2, Runnable runnable);

    void l(String text1, String text2, String text3, Map<String, String> map);

    void l0(String text);

    void l1();

    void m(Bitmap bitmap1, Bitmap bitmap2, int value1, int value2);

    void m0(int value1, int value2, int value3, int value4, int value5, int value6, Drawable drawable1, Drawable drawable2, Drawable drawable3);

    void m1(String text, boolean flag);

    void n(int value);

    void n0(int value1, int value2);

    void n1(int value);

    void o();

    void o0(CharSequence text);

    boolean o1();

    void p();

    int p0();

    String p1();

    void q(Canvas canvas, boolean flag1, boolean flag2, boolean flag3, boolean flag4);

    void q0(String text);

    void q1();

    c_2 r();

    Bundle r0();

    void r1();

    void s();

    int s0();

    void s1(boolean flag);

    /**
     * Takes a bare int, so the type system accepts any value, including values that are not among
     * the constants above.
     */
    void setRenderMode(int mode);

    void t(boolean flag);

    /**
     * Pairs with W0, which returns an a_2, the same type this method accepts.
     */
    void t0(a_2 client);

    void t1();

    void u();

    int u0();

    void u1(Message message);

    void v();

    void v0(Drawable drawable);

    void v1(boolean flag);

    void w();

    void w0(boolean flag);

    void w1();

    void x(int value1, int value2);

    void x0();

    /**
     * Looks up an IX5WebHistoryItem by int; nothing in the signature bounds the index.
     */
    IX5WebHistoryItem x1(int value);

    void y(int value1, int value2);

    Bitmap y0(int value);

    void y1(String text1, String text2, String text3, Message message);

    void z(Message message);

    boolean z0();

    boolean z1();
}
