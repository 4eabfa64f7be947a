// Stand-in for the obfuscated Google Analytics v3 logger (Logger, with its LogLevel enum a_2); logs nothing.
package com.google.b.a.a;

public class y {
    public enum a_2 {
        INFO
    }

    public void a(a_2 level) {
    }
}
