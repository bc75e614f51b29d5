// Stand-in for an unidentified third-party native-ad class, kept under the shrunk name the app uses
// (com.d.a.a_2, with its listener a_3), since the library cannot be identified or had. It is a
// stand-in: no ad network exists here, nothing in the app loads such an ad, so no a_2 is ever
// delivered and a_3's callbacks are never called.
package com.d.a;

public final class a_2 {

    private a_2() {
    }

    /** Listener for native-ad events, implemented by the app. */
    public interface a_3 {

        boolean a();

        void a(a_2 ad);

        void b(a_2 ad);

        void c(a_2 ad);

        void d(a_2 ad);
    }
}
