/* Stand-in for Firebase Performance network instrumentation (not served): connections pass through unmeasured. */
package com.google.firebase.perf.network;

import java.net.URLConnection;

public final class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    /** Returns the connection itself. */
    public static URLConnection instrument(URLConnection connection) {
        return connection;
    }
}
