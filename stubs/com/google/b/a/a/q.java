// Stand-in for the obfuscated Google Analytics v3 dispatcher (GAServiceManager); does nothing.
package com.google.b.a.a;

public class q {
    private static q instance;

    public static q a() {
        if (instance == null) {
            instance = new q();
        }
        return instance;
    }

    public void a(int dispatchPeriodSeconds) {
    }
}
