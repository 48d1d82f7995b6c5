// Stand-in for the Frecorp ad SDK, keeping that SDK's own short names (e_2: a load error; a() code, b() message).
package com.frecorp;

public class e_2 {
    private final int code;
    private final String message;

    public e_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() {
        return code;
    }

    public String b() {
        return message;
    }
}
