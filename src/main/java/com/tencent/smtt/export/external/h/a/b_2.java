/*
 * Declares an abstract contract made mostly of void methods that each take one boolean, plus a few
 * boolean getters and setters taking an int, a Map or a List. Callers reach an instance through
 * d_2.M0, which returns this type.
 */
package com.tencent.smtt.export.external.h.a;

import java.util.List;
import java.util.Map;

public interface b_2 {
    boolean A();

    void B(boolean flag, String text);

    void C(boolean flag);

    boolean D();

    void E(boolean flag);

    void F(boolean flag);

    void G(boolean flag);

    void H(boolean flag);

    void I(boolean flag);

    void J(boolean flag);

    void K(boolean flag);

    boolean L();

    void M(boolean flag);

    void N(boolean flag);

    void O(boolean flag);

    void P(Map<String, String> map);

    void Q(boolean flag);

    void a(boolean flag);

    void b(boolean flag);

    void c(boolean flag);

    void d(boolean flag);

    boolean e();

    void f(boolean flag);

    void g(boolean flag);

    void h(int value);

    void i(boolean flag);

    void j(boolean flag);

    void k(boolean flag);

    void l(boolean flag);

    void m(boolean flag);

    void n(boolean flag);

    void o(boolean flag);

    void p(boolean flag);

    void q(boolean flag);

    void r(boolean flag);

    void s(boolean flag);

    void t(boolean flag);

    void u(int value);

    void v(boolean flag);

    /**
     * The only method here that takes a List, and unlike the void setters around it, it returns a
     * boolean.
     */
    boolean w(List<String> list);

    void x(boolean flag);

    void y(boolean flag);

    boolean z();
}
