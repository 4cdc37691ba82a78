// Stand-in for the Uniplay SDK's splash ad callbacks, com.uniplay.adsdk.SplashAdListener, with the
// shrunk names the code calls: a() shown, b() clicked, a(reason) failed, c() closed.
package com.uniplay.adsdk;

public interface SplashAdListener {
    void a();

    void b();

    void a(String reason);

    void c();
}
