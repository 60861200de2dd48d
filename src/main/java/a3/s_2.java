package a3;

import android.os.Build;

import c3.z;

import com.google.android.gms.internal.ads.af0;
import com.google.android.gms.internal.ads.ah;
import com.google.android.gms.internal.ads.bl;
import com.google.android.gms.internal.ads.ef;
import com.google.android.gms.internal.ads.l20;
import com.google.android.gms.internal.ads.og;
import com.google.android.gms.internal.ads.p30;
import com.google.android.gms.internal.ads.t40;
import com.google.android.gms.internal.ads.tt;
import com.google.android.gms.internal.ads.u21;
import com.google.android.gms.internal.ads.u80;
import com.google.android.gms.internal.ads.v60;
import com.google.android.gms.internal.ads.y40;

import d3.a2_2;
import d3.n0_2;
import d3.o0_2;
import d3.p1_2;
import d3.q1_2;
import d3.r1_2;
import d3.u1_2;
import d3.v_2;
import d3.z0;
import d3.z1_2;

/**
 * Holds one instance of each shared component, all built together in the constructor.
 */
public final class s_2 {
    /**
     * Created when the class loads, so every field below is built exactly once, on first use of
     * s_2.
     */
    public static final s_2 A = new s_2();
    public final c3.a_2 a;
    public final c3.p_2 b;
    public final p1_2 c;
    public final u80 d;
    public final d3.a_2 e;
    public final ef f;
    public final p30 g;
    public final d3.b_2 h;
    public final og i;
    public final y3.c_2 j;
    public final e k;
    public final bl l;
    public final v_2 m;
    public final af0 n;
    public final t40 o;
    public final tt p;
    public final n0_2 r;
    public final z q;
    public final aa.a_2 s;
    public final c9.d_2 t;
    public final o0_2 u;
    public final u21 v;
    public final l20 w;
    public final z0 x;
    public final v60 y;
    public final y40 z;

    public s_2() {
        a = new c3.a_2();
        b = new c3.p_2();
        c = new p1_2();
        d = new u80();
        // The API level is read once, and the chain picks the highest threshold it meets; below 21
        // it falls back to d3.a_2.
        int sdk = Build.VERSION.SDK_INT;
        // Platform-specific implementation for the running API level
        e = sdk >= 30 ? new a2_2()
                : sdk >= 28 ? new z1_2()
                : sdk >= 26 ? new u1_2() : sdk >= 24 ? new r1_2() : sdk >= 21 ? new q1_2() : new d3.a_2();
        f = new ef();
        g = new p30();
        h = new d3.b_2();
        i = new og();
        // j reuses the existing static instance instead of creating a new one.
        j = y3.c_2.a;
        k = new e();
        l = new bl();
        m = new v_2();
        n = new af0(3);
        o = new t40();
        p = new tt();
        q = new z();
        r = new n0_2();
        s = new aa.a_2();
        new a6.e();
        t = new c9.d_2();
        u = new o0_2(0);
        v = new u21();
        new ah();
        w = new l20();
        x = new z0();
        y = new v60();
        z = new y40();
    }
}
