// Stand-in for the Frecorp ad SDK, keeping that SDK's own short names (l: interstitial listener).
package com.frecorp;

public interface l {
    /** Load failed. */
    void a(a_2 ad, e_2 error);

    /** Clicked. */
    void b(a_2 ad);

    /** Loaded. */
    void a(a_2 ad);

    /** Displayed. */
    void c(a_2 ad);

    /** Dismissed. */
    void d(a_2 ad);
}
